/*
 * Gives typed access to the twelve descendant views of the item_arena_card layout, plus its root.
 * The inflate overloads create the tree and pass its root to bind. bind looks up each ID beneath
 * the root and stops at the first one that is absent; otherwise it feeds all the views to the
 * private constructor. Every field is final and assigned once, so a binding refers only to the
 * tree it was built from, and a new tree needs a new bind call.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

public final class ItemArenaCardBinding implements ViewBinding {
  /**
   * The view bind received, cast to FrameLayout. getRoot returns it, and it is the view inflate
   * adds to a parent.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Resolved by an ID lookup under the root like the other children, so it is a separate field
   * from rootView and does not come from the cast in bind.
   */
  @NonNull
  public final FrameLayout arenaCardRoot;

  @NonNull
  public final ImageView ivCityBg;

  @NonNull
  public final ImageView ivEntryCoin;

  @NonNull
  public final ImageView ivLockIcon;

  @NonNull
  public final LinearLayout llEntryInfo;

  @NonNull
  public final LinearLayout llPerPoint;

  @NonNull
  public final FrameLayout lockRibbonContainer;

  @NonNull
  public final TextView tvArenaName;

  @NonNull
  public final TextView tvEntryFee;

  @NonNull
  public final TextView tvModeName;

  @NonNull
  public final TextView tvPerPointValue;

  @NonNull
  public final TextView tvUnlockLevel;

  /**
   * Reachable only through bind, which has checked all twelve views for null before calling it.
   */
  private ItemArenaCardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout arenaCardRoot,
      @NonNull ImageView ivCityBg, @NonNull ImageView ivEntryCoin, @NonNull ImageView ivLockIcon,
      @NonNull LinearLayout llEntryInfo, @NonNull LinearLayout llPerPoint,
      @NonNull FrameLayout lockRibbonContainer, @NonNull TextView tvArenaName,
      @NonNull TextView tvEntryFee, @NonNull TextView tvModeName,
      @NonNull TextView tvPerPointValue, @NonNull TextView tvUnlockLevel) {
    this.rootView = rootView;
    this.arenaCardRoot = arenaCardRoot;
    this.ivCityBg = ivCityBg;
    this.ivEntryCoin = ivEntryCoin;
    this.ivLockIcon = ivLockIcon;
    this.llEntryInfo = llEntryInfo;
    this.llPerPoint = llPerPoint;
    this.lockRibbonContainer = lockRibbonContainer;
    this.tvArenaName = tvArenaName;
    this.tvEntryFee = tvEntryFee;
    this.tvModeName = tvModeName;
    this.tvPerPointValue = tvPerPointValue;
    this.tvUnlockLevel = tvUnlockLevel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArenaCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root receives no container layout parameters and stays
    // detached from any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArenaCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the parent only shapes the root's layout
    // parameters. The addView below attaches the root, so attachToParent true with a null parent
    // fails at that call.
    View root = inflater.inflate(R.layout.item_arena_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArenaCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Order matters only for reporting: when several IDs are missing, the one named is the
      // earliest in this sequence.
      id = R.id.arenaCardRoot;
      FrameLayout arenaCardRoot = ViewBindings.findChildViewById(rootView, id);
      if (arenaCardRoot == null) {
        break missingId;
      }

      id = R.id.ivCityBg;
      // findChildViewById is generic, so the variable's type fixes the expected class. A view of
      // another class under this ID throws ClassCastException here, not the missing-view
      // exception.
      ImageView ivCityBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCityBg == null) {
        break missingId;
      }

      id = R.id.ivEntryCoin;
      ImageView ivEntryCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivEntryCoin == null) {
        break missingId;
      }

      id = R.id.ivLockIcon;
      ImageView ivLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLockIcon == null) {
        break missingId;
      }

      id = R.id.llEntryInfo;
      LinearLayout llEntryInfo = ViewBindings.findChildViewById(rootView, id);
      if (llEntryInfo == null) {
        break missingId;
      }

      id = R.id.llPerPoint;
      LinearLayout llPerPoint = ViewBindings.findChildViewById(rootView, id);
      if (llPerPoint == null) {
        break missingId;
      }

      id = R.id.lockRibbonContainer;
      FrameLayout lockRibbonContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockRibbonContainer == null) {
        break missingId;
      }

      id = R.id.tvArenaName;
      TextView tvArenaName = ViewBindings.findChildViewById(rootView, id);
      if (tvArenaName == null) {
        break missingId;
      }

      id = R.id.tvEntryFee;
      TextView tvEntryFee = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryFee == null) {
        break missingId;
      }

      id = R.id.tvModeName;
      TextView tvModeName = ViewBindings.findChildViewById(rootView, id);
      if (tvModeName == null) {
        break missingId;
      }

      id = R.id.tvPerPointValue;
      TextView tvPerPointValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPerPointValue == null) {
        break missingId;
      }

      id = R.id.tvUnlockLevel;
      TextView tvUnlockLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockLevel == null) {
        break missingId;
      }

      // Reached only when all twelve children were found. The root cast throws ClassCastException
      // if the layout's top element is not a FrameLayout.
      return new ItemArenaCardBinding((FrameLayout) rootView, arenaCardRoot, ivCityBg, ivEntryCoin,
          ivLockIcon, llEntryInfo, llPerPoint, lockRibbonContainer, tvArenaName, tvEntryFee,
          tvModeName, tvPerPointValue, tvUnlockLevel);
    }
    // The package:type/entry resource name identifies in the exception message which ID broke the
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
