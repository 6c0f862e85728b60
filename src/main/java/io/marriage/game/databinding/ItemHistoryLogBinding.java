/*
 * Gives typed access to the item_history_log layout: four image views and one text view beneath a
 * LinearLayout root. Either inflate overload creates the tree and passes the root to bind. bind
 * resolves the five children by ID in a fixed order and builds the binding only when all of them
 * are present. Fields are final, so a binding stays tied to one inflated tree.
 */
package io.marriage.game.databinding;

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

import io.marriage.game.R;

public final class ItemHistoryLogBinding implements ViewBinding {
  /**
   * Expected to be a LinearLayout; bind casts the received view to it, and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHistoryDrawnCard;

  @NonNull
  public final ImageView ivHistoryInArrow;

  @NonNull
  public final ImageView ivHistoryOutArrow;

  @NonNull
  public final ImageView ivHistoryThrownCard;

  @NonNull
  public final TextView tvHistoryActor;

  private ItemHistoryLogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivHistoryDrawnCard, @NonNull ImageView ivHistoryInArrow,
      @NonNull ImageView ivHistoryOutArrow, @NonNull ImageView ivHistoryThrownCard,
      @NonNull TextView tvHistoryActor) {
    this.rootView = rootView;
    this.ivHistoryDrawnCard = ivHistoryDrawnCard;
    this.ivHistoryInArrow = ivHistoryInArrow;
    this.ivHistoryOutArrow = ivHistoryOutArrow;
    this.ivHistoryThrownCard = ivHistoryThrownCard;
    this.tvHistoryActor = tvHistoryActor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryLogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout parameters for the root and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the explicit addView below does the
    // attaching, so a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.item_history_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryLogBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // When several IDs are missing, the exception reports whichever comes first in this order.
      id = R.id.ivHistoryDrawnCard;
      ImageView ivHistoryDrawnCard = ViewBindings.findChildViewById(rootView, id);
      if (ivHistoryDrawnCard == null) {
        break missingId;
      }

      id = R.id.ivHistoryInArrow;
      ImageView ivHistoryInArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivHistoryInArrow == null) {
        break missingId;
      }

      id = R.id.ivHistoryOutArrow;
      ImageView ivHistoryOutArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivHistoryOutArrow == null) {
        break missingId;
      }

      id = R.id.ivHistoryThrownCard;
      ImageView ivHistoryThrownCard = ViewBindings.findChildViewById(rootView, id);
      if (ivHistoryThrownCard == null) {
        break missingId;
      }

      id = R.id.tvHistoryActor;
      TextView tvHistoryActor = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryActor == null) {
        break missingId;
      }

      // The cast sits after all five lookups, so a wrongly typed root throws ClassCastException
      // only once every child has been found.
      return new ItemHistoryLogBinding((LinearLayout) rootView, ivHistoryDrawnCard,
          ivHistoryInArrow, ivHistoryOutArrow, ivHistoryThrownCard, tvHistoryActor);
    }
    // The message carries the resource name in package:type/entry form rather than the raw integer
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
