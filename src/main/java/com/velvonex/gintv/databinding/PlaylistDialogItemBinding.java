/*
 * Wraps the root LinearLayout of R.layout.playlist_dialog_item and its two TextViews in final
 * fields. inflate builds the tree and hands it to bind, which finds playlistItemCheck and then
 * playlistItemText by id. A missing child stops bind with a NullPointerException naming that id,
 * so a returned binding always has both views.
 */
package com.velvonex.gintv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvonex.gintv.R;

public final class PlaylistDialogItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView playlistItemCheck;

  @NonNull
  public final TextView playlistItemText;

  private PlaylistDialogItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView playlistItemCheck, @NonNull TextView playlistItemText) {
    this.rootView = rootView;
    this.playlistItemCheck = playlistItemCheck;
    this.playlistItemText = playlistItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is given parent for layout params only. If attachToParent is true, addView is
   * then called on parent, which must be non-null.
   */
  @NonNull
  public static PlaylistDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.playlist_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If both children were absent, the exception names playlistItemCheck, because it is checked
   * first.
   */
  @NonNull
  public static PlaylistDialogItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.playlistItemCheck;
      TextView playlistItemCheck = ViewBindings.findChildViewById(rootView, id);
      if (playlistItemCheck == null) {
        break missingId;
      }

      id = R.id.playlistItemText;
      TextView playlistItemText = ViewBindings.findChildViewById(rootView, id);
      if (playlistItemText == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root of another type fails here
      // with ClassCastException.
      return new PlaylistDialogItemBinding((LinearLayout) rootView, playlistItemCheck,
          playlistItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
