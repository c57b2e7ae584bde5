/*
 * Binds one row of the channel list layout: a logo image, number and name texts, a favorite
 * indicator, and favorite move controls made of a LinearLayout and two TextViews. Callers either
 * inflate a new row, which passes its root to bind, or call bind on an existing row view. bind
 * checks the seven ids in a fixed order and throws on the first absent one, so every field of a
 * returned binding is non-null. Nothing is cached beyond the final fields, so each row view needs
 * its own binding.
 */
package com.velvonex.gintv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvonex.gintv.R;

public final class ChannelListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView channelLogo;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView channelNumber;

  @NonNull
  public final TextView favoriteIndicator;

  /**
   * favoriteMoveControls is a LinearLayout while favoriteMoveUp and favoriteMoveDown are
   * TextViews; bind looks each of the three up separately by id, so none is reached through
   * another.
   */
  @NonNull
  public final LinearLayout favoriteMoveControls;

  @NonNull
  public final TextView favoriteMoveDown;

  @NonNull
  public final TextView favoriteMoveUp;

  /**
   * Private; only bind calls it, after all seven lookups have succeeded. Arguments are positional,
   * so swapping favoriteMoveDown and favoriteMoveUp, both TextViews, would still compile but wire
   * the wrong views.
   */
  private ChannelListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView channelLogo,
      @NonNull TextView channelName, @NonNull TextView channelNumber,
      @NonNull TextView favoriteIndicator, @NonNull LinearLayout favoriteMoveControls,
      @NonNull TextView favoriteMoveDown, @NonNull TextView favoriteMoveUp) {
    this.rootView = rootView;
    this.channelLogo = channelLogo;
    this.channelName = channelName;
    this.channelNumber = channelNumber;
    this.favoriteIndicator = favoriteIndicator;
    this.favoriteMoveControls = favoriteMoveControls;
    this.favoriteMoveDown = favoriteMoveDown;
    this.favoriteMoveUp = favoriteMoveUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the row root that bind cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static ChannelListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the row gets no layout params from a list container; the three-argument
    // overload with the list as parent and attachToParent false lets the params match that
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the row, not parent; the row is added to parent
    // by hand below only when asked, and a null parent then throws.
    View root = inflater.inflate(R.layout.channel_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup leaves the block with id still set to the missing view; for example, with
    // channelLogo present but channelName absent, the second check breaks and the thrown message
    // carries the name for channelName.
    missingId: {
      id = R.id.channelLogo;
      ImageView channelLogo = ViewBindings.findChildViewById(rootView, id);
      if (channelLogo == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channelNumber;
      TextView channelNumber = ViewBindings.findChildViewById(rootView, id);
      if (channelNumber == null) {
        break missingId;
      }

      id = R.id.favoriteIndicator;
      TextView favoriteIndicator = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIndicator == null) {
        break missingId;
      }

      id = R.id.favoriteMoveControls;
      LinearLayout favoriteMoveControls = ViewBindings.findChildViewById(rootView, id);
      if (favoriteMoveControls == null) {
        break missingId;
      }

      id = R.id.favoriteMoveDown;
      TextView favoriteMoveDown = ViewBindings.findChildViewById(rootView, id);
      if (favoriteMoveDown == null) {
        break missingId;
      }

      id = R.id.favoriteMoveUp;
      TextView favoriteMoveUp = ViewBindings.findChildViewById(rootView, id);
      if (favoriteMoveUp == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups; a row root that is not a LinearLayout throws
      // ClassCastException here.
      return new ChannelListItemBinding((LinearLayout) rootView, channelLogo, channelName,
          channelNumber, favoriteIndicator, favoriteMoveControls, favoriteMoveDown, favoriteMoveUp);
    }
    // Resolves the id into package:type/entry form for the message; the error is raised as
    // NullPointerException, so code catching other exception types will not see it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
