// Part of the plain in-memory stand-in for the game server (see GameServer.kt): accounts, rewards, shop and wallet; not the real server.
package stubs

import java.time.Instant
import java.time.LocalDate
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

/** A refusal: answered with this HTTP status and {"message": ...}. */
internal class Fail(val code: Int, message: String) : Exception(message)

internal class User(
    val id: Long, var name: String, var phone: String, var gender: String, var password: String,
    var isGuest: Boolean, val deviceKey: String,
) {
    var approval = if (isGuest) "APPROVED" else "PENDING_APPROVAL"
    var avatarIndex: Int? = null
    var coins = 0L
    var gems = 0L
    var bonus = 0L
    var wageringRequired = 0L
    var level = 1
    var xp = 0
    var xpMax = 30
    var otp = ""
    val stats = mutableMapOf<String, Long>()
    val claims = mutableMapOf<String, String>() // reward type -> day claimed
    val missionProgress = mutableMapOf<String, Int>()
    val missionsClaimed = mutableSetOf<String>()
    val playerCode get() = (if (isGuest) "G" else "P") + (10000 + id)
}

/** Accounts, rewards, missions, wallet, notifications and the shop: everything but rooms. */
internal class Accounts(private val shopEvent: (String) -> Unit) {
    private var lastId = 0L
    val users = mutableListOf<User>()
    private val txs = mutableListOf<JSONObject>()
    private val notes = mutableListOf<JSONObject>()
    private val games = mutableListOf<JSONObject>()
    val deposits = mutableListOf<JSONObject>()
    val withdraws = mutableListOf<JSONObject>()
    private val plans = mutableListOf<JSONObject>()
    private val settings = JSONObject()
        .put("upiId", "standin@upi").put("merchantName", "Stand-in Merchant").put("qrImageBase64", QR_PNG)
        .put("minDepositInr", 100).put("minWithdrawInr", 50).put("coinsPerInr", 100).put("gemsBonusPercent", 5)

    init {
        addPlan("Starter Coins", "COINS", 10_000, 0, 100)
        addPlan("Gem Pouch", "GEMS", 0, 50, 200)
        addPlan("Mega Combo", "COMBO", 60_000, 100, 500)
    }

    fun nextId() = ++lastId
    private fun now() = Instant.now().toString()
    private fun today() = LocalDate.now().toString()
    fun user(id: Long) = users.find { it.id == id } ?: throw Fail(404, "User not found.")
    private fun byPhone(phone: String) =
        users.find { !it.isGuest && it.phone == phone.trim() } ?: throw Fail(404, "No account with this phone. Register first.")

