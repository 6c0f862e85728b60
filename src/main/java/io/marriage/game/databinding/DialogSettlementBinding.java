/*
 * Binds the round settlement dialog: the winner's avatar and name, a LinearLayout meant to hold
 * settlement rows, and buttons to go to the next round or leave the table. Both inflate overloads
 * end in bind, which resolves the five children in order and constructs the binding only when all
 * are present. Otherwise bind throws a NullPointerException naming the first missing ID.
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

import com.google.android.material.button.MaterialButton;

import io.marriage.game.R;

public final class DialogSettlementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnLeaveTable;

  @NonNull
  public final MaterialButton btnNextRound;

  @NonNull
  public final ImageView ivWinnerAvatar;

  /**
   * The binding holds this container only; nothing here adds or clears rows in it.
   */
  @NonNull
  public final LinearLayout llSettlementRows;

  @NonNull
  public final TextView tvWinnerName;

  /**
   * Private, so callers obtain instances through inflate or bind, which guarantee every argument
   * is non-null.
   */
  private DialogSettlementBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnLeaveTable, @NonNull MaterialButton btnNextRound,
      @NonNull ImageView ivWinnerAvatar, @NonNull LinearLayout llSettlementRows,
      @NonNull TextView tvWinnerName) {
    this.rootView = rootView;
    this.btnLeaveTable = btnLeaveTable;
    this.btnNextRound = btnNextRound;
    this.ivWinnerAvatar = ivWinnerAvatar;
    this.llSettlementRows = llSettlementRows;
    this.tvWinnerName = tvWinnerName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettlementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated without attaching, then added by hand when attachToParent is true; a null
   * parent with attachToParent true fails at addView.
   */
  @NonNull
  public static DialogSettlementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_settlement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Search order is btnLeaveTable, btnNextRound, ivWinnerAvatar, llSettlementRows, tvWinnerName.
   * If both ivWinnerAvatar and tvWinnerName are missing, the search stops at ivWinnerAvatar and
   * only that ID is reported.
   */
  @NonNull
  public static DialogSettlementBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.btnLeaveTable;
      MaterialButton btnLeaveTable = ViewBindings.findChildViewById(rootView, id);
      if (btnLeaveTable == null) {
        break missingId;
      }

      id = R.id.btnNextRound;
      MaterialButton btnNextRound = ViewBindings.findChildViewById(rootView, id);
      if (btnNextRound == null) {
        break missingId;
      }

      id = R.id.ivWinnerAvatar;
      ImageView ivWinnerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivWinnerAvatar == null) {
        break missingId;
      }

      id = R.id.llSettlementRows;
      LinearLayout llSettlementRows = ViewBindings.findChildViewById(rootView, id);
      if (llSettlementRows == null) {
        break missingId;
      }

      id = R.id.tvWinnerName;
      TextView tvWinnerName = ViewBindings.findChildViewById(rootView, id);
      if (tvWinnerName == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here, so a root of another type throws ClassCastException
      // even after every child was found.
      return new DialogSettlementBinding((FrameLayout) rootView, btnLeaveTable, btnNextRound,
          ivWinnerAvatar, llSettlementRows, tvWinnerName);
    }
    // Only a break reaches this point; the resource name makes the message readable instead of a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
