/*
 * Gives typed access to the root LinearLayout of R.layout.dialog_exit_confirm and to the two
 * buttons and two text views under it. Both inflate overloads finish in bind, which finds the four
 * children by id in order and turns the first absent one into a NullPointerException naming its
 * resource. The private constructor just stores the views.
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

public final class DialogExitConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button exitBtnNo;

  @NonNull
  public final Button exitBtnYes;

  @NonNull
  public final TextView exitDialogSubtitle;

  @NonNull
  public final TextView exitDialogTitle;

  private DialogExitConfirmBinding(@NonNull LinearLayout rootView, @NonNull Button exitBtnNo,
      @NonNull Button exitBtnYes, @NonNull TextView exitDialogSubtitle,
      @NonNull TextView exitDialogTitle) {
    this.rootView = rootView;
    this.exitBtnNo = exitBtnNo;
    this.exitBtnYes = exitBtnYes;
    this.exitDialogSubtitle = exitDialogSubtitle;
    this.exitDialogTitle = exitDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExitConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater uses parent only for layout params. When attachToParent is true, the root is
   * added with addView, which needs a non-null parent.
   */
  @NonNull
  public static DialogExitConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_exit_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in the order exitBtnNo, exitBtnYes, exitDialogSubtitle, exitDialogTitle, so only
   * the earliest missing one is reported.
   */
  @NonNull
  public static DialogExitConfirmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.exitBtnNo;
      Button exitBtnNo = ViewBindings.findChildViewById(rootView, id);
      if (exitBtnNo == null) {
        break missingId;
      }

      id = R.id.exitBtnYes;
      Button exitBtnYes = ViewBindings.findChildViewById(rootView, id);
      if (exitBtnYes == null) {
        break missingId;
      }

      id = R.id.exitDialogSubtitle;
      TextView exitDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (exitDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.exitDialogTitle;
      TextView exitDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (exitDialogTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all four lookups succeed, so a root of another
      // type fails here with ClassCastException rather than with the missing-view message.
      return new DialogExitConfirmBinding((LinearLayout) rootView, exitBtnNo, exitBtnYes,
          exitDialogSubtitle, exitDialogTitle);
    }
    // Only reached through a break, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
