/*
 * Drives the sign-in screen: a two-tab form for phone login and phone registration, plus guest
 * play, a forgot-password dialog and a privacy gate. onCreate binds views, then wires the tabs,
 * gender chips, password toggles and action buttons. Each action handler validates input, calls
 * setLoading(true, ...), invokes an ApiClient method, and in its callback clears loading and
 * either enters the lobby or shows an error. The requestInFlight flag set by setLoading is shared
 * by the four main actions, so only one of their requests runs at a time. When a reply message
 * begins with "Server unreachable", login, register and guest fall back to UserPreferences.
 */
package io.marriage.game.ui.login

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import io.marriage.game.R
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences
import io.marriage.game.ui.common.UiUtils
import io.marriage.game.ui.lobby.LobbyActivity
import io.marriage.game.ui.onboarding.OnboardingActivity

/**
 * Holds view references that bindViews assigns once; every setup method reads these lateinit
 * fields, so bindViews must run before any of them.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * True between setLoading(true, ...) and the matching setLoading(false); each main action
     * handler returns early while it is set, so repeated taps during a request are ignored.
     */
    private var requestInFlight = false
    private lateinit var prefs: UserPreferences
    private lateinit var soundManager: SoundManager
    
    // Login View
    private lateinit var tabLogin: TextView
    private lateinit var tabRegister: TextView
    private lateinit var llLoginForm: View
    private lateinit var llRegisterForm: View
    
    private lateinit var etLoginPhone: EditText
    private lateinit var etLoginOtp: EditText
    private lateinit var btnRequestOtp: TextView
    private lateinit var etLoginPassword: EditText
    private lateinit var tvToggleLoginPassword: TextView
    private lateinit var btnPhoneLogin: TextView
    
    // Register View
    private lateinit var etRegName: EditText
    private lateinit var etRegPhone: EditText
    private lateinit var etRegPassword: EditText
    private lateinit var tvToggleRegPassword: TextView
    private lateinit var btnPhoneRegister: TextView
    
    private lateinit var chipGenderMale: TextView
    private lateinit var chipGenderFemale: TextView
    private lateinit var chipGenderOther: TextView
    
    // Guest
    private lateinit var btnGuestLogin: TextView
    
    /**
     * Chooses which form renderTabState shows; false shows the login form.
     */
    private var isRegisterMode = false
    private var loginPasswordVisible = false
    private var regPasswordVisible = false
    /**
     * Empty until a chip is tapped, then exactly one of the three chip values; registration
     * refuses to proceed while it is empty.
     */
    private var selectedGender = ""

    private lateinit var cbAcceptPrivacy: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Immersive full-screen mode
        UiUtils.applyImmersiveFullscreen(this)

        prefs = UserPreferences(this)
        soundManager = SoundManager(this)

        // bindViews must come first because every setup call below reads the view fields it
        // assigns.
        bindViews()
        setupTabs()
        setupGenderSelector()
        setupPasswordToggles()
        setupPrivacyAndActions()
    }

    private fun bindViews() {
        tabLogin = findViewById(R.id.tabLogin)
        tabRegister = findViewById(R.id.tabRegister)
        llLoginForm = findViewById(R.id.llLoginForm)
        llRegisterForm = findViewById(R.id.llRegisterForm)
        
        etLoginPhone = findViewById(R.id.etLoginPhone)
        etLoginOtp = findViewById(R.id.etLoginOtp)
        btnRequestOtp = findViewById(R.id.btnRequestOtp)
        etLoginPassword = findViewById(R.id.etLoginPassword)
        tvToggleLoginPassword = findViewById(R.id.tvToggleLoginPassword)
        btnPhoneLogin = findViewById(R.id.btnPhoneLogin)
        
        etRegName = findViewById(R.id.etRegName)
        etRegPhone = findViewById(R.id.etRegPhone)
        etRegPassword = findViewById(R.id.etRegPassword)
        tvToggleRegPassword = findViewById(R.id.tvToggleRegPassword)
        btnPhoneRegister = findViewById(R.id.btnPhoneRegister)
        
        chipGenderMale = findViewById(R.id.chipGenderMale)
        chipGenderFemale = findViewById(R.id.chipGenderFemale)
        chipGenderOther = findViewById(R.id.chipGenderOther)
        
        btnGuestLogin = findViewById(R.id.btnGuestLogin)
        
        cbAcceptPrivacy = findViewById(R.id.cbAcceptPrivacy)
    }

    private fun setupTabs() {
        // Rebuilds both tabs and both forms from isRegisterMode, so the two tabs are never
        // highlighted together and exactly one form is visible.
        fun renderTabState() {
            val activeBg = GradientDrawable().apply {
                setColor(Color.parseColor("#6A1BB2"))
                cornerRadius = UiUtils.dpToPx(this@LoginActivity, 20).toFloat()
                setStroke(UiUtils.dpToPx(this@LoginActivity, 1), Color.parseColor("#D4A934"))
            }
            
            tabLogin.background = if (!isRegisterMode) activeBg else null
            tabLogin.setTextColor(if (!isRegisterMode) Color.WHITE else Color.parseColor("#AAFFFFFF"))
            
            tabRegister.background = if (isRegisterMode) activeBg else null
            tabRegister.setTextColor(if (isRegisterMode) Color.WHITE else Color.parseColor("#AAFFFFFF"))
            
            llLoginForm.visibility = if (!isRegisterMode) View.VISIBLE else View.GONE
            llRegisterForm.visibility = if (isRegisterMode) View.VISIBLE else View.GONE
        }

        // Applies the initial state, with the login tab active, before any click.
        renderTabState()

        tabLogin.setOnClickListener {
            soundManager.playClick()
            isRegisterMode = false
            renderTabState()
        }

        tabRegister.setOnClickListener {
            soundManager.playClick()
            isRegisterMode = true
            renderTabState()
        }
    }

    private fun setupGenderSelector() {
        // Pairs each chip with the value that is stored in selectedGender and sent to the register
        // call.
        val genderChips = listOf(
            chipGenderMale to "Male",
            chipGenderFemale to "Female",
            chipGenderOther to "Other"
        )

        fun renderGenderChips() {
            val selectedBg = GradientDrawable().apply {
                setColor(Color.parseColor("#6A1BB2"))
                cornerRadius = UiUtils.dpToPx(this@LoginActivity, 14).toFloat()
                // coerceAtLeast(2) keeps the selected border at two pixels or more, even where 1
                // dp converts to a single pixel.
                setStroke(UiUtils.dpToPx(this@LoginActivity, 1).coerceAtLeast(2), Color.parseColor("#FFD700"))
            }
            
            // Every chip is repainted on each selection, so the previously chosen chip returns to
            // the dark pill background.
            genderChips.forEach { (chip, value) ->
                val isSelected = selectedGender == value
                if (isSelected) {
                    chip.background = selectedBg
                    chip.setTextColor(Color.parseColor("#FFD700"))
                } else {
                    chip.setBackgroundResource(R.drawable.bg_pill_dark)
                    chip.setTextColor(Color.WHITE)
                }
            }
        }

        renderGenderChips()

        genderChips.forEach { (chip, value) ->
            chip.setOnClickListener {
                soundManager.playClick()
                selectedGender = value
                renderGenderChips()
            }
        }
    }

    private fun setupPasswordToggles() {
        fun applyMask(et: EditText, toggleTv: TextView, visible: Boolean) {
            // Swapping the transformation method can move the caret, so its position is saved here
            // and restored only when it still lies within the text; selectionStart is -1 when
            // there is no cursor.
            val pos = et.selectionStart
            et.transformationMethod = if (visible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            if (pos >= 0 && pos <= et.text.length) {
                et.setSelection(pos)
            }
            toggleTv.text = if (visible) "Hide" else "Show"
        }

        tvToggleLoginPassword.setOnClickListener {
            soundManager.playClick()
            // Each field keeps its own visibility flag, so the login and register toggles flip
            // independently.
            loginPasswordVisible = !loginPasswordVisible
            applyMask(etLoginPassword, tvToggleLoginPassword, loginPasswordVisible)
        }

        tvToggleRegPassword.setOnClickListener {
            soundManager.playClick()
            regPasswordVisible = !regPasswordVisible
            applyMask(etRegPassword, tvToggleRegPassword, regPasswordVisible)
        }
    }

    /**
     * Enables or disables all four action buttons together and sets requestInFlight. activeAction
     * picks the one button that shows a progress label: setLoading(true, "otp") disables every
     * button but relabels only Send OTP, while setLoading(false) restores all four default labels.
     */
    private fun setLoading(loading: Boolean, activeAction: String = "") {
        requestInFlight = loading
        btnPhoneLogin.isEnabled = !loading
        btnRequestOtp.isEnabled = !loading
        btnPhoneRegister.isEnabled = !loading
        btnGuestLogin.isEnabled = !loading
        btnPhoneLogin.text = if (loading && activeAction == "login") "Verifying..." else "Verify OTP & Login"
        btnRequestOtp.text = if (loading && activeAction == "otp") "Sending..." else "Send OTP"
        btnPhoneRegister.text = if (loading && activeAction == "register") "Submitting..." else "Register (Admin Approval)"
        btnGuestLogin.text = if (loading && activeAction == "guest") "Connecting..." else "Play as Guest"
    }

    private fun setupPrivacyAndActions() {
        val tvPrivacyLink = findViewById<TextView>(R.id.tvPrivacyPolicyLink)
        // ORs in the underline flag so the existing paint flags are kept.
        tvPrivacyLink.paintFlags = tvPrivacyLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvPrivacyLink.setOnClickListener {
            soundManager.playClick()
            showPrivacyPolicyDialog()
        }

        findViewById<View>(R.id.btnPlayLiveDemo).setOnClickListener {
            soundManager.playClick()
            // Reuses the guest handler, so the demo button gets the same in-flight check, privacy
            // check and offline fallback.
            btnGuestLogin.performClick()
        }

        findViewById<View>(R.id.tvForgotPassword).setOnClickListener {
            soundManager.playClick()
            showForgotPasswordDialog()
        }

        findViewById<View>(R.id.btnViewOnboardingTour).setOnClickListener {
            soundManager.playClick()
            val intent = Intent(this, OnboardingActivity::class.java).apply {
                putExtra(OnboardingActivity.EXTRA_REPLAY_ONLY, true)
            }
            startActivity(intent)
        }

        // 1. REQUEST OTP
        btnRequestOtp.setOnClickListener {
            // Unlike login, register and guest, requesting an OTP does not require the privacy box
            // to be checked.
            if (requestInFlight) return@setOnClickListener
            soundManager.playClick()
            val rawPhone = etLoginPhone.text.toString().trim()
            // The pair holds either a normalized 10-digit number or an error message; the fallback
            // text below applies only if both halves are null.
            val (phone, phoneErr) = validateAndNormalizePhone(rawPhone)
            if (phoneErr != null || phone == null) {
                val err = phoneErr ?: "Enter complete 10-digit mobile number."
                etLoginPhone.error = err
                etLoginPhone.requestFocus()
                Toast.makeText(this, err, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Loading is set before the call, so a second tap before the reply arrives is ignored.
            setLoading(true, "otp")
            ApiClient.requestOtp(phone, "LOGIN") { ok, msg, json ->
                if (!isFinishing && !isDestroyed) {
                    setLoading(false)
                    if (ok && json != null) {
                        // A non-blank devOtp in the reply is copied into the OTP field and shown
                        // in the toast; otherwise the server message is shown.
                        val devOtp = json.optString("devOtp", "")
                        if (devOtp.isNotBlank()) {
                            etLoginOtp.setText(devOtp)
                            Toast.makeText(this, "OTP Sent (Test OTP: $devOtp)", Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                        }
                        etLoginOtp.requestFocus()
                    } else {
                        // A failure whose message mentions "pending" and that came with a JSON
                        // body is treated as an unapproved account. The dialog gets no player code
                        // and a fixed default contact number.
                        if (msg.contains("pending", ignoreCase = true) && json != null) {
                            showPendingApprovalDialog(phone, "", "+919999999999", msg)
                        } else {
                            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }

        // 2. VERIFY OTP & LOGIN
        btnPhoneLogin.setOnClickListener {
            if (requestInFlight) return@setOnClickListener
            soundManager.playClick()
            // Privacy is checked before input validation, so an unchecked box opens the policy
            // dialog even when the phone field is empty.
            if (!ensurePrivacyAccepted()) return@setOnClickListener
            
            val rawPhone = etLoginPhone.text.toString().trim()
            val otp = etLoginOtp.text.toString().trim()
            val password = etLoginPassword.text.toString()
            val (phone, phoneErr) = validateAndNormalizePhone(rawPhone)
            
            if (phoneErr != null || phone == null) {
                val err = phoneErr ?: "Enter complete 10-digit mobile number (last 4 digits alone are blocked)."
                etLoginPhone.error = err
                etLoginPhone.requestFocus()
                Toast.makeText(this, err, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // Either an OTP of at least 4 characters or any non-empty password lets the request
            // through; both values are passed to ApiClient.login as entered.
            if (otp.length < 4 && password.isEmpty()) {
                val err = "Tap 'Send OTP' and enter your 6-digit OTP to verify."
                etLoginOtp.error = err
                etLoginOtp.requestFocus()
                Toast.makeText(this, err, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            setLoading(true, "login")
            ApiClient.login(prefs, phone, password, otp) { ok, msg, _ ->
                if (!isFinishing && !isDestroyed) {
                    setLoading(false)
                    if (ok) {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                        enterLobby()
                    } else {
                        // Only a message beginning with "Server unreachable" triggers the local
                        // prefs.loginWithPhone check with phone and password. The OTP is not used
                        // offline, and the lobby opens only if that check reports success.
                        if (msg.startsWith("Server unreachable")) {
                            val fallback = prefs.loginWithPhone(phone, password)
                            Toast.makeText(this, fallback.message, Toast.LENGTH_SHORT).show()
                            if (fallback.success) enterLobby()
                        } else {
                            // Server errors are routed to a field by keyword: "OTP" first, then
                            // "password", otherwise the phone field. A message that names both OTP
                            // and password therefore lands on the OTP field.
                            if (msg.contains("OTP", ignoreCase = true)) {
                                etLoginOtp.error = msg
                                etLoginOtp.requestFocus()
                            } else if (msg.contains("password", ignoreCase = true)) {
                                etLoginPassword.error = msg
                                etLoginPassword.requestFocus()
                            } else {
                                etLoginPhone.error = msg
                                etLoginPhone.requestFocus()
                            }
                            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }

        // 3. REGISTER (ADMIN APPROVED)
        btnPhoneRegister.setOnClickListener {
            if (requestInFlight) return@setOnClickListener
            soundManager.playClick()
            if (!ensurePrivacyAccepted()) return@setOnClickListener
            
            val name = etRegName.text.toString().trim()
            val rawPhone = etRegPhone.text.toString().trim()
            val password = etRegPassword.text.toString()
            
            // Names must be 2 to 40 characters after trimming and contain at least one letter;
            // "42" fails the letter rule and "A" fails the length rule.
            if (name.length !in 2..40 || !name.any { it.isLetter() }) {
                val err = "Enter a valid name (2-40 characters with letters)."
                etRegName.error = err
                etRegName.requestFocus()
                Toast.makeText(this, err, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            val (phone, phoneErr) = validateAndNormalizePhone(rawPhone)
            if (phoneErr != null || phone == null) {
                val err = phoneErr ?: "Enter a valid 10-digit mobile number."
                etRegPhone.error = err
                etRegPhone.requestFocus()
                Toast.makeText(this, err, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // Checks run in the order name, phone, gender, password, so only the first failing
            // field is reported.
            if (selectedGender.isEmpty()) {
                Toast.makeText(this, "Please select Male, Female, or Other.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // Only a minimum length is enforced, and the password is not trimmed, so spaces count
            // toward the 6.
            if (password.length < 6) {
                val err = "Password must be at least 6 characters."
                etRegPassword.error = err
                etRegPassword.requestFocus()
                Toast.makeText(this, err, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            setLoading(true, "register")
            ApiClient.register(prefs, name, phone, selectedGender, password) { ok, msg, json ->
                if (!isFinishing && !isDestroyed) {
                    setLoading(false)
                    if (ok && json != null) {
                        // A missing approvalStatus defaults to PENDING_APPROVAL and the value is
                        // uppercased, so "approved" in any letter case enters the lobby directly;
                        // every other status takes the pending path.
                        val apStatus = json.optString("approvalStatus", "PENDING_APPROVAL").uppercase()
                        val pCode = json.optString("playerCode", "")
                        val waNumber = json.optString("adminWhatsAppNumber", "+919999999999")
                        
                        if (apStatus == "APPROVED") {
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                            enterLobby()
                        } else {
                            // Switches back to the login form with the phone prefilled, ready for
                            // an OTP request once the account is approved. performClick also plays
                            // the click sound and re-renders the tabs.
                            isRegisterMode = false
                            etLoginPhone.setText(phone)
                            tabLogin.performClick()
                            showPendingApprovalDialog(phone, pCode, waNumber, msg)
                        }
                    } else {
                        // The offline registration result decides both whether the phone field
                        // shows an error and whether the lobby opens.
                        if (msg.startsWith("Server unreachable")) {
                            val fallback = prefs.registerWithPhone(name, phone, selectedGender, password)
                            if (!fallback.success) {
                                etRegPhone.error = fallback.message
                                etRegPhone.requestFocus()
                            }
                            Toast.makeText(this, fallback.message, Toast.LENGTH_SHORT).show()
                            if (fallback.success) enterLobby()
                        } else {
                            // Every other server rejection is shown on the phone field, whichever
                            // input the message concerns.
                            etRegPhone.error = msg
                            etRegPhone.requestFocus()
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }

        // 4. GUEST PLAY
        btnGuestLogin.setOnClickListener {
            if (requestInFlight) return@setOnClickListener
            soundManager.playClick()
            if (!ensurePrivacyAccepted()) return@setOnClickListener

            setLoading(true, "guest")
            ApiClient.guestLogin(prefs) { ok, msg, _ ->
                if (!isFinishing && !isDestroyed) {
                    setLoading(false)
                    if (ok) {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                        enterLobby()
                    } else {
                        // A "disabled" message is only shown. A "Server unreachable" message
                        // creates a local guest through prefs.loginAsGuest and enters the lobby,
                        // naming the guest that prefs stored.
                        if (msg.contains("disabled", ignoreCase = true)) {
                            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                        } else if (msg.startsWith("Server unreachable")) {
                            prefs.loginAsGuest()
                            Toast.makeText(this, "Offline Guest: ${prefs.playerName}", Toast.LENGTH_SHORT).show()
                            enterLobby()
                        } else {
                            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns (number, null) on success or (null, message) on failure. Letters are rejected
     * outright, then all non-digits are dropped, so spaces, dashes, "+" and brackets are accepted.
     */
    private fun validateAndNormalizePhone(rawPhone: String): Pair<String?, String?> {
        if (rawPhone.isEmpty()) return null to "Please enter your mobile number."
        if (rawPhone.any { it.isLetter() }) return null to "Mobile number cannot contain letters."
        val digits = rawPhone.filter { it.isDigit() }
        // Strips one known prefix. "09876543210" (11 digits, leading 0) becomes "9876543210", and
        // "+91 98765 43210" gives 12 digits starting with 91, which are dropped. Any other input
        // over 10 digits that starts with 91 keeps its last 10 digits, and anything else passes
        // unchanged and must already be 10 digits.
        val canonical = when {
            digits.length == 11 && digits.startsWith("0") -> digits.drop(1)
            digits.length == 12 && digits.startsWith("91") -> digits.drop(2)
            digits.length > 10 && digits.startsWith("91") -> digits.takeLast(10)
            else -> digits
        }
        if (canonical.length != 10) return null to "Enter a valid 10-digit mobile number."
        // Rejects a leading zero, a number made of one repeated digit such as 9999999999, and the
        // sequence 1234567890.
        if (canonical.startsWith("0") || canonical.toSet().size <= 1 || canonical == "1234567890") {
            return null to "Please enter a genuine 10-digit mobile number."
        }
        return canonical to null
    }

    /**
     * Returns false and opens the policy dialog when the box is unchecked. The interrupted action
     * is not resumed, so the user must tap it again after accepting.
     */
    private fun ensurePrivacyAccepted(): Boolean {
        if (!cbAcceptPrivacy.isChecked) {
            Toast.makeText(this, "Please accept the Acme Play Privacy Policy first", Toast.LENGTH_SHORT).show()
            showPrivacyPolicyDialog()
            return false
        }
        return true
    }

    private fun showForgotPasswordDialog() {
        // Builds the dialog content in code, stacking the phone field, send button, status text,
        // OTP field and new-password field vertically; the padding values are raw pixels.
        val box = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 12)
        }
        val etPhone = EditText(this).apply {
            hint = "Complete 10-Digit Mobile Number"
            inputType = InputType.TYPE_CLASS_PHONE
            // Starts from the trimmed login phone, so a number already typed on the form need not
            // be retyped.
            setText(etLoginPhone.text?.toString()?.trim() ?: "")
        }
        val tvOtpHint = TextView(this).apply {
            text = "Step 1: Send Reset OTP to your approved 10-digit mobile."
            textSize = 12f
            setPadding(0, 8, 0, 8)
        }
        val btnSend = Button(this).apply { text = "Send Reset OTP" }
        val etOtp = EditText(this).apply {
            hint = "6-Digit Reset OTP"
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        val etNewPw = EditText(this).apply {
            hint = "New Password (min 6 chars)"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        box.addView(etPhone)
        box.addView(btnSend)
        box.addView(tvOtpHint)
        box.addView(etOtp)
        box.addView(etNewPw)

        // The send button validates the phone by itself and writes any error into the status text
        // rather than a toast.
        btnSend.setOnClickListener {
            val (phone, err) = validateAndNormalizePhone(etPhone.text.toString())
            if (phone == null) {
                tvOtpHint.text = err ?: "Invalid 10-digit mobile number."
                return@setOnClickListener
            }
            // The button stays disabled during the request and is re-enabled in the callback
            // whether or not the request succeeded.
            btnSend.isEnabled = false
            tvOtpHint.text = "Sending Reset OTP..."
            ApiClient.requestOtp(phone, "RESET_PASSWORD") { ok, msg, json ->
                btnSend.isEnabled = true
                if (ok) {
                    val devOtp = json?.optString("devOtp", "") ?: ""
                    tvOtpHint.text = if (devOtp.isNotBlank()) "OTP sent (Dev OTP: $devOtp)" else msg
                } else {
                    tvOtpHint.text = msg
                }
            }
        }

        val dlg = AlertDialog.Builder(this)
            .setTitle("Reset Password via OTP")
            .setView(box)
            .setPositiveButton("Update Password", null)
            .setNegativeButton("Cancel", null)
            .create()

        // Positive button handled manually so the dialog stays open on validation errors
        dlg.setOnShowListener {
            // getButton returns the button only after the dialog is shown, which is why the
            // listener is attached inside the show listener.
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // The phone is validated again here because it may have been edited after the OTP
                // was sent.
                val (phone, err) = validateAndNormalizePhone(etPhone.text.toString())
                val otp = etOtp.text.toString().trim()
                val newPw = etNewPw.text.toString()
                if (phone == null) {
                    Toast.makeText(this, err ?: "Enter valid 10-digit mobile.", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Uses the same thresholds as the login and register forms: an OTP of 4 or more
                // characters and a password of 6 or more.
                if (otp.length < 4 || newPw.length < 6) {
                    Toast.makeText(this, "Enter OTP and password (min 6 chars).", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                ApiClient.forgotPassword(phone, otp, newPw) { ok, msg ->
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                    // On success the normalized number is copied to the login form and the dialog
                    // closes; on failure the dialog stays open behind the toast.
                    if (ok) {
                        etLoginPhone.setText(phone)
                        dlg.dismiss()
                    }
                }
            }
        }
        dlg.show()
    }

    /**
     * Builds the message from the phone, an optional player ID line and the detail text; an empty
     * playerCode leaves out the ID line.
     */
    private fun showPendingApprovalDialog(phone: String, playerCode: String, whatsappNumber: String, detailMsg: String) {
        val codeLine = if (playerCode.isNotBlank()) "Player ID: $playerCode\n" else ""
        val msg = "${codeLine}Mobile: $phone\nStatus: Pending Admin Approval\n\n$detailMsg\n\nOnce Admin approves your registration, +200 Welcome Bonus Points will be credited to your Bonus Wallet and you can log in using Full 10-Digit Mobile + OTP."

        AlertDialog.Builder(this)
            .setTitle("Pending Admin Approval")
            .setMessage(msg)
            .setPositiveButton("Check Status") { _, _ ->
                ApiClient.checkAuthStatus(phone) { ok, errMsg, json ->
                    if (ok && json != null) {
                        // Values from the status reply replace the dialog's own, falling back to
                        // the current number and code when the reply lacks them. Any status other
                        // than APPROVED reopens this dialog with the new status as detail, so the
                        // user can keep polling.
                        val st = json.optString("approvalStatus", "PENDING_APPROVAL").uppercase()
                        val wa = json.optString("adminWhatsAppNumber", whatsappNumber)
                        val pc = json.optString("playerCode", playerCode)
                        if (st == "APPROVED") {
                            Toast.makeText(this, "Account $pc APPROVED! Tap 'Send OTP' to log in.", Toast.LENGTH_LONG).show()
                        } else {
                            showPendingApprovalDialog(phone, pc, wa, "Current Status: $st")
                        }
                    } else {
                        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNeutralButton("WhatsApp Support") { _, _ ->
                val digits = whatsappNumber.filter { it.isDigit() }
                // Non-digit characters are removed from the support number before the WhatsApp
                // chat URI is built, and the prefilled text is URI-encoded.
                val url = "https://wa.me/$digits?text=" + Uri.encode("Hello Admin, please approve my 27-Card Rummy account $playerCode ($phone).")
                // runCatching absorbs any exception from starting the view intent, such as no app
                // handling the URI, so the tap does not crash the screen.
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            }
            .setNegativeButton("Close", null)
            .show()
    }

    /**
     * finish() removes the login screen, so Back from the lobby does not return here.
     */
    private fun enterLobby() {
        val intent = Intent(this, LobbyActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun showPrivacyPolicyDialog() {
        // Uses a plain Dialog with no title, a transparent window background and full-screen size,
        // so the layout's own styling fills the screen.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_privacy_policy)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val tvPolicy = dialog.findViewById<TextView>(R.id.tvPolicyDetails)
        tvPolicy.paintFlags = tvPolicy.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        val btnConfirm = dialog.findViewById<View>(R.id.btnConfirmPrivacy)
        btnConfirm.setOnClickListener {
            soundManager.playClick()
            // Confirming here is the only way this dialog checks the box; closing it any other way
            // leaves the box as it was.
            cbAcceptPrivacy.isChecked = true
            dialog.dismiss()
        }

        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the SoundManager created in onCreate.
        soundManager.release()
    }
}
