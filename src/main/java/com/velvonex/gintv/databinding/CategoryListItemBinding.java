/*
 * Binds one row of the category list layout, giving typed access to its count text and its title
 * text. inflate builds the row and passes it to bind, which throws on the first id it cannot find,
 * so a returned binding always has both fields set.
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

public final class CategoryListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryCount;

  /**
   * Found under the framework id android.R.id.text1, not an id from the app's R class.
   */
  @NonNull
  public final TextView text1;

  private CategoryListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView categoryCount, @NonNull TextView text1) {
    this.rootView = rootView;
    this.categoryCount = categoryCount;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the row itself rather than parent; the row is
    // added by hand below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.category_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.categoryCount;
      TextView categoryCount = ViewBindings.findChildViewById(rootView, id);
      if (categoryCount == null) {
        break missingId;
      }

      // This id comes from android.R, so on failure getResourceName yields a name in the android
      // package, such as android:id/text1.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The row root must be a LinearLayout, or this cast throws ClassCastException.
      return new CategoryListItemBinding((LinearLayout) rootView, categoryCount, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
