/*
 * Gives typed access to the onboarding screen's layout: a top bar, a bottom bar, a dots row, a
 * pager and two text buttons. inflate produces the root view and passes it to bind. bind looks up
 * eight child views in a fixed sequence and constructs the binding only when all are present. The
 * first absent id aborts the process with an exception naming it. The instance shares no state
 * beyond these view references, which stay valid as long as the root does.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.marriage.game.R;

public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnNextOnboarding;

  @NonNull
  public final TextView btnSkipOnboarding;

  @NonNull
  public final ImageView ivOnboardingEmblemSmall;

  @NonNull
  public final LinearLayout llOnboardingDots;

  @NonNull
  public final RelativeLayout onboardingBottomBar;

  /**
   * Typed as a plain View, so the lookup accepts any widget with this id.
   */
  @NonNull
  public final View onboardingGoldLine;

  @NonNull
  public final RelativeLayout onboardingTopBar;

  /**
   * ViewPager2 lives in a separate AndroidX library. The layout must declare that exact class, or
   * a subclass, under this id, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ViewPager2 vpOnboarding;

  /**
   * Private so that bind, which verifies all eight lookups first, is the only way to obtain an
   * instance.
   */
  private ActivityOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnNextOnboarding, @NonNull TextView btnSkipOnboarding,
      @NonNull ImageView ivOnboardingEmblemSmall, @NonNull LinearLayout llOnboardingDots,
      @NonNull RelativeLayout onboardingBottomBar, @NonNull View onboardingGoldLine,
      @NonNull RelativeLayout onboardingTopBar, @NonNull ViewPager2 vpOnboarding) {
    this.rootView = rootView;
    this.btnNextOnboarding = btnNextOnboarding;
    this.btnSkipOnboarding = btnSkipOnboarding;
    this.ivOnboardingEmblemSmall = ivOnboardingEmblemSmall;
    this.llOnboardingDots = llOnboardingDots;
    this.onboardingBottomBar = onboardingBottomBar;
    this.onboardingGoldLine = onboardingGoldLine;
    this.onboardingTopBar = onboardingTopBar;
    this.vpOnboarding = vpOnboarding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root's XML layout attributes unresolved until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so the call returns the layout's own root, which bind
    // requires. Attaching, when asked, happens just below.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    // A null parent combined with attachToParent true throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Because bind follows the attach, a missing-view failure leaves the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below, with id naming it.
    int id;
    missingId: {
      // Setting id ahead of each lookup keeps the reported id accurate. If btnSkipOnboarding and
      // vpOnboarding were both missing, the message would name btnSkipOnboarding, the earlier
      // check.
      id = R.id.btnNextOnboarding;
      TextView btnNextOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (btnNextOnboarding == null) {
        break missingId;
      }

      id = R.id.btnSkipOnboarding;
      TextView btnSkipOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipOnboarding == null) {
        break missingId;
      }

      id = R.id.ivOnboardingEmblemSmall;
      ImageView ivOnboardingEmblemSmall = ViewBindings.findChildViewById(rootView, id);
      if (ivOnboardingEmblemSmall == null) {
        break missingId;
      }

      id = R.id.llOnboardingDots;
      LinearLayout llOnboardingDots = ViewBindings.findChildViewById(rootView, id);
      if (llOnboardingDots == null) {
        break missingId;
      }

      id = R.id.onboardingBottomBar;
      RelativeLayout onboardingBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (onboardingBottomBar == null) {
        break missingId;
      }

      id = R.id.onboardingGoldLine;
      View onboardingGoldLine = ViewBindings.findChildViewById(rootView, id);
      if (onboardingGoldLine == null) {
        break missingId;
      }

      id = R.id.onboardingTopBar;
      RelativeLayout onboardingTopBar = ViewBindings.findChildViewById(rootView, id);
      if (onboardingTopBar == null) {
        break missingId;
      }

      id = R.id.vpOnboarding;
      // This assignment casts to ViewPager2, so an id attached to another class fails here with
      // ClassCastException.
      ViewPager2 vpOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (vpOnboarding == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast then requires rootView to be a
      // ConstraintLayout.
      return new ActivityOnboardingBinding((ConstraintLayout) rootView, btnNextOnboarding,
          btnSkipOnboarding, ivOnboardingEmblemSmall, llOnboardingDots, onboardingBottomBar,
          onboardingGoldLine, onboardingTopBar, vpOnboarding);
    }
    // getResourceName converts the last attempted id to its package:type/entry name. A missing
    // vpOnboarding, for example, produces a name ending in id/vpOnboarding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
