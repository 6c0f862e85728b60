/*
 * Gives the recharge dialog typed access to eighteen child views. These are three EditTexts for
 * user input, three ImageViews, two LinearLayout containers and ten TextViews, several of which
 * act as tappable controls. inflate builds the tree from dialog_recharge_qr and passes it to bind.
 * bind searches for the eighteen ids in the order the fields are declared and throws a
 * NullPointerException naming the first one missing. The root must be a FrameLayout. Nothing here
 * reads, validates or fills any view, so content, input parsing and click handling all belong to
 * the caller.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

public final class DialogRechargeQrBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * An ImageView used as the close control, so its listener goes on the image itself.
   */
  @NonNull
  public final ImageView btnCloseRecharge;

  /**
   * This and the next two controls are TextViews, not buttons, so callers attach click listeners
   * to TextViews.
   */
  @NonNull
  public final TextView btnCopyUpi;

  @NonNull
  public final TextView btnRefreshDeposits;

  @NonNull
  public final TextView btnSubmitDeposit;

  /**
   * The three EditTexts hold raw user text. Nothing here restricts or checks their content, so the
   * caller must parse the amount and handle empty input.
   */
  @NonNull
  public final EditText etRechargeAmount;

  @NonNull
  public final EditText etRechargeNote;

  @NonNull
  public final EditText etRechargeUtr;

  /**
   * Starts with whatever drawable the layout gives it; the binding loads no image.
   */
  @NonNull
  public final ImageView ivAdminQr;

  /**
   * Like ivAdminQr, it starts with only the layout's drawable; nothing here updates it with a
   * chosen picture.
   */
  @NonNull
  public final ImageView ivPaymentScreenshotPreview;

  /**
   * A container the caller fills with rows; bind only finds it.
   */
  @NonNull
  public final LinearLayout llDepositRequests;

  /**
   * A LinearLayout, so showing or hiding the banner acts on the whole group, which includes the
   * two plan TextViews below if the layout nests them there.
   */
  @NonNull
  public final LinearLayout llSelectedPlanBanner;

  /**
   * A TextView used as a control despite its tv prefix, so its click listener goes on this field.
   */
  @NonNull
  public final TextView tvBtnPickScreenshot;

  @NonNull
  public final TextView tvConversionRate;

  @NonNull
  public final TextView tvMerchantName;

  @NonNull
  public final TextView tvScreenshotStatus;

  @NonNull
  public final TextView tvSelectedPlanSubtitle;

  @NonNull
  public final TextView tvSelectedPlanTitle;

  @NonNull
  public final TextView tvUpiId;

  /**
   * Private, so bind is the only way to get an instance. It takes the root plus the eighteen
   * children in field order, nineteen references in all.
   */
  private DialogRechargeQrBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnCloseRecharge, @NonNull TextView btnCopyUpi,
      @NonNull TextView btnRefreshDeposits, @NonNull TextView btnSubmitDeposit,
      @NonNull EditText etRechargeAmount, @NonNull EditText etRechargeNote,
      @NonNull EditText etRechargeUtr, @NonNull ImageView ivAdminQr,
      @NonNull ImageView ivPaymentScreenshotPreview, @NonNull LinearLayout llDepositRequests,
      @NonNull LinearLayout llSelectedPlanBanner, @NonNull TextView tvBtnPickScreenshot,
      @NonNull TextView tvConversionRate, @NonNull TextView tvMerchantName,
      @NonNull TextView tvScreenshotStatus, @NonNull TextView tvSelectedPlanSubtitle,
      @NonNull TextView tvSelectedPlanTitle, @NonNull TextView tvUpiId) {
    this.rootView = rootView;
    this.btnCloseRecharge = btnCloseRecharge;
    this.btnCopyUpi = btnCopyUpi;
    this.btnRefreshDeposits = btnRefreshDeposits;
    this.btnSubmitDeposit = btnSubmitDeposit;
    this.etRechargeAmount = etRechargeAmount;
    this.etRechargeNote = etRechargeNote;
    this.etRechargeUtr = etRechargeUtr;
    this.ivAdminQr = ivAdminQr;
    this.ivPaymentScreenshotPreview = ivPaymentScreenshotPreview;
    this.llDepositRequests = llDepositRequests;
    this.llSelectedPlanBanner = llSelectedPlanBanner;
    this.tvBtnPickScreenshot = tvBtnPickScreenshot;
    this.tvConversionRate = tvConversionRate;
    this.tvMerchantName = tvMerchantName;
    this.tvScreenshotStatus = tvScreenshotStatus;
    this.tvSelectedPlanSubtitle = tvSelectedPlanSubtitle;
    this.tvSelectedPlanTitle = tvSelectedPlanTitle;
    this.tvUpiId = tvUpiId;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRechargeQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRechargeQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attaching happens next, and only when
    // requested.
    View root = inflater.inflate(R.layout.dialog_recharge_qr, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRechargeQrBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each of the eighteen steps sets id before searching. For example, if etRechargeUtr is
    // absent, the six lookups before it succeed, the break fires with id equal to
    // R.id.etRechargeUtr, and the eleven views after it are never searched.
    missingId: {
      id = R.id.btnCloseRecharge;
      ImageView btnCloseRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseRecharge == null) {
        break missingId;
      }

      id = R.id.btnCopyUpi;
      TextView btnCopyUpi = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyUpi == null) {
        break missingId;
      }

      id = R.id.btnRefreshDeposits;
      TextView btnRefreshDeposits = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshDeposits == null) {
        break missingId;
      }

      id = R.id.btnSubmitDeposit;
      TextView btnSubmitDeposit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitDeposit == null) {
        break missingId;
      }

      // If the view with this id is not an EditText, the assignment throws ClassCastException
      // instead of taking the missing-view path.
      id = R.id.etRechargeAmount;
      EditText etRechargeAmount = ViewBindings.findChildViewById(rootView, id);
      if (etRechargeAmount == null) {
        break missingId;
      }

      id = R.id.etRechargeNote;
      EditText etRechargeNote = ViewBindings.findChildViewById(rootView, id);
      if (etRechargeNote == null) {
        break missingId;
      }

      id = R.id.etRechargeUtr;
      EditText etRechargeUtr = ViewBindings.findChildViewById(rootView, id);
      if (etRechargeUtr == null) {
        break missingId;
      }

      id = R.id.ivAdminQr;
      ImageView ivAdminQr = ViewBindings.findChildViewById(rootView, id);
      if (ivAdminQr == null) {
        break missingId;
      }

      id = R.id.ivPaymentScreenshotPreview;
      ImageView ivPaymentScreenshotPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentScreenshotPreview == null) {
        break missingId;
      }

      id = R.id.llDepositRequests;
      LinearLayout llDepositRequests = ViewBindings.findChildViewById(rootView, id);
      if (llDepositRequests == null) {
        break missingId;
      }

      id = R.id.llSelectedPlanBanner;
      LinearLayout llSelectedPlanBanner = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedPlanBanner == null) {
        break missingId;
      }

      id = R.id.tvBtnPickScreenshot;
      TextView tvBtnPickScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnPickScreenshot == null) {
        break missingId;
      }

      id = R.id.tvConversionRate;
      TextView tvConversionRate = ViewBindings.findChildViewById(rootView, id);
      if (tvConversionRate == null) {
        break missingId;
      }

      id = R.id.tvMerchantName;
      TextView tvMerchantName = ViewBindings.findChildViewById(rootView, id);
      if (tvMerchantName == null) {
        break missingId;
      }

      id = R.id.tvScreenshotStatus;
      TextView tvScreenshotStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenshotStatus == null) {
        break missingId;
      }

      id = R.id.tvSelectedPlanSubtitle;
      TextView tvSelectedPlanSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedPlanSubtitle == null) {
        break missingId;
      }

      id = R.id.tvSelectedPlanTitle;
      TextView tvSelectedPlanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedPlanTitle == null) {
        break missingId;
      }

      id = R.id.tvUpiId;
      TextView tvUpiId = ViewBindings.findChildViewById(rootView, id);
      if (tvUpiId == null) {
        break missingId;
      }

      // Many arguments share the TextView type, so they must follow the constructor's parameter
      // order exactly; swapping two of them would compile but bind the wrong views to the fields.
      // A root that is not a FrameLayout throws ClassCastException here.
      return new DialogRechargeQrBinding((FrameLayout) rootView, btnCloseRecharge, btnCopyUpi,
          btnRefreshDeposits, btnSubmitDeposit, etRechargeAmount, etRechargeNote, etRechargeUtr,
          ivAdminQr, ivPaymentScreenshotPreview, llDepositRequests, llSelectedPlanBanner,
          tvBtnPickScreenshot, tvConversionRate, tvMerchantName, tvScreenshotStatus,
          tvSelectedPlanSubtitle, tvSelectedPlanTitle, tvUpiId);
    }
    // Reached only after a break, so id is always set and names the single view that stopped the
    // search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
