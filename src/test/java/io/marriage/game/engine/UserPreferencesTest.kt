/*
 * Covers the account and reward logic kept in the preferences store. This includes phone
 * registration and login with input checks, and logout and re-login restoring the same wallet. It
 * also covers upgrading a stored SHA-256 password hash to the pbkdf2 form on login, guest
 * sessions, the welcome bonus and daily claim checks, and copying a server user's JSON into local
 * fields. Every test builds a UserPreferences on the Robolectric application context.
 */
package io.marriage.game.engine

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class UserPreferencesTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = UserPreferences(context)

    @Test
    fun registerLogoutAndLoginRestoreTheSameWallet() {
        // The name may carry spaces around it, and the phone may contain inner spaces.
        assertTrue(prefs.registerWithPhone(" Asha ", "98765 43210", "Female", "secret1").success)
        val uid = prefs.userId
        // A locally registered account gets a negative user id.
        assertTrue(uid < 0)
        // The name comes back trimmed, and registering as Female gives avatar 2.
        assertEquals(listOf("Asha", "2"), listOf(prefs.playerName, prefs.avatarIndex.toString()))
        prefs.coins = 500
        prefs.logout()
        // Logout empties the active wallet, but the account keeps its own balance for the next
        // login.
        assertEquals(0L, prefs.coins)

        // A +91 prefix and spaces are removed, so the same ten digits find the account and its 500
        // coins.
        assertEquals(AuthResult(true, "Welcome back, Asha!"), prefs.loginWithPhone("+91 9876543210", "secret1"))
        assertEquals(uid, prefs.userId)
        assertEquals(500L, prefs.coins)
    }

    @Test
    fun registerAndLoginRefuseBadInput() {
        fun reg(name: String = "Ravi", phone: String = "9123456780", gender: String = "Male", pw: String = "secret1") =
            prefs.registerWithPhone(name, phone, gender, pw).message
        assertEquals("Name must be 2-40 characters and include letters.", reg(name = "12"))
        assertEquals("Mobile number cannot contain letters.", reg(phone = "91234x6780"))
        // Rejected in turn: a repeated digit, a plain ascending run, nine digits, and a leading
        // zero.
        listOf("1111111111", "1234567890", "912345678", "0912345678").forEach {
            assertEquals(it, "Please enter a valid 10-digit mobile number.", reg(phone = it))
        }
        // Gender must match one of the capitalised options exactly.
        assertEquals("Please select Male, Female, or Other.", reg(gender = "male"))
        assertEquals("Password must be at least 6 characters.", reg(pw = "12345"))
        // None of the refused attempts logged the user in.
        assertFalse(prefs.isLoggedIn)
        assertEquals("Registered successfully!", reg())
        // The same number written with +91 and spaces counts as already registered.
        assertTrue(reg(phone = "+91 91234 56780").startsWith("This mobile number is already registered"))

        assertEquals("No account found for this number. Please Register.", prefs.loginWithPhone("9988776655", "secret1").message)
        assertEquals("Invalid phone number or password.", prefs.loginWithPhone("9123456780", "wrong!!").message)
        assertEquals("Please enter your password.", prefs.loginWithPhone("9123456780", "").message)
    }

    @Test
    fun legacySha256PasswordIsAcceptedAndUpgraded() {
        // Writes straight into the SharedPreferences file the class reads, under the keys for one
        // number.
        val raw = context.getSharedPreferences("marriage_game_prefs", Context.MODE_PRIVATE)
        // The older stored form is the lower-case hex SHA-256 of the password.
        val legacy = MessageDigest.getInstance("SHA-256").digest("oldpass".toByteArray()).joinToString("") { "%02x".format(it) }
        raw.edit().putString("acct_9123456780_pw_hash", legacy).putString("acct_9123456780_name", "Old").apply()
        assertTrue(prefs.loginWithPhone("9123456780", "oldpass").success)
        // A successful login rewrites the stored hash in the pbkdf2$ form, and the same password
        // still works afterwards.
        assertTrue(raw.getString("acct_9123456780_pw_hash", "")!!.startsWith("pbkdf2$"))
        assertTrue(prefs.loginWithPhone("9123456780", "oldpass").success)
    }

    @Test
    fun guestLoginKeepsItsNameAndWallet() {
        prefs.loginAsGuest()
        // A guest always has user id −1.
        assertEquals(-1L, prefs.userId)
        assertEquals("Guest7416", prefs.playerName)
        assertTrue(prefs.isGuest)
        prefs.playerName = "Lucky"
        prefs.gems = 7
        prefs.logout()
        // Logging in as guest again brings back the renamed guest and its gems.
        prefs.loginAsGuest()
        assertEquals(listOf("Lucky", "7"), listOf(prefs.playerName, prefs.gems.toString()))
    }

    @Test
    fun welcomeBonusOnceAndDailyClaims() {
        // Neither claim is possible before anyone logs in.
        assertFalse(prefs.claimWelcomeBonus())
        assertFalse(prefs.canClaimDailyCollectToday())
        prefs.loginAsGuest()
        prefs.wageringRequired = 50000
        // The bonus pays 200 into the bonus balance only once and leaves the wagering requirement
        // as it was set.
        assertTrue(prefs.claimWelcomeBonus())
        assertFalse(prefs.claimWelcomeBonus())
        assertEquals(200L, prefs.bonusBalance)
        assertEquals(50000L, prefs.wageringRequired)

        assertTrue(prefs.canClaimDailyCollectToday())
        // Once today's date is stored, the daily claim is refused.
        prefs.lastDailyCollectDate = UserPreferences.todayDateString()
        assertFalse(prefs.canClaimDailyCollectToday())
        // A spin date in the past allows a spin.
        prefs.lastSpinDate = "2000-01-01"
        assertTrue(prefs.canSpinWheelToday())
    }

    @Test
    fun applyServerUserWritesTheServerAccount() {
        val today = UserPreferences.todayDateString()
        prefs.applyServerUser(JSONObject().apply {
            put("id", 42); put("name", "Meera"); put("gender", "Female"); put("avatarIndex", 99)
            put("coins", 1000); put("gems", 5); put("isGuest", 0); put("phone", "guest_ab12")
            put("dailyCollectAvailable", false)
            put("spinAvailable", true); put("lastSpinDate", today)
            put("freeRewardAvailable", true); put("lastFreeRewardDate", "2000-01-01")
            put("missions", org.json.JSONArray("""[{"missionId":"double_tunella","progress":3},{"missionId":"tunella_1","progress":4},{"missionId":"win_1","progress":2}]"""))
        })
        assertEquals(42L, prefs.userId)
        assertTrue(prefs.isLoggedIn)
        // The guest_-style phone is not shown, and the player code is built from the id: 42
        // becomes P10042.
        assertEquals(listOf("Meera", "", "P10042"), listOf(prefs.playerName, prefs.playerPhone, prefs.playerCode))
        // The out-of-range avatar index 99 is stored as 2.
        assertEquals(listOf(2L, 1000L, 5L), listOf(prefs.avatarIndex.toLong(), prefs.coins, prefs.gems))
        assertFalse(prefs.canClaimDailyCollectToday())
        assertTrue(prefs.canSpinWheelToday())
        // The stored free-reward date is the one the server sent, even though it is long past.
        assertEquals("2000-01-01", prefs.lastFreeRewardDate)
        // The two tunella missions give a tunella count of 6, and win_1 gives 2 wins.
        assertEquals(listOf(6, 2), listOf(prefs.missionTunellasCount, prefs.missionWinsCount))

        // Without an id the current user is updated; a non-positive id writes nothing.
        prefs.applyServerUser(JSONObject().put("coins", 7))
        assertEquals(7L, prefs.coins)
        prefs.applyServerUser(JSONObject().put("id", 0).put("coins", 9))
        assertEquals(42L, prefs.userId)
        assertEquals(7L, prefs.coins)
    }
}
