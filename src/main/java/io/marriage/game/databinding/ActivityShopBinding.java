/*
 * Gives typed, direct access to the views of the activity_shop layout. The inflate methods build
 * R.layout.activity_shop and pass its root to bind. Bind checks 22 child ids one by one, in field
 * order, and calls the private constructor only when none is missing. The first missing id ends
 * bind with a NullPointerException that names that id, so callers never receive a binding with
 * some views absent.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import io.marriage.game.R;

/**
 * Instances come only from bind, because the constructor is private. Each view reference is fixed
 * at construction and never reassigned.
 */
public final class ActivityShopBinding implements ViewBinding {
  /**
   * The root is reached only through getRoot; bind ensures it is a ConstraintLayout by casting it
   * before the constructor runs.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field and the ones after it are non-null because bind rejects a null result for each
   * before it constructs the binding.
   */
  @NonNull
  public final ImageView btnBackShop;

  @NonNull
  public final MaterialCardView btnQrRecharge;

  @NonNull
  public final TextView btnRefreshWallet;

  @NonNull
  public final MaterialCardView btnWithdraw;

  @NonNull
  public final MaterialCardView cardAdCollect;

  @NonNull
  public final MaterialCardView cardFreeCollect;

  @NonNull
  public final MaterialCardView cardMegaCombo;

  @NonNull
  public final MaterialCardView cardStarterPack;

  @NonNull
  public final ImageView ivMegaArt;

  @NonNull
  public final ImageView ivStarterArt;

  @NonNull
  public final ImageView ivStarterCurrency;

  @NonNull
  public final RecyclerView rvShopBundles;

  /**
   * This field is declared as a plain View, so any widget type carrying this id satisfies the
   * lookup; the other fields also require a specific class.
   */
  @NonNull
  public final View shopGoldLine;

  @NonNull
  public final LinearLayout shopTopBar;

  @NonNull
  public final TabLayout tabShopCategory;

  @NonNull
  public final TextView tvMegaCoins;

  @NonNull
  public final TextView tvMegaGems;

  @NonNull
  public final TextView tvMegaPrice;

  @NonNull
  public final TextView tvShopCoins;

  @NonNull
  public final TextView tvShopGems;

  @NonNull
  public final TextView tvStarterAmount;

  @NonNull
  public final TextView tvStarterPrice;