    fun route(key: String, q: Map<String, String>, b: JSONObject): JSONObject? {
        val uid = b.optLong("userId", q["userId"]?.toLongOrNull() ?: 0L)
        return when (key) {
            "POST /api/auth/register" -> register(b)
            "POST /api/auth/request-otp" -> {
                val u = byPhone(b.optString("phone"))
                if (b.optString("purpose") == "LOGIN" && u.approval != "APPROVED") throw Fail(403, "Account is pending admin approval.")
                u.otp = Random.nextInt(100_000, 1_000_000).toString()
                JSONObject().put("message", "OTP sent to ${u.phone}.").put("devOtp", u.otp)
            }
            "GET /api/auth/status" -> byPhone(q["phone"].orEmpty()).let {
                JSONObject().put("approvalStatus", it.approval).put("playerCode", it.playerCode)
            }
            "POST /api/auth/login" -> login(b)
            "POST /api/auth/guest" -> {
                val deviceKey = b.optString("deviceKey").ifBlank { throw Fail(400, "deviceKey is required.") }
                val u = users.find { it.isGuest && it.deviceKey == deviceKey }
                    ?: User(nextId(), b.optString("name", "Guest"), "", "", "", true, deviceKey).also { users += it }
                JSONObject().put("message", "Playing as ${u.name}").put("user", userJson(u))
            }
            "POST /api/auth/upgrade-guest" -> {
                val u = user(uid).takeIf { it.isGuest } ?: throw Fail(409, "Only guest accounts can be upgraded.")
                checkNewPhone(b)
                u.name = b.optString("name"); u.phone = b.optString("phone"); u.gender = b.optString("gender")
                u.password = b.optString("password"); u.isGuest = false; u.approval = "PENDING_APPROVAL"
                JSONObject().put("message", "Upgraded! Pending admin approval.")
                    .put("approvalStatus", u.approval).put("playerCode", u.playerCode)
            }
            "POST /api/auth/forgot-password" -> {
                val u = byPhone(b.optString("phone"))
                if (u.otp.isEmpty() || u.otp != b.optString("otp")) throw Fail(401, "Invalid OTP.")
                if (b.optString("newPassword").length < 6) throw Fail(400, "Password must be at least 6 characters.")
                u.password = b.optString("newPassword"); u.otp = ""
                JSONObject().put("message", "Password updated. Log in with your new password.")
            }
            "POST /api/auth/logout" -> JSONObject().put("message", "Logged out ${user(uid).name}.")
            "GET /api/user/me" -> JSONObject().put("user", userJson(user(uid)))
            "PUT /api/user/profile" -> {
                val u = user(uid)
                b.optString("name").trim().takeIf { it.isNotEmpty() }?.let { u.name = it }
                if (b.has("avatarIndex")) u.avatarIndex = b.getInt("avatarIndex")
                if (b.has("gender")) u.gender = b.getString("gender")
                JSONObject().put("message", "Profile updated.").put("user", userJson(u))
            }
            "POST /api/user/spend-gems" -> {
                val u = user(uid)
                val gems = b.optLong("gems")
                if (gems <= 0 || gems > u.gems) throw Fail(400, "Not enough gems.")
                credit(u, "GEMS", -gems, "SPEND", b.optString("reason"))
                JSONObject().put("message", "Spent $gems gems.").put("user", userJson(u))
            }
            "POST /api/rewards/claim" -> claimReward(user(uid), b)
            "POST /api/missions/claim" -> {
                val u = user(uid)
                val m = MISSIONS.find { it.getString("missionId") == b.optString("missionId") } ?: throw Fail(404, "Unknown mission.")
                val id = m.getString("missionId")
                if (id in u.missionsClaimed) throw Fail(409, "Mission reward already claimed.")
                if ((u.missionProgress[id] ?: 0) < m.getInt("target")) throw Fail(400, "Mission not complete yet.")
                u.missionsClaimed += id
                credit(u, "MAIN", m.getLong("rewardCoins"), "MISSION", m.getString("title"))
                credit(u, "GEMS", m.getLong("rewardGems"), "MISSION", m.getString("title"))
                JSONObject().put("message", "Mission reward claimed!").put("user", userJson(u)).put("missions", missionsJson(u))
            }
            "POST /api/game/finish" -> finishGame(user(uid), b)
            "GET /api/game/history" -> JSONObject().put("games", newestFirst(games, uid))
            "GET /api/wallet/transactions" -> JSONObject().put("transactions", newestFirst(txs, uid))
            "GET /api/notifications" -> JSONObject().put("notifications", newestFirst(notes, uid))
            "POST /api/notifications/read" -> {
                notes.filter { it.getLong("userId") == uid }.forEach { it.put("isRead", true) }
                JSONObject().put("message", "Notifications read.")
            }
            "GET /api/shop/config" -> JSONObject().put("settings", settings)
                .put("plans", JSONArray(plans.sortedBy { it.getInt("sortOrder") }))
            // Payments cannot be verified here, so a direct purchase stays unpaid; coins come via recharge requests.
            "POST /api/shop/purchase" -> throw Fail(402, "Payment not received for ${b.optString("itemName")} " +
                "(₹${b.optLong("amountInr")}, ${user(uid).name}). Pay by QR and send a recharge request.")
            "POST /api/recharge/request" -> recharge(user(uid), b)
            "GET /api/recharge/my" -> JSONObject().put("deposits", newestFirst(deposits, uid))
            "POST /api/withdraw/request" -> withdraw(user(uid), b)
            "GET /api/withdraw/my" -> JSONObject().put("withdraws", newestFirst(withdraws, uid))
            else -> null
        }
    }

