/*
 * Wraps the missions screen's layout with typed fields for its five child views. inflate builds
 * the layout and hands the root to bind. bind resolves each id in a fixed order and either returns
 * a fully populated binding or throws naming the first id it could not find.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

public final class ActivityMissionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnCloseMissions;

  @NonNull
  public final ImageView ivHostessHannah;

  /**
   * Declared as a plain View, so any widget class carrying this id satisfies the lookup without a
   * cast failure.
   */
  @NonNull
  public final View missionsGoldLine;

  @NonNull
  public final RelativeLayout missionsTopBar;

  @NonNull
  public final RecyclerView rvMissions;

  /**
   * The constructor is private; only bind constructs, after all five lookups succeed.
   */
  private ActivityMissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnCloseMissions, @NonNull ImageView ivHostessHannah,
      @NonNull View missionsGoldLine, @NonNull RelativeLayout missionsTopBar,
      @NonNull RecyclerView rvMissions) {
    this.rootView = rootView;
    this.btnCloseMissions = btnCloseMissions;
    this.ivHostessHannah = ivHostessHannah;
    this.missionsGoldLine = missionsGoldLine;
    this.missionsTopBar = missionsTopBar;
    this.rvMissions = rvMissions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams without attaching, so the inflated root, not the parent, is
    // what reaches bind. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_missions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMissionsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below, with id naming it.
    int id;
    missingId: {
      // Lookups run in field order. With btnCloseMissions and rvMissions both absent, the error
      // names btnCloseMissions.
      id = R.id.btnCloseMissions;
      ImageView btnCloseMissions = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMissions == null) {
        break missingId;
      }

      id = R.id.ivHostessHannah;
      ImageView ivHostessHannah = ViewBindings.findChildViewById(rootView, id);
      if (ivHostessHannah == null) {
        break missingId;
      }

      id = R.id.missionsGoldLine;
      View missionsGoldLine = ViewBindings.findChildViewById(rootView, id);
      if (missionsGoldLine == null) {
        break missingId;
      }

      id = R.id.missionsTopBar;
      RelativeLayout missionsTopBar = ViewBindings.findChildViewById(rootView, id);
      if (missionsTopBar == null) {
        break missingId;
      }

      id = R.id.rvMissions;
      // A view with this id that is not a RecyclerView throws ClassCastException at this
      // assignment rather than reaching the error below.
      RecyclerView rvMissions = ViewBindings.findChildViewById(rootView, id);
      if (rvMissions == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityMissionsBinding((ConstraintLayout) rootView, btnCloseMissions,
          ivHostessHannah, missionsGoldLine, missionsTopBar, rvMissions);
    }
    // id still holds the failing lookup's value, and getResourceName renders it as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
