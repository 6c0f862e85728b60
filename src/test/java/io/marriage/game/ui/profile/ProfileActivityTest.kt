/*
 * Tests ProfileActivity against a stub GameServer: renaming, the avatar picker, match history, the
 * wallet ledger dialog and the guest upgrade. Changes are checked twice: in the local
 * UserPreferences right after the tap, and again after refetch overwrites those preferences with
 * the server's profile. finishClassicWin posts one finished game through ApiClient.finishGame, so
 * the history and the ledger have an entry to list.
 */
package io.marriage.game.ui.profile

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import io.marriage.game.R
import io.marriage.game.TestSupport
import io.marriage.game.TestSupport.await
import io.marriage.game.TestSupport.call
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.UserPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.GameServer

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = TestSupport.startServer()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Settles after setup so the profile's first server replies are already on screen.
     */
    private fun openProfile(): ProfileActivity =
        Robolectric.buildActivity(ProfileActivity::class.java).setup().get().also { TestSupport.settle() }

    /**
     * Settles before the lookup so a dialog just shown is attached; the cast fails if no fragment
     * has the tag.
     */
    private fun ProfileActivity.dialogView(tag: String): View {
        TestSupport.settle()
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /**
     * Records a four-player Classic win in Kathmandu with maal 7H worth 5 points, score 12 and
     * payout 120, the values read back later in the history row and the ledger.
     */
    private fun finishClassicWin(prefs: UserPreferences) = assertTrue(call { done ->
        ApiClient.finishGame(prefs, "Classic", "Kathmandu", 4, "7H", 5, 12, 120L, true) { ok, _, _ -> done(ok) }
    })

    /** The server's copy, read back into prefs. */
    private fun refetch(prefs: UserPreferences) = call<Boolean> { done -> ApiClient.fetchUserProfile(prefs) { ok, _, _ -> done(ok) } }

    @Test
    fun renameIsSavedLocallyAndOnTheServer() {
        val prefs = TestSupport.loginPhoneUser(server)
        val profile = openProfile()
        assertEquals("Asha", profile.findViewById<EditText>(R.id.etPlayerName).text.toString())
        // The name has spaces at both ends, and it must be stored trimmed both locally and on the
        // server.
        profile.findViewById<EditText>(R.id.etPlayerName).setText("  Asha Rai ")
        profile.findViewById<View>(R.id.btnSaveName).performClick()
        assertEquals("Asha Rai", prefs.playerName)
        assertTrue(refetch(prefs))
        assertEquals("Asha Rai", prefs.playerName)
    }

    @Test
    fun avatarChoiceIsSavedAndShown() {
        val prefs = TestSupport.loginPhoneUser(server)
        val controller = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.btnChangeAvatar).performClick()
        TestSupport.settle()
        // A rotation closes the picker, whose re-created copy could not upload the choice.
        controller.recreate()
        TestSupport.settle()
        val profile = controller.get()
        assertTrue(profile.supportFragmentManager.fragments.none { it is AvatarSelectorDialog })
        profile.findViewById<View>(R.id.btnChangeAvatar).performClick()
        val dialog = profile.dialogView("avatar_selector")
        val grid = dialog.findViewById<RecyclerView>(R.id.rvAvatars)
        // Adapter position 7 must select avatar index 9, which is shown as avatar_09 and kept by
        // the server.
        grid.findViewHolderForAdapterPosition(7)!!.itemView.findViewById<View>(R.id.cardAvatarItem).performClick()
        dialog.findViewById<View>(R.id.btnDoneAvatar).performClick()
        assertEquals(9, prefs.avatarIndex)
        assertEquals(R.drawable.avatar_09, shadowOf(profile.findViewById<ImageView>(R.id.ivProfileAvatar).drawable).createdFromResId)
        assertTrue(refetch(prefs))
        assertEquals(9, prefs.avatarIndex)
    }

    @Test
    fun matchHistoryListsFinishedGames() {
        finishClassicWin(TestSupport.loginPhoneUser(server))
        val profile = openProfile()
        profile.findViewById<View>(R.id.btnMatchHistory).performClick()
        // The rows are filled after a server reply, hence the wait for the first row; the single
        // finished game must give exactly one row.
        val rows = profile.dialogView("match_history").findViewById<LinearLayout>(R.id.llMatchHistoryRows)
        await("history rows") { (rows.getChildAt(0) as? LinearLayout) != null }
        assertEquals(1, rows.childCount)
        val texts = mutableListOf<String>()
        // Walks the row depth-first and gathers TextView texts in order: mode, arena and player
        // count, then maal and score, then result and payout.
        fun collect(v: View) { if (v is TextView) texts += v.text.toString() else if (v is LinearLayout) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(rows.getChildAt(0))
        assertEquals("Classic · Kathmandu (4P)", texts[0])
        assertTrue(texts[1].startsWith("Maal 7H (5 pts) · Score 12 pts"))
        assertEquals(listOf("WIN", "+120"), texts.drop(2))
    }

    @Test
    fun ledgerDialogShowsNotificationsAndTransactions() {
        finishClassicWin(TestSupport.loginPhoneUser(server))
        val profile = openProfile()
        profile.findViewById<View>(R.id.btnTransactionsAlerts).performClick()
        await("ledger") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Wallet Ledger & Alerts", shadowOf(dialog).title.toString())
        val text = ((shadowOf(dialog).view as ScrollView).getChildAt(0) as TextView).text.toString()
        assertTrue(text, text.contains("[NEW] Account approved: Welcome Asha!"))
        // The entry shows a balance of 120 after a +120 payout, so this account's balance started
        // the game at 0.
        assertTrue(text, text.contains("• [MAIN] GAME: +120 (Bal: 120) Classic - Kathmandu"))
    }

    @Test
    fun ledgerClosedBeforeItsRepliesShowsNoDialog() {
        val prefs = TestSupport.loginPhoneUser(server)
        val controller = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.btnTransactionsAlerts).performClick()
        // The activity is torn down right after the ledger tap, before its replies come back; no
        // alert dialog may appear when they do arrive.
        controller.pause().stop().destroy()
        // ApiClient answers in order, so two more round trips outlast both ledger requests.
        repeat(2) { call<Boolean> { done -> ApiClient.fetchNotifications(prefs.userId) { ok, _, _ -> done(ok) } } }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun guestUpgradeLinksAPhoneNumber() {
        val prefs = TestSupport.loginGuest()
        val profile = openProfile()
        val info = profile.findViewById<TextView>(R.id.tvAccountInfo)
        // A guest's account line starts with a G id, and tapping it opens the upgrade form.
        assertTrue(info.text.startsWith("Guest ID: G1"))
        info.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val form = shadowOf(dialog).view as LinearLayout
        // The form's first three children take the name, the phone with a space, and the password,
        // in that order.
        listOf("Asha Rai", "98765 43210", "secret1").forEachIndexed { i, v -> (form.getChildAt(i) as EditText).setText(v) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("upgrade") { !prefs.isGuest }
        await("account line") { info.text.startsWith("ID: P") }
        // After the upgrade the line shows a P id, masks the phone down to its last four digits,
        // and shows the pending approval status.
        assertTrue(info.text.toString(), info.text.endsWith("******3210 • PENDING_APPROVAL"))
        assertFalse(prefs.isGuest)
    }
}
