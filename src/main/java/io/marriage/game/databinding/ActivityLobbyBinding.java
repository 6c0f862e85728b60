/*
 * Gives typed access to the views of the lobby screen layout, R.layout.activity_lobby. The inflate
 * overloads build the view tree from that layout and pass its root to bind. bind looks up every
 * required child by id, stopping at the first one that is missing. Only when all are found does it
 * call the private constructor, which stores the root and each child in final fields that callers
 * then read directly.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.marriage.game.R;

/**
 * Implements ViewBinding, so shared code can reach the screen's root view through getRoot without
 * knowing the concrete class. The constructor is private, so bind is the only way to get an
 * instance, and every field has already passed a null check by then.
 */
public final class ActivityLobbyBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It holds the same object that was passed to
   * bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The child fields follow the constructor's parameter order and bind's lookup order. Keep all
   * three in step when a view is added or removed.
   */
  @NonNull
  public final ConstraintLayout bottomDock;

  /**
   * The two add buttons are LinearLayouts, not Buttons, so anything that needs Button-specific API
   * must go to a child view instead.
   */
  @NonNull
  public final LinearLayout btnAddCoins;

  @NonNull
  public final LinearLayout btnAddGems;

  /**
   * btnRules and btnSettings are FrameLayouts, and leftWing and rightWing below are too. Only
   * ViewGroup and View operations are available on them without a cast.
   */
  @NonNull
  public final FrameLayout btnRules;

  @NonNull
  public final FrameLayout btnSettings;

  @NonNull
  public final ImageView ivCurtainLeft;

  @NonNull
  public final ImageView ivCurtainRight;

  /**
   * Declared as a TextView despite its prefix, so it takes text, not an image drawable. Changing
   * its type in the layout means changing this field and its lookup in bind.
   */
  @NonNull
  public final TextView ivMarriageTitle;

  @NonNull
  public final ImageView ivProfileAvatar;

  @NonNull
  public final FrameLayout leftWing;

  @NonNull
  public final LinearLayout modeSwitcherGroup;

  @NonNull
  public final LinearLayout navCollect;

  @NonNull
  public final LinearLayout navFreeRewards;

  @NonNull
  public final LinearLayout navMissions;

  @NonNull
  public final LinearLayout navShop;

  @NonNull
  public final LinearLayout navSpinWheel;

  @NonNull
  public final LinearLayout profileArea;

  /**
   * A ProgressBar. Its range comes from the layout or from whoever sets max and progress; none of
   * that is set here.
   */
  @NonNull
  public final ProgressBar progressLobbyXp;

  @NonNull
  public final FrameLayout rightWing;

  @NonNull
  public final TextView tabClassic;

  @NonNull
  public final TextView tabKidnap;

  @NonNull
  public final TextView tabMurder;

  @NonNull
  public final ConstraintLayout topBar;

  /**
   * Typed only as View, like the three dot views further down. Callers get base View operations
   * such as visibility or background without casting.
   */
  @NonNull
  public final View topGoldLine;

  @NonNull
  public final LinearLayout topRightGroup;

  @NonNull
  public final TextView tvCoins;

  @NonNull
  public final TextView tvCollectLabel;

  @NonNull
  public final TextView tvFreeRewardsLabel;

  @NonNull
  public final TextView tvGems;

  @NonNull
  public final TextView tvPlayerLevel;

  @NonNull
  public final TextView tvPlayerName;

  @NonNull
  public final TextView tvSpinLabel;

  @NonNull
  public final View vCollectDot;

  @NonNull
  public final View vFreeRewardsDot;

  @NonNull
  public final View vSpinDot;

  /**
   * The only ViewPager2 in the binding. Nothing here gives it pages.
   */
  @NonNull
  public final ViewPager2 vpArenas;

  /**
   * No argument is null-checked here. The constructor relies on bind having rejected every null
   * lookup before calling it.
   */
  private ActivityLobbyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomDock, @NonNull LinearLayout btnAddCoins,
      @NonNull LinearLayout btnAddGems, @NonNull FrameLayout btnRules,
      @NonNull FrameLayout btnSettings, @NonNull ImageView ivCurtainLeft,
      @NonNull ImageView ivCurtainRight, @NonNull TextView ivMarriageTitle,
      @NonNull ImageView ivProfileAvatar, @NonNull FrameLayout leftWing,
      @NonNull LinearLayout modeSwitcherGroup, @NonNull LinearLayout navCollect,
      @NonNull LinearLayout navFreeRewards, @NonNull LinearLayout navMissions,
      @NonNull LinearLayout navShop, @NonNull LinearLayout navSpinWheel,
      @NonNull LinearLayout profileArea, @NonNull ProgressBar progressLobbyXp,
      @NonNull FrameLayout rightWing, @NonNull TextView tabClassic, @NonNull TextView tabKidnap,
      @NonNull TextView tabMurder, @NonNull ConstraintLayout topBar, @NonNull View topGoldLine,
      @NonNull LinearLayout topRightGroup, @NonNull TextView tvCoins,
      @NonNull TextView tvCollectLabel, @NonNull TextView tvFreeRewardsLabel,
      @NonNull TextView tvGems, @NonNull TextView tvPlayerLevel, @NonNull TextView tvPlayerName,
      @NonNull TextView tvSpinLabel, @NonNull View vCollectDot, @NonNull View vFreeRewardsDot,
      @NonNull View vSpinDot, @NonNull ViewPager2 vpArenas) {
    this.rootView = rootView;
    this.bottomDock = bottomDock;
    this.btnAddCoins = btnAddCoins;
    this.btnAddGems = btnAddGems;
    this.btnRules = btnRules;
    this.btnSettings = btnSettings;
    this.ivCurtainLeft = ivCurtainLeft;
    this.ivCurtainRight = ivCurtainRight;
    this.ivMarriageTitle = ivMarriageTitle;
    this.ivProfileAvatar = ivProfileAvatar;
    this.leftWing = leftWing;
    this.modeSwitcherGroup = modeSwitcherGroup;
    this.navCollect = navCollect;
    this.navFreeRewards = navFreeRewards;
    this.navMissions = navMissions;
    this.navShop = navShop;
    this.navSpinWheel = navSpinWheel;
    this.profileArea = profileArea;
    this.progressLobbyXp = progressLobbyXp;
    this.rightWing = rightWing;
    this.tabClassic = tabClassic;
    this.tabKidnap = tabKidnap;
    this.tabMurder = tabMurder;
    this.topBar = topBar;
    this.topGoldLine = topGoldLine;
    this.topRightGroup = topRightGroup;
    this.tvCoins = tvCoins;
    this.tvCollectLabel = tvCollectLabel;
    this.tvFreeRewardsLabel = tvFreeRewardsLabel;
    this.tvGems = tvGems;
    this.tvPlayerLevel = tvPlayerLevel;
    this.tvPlayerName = tvPlayerName;
    this.tvSpinLabel = tvSpinLabel;
    this.vCollectDot = vCollectDot;
    this.vFreeRewardsDot = vFreeRewardsDot;
    this.vSpinDot = vSpinDot;
    this.vpArenas = vpArenas;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, because bind has already
   * cast the root to that type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach. The returned root is therefore unattached, and the inflater
   * has no parent to build its layout params from.
   */
  @NonNull
  public static ActivityLobbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityLobbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it. Passing false keeps
    // the return value as the inflated root rather than the parent. That matters because bind
    // needs the root.
    View root = inflater.inflate(R.layout.activity_lobby, parent, false);
    // Attaching happens only after inflation finishes, through addView, so the layout params
    // already built from parent are the ones used.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so the null checks and the error message are the same whether
    // the views were inflated here or elsewhere.
    return bind(root);
  }

  /**
   * Accepts any already inflated view whose subtree has the lobby ids, not only one produced by
   * inflate. Each lookup searches below rootView and returns the view as the variable's declared
   * type. If a view with a matching id has another class, the assignment throws ClassCastException
   * rather than the missing-view error.
   */
  @NonNull
  public static ActivityLobbyBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its resource name can be reported.
    int id;
    // The labeled block lets each failed check jump straight to the error code with no flags. A
    // normal pass never leaves the block except through the return.
    missingId: {
      // id is set before every lookup, so after a break it holds exactly the id that failed. For
      // example, if the layout lacks tvCoins, the checks before it pass, id is R.id.tvCoins at the
      // break, and the message names that resource.
      id = R.id.bottomDock;
      ConstraintLayout bottomDock = ViewBindings.findChildViewById(rootView, id);
      if (bottomDock == null) {
        break missingId;
      }

      id = R.id.btnAddCoins;
      LinearLayout btnAddCoins = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCoins == null) {
        break missingId;
      }

      id = R.id.btnAddGems;
      LinearLayout btnAddGems = ViewBindings.findChildViewById(rootView, id);
      if (btnAddGems == null) {
        break missingId;
      }

      id = R.id.btnRules;
      FrameLayout btnRules = ViewBindings.findChildViewById(rootView, id);
      if (btnRules == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      FrameLayout btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.ivCurtainLeft;
      ImageView ivCurtainLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivCurtainLeft == null) {
        break missingId;
      }

      id = R.id.ivCurtainRight;
      ImageView ivCurtainRight = ViewBindings.findChildViewById(rootView, id);
      if (ivCurtainRight == null) {
        break missingId;
      }

      id = R.id.ivMarriageTitle;
      TextView ivMarriageTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivMarriageTitle == null) {
        break missingId;
      }

      id = R.id.ivProfileAvatar;
      ImageView ivProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileAvatar == null) {
        break missingId;
      }

      id = R.id.leftWing;
      FrameLayout leftWing = ViewBindings.findChildViewById(rootView, id);
      if (leftWing == null) {
        break missingId;
      }

      id = R.id.modeSwitcherGroup;
      LinearLayout modeSwitcherGroup = ViewBindings.findChildViewById(rootView, id);
      if (modeSwitcherGroup == null) {
        break missingId;
      }

      id = R.id.navCollect;
      LinearLayout navCollect = ViewBindings.findChildViewById(rootView, id);
      if (navCollect == null) {
        break missingId;
      }

      id = R.id.navFreeRewards;
      LinearLayout navFreeRewards = ViewBindings.findChildViewById(rootView, id);
      if (navFreeRewards == null) {
        break missingId;
      }

      id = R.id.navMissions;
      LinearLayout navMissions = ViewBindings.findChildViewById(rootView, id);
      if (navMissions == null) {
        break missingId;
      }

      id = R.id.navShop;
      LinearLayout navShop = ViewBindings.findChildViewById(rootView, id);
      if (navShop == null) {
        break missingId;
      }

      id = R.id.navSpinWheel;
      LinearLayout navSpinWheel = ViewBindings.findChildViewById(rootView, id);
      if (navSpinWheel == null) {
        break missingId;
      }

      id = R.id.profileArea;
      LinearLayout profileArea = ViewBindings.findChildViewById(rootView, id);
      if (profileArea == null) {
        break missingId;
      }

      id = R.id.progressLobbyXp;
      ProgressBar progressLobbyXp = ViewBindings.findChildViewById(rootView, id);
      if (progressLobbyXp == null) {
        break missingId;
      }

      id = R.id.rightWing;
      FrameLayout rightWing = ViewBindings.findChildViewById(rootView, id);
      if (rightWing == null) {
        break missingId;
      }

      id = R.id.tabClassic;
      TextView tabClassic = ViewBindings.findChildViewById(rootView, id);
      if (tabClassic == null) {
        break missingId;
      }

      id = R.id.tabKidnap;
      TextView tabKidnap = ViewBindings.findChildViewById(rootView, id);
      if (tabKidnap == null) {
        break missingId;
      }

      id = R.id.tabMurder;
      TextView tabMurder = ViewBindings.findChildViewById(rootView, id);
      if (tabMurder == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.topGoldLine;
      View topGoldLine = ViewBindings.findChildViewById(rootView, id);
      if (topGoldLine == null) {
        break missingId;
      }

      id = R.id.topRightGroup;
      LinearLayout topRightGroup = ViewBindings.findChildViewById(rootView, id);
      if (topRightGroup == null) {
        break missingId;
      }

      id = R.id.tvCoins;
      TextView tvCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvCoins == null) {
        break missingId;
      }

      id = R.id.tvCollectLabel;
      TextView tvCollectLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectLabel == null) {
        break missingId;
      }

      id = R.id.tvFreeRewardsLabel;
      TextView tvFreeRewardsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeRewardsLabel == null) {
        break missingId;
      }

      id = R.id.tvGems;
      TextView tvGems = ViewBindings.findChildViewById(rootView, id);
      if (tvGems == null) {
        break missingId;
      }

      id = R.id.tvPlayerLevel;
      TextView tvPlayerLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerLevel == null) {
        break missingId;
      }

      id = R.id.tvPlayerName;
      TextView tvPlayerName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerName == null) {
        break missingId;
      }

      id = R.id.tvSpinLabel;
      TextView tvSpinLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinLabel == null) {
        break missingId;
      }

      id = R.id.vCollectDot;
      View vCollectDot = ViewBindings.findChildViewById(rootView, id);
      if (vCollectDot == null) {
        break missingId;
      }

      id = R.id.vFreeRewardsDot;
      View vFreeRewardsDot = ViewBindings.findChildViewById(rootView, id);
      if (vFreeRewardsDot == null) {
        break missingId;
      }

      id = R.id.vSpinDot;
      View vSpinDot = ViewBindings.findChildViewById(rootView, id);
      if (vSpinDot == null) {
        break missingId;
      }

      // The last lookup. Reaching the return below means all the earlier ones found a view.
      id = R.id.vpArenas;
      ViewPager2 vpArenas = ViewBindings.findChildViewById(rootView, id);
      if (vpArenas == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A root that is not a ConstraintLayout
      // therefore fails with ClassCastException, and only when all the children exist.
      return new ActivityLobbyBinding((ConstraintLayout) rootView, bottomDock, btnAddCoins,
          btnAddGems, btnRules, btnSettings, ivCurtainLeft, ivCurtainRight, ivMarriageTitle,
          ivProfileAvatar, leftWing, modeSwitcherGroup, navCollect, navFreeRewards, navMissions,
          navShop, navSpinWheel, profileArea, progressLobbyXp, rightWing, tabClassic, tabKidnap,
          tabMurder, topBar, topGoldLine, topRightGroup, tvCoins, tvCollectLabel, tvFreeRewardsLabel,
          tvGems, tvPlayerLevel, tvPlayerName, tvSpinLabel, vCollectDot, vFreeRewardsDot, vSpinDot,
          vpArenas);
    }
    // Turns the numeric id into its full resource name, so the error says which view the layout
    // lacks rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null. This keeps bind's NonNull contract, so callers never see a
    // partly bound screen.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
