/*
 * Binds the spin-wheel dialog, pairing the app's SpinWheelView with a spin button, a result label
 * and a close icon under a FrameLayout root. Both inflate overloads end in bind, which finds the
 * four children by ID in order and builds the binding only when all exist.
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

import com.google.android.material.button.MaterialButton;

import io.marriage.game.R;
import io.marriage.game.ui.lobby.SpinWheelView;

public final class DialogSpinWheelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnCloseWheel;

  @NonNull
  public final MaterialButton btnSpinNow;

  /**
   * The lookup result is assigned to a SpinWheelView variable, so the view with this ID must be
   * that class or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final SpinWheelView spinWheelView;

  @NonNull
  public final TextView tvWheelResult;

  /**
   * Private, so instances come only from bind after all four views are found.
   */
  private DialogSpinWheelBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnCloseWheel,
      @NonNull MaterialButton btnSpinNow, @NonNull SpinWheelView spinWheelView,
      @NonNull TextView tvWheelResult) {
    this.rootView = rootView;
    this.btnCloseWheel = btnCloseWheel;
    this.btnSpinNow = btnSpinNow;
    this.spinWheelView = spinWheelView;
    this.tvWheelResult = tvWheelResult;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpinWheelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the root is added to parent after inflation, so parent must then be
   * non-null.
   */
  @NonNull
  public static DialogSpinWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_spin_wheel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order of lookups is close icon, spin button, wheel, result label; the first one missing stops
   * the search and is the one reported.
   */
  @NonNull
  public static DialogSpinWheelBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.btnCloseWheel;
      ImageView btnCloseWheel = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseWheel == null) {
        break missingId;
      }

      id = R.id.btnSpinNow;
      MaterialButton btnSpinNow = ViewBindings.findChildViewById(rootView, id);
      if (btnSpinNow == null) {
        break missingId;
      }

      id = R.id.spinWheelView;
      SpinWheelView spinWheelView = ViewBindings.findChildViewById(rootView, id);
      if (spinWheelView == null) {
        break missingId;
      }

      id = R.id.tvWheelResult;
      TextView tvWheelResult = ViewBindings.findChildViewById(rootView, id);
      if (tvWheelResult == null) {
        break missingId;
      }

      return new DialogSpinWheelBinding((FrameLayout) rootView, btnCloseWheel, btnSpinNow,
          spinWheelView, tvWheelResult);
    }
    // Reached only by a break, where id still holds the ID of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
