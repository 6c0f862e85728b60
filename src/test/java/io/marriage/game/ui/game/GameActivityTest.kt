/*
 * Drives the Marriage table screen under Robolectric. The tests open it with practice extras and
 * answer the change-cards offer. They draw and throw, let the bots play by idling the main looper,
 * declare a show, and check the payout. They also re-create the activity and pay a gem to peek at
 * the maal. Because the deal is random, tests replace the hand through reflection on the
 * activity's playerHand list before answering the offer. Every test starts as a guest with 5000
 * coins and must call open, because tearDown destroys the controller that open creates.
 */
package io.marriage.game.ui.game

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.marriage.game.R
import io.marriage.game.TestSupport
import io.marriage.game.engine.Card
import io.marriage.game.engine.Rank
import io.marriage.game.engine.Suit
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {

    /**
     * A getter, so each access reads TestSupport's current preferences.
     */
    private val prefs get() = TestSupport.prefs
    /**
     * Set by open and destroyed in tearDown; if a test never calls open, the lateinit read there
     * throws.
     */
    private lateinit var controller: ActivityController<GameActivity>

    @Before
    fun setUp() {
        prefs.loginAsGuest()
        // The payout check later adds the settlement delta to these 5000 coins.
        prefs.coins = 5000L
    }

    @After
    fun tearDown() {
        controller.destroy()
    }

    /** The table as the rooms hub's practice entry starts it (Classic, Kathmandu, boot 400, 10 per point). */
    private fun open(players: Int = 3): GameActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameActivity::class.java)
            .putExtra(GameActivity.EXTRA_PLAYER_COUNT, players)
            .putExtra(GameActivity.EXTRA_BOOT_VALUE, 400)
            .putExtra(GameActivity.EXTRA_ALTER_POINTS, true)
            .putExtra(GameActivity.EXTRA_JOKERS, true)
            .putExtra(GameActivity.EXTRA_ARENA_NAME, "Kathmandu")
            .putExtra(GameActivity.EXTRA_MODE_NAME, "Classic")
            .putExtra(GameActivity.EXTRA_COINS_PER_POINT, 10)
        // setup() takes the activity up to resumed before the test looks at the change-cards
        // offer.
        controller = Robolectric.buildActivity(GameActivity::class.java, intent).setup()
        TestSupport.settle()
        return controller.get()
    }

    /** Lets every bot think, draw and throw (at most 680 ms per step). */
    private fun idleBots() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

    /**
     * Returns null when no dialog with that tag is attached.
     */
    private fun GameActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun GameActivity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())
    private fun GameActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Counts the card views in the player's hand row, not the list in the activity.
     */
    private fun GameActivity.handSize() = findViewById<LinearLayout>(R.id.llPlayerHand).childCount

    /** Replaces the dealt hand (the deal is random) before the change-cards offer is answered. */
    private fun GameActivity.setHand(cards: List<Card>) {
        val hand = hand()
        hand.clear()
        hand.addAll(cards)
    }

    /**
     * Reads the private playerHand list, so renaming it breaks every test that sets a hand.
     */
    @Suppress("UNCHECKED_CAST")
    private fun GameActivity.hand() =
        GameActivity::class.java.getDeclaredField("playerHand").apply { isAccessible = true }.get(this) as MutableList<Card>

    private fun cards(suit: Suit, vararg ranks: Rank) = ranks.map { Card(suit, it) }

    /** Seven pure sequences: a show. */
    private val winningHand = cards(Suit.HEARTS, *Rank.entries.take(12).toTypedArray()) +
        cards(Suit.SPADES, *Rank.entries.take(9).toTypedArray())

    /** No run, set or pair: nothing unlocks the Maal. */
    private val looseHand = Suit.entries.take(3).flatMap { s ->
        cards(s, Rank.ACE, Rank.THREE, Rank.FIVE, Rank.SEVEN, Rank.NINE, Rank.JACK, Rank.KING)
    }

    /**
     * Answers No to the offer, so no gems are spent and the hand stays as set.
     */
    private fun GameActivity.keepCards() {
        dialog("change_cards")!!.requireView().findViewById<View>(R.id.btnNo).performClick()
        TestSupport.settle()
    }

    @Test
    fun aTurnKeepsTheCardsDrawsDiscardsAndEveryBotAnswers() {
        // Gems are set so that a paid change would show up as a drop.
        prefs.gems = 5L
        val game = open()
        game.setHand(winningHand)
        // The table waits on the change-cards offer before the first draw.
        assertEquals("Change Cards?", game.text(R.id.tvTurnStatus))
        game.keepCards()
        assertEquals(5L, prefs.gems)
        assertEquals(21, game.handSize())
        assertEquals("Your Turn — Draw", game.text(R.id.tvTurnStatus))

        game.tap(R.id.stockContainer)
        // A stock draw takes the hand to 22 and asks for a throw.
        assertEquals(22, game.handSize())
        assertEquals("Tap a card to throw", game.text(R.id.tvTurnStatus))
        game.tap(R.id.dropZoneThrow)
        // Throwing brings the hand back to 21 and passes the turn to the next seat.
        assertEquals(21, game.handSize())
        assertEquals("Cassey's Turn", game.text(R.id.tvTurnStatus))
        // The declare button stays hidden once the turn has passed.
        assertEquals(View.GONE, game.findViewById<View>(R.id.btnDeclare).visibility)

        // Ten seconds covers both bots' think delays, so the turn comes back to the player.
        idleBots()
        assertEquals("Your Turn — Draw", game.text(R.id.tvTurnStatus))
        val seats = listOf(R.id.seatBot2, R.id.seatBot3).map { game.findViewById<View>(it) }
        assertEquals(listOf("Cassey", "Sandy"), seats.map { it.findViewById<TextView>(R.id.tvOpponentName).text.toString() })
        // Each bot drew one card and threw one, so both still hold 21.
        seats.forEach { assertEquals("21", it.findViewById<TextView>(R.id.tvOpponentCardsLeft).text.toString()) }

        // The history drawer lists the three turns, newest first, each with its thrown card.
        game.tap(R.id.btnHistoryLog)
        val rows = game.findViewById<LinearLayout>(R.id.llHistoryEntries)
        assertEquals(listOf("Sandy", "Cassey", "${prefs.playerName}\n(You)"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvHistoryActor).text.toString() })
        (0 until rows.childCount).forEach {
            // Every turn in the drawer shows the image of the card thrown.
            assertEquals(View.VISIBLE, rows.getChildAt(it).findViewById<View>(R.id.ivHistoryThrownCard).visibility)
        }

        // Back closes the drawer first, then asks before leaving the table.
        game.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, game.findViewById<View>(R.id.historyDrawer).visibility)
        game.onBackPressedDispatcher.onBackPressed()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // Declining keeps the table open; only the positive answer finishes the activity.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        TestSupport.settle()
        assertFalse(game.isFinishing)
        // The back button in the layout asks the same question as the system back.
        game.tap(R.id.btnBack)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.settle()
        assertTrue(game.isFinishing)
    }

    @Test
    fun changingTheCardsCostsTwoGemsAndDealsANewHand() {
        prefs.gems = 5L
        val game = open()
        game.setHand(looseHand)
        game.dialog("change_cards")!!.requireView().findViewById<View>(R.id.btnYes).performClick()
        TestSupport.settle()
        // Two gems are spent, and the label shows the new balance.
        assertEquals(3L, prefs.gems)
        assertEquals("3", game.text(R.id.tvGameGems))
        assertEquals(21, game.handSize())
        // The new deal differs from the loose hand that was set.
        assertNotEquals(looseHand, game.hand())
        assertEquals("Your Turn — Draw", game.text(R.id.tvTurnStatus))
    }

    @Test
    fun aRoundPlayedToAShowSettlesAndPaysOnce() {
        val game = open()
        game.setHand(winningHand)
        game.keepCards()
        game.tap(R.id.stockContainer)
        // The 21-card show plus one stock card lets Declare appear.
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.btnDeclare).visibility)
        game.tap(R.id.btnDeclare)
        TestSupport.settle()

        val settlement = game.dialog("settlement_dialog")
        assertNotNull(settlement)
        assertEquals(prefs.playerName, settlement!!.requireView().findViewById<TextView>(R.id.tvWinnerName).text.toString())
        val rows = settlement.requireView().findViewById<LinearLayout>(R.id.llSettlementRows)
        assertEquals(3, rows.childCount)
        // The player's row is first; its coin text may carry a plus sign and thousands commas,
        // which are removed to parse the delta.
        val myCoins = rows.getChildAt(0).findViewById<TextView>(R.id.tvRowCoins).text.toString()
        val delta = myCoins.replace(",", "").replace("+", "").toLong()

        fun record() = listOf(prefs.coins, prefs.totalGamesPlayed.toLong(), prefs.totalWins.toLong(),
            prefs.classicGames.toLong(), prefs.classicWins.toLong(), prefs.missionWinsCount.toLong(),
            prefs.missionDeclaresCount.toLong(), prefs.missionDubleesCount.toLong(), prefs.xp.toLong())
        // One game, one win, one classic game and one classic win, one win mission and one declare
        // mission, no dublee, 15 XP, and coins moved by exactly the settlement delta.
        val expected = listOf(5000L + delta, 1L, 1L, 1L, 1L, 1L, 1L, 0L, 15L)
        assertEquals(expected, record())
        idleBots()
        // Idling lets any pending bot work run; the record must not change, so the payout happens
        // once.
        assertEquals(expected, record())

        // Next Round deals afresh and offers the change again; nothing is paid twice.
        settlement.requireView().findViewById<View>(R.id.btnNextRound).performClick()
        TestSupport.settle()
        // The fresh deal shows the change-cards offer again.
        assertNotNull(game.dialog("change_cards"))
        assertEquals(21, game.handSize())
        idleBots()
        // The record still matches after the new round's bots have run, so nothing is paid twice.
        assertEquals(expected, record())
    }

    @Test
    fun aReCreatedTableLeavesNoDialogWithoutItsCallbacks() {
        prefs.gems = 5L
        open()
        // Re-creation happens while the first offer is still showing.
        controller.recreate()
        TestSupport.settle()
        var game = controller.get()
        // Only the new table's offer is left, and its Yes reaches the game.
        assertEquals(1, game.supportFragmentManager.fragments.count { it is ChangeCardsDialog })
        game.dialog("change_cards")!!.requireView().findViewById<View>(R.id.btnYes).performClick()
        TestSupport.settle()
        // Yes charges two gems, taking the balance from 5 to 3.
        assertEquals(3L, prefs.gems)
        assertEquals("Your Turn — Draw", game.text(R.id.tvTurnStatus))

        game.setHand(winningHand)
        // The hand has already been replaced with the show, so one stock draw is enough to
        // declare.
        game.tap(R.id.stockContainer)
        game.tap(R.id.btnDeclare)
        TestSupport.settle()
        assertNotNull(game.dialog("settlement_dialog"))
        // Re-creating while the settlement is showing leaves no settlement, and the table starts
        // over with a fresh offer.
        controller.recreate()
        TestSupport.settle()
        game = controller.get()
        assertTrue(game.supportFragmentManager.fragments.none { it is SettlementDialog })
        assertNotNull(game.dialog("change_cards"))
    }

    @Test
    fun maalPeekIsPaidWithAGemAndRefusedWithoutOne() {
        prefs.gems = 0L
        val game = open()
        game.setHand(looseHand)
        game.keepCards()

        game.tap(R.id.btnPeekMaal)
        // Without three pure sequences or a gem, the peek is refused and the maal stays hidden.
        assertEquals("Need 3 Pure Sequences or 1 Gem to view Maal", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, game.findViewById<View>(R.id.maalContainer).visibility)

        prefs.gems = 1L
        game.tap(R.id.btnPeekMaal)
        // One gem pays for the peek, and the maal is shown along with the toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Maal peeked (-1 💎): "))
        assertEquals(0L, prefs.gems)
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.maalContainer).visibility)
        // The gem label follows the spent gem down to 0.
        assertEquals("0", game.text(R.id.tvGameGems))
    }
}