    private fun checkNewPhone(b: JSONObject) {
        if (b.optString("phone").isBlank() || b.optString("password").length < 6) {
            throw Fail(400, "Phone and a password of at least 6 characters are required.")
        }
        if (users.any { !it.isGuest && it.phone == b.optString("phone").trim() }) throw Fail(409, "Phone already registered.")
    }

    private fun register(b: JSONObject): JSONObject {
        checkNewPhone(b)
        val u = User(nextId(), b.optString("name"), b.optString("phone").trim(), b.optString("gender"),
            b.optString("password"), false, "")
        users += u
        return JSONObject().put("message", "Registered! Pending admin approval.")
            .put("approvalStatus", u.approval).put("playerCode", u.playerCode)
    }

    private fun login(b: JSONObject): JSONObject {
        val u = byPhone(b.optString("phone"))
        if (u.approval != "APPROVED") throw Fail(403, "Account is pending admin approval.")
        when {
            b.has("otp") -> if (u.otp.isEmpty() || u.otp != b.getString("otp")) throw Fail(401, "Wrong OTP.") else u.otp = ""
            b.has("password") -> if (u.password != b.getString("password")) throw Fail(401, "Wrong password.")
            else -> throw Fail(400, "Password or OTP required.")
        }
        return JSONObject().put("message", "Welcome back, ${u.name}!").put("user", userJson(u))
    }

    private fun claimReward(u: User, b: JSONObject): JSONObject {
        val type = b.optString("rewardType")
        if (u.claims[type] == today() || type == "WELCOME_BONUS" && type in u.claims) throw Fail(409, "Already claimed today!")
        when (type) {
            "DAILY_COLLECT" -> { credit(u, "MAIN", 500, type, "Daily collect"); credit(u, "GEMS", 2, type, "Daily collect") }
            "FREE_REWARD" -> credit(u, "MAIN", 400, type, "Free reward")
            "WELCOME_BONUS" -> {
                val points = GAME_CONFIG.getLong("welcomeBonusPoints")
                credit(u, "BONUS", points, type, "Welcome bonus")
                u.wageringRequired += points * GAME_CONFIG.getLong("bonusWageringMultiplier")
            }
            "SPIN_WHEEL" -> {
                credit(u, "MAIN", b.optLong("spinCoins"), type, b.optString("spinLabel"))
                credit(u, "GEMS", b.optLong("spinGems"), type, b.optString("spinLabel"))
            }
            else -> throw Fail(400, "Unknown reward type.")
        }
        u.claims[type] = today()
        return JSONObject().put("message", "Reward claimed!").put("user", userJson(u))
    }

    private fun finishGame(u: User, b: JSONObject): JSONObject {
        val win = b.optBoolean("isWinner")
        val delta = b.optLong("coinsDelta").coerceAtLeast(-u.coins)
        credit(u, "MAIN", delta, "GAME", "${b.optString("mode")} - ${b.optString("arena")}")
        fun inc(k: String, by: Long = 1) { u.stats[k] = (u.stats[k] ?: 0L) + by }
        inc("totalGamesPlayed")
        if (win) inc("totalWins")
        b.optString("mode").lowercase().takeIf { it in listOf("classic", "murder", "kidnap") }?.let {
            inc("${it}Games")
            if (win) inc("${it}Wins")
        }
        if (delta > 0) inc("totalCoinsWon", delta)
        u.xp += if (win) 15 else 5
        while (u.xp >= u.xpMax) { u.xp -= u.xpMax; u.level++; u.xpMax += 20 }
        val tunellas = b.optInt("tunellaCount")
        val gained = mapOf("win_1" to win, "declare_1" to win, "dublee_1" to b.optBoolean("isDubleeWin"),
            "tunella_1" to (tunellas > 0), "double_tunella" to (tunellas >= 2))
        gained.filterValues { it }.keys.forEach { u.missionProgress[it] = 1 }
        val game = JSONObject(b.toString()).put("id", nextId()).put("result", if (win) "WIN" else "LOSS")
            .put("coinsDelta", delta).put("createdAt", now())
        games += game
        return JSONObject().put("message", "Game saved.").put("user", userJson(u)).put("game", game)
    }

