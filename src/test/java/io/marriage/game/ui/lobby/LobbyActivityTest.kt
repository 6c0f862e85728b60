/*
 * Drives LobbyActivity under Robolectric against a stub GameServer that is started for each test
 * and stopped afterwards. It checks the header, the welcome bonus dialog, the once-a-day collect,
 * free reward and spin wheel, and the arena carousel. Each test logs in a guest or a phone user
 * through TestSupport before the lobby is built, so the lobby starts with that account. Rewards
 * are checked both on screen and in the stored preferences, and two tests rotate the activity with
 * recreate to see which dialogs are left afterwards.
 */
package io.marriage.game.ui.lobby

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import io.marriage.game.R
import io.marriage.game.TestSupport
import io.marriage.game.TestSupport.await
import io.marriage.game.engine.ApiClient
import io.marriage.game.ui.rooms.RummyRoomsActivity
import java.time.Duration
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
import org.robolectric.shadows.ShadowToast
import stubs.GameServer

@RunWith(RobolectricTestRunner::class)
class LobbyActivityTest {

    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = TestSupport.startServer()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Runs the full lifecycle and then TestSupport.settle, so the lobby's first replies are on
     * screen before a test reads any view.
     */
    private fun openLobby(): LobbyActivity =
        Robolectric.buildActivity(LobbyActivity::class.java).setup().get().also { TestSupport.settle() }

    private fun LobbyActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The toast shadow is reset first, so a toast left by an earlier tap cannot satisfy the wait
     * and the returned text belongs to this click.
     */
    private fun LobbyActivity.tapAndAwaitToast(id: Int): String {
        ShadowToast.reset()
        findViewById<View>(id).performClick()
        await("toast") { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun headerShowsTheAccountAndTheWelcomeBonusDialogCreditsIt() {
        val prefs = TestSupport.loginPhoneUser(server)
        val controller = Robolectric.buildActivity(LobbyActivity::class.java).setup()
        // After a rotation only the new lobby's offer is left, and its collect reaches the header.
        controller.recreate()
        TestSupport.settle()
        val lobby = controller.get()
        // Exactly one bonus dialog must be attached after the rotation; two would mean the
        // pre-rotation dialog was kept too.
        assertEquals(1, lobby.supportFragmentManager.fragments.count { it is DailyBonusDialog })
        assertEquals("Asha", lobby.text(R.id.tvPlayerName))
        assertEquals("1", lobby.text(R.id.tvPlayerLevel))
        assertEquals("0", lobby.text(R.id.tvGems))
        assertEquals("Collect", lobby.text(R.id.tvCollectLabel))
        val dialog = lobby.supportFragmentManager.findFragmentByTag("welcome_bonus") as DialogFragment
        assertEquals("200", dialog.requireView().findViewById<TextView>(R.id.tvBonusCoins).text.toString())
        // Collecting credits 200: the dialog's label, prefs.bonusBalance and the header's "200
        // Pts" must agree, and the dialog must detach.
        dialog.requireView().findViewById<View>(R.id.btnCollect).performClick()
        await("bonus") { !dialog.isAdded }
        assertEquals(200L, prefs.bonusBalance)
        assertTrue(prefs.welcomeBonusClaimed)
        assertEquals("200 Pts", lobby.text(R.id.tvCoins))
    }

    @Test
    fun dailyCollectAndFreeRewardPayOnceADay() {
        TestSupport.loginGuest()
        val lobby = openLobby()
        // Each button pays on the first tap and is refused on the second; 500 from the collect
        // plus 400 from the free reward gives the 900 checked in the header and in prefs.coins.
        assertEquals("Daily Collect: +500 Coins & +2 Gems!", lobby.tapAndAwaitToast(R.id.navCollect))
        assertEquals("500 Pts", lobby.text(R.id.tvCoins))
        assertEquals("2", lobby.text(R.id.tvGems))
        assertEquals("Claimed", lobby.text(R.id.tvCollectLabel))
        assertEquals("Daily Collect already claimed today! Come back tomorrow.", lobby.tapAndAwaitToast(R.id.navCollect))

        assertEquals("Free Reward: +400 Coins!", lobby.tapAndAwaitToast(R.id.navFreeRewards))
        assertEquals("900 Pts", lobby.text(R.id.tvCoins))
        assertEquals("Claimed Today", lobby.text(R.id.tvFreeRewardsLabel))
        assertEquals("Free Reward already claimed today! Come back tomorrow.", lobby.tapAndAwaitToast(R.id.navFreeRewards))
        assertEquals(900L, TestSupport.prefs.coins)
    }

    @Test
    fun spinWheelAwardsItsPrizeOnce() {
        val prefs = TestSupport.loginGuest()
        val controller = Robolectric.buildActivity(LobbyActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.navSpinWheel).performClick()
        TestSupport.settle()
        // A rotation closes the wheel: a re-created one could not tell the lobby of its prize.
        controller.recreate()
        TestSupport.settle()
        val lobby = controller.get()
        assertTrue(lobby.supportFragmentManager.fragments.none { it is SpinWheelDialog })
        lobby.findViewById<View>(R.id.navSpinWheel).performClick()
        TestSupport.settle()
        val wheel = lobby.supportFragmentManager.findFragmentByTag("spin_wheel") as DialogFragment
        val result = wheel.requireView().findViewById<TextView>(R.id.tvWheelResult)
        wheel.requireView().findViewById<View>(R.id.btnSpinNow).performClick()
        // Advances the paused main looper's clock by three seconds, so work the spin posted with a
        // delay can run before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        await("prize") { result.text.startsWith("Won ") }
        // The prize is found by matching the result text against each entry's label; single fails
        // unless exactly one matches, and the stored coins and gems must equal that entry's
        // amounts.
        val prize = ApiClient.SPIN_PRIZES.single { result.text.toString() == "Won ${it.label}!" }
        assertEquals(prize.coins to prize.gems, prefs.coins to prefs.gems)
        assertEquals("Spun Today", lobby.text(R.id.tvSpinLabel))
        assertFalse(wheel.requireView().findViewById<View>(R.id.btnSpinNow).isEnabled)
    }

    @Test
    fun arenaTapOpensTheRoomsScreenForItsCategory() {
        TestSupport.loginGuest()
        val lobby = openLobby()
        // ViewPager2 holds its pages in an internal RecyclerView at child 0, where the card's view
        // holder is looked up.
        val recycler = lobby.findViewById<ViewPager2>(R.id.vpArenas).getChildAt(0) as RecyclerView
        // Position 1 is "Room 1 (8,000 Max)", the card the carousel starts on.
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.arenaCardRoot).performClick()
        val started = shadowOf(lobby).nextStartedActivity
        assertEquals(RummyRoomsActivity::class.java.name, started.component!!.className)
        // The default of 0 would show that the category extra was missing from the intent.
        assertEquals(1L, started.getLongExtra(RummyRoomsActivity.EXTRA_CATEGORY_ID, 0L))
    }
}
