/*
 * Gives typed access to the views of the game screen layout so callers need not look each one up
 * by id. The inflate methods build the layout from R.layout.activity_game, optionally add it to a
 * parent, then hand the root to bind. bind searches the root's subtree for each required id in a
 * fixed order and stops at the first one that is absent, throwing an exception that names it. When
 * all are found it builds an instance whose fields never change, and it wraps the four opponent
 * seats in their own nested bindings.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

/**
 * Instances come only from bind, through the private constructor, so every public field was
 * checked to be non-null when the object was made.
 */
public final class ActivityGameBinding implements ViewBinding {
  /**
   * The inflated layout root that getRoot returns; bind casts the same view into gameRoot, so both
   * fields hold one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionHudBar;

  /**
   * The fields named btn are typed as FrameLayout, ImageView or LinearLayout, not Button; each
   * field's type is what bind casts the found view to.
   */
  @NonNull
  public final FrameLayout btnArrange;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final FrameLayout btnDeclare;

  @NonNull
  public final FrameLayout btnHistoryLog;

  @NonNull
  public final LinearLayout btnPeekMaal;

  @NonNull
  public final FrameLayout btnRules;

  @NonNull
  public final FrameLayout btnSettings;

  @NonNull
  public final FrameLayout btnShowSeq;

  @NonNull
  public final LinearLayout centerTableArea;

  @NonNull
  public final FrameLayout discardContainer;

  @NonNull
  public final FrameLayout dropZoneContainer;

  @NonNull
  public final TextView dropZoneThrow;

  @NonNull
  public final LinearLayout gameCurrencyPills;

  /**
   * Not found by id: bind casts the root view itself into this field, so it is the same object as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout gameRoot;

  @NonNull
  public final LinearLayout historyDrawer;

  @NonNull
  public final ImageView ivBgPattern;

  @NonNull
  public final ImageView ivDiscardArrow;

  @NonNull
  public final ImageView ivDiscardEmpty;

  @NonNull
  public final ImageView ivDiscardGlow;

  @NonNull
  public final ImageView ivDiscardTopCard;

  @NonNull
  public final ImageView ivDropZoneDashed;

  @NonNull
  public final ImageView ivGameTable;

  @NonNull
  public final ImageView ivHistoryLogIcon;

  @NonNull
  public final ImageView ivMaalCardFace;

  @NonNull
  public final ImageView ivStockDeck;

  @NonNull
  public final LinearLayout llHistoryEntries;

  @NonNull
  public final LinearLayout llPlayerHand;

  /**
   * Typed as a HorizontalScrollView; llPlayerHand is a separate view with its own id and its own
   * lookup.
   */
  @NonNull
  public final HorizontalScrollView llPlayerHandContainer;

  @NonNull
  public final LinearLayout maalContainer;

  /**
   * The four seat fields are nested bindings, not raw views; reach a seat's child views through
   * them.
   */
  @NonNull
  public final ViewOpponentSeatBinding seatBot1;

  @NonNull
  public final ViewOpponentSeatBinding seatBot2;

  @NonNull
  public final ViewOpponentSeatBinding seatBot3;

  @NonNull
  public final ViewOpponentSeatBinding seatBot4;

  @NonNull
  public final FrameLayout stockContainer;

  @NonNull
  public final LinearLayout topRightControls;

  @NonNull
  public final TextView tvGameCoins;

  @NonNull
  public final TextView tvGameGems;

  @NonNull
  public final TextView tvPeekCost;

  @NonNull
  public final TextView tvSeqCounter;

  @NonNull
  public final TextView tvStockCount;

  @NonNull
  public final TextView tvTurnStatus;

