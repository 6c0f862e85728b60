/*
 * Gives typed access to the item_card layout, whose root is a MaterialCardView holding an image
 * view and a text view. inflate builds the tree, and bind looks up the two children by ID. If
 * either is missing, bind throws with the first absent ID's name.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import io.marriage.game.R;

public final class ItemCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The same object as rootView: bind takes it from the root by a cast instead of a lookup, so
   * callers may use either field.
   */
  @NonNull
  public final MaterialCardView cardContainer;

  @NonNull
  public final ImageView ivCardFace;

  @NonNull
  public final TextView tvSpecialTag;

  private ItemCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardContainer, @NonNull ImageView ivCardFace,
      @NonNull TextView tvSpecialTag) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.ivCardFace = ivCardFace;
    this.tvSpecialTag = tvSpecialTag;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a MaterialCardView throws
      // ClassCastException at once, and the missing-view message is never reached.
      MaterialCardView cardContainer = (MaterialCardView) rootView;

      id = R.id.ivCardFace;
      ImageView ivCardFace = ViewBindings.findChildViewById(rootView, id);
      if (ivCardFace == null) {
        break missingId;
      }

      id = R.id.tvSpecialTag;
      TextView tvSpecialTag = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecialTag == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as cardContainer.
      return new ItemCardBinding((MaterialCardView) rootView, cardContainer, ivCardFace,
          tvSpecialTag);
    }
    // Only the ivCardFace or tvSpecialTag ID can be reported here, since the root itself is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
