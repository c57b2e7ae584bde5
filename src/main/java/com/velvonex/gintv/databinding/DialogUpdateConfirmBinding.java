/*
 * Binds the root LinearLayout of R.layout.dialog_update_confirm and its two buttons and two text
 * views into final fields. Both inflate overloads end in bind, which resolves the children by id
 * in a fixed order and throws a NullPointerException naming the first missing one. The private
 * constructor stores the found views and nothing else.
 */
package com.velvonex.gintv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvonex.gintv.R;

public final class DialogUpdateConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button updateBtnLater;

  @NonNull
  public final Button updateBtnNow;

  @NonNull
  public final TextView updateDialogMessage;

  @NonNull
  public final TextView updateDialogTitle;

  /**
   * Stores the four children unchanged. Nulls have already been ruled out by bind, its only
   * caller.
   */
  private DialogUpdateConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull Button updateBtnLater, @NonNull Button updateBtnNow,
      @NonNull TextView updateDialogMessage, @NonNull TextView updateDialogTitle) {
    this.rootView = rootView;
    this.updateBtnLater = updateBtnLater;
    this.updateBtnNow = updateBtnNow;
    this.updateDialogMessage = updateDialogMessage;
    this.updateDialogTitle = updateDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only for layout params and never attaches. With attachToParent true,
   * addView is called on parent, which must then be non-null.
   */
  @NonNull
  public static DialogUpdateConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_update_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order of checks is updateBtnLater, updateBtnNow, updateDialogMessage, updateDialogTitle. If
   * both buttons were absent, only updateBtnLater would be named.
   */
  @NonNull
  public static DialogUpdateConfirmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.updateBtnLater;
      Button updateBtnLater = ViewBindings.findChildViewById(rootView, id);
      if (updateBtnLater == null) {
        break missingId;
      }

      id = R.id.updateBtnNow;
      Button updateBtnNow = ViewBindings.findChildViewById(rootView, id);
      if (updateBtnNow == null) {
        break missingId;
      }

      id = R.id.updateDialogMessage;
      TextView updateDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (updateDialogMessage == null) {
        break missingId;
      }

      id = R.id.updateDialogTitle;
      TextView updateDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateDialogTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once all four lookups succeed, so a root of another
      // type fails here with ClassCastException.
      return new DialogUpdateConfirmBinding((LinearLayout) rootView, updateBtnLater, updateBtnNow,
          updateDialogMessage, updateDialogTitle);
    }
    // Only reached after a break. id still identifies the missing view, so the message ends with a
    // name such as "com.velvonex.gintv:id/updateBtnNow".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
