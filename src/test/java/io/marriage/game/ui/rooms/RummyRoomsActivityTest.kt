/*
 * Tests RummyRoomsActivity end to end against a stub GameServer: the room hub and its categories,
 * creating public and private rooms, joining by code, a full match against a bot, a pushed room
 * update, and the practice table setup. Helpers create users with coins, create rooms directly
 * through ApiClient, and launch the activity with extras. Views are found by their text through
 * shared helpers, and hand cards by their tags. Each launched controller is kept so tearDown can
 * destroy the activities before it stops the server.
 */
package io.marriage.game.ui.rooms

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.robolectric.RuntimeEnvironment
import io.marriage.game.R
import io.marriage.game.TestSupport
import io.marriage.game.TestSupport.await
import io.marriage.game.TestSupport.call
import io.marriage.game.all
import io.marriage.game.click
import io.marriage.game.hasText
import io.marriage.game.texts
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.RoomData
import io.marriage.game.ui.game.GameActivity
import io.marriage.game.ui.game.TableSetupDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.GameServer

@RunWith(RobolectricTestRunner::class)
class RummyRoomsActivityTest {

    private lateinit var server: GameServer
    /**
     * Filled by launch with every controller it builds, so tearDown reaches each activity a test
     * opened, including the second one a test launches.
     */
    private val controllers = mutableListOf<ActivityController<RummyRoomsActivity>>()

    @Before
    fun setUp() {
        server = TestSupport.startServer()
    }

    @After
    fun tearDown() {
        controllers.forEach { it.destroy() }
        server.stop()
    }

    /** A user with 500 coins (daily collect); the last one made is the app's user. */
    private fun user(phone: String? = null): Long {
        // A null phone makes a guest, otherwise a phone user named Bina; either way a
        // DAILY_COLLECT claim must succeed before the id is returned.
        val p = if (phone == null) TestSupport.loginGuest() else TestSupport.loginPhoneUser(server, phone, "Bina")
        assertTrue(call { done -> ApiClient.claimReward(p, "DAILY_COLLECT") { ok, _, _ -> done(ok) } })
        return p.userId
    }

    /**
     * Waits for the created room and fails the test with the server's message when no room comes
     * back.
     */
    private fun createRoom(uid: Long, type: String, categoryId: Long, bet: Long): RoomData =
        call { done -> ApiClient.createRoom(uid, type, categoryId, bet, 4, false) { _, m, r -> done(r ?: error(m)) } }

