/*
 * Holds the root LinearLayout of R.layout.dialog_select_playlist together with its cancel Button,
 * ListView and title TextView. inflate builds the tree and hands it to bind, which finds the three
 * children by id in a fixed order. The first one absent stops the lookups and becomes a
 * NullPointerException naming that id, so a returned binding always has all three.
 */
package com.velvonex.gintv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvonex.gintv.R;

public final class DialogSelectPlaylistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button playlistDialogCancel;

  @NonNull
  public final ListView playlistDialogList;

  @NonNull
  public final TextView playlistDialogTitle;

  private DialogSelectPlaylistBinding(@NonNull LinearLayout rootView,
      @NonNull Button playlistDialogCancel, @NonNull ListView playlistDialogList,
      @NonNull TextView playlistDialogTitle) {
    this.rootView = rootView;
    this.playlistDialogCancel = playlistDialogCancel;
    this.playlistDialogList = playlistDialogList;
    this.playlistDialogTitle = playlistDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params to the inflater. A true attachToParent adds the root with
   * addView afterwards, so parent must then be non-null.
   */
  @NonNull
  public static DialogSelectPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up playlistDialogCancel, playlistDialogList and playlistDialogTitle in that order. If
   * the list and title were both absent, the exception would name only the list.
   */
  @NonNull
  public static DialogSelectPlaylistBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.playlistDialogCancel;
      Button playlistDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (playlistDialogCancel == null) {
        break missingId;
      }

      id = R.id.playlistDialogList;
      ListView playlistDialogList = ViewBindings.findChildViewById(rootView, id);
      if (playlistDialogList == null) {
        break missingId;
      }

      id = R.id.playlistDialogTitle;
      TextView playlistDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (playlistDialogTitle == null) {
        break missingId;
      }

      // The root is cast only after every lookup has succeeded, so a root that is not a
      // LinearLayout fails here with ClassCastException.
      return new DialogSelectPlaylistBinding((LinearLayout) rootView, playlistDialogCancel,
          playlistDialogList, playlistDialogTitle);
    }
    // id names the failed lookup, for example "com.velvonex.gintv:id/playlistDialogList" in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
