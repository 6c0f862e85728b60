/*
 * Binds the table setup dialog: back, help and play controls, previous and next controls around a
 * player-count label, three image toggles, and labels for coins per point, gems and title. Both
 * inflate overloads end in bind, which resolves twelve children in a fixed order and builds the
 * binding only if all are present. The binding exposes views only and keeps no setup values or
 * toggle state of its own.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

public final class DialogTableSetupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnBackSetup;

  @NonNull
  public final FrameLayout btnPlayNow;

  /**
   * The previous and next controls are typed as TextView, so only TextView methods are reachable
   * through these fields.
   */
  @NonNull
  public final TextView btnPlayersNext;

  @NonNull
  public final TextView btnPlayersPrev;

  @NonNull
  public final FrameLayout btnSetupHelp;

  /**
   * The three toggles are plain ImageViews; their on or off look is whatever the caller sets on
   * them.
   */
  @NonNull
  public final ImageView toggleAlterPoints;

  @NonNull
  public final ImageView toggleJokers;

  @NonNull
  public final ImageView toggleLockPlayers;

  @NonNull
  public final TextView tvCoinsPerPoint;

  @NonNull
  public final TextView tvPlayersValue;

  @NonNull
  public final TextView tvSetupGems;

  @NonNull
  public final TextView tvSetupTitle;

  /**
   * Private, so every instance is created by bind with all twelve views found.
   */
  private DialogTableSetupBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout btnBackSetup, @NonNull FrameLayout btnPlayNow,
      @NonNull TextView btnPlayersNext, @NonNull TextView btnPlayersPrev,
      @NonNull FrameLayout btnSetupHelp, @NonNull ImageView toggleAlterPoints,
      @NonNull ImageView toggleJokers, @NonNull ImageView toggleLockPlayers,
      @NonNull TextView tvCoinsPerPoint, @NonNull TextView tvPlayersValue,
      @NonNull TextView tvSetupGems, @NonNull TextView tvSetupTitle) {
    this.rootView = rootView;
    this.btnBackSetup = btnBackSetup;
    this.btnPlayNow = btnPlayNow;
    this.btnPlayersNext = btnPlayersNext;
    this.btnPlayersPrev = btnPlayersPrev;
    this.btnSetupHelp = btnSetupHelp;
    this.toggleAlterPoints = toggleAlterPoints;
    this.toggleJokers = toggleJokers;
    this.toggleLockPlayers = toggleLockPlayers;
    this.tvCoinsPerPoint = tvCoinsPerPoint;
    this.tvPlayersValue = tvPlayersValue;
    this.tvSetupGems = tvSetupGems;
    this.tvSetupTitle = tvSetupTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the root gets no LayoutParams generated from a parent during
   * inflation.
   */
  @NonNull
  public static DialogTableSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself; when attachToParent is true the root is added to parent
   * afterwards, which then must be non-null.
   */
  @NonNull
  public static DialogTableSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_table_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores the ID in id before searching. If tvCoinsPerPoint is missing, the nine
   * earlier lookups have succeeded, the search stops, and the message names tvCoinsPerPoint rather
   * than any later view.
   */
  @NonNull
  public static DialogTableSetupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.btnBackSetup;
      FrameLayout btnBackSetup = ViewBindings.findChildViewById(rootView, id);
      if (btnBackSetup == null) {
        break missingId;
      }

      id = R.id.btnPlayNow;
      FrameLayout btnPlayNow = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayNow == null) {
        break missingId;
      }

      id = R.id.btnPlayersNext;
      TextView btnPlayersNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayersNext == null) {
        break missingId;
      }

      id = R.id.btnPlayersPrev;
      TextView btnPlayersPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayersPrev == null) {
        break missingId;
      }

      id = R.id.btnSetupHelp;
      FrameLayout btnSetupHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnSetupHelp == null) {
        break missingId;
      }

      id = R.id.toggleAlterPoints;
      ImageView toggleAlterPoints = ViewBindings.findChildViewById(rootView, id);
      if (toggleAlterPoints == null) {
        break missingId;
      }

      id = R.id.toggleJokers;
      ImageView toggleJokers = ViewBindings.findChildViewById(rootView, id);
      if (toggleJokers == null) {
        break missingId;
      }

      id = R.id.toggleLockPlayers;
      ImageView toggleLockPlayers = ViewBindings.findChildViewById(rootView, id);
      if (toggleLockPlayers == null) {
        break missingId;
      }

      id = R.id.tvCoinsPerPoint;
      TextView tvCoinsPerPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsPerPoint == null) {
        break missingId;
      }

      id = R.id.tvPlayersValue;
      TextView tvPlayersValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayersValue == null) {
        break missingId;
      }

      id = R.id.tvSetupGems;
      TextView tvSetupGems = ViewBindings.findChildViewById(rootView, id);
      if (tvSetupGems == null) {
        break missingId;
      }

      id = R.id.tvSetupTitle;
      TextView tvSetupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSetupTitle == null) {
        break missingId;
      }

      // Casting the root to FrameLayout happens only here, after all lookups, so a root of another
      // type throws ClassCastException at this point.
      return new DialogTableSetupBinding((FrameLayout) rootView, btnBackSetup, btnPlayNow,
          btnPlayersNext, btnPlayersPrev, btnSetupHelp, toggleAlterPoints, toggleJokers,
          toggleLockPlayers, tvCoinsPerPoint, tvPlayersValue, tvSetupGems, tvSetupTitle);
    }
    // Only a break reaches this line, and the resource name of the failed ID becomes part of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
