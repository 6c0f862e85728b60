/*
 * Holds typed references to the close icon and confirm button of the rules dialog layout, whose
 * root is a FrameLayout. Both inflate overloads end in bind, which looks each child up by ID and
 * either builds the binding or throws, naming the first view it could not find.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.marriage.game.R;

public final class DialogRulesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnCloseRules;

  @NonNull
  public final MaterialButton btnGotIt;

  /**
   * Private, so an instance comes only from bind, after every view has been found non-null.
   */
  private DialogRulesBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnCloseRules,
      @NonNull MaterialButton btnGotIt) {
    this.rootView = rootView;
    this.btnCloseRules = btnCloseRules;
    this.btnGotIt = btnGotIt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the parent only supplies layout parameters; when
   * attachToParent is true the root is added afterwards, so parent must then be non-null.
   */
  @NonNull
  public static DialogRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order: if btnCloseRules is absent, btnGotIt is never searched and the
   * error names btnCloseRules. The root must be a FrameLayout or the cast throws
   * ClassCastException.
   */
  @NonNull
  public static DialogRulesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.btnCloseRules;
      ImageView btnCloseRules = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseRules == null) {
        break missingId;
      }

      id = R.id.btnGotIt;
      MaterialButton btnGotIt = ViewBindings.findChildViewById(rootView, id);
      if (btnGotIt == null) {
        break missingId;
      }

      return new DialogRulesBinding((FrameLayout) rootView, btnCloseRules, btnGotIt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
