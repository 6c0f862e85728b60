/*
 * Gives typed, direct access to the views of the activity_profile layout, so callers do not repeat
 * id lookups. Both inflate methods build R.layout.activity_profile and pass its root to bind. Bind
 * looks up each required child by id in a fixed order and calls the private constructor only once
 * all 27 have been found. Bind can also be used alone on a view tree that was inflated elsewhere.
 * A missing view stops the process with a NullPointerException that names its resource id, so a
 * binding never exists with only some of its views.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import io.marriage.game.R;

/**
 * The class is final and its constructor is private, so every instance comes from bind. Its
 * references are set once and never change, and they keep the bound view tree reachable for as
 * long as the binding is held.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot; its ConstraintLayout type comes
   * from the cast bind makes before construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final MaterialCardView btnAchievements;

  @NonNull
  public final MaterialCardView btnChangeAvatar;

  @NonNull
  public final ImageView btnCloseProfile;

  @NonNull
  public final TextView btnMatchHistory;

  @NonNull
  public final MaterialCardView btnSaveName;

  @NonNull
  public final TextView btnTransactionsAlerts;

  @NonNull
  public final EditText etPlayerName;

  @NonNull
  public final ImageView ivEditAvatarIcon;

  @NonNull
  public final ImageView ivEditNameIcon;

  @NonNull
  public final ImageView ivLevelShield;

  @NonNull
  public final ImageView ivProfileAvatar;

  @NonNull
  public final ImageView ivTrophyBadge;

  @NonNull
  public final ProgressBar progressClassicWinRate;

  @NonNull
  public final ProgressBar progressWinRate;

  @NonNull
  public final ProgressBar progressXp;

  @NonNull
  public final TextView tvAccountInfo;

  @NonNull
  public final TextView tvClassicGames;

  @NonNull
  public final TextView tvClassicWinRate;

  @NonNull
  public final TextView tvClassicWins;

  @NonNull
  public final TextView tvCoinsWon;

  @NonNull
  public final TextView tvProfileLevel;

  @NonNull
  public final TextView tvTotalGames;

  @NonNull
  public final TextView tvTotalWins;

  @NonNull
  public final TextView tvWinRate;

  @NonNull
  public final TextView tvXpCount;

  @NonNull
  public final TextView tvXpPercent;

  /**
   * The constructor stores the references as given, without checks. Its parameter order must match
   * the call in bind exactly: many parameters share a type (for example sixteen TextViews), so
   * swapping two arguments would still compile but would wire a field to the wrong view.
   */
  private ActivityProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout avatarContainer, @NonNull MaterialCardView btnAchievements,
      @NonNull MaterialCardView btnChangeAvatar, @NonNull ImageView btnCloseProfile,
      @NonNull TextView btnMatchHistory, @NonNull MaterialCardView btnSaveName,
      @NonNull TextView btnTransactionsAlerts, @NonNull EditText etPlayerName,
      @NonNull ImageView ivEditAvatarIcon, @NonNull ImageView ivEditNameIcon,
      @NonNull ImageView ivLevelShield, @NonNull ImageView ivProfileAvatar,
      @NonNull ImageView ivTrophyBadge, @NonNull ProgressBar progressClassicWinRate,
      @NonNull ProgressBar progressWinRate, @NonNull ProgressBar progressXp,
      @NonNull TextView tvAccountInfo, @NonNull TextView tvClassicGames,
      @NonNull TextView tvClassicWinRate, @NonNull TextView tvClassicWins,
      @NonNull TextView tvCoinsWon, @NonNull TextView tvProfileLevel,
      @NonNull TextView tvTotalGames, @NonNull TextView tvTotalWins, @NonNull TextView tvWinRate,
      @NonNull TextView tvXpCount, @NonNull TextView tvXpPercent) {
    this.rootView = rootView;
    this.avatarContainer = avatarContainer;
    this.btnAchievements = btnAchievements;
    this.btnChangeAvatar = btnChangeAvatar;
    this.btnCloseProfile = btnCloseProfile;
    this.btnMatchHistory = btnMatchHistory;
    this.btnSaveName = btnSaveName;
    this.btnTransactionsAlerts = btnTransactionsAlerts;
    this.etPlayerName = etPlayerName;
    this.ivEditAvatarIcon = ivEditAvatarIcon;
    this.ivEditNameIcon = ivEditNameIcon;
    this.ivLevelShield = ivLevelShield;
    this.ivProfileAvatar = ivProfileAvatar;
    this.ivTrophyBadge = ivTrophyBadge;
    this.progressClassicWinRate = progressClassicWinRate;
    this.progressWinRate = progressWinRate;
    this.progressXp = progressXp;
    this.tvAccountInfo = tvAccountInfo;
    this.tvClassicGames = tvClassicGames;
    this.tvClassicWinRate = tvClassicWinRate;
    this.tvClassicWins = tvClassicWins;
    this.tvCoinsWon = tvCoinsWon;
    this.tvProfileLevel = tvProfileLevel;
    this.tvTotalGames = tvTotalGames;
    this.tvTotalWins = tvTotalWins;
    this.tvWinRate = tvWinRate;
    this.tvXpCount = tvXpCount;
    this.tvXpPercent = tvXpPercent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root view that bind received; after the one-argument inflate, this view
    // still has to be attached by the caller.
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the layout's root-level layout_ attributes
   * have no parent to be resolved against.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the view is added with
   * parent.addView rather than by the inflater.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the result equal to the layout's own root; with true, LayoutInflater
    // would return parent instead and bind would search the wrong tree. Parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    // Attaching happens before bind runs, so if a view is missing, the root has already been added
    // to parent when the exception is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The rootView must be the top of a tree with every id below, and must itself be a
   * ConstraintLayout. Otherwise the cast before construction fails with a ClassCastException
   * instead of the missing-view message.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // Each step writes id before searching, so a break leaves id set to exactly the lookup that
    // failed. For example, if both btnSaveName and tvXpPercent are absent, the search stops at
    // btnSaveName, the sixth check, and only that id is reported.
    missingId: {
      id = R.id.avatarContainer;
      // The lookup result is cast to the declared type on assignment. A view that exists under
      // this id but has another type fails here with a ClassCastException, not through the
      // missing-id path.
      FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.btnAchievements;
      MaterialCardView btnAchievements = ViewBindings.findChildViewById(rootView, id);
      if (btnAchievements == null) {
        break missingId;
      }

      id = R.id.btnChangeAvatar;
      MaterialCardView btnChangeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeAvatar == null) {
        break missingId;
      }

      id = R.id.btnCloseProfile;
      ImageView btnCloseProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseProfile == null) {
        break missingId;
      }

      id = R.id.btnMatchHistory;
      TextView btnMatchHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnMatchHistory == null) {
        break missingId;
      }

      id = R.id.btnSaveName;
      MaterialCardView btnSaveName = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveName == null) {
        break missingId;
      }

      id = R.id.btnTransactionsAlerts;
      TextView btnTransactionsAlerts = ViewBindings.findChildViewById(rootView, id);
      if (btnTransactionsAlerts == null) {
        break missingId;
      }

      id = R.id.etPlayerName;
      EditText etPlayerName = ViewBindings.findChildViewById(rootView, id);
      if (etPlayerName == null) {
        break missingId;
      }

      id = R.id.ivEditAvatarIcon;
      ImageView ivEditAvatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEditAvatarIcon == null) {
        break missingId;
      }

      id = R.id.ivEditNameIcon;
      ImageView ivEditNameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEditNameIcon == null) {
        break missingId;
      }

      id = R.id.ivLevelShield;
      ImageView ivLevelShield = ViewBindings.findChildViewById(rootView, id);
      if (ivLevelShield == null) {
        break missingId;
      }

      id = R.id.ivProfileAvatar;
      ImageView ivProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileAvatar == null) {
        break missingId;
      }

      id = R.id.ivTrophyBadge;
      ImageView ivTrophyBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivTrophyBadge == null) {
        break missingId;
      }

      id = R.id.progressClassicWinRate;
      ProgressBar progressClassicWinRate = ViewBindings.findChildViewById(rootView, id);
      if (progressClassicWinRate == null) {
        break missingId;
      }

      id = R.id.progressWinRate;
      ProgressBar progressWinRate = ViewBindings.findChildViewById(rootView, id);
      if (progressWinRate == null) {
        break missingId;
      }

      id = R.id.progressXp;
      ProgressBar progressXp = ViewBindings.findChildViewById(rootView, id);
      if (progressXp == null) {
        break missingId;
      }

      id = R.id.tvAccountInfo;
      TextView tvAccountInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountInfo == null) {
        break missingId;
      }

      id = R.id.tvClassicGames;
      TextView tvClassicGames = ViewBindings.findChildViewById(rootView, id);
      if (tvClassicGames == null) {
        break missingId;
      }

      id = R.id.tvClassicWinRate;
      TextView tvClassicWinRate = ViewBindings.findChildViewById(rootView, id);
      if (tvClassicWinRate == null) {
        break missingId;
      }

      id = R.id.tvClassicWins;
      TextView tvClassicWins = ViewBindings.findChildViewById(rootView, id);
      if (tvClassicWins == null) {
        break missingId;
      }

      id = R.id.tvCoinsWon;
      TextView tvCoinsWon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsWon == null) {
        break missingId;
      }

      id = R.id.tvProfileLevel;
      TextView tvProfileLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileLevel == null) {
        break missingId;
      }

      id = R.id.tvTotalGames;
      TextView tvTotalGames = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalGames == null) {
        break missingId;
      }

      id = R.id.tvTotalWins;
      TextView tvTotalWins = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalWins == null) {
        break missingId;
      }

      id = R.id.tvWinRate;
      TextView tvWinRate = ViewBindings.findChildViewById(rootView, id);
      if (tvWinRate == null) {
        break missingId;
      }

      id = R.id.tvXpCount;
      TextView tvXpCount = ViewBindings.findChildViewById(rootView, id);
      if (tvXpCount == null) {
        break missingId;
      }

      // This is the last check; passing it means all 27 children were found, and control reaches
      // the constructor.
      id = R.id.tvXpPercent;
      TextView tvXpPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvXpPercent == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a tree that has all the ids but a
      // different root type passes every check and fails only at this point.
      return new ActivityProfileBinding((ConstraintLayout) rootView, avatarContainer,
          btnAchievements, btnChangeAvatar, btnCloseProfile, btnMatchHistory, btnSaveName,
          btnTransactionsAlerts, etPlayerName, ivEditAvatarIcon, ivEditNameIcon, ivLevelShield,
          ivProfileAvatar, ivTrophyBadge, progressClassicWinRate, progressWinRate, progressXp,
          tvAccountInfo, tvClassicGames, tvClassicWinRate, tvClassicWins, tvCoinsWon,
          tvProfileLevel, tvTotalGames, tvTotalWins, tvWinRate, tvXpCount, tvXpPercent);
    }
    // This line is reached only through a break. The getResourceName call turns the numeric id
    // into the package:type/entry form, for example io.marriage.game:id/tvXpPercent when the final
    // check failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers get either a complete binding or an
    // exception whose message names the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
