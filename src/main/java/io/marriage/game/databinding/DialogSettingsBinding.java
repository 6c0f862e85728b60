/*
 * Binds the settings dialog layout, giving typed access to its close icon, account entries, about
 * and tutorial entries, style cards, gear image and the music, sound and vibration toggles. Both
 * inflate overloads end in bind, which resolves twelve children by ID in a fixed order and
 * constructs the binding only once all are found. The root FrameLayout is stored twice, as the
 * private root and as settingsScrim, so callers reach the same scrim view through either.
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

import com.google.android.material.card.MaterialCardView;

import io.marriage.game.R;

public final class DialogSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnAbout;

  @NonNull
  public final ImageView btnCloseSettings;

  @NonNull
  public final TextView btnLoginDemo;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final TextView btnTutorialSlider;

  @NonNull
  public final FrameLayout cardStyleClassic;

  @NonNull
  public final MaterialCardView cardStyleOrnate;

  @NonNull
  public final ImageView ivSettingsGear;

  /**
   * Not looked up by ID: it is the root FrameLayout itself, so this field and getRoot() return the
   * same object.
   */
  @NonNull
  public final FrameLayout settingsScrim;

  @NonNull
  public final ImageView toggleMusic;

  @NonNull
  public final ImageView toggleSound;

  @NonNull
  public final ImageView toggleVibration;

  @NonNull
  public final TextView tvSettingsAccountBadge;

  /**
   * Private, so an instance exists only after bind has found every child non-null.
   */
  private DialogSettingsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnAbout,
      @NonNull ImageView btnCloseSettings, @NonNull TextView btnLoginDemo,
      @NonNull TextView btnLogout, @NonNull TextView btnTutorialSlider,
      @NonNull FrameLayout cardStyleClassic, @NonNull MaterialCardView cardStyleOrnate,
      @NonNull ImageView ivSettingsGear, @NonNull FrameLayout settingsScrim,
      @NonNull ImageView toggleMusic, @NonNull ImageView toggleSound,
      @NonNull ImageView toggleVibration, @NonNull TextView tvSettingsAccountBadge) {
    this.rootView = rootView;
    this.btnAbout = btnAbout;
    this.btnCloseSettings = btnCloseSettings;
    this.btnLoginDemo = btnLoginDemo;
    this.btnLogout = btnLogout;
    this.btnTutorialSlider = btnTutorialSlider;
    this.cardStyleClassic = cardStyleClassic;
    this.cardStyleOrnate = cardStyleOrnate;
    this.ivSettingsGear = ivSettingsGear;
    this.settingsScrim = settingsScrim;
    this.toggleMusic = toggleMusic;
    this.toggleSound = toggleSound;
    this.toggleVibration = toggleVibration;
    this.tvSettingsAccountBadge = tvSettingsAccountBadge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so a given parent only supplies layout parameters; with
   * attachToParent true the root is added afterwards, which requires a non-null parent.
   */
  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup assigns id before searching, so when a break happens id holds exactly the missing
   * view's ID. For example, with toggleSound absent, btnAbout through toggleMusic succeed and the
   * exception names toggleSound.
   */
  @NonNull
  public static DialogSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.btnAbout;
      FrameLayout btnAbout = ViewBindings.findChildViewById(rootView, id);
      if (btnAbout == null) {
        break missingId;
      }

      id = R.id.btnCloseSettings;
      ImageView btnCloseSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSettings == null) {
        break missingId;
      }

      id = R.id.btnLoginDemo;
      TextView btnLoginDemo = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginDemo == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnTutorialSlider;
      TextView btnTutorialSlider = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorialSlider == null) {
        break missingId;
      }

      id = R.id.cardStyleClassic;
      FrameLayout cardStyleClassic = ViewBindings.findChildViewById(rootView, id);
      if (cardStyleClassic == null) {
        break missingId;
      }

      id = R.id.cardStyleOrnate;
      MaterialCardView cardStyleOrnate = ViewBindings.findChildViewById(rootView, id);
      if (cardStyleOrnate == null) {
        break missingId;
      }

      id = R.id.ivSettingsGear;
      ImageView ivSettingsGear = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingsGear == null) {
        break missingId;
      }

      // The scrim takes the root itself rather than a child lookup, so it needs no null check and
      // leaves id unchanged. A root that is not a FrameLayout fails here with ClassCastException,
      // before the toggle lookups that follow.
      FrameLayout settingsScrim = (FrameLayout) rootView;

      id = R.id.toggleMusic;
      ImageView toggleMusic = ViewBindings.findChildViewById(rootView, id);
      if (toggleMusic == null) {
        break missingId;
      }

      id = R.id.toggleSound;
      ImageView toggleSound = ViewBindings.findChildViewById(rootView, id);
      if (toggleSound == null) {
        break missingId;
      }

      id = R.id.toggleVibration;
      ImageView toggleVibration = ViewBindings.findChildViewById(rootView, id);
      if (toggleVibration == null) {
        break missingId;
      }

      id = R.id.tvSettingsAccountBadge;
      TextView tvSettingsAccountBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsAccountBadge == null) {
        break missingId;
      }

      // The same cast root is passed twice, once as the binding's root and once through
      // settingsScrim.
      return new DialogSettingsBinding((FrameLayout) rootView, btnAbout, btnCloseSettings,
          btnLoginDemo, btnLogout, btnTutorialSlider, cardStyleClassic, cardStyleOrnate,
          ivSettingsGear, settingsScrim, toggleMusic, toggleSound, toggleVibration,
          tvSettingsAccountBadge);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
