/*
 * Holds typed references to 36 views of the player screen layout plus its FrameLayout root, so
 * callers can reach them without their own findViewById calls. Either inflate overload builds the
 * view tree from R.layout.activity_player and passes its root to bind, which looks up every child
 * view by id and hands them all to the private constructor at once. If any id is absent, bind
 * stops at the first missing one and throws, so a returned binding never holds a null field. The
 * fields are final and set once, so a binding stays tied to the single view tree it was built
 * from.
 */
package com.velvonex.gintv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvonex.gintv.R;

public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the view it is given to FrameLayout, so
   * the layout's top element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is assigned once in the constructor from a lookup that bind has
   * already checked for null, so callers can use it without null checks.
   */
  @NonNull
  public final TextView archiveTimeText;

  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearLayout btnFavoriteAction;

  @NonNull
  public final LinearLayout btnReportAction;

  @NonNull
  public final ListView categoryList;

  @NonNull
  public final LinearLayout categoryPanel;

  @NonNull
  public final ListView channelList;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final LinearLayout channelPanel;

  @NonNull
  public final TextView clockDate;

  @NonNull
  public final TextView epgHeaderTitle;

  @NonNull
  public final ListView epgList;

  @NonNull
  public final LinearLayout epgPanel;

  @NonNull
  public final TextView errorEmoji;

  @NonNull
  public final TextView errorHint;

  @NonNull
  public final LinearLayout errorPanel;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final Button exitButton;

  @NonNull
  public final LinearLayout leftActionPanel;

  @NonNull
  public final LinearLayout navigationOverlay;

  @NonNull
  public final LinearLayout playerBottomBar;

  @NonNull
  public final TextView playerVersionText;

  /**
   * Written with its full package name although PlayerView is also imported; both refer to the
   * same Media3 type.
   */
  @NonNull
  public final androidx.media3.ui.PlayerView playerView;

  @NonNull
  public final LinearLayout programPanel;

  @NonNull
  public final SeekBar programProgress;

  @NonNull
  public final TextView programTitle;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final LinearLayout rewindHintPanel;

  @NonNull
  public final TextView rewindHintRow1;

  @NonNull
  public final TextView rewindHintRow2;

  @NonNull
  public final TextView rewindHintRow3;

  @NonNull
  public final TextView rewindHintTitle;

  @NonNull
  public final Button settingsButton;

  @NonNull
  public final LinearLayout topInfoPanel;

  @NonNull
  public final TextView tvFavoriteAction;

  @NonNull
  public final TextView tvReportAction;

  /**
   * Private, so a binding can only be built through bind, which has already rejected every null
   * view; arguments are positional and must follow the field order, since many share a type and a
   * swap would still compile.
   */
  private ActivityPlayerBinding(@NonNull FrameLayout rootView, @NonNull TextView archiveTimeText,
      @NonNull Button backButton, @NonNull LinearLayout btnFavoriteAction,
      @NonNull LinearLayout btnReportAction, @NonNull ListView categoryList,
      @NonNull LinearLayout categoryPanel, @NonNull ListView channelList,
      @NonNull TextView channelName, @NonNull LinearLayout channelPanel,
      @NonNull TextView clockDate, @NonNull TextView epgHeaderTitle, @NonNull ListView epgList,
      @NonNull LinearLayout epgPanel, @NonNull TextView errorEmoji, @NonNull TextView errorHint,
      @NonNull LinearLayout errorPanel, @NonNull TextView errorText, @NonNull Button exitButton,
      @NonNull LinearLayout leftActionPanel, @NonNull LinearLayout navigationOverlay,
      @NonNull LinearLayout playerBottomBar, @NonNull TextView playerVersionText,
      @NonNull PlayerView playerView, @NonNull LinearLayout programPanel,
      @NonNull SeekBar programProgress, @NonNull TextView programTitle, @NonNull Button retryButton,
      @NonNull LinearLayout rewindHintPanel, @NonNull TextView rewindHintRow1,
      @NonNull TextView rewindHintRow2, @NonNull TextView rewindHintRow3,
      @NonNull TextView rewindHintTitle, @NonNull Button settingsButton,
      @NonNull LinearLayout topInfoPanel, @NonNull TextView tvFavoriteAction,
      @NonNull TextView tvReportAction) {
    // Stores each argument as given; nothing is checked again here because bind did the null
    // checks before calling.
    this.rootView = rootView;
    this.archiveTimeText = archiveTimeText;
    this.backButton = backButton;
    this.btnFavoriteAction = btnFavoriteAction;
    this.btnReportAction = btnReportAction;
    this.categoryList = categoryList;
    this.categoryPanel = categoryPanel;
    this.channelList = channelList;
    this.channelName = channelName;
    this.channelPanel = channelPanel;
    this.clockDate = clockDate;
    this.epgHeaderTitle = epgHeaderTitle;
    this.epgList = epgList;
    this.epgPanel = epgPanel;
    this.errorEmoji = errorEmoji;
    this.errorHint = errorHint;
    this.errorPanel = errorPanel;
    this.errorText = errorText;
    this.exitButton = exitButton;
    this.leftActionPanel = leftActionPanel;
    this.navigationOverlay = navigationOverlay;
    this.playerBottomBar = playerBottomBar;
    this.playerVersionText = playerVersionText;
    this.playerView = playerView;
    this.programPanel = programPanel;
    this.programProgress = programProgress;
    this.programTitle = programTitle;
    this.retryButton = retryButton;
    this.rewindHintPanel = rewindHintPanel;
    this.rewindHintRow1 = rewindHintRow1;
    this.rewindHintRow2 = rewindHintRow2;
    this.rewindHintRow3 = rewindHintRow3;
    this.rewindHintTitle = rewindHintTitle;
    this.settingsButton = settingsButton;
    this.topInfoPanel = topInfoPanel;
    this.tvFavoriteAction = tvFavoriteAction;
    this.tvReportAction = tvReportAction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that bind received, narrowing the View return type of
    // ViewBinding.getRoot so no cast is needed.
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to derive layout params for the root from,
    // and nothing is attached; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: with true, LayoutInflater would return the parent instead
    // of the inflated root, and bind would then search the wrong tree. A non-null parent is still
    // passed so the root's layout params are built for that parent's type.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    // Attaching by hand keeps root pointing at the inflated view; if attachToParent is true while
    // parent is null, addView is called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view is only reported here, after the root may already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is left with break as soon as a lookup returns null; only the fully
    // successful path returns from inside it, so reaching the code after the block always means a
    // view was missing.
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id that failed;
      // the checks run in a fixed order, so with several views missing only the first in this
      // sequence is reported.
      id = R.id.archiveTimeText;
      // findChildViewById searches below rootView rather than rootView itself and returns null
      // when nothing matches; the result is cast to the declared local type, so a view of another
      // class under this id fails with ClassCastException instead of null.
      TextView archiveTimeText = ViewBindings.findChildViewById(rootView, id);
      if (archiveTimeText == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnFavoriteAction;
      LinearLayout btnFavoriteAction = ViewBindings.findChildViewById(rootView, id);
      if (btnFavoriteAction == null) {
        break missingId;
      }

      id = R.id.btnReportAction;
      LinearLayout btnReportAction = ViewBindings.findChildViewById(rootView, id);
      if (btnReportAction == null) {
        break missingId;
      }

      id = R.id.categoryList;
      ListView categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.categoryPanel;
      LinearLayout categoryPanel = ViewBindings.findChildViewById(rootView, id);
      if (categoryPanel == null) {
        break missingId;
      }

      id = R.id.channelList;
      ListView channelList = ViewBindings.findChildViewById(rootView, id);
      if (channelList == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channelPanel;
      LinearLayout channelPanel = ViewBindings.findChildViewById(rootView, id);
      if (channelPanel == null) {
        break missingId;
      }

      id = R.id.clockDate;
      TextView clockDate = ViewBindings.findChildViewById(rootView, id);
      if (clockDate == null) {
        break missingId;
      }

      id = R.id.epgHeaderTitle;
      TextView epgHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (epgHeaderTitle == null) {
        break missingId;
      }

      id = R.id.epgList;
      ListView epgList = ViewBindings.findChildViewById(rootView, id);
      if (epgList == null) {
        break missingId;
      }

      id = R.id.epgPanel;
      LinearLayout epgPanel = ViewBindings.findChildViewById(rootView, id);
      if (epgPanel == null) {
        break missingId;
      }

      id = R.id.errorEmoji;
      TextView errorEmoji = ViewBindings.findChildViewById(rootView, id);
      if (errorEmoji == null) {
        break missingId;
      }

      id = R.id.errorHint;
      TextView errorHint = ViewBindings.findChildViewById(rootView, id);
      if (errorHint == null) {
        break missingId;
      }

      id = R.id.errorPanel;
      LinearLayout errorPanel = ViewBindings.findChildViewById(rootView, id);
      if (errorPanel == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.exitButton;
      Button exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.leftActionPanel;
      LinearLayout leftActionPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftActionPanel == null) {
        break missingId;
      }

      id = R.id.navigationOverlay;
      LinearLayout navigationOverlay = ViewBindings.findChildViewById(rootView, id);
      if (navigationOverlay == null) {
        break missingId;
      }

      id = R.id.playerBottomBar;
      LinearLayout playerBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (playerBottomBar == null) {
        break missingId;
      }

      id = R.id.playerVersionText;
      TextView playerVersionText = ViewBindings.findChildViewById(rootView, id);
      if (playerVersionText == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.programPanel;
      LinearLayout programPanel = ViewBindings.findChildViewById(rootView, id);
      if (programPanel == null) {
        break missingId;
      }

      id = R.id.programProgress;
      SeekBar programProgress = ViewBindings.findChildViewById(rootView, id);
      if (programProgress == null) {
        break missingId;
      }

      id = R.id.programTitle;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.rewindHintPanel;
      LinearLayout rewindHintPanel = ViewBindings.findChildViewById(rootView, id);
      if (rewindHintPanel == null) {
        break missingId;
      }

      id = R.id.rewindHintRow1;
      TextView rewindHintRow1 = ViewBindings.findChildViewById(rootView, id);
      if (rewindHintRow1 == null) {
        break missingId;
      }

      id = R.id.rewindHintRow2;
      TextView rewindHintRow2 = ViewBindings.findChildViewById(rootView, id);
      if (rewindHintRow2 == null) {
        break missingId;
      }

      id = R.id.rewindHintRow3;
      TextView rewindHintRow3 = ViewBindings.findChildViewById(rootView, id);
      if (rewindHintRow3 == null) {
        break missingId;
      }

      id = R.id.rewindHintTitle;
      TextView rewindHintTitle = ViewBindings.findChildViewById(rootView, id);
      if (rewindHintTitle == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      Button settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.topInfoPanel;
      LinearLayout topInfoPanel = ViewBindings.findChildViewById(rootView, id);
      if (topInfoPanel == null) {
        break missingId;
      }

      id = R.id.tvFavoriteAction;
      TextView tvFavoriteAction = ViewBindings.findChildViewById(rootView, id);
      if (tvFavoriteAction == null) {
        break missingId;
      }

      // Last lookup; once it passes, all 36 views are known to be non-null.
      id = R.id.tvReportAction;
      TextView tvReportAction = ViewBindings.findChildViewById(rootView, id);
      if (tvReportAction == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout only here, after every lookup, so a root of another type
      // throws ClassCastException rather than the missing-view error.
      return new ActivityPlayerBinding((FrameLayout) rootView, archiveTimeText, backButton,
          btnFavoriteAction, btnReportAction, categoryList, categoryPanel, channelList, channelName,
          channelPanel, clockDate, epgHeaderTitle, epgList, epgPanel, errorEmoji, errorHint,
          errorPanel, errorText, exitButton, leftActionPanel, navigationOverlay, playerBottomBar,
          playerVersionText, playerView, programPanel, programProgress, programTitle, retryButton,
          rewindHintPanel, rewindHintRow1, rewindHintRow2, rewindHintRow3, rewindHintTitle,
          settingsButton, topInfoPanel, tvFavoriteAction, tvReportAction);
    }
    // Turns the numeric id into its full resource name in package:id/entry form; for example, a
    // missing backButton produces a name ending in id/backButton.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull return contract, and the exception also propagates out of both
    // inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
