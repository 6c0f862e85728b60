/*
 * Holds typed references to the views of the login screen's layout, so callers reach them through
 * fields instead of repeated lookups. Callers obtain an instance through inflate, which builds the
 * layout and then defers to bind, or through bind directly on a view already built. bind looks up
 * 24 child views beneath the root, one after another. Either it returns a binding with every field
 * filled, or it throws before any instance exists. The binding keeps no other state; each field
 * points at a live view inside the root for as long as that root lives.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * This field is private and reached only through getRoot. Its ConstraintLayout type is enforced
   * by the cast in bind, so a layout with a different root class fails there with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is assigned once in the constructor and never reassigned. Because bind
   * throws before construction when any lookup fails, none of them is null on a returned binding.
   */
  @NonNull
  public final TextView btnGuestLogin;

  @NonNull
  public final TextView btnPhoneLogin;

  @NonNull
  public final TextView btnPhoneRegister;

  @NonNull
  public final TextView btnPlayLiveDemo;

  @NonNull
  public final TextView btnRequestOtp;

  @NonNull
  public final TextView btnViewOnboardingTour;

  @NonNull
  public final CheckBox cbAcceptPrivacy;

  @NonNull
  public final TextView chipGenderFemale;

  @NonNull
  public final TextView chipGenderMale;

  @NonNull
  public final TextView chipGenderOther;

  @NonNull
  public final EditText etLoginOtp;

  @NonNull
  public final EditText etLoginPassword;

  @NonNull
  public final EditText etLoginPhone;

  @NonNull
  public final EditText etRegName;

  @NonNull
  public final EditText etRegPassword;

  @NonNull
  public final EditText etRegPhone;

  @NonNull
  public final LinearLayout llLoginForm;

  @NonNull
  public final LinearLayout llRegisterForm;

  @NonNull
  public final TextView tabLogin;

  @NonNull
  public final TextView tabRegister;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvPrivacyPolicyLink;

  @NonNull
  public final TextView tvToggleLoginPassword;

  @NonNull
  public final TextView tvToggleRegPassword;

  /**
   * The constructor is private and bind is its only caller, which is what ties every instance to a
   * completed set of lookups.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnGuestLogin,
      @NonNull TextView btnPhoneLogin, @NonNull TextView btnPhoneRegister,
      @NonNull TextView btnPlayLiveDemo, @NonNull TextView btnRequestOtp,
      @NonNull TextView btnViewOnboardingTour, @NonNull CheckBox cbAcceptPrivacy,
      @NonNull TextView chipGenderFemale, @NonNull TextView chipGenderMale,
      @NonNull TextView chipGenderOther, @NonNull EditText etLoginOtp,
      @NonNull EditText etLoginPassword, @NonNull EditText etLoginPhone, @NonNull EditText etRegName,
      @NonNull EditText etRegPassword, @NonNull EditText etRegPhone,
      @NonNull LinearLayout llLoginForm, @NonNull LinearLayout llRegisterForm,
      @NonNull TextView tabLogin, @NonNull TextView tabRegister,
      @NonNull TextView tvForgotPassword, @NonNull TextView tvPrivacyPolicyLink,
      @NonNull TextView tvToggleLoginPassword, @NonNull TextView tvToggleRegPassword) {
    this.rootView = rootView;
    this.btnGuestLogin = btnGuestLogin;
    this.btnPhoneLogin = btnPhoneLogin;
    this.btnPhoneRegister = btnPhoneRegister;
    this.btnPlayLiveDemo = btnPlayLiveDemo;
    this.btnRequestOtp = btnRequestOtp;
    this.btnViewOnboardingTour = btnViewOnboardingTour;
    this.cbAcceptPrivacy = cbAcceptPrivacy;
    this.chipGenderFemale = chipGenderFemale;
    this.chipGenderMale = chipGenderMale;
    this.chipGenderOther = chipGenderOther;
    this.etLoginOtp = etLoginOtp;
    this.etLoginPassword = etLoginPassword;
    this.etLoginPhone = etLoginPhone;
    this.etRegName = etRegName;
    this.etRegPassword = etRegPassword;
    this.etRegPhone = etRegPhone;
    this.llLoginForm = llLoginForm;
    this.llRegisterForm = llRegisterForm;
    this.tabLogin = tabLogin;
    this.tabRegister = tabRegister;
    this.tvForgotPassword = tvForgotPassword;
    this.tvPrivacyPolicyLink = tvPrivacyPolicyLink;
    this.tvToggleLoginPassword = tvToggleLoginPassword;
    this.tvToggleRegPassword = tvToggleRegPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the root's layout attributes into LayoutParams. The
    // returned root therefore carries no parent-specific params until something adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes become LayoutParams suited to it.
    // Attaching is done separately because inflate with attach set to true returns the parent, not
    // the inflated root that bind needs.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attachToParent is true, a null parent makes addView throw a NullPointerException, so
    // callers that attach must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach. A missing view therefore throws while the new root is
    // already a child of parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below, with id naming it.
    int id;
    missingId: {
      // Assigning id before each lookup is what lets the error name the first failure. If both
      // etLoginOtp and tabLogin were absent, the message would name etLoginOtp, since it is
      // checked earlier in this sequence.
      id = R.id.btnGuestLogin;
      // The lookup's generic result is cast to the declared widget type at this assignment. An id
      // found on a view of another class throws ClassCastException here instead of the
      // missing-view error.
      TextView btnGuestLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnGuestLogin == null) {
        break missingId;
      }

      id = R.id.btnPhoneLogin;
      TextView btnPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneLogin == null) {
        break missingId;
      }

      id = R.id.btnPhoneRegister;
      TextView btnPhoneRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneRegister == null) {
        break missingId;
      }

      id = R.id.btnPlayLiveDemo;
      TextView btnPlayLiveDemo = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayLiveDemo == null) {
        break missingId;
      }

      id = R.id.btnRequestOtp;
      TextView btnRequestOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestOtp == null) {
        break missingId;
      }

      id = R.id.btnViewOnboardingTour;
      TextView btnViewOnboardingTour = ViewBindings.findChildViewById(rootView, id);
      if (btnViewOnboardingTour == null) {
        break missingId;
      }

      id = R.id.cbAcceptPrivacy;
      // This is the only lookup typed CheckBox. A view with this id must be a CheckBox or
      // subclass, not merely a TextView.
      CheckBox cbAcceptPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbAcceptPrivacy == null) {
        break missingId;
      }

      id = R.id.chipGenderFemale;
      TextView chipGenderFemale = ViewBindings.findChildViewById(rootView, id);
      if (chipGenderFemale == null) {
        break missingId;
      }

      id = R.id.chipGenderMale;
      TextView chipGenderMale = ViewBindings.findChildViewById(rootView, id);
      if (chipGenderMale == null) {
        break missingId;
      }

      id = R.id.chipGenderOther;
      TextView chipGenderOther = ViewBindings.findChildViewById(rootView, id);
      if (chipGenderOther == null) {
        break missingId;
      }

      id = R.id.etLoginOtp;
      EditText etLoginOtp = ViewBindings.findChildViewById(rootView, id);
      if (etLoginOtp == null) {
        break missingId;
      }

      id = R.id.etLoginPassword;
      EditText etLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (etLoginPassword == null) {
        break missingId;
      }

      id = R.id.etLoginPhone;
      EditText etLoginPhone = ViewBindings.findChildViewById(rootView, id);
      if (etLoginPhone == null) {
        break missingId;
      }

      id = R.id.etRegName;
      EditText etRegName = ViewBindings.findChildViewById(rootView, id);
      if (etRegName == null) {
        break missingId;
      }

      id = R.id.etRegPassword;
      EditText etRegPassword = ViewBindings.findChildViewById(rootView, id);
      if (etRegPassword == null) {
        break missingId;
      }

      id = R.id.etRegPhone;
      EditText etRegPhone = ViewBindings.findChildViewById(rootView, id);
      if (etRegPhone == null) {
        break missingId;
      }

      id = R.id.llLoginForm;
      LinearLayout llLoginForm = ViewBindings.findChildViewById(rootView, id);
      if (llLoginForm == null) {
        break missingId;
      }

      id = R.id.llRegisterForm;
      LinearLayout llRegisterForm = ViewBindings.findChildViewById(rootView, id);
      if (llRegisterForm == null) {
        break missingId;
      }

      id = R.id.tabLogin;
      TextView tabLogin = ViewBindings.findChildViewById(rootView, id);
      if (tabLogin == null) {
        break missingId;
      }

      id = R.id.tabRegister;
      TextView tabRegister = ViewBindings.findChildViewById(rootView, id);
      if (tabRegister == null) {
        break missingId;
      }

      id = R.id.tvForgotPassword;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicyLink;
      TextView tvPrivacyPolicyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicyLink == null) {
        break missingId;
      }

      id = R.id.tvToggleLoginPassword;
      TextView tvToggleLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvToggleLoginPassword == null) {
        break missingId;
      }

      id = R.id.tvToggleRegPassword;
      TextView tvToggleRegPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvToggleRegPassword == null) {
        break missingId;
      }

      // The cast happens only after all 24 lookups succeed, so a wrong root class surfaces after
      // the missing-view checks.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnGuestLogin, btnPhoneLogin,
          btnPhoneRegister, btnPlayLiveDemo, btnRequestOtp, btnViewOnboardingTour, cbAcceptPrivacy,
          chipGenderFemale, chipGenderMale, chipGenderOther, etLoginOtp, etLoginPassword,
          etLoginPhone, etRegName, etRegPassword, etRegPhone, llLoginForm, llRegisterForm, tabLogin,
          tabRegister, tvForgotPassword, tvPrivacyPolicyLink, tvToggleLoginPassword,
          tvToggleRegPassword);
    }
    // getResourceName turns the numeric id into package:type/entry form. A missing tabLogin, for
    // instance, yields a name ending in id/tabLogin.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException, so callers catching other exception types
    // will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
