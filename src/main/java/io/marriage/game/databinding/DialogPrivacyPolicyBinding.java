/*
 * Gives typed access to the privacy policy dialog's confirm control and the text view for policy
 * details. inflate builds the tree from dialog_privacy_policy and passes it to bind. bind requires
 * both by id, confirm control first, and throws a NullPointerException naming the first one
 * missing.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

public final class DialogPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A FrameLayout, not a button, so click handling attaches to the container.
   */
  @NonNull
  public final FrameLayout btnConfirmPrivacy;

  /**
   * Nothing here sets its text; it shows what the layout supplies until the caller changes it.
   */
  @NonNull
  public final TextView tvPolicyDetails;

  private DialogPrivacyPolicyBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout btnConfirmPrivacy, @NonNull TextView tvPolicyDetails) {
    this.rootView = rootView;
    this.btnConfirmPrivacy = btnConfirmPrivacy;
    this.tvPolicyDetails = tvPolicyDetails;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_privacy_policy, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnConfirmPrivacy;
      FrameLayout btnConfirmPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmPrivacy == null) {
        break missingId;
      }

      id = R.id.tvPolicyDetails;
      TextView tvPolicyDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicyDetails == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new DialogPrivacyPolicyBinding((FrameLayout) rootView, btnConfirmPrivacy,
          tvPolicyDetails);
    }
    // If tvPolicyDetails alone is missing, the confirm control has already been found and id names
    // tvPolicyDetails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
