/*
 * Exercises LoginActivity against a stub GameServer: OTP and password logins, the forgot-password
 * reset, registration, guest login, the phone length check and the offline guest fallback. Each
 * test gets a fresh server and an activity with the privacy box already ticked. It fills fields by
 * id, taps buttons, then waits for the asynchronous outcome. A login counts as successful through
 * assertEnteredLobby: the activity finishes, the next activity it started is LobbyActivity, and
 * the preferences say logged in.
 */
package io.marriage.game.ui.login

import android.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import io.marriage.game.R
import io.marriage.game.TestSupport
import io.marriage.game.TestSupport.await
import io.marriage.game.ui.lobby.LobbyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.GameServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private lateinit var server: GameServer
    private lateinit var activity: LoginActivity

    @Before
    fun setUp() {
        server = TestSupport.startServer()
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Ticked for every test so each one starts with the privacy terms accepted.
        activity.findViewById<CheckBox>(R.id.cbAcceptPrivacy).isChecked = true
    }

    @After
    fun tearDown() = server.stop()

    private fun text(id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    private fun assertEnteredLobby() {
        // Finishing is awaited first because the login reply arrives asynchronously; only then is
        // the started intent read.
        await("lobby") { activity.isFinishing }
        assertEquals(LobbyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(TestSupport.prefs.isLoggedIn)
    }

    @Test
    fun otpRequestFillsTheTestOtpAndOtpLoginEntersLobby() {
        TestSupport.registerApproved(server, "9876543210", "Asha")
        // The number is typed with a country code and spaces, yet it must match the account
        // registered as 9876543210.
        text(R.id.etLoginPhone, "+91 98765 43210")
        click(R.id.btnRequestOtp)
        val otp = activity.findViewById<EditText>(R.id.etLoginOtp)
        // The activity writes the six-digit test OTP into the OTP field, and the toast repeats the
        // same digits.
        await("test OTP") { otp.text.length == 6 }
        assertEquals("OTP Sent (Test OTP: ${otp.text})", ShadowToast.getTextOfLatestToast())
        click(R.id.btnPhoneLogin)
        assertEnteredLobby()
        assertEquals("Asha", TestSupport.prefs.playerName)
        assertFalse(TestSupport.prefs.isGuest)
    }

    @Test
    fun phoneAndPasswordLoginEntersLobby() {
        TestSupport.registerApproved(server, "9876543210", "Asha")
        text(R.id.etLoginPhone, "9876543210")
        text(R.id.etLoginPassword, "secret1")
        click(R.id.btnPhoneLogin)
        assertEnteredLobby()
        assertEquals("Asha", TestSupport.prefs.playerName)
    }

    @Test
    fun forgotPasswordSetsANewPasswordWithAResetOtp() {
        TestSupport.registerApproved(server, "9876543210", "Asha")
        text(R.id.etLoginPhone, "9876543210")
        click(R.id.tvForgotPassword)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The reset form is read by child index: 1 is tapped to request the OTP, 2 is the hint
        // that carries it, 3 takes the OTP and 4 the new password.
        val form = shadowOf(dialog).view as LinearLayout
        val hint = form.getChildAt(2) as TextView
        form.getChildAt(1).performClick()
        // The OTP is cut out of the hint text by stripping its fixed prefix and the closing
        // bracket.
        await("reset OTP") { hint.text.startsWith("OTP sent (Dev OTP: ") }
        (form.getChildAt(3) as EditText).setText(hint.text.removePrefix("OTP sent (Dev OTP: ").removeSuffix(")"))
        (form.getChildAt(4) as EditText).setText("newpass1")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await("password updated") { !dialog.isShowing }

        // After the reset, the old password must be refused with "Wrong password." and only the
        // new one logs in.
        text(R.id.etLoginPassword, "secret1")
        click(R.id.btnPhoneLogin)
        await("old password refused") { ShadowToast.getTextOfLatestToast() == "Wrong password." }
        text(R.id.etLoginPassword, "newpass1")
        click(R.id.btnPhoneLogin)
        assertEnteredLobby()
    }

    @Test
    fun registrationEndsInThePendingApprovalDialog() {
        click(R.id.tabRegister)
        text(R.id.etRegName, "Ravi Kumar")
        text(R.id.etRegPhone, "9123456780")
        click(R.id.chipGenderMale)
        text(R.id.etRegPassword, "secret1")
        click(R.id.btnPhoneRegister)
        await("pending dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Pending Admin Approval", shadowOf(dialog).title.toString())
        // On a fresh server the new player id is P1, and the message repeats the registered
        // mobile; that number is also copied into the login phone field while nobody is logged in.
        assertTrue(shadowOf(dialog).message.toString().startsWith("Player ID: P1"))
        assertTrue(shadowOf(dialog).message.toString().contains("Mobile: 9123456780"))
        assertEquals("9123456780", activity.findViewById<EditText>(R.id.etLoginPhone).text.toString())
        assertFalse(TestSupport.prefs.isLoggedIn)
    }

    @Test
    fun guestLoginEntersLobby() {
        click(R.id.btnGuestLogin)
        assertEnteredLobby()
        assertTrue(TestSupport.prefs.isGuest)
        assertTrue(TestSupport.prefs.userId > 0)
    }

    @Test
    fun nineDigitNumberIsRefusedBeforeAnyRequest() {
        text(R.id.etLoginPhone, "987654321")
        click(R.id.btnRequestOtp)
        // Nine digits put an error on the field, and the button keeps its "Send OTP" label.
        assertEquals("Enter a valid 10-digit mobile number.", activity.findViewById<EditText>(R.id.etLoginPhone).error)
        assertEquals("Send OTP", activity.findViewById<TextView>(R.id.btnRequestOtp).text.toString())
    }

    @Test
    fun unreachableServerFallsBackToAnOfflineGuest() {
        // Even with the server unreachable, the guest login enters the lobby as an offline guest
        // whose stored user id is -1.
        TestSupport.pointAtClosedPort()
        click(R.id.btnGuestLogin)
        assertEnteredLobby()
        assertEquals("Offline Guest: Guest7416", ShadowToast.getTextOfLatestToast())
        assertEquals(-1L, TestSupport.prefs.userId)
    }
}
