package io.marriage.game.engine

import io.marriage.game.TestSupport
import io.marriage.game.TestSupport.call
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.GameServer

/** What ApiClient reads that no screen shows, against the in-process stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = TestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun recordsKeepTheIdsTheServerGaveThem() {
        val prefs = TestSupport.loginPhoneUser(server)
        assertTrue(call { done -> ApiClient.finishGame(prefs, "Classic", "Kathmandu", 4, "7H", 5, 12, 120L, true) { ok, _, _ -> done(ok) } })
        val notes = call<List<NotificationItem>> { done -> ApiClient.fetchNotifications(prefs.userId) { _, _, n -> done(n) } }
        val txs = call<List<WalletTxItem>> { done -> ApiClient.fetchWalletTransactions(prefs.userId) { _, _, t -> done(t) } }
        val games = call<List<GameHistoryItem>> { done -> ApiClient.fetchGameHistory(prefs.userId) { _, _, h -> done(h) } }
        val ids = notes.map { it.id } + txs.map { it.id } + games.map { it.id }
        assertEquals(3, ids.size)
        assertTrue(ids.toString(), ids.all { it > 0L } && ids.toSet().size == 3)
    }
}
