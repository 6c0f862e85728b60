/*
 * Gives typed access to the item_mission layout: a button, a progress bar and four text views
 * beneath a LinearLayout root, which is also exposed as its own field. inflate builds the tree,
 * and bind resolves the children by ID, stopping at the first one that is absent. Otherwise
 * everything goes to the private constructor. Fields are final and refer to one inflated tree for
 * the binding's lifetime.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.marriage.game.R;

public final class ItemMissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnMissionAction;

  /**
   * The same object as rootView, taken by a cast in bind rather than found by a lookup.
   */
  @NonNull
  public final LinearLayout missionRowRoot;

  @NonNull
  public final ProgressBar progressMission;

  @NonNull
  public final TextView tvMissionCoins;

  @NonNull
  public final TextView tvMissionGems;

  @NonNull
  public final TextView tvMissionProgress;

  @NonNull
  public final TextView tvMissionTitle;

  /**
   * Only bind calls this, after every lookup has returned a non-null view.
   */
  private ItemMissionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnMissionAction, @NonNull LinearLayout missionRowRoot,
      @NonNull ProgressBar progressMission, @NonNull TextView tvMissionCoins,
      @NonNull TextView tvMissionGems, @NonNull TextView tvMissionProgress,
      @NonNull TextView tvMissionTitle) {
    this.rootView = rootView;
    this.btnMissionAction = btnMissionAction;
    this.missionRowRoot = missionRowRoot;
    this.progressMission = progressMission;
    this.tvMissionCoins = tvMissionCoins;
    this.tvMissionGems = tvMissionGems;
    this.tvMissionProgress = tvMissionProgress;
    this.tvMissionTitle = tvMissionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching never happens inside the inflater. The addView below does it, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_mission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMissionBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.btnMissionAction;
      // The button is looked up before the root cast, so if both are wrong, the missing button's
      // ID is reported rather than a ClassCastException.
      MaterialButton btnMissionAction = ViewBindings.findChildViewById(rootView, id);
      if (btnMissionAction == null) {
        break missingId;
      }

      // Leaves id unchanged, and the next lookup overwrites it before any break. If the root is
      // not a LinearLayout, ClassCastException is thrown here and the later children are never
      // looked up.
      LinearLayout missionRowRoot = (LinearLayout) rootView;

      id = R.id.progressMission;
      ProgressBar progressMission = ViewBindings.findChildViewById(rootView, id);
      if (progressMission == null) {
        break missingId;
      }

      id = R.id.tvMissionCoins;
      TextView tvMissionCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvMissionCoins == null) {
        break missingId;
      }

      id = R.id.tvMissionGems;
      TextView tvMissionGems = ViewBindings.findChildViewById(rootView, id);
      if (tvMissionGems == null) {
        break missingId;
      }

      id = R.id.tvMissionProgress;
      TextView tvMissionProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvMissionProgress == null) {
        break missingId;
      }

      id = R.id.tvMissionTitle;
      TextView tvMissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMissionTitle == null) {
        break missingId;
      }

      // rootView and missionRowRoot end up holding the same LinearLayout.
      return new ItemMissionBinding((LinearLayout) rootView, btnMissionAction, missionRowRoot,
          progressMission, tvMissionCoins, tvMissionGems, tvMissionProgress, tvMissionTitle);
    }
    // Converts the failing ID into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
