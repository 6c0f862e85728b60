package io.marriage.game.engine

import io.marriage.game.TestSupport
import io.marriage.game.TestSupport.await
import io.marriage.game.TestSupport.call
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.GameServer

/** ApiClient's account, reward, shop and wallet jobs against the in-process stand-in server. */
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

    private data class Answer(val ok: Boolean, val msg: String, val json: JSONObject?)

    private fun answer(block: ((Boolean, String, JSONObject?) -> Unit) -> Unit): Answer =
        call { done -> block { ok, msg, json -> done(Answer(ok, msg, json)) } }

    @Test
    fun registerStaysPendingUntilApprovedThenLogsInWithOtp() {
        val prefs = TestSupport.prefs
        val reg = answer { ApiClient.register(prefs, "Asha", "9876543210", "Female", "secret1", it) }
        assertTrue(reg.ok)
        assertEquals("PENDING_APPROVAL", reg.json!!.getString("approvalStatus"))
        assertEquals(0L, prefs.userId)

        val pending = answer { ApiClient.login(prefs, "9876543210", password = "secret1", onComplete = it) }
        assertFalse(pending.ok)
        assertTrue(pending.msg.contains("pending", ignoreCase = true))
        assertEquals("PENDING_APPROVAL", answer { ApiClient.checkAuthStatus("9876543210", it) }.json!!.getString("approvalStatus"))

        server.approveRegistration("9876543210")
        val otp = answer { ApiClient.requestOtp("9876543210", "LOGIN", it) }.json!!.getString("devOtp")
        val wrong = answer { ApiClient.login(prefs, "9876543210", otp = if (otp == "111111") "222222" else "111111", onComplete = it) }
        assertFalse(wrong.ok)
        assertEquals(0L, prefs.userId)

        val login = answer { ApiClient.login(prefs, "9876543210", otp = otp, onComplete = it) }
        assertTrue(login.msg, login.ok)
        assertTrue(prefs.userId > 0L)
        assertTrue(prefs.isLoggedIn)
        assertEquals("Asha", prefs.playerName)
        assertEquals("APPROVED", prefs.approvalStatus)
        assertFalse(prefs.isGuest)

        val notes = call<List<NotificationItem>> { done -> ApiClient.fetchNotifications(prefs.userId) { _, _, n -> done(n) } }
        assertEquals("Account approved", notes.single().title)
        assertTrue(notes.single().id > 0L)
        ApiClient.markNotificationsRead(prefs.userId) // queued on ApiClient's one executor before the next fetch
        val read = call<List<NotificationItem>> { done -> ApiClient.fetchNotifications(prefs.userId) { _, _, n -> done(n) } }
        assertTrue(read.single().isRead)
    }

    @Test
    fun guestLoginKeepsOneAccountPerDeviceKey() {
        val prefs = TestSupport.prefs
        assertTrue(answer { ApiClient.guestLogin(prefs, "guest_device_a", it) }.ok)
        val first = prefs.userId
        assertTrue(first > 0L)
        assertTrue(prefs.isGuest)
        assertTrue(answer { ApiClient.guestLogin(prefs, "guest_device_a", it) }.ok)
        assertEquals(first, prefs.userId)
        assertTrue(answer { ApiClient.guestLogin(prefs, "guest_device_b", it) }.ok)
        assertTrue(prefs.userId != first)
    }

    @Test
    fun rewardsAreClaimedOncePerDayAndLandInTheWallet() {
        val prefs = TestSupport.loginGuest()
        assertTrue(prefs.canClaimDailyCollectToday())
        assertTrue(answer { ApiClient.claimReward(prefs, "DAILY_COLLECT", onComplete = it) }.ok)
        assertEquals(500L, prefs.coins)
        assertEquals(2L, prefs.gems)
        assertFalse(prefs.canClaimDailyCollectToday())
        val again = answer { ApiClient.claimReward(prefs, "DAILY_COLLECT", onComplete = it) }
        assertFalse(again.ok)
        assertTrue(again.msg.contains("Already claimed"))

        assertTrue(answer { ApiClient.claimReward(prefs, "SPIN_WHEEL", 1, it) }.ok)
        assertEquals(2L + ApiClient.SPIN_PRIZES[1].gems, prefs.gems)
        assertTrue(answer { ApiClient.claimReward(prefs, "WELCOME_BONUS", onComplete = it) }.ok)
        assertEquals(200L, prefs.bonusBalance)
        assertTrue(prefs.welcomeBonusClaimed)

        val txs = call<List<WalletTxItem>> { done -> ApiClient.fetchWalletTransactions(prefs.userId) { _, _, t -> done(t) } }
        assertEquals(listOf("BONUS", "GEMS", "GEMS", "MAIN"), txs.map { it.walletType })
        assertEquals(4, txs.map { it.id }.toSet().size)
        assertEquals(500L, txs.last().balanceAfter)
    }

    @Test
    fun profileUpdateIsWrittenToPreferences() {
        val prefs = TestSupport.loginGuest()
        val res = answer { ApiClient.updateProfile(prefs, name = "Kiran", avatarIndex = 9, gender = "Male", onComplete = it) }
        assertTrue(res.ok)
        assertEquals("Kiran", prefs.playerName)
        assertEquals(9, prefs.avatarIndex)
        assertEquals("Male", prefs.playerGender)
        val missions = call<List<MissionSyncItem>> { done -> ApiClient.fetchUserProfile(prefs) { _, _, m -> done(m) } }
        assertEquals(5, missions.size)
        assertEquals("Kiran", prefs.playerName)
    }

    @Test
    fun shopConfigAndLiveShopUpdate() {
        val cfg = call<ShopConfigData?> { done -> ApiClient.fetchShopConfig { _, _, c -> done(c) } }!!
        assertTrue(cfg.upiId.isNotBlank())
        assertEquals(setOf("COINS", "GEMS", "COMBO"), cfg.plans.map { it.itemType }.toSet())
        assertTrue(cfg.plans.all { it.id > 0L })
        assertEquals(cfg, ApiClient.cachedShopConfig)

        val events = mutableListOf<String>()
        val stream = ApiClient.subscribeShopEvents { events += it }
        try {
            // The stream connects in the background: change the plans until an event arrives.
            await("shop_update") {
                events.isNotEmpty() || false.also { server.addShopPlan("Gem Chest", "GEMS", 0, 500, 900); Thread.sleep(100) }
            }
            assertEquals("plans", events.first())
        } finally {
            stream.close()
        }
        val after = call<ShopConfigData?> { done -> ApiClient.fetchShopConfig { _, _, c -> done(c) } }!!
        assertTrue(after.plans.any { it.itemName == "Gem Chest" && it.gemsAdded == 500L })
    }

    @Test
    fun rechargeAndWithdrawRoundTrips() {
        val prefs = TestSupport.loginPhoneUser(server)
        val plan = call<ShopConfigData?> { done -> ApiClient.fetchShopConfig { _, _, c -> done(c) } }!!.plans.first { it.itemType == "COINS" }
        val low = call<Boolean> { done -> ApiClient.submitRechargeRequest(prefs.userId, 10, "UTR1") { ok, _, _ -> done(ok) } }
        assertFalse(low)
        val dep = call<DepositRequestItem?> { done ->
            ApiClient.submitRechargeRequest(prefs.userId, plan.amountInr, "UTR123456", planId = plan.id) { _, _, d -> done(d) }
        }!!
        assertEquals("PENDING", dep.status)
        assertEquals(plan.coinsAdded, dep.coinsRequested)
        server.approveDeposit(dep.id)
        val deps = call<List<DepositRequestItem>> { done -> ApiClient.fetchMyRecharges(prefs.userId) { _, _, d -> done(d) } }
        assertEquals(dep.id to "APPROVED", deps.single().id to deps.single().status)
        call<Boolean> { done -> ApiClient.fetchUserProfile(prefs) { ok, _, _ -> done(ok) } }
        assertEquals(plan.coinsAdded, prefs.coins)

        val tooMuch = answer { done -> ApiClient.submitWithdrawRequest(prefs, 1_000, "UPI", "asha@upi") { ok, msg, _ -> done(ok, msg, null) } }
        assertFalse(tooMuch.ok)
        assertTrue(tooMuch.msg.contains("withdrawable"))
        assertFalse(answer { done -> ApiClient.submitWithdrawRequest(prefs, 50, "UPI", "asha@upi") { ok, msg, _ -> done(ok, msg, null) } }.ok)
        val wd = call<WithdrawRequestItem?> { done -> ApiClient.submitWithdrawRequest(prefs, 100, "UPI", "asha@upi") { _, _, w -> done(w) } }!!
        assertEquals(10_000L, wd.amountCoins)
        assertEquals(plan.coinsAdded - 10_000L, prefs.coins)
        server.rejectWithdraw(wd.id, "Details mismatch")
        val wds = call<List<WithdrawRequestItem>> { done -> ApiClient.fetchMyWithdraws(prefs.userId) { _, _, w -> done(w) } }
        assertEquals(wd.id to "REJECTED", wds.single().id to wds.single().status)
        call<Boolean> { done -> ApiClient.fetchUserProfile(prefs) { ok, _, _ -> done(ok) } }
        assertEquals(plan.coinsAdded, prefs.coins)
    }

    @Test
    fun finishedGameShowsInHistoryAndFeedsMissions() {
        val prefs = TestSupport.loginGuest()
        val res = answer {
            ApiClient.finishGame(prefs, "Classic", "Kathmandu", 4, "5♥", 3, 40, 150L, isWinner = true, tunellaCount = 1, onComplete = it)
        }
        assertTrue(res.ok)
        assertEquals(150L, prefs.coins)
        assertEquals(1, prefs.classicWins)
        assertEquals(1, prefs.missionWinsCount)
        val history = call<List<GameHistoryItem>> { done -> ApiClient.fetchGameHistory(prefs.userId) { _, _, h -> done(h) } }
        val game = history.single()
        assertTrue(game.id > 0L)
        assertEquals("WIN" to 150L, game.result to game.coinsDelta)
        assertEquals("Kathmandu", game.arena)

        val claimed = call<List<MissionSyncItem>> { done -> ApiClient.claimMission(prefs, "win_1") { _, _, m -> done(m) } }
        assertTrue(claimed.first { it.missionId == "win_1" }.claimed)
        assertEquals(350L, prefs.coins)
        assertFalse(call { done -> ApiClient.claimMission(prefs, "win_1") { ok, _, _ -> done(ok) } })
        assertFalse(call { done -> ApiClient.claimMission(prefs, "dublee_1") { ok, _, _ -> done(ok) } })
    }
}
