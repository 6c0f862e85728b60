/*
 * Gives typed access to the avatar selector dialog's close button, done button and avatar list.
 * inflate builds the tree from dialog_avatar_selector and delegates to bind. bind looks up the
 * three children by id in declaration order and throws a NullPointerException naming the first one
 * it cannot find.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.marriage.game.R;

public final class DialogAvatarSelectorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnCloseAvatar;

  @NonNull
  public final MaterialButton btnDoneAvatar;

  @NonNull
  public final RecyclerView rvAvatars;

  private DialogAvatarSelectorBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnCloseAvatar, @NonNull MaterialButton btnDoneAvatar,
      @NonNull RecyclerView rvAvatars) {
    this.rootView = rootView;
    this.btnCloseAvatar = btnCloseAvatar;
    this.btnDoneAvatar = btnDoneAvatar;
    this.rvAvatars = rvAvatars;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAvatarSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAvatarSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params; attaching happens in the next step, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_avatar_selector, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAvatarSelectorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnCloseAvatar;
      ImageView btnCloseAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseAvatar == null) {
        break missingId;
      }

      id = R.id.btnDoneAvatar;
      MaterialButton btnDoneAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnDoneAvatar == null) {
        break missingId;
      }

      id = R.id.rvAvatars;
      RecyclerView rvAvatars = ViewBindings.findChildViewById(rootView, id);
      if (rvAvatars == null) {
        break missingId;
      }

      // The dialog layout's root must be a FrameLayout, or this cast throws ClassCastException
      // after all three lookups have passed.
      return new DialogAvatarSelectorBinding((FrameLayout) rootView, btnCloseAvatar, btnDoneAvatar,
          rvAvatars);
    }
    // For example, with rvAvatars missing, id is R.id.rvAvatars and the message ends with its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
