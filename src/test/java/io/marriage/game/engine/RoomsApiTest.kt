package io.marriage.game.engine

import io.marriage.game.TestSupport
import io.marriage.game.TestSupport.await
import io.marriage.game.TestSupport.call
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.GameServer

/** ApiClient's room and match jobs, and RummyWebSocketClient, against the in-process stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RoomsApiTest {

    private lateinit var server: GameServer
    private val prefs get() = TestSupport.prefs

    @Before
    fun setUp() {
        server = TestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Logs a guest in on [device] with the daily 500 coins; returns its user id. */
    private fun guestWithCoins(device: String): Long {
        assertTrue(call { done -> ApiClient.guestLogin(prefs, device) { ok, _, _ -> done(ok) } })
        assertTrue(call { done -> ApiClient.claimReward(prefs, "DAILY_COLLECT") { ok, _, _ -> done(ok) } })
        return prefs.userId
    }

    private data class Move(val ok: Boolean, val msg: String, val match: MatchStateData?)

    private fun move(block: ((Boolean, String, MatchStateData?) -> Unit) -> Unit): Move =
        call { done -> block { ok, msg, m -> done(Move(ok, msg, m)) } }

    private fun createPrivateRoom(host: Long): RoomData =
        call { done -> ApiClient.createRoom(host, "PRIVATE", 1, 1, 3, true) { _, _, r -> done(r!!) } }

    @Test
    fun privateRoomWithBotsPlaysToAValidDeclaration() {
        val (ok, cfg, cats) = call<Triple<Boolean, GameConfigData?, List<RoomCategoryData>>> { done ->
            ApiClient.fetchRoomsConfig { ok, _, c, cs -> done(Triple(ok, c, cs)) }
        }
        assertTrue(ok)
        assertEquals(listOf("A", "2", "3", "4"), cfg!!.openJokerRanks)
        assertEquals(listOf(1L, 2L, 3L), cats.map { it.id })
        assertEquals(1L to 10L, cats[0].minBet to cats[0].maxBet)

        val host = guestWithCoins("device_host")
        val other = guestWithCoins("device_other")
        val room = createPrivateRoom(host)
        assertEquals(6, room.roomCode.length)
        assertTrue(call<List<RoomData>> { done -> ApiClient.listRooms("PRIVATE") { _, _, rs -> done(rs) } }.any { it.id == room.id })
        val joined = call<RoomData?> { done -> ApiClient.joinRoom(other, roomCode = room.roomCode.lowercase()) { _, _, r -> done(r) } }!!
        assertEquals(listOf(host, other), joined.players.map { it.userId })

        val early = move { ApiClient.startRoomMatch(room.id, host, true, it) }
        assertFalse(early.ok)
        assertTrue(early.msg.contains("ready"))
        val ready = call<RoomData?> { done -> ApiClient.setRoomReady(room.id, other, true) { _, _, r -> done(r) } }!!
        assertTrue(ready.players[1].isReady)

        server.rigNextDeal(host)
        val start = move { ApiClient.startRoomMatch(room.id, host, true, it) }.match!!
        assertEquals(listOf(false, false, true), start.seats.map { it.isBot })
        assertEquals(Rummy27Engine.requiredDeckCount(3), start.deckCount)
        assertEquals(27, start.myHand.size)
        assertEquals(0 to "PICK", start.currentTurnSeat to start.turnPhase)
        assertTrue(start.declarationEligible)
        assertEquals(9, start.pureSequenceCount)
        val detail = call<Pair<RoomData?, MatchStateData?>> { done -> ApiClient.fetchRoomDetail(room.id, host) { _, _, r, m -> done(r to m) } }
        assertEquals("PLAYING" to start.matchId, detail.first!!.status to detail.second!!.matchId)

        // Host draws and throws the drawn card back; the other player takes it and throws it; the bot plays at once.
        val drawn = move { ApiClient.drawMatchCard(start.matchId, host, "STOCK", it) }.match!!
        assertEquals(28 to "DISCARD", drawn.myHand.size to drawn.turnPhase)
        val card = (drawn.myHand - start.myHand.toSet()).single()
        assertFalse(move { ApiClient.discardMatchCard(start.matchId, other, card.id, it) }.ok)
        assertEquals(1, move { ApiClient.discardMatchCard(start.matchId, host, card.id, it) }.match!!.currentTurnSeat)
        assertEquals(card, move { ApiClient.drawMatchCard(start.matchId, other, "DISCARD", it) }.match!!.myHand.last())
        assertTrue(move { ApiClient.discardMatchCard(start.matchId, other, card.id, it) }.ok)
        val back = move { ApiClient.getMatchState(start.matchId, host, it) }.match!!
        assertEquals(0 to "PICK", back.currentTurnSeat to back.turnPhase)
        assertTrue(back.lastMoveDetail.startsWith("Bot 3"))

        val full = move { ApiClient.drawMatchCard(start.matchId, host, "STOCK", it) }.match!!
        assertTrue(full.declarationEligible)
        val badGroups = listOf(full.suggestedGroups.take(3).map { it.cards.first().id })
        val bad = declare(start.matchId, host, badGroups)
        assertFalse(bad.second)
        assertTrue(bad.third.isNotBlank())
        assertEquals("ACTIVE", bad.first!!.status)

        val good = declare(start.matchId, host, full.suggestedGroups.map { g -> g.cards.map { it.id } })
        assertTrue(good.second)
        val result = good.first!!.result!!
        assertEquals("FINISHED" to host, good.first!!.status to result.winnerUserId)
        assertEquals(Math.round(result.totalPoolPoints * 0.05), result.commissionPoints)
        assertEquals(result.totalPoolPoints - result.commissionPoints, result.winnerPayoutPoints)
        assertEquals(listOf(false, false, true), result.players.map { it.isBot })
        assertEquals(-result.totalPoolPoints, result.players.filter { !it.isWinner }.sumOf { it.stakeDelta })

        assertTrue(call { done -> ApiClient.guestLogin(prefs, "device_host") { ok, _, _ -> done(ok) } })
        assertEquals(500L + result.winnerPayoutPoints, prefs.coins)
        assertTrue(call { done -> ApiClient.leaveRoom(room.id, other) { ok, _ -> done(ok) } })
    }

    private fun declare(matchId: Long, userId: Long, groups: List<List<String>>) =
        call<Triple<MatchStateData?, Boolean, String>> { done ->
            ApiClient.declareMatch(matchId, userId, "", groups) { _, _, m, valid, hint -> done(Triple(m, valid, hint)) }
        }

    @Test
    fun webSocketClientReceivesRoomEvents() {
        val host = guestWithCoins("device_host")
        val room = createPrivateRoom(host)
        val events = mutableListOf<Pair<String, JSONObject>>()
        var connected = false
        val ws = RummyWebSocketClient(ApiClient.baseUrl, room.id, host, { type, data -> events += type to data }, { connected = it })
        ws.connect()
        try {
            await("WebSocket connected") { connected }
            val other = guestWithCoins("device_other")
            assertNotNull(call<RoomData?> { done -> ApiClient.joinRoom(other, room.id) { _, _, r -> done(r) } })
            await("room event") { events.isNotEmpty() }
            assertEquals("ROOM_UPDATE", events.first().first)
            assertEquals(2, events.first().second.getInt("playerCount"))
        } finally {
            ws.close()
        }
    }
}
