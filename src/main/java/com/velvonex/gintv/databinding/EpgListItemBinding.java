/*
 * Holds the root LinearLayout of R.layout.epg_list_item and its three TextViews, so an item can be
 * filled without looking views up by id each time. inflate builds the tree and passes it to bind,
 * which finds epgArchiveBadge, epgTime and epgTitle in that order. The first one absent becomes a
 * NullPointerException naming its id.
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

public final class EpgListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView epgArchiveBadge;

  @NonNull
  public final TextView epgTime;

  @NonNull
  public final TextView epgTitle;

  private EpgListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView epgArchiveBadge,
      @NonNull TextView epgTime, @NonNull TextView epgTitle) {
    this.rootView = rootView;
    this.epgArchiveBadge = epgArchiveBadge;
    this.epgTime = epgTime;
    this.epgTitle = epgTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout params during inflation. Attaching is a separate addView call,
   * so a true attachToParent requires a non-null parent.
   */
  @NonNull
  public static EpgListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.epg_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.epgArchiveBadge;
      TextView epgArchiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (epgArchiveBadge == null) {
        break missingId;
      }

      id = R.id.epgTime;
      TextView epgTime = ViewBindings.findChildViewById(rootView, id);
      if (epgTime == null) {
        break missingId;
      }

      id = R.id.epgTitle;
      TextView epgTitle = ViewBindings.findChildViewById(rootView, id);
      if (epgTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. A root that is not a LinearLayout then fails
      // at this cast with ClassCastException.
      return new EpgListItemBinding((LinearLayout) rootView, epgArchiveBadge, epgTime, epgTitle);
    }
    // Only reached through a break, so id holds the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
