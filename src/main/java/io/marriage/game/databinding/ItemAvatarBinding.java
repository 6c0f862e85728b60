/*
 * Gives typed access to the item_avatar layout: four descendant views under a FrameLayout root.
 * inflate builds the tree, and bind resolves the four views by ID. If any is absent, bind throws
 * with the first absent ID's name instead of returning an incomplete binding.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import io.marriage.game.R;

public final class ItemAvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView cardAvatarItem;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivGreenTick;

  /**
   * Typed as plain View, so any widget carrying this ID satisfies the lookup; the other fields
   * require their exact classes.
   */
  @NonNull
  public final View vSelectedDim;

  private ItemAvatarBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView cardAvatarItem, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivGreenTick, @NonNull View vSelectedDim) {
    this.rootView = rootView;
    this.cardAvatarItem = cardAvatarItem;
    this.ivAvatar = ivAvatar;
    this.ivGreenTick = ivGreenTick;
    this.vSelectedDim = vSelectedDim;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters. Attaching is left to the addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAvatarBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.cardAvatarItem;
      // The assignment fixes the expected class for the generic lookup, so a view of another type
      // under this ID throws ClassCastException here rather than the missing-view exception.
      MaterialCardView cardAvatarItem = ViewBindings.findChildViewById(rootView, id);
      if (cardAvatarItem == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivGreenTick;
      ImageView ivGreenTick = ViewBindings.findChildViewById(rootView, id);
      if (ivGreenTick == null) {
        break missingId;
      }

      id = R.id.vSelectedDim;
      View vSelectedDim = ViewBindings.findChildViewById(rootView, id);
      if (vSelectedDim == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException even after every
      // lookup has passed.
      return new ItemAvatarBinding((FrameLayout) rootView, cardAvatarItem, ivAvatar, ivGreenTick,
          vSelectedDim);
    }
    // Turns the numeric ID into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
