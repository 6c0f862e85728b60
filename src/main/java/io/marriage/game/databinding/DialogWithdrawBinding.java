/*
 * Gives typed access to the views of the dialog_withdraw layout, so callers can skip repeated ID
 * lookups. Either inflate overload builds the view tree and hands its root to bind. bind resolves
 * nine descendant views by ID and passes them, with the root, to the private constructor; it can
 * also be called on a tree inflated some other way. All fields are final and set once, so an
 * instance stays tied to the one tree it was bound to. If any listed ID is absent, bind throws
 * rather than returning a partly filled object.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

public final class DialogWithdrawBinding implements ViewBinding {
  /**
   * Top of the bound tree, handed out by getRoot. bind casts the received view to FrameLayout, so
   * the layout's root element has to be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnCloseWithdraw;

  @NonNull
  public final TextView btnRefreshWithdraws;

  @NonNull
  public final TextView btnSubmitWithdraw;

  @NonNull
  public final TextView chipMethodBank;

  @NonNull
  public final TextView chipMethodUpi;

  @NonNull
  public final EditText etWithdrawAmount;

  @NonNull
  public final EditText etWithdrawDetails;

  @NonNull
  public final LinearLayout llWithdrawRequests;

  @NonNull
  public final TextView tvWithdrawRate;

  /**
   * Private, so instances come only from bind, after every view it receives has passed a null
   * check.
   */
  private DialogWithdrawBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnCloseWithdraw,
      @NonNull TextView btnRefreshWithdraws, @NonNull TextView btnSubmitWithdraw,
      @NonNull TextView chipMethodBank, @NonNull TextView chipMethodUpi,
      @NonNull EditText etWithdrawAmount, @NonNull EditText etWithdrawDetails,
      @NonNull LinearLayout llWithdrawRequests, @NonNull TextView tvWithdrawRate) {
    this.rootView = rootView;
    this.btnCloseWithdraw = btnCloseWithdraw;
    this.btnRefreshWithdraws = btnRefreshWithdraws;
    this.btnSubmitWithdraw = btnSubmitWithdraw;
    this.chipMethodBank = chipMethodBank;
    this.chipMethodUpi = chipMethodUpi;
    this.etWithdrawAmount = etWithdrawAmount;
    this.etWithdrawDetails = etWithdrawDetails;
    this.llWithdrawRequests = llWithdrawRequests;
    this.tvWithdrawRate = tvWithdrawRate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent only supplies layout parameters for the
    // root. The addView below does the attaching, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_withdraw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWithdrawBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order, so if several IDs are missing, the exception names the
      // earliest one in this sequence.
      id = R.id.btnCloseWithdraw;
      ImageView btnCloseWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseWithdraw == null) {
        break missingId;
      }

      id = R.id.btnRefreshWithdraws;
      TextView btnRefreshWithdraws = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshWithdraws == null) {
        break missingId;
      }

      id = R.id.btnSubmitWithdraw;
      TextView btnSubmitWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitWithdraw == null) {
        break missingId;
      }

      id = R.id.chipMethodBank;
      TextView chipMethodBank = ViewBindings.findChildViewById(rootView, id);
      if (chipMethodBank == null) {
        break missingId;
      }

      id = R.id.chipMethodUpi;
      TextView chipMethodUpi = ViewBindings.findChildViewById(rootView, id);
      if (chipMethodUpi == null) {
        break missingId;
      }

      id = R.id.etWithdrawAmount;
      EditText etWithdrawAmount = ViewBindings.findChildViewById(rootView, id);
      if (etWithdrawAmount == null) {
        break missingId;
      }

      id = R.id.etWithdrawDetails;
      EditText etWithdrawDetails = ViewBindings.findChildViewById(rootView, id);
      if (etWithdrawDetails == null) {
        break missingId;
      }

      id = R.id.llWithdrawRequests;
      LinearLayout llWithdrawRequests = ViewBindings.findChildViewById(rootView, id);
      if (llWithdrawRequests == null) {
        break missingId;
      }

      id = R.id.tvWithdrawRate;
      TextView tvWithdrawRate = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawRate == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; a root that is not a FrameLayout makes this
      // cast throw ClassCastException.
      return new DialogWithdrawBinding((FrameLayout) rootView, btnCloseWithdraw,
          btnRefreshWithdraws, btnSubmitWithdraw, chipMethodBank, chipMethodUpi, etWithdrawAmount,
          etWithdrawDetails, llWithdrawRequests, tvWithdrawRate);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message names
    // the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
