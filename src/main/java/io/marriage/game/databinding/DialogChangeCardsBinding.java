/*
 * Gives typed access to the change-cards dialog's two choice controls, btnNo and btnYes. inflate
 * builds the tree from dialog_change_cards and passes it to bind. bind requires both by id,
 * checking btnNo first, and throws a NullPointerException naming the first one that is missing.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

public final class DialogChangeCardsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Both choices are FrameLayouts rather than buttons, so listeners attach to the containers
   * themselves.
   */
  @NonNull
  public final FrameLayout btnNo;

  @NonNull
  public final FrameLayout btnYes;

  private DialogChangeCardsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnNo,
      @NonNull FrameLayout btnYes) {
    this.rootView = rootView;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeCardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_change_cards, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeCardsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnNo;
      FrameLayout btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btnYes;
      FrameLayout btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here.
      return new DialogChangeCardsBinding((FrameLayout) rootView, btnNo, btnYes);
    }
    // If both children are absent, only btnNo is reported, because its check breaks out first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
