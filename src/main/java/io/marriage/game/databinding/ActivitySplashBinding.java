/*
 * Gives typed access to the splash screen's views so callers avoid repeated id lookups. Either
 * inflate overload builds the tree from activity_splash and hands its root to bind. bind searches
 * the root for five child views by id in the order the fields are declared, stops at the first one
 * it cannot find with a NullPointerException naming that id, and otherwise wraps all five with the
 * root. A caller that inflated the layout some other way can call bind directly.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGlowRays;

  @NonNull
  public final ImageView ivSplashEmblem;

  @NonNull
  public final TextView ivYarsaLogo;

  @NonNull
  public final ProgressBar progressSplash;

  @NonNull
  public final FrameLayout splashCardFan;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivGlowRays,
      @NonNull ImageView ivSplashEmblem, @NonNull TextView ivYarsaLogo,
      @NonNull ProgressBar progressSplash, @NonNull FrameLayout splashCardFan) {
    this.rootView = rootView;
    this.ivGlowRays = ivGlowRays;
    this.ivSplashEmblem = ivSplashEmblem;
    this.ivYarsaLogo = ivYarsaLogo;
    this.progressSplash = progressSplash;
    this.splashCardFan = splashCardFan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent, so the root's XML layout params are not resolved against any container and
    // the tree comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so the parent only supplies layout
    // params. The returned root is the layout's own root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      // parent is marked nullable but is dereferenced here, so a caller passing true must also
      // pass a non-null parent or get a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step sets id before it searches, so a break leaves id holding the view that was not
    // found. For example, if progressSplash is absent, the first three lookups succeed and id
    // equals R.id.progressSplash at the throw.
    missingId: {
      id = R.id.ivGlowRays;
      ImageView ivGlowRays = ViewBindings.findChildViewById(rootView, id);
      if (ivGlowRays == null) {
        break missingId;
      }

      id = R.id.ivSplashEmblem;
      ImageView ivSplashEmblem = ViewBindings.findChildViewById(rootView, id);
      if (ivSplashEmblem == null) {
        break missingId;
      }

      id = R.id.ivYarsaLogo;
      TextView ivYarsaLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivYarsaLogo == null) {
        break missingId;
      }

      id = R.id.progressSplash;
      ProgressBar progressSplash = ViewBindings.findChildViewById(rootView, id);
      if (progressSplash == null) {
        break missingId;
      }

      id = R.id.splashCardFan;
      FrameLayout splashCardFan = ViewBindings.findChildViewById(rootView, id);
      if (splashCardFan == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout; any other root type fails here with
      // ClassCastException, even when all five children exist.
      return new ActivitySplashBinding((ConstraintLayout) rootView, ivGlowRays, ivSplashEmblem,
          ivYarsaLogo, progressSplash, splashCardFan);
    }
    // Turns the numeric id into its resource name for the message, and is reached only after a
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
