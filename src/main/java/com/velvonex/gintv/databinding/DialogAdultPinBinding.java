/*
 * Wraps the view tree of R.layout.dialog_adult_pin in one object whose final fields point straight
 * at its named children, so callers reach them without repeated id lookups. Both inflate overloads
 * end in bind, which finds every required child by id under the root and builds the instance
 * through the private constructor. bind can also be called on its own for a tree inflated
 * elsewhere. The lookups run in a fixed order and stop at the first id that is absent, which
 * becomes a NullPointerException carrying that resource name. Once built, the object holds no
 * other state and its references never change.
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

/**
 * The constructor is private, so instances come only from bind, and holding one means every listed
 * view was found.
 */
public final class DialogAdultPinBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pinActionRow;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it and getRoot return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout pinDialogRoot;

  @NonNull
  public final TextView pinDialogTitle;

  @NonNull
  public final Button pinKey0;

  @NonNull
  public final Button pinKey1;

  @NonNull
  public final Button pinKey2;

  @NonNull
  public final Button pinKey3;

  @NonNull
  public final Button pinKey4;

  @NonNull
  public final Button pinKey5;

  @NonNull
  public final Button pinKey6;

  @NonNull
  public final Button pinKey7;

  @NonNull
  public final Button pinKey8;

  @NonNull
  public final Button pinKey9;

  @NonNull
  public final Button pinKeyBackspace;

  @NonNull
  public final Button pinKeyCancel;

  @NonNull
  public final LinearLayout pinKeyRow1;

  @NonNull
  public final LinearLayout pinKeyRow2;

  /**
   * The four slot TextViews are bound as separate fields, in order 1 to 4. The binding sets no
   * text or state on them.
   */
  @NonNull
  public final TextView pinSlot1;

  @NonNull
  public final TextView pinSlot2;

  @NonNull
  public final TextView pinSlot3;

  @NonNull
  public final TextView pinSlot4;

  @NonNull
  public final LinearLayout pinSlotsContainer;

  @NonNull
  public final TextView pinStatusText;

  /**
   * Stores the found views unchanged and does no checks of its own, because bind has already
   * rejected any null before calling it.
   */
  private DialogAdultPinBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pinActionRow, @NonNull LinearLayout pinDialogRoot,
      @NonNull TextView pinDialogTitle, @NonNull Button pinKey0, @NonNull Button pinKey1,
      @NonNull Button pinKey2, @NonNull Button pinKey3, @NonNull Button pinKey4,
      @NonNull Button pinKey5, @NonNull Button pinKey6, @NonNull Button pinKey7,
      @NonNull Button pinKey8, @NonNull Button pinKey9, @NonNull Button pinKeyBackspace,
      @NonNull Button pinKeyCancel, @NonNull LinearLayout pinKeyRow1,
      @NonNull LinearLayout pinKeyRow2, @NonNull TextView pinSlot1, @NonNull TextView pinSlot2,
      @NonNull TextView pinSlot3, @NonNull TextView pinSlot4,
      @NonNull LinearLayout pinSlotsContainer, @NonNull TextView pinStatusText) {
    this.rootView = rootView;
    this.pinActionRow = pinActionRow;
    this.pinDialogRoot = pinDialogRoot;
    this.pinDialogTitle = pinDialogTitle;
    this.pinKey0 = pinKey0;
    this.pinKey1 = pinKey1;
    this.pinKey2 = pinKey2;
    this.pinKey3 = pinKey3;
    this.pinKey4 = pinKey4;
    this.pinKey5 = pinKey5;
    this.pinKey6 = pinKey6;
    this.pinKey7 = pinKey7;
    this.pinKey8 = pinKey8;
    this.pinKey9 = pinKey9;
    this.pinKeyBackspace = pinKeyBackspace;
    this.pinKeyCancel = pinKeyCancel;
    this.pinKeyRow1 = pinKeyRow1;
    this.pinKeyRow2 = pinKeyRow2;
    this.pinSlot1 = pinSlot1;
    this.pinSlot2 = pinSlot2;
    this.pinSlot3 = pinSlot3;
    this.pinSlot4 = pinSlot4;
    this.pinSlotsContainer = pinSlotsContainer;
    this.pinStatusText = pinStatusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static DialogAdultPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent reaches the inflater only so it can derive layout params, because the inflater
   * is told not to attach. Attaching is done afterwards by addView, so a true attachToParent needs
   * a non-null parent.
   */
  @NonNull
  public static DialogAdultPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_adult_pin, parent, false);
    // Attaching happens before bind, so if a required child is missing, the root is already in the
    // parent when the exception is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child of rootView by id and returns a binding holding them all. For
   * example, if both pinKey3 and pinSlot2 were absent, the pinKey3 check comes first, so only its
   * name appears in the exception. A root that is not a LinearLayout fails at the cast for
   * pinDialogRoot with ClassCastException, unless an earlier lookup has already failed.
   */
  @NonNull
  public static DialogAdultPinBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared outside the labeled block and reassigned before each lookup, so when a break
    // leaves the block it still holds the id that returned null.
    missingId: {
      id = R.id.pinActionRow;
      LinearLayout pinActionRow = ViewBindings.findChildViewById(rootView, id);
      if (pinActionRow == null) {
        break missingId;
      }

      // Comes after the pinActionRow check, so a missing pinActionRow is reported before any cast
      // of the root is tried.
      LinearLayout pinDialogRoot = (LinearLayout) rootView;

      id = R.id.pinDialogTitle;
      TextView pinDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (pinDialogTitle == null) {
        break missingId;
      }

      id = R.id.pinKey0;
      Button pinKey0 = ViewBindings.findChildViewById(rootView, id);
      if (pinKey0 == null) {
        break missingId;
      }

      id = R.id.pinKey1;
      Button pinKey1 = ViewBindings.findChildViewById(rootView, id);
      if (pinKey1 == null) {
        break missingId;
      }

      id = R.id.pinKey2;
      Button pinKey2 = ViewBindings.findChildViewById(rootView, id);
      if (pinKey2 == null) {
        break missingId;
      }

      id = R.id.pinKey3;
      Button pinKey3 = ViewBindings.findChildViewById(rootView, id);
      if (pinKey3 == null) {
        break missingId;
      }

      id = R.id.pinKey4;
      Button pinKey4 = ViewBindings.findChildViewById(rootView, id);
      if (pinKey4 == null) {
        break missingId;
      }

      id = R.id.pinKey5;
      Button pinKey5 = ViewBindings.findChildViewById(rootView, id);
      if (pinKey5 == null) {
        break missingId;
      }

      id = R.id.pinKey6;
      Button pinKey6 = ViewBindings.findChildViewById(rootView, id);
      if (pinKey6 == null) {
        break missingId;
      }

      id = R.id.pinKey7;
      Button pinKey7 = ViewBindings.findChildViewById(rootView, id);
      if (pinKey7 == null) {
        break missingId;
      }

      id = R.id.pinKey8;
      Button pinKey8 = ViewBindings.findChildViewById(rootView, id);
      if (pinKey8 == null) {
        break missingId;
      }

      id = R.id.pinKey9;
      Button pinKey9 = ViewBindings.findChildViewById(rootView, id);
      if (pinKey9 == null) {
        break missingId;
      }

      id = R.id.pinKeyBackspace;
      Button pinKeyBackspace = ViewBindings.findChildViewById(rootView, id);
      if (pinKeyBackspace == null) {
        break missingId;
      }

      id = R.id.pinKeyCancel;
      Button pinKeyCancel = ViewBindings.findChildViewById(rootView, id);
      if (pinKeyCancel == null) {
        break missingId;
      }

      id = R.id.pinKeyRow1;
      LinearLayout pinKeyRow1 = ViewBindings.findChildViewById(rootView, id);
      if (pinKeyRow1 == null) {
        break missingId;
      }

      id = R.id.pinKeyRow2;
      LinearLayout pinKeyRow2 = ViewBindings.findChildViewById(rootView, id);
      if (pinKeyRow2 == null) {
        break missingId;
      }

      id = R.id.pinSlot1;
      TextView pinSlot1 = ViewBindings.findChildViewById(rootView, id);
      if (pinSlot1 == null) {
        break missingId;
      }

      id = R.id.pinSlot2;
      TextView pinSlot2 = ViewBindings.findChildViewById(rootView, id);
      if (pinSlot2 == null) {
        break missingId;
      }

      id = R.id.pinSlot3;
      TextView pinSlot3 = ViewBindings.findChildViewById(rootView, id);
      if (pinSlot3 == null) {
        break missingId;
      }

      id = R.id.pinSlot4;
      TextView pinSlot4 = ViewBindings.findChildViewById(rootView, id);
      if (pinSlot4 == null) {
        break missingId;
      }

      id = R.id.pinSlotsContainer;
      LinearLayout pinSlotsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pinSlotsContainer == null) {
        break missingId;
      }

      id = R.id.pinStatusText;
      TextView pinStatusText = ViewBindings.findChildViewById(rootView, id);
      if (pinStatusText == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as pinDialogRoot, so both fields refer
      // to the same LinearLayout.
      return new DialogAdultPinBinding((LinearLayout) rootView, pinActionRow, pinDialogRoot,
          pinDialogTitle, pinKey0, pinKey1, pinKey2, pinKey3, pinKey4, pinKey5, pinKey6, pinKey7,
          pinKey8, pinKey9, pinKeyBackspace, pinKeyCancel, pinKeyRow1, pinKeyRow2, pinSlot1,
          pinSlot2, pinSlot3, pinSlot4, pinSlotsContainer, pinStatusText);
    }
    // This is reached only through a break. getResourceName turns the int into a readable name,
    // for example "com.velvonex.gintv:id/pinKey0", which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