    private fun recharge(u: User, b: JSONObject): JSONObject {
        val amount = b.optLong("amountInr")
        if (amount < settings.getLong("minDepositInr")) throw Fail(400, "Minimum deposit is ₹${settings.getLong("minDepositInr")}.")
        if (b.optString("utrReference").isBlank()) throw Fail(400, "Enter the UTR reference of your payment.")
        val plan = plans.find { it.getLong("id") == b.optLong("planId") }
        val d = JSONObject().put("id", nextId()).put("userId", u.id).put("userName", u.name).put("userPhone", u.phone)
            .put("planId", plan?.getLong("id") ?: 0L).put("planName", plan?.getString("itemName") ?: "")
            .put("amountInr", amount)
            .put("coinsRequested", plan?.getLong("coinsAdded") ?: (amount * settings.getLong("coinsPerInr")))
            .put("gemsBonus", plan?.getLong("gemsAdded") ?: (amount * settings.getLong("gemsBonusPercent") / 100))
            .put("utrReference", b.optString("utrReference")).put("hasScreenshot", b.optString("screenshotBase64").isNotBlank())
            .put("note", b.optString("note")).put("status", "PENDING").put("createdAt", now())
        deposits += d
        return JSONObject().put("message", "Deposit proof submitted for admin approval!").put("deposit", d)
    }

    private fun withdraw(u: User, b: JSONObject): JSONObject {
        val inr = b.optLong("amountInr")
        val coins = inr * settings.getLong("coinsPerInr")
        if (u.isGuest) throw Fail(403, "Guest accounts cannot withdraw.")
        if (inr < settings.getLong("minWithdrawInr")) throw Fail(400, "Minimum withdrawal is ₹${settings.getLong("minWithdrawInr")}.")
        if (coins > u.coins) throw Fail(400, "Only ${u.coins} coins are withdrawable.")
        if (b.optString("payoutDetails").isBlank()) throw Fail(400, "Enter your payout details.")
        credit(u, "MAIN", -coins, "WITHDRAW", "Withdrawal request ₹$inr")
        val w = JSONObject().put("id", nextId()).put("userId", u.id).put("userName", u.name).put("userPhone", u.phone)
            .put("amountCoins", coins).put("amountInr", inr.toDouble()).put("payoutMethod", b.optString("payoutMethod"))
            .put("payoutDetails", b.optString("payoutDetails")).put("note", b.optString("note"))
            .put("status", "PENDING").put("createdAt", now())
        withdraws += w
        return JSONObject().put("message", "Withdrawal submitted (PENDING admin approval).")
            .put("withdraw", w).put("user", userJson(u))
    }

    /** Every balance change goes through here and leaves a wallet transaction. */
    fun credit(u: User, wallet: String, amount: Long, txType: String, note: String) {
        if (amount == 0L) return
        val before = when (wallet) { "GEMS" -> u.gems; "BONUS" -> u.bonus; else -> u.coins }
        when (wallet) { "GEMS" -> u.gems = before + amount; "BONUS" -> u.bonus = before + amount; else -> u.coins = before + amount }
        txs += JSONObject().put("id", nextId()).put("userId", u.id).put("walletType", wallet).put("txType", txType)
            .put("amount", amount).put("balanceBefore", before).put("balanceAfter", before + amount)
            .put("note", note).put("createdAt", now())
    }

