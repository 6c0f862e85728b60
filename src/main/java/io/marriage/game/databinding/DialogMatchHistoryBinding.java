/*
 * Gives typed access to the match history dialog's close button and the container for its history
 * rows. inflate builds the tree from dialog_match_history and passes it to bind. bind requires
 * both children by id, close button first, and throws a NullPointerException naming the first one
 * missing.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

public final class DialogMatchHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnCloseMatchHistory;

  /**
   * Only the container is bound; nothing here adds rows, so it holds whatever children the layout
   * declares until the caller adds more.
   */
  @NonNull
  public final LinearLayout llMatchHistoryRows;

  private DialogMatchHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnCloseMatchHistory, @NonNull LinearLayout llMatchHistoryRows) {
    this.rootView = rootView;
    this.btnCloseMatchHistory = btnCloseMatchHistory;
    this.llMatchHistoryRows = llMatchHistoryRows;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMatchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMatchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_match_history, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMatchHistoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnCloseMatchHistory;
      ImageView btnCloseMatchHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMatchHistory == null) {
        break missingId;
      }

      id = R.id.llMatchHistoryRows;
      LinearLayout llMatchHistoryRows = ViewBindings.findChildViewById(rootView, id);
      if (llMatchHistoryRows == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws ClassCastException.
      return new DialogMatchHistoryBinding((FrameLayout) rootView, btnCloseMatchHistory,
          llMatchHistoryRows);
    }
    // For example, if both children are missing, only btnCloseMatchHistory is reported, because
    // the search stops at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
