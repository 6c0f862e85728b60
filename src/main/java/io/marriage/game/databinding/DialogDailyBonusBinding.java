/*
 * Gives typed access to the daily bonus dialog: a title image, three text views and a collect
 * control. inflate builds the tree from dialog_daily_bonus and passes it to bind. Unlike the other
 * controls, btnCollect is not looked up by id: bind takes the root itself as that control, then
 * requires the four children in order and throws a NullPointerException naming the first one
 * missing.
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

public final class DialogDailyBonusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same object as rootView, because bind assigns the root itself here and not a
   * child.
   */
  @NonNull
  public final FrameLayout btnCollect;

  @NonNull
  public final ImageView ivWelcomeTitle;

  @NonNull
  public final TextView tvBonusCoins;

  @NonNull
  public final TextView tvBonusGems;

  @NonNull
  public final TextView tvTapToCollect;

  private DialogDailyBonusBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnCollect,
      @NonNull ImageView ivWelcomeTitle, @NonNull TextView tvBonusCoins,
      @NonNull TextView tvBonusGems, @NonNull TextView tvTapToCollect) {
    this.rootView = rootView;
    this.btnCollect = btnCollect;
    this.ivWelcomeTitle = ivWelcomeTitle;
    this.tvBonusCoins = tvBonusCoins;
    this.tvBonusGems = tvBonusGems;
    this.tvTapToCollect = tvTapToCollect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDailyBonusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDailyBonusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_daily_bonus, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDailyBonusBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Makes no lookup and so cannot break out. A root that is not a FrameLayout throws
      // ClassCastException here, before any child is checked.
      FrameLayout btnCollect = (FrameLayout) rootView;

      // id gets its first value here, and every break comes after an assignment, so the name
      // lookup below always has an id to report.
      id = R.id.ivWelcomeTitle;
      ImageView ivWelcomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivWelcomeTitle == null) {
        break missingId;
      }

      id = R.id.tvBonusCoins;
      TextView tvBonusCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusCoins == null) {
        break missingId;
      }

      id = R.id.tvBonusGems;
      TextView tvBonusGems = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusGems == null) {
        break missingId;
      }

      id = R.id.tvTapToCollect;
      TextView tvTapToCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvTapToCollect == null) {
        break missingId;
      }

      // The root is passed twice, once as the root and once as btnCollect, so a click listener on
      // either one applies to the whole dialog.
      return new DialogDailyBonusBinding((FrameLayout) rootView, btnCollect, ivWelcomeTitle,
          tvBonusCoins, tvBonusGems, tvTapToCollect);
    }
    // For example, with tvBonusGems missing, id is R.id.tvBonusGems, and tvTapToCollect is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
