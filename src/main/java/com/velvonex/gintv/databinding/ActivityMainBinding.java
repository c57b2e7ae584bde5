/*
 * Binds the widgets of the main activity layout to typed, public final fields, so callers get each
 * view without doing their own lookups. Callers either use one of the inflate overloads, which
 * inflate the activity_main layout and pass the new tree to bind, or call bind themselves on a
 * tree that is already inflated. bind looks up every required id under the given root in a fixed
 * order and stops at the first one it cannot find, throwing a NullPointerException that names that
 * id. Only when every lookup succeeds does it call the private constructor, which stores each
 * reference once. The root is cast to LinearLayout, so the layout's top-level view must be one.
 */
package com.velvonex.gintv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvonex.gintv.R;

/** Generated-style binding for the main activity layout. */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; typed as LinearLayout because bind casts the root to
   * that type before calling the constructor.
   */
  private final LinearLayout rootView;

  /**
   * Each public field has the same name as its R.id entry. None is ever null, since bind throws
   * before construction if any lookup fails.
   */
  public final EditText adultPinInput;
  public final TextView adultPinStatus;
  public final Button browserSettingsButton;
  public final Spinner bufferMode;
  public final TextView catalogHelpText;
  public final LinearLayout catalogPanel;
  public final TextView catalogVersionText;
  public final ListView categoryList;
  public final ListView channelList;
  public final Button channelSearchButton;
  public final Button checkUpdateButton;
  public final Button contactsButton;
  public final TextView deviceHardwareIdText;
  public final TextView deviceHardwareIdTitle;
  public final LinearLayout deviceIdCard;
  public final LinearLayout deviceIdStatusContainer;
  public final TextView deviceIdStatusIcon;
  public final TextView deviceIdStatusLabel;
  public final Button exitButton;
  public final LinearLayout familyPinCard;
  public final TextView familyPinTitle;
  public final Spinner fontSizeMode;
  public final LinearLayout headerPanel;
  public final Button noSubCheckButton;
  public final TextView noSubDetailsText;
  public final TextView noSubPinCode;
  public final Button noSubSettingsButton;
  public final LinearLayout noSubscriptionPanel;
  public final Button openMediaLibraryButton;
  public final TextView pairingCode;
  public final LinearLayout pairingPanel;
  public final TextView permanentDevicePin;
  public final LinearLayout playlistInfoCard;
  public final TextView playlistInfoText;
  /**
   * This indicator and progressBar below are two separate ProgressBar views with their own ids, so
   * showing one does not affect the other.
   */
  public final ProgressBar playlistLoadingIndicator;
  public final Spinner playlistTypeMode;
  public final TextView playlistTypeTitle;
  public final TextView previewChannelTitle;
  public final TextView previewEpgEmpty;
  /**
   * A ListView, like categoryList and channelList; the field only holds the view, and any adapter
   * must be set by the caller.
   */
  public final ListView previewEpgList;
  public final ProgressBar progressBar;
  public final Button reconfigureButton;
  public final Button reloadPlaylistButton;
  public final Button requestAdminButton;
  public final Button saveAdultPinButton;
  public final Button settingsBackButton;
  public final Button settingsButton;
  public final TextView settingsFooterSignature;
  /**
   * Unlike the other panels this one is a ScrollView, so the view with this id in the layout must
   * be a ScrollView for bind to succeed.
   */
  public final ScrollView settingsPanel;
  public final LinearLayout statusPanel;
  public final TextView statusText;
  public final TextView subscriptionStatusText;
  public final TextView versionText;

  /**
   * Private so that bind is the only way to build a binding, which keeps the non-null guarantee.
   * Arguments are positional and many neighbours share a type (for example runs of TextView), so
   * swapping two of them here or in the call at the end of bind would still compile but wire the
   * wrong views.
   */
  private ActivityMainBinding(
      @NonNull LinearLayout rootView,
      @NonNull EditText adultPinInput,
      @NonNull TextView adultPinStatus,
      @NonNull Button browserSettingsButton,
      @NonNull Spinner bufferMode,
      @NonNull TextView catalogHelpText,
      @NonNull LinearLayout catalogPanel,
      @NonNull TextView catalogVersionText,
      @NonNull ListView categoryList,
      @NonNull ListView channelList,
      @NonNull Button channelSearchButton,
      @NonNull Button checkUpdateButton,
      @NonNull Button contactsButton,
      @NonNull TextView deviceHardwareIdText,
      @NonNull TextView deviceHardwareIdTitle,
      @NonNull LinearLayout deviceIdCard,
      @NonNull LinearLayout deviceIdStatusContainer,
      @NonNull TextView deviceIdStatusIcon,
      @NonNull TextView deviceIdStatusLabel,
      @NonNull Button exitButton,
      @NonNull LinearLayout familyPinCard,
      @NonNull TextView familyPinTitle,
      @NonNull Spinner fontSizeMode,
      @NonNull LinearLayout headerPanel,
      @NonNull Button noSubCheckButton,
      @NonNull TextView noSubDetailsText,
      @NonNull TextView noSubPinCode,
      @NonNull Button noSubSettingsButton,
      @NonNull LinearLayout noSubscriptionPanel,
      @NonNull Button openMediaLibraryButton,
      @NonNull TextView pairingCode,
      @NonNull LinearLayout pairingPanel,
      @NonNull TextView permanentDevicePin,
      @NonNull LinearLayout playlistInfoCard,
      @NonNull TextView playlistInfoText,
      @NonNull ProgressBar playlistLoadingIndicator,
      @NonNull Spinner playlistTypeMode,
      @NonNull TextView playlistTypeTitle,
      @NonNull TextView previewChannelTitle,
      @NonNull TextView previewEpgEmpty,
      @NonNull ListView previewEpgList,
      @NonNull ProgressBar progressBar,
      @NonNull Button reconfigureButton,
      @NonNull Button reloadPlaylistButton,
      @NonNull Button requestAdminButton,
      @NonNull Button saveAdultPinButton,
      @NonNull Button settingsBackButton,
      @NonNull Button settingsButton,
      @NonNull TextView settingsFooterSignature,
      @NonNull ScrollView settingsPanel,
      @NonNull LinearLayout statusPanel,
      @NonNull TextView statusText,
      @NonNull TextView subscriptionStatusText,
      @NonNull TextView versionText) {
    // Each parameter is stored once into its final field; nothing is checked here because bind has
    // already rejected null lookups.
    this.rootView = rootView;
    this.adultPinInput = adultPinInput;
    this.adultPinStatus = adultPinStatus;
    this.browserSettingsButton = browserSettingsButton;
    this.bufferMode = bufferMode;
    this.catalogHelpText = catalogHelpText;
    this.catalogPanel = catalogPanel;
    this.catalogVersionText = catalogVersionText;
    this.categoryList = categoryList;
    this.channelList = channelList;
    this.channelSearchButton = channelSearchButton;
    this.checkUpdateButton = checkUpdateButton;
    this.contactsButton = contactsButton;
    this.deviceHardwareIdText = deviceHardwareIdText;
    this.deviceHardwareIdTitle = deviceHardwareIdTitle;
    this.deviceIdCard = deviceIdCard;
    this.deviceIdStatusContainer = deviceIdStatusContainer;
    this.deviceIdStatusIcon = deviceIdStatusIcon;
    this.deviceIdStatusLabel = deviceIdStatusLabel;
    this.exitButton = exitButton;
    this.familyPinCard = familyPinCard;
    this.familyPinTitle = familyPinTitle;
    this.fontSizeMode = fontSizeMode;
    this.headerPanel = headerPanel;
    this.noSubCheckButton = noSubCheckButton;
    this.noSubDetailsText = noSubDetailsText;
    this.noSubPinCode = noSubPinCode;
    this.noSubSettingsButton = noSubSettingsButton;
    this.noSubscriptionPanel = noSubscriptionPanel;
    this.openMediaLibraryButton = openMediaLibraryButton;
    this.pairingCode = pairingCode;
    this.pairingPanel = pairingPanel;
    this.permanentDevicePin = permanentDevicePin;
    this.playlistInfoCard = playlistInfoCard;
    this.playlistInfoText = playlistInfoText;
    this.playlistLoadingIndicator = playlistLoadingIndicator;
    this.playlistTypeMode = playlistTypeMode;
    this.playlistTypeTitle = playlistTypeTitle;
    this.previewChannelTitle = previewChannelTitle;
    this.previewEpgEmpty = previewEpgEmpty;
    this.previewEpgList = previewEpgList;
    this.progressBar = progressBar;
    this.reconfigureButton = reconfigureButton;
    this.reloadPlaylistButton = reloadPlaylistButton;
    this.requestAdminButton = requestAdminButton;
    this.saveAdultPinButton = saveAdultPinButton;
    this.settingsBackButton = settingsBackButton;
    this.settingsButton = settingsButton;
    this.settingsFooterSignature = settingsFooterSignature;
    this.settingsPanel = settingsPanel;
    this.statusPanel = statusPanel;
    this.statusText = statusText;
    this.subscriptionStatusText = subscriptionStatusText;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root object that was passed to bind, not a new or copied view, so adding it
    // to a window shows the views the fields point at.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, the usual form for an activity that then
    // passes getRoot to setContentView; with no parent the inflater has no container from which to
    // build layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always passes false so that the inflater never attaches the view itself; attaching is done
    // only by the addView below. A non-null parent is still handed over so the inflater can build
    // layout parameters for the root from it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is then called on it
    // directly.
    if (attachToParent) {
      // Attaching happens before bind, but bind only searches under root, so the order does not
      // change which views are found.
      parent.addView(root);
    }
    // Both inflate overloads end here, so the same lookups and checks apply whether the layout was
    // just inflated or not.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // One variable is reused for every lookup so that, when a check fails, it still holds the id
    // that was just searched and missingView can report it.
    int id;
    id = R.id.adultPinInput;
    // findChildViewById is generic, so the result is cast to the declared local type when it is
    // assigned; if the view with this id is of some other class, a ClassCastException is thrown at
    // this assignment rather than the NullPointerException below.
    EditText adultPinInput = ViewBindings.findChildViewById(rootView, id);
    // Checks run in the order written and the first failure ends bind. For example, if both
    // statusText and versionText were absent, the exception would name statusText, because it is
    // checked earlier, and versionText would never be looked up.
    if (adultPinInput == null) {
      throw missingView(rootView, id);
    }
    id = R.id.adultPinStatus;
    TextView adultPinStatus = ViewBindings.findChildViewById(rootView, id);
    if (adultPinStatus == null) {
      throw missingView(rootView, id);
    }
    id = R.id.browserSettingsButton;
    Button browserSettingsButton = ViewBindings.findChildViewById(rootView, id);
    if (browserSettingsButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.bufferMode;
    Spinner bufferMode = ViewBindings.findChildViewById(rootView, id);
    if (bufferMode == null) {
      throw missingView(rootView, id);
    }
    id = R.id.catalogHelpText;
    TextView catalogHelpText = ViewBindings.findChildViewById(rootView, id);
    if (catalogHelpText == null) {
      throw missingView(rootView, id);
    }
    id = R.id.catalogPanel;
    // catalogPanel must be a LinearLayout in the layout; a view of another container type with
    // this id fails at the assignment above.
    LinearLayout catalogPanel = ViewBindings.findChildViewById(rootView, id);
    if (catalogPanel == null) {
      throw missingView(rootView, id);
    }
    id = R.id.catalogVersionText;
    TextView catalogVersionText = ViewBindings.findChildViewById(rootView, id);
    if (catalogVersionText == null) {
      throw missingView(rootView, id);
    }
    id = R.id.categoryList;
    ListView categoryList = ViewBindings.findChildViewById(rootView, id);
    if (categoryList == null) {
      throw missingView(rootView, id);
    }
    id = R.id.channelList;
    ListView channelList = ViewBindings.findChildViewById(rootView, id);
    if (channelList == null) {
      throw missingView(rootView, id);
    }
    id = R.id.channelSearchButton;
    Button channelSearchButton = ViewBindings.findChildViewById(rootView, id);
    if (channelSearchButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.checkUpdateButton;
    Button checkUpdateButton = ViewBindings.findChildViewById(rootView, id);
    if (checkUpdateButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.contactsButton;
    Button contactsButton = ViewBindings.findChildViewById(rootView, id);
    if (contactsButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.deviceHardwareIdText;
    TextView deviceHardwareIdText = ViewBindings.findChildViewById(rootView, id);
    if (deviceHardwareIdText == null) {
      throw missingView(rootView, id);
    }
    id = R.id.deviceHardwareIdTitle;
    TextView deviceHardwareIdTitle = ViewBindings.findChildViewById(rootView, id);
    if (deviceHardwareIdTitle == null) {
      throw missingView(rootView, id);
    }
    id = R.id.deviceIdCard;
    LinearLayout deviceIdCard = ViewBindings.findChildViewById(rootView, id);
    if (deviceIdCard == null) {
      throw missingView(rootView, id);
    }
    id = R.id.deviceIdStatusContainer;
    // This container and the icon and label views after it are looked up separately; finding the
    // container does not guarantee its children exist, so each one gets its own check.
    LinearLayout deviceIdStatusContainer = ViewBindings.findChildViewById(rootView, id);
    if (deviceIdStatusContainer == null) {
      throw missingView(rootView, id);
    }
    id = R.id.deviceIdStatusIcon;
    TextView deviceIdStatusIcon = ViewBindings.findChildViewById(rootView, id);
    if (deviceIdStatusIcon == null) {
      throw missingView(rootView, id);
    }
    id = R.id.deviceIdStatusLabel;
    TextView deviceIdStatusLabel = ViewBindings.findChildViewById(rootView, id);
    if (deviceIdStatusLabel == null) {
      throw missingView(rootView, id);
    }
    id = R.id.exitButton;
    Button exitButton = ViewBindings.findChildViewById(rootView, id);
    if (exitButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.familyPinCard;
    LinearLayout familyPinCard = ViewBindings.findChildViewById(rootView, id);
    if (familyPinCard == null) {
      throw missingView(rootView, id);
    }
    id = R.id.familyPinTitle;
    TextView familyPinTitle = ViewBindings.findChildViewById(rootView, id);
    if (familyPinTitle == null) {
      throw missingView(rootView, id);
    }
    id = R.id.fontSizeMode;
    Spinner fontSizeMode = ViewBindings.findChildViewById(rootView, id);
    if (fontSizeMode == null) {
      throw missingView(rootView, id);
    }
    id = R.id.headerPanel;
    LinearLayout headerPanel = ViewBindings.findChildViewById(rootView, id);
    if (headerPanel == null) {
      throw missingView(rootView, id);
    }
    id = R.id.noSubCheckButton;
    Button noSubCheckButton = ViewBindings.findChildViewById(rootView, id);
    if (noSubCheckButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.noSubDetailsText;
    TextView noSubDetailsText = ViewBindings.findChildViewById(rootView, id);
    if (noSubDetailsText == null) {
      throw missingView(rootView, id);
    }
    id = R.id.noSubPinCode;
    TextView noSubPinCode = ViewBindings.findChildViewById(rootView, id);
    if (noSubPinCode == null) {
      throw missingView(rootView, id);
    }
    id = R.id.noSubSettingsButton;
    Button noSubSettingsButton = ViewBindings.findChildViewById(rootView, id);
    if (noSubSettingsButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.noSubscriptionPanel;
    LinearLayout noSubscriptionPanel = ViewBindings.findChildViewById(rootView, id);
    if (noSubscriptionPanel == null) {
      throw missingView(rootView, id);
    }
    id = R.id.openMediaLibraryButton;
    Button openMediaLibraryButton = ViewBindings.findChildViewById(rootView, id);
    if (openMediaLibraryButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.pairingCode;
    TextView pairingCode = ViewBindings.findChildViewById(rootView, id);
    if (pairingCode == null) {
      throw missingView(rootView, id);
    }
    id = R.id.pairingPanel;
    LinearLayout pairingPanel = ViewBindings.findChildViewById(rootView, id);
    if (pairingPanel == null) {
      throw missingView(rootView, id);
    }
    id = R.id.permanentDevicePin;
    TextView permanentDevicePin = ViewBindings.findChildViewById(rootView, id);
    if (permanentDevicePin == null) {
      throw missingView(rootView, id);
    }
    id = R.id.playlistInfoCard;
    LinearLayout playlistInfoCard = ViewBindings.findChildViewById(rootView, id);
    if (playlistInfoCard == null) {
      throw missingView(rootView, id);
    }
    id = R.id.playlistInfoText;
    TextView playlistInfoText = ViewBindings.findChildViewById(rootView, id);
    if (playlistInfoText == null) {
      throw missingView(rootView, id);
    }
    id = R.id.playlistLoadingIndicator;
    // Looked up separately from progressBar further down; each of the two indicators must be
    // present for bind to finish.
    ProgressBar playlistLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
    if (playlistLoadingIndicator == null) {
      throw missingView(rootView, id);
    }
    id = R.id.playlistTypeMode;
    // Bound as a Spinner like bufferMode and fontSizeMode; this code only fetches the view and
    // sets neither its entries nor its selection.
    Spinner playlistTypeMode = ViewBindings.findChildViewById(rootView, id);
    if (playlistTypeMode == null) {
      throw missingView(rootView, id);
    }
    id = R.id.playlistTypeTitle;
    TextView playlistTypeTitle = ViewBindings.findChildViewById(rootView, id);
    if (playlistTypeTitle == null) {
      throw missingView(rootView, id);
    }
    id = R.id.previewChannelTitle;
    TextView previewChannelTitle = ViewBindings.findChildViewById(rootView, id);
    if (previewChannelTitle == null) {
      throw missingView(rootView, id);
    }
    id = R.id.previewEpgEmpty;
    TextView previewEpgEmpty = ViewBindings.findChildViewById(rootView, id);
    if (previewEpgEmpty == null) {
      throw missingView(rootView, id);
    }
    id = R.id.previewEpgList;
    ListView previewEpgList = ViewBindings.findChildViewById(rootView, id);
    if (previewEpgList == null) {
      throw missingView(rootView, id);
    }
    id = R.id.progressBar;
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
    if (progressBar == null) {
      throw missingView(rootView, id);
    }
    id = R.id.reconfigureButton;
    Button reconfigureButton = ViewBindings.findChildViewById(rootView, id);
    if (reconfigureButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.reloadPlaylistButton;
    Button reloadPlaylistButton = ViewBindings.findChildViewById(rootView, id);
    if (reloadPlaylistButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.requestAdminButton;
    Button requestAdminButton = ViewBindings.findChildViewById(rootView, id);
    if (requestAdminButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.saveAdultPinButton;
    Button saveAdultPinButton = ViewBindings.findChildViewById(rootView, id);
    if (saveAdultPinButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.settingsBackButton;
    Button settingsBackButton = ViewBindings.findChildViewById(rootView, id);
    if (settingsBackButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.settingsButton;
    Button settingsButton = ViewBindings.findChildViewById(rootView, id);
    if (settingsButton == null) {
      throw missingView(rootView, id);
    }
    id = R.id.settingsFooterSignature;
    TextView settingsFooterSignature = ViewBindings.findChildViewById(rootView, id);
    if (settingsFooterSignature == null) {
      throw missingView(rootView, id);
    }
    id = R.id.settingsPanel;
    // The one ScrollView lookup in bind; every other panel here is bound as a LinearLayout.
    ScrollView settingsPanel = ViewBindings.findChildViewById(rootView, id);
    if (settingsPanel == null) {
      throw missingView(rootView, id);
    }
    id = R.id.statusPanel;
    LinearLayout statusPanel = ViewBindings.findChildViewById(rootView, id);
    if (statusPanel == null) {
      throw missingView(rootView, id);
    }
    id = R.id.statusText;
    TextView statusText = ViewBindings.findChildViewById(rootView, id);
    if (statusText == null) {
      throw missingView(rootView, id);
    }
    id = R.id.subscriptionStatusText;
    TextView subscriptionStatusText = ViewBindings.findChildViewById(rootView, id);
    if (subscriptionStatusText == null) {
      throw missingView(rootView, id);
    }
    id = R.id.versionText;
    TextView versionText = ViewBindings.findChildViewById(rootView, id);
    if (versionText == null) {
      throw missingView(rootView, id);
    }
    // Reached only after all lookups above succeed. The root itself is cast to LinearLayout here
    // and not checked by id, so a root of another type fails with a ClassCastException at this
    // point. The argument order must match the constructor's parameter order exactly.
    return new ActivityMainBinding((LinearLayout) rootView, adultPinInput, adultPinStatus,
        browserSettingsButton, bufferMode, catalogHelpText, catalogPanel, catalogVersionText,
        categoryList, channelList, channelSearchButton, checkUpdateButton, contactsButton,
        deviceHardwareIdText, deviceHardwareIdTitle, deviceIdCard, deviceIdStatusContainer,
        deviceIdStatusIcon, deviceIdStatusLabel, exitButton, familyPinCard, familyPinTitle,
        fontSizeMode, headerPanel, noSubCheckButton, noSubDetailsText, noSubPinCode,
        noSubSettingsButton, noSubscriptionPanel, openMediaLibraryButton, pairingCode, pairingPanel,
        permanentDevicePin, playlistInfoCard, playlistInfoText, playlistLoadingIndicator,
        playlistTypeMode, playlistTypeTitle, previewChannelTitle, previewEpgEmpty, previewEpgList,
        progressBar, reconfigureButton, reloadPlaylistButton, requestAdminButton,
        saveAdultPinButton, settingsBackButton, settingsButton, settingsFooterSignature,
        settingsPanel, statusPanel, statusText, subscriptionStatusText, versionText);
  }

  /**
   * Returns the exception instead of throwing it so that callers write throw missingView(...),
   * which lets the compiler see that each failing branch ends there.
   */
  @NonNull
  private static NullPointerException missingView(@NonNull View rootView, int id) {
    // getResourceName turns the numeric id into a readable name of the form package:type/entry, so
    // for the status text lookup the message ends in id/statusText. If the id is not known to
    // these resources, this call throws Resources.NotFoundException instead of the exception below
    // being returned.
    String name = rootView.getResources().getResourceName(id);
    // The message carries only the resource name, not the expected view class, so a type mismatch
    // shows up elsewhere as a ClassCastException rather than here.
    return new NullPointerException("Missing required view with ID: " + name);
  }
}
