/*
 * Holds the root LinearLayout of R.layout.dialog_channel_search plus one EditText and two Buttons
 * found under it. inflate builds the view tree and passes it to bind, which looks up the three
 * children in a fixed order and throws at the first one missing. The private constructor only
 * stores what bind found.
 */
package com.velvonex.gintv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvonex.gintv.R;

public final class DialogChannelSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button searchDialogBtnClear;

  @NonNull
  public final Button searchDialogBtnSearch;

  @NonNull
  public final EditText searchDialogInput;

  private DialogChannelSearchBinding(@NonNull LinearLayout rootView,
      @NonNull Button searchDialogBtnClear, @NonNull Button searchDialogBtnSearch,
      @NonNull EditText searchDialogInput) {
    this.rootView = rootView;
    this.searchDialogBtnClear = searchDialogBtnClear;
    this.searchDialogBtnSearch = searchDialogBtnSearch;
    this.searchDialogInput = searchDialogInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChannelSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, because addView is called on it after
   * inflation. With false, parent only supplies layout params to the inflater.
   */
  @NonNull
  public static DialogChannelSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_channel_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks searchDialogBtnClear, then searchDialogBtnSearch, then searchDialogInput, so if the
   * first two were both absent the message would name searchDialogBtnClear. The root is cast to
   * LinearLayout only after all three lookups succeed, so a root of the wrong type surfaces as
   * ClassCastException at that point.
   */
  @NonNull
  public static DialogChannelSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from any check skips the return and reaches the exception, with id left at the
    // failing lookup.
    missingId: {
      id = R.id.searchDialogBtnClear;
      Button searchDialogBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (searchDialogBtnClear == null) {
        break missingId;
      }

      id = R.id.searchDialogBtnSearch;
      Button searchDialogBtnSearch = ViewBindings.findChildViewById(rootView, id);
      if (searchDialogBtnSearch == null) {
        break missingId;
      }

      id = R.id.searchDialogInput;
      EditText searchDialogInput = ViewBindings.findChildViewById(rootView, id);
      if (searchDialogInput == null) {
        break missingId;
      }

      return new DialogChannelSearchBinding((LinearLayout) rootView, searchDialogBtnClear,
          searchDialogBtnSearch, searchDialogInput);
    }
    // id still holds the lookup that failed, so the message names that view, for example
    // "com.velvonex.gintv:id/searchDialogInput".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