    private fun notify(userId: Long, title: String, message: String, category: String) {
        notes += JSONObject().put("id", nextId()).put("userId", userId).put("title", title).put("message", message)
            .put("category", category).put("isRead", false).put("createdAt", now())
    }

    private fun newestFirst(items: List<JSONObject>, uid: Long) = JSONArray(items.filter { it.getLong("userId") == uid }.reversed())

    private fun missionsJson(u: User) = JSONArray(MISSIONS.map { m ->
        val id = m.getString("missionId")
        JSONObject(m.toString()).put("progress", u.missionProgress[id] ?: 0).put("claimed", id in u.missionsClaimed)
    })

    fun userJson(u: User): JSONObject = JSONObject().apply {
        put("id", u.id); put("name", u.name); put("phone", u.phone); put("gender", u.gender); put("isGuest", u.isGuest)
        u.avatarIndex?.let { put("avatarIndex", it) }
        put("coins", u.coins); put("gems", u.gems); put("bonusBalance", u.bonus); put("wageringRequired", u.wageringRequired)
        put("playerCode", u.playerCode); put("approvalStatus", u.approval)
        put("level", u.level); put("xp", u.xp); put("xpMax", u.xpMax)
        u.stats.forEach { (k, v) -> put(k, v) }
        put("welcomeBonusClaimed", "WELCOME_BONUS" in u.claims)
        put("dailyCollectAvailable", u.claims["DAILY_COLLECT"] != today())
        put("freeRewardAvailable", u.claims["FREE_REWARD"] != today())
        put("spinAvailable", u.claims["SPIN_WHEEL"] != today())
        put("missions", missionsJson(u))
    }

    // ── Stand-in-only admin work ──

    fun approveUser(phone: String) {
        val u = byPhone(phone)
        u.approval = "APPROVED"
        notify(u.id, "Account approved", "Welcome ${u.name}! Log in with your mobile number and OTP.", "ACCOUNT")
    }

    fun approveDeposit(id: Long) {
        val d = deposits.find { it.getLong("id") == id && it.getString("status") == "PENDING" } ?: throw Fail(404, "No pending request #$id.")
        val u = user(d.getLong("userId"))
        d.put("status", "APPROVED").put("reviewedAt", now())
        credit(u, "MAIN", d.getLong("coinsRequested"), "DEPOSIT", "Deposit #$id")
        credit(u, "GEMS", d.getLong("gemsBonus"), "DEPOSIT", "Deposit #$id")
        notify(u.id, "Deposit approved", "Deposit #$id of ₹${d.getLong("amountInr")}.", "WALLET")
        shopEvent("deposit")
    }

    fun addPlan(itemName: String, itemType: String, coins: Long, gems: Long, amountInr: Long): Long {
        val id = nextId()
        val label = if (itemType == "GEMS") "$gems Gems" else "$coins Coins"
        plans += JSONObject().put("id", id).put("itemKey", "${itemType.lowercase()}_$id").put("itemName", itemName)
            .put("label", label).put("itemType", itemType).put("coinsAdded", coins).put("gemsAdded", gems)
            .put("amountInr", amountInr).put("priceText", "₹$amountInr").put("icon", "${itemType}_1").put("sortOrder", plans.size)
        shopEvent("plans")
        return id
    }

    companion object {
        private val MISSIONS = listOf(
            mission("win_1", "Win 1 game", 200, 1), mission("declare_1", "Declare 1 game", 500, 1),
            mission("dublee_1", "Declare 1 game with dublee", 500, 1), mission("tunella_1", "Get 1 tunella", 500, 1),
            mission("double_tunella", "Get first double tunella", 500, 5),
        )

        private fun mission(id: String, title: String, coins: Long, gems: Long) = JSONObject()
            .put("missionId", id).put("title", title).put("target", 1).put("rewardCoins", coins).put("rewardGems", gems)

        /** A 1x1 PNG standing in for the merchant's payment QR image. */
        private const val QR_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
    }
}