    private fun launch(vararg extras: Pair<String, Any>): RummyRoomsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), RummyRoomsActivity::class.java)
        // Long values go in as long extras and every other value is cast to String, so a value of
        // any other type throws ClassCastException.
        for ((k, v) in extras) if (v is Long) intent.putExtra(k, v) else intent.putExtra(k, v as String)
        return Robolectric.buildActivity(RummyRoomsActivity::class.java, intent).setup().also { controllers += it }.get()
    }

    /**
     * Returns the first text under this view that starts with the prefix, and throws if there is
     * none.
     */
    private fun View.tvStarting(prefix: String) = texts().first { it.startsWith(prefix) }
    private fun RummyRoomsActivity.root() = window.decorView
    /**
     * The latest dialog's decor view, searched by text in the same way as the activity's own root.
     */
    private fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView
    /**
     * Views that have a String tag and a click listener are taken as the hand's cards; their tags
     * are used to find them again.
     */
    private fun handTags(a: RummyRoomsActivity) =
        all(a.root()).filter { it.tag is String && it.hasOnClickListeners() }.map { it.tag as String }

    @Test
    fun hubListsRoomsOfTheExtraCategoryAndJoinsOne() {
        val host = user("9876500001")
        createRoom(host, "PUBLIC", 2, 3)
        createRoom(host, "PUBLIC", 1, 2)
        user()
        val a = launch(RummyRoomsActivity.EXTRA_CATEGORY_ID to 2L)
        val hub = a.root()
        // Launched on category 2, the hub lists the bet 3 room, and the bet 2 room from category 1
        // shows only after "Room 1" is tapped.
        await("rooms listed") { hub.hasText("Bet 3 · Players 1/4") }
        assertTrue(hub.hasText("Wallet 450 · WAITING"))
        assertFalse(hub.hasText("Bet 2"))
        hub.click("Room 1")
        await("category 1 listed") { hub.hasText("Bet 2 · Players 1/4") }
        hub.click("Join")
        // After joining, this user shows NOT READY while the host, Bina, shows READY.
        await("room shown") { hub.hasText("NOT READY") }
        assertTrue(hub.hasText("Bina · HOST · READY"))
    }

    @Test
    fun createsPublicAndPrivateRoomsWithLabelsFollowingTheInputs() {
        user()
        var a = launch()
        await("config") { a.root().hasText("Room 1") }
        a.root().click("Create Room")
        var d = dialogView()
        assertEquals("Players: 4 · Decks needed: 3 (27 cards each)", d.tvStarting("Players:"))
        // The seek bar's progress plus 2 gives the player count: 6 gives 8 players and 5 decks,
        // against the starting 4 players and 3 decks; 0 gives the two-player room of the match
        // test.
        all(d).filterIsInstance<SeekBar>().single().progress = 6
        assertEquals("Players: 8 · Decks needed: 5 (27 cards each)", d.tvStarting("Players:"))
        val etBet = all(d).filterIsInstance<EditText>().single()
        etBet.setText("50")
        // The required balance is the bet times 150: a bet of 50 gives 1,500 and a bet of 2 gives
        // 300.
        assertEquals("Required wallet balance: 1,500 (bet × 150)", d.tvStarting("Required"))
        assertTrue(d.tvStarting("Category:").endsWith("Bet used: 10"))
        etBet.setText("2")
        assertEquals("Required wallet balance: 300 (bet × 150)", d.tvStarting("Required"))
        assertTrue(all(d).filterIsInstance<CheckBox>().single().isEnabled)
        d.click("Create")
        await("public room") { a.root().hasText("Bet 2 · Players 1/8 · Decks 5") }
        assertFalse(a.root().hasText("Private code"))

        // A second launch with ACTION_CREATE_PRIVATE opens the create dialog by itself as a
        // private table; its room shows a six-character code of capitals and digits.
        a = launch(RummyRoomsActivity.EXTRA_INITIAL_ACTION to RummyRoomsActivity.ACTION_CREATE_PRIVATE)
        await("dialog") { ShadowDialog.getLatestDialog()?.isShowing == true && dialogView().hasText("Private table") }
        dialogView().click("Create")
        await("private room") { a.root().hasText("Private code: ") }
        assertTrue(a.root().tvStarting("Private code: ").matches(Regex("Private code: [A-Z0-9]{6}")))
    }

    @Test
    fun joinsByCodeAndShowsTheRefusalOfAWrongCode() {
        val host = user("9876500001")
        val room = createRoom(host, "PRIVATE", 1, 1)
        user()
        val a = launch(RummyRoomsActivity.EXTRA_INITIAL_ACTION to RummyRoomsActivity.ACTION_JOIN_CODE)
        await("dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val d = dialogView()
        val etCode = all(d).filterIsInstance<EditText>().single()
        // Chooses whichever of the two fixed codes differs from the real one, so the wrong-code
        // attempt can never match the room.
        etCode.setText(if (room.roomCode == "ZZZZZZ") "YYYYYY" else "ZZZZZZ")
        d.click("Join")
        await("refusal") { d.hasText("Room not found.") }
        assertEquals("Room not found.", ShadowToast.getTextOfLatestToast())
        // A lowercase copy of the real code still joins, which raises the count to 2/4.
        etCode.setText(room.roomCode.lowercase())
        d.click("Join")
        await("room shown") { a.root().hasText("Private code: ${room.roomCode}") }
        assertTrue(a.root().hasText("Bina · HOST · READY"))
        assertTrue(a.root().hasText("Players 2/4"))
    }

    @Test
    fun readyStartWithBotsDrawDiscardDeclareAndResult() {
        val uid = user()
        val a = launch()
        val v = a.root()
        await("config") { v.hasText("Room 1") }
        v.click("Create Room")
        val d = dialogView()
        // Progress 0 gives a two-player room; the dialog's only checkbox is ticked before
        // creating, and the started match then shows Bot 2.
        all(d).filterIsInstance<SeekBar>().single().progress = 0
        all(d).filterIsInstance<CheckBox>().single().performClick()
        d.click("Create")
        await("room") { v.hasText("Players 1/2") }
        // The host starts ready, so Not Ready is tapped first and then Ready, to check both
        // labels.
        v.click("Not Ready")
        await("not ready") { v.hasText("HOST · NOT READY") }
        v.click("Ready")
        await("ready") { v.hasText("HOST · READY") }

        // Called for this user before Start Match so that it applies to the deal that follows.
        server.rigNextDeal(uid)
        v.click("Start Match")
        await("match") { v.hasText("Turn: You · Phase PICK") }
        assertTrue(v.hasText("Bot 2 (bot): 27 cards"))
        assertTrue(v.hasText("PURE SEQUENCE"))
        // The 27 dealt tags form the base set that later hands are compared with.
        val dealt = handTags(a)
        assertEquals(27, dealt.size)
        // Each card reads as its label (rank and suit).
        assertTrue(dealt.map { v.findViewWithTag<View>(it) }.all { it is TextView && it.text.isNotBlank() && it.text == it.contentDescription })

        v.click("Discard")
        // Discard with no card selected must be refused with a toast.
        assertEquals("Select a card to discard.", ShadowToast.getTextOfLatestToast())
        v.click("Draw Stock")
        await("drawn") { v.hasText("Phase DISCARD") }
        // The card drawn from stock is the one tag missing from the dealt set; it is then selected
        // and discarded.
        val drawn = (handTags(a) - dealt.toSet()).single()
        v.findViewWithTag<View>(drawn).performClick()
        v.click("Discard")
        // The bot answers at once, so the turn comes back.
        await("bot answered") { v.hasText("Turn: You · Phase PICK") && handTags(a).size == 27 }
        // Taking the discard puts the hand back in the discard phase with one card over, which is
        // where Declare is tried.
        v.click("Draw Discard")
        await("phase discard") { v.hasText("Phase DISCARD") }

        // A grouped card given as the discard breaks its group: the server refuses the declaration.
        val first = handTags(a).first()
        v.findViewWithTag<View>(first).performClick()
        v.click("Declare")
        await("refused") { ShadowToast.getTextOfLatestToast() == "Invalid declaration. Please check your card combinations." }
        assertTrue(v.hasText("Declare"))

        // A second tap on the same card undoes that choice, and the declaration then reaches the
        // result screen.
        v.findViewWithTag<View>(first).performClick()
        v.click("Declare")
        await("result") { v.hasText("Winner: ") }
        // The result shows the pool with its commission and payout, and Bot 2's points with a
        // minus amount; no turn line or card-count line may remain.
        assertTrue(v.texts().any { it.startsWith("Pool ") && "Commission" in it && "Payout" in it })
        assertTrue(v.texts().any { it.startsWith("Bot 2: ") && " pts · -" in it })
        assertFalse(v.texts().any { it.startsWith("Turn: ") || " cards · " in it })
        v.click("Back to Rooms")
        await("hub") { v.hasText("Create Room") }
    }

    @Test
    fun aWebSocketEventRefreshesTheRoom() {
        val other = user("9876500001")
        user()
        val a = launch()
        val v = a.root()
        await("config") { v.hasText("Room 1") }
        v.click("Create Room")
        dialogView().click("Create")
        await("room") { v.hasText("Players 1/4") }
        // The room's id is read from the public list of category 1, which holds only this room.
        val roomId = call<RoomData> { done ->
            ApiClient.listRooms("PUBLIC", 1) { _, _, rooms -> done(rooms.single()) }
        }.id
        // The join is sent only after the stub reports a subscriber for the room, so the push
        // cannot go out before the activity is listening.
        await("the room's live connection") { server.roomSubscribers(roomId) > 0 }
        call<Boolean> { done -> ApiClient.joinRoom(other, roomId = roomId) { ok, _, _ -> done(ok) } }
        // The other user's join must reach the screen with no tap, as Players 2/4 with Bina not
        // ready.
        await("pushed update") { v.hasText("Players 2/4") }
        assertTrue(v.hasText("Bina · NOT READY"))
    }

    @Test
    fun practiceEntryPassesTheSetupChoicesToGameActivity() {
        var a = launch()
        a.root().click("Murder")
        // Idling the main looper lets the setup dialog's fragment transaction run before the
        // rotation.
        shadowOf(Looper.getMainLooper()).idle()
        // A rotation closes the setup, whose re-created copy could not start the table.
        controllers.last().recreate()
        shadowOf(Looper.getMainLooper()).idle()
        a = controllers.last().get()
        assertTrue(a.supportFragmentManager.fragments.none { it is TableSetupDialog })
        a.root().click("Murder")
        shadowOf(Looper.getMainLooper()).idle()
        val setup = a.supportFragmentManager.findFragmentByTag("table_setup") as DialogFragment
        val view = setup.requireView()
        // After one tap on players Next and one on the alter-points toggle, the extras must show 4
        // players, alter points off, and jokers on; boot 400 and 10 coins per point come through
        // unchanged.
        view.findViewById<View>(R.id.btnPlayersNext).performClick()
        view.findViewById<View>(R.id.toggleAlterPoints).performClick()
        view.findViewById<View>(R.id.btnPlayNow).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(GameActivity::class.java.name, started.component!!.className)
        assertEquals(4, started.getIntExtra(GameActivity.EXTRA_PLAYER_COUNT, 0))
        assertEquals(400, started.getIntExtra(GameActivity.EXTRA_BOOT_VALUE, 0))
        assertFalse(started.getBooleanExtra(GameActivity.EXTRA_ALTER_POINTS, true))
        assertTrue(started.getBooleanExtra(GameActivity.EXTRA_JOKERS, false))
        assertEquals("Murder", started.getStringExtra(GameActivity.EXTRA_MODE_NAME))
        assertEquals("Kathmandu", started.getStringExtra(GameActivity.EXTRA_ARENA_NAME))
        assertEquals(10, started.getIntExtra(GameActivity.EXTRA_COINS_PER_POINT, 0))
        assertFalse(started.hasExtra(GameActivity.EXTRA_IS_DEMO))
    }
}