  /**
   * The arguments are stored without checks, in the same order bind passes them; many share a
   * type, so a swapped pair would compile and silently bind the wrong view.
   */
  private ActivityShopBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBackShop,
      @NonNull MaterialCardView btnQrRecharge, @NonNull TextView btnRefreshWallet,
      @NonNull MaterialCardView btnWithdraw, @NonNull MaterialCardView cardAdCollect,
      @NonNull MaterialCardView cardFreeCollect, @NonNull MaterialCardView cardMegaCombo,
      @NonNull MaterialCardView cardStarterPack, @NonNull ImageView ivMegaArt,
      @NonNull ImageView ivStarterArt, @NonNull ImageView ivStarterCurrency,
      @NonNull RecyclerView rvShopBundles, @NonNull View shopGoldLine,
      @NonNull LinearLayout shopTopBar, @NonNull TabLayout tabShopCategory,
      @NonNull TextView tvMegaCoins, @NonNull TextView tvMegaGems, @NonNull TextView tvMegaPrice,
      @NonNull TextView tvShopCoins, @NonNull TextView tvShopGems,
      @NonNull TextView tvStarterAmount, @NonNull TextView tvStarterPrice) {
    this.rootView = rootView;
    this.btnBackShop = btnBackShop;
    this.btnQrRecharge = btnQrRecharge;
    this.btnRefreshWallet = btnRefreshWallet;
    this.btnWithdraw = btnWithdraw;
    this.cardAdCollect = cardAdCollect;
    this.cardFreeCollect = cardFreeCollect;
    this.cardMegaCombo = cardMegaCombo;
    this.cardStarterPack = cardStarterPack;
    this.ivMegaArt = ivMegaArt;
    this.ivStarterArt = ivStarterArt;
    this.ivStarterCurrency = ivStarterCurrency;
    this.rvShopBundles = rvShopBundles;
    this.shopGoldLine = shopGoldLine;
    this.shopTopBar = shopTopBar;
    this.tabShopCategory = tabShopCategory;
    this.tvMegaCoins = tvMegaCoins;
    this.tvMegaGems = tvMegaGems;
    this.tvMegaPrice = tvMegaPrice;
    this.tvShopCoins = tvShopCoins;
    this.tvShopGems = tvShopGems;
    this.tvStarterAmount = tvStarterAmount;
    this.tvStarterPrice = tvStarterPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that bind was given, which is the layout root after either inflate
    // overload.
    return rootView;
  }

  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the caller to place getRoot in a window or
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent throws from parent.addView, so a parent is required
   * whenever attaching is requested.
   */
  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false always returns the layout root rather than parent, which is the view
    // bind must search; parent is still used for layout params.
    View root = inflater.inflate(R.layout.activity_shop, parent, false);
    // The view is added to parent before bind runs, so a failed lookup leaves an attached root
    // behind the thrown exception.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a ConstraintLayout holding all 22 ids, whether it came from
   * inflate or was obtained some other way.
   */
  @NonNull
  public static ActivityShopBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // Because id is assigned before each search, the break carries out the failing id; with
    // several ids absent, only the first in this order, starting at btnBackShop, is reported.
    missingId: {
      id = R.id.btnBackShop;
      ImageView btnBackShop = ViewBindings.findChildViewById(rootView, id);
      if (btnBackShop == null) {
        break missingId;
      }

      id = R.id.btnQrRecharge;
      MaterialCardView btnQrRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnQrRecharge == null) {
        break missingId;
      }

      id = R.id.btnRefreshWallet;
      TextView btnRefreshWallet = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshWallet == null) {
        break missingId;
      }

      id = R.id.btnWithdraw;
      MaterialCardView btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.cardAdCollect;
      MaterialCardView cardAdCollect = ViewBindings.findChildViewById(rootView, id);
      if (cardAdCollect == null) {
        break missingId;
      }

      id = R.id.cardFreeCollect;
      MaterialCardView cardFreeCollect = ViewBindings.findChildViewById(rootView, id);
      if (cardFreeCollect == null) {
        break missingId;
      }

      id = R.id.cardMegaCombo;
      MaterialCardView cardMegaCombo = ViewBindings.findChildViewById(rootView, id);
      if (cardMegaCombo == null) {
        break missingId;
      }

      id = R.id.cardStarterPack;
      MaterialCardView cardStarterPack = ViewBindings.findChildViewById(rootView, id);
      if (cardStarterPack == null) {
        break missingId;
      }

      id = R.id.ivMegaArt;
      ImageView ivMegaArt = ViewBindings.findChildViewById(rootView, id);
      if (ivMegaArt == null) {
        break missingId;
      }

      id = R.id.ivStarterArt;
      ImageView ivStarterArt = ViewBindings.findChildViewById(rootView, id);
      if (ivStarterArt == null) {
        break missingId;
      }

      id = R.id.ivStarterCurrency;
      ImageView ivStarterCurrency = ViewBindings.findChildViewById(rootView, id);
      if (ivStarterCurrency == null) {
        break missingId;
      }

      id = R.id.rvShopBundles;
      // The assignment casts to RecyclerView; a different view type under this id throws a
      // ClassCastException here rather than being reported as missing.
      RecyclerView rvShopBundles = ViewBindings.findChildViewById(rootView, id);
      if (rvShopBundles == null) {
        break missingId;
      }

      id = R.id.shopGoldLine;
      View shopGoldLine = ViewBindings.findChildViewById(rootView, id);
      if (shopGoldLine == null) {
        break missingId;
      }

      id = R.id.shopTopBar;
      LinearLayout shopTopBar = ViewBindings.findChildViewById(rootView, id);
      if (shopTopBar == null) {
        break missingId;
      }

      id = R.id.tabShopCategory;
      TabLayout tabShopCategory = ViewBindings.findChildViewById(rootView, id);
      if (tabShopCategory == null) {
        break missingId;
      }

      id = R.id.tvMegaCoins;
      TextView tvMegaCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvMegaCoins == null) {
        break missingId;
      }

      id = R.id.tvMegaGems;
      TextView tvMegaGems = ViewBindings.findChildViewById(rootView, id);
      if (tvMegaGems == null) {
        break missingId;
      }

      id = R.id.tvMegaPrice;
      TextView tvMegaPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMegaPrice == null) {
        break missingId;
      }

      id = R.id.tvShopCoins;
      TextView tvShopCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvShopCoins == null) {
        break missingId;
      }

      id = R.id.tvShopGems;
      TextView tvShopGems = ViewBindings.findChildViewById(rootView, id);
      if (tvShopGems == null) {
        break missingId;
      }

      id = R.id.tvStarterAmount;
      TextView tvStarterAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvStarterAmount == null) {
        break missingId;
      }

      // Passing this final check means every required child is present.
      id = R.id.tvStarterPrice;
      TextView tvStarterPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvStarterPrice == null) {
        break missingId;
      }

      // The root cast is the last step that can fail; a tree with all ids but a different root
      // class gets past every lookup and throws here.
      return new ActivityShopBinding((ConstraintLayout) rootView, btnBackShop, btnQrRecharge,
          btnRefreshWallet, btnWithdraw, cardAdCollect, cardFreeCollect, cardMegaCombo,
          cardStarterPack, ivMegaArt, ivStarterArt, ivStarterCurrency, rvShopBundles, shopGoldLine,
          shopTopBar, tabShopCategory, tvMegaCoins, tvMegaGems, tvMegaPrice, tvShopCoins,
          tvShopGems, tvStarterAmount, tvStarterPrice);
    }
    // This line is reached only by a break. The name comes back in package:type/entry form, for
    // example io.marriage.game:id/btnBackShop if the first check failed.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception, not a null return, is how bind reports the failure, so a caller that gets a
    // binding can use every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