  /**
   * Private so that bind is the only way in; no check happens here, so the NonNull annotations
   * hold only because bind rejects nulls first.
   */
  private ActivityGameBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout actionHudBar,
      @NonNull FrameLayout btnArrange, @NonNull ImageView btnBack, @NonNull FrameLayout btnDeclare,
      @NonNull FrameLayout btnHistoryLog, @NonNull LinearLayout btnPeekMaal,
      @NonNull FrameLayout btnRules, @NonNull FrameLayout btnSettings,
      @NonNull FrameLayout btnShowSeq, @NonNull LinearLayout centerTableArea,
      @NonNull FrameLayout discardContainer, @NonNull FrameLayout dropZoneContainer,
      @NonNull TextView dropZoneThrow, @NonNull LinearLayout gameCurrencyPills,
      @NonNull ConstraintLayout gameRoot, @NonNull LinearLayout historyDrawer,
      @NonNull ImageView ivBgPattern, @NonNull ImageView ivDiscardArrow,
      @NonNull ImageView ivDiscardEmpty, @NonNull ImageView ivDiscardGlow,
      @NonNull ImageView ivDiscardTopCard, @NonNull ImageView ivDropZoneDashed,
      @NonNull ImageView ivGameTable, @NonNull ImageView ivHistoryLogIcon,
      @NonNull ImageView ivMaalCardFace, @NonNull ImageView ivStockDeck,
      @NonNull LinearLayout llHistoryEntries, @NonNull LinearLayout llPlayerHand,
      @NonNull HorizontalScrollView llPlayerHandContainer, @NonNull LinearLayout maalContainer,
      @NonNull ViewOpponentSeatBinding seatBot1, @NonNull ViewOpponentSeatBinding seatBot2,
      @NonNull ViewOpponentSeatBinding seatBot3, @NonNull ViewOpponentSeatBinding seatBot4,
      @NonNull FrameLayout stockContainer, @NonNull LinearLayout topRightControls,
      @NonNull TextView tvGameCoins, @NonNull TextView tvGameGems, @NonNull TextView tvPeekCost,
      @NonNull TextView tvSeqCounter, @NonNull TextView tvStockCount,
      @NonNull TextView tvTurnStatus) {
    // Arguments are stored as given; no view is searched for, copied or changed here.
    this.rootView = rootView;
    this.actionHudBar = actionHudBar;
    this.btnArrange = btnArrange;
    this.btnBack = btnBack;
    this.btnDeclare = btnDeclare;
    this.btnHistoryLog = btnHistoryLog;
    this.btnPeekMaal = btnPeekMaal;
    this.btnRules = btnRules;
    this.btnSettings = btnSettings;
    this.btnShowSeq = btnShowSeq;
    this.centerTableArea = centerTableArea;
    this.discardContainer = discardContainer;
    this.dropZoneContainer = dropZoneContainer;
    this.dropZoneThrow = dropZoneThrow;
    this.gameCurrencyPills = gameCurrencyPills;
    this.gameRoot = gameRoot;
    this.historyDrawer = historyDrawer;
    this.ivBgPattern = ivBgPattern;
    this.ivDiscardArrow = ivDiscardArrow;
    this.ivDiscardEmpty = ivDiscardEmpty;
    this.ivDiscardGlow = ivDiscardGlow;
    this.ivDiscardTopCard = ivDiscardTopCard;
    this.ivDropZoneDashed = ivDropZoneDashed;
    this.ivGameTable = ivGameTable;
    this.ivHistoryLogIcon = ivHistoryLogIcon;
    this.ivMaalCardFace = ivMaalCardFace;
    this.ivStockDeck = ivStockDeck;
    this.llHistoryEntries = llHistoryEntries;
    this.llPlayerHand = llPlayerHand;
    this.llPlayerHandContainer = llPlayerHandContainer;
    this.maalContainer = maalContainer;
    this.seatBot1 = seatBot1;
    this.seatBot2 = seatBot2;
    this.seatBot3 = seatBot3;
    this.seatBot4 = seatBot4;
    this.stockContainer = stockContainer;
    this.topRightControls = topRightControls;
    this.tvGameCoins = tvGameCoins;
    this.tvGameGems = tvGameGems;
    this.tvPeekCost = tvPeekCost;
    this.tvSeqCounter = tvSeqCounter;
    this.tvStockCount = tvStockCount;
    this.tvTurnStatus = tvTurnStatus;
  }

  /**
   * Satisfies the ViewBinding contract by returning the root kept since bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, so the layout root gets no layout params from a
   * parent and stays detached until the caller places it.
   */
  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root rather than the parent;
    // when a parent is given it still supplies layout params.
    View root = inflater.inflate(R.layout.activity_game, parent, false);
    // Attaching is done by hand after inflating; passing true with a null parent makes addView
    // throw a NullPointerException, so a parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is then bound exactly as a caller-supplied view would be, with the same checks.
    return bind(root);
  }

  /**
   * Expects a ConstraintLayout root whose subtree holds every id looked up below; a root of any
   * other type fails with a ClassCastException when gameRoot is cast.
   */
  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // A labeled block is used because the return at its end is its only normal way out; any break
    // lands after the block, where id still holds the id that failed.
    missingId: {
      // id is assigned before each lookup so that it names the current view if the lookup comes
      // back empty.
      id = R.id.actionHudBar;
      // findChildViewById searches the root's children and their subtrees, not the root itself; a
      // view found with the id but of another type fails with a ClassCastException at this
      // assignment rather than taking the missing-id path.
      LinearLayout actionHudBar = ViewBindings.findChildViewById(rootView, id);
      if (actionHudBar == null) {
        break missingId;
      }

      id = R.id.btnArrange;
      FrameLayout btnArrange = ViewBindings.findChildViewById(rootView, id);
      if (btnArrange == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDeclare;
      FrameLayout btnDeclare = ViewBindings.findChildViewById(rootView, id);
      if (btnDeclare == null) {
        break missingId;
      }

      id = R.id.btnHistoryLog;
      FrameLayout btnHistoryLog = ViewBindings.findChildViewById(rootView, id);
      if (btnHistoryLog == null) {
        break missingId;
      }

      id = R.id.btnPeekMaal;
      LinearLayout btnPeekMaal = ViewBindings.findChildViewById(rootView, id);
      if (btnPeekMaal == null) {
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

      id = R.id.btnShowSeq;
      FrameLayout btnShowSeq = ViewBindings.findChildViewById(rootView, id);
      if (btnShowSeq == null) {
        break missingId;
      }

      id = R.id.centerTableArea;
      LinearLayout centerTableArea = ViewBindings.findChildViewById(rootView, id);
      if (centerTableArea == null) {
        break missingId;
      }

      id = R.id.discardContainer;
      FrameLayout discardContainer = ViewBindings.findChildViewById(rootView, id);
      if (discardContainer == null) {
        break missingId;
      }

      id = R.id.dropZoneContainer;
      FrameLayout dropZoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (dropZoneContainer == null) {
        break missingId;
      }

      id = R.id.dropZoneThrow;
      TextView dropZoneThrow = ViewBindings.findChildViewById(rootView, id);
      if (dropZoneThrow == null) {
        break missingId;
      }

      id = R.id.gameCurrencyPills;
      LinearLayout gameCurrencyPills = ViewBindings.findChildViewById(rootView, id);
      if (gameCurrencyPills == null) {
        break missingId;
      }

      // No lookup or null check is needed because the root is already known to be non-null; id
      // keeps the previous value, gameCurrencyPills, which is harmless because nothing can break
      // out at this step.
      ConstraintLayout gameRoot = (ConstraintLayout) rootView;

      id = R.id.historyDrawer;
      LinearLayout historyDrawer = ViewBindings.findChildViewById(rootView, id);
      if (historyDrawer == null) {
        break missingId;
      }

      id = R.id.ivBgPattern;
      ImageView ivBgPattern = ViewBindings.findChildViewById(rootView, id);
      if (ivBgPattern == null) {
        break missingId;
      }

      id = R.id.ivDiscardArrow;
      ImageView ivDiscardArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDiscardArrow == null) {
        break missingId;
      }

      id = R.id.ivDiscardEmpty;
      ImageView ivDiscardEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivDiscardEmpty == null) {
        break missingId;
      }

      id = R.id.ivDiscardGlow;
      ImageView ivDiscardGlow = ViewBindings.findChildViewById(rootView, id);
      if (ivDiscardGlow == null) {
        break missingId;
      }

      id = R.id.ivDiscardTopCard;
      ImageView ivDiscardTopCard = ViewBindings.findChildViewById(rootView, id);
      if (ivDiscardTopCard == null) {
        break missingId;
      }

      id = R.id.ivDropZoneDashed;
      ImageView ivDropZoneDashed = ViewBindings.findChildViewById(rootView, id);
      if (ivDropZoneDashed == null) {
        break missingId;
      }

      id = R.id.ivGameTable;
      ImageView ivGameTable = ViewBindings.findChildViewById(rootView, id);
      if (ivGameTable == null) {
        break missingId;
      }

      id = R.id.ivHistoryLogIcon;
      ImageView ivHistoryLogIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHistoryLogIcon == null) {
        break missingId;
      }

      id = R.id.ivMaalCardFace;
      ImageView ivMaalCardFace = ViewBindings.findChildViewById(rootView, id);
      if (ivMaalCardFace == null) {
        break missingId;
      }

      id = R.id.ivStockDeck;
      ImageView ivStockDeck = ViewBindings.findChildViewById(rootView, id);
      if (ivStockDeck == null) {
        break missingId;
      }

      id = R.id.llHistoryEntries;
      LinearLayout llHistoryEntries = ViewBindings.findChildViewById(rootView, id);
      if (llHistoryEntries == null) {
        break missingId;
      }

      id = R.id.llPlayerHand;
      LinearLayout llPlayerHand = ViewBindings.findChildViewById(rootView, id);
      if (llPlayerHand == null) {
        break missingId;
      }

      id = R.id.llPlayerHandContainer;
      HorizontalScrollView llPlayerHandContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPlayerHandContainer == null) {
        break missingId;
      }

      id = R.id.maalContainer;
      LinearLayout maalContainer = ViewBindings.findChildViewById(rootView, id);
      if (maalContainer == null) {
        break missingId;
      }

      // Only the seat's presence and View type are checked here; its children are resolved by the
      // nested binding's bind.
      id = R.id.seatBot1;
      View seatBot1 = ViewBindings.findChildViewById(rootView, id);
      if (seatBot1 == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, so it never receives null; anything it
      // throws propagates out of this method rather than going through the missing-id report
      // below.
      ViewOpponentSeatBinding binding_seatBot1 = ViewOpponentSeatBinding.bind(seatBot1);

      id = R.id.seatBot2;
      View seatBot2 = ViewBindings.findChildViewById(rootView, id);
      if (seatBot2 == null) {
        break missingId;
      }
      // Same pattern as seatBot1: look up, check for null, then wrap the seat view in its own
      // binding.
      ViewOpponentSeatBinding binding_seatBot2 = ViewOpponentSeatBinding.bind(seatBot2);

      id = R.id.seatBot3;
      View seatBot3 = ViewBindings.findChildViewById(rootView, id);
      if (seatBot3 == null) {
        break missingId;
      }
      ViewOpponentSeatBinding binding_seatBot3 = ViewOpponentSeatBinding.bind(seatBot3);

      id = R.id.seatBot4;
      View seatBot4 = ViewBindings.findChildViewById(rootView, id);
      if (seatBot4 == null) {
        break missingId;
      }
      ViewOpponentSeatBinding binding_seatBot4 = ViewOpponentSeatBinding.bind(seatBot4);

      // The remaining lookups follow the same pattern; their order only decides which id is
      // reported when more than one view is absent.
      id = R.id.stockContainer;
      FrameLayout stockContainer = ViewBindings.findChildViewById(rootView, id);
      if (stockContainer == null) {
        break missingId;
      }

      id = R.id.topRightControls;
      LinearLayout topRightControls = ViewBindings.findChildViewById(rootView, id);
      if (topRightControls == null) {
        break missingId;
      }

      id = R.id.tvGameCoins;
      TextView tvGameCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvGameCoins == null) {
        break missingId;
      }

      id = R.id.tvGameGems;
      TextView tvGameGems = ViewBindings.findChildViewById(rootView, id);
      if (tvGameGems == null) {
        break missingId;
      }

      id = R.id.tvPeekCost;
      TextView tvPeekCost = ViewBindings.findChildViewById(rootView, id);
      if (tvPeekCost == null) {
        break missingId;
      }

      id = R.id.tvSeqCounter;
      TextView tvSeqCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvSeqCounter == null) {
        break missingId;
      }

      id = R.id.tvStockCount;
      TextView tvStockCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStockCount == null) {
        break missingId;
      }

      id = R.id.tvTurnStatus;
      TextView tvTurnStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnStatus == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; rootView is cast again for the root
      // field, giving the same object as gameRoot.
      return new ActivityGameBinding((ConstraintLayout) rootView, actionHudBar, btnArrange, btnBack,
          btnDeclare, btnHistoryLog, btnPeekMaal, btnRules, btnSettings, btnShowSeq,
          centerTableArea, discardContainer, dropZoneContainer, dropZoneThrow, gameCurrencyPills,
          gameRoot, historyDrawer, ivBgPattern, ivDiscardArrow, ivDiscardEmpty, ivDiscardGlow,
          ivDiscardTopCard, ivDropZoneDashed, ivGameTable, ivHistoryLogIcon, ivMaalCardFace,
          ivStockDeck, llHistoryEntries, llPlayerHand, llPlayerHandContainer, maalContainer,
          binding_seatBot1, binding_seatBot2, binding_seatBot3, binding_seatBot4, stockContainer,
          topRightControls, tvGameCoins, tvGameGems, tvPeekCost, tvSeqCounter, tvStockCount,
          tvTurnStatus);
    }
    // getResourceName turns the numeric id into its "package:type/entry" form for a readable
    // message; an id unknown to these resources would instead raise Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if btnDeclare is absent, the lookups for actionHudBar, btnArrange and btnBack
    // succeed, id becomes R.id.btnDeclare, the null check breaks out, and this message ends with
    // btnDeclare's resource name; later views are never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
