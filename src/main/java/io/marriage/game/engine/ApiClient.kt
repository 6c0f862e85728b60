/*
 * Sends the game's account, reward, mission, game-result, shop, deposit, withdrawal, wallet,
 * notification, room and match requests as JSON over HttpURLConnection, and turns the replies into
 * the app's data classes. Every callback-style request goes through requestJson. It runs the call
 * on one background executor and posts the callback to the main looper, so callers always get
 * their result on the main thread. Many calls pass the server's user object to
 * UserPreferences.applyServerUser before calling back, which keeps the local profile in step with
 * the server. Reads accept both camelCase and snake_case keys through the opt* helpers.
 * subscribeShopEvents runs apart from this on its own daemon thread.
 */
package io.marriage.game.engine

import android.os.Handler
import android.os.Looper
import java.io.BufferedReader
import java.io.Closeable
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lightweight HTTP client for accounts, rewards, shop config and recharge/withdraw requests.
 * Uses HttpURLConnection on a background thread.
 */
object ApiClient {
    /**
     * Read inside the executor task when each request's URL is built, not when the request is
     * queued. A change here also affects requests that are already waiting behind a slow one.
     */
    var baseUrl: String = "https://api.example"

    /**
     * Indexed by the wheelIndex passed to claimReward. For example, index 2 sends spinCoins 1000,
     * spinGems 0 and spinLabel "1,000 Coins". An index outside 0..7 sends only wheelIndex with no
     * prize fields.
     */
    val SPIN_PRIZES = listOf(
        SpinPrize("500 Coins", 500L, 0L),
        SpinPrize("10 Gems", 0L, 10L),
        SpinPrize("1,000 Coins", 1000L, 0L),
        SpinPrize("5 Gems", 0L, 5L),
        SpinPrize("2,500 Coins", 2500L, 0L),
        SpinPrize("25 Gems", 0L, 25L),
        SpinPrize("200 Coins", 200L, 0L),
        SpinPrize("5,000 Coins", 5000L, 0L)
    )

    /**
     * A single thread runs requests one at a time in submission order. One stalled call, which can
     * take up to 5 s to connect plus 8 s to read, delays every request queued after it.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Every callback, including the early-exit failures in the guarded methods, is posted here.
     * Callers therefore always get their result on the main thread and never synchronously inside
     * the call.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    var cachedShopConfig: ShopConfigData? = null
        private set

    fun register(
        prefs: UserPreferences,
        name: String,
        phone: String,
        gender: String,
        password: String,
        onComplete: (Boolean, String, JSONObject?) -> Unit
    ) {
        // Name and phone are trimmed but the password is sent exactly as typed, so leading or
        // trailing spaces in it count.
        val body = JSONObject().apply {
            put("name", name.trim())
            put("phone", phone.trim())
            put("gender", gender)
            put("password", password)
        }
        requestJson("POST", "/api/auth/register", body) { ok, msg, json ->
            if (ok && json != null) {
                // A missing approvalStatus counts as pending, so only an explicit APPROVED, in any
                // letter case, stores the returned user locally. A pending registration leaves
                // prefs untouched even though the call reports success.
                val apStatus = json.optString("approvalStatus", "PENDING_APPROVAL").uppercase()
                if (apStatus == "APPROVED") {
                    extractUser(json)?.let { prefs.applyServerUser(it) }
                }
                // requestJson gives an empty message on success when the server sends none, so the
                // default text appears only in that case.
                val message = if (msg.isNotBlank()) msg else "Registered! Pending Admin Approval."
                onComplete(true, message, json)
            } else {
                // requestJson always supplies a non-empty message on failure, so this fallback
                // appears only when the server's message is whitespace.
                onComplete(false, msg.ifBlank { "Registration failed." }, json)
            }
        }
    }

    fun requestOtp(
        phone: String,
        purpose: String = "LOGIN",
        onComplete: (Boolean, String, JSONObject?) -> Unit
    ) {
        val body = JSONObject().apply {
            put("phone", phone.trim())
            put("purpose", purpose)
        }
        requestJson("POST", "/api/auth/request-otp", body) { ok, msg, json ->
            if (ok && json != null) {
                // Reads the server's message key directly rather than msg, with its own default.
                // An empty message value makes org.json return "" here.
                val message = json.optString("message", "OTP generated!")
                onComplete(true, message, json)
            } else {
                onComplete(false, msg.ifBlank { "Could not send OTP." }, json)
            }
        }
    }

    fun checkAuthStatus(
        phone: String,
        onComplete: (Boolean, String, JSONObject?) -> Unit
    ) {
        // The phone goes into the query string, so it is URL-encoded. A leading "+" becomes "%2B"
        // instead of being read as a space.
        val encoded = java.net.URLEncoder.encode(phone.trim(), "UTF-8")
        requestJson("GET", "/api/auth/status?phone=$encoded", null) { ok, msg, json ->
            onComplete(ok, msg, json)
        }
    }

    fun login(
        prefs: UserPreferences,
        phone: String,
        password: String = "",
        otp: String = "",
        onComplete: (Boolean, String, JSONObject?) -> Unit
    ) {
        // Password and OTP are each added only when non-empty, so the same endpoint serves
        // password login and OTP login. Passing both sends both.
        val body = JSONObject().apply {
            put("phone", phone.trim())
            if (password.isNotEmpty()) put("password", password)
            if (otp.isNotEmpty()) put("otp", otp.trim())
        }
        requestJson("POST", "/api/auth/login", body) { ok, msg, json ->
            if (ok && json != null) {
                // The user is applied before the message is built, so the welcome text below uses
                // the name just received from the server.
                extractUser(json)?.let { prefs.applyServerUser(it) }
                val message = if (msg.isNotBlank()) msg else "Welcome back, ${prefs.playerName}!"
                onComplete(true, message, json)
            } else {
                onComplete(false, msg.ifBlank { "Login failed." }, json)
            }
        }
    }

    fun upgradeGuest(
        prefs: UserPreferences,
        name: String,
        phone: String,
        gender: String,
        password: String,
        onComplete: (Boolean, String, JSONObject?) -> Unit
    ) {
        val body = JSONObject().apply {
            // Sends the current prefs.userId as the guest account to upgrade. Unlike most methods
            // here, there is no userId <= 0 check before sending.
            put("userId", prefs.userId)
            put("name", name.trim())
            put("phone", phone.trim())
            put("gender", gender)
            put("password", password)
        }
        requestJson("POST", "/api/auth/upgrade-guest", body) { ok, msg, json ->
            if (ok && json != null) {
                // The reply is not applied to prefs, so the local profile keeps its guest data
                // after a successful upgrade.
                val message = json.optString("message", "Upgraded! Pending Admin approval.")
                onComplete(true, message, json)
            } else {
                onComplete(false, msg.ifBlank { "Upgrade failed." }, json)
            }
        }
    }

    fun guestLogin(
        prefs: UserPreferences,
        deviceKey: String = prefs.getOrCreateDeviceKey(),
        onComplete: (Boolean, String, JSONObject?) -> Unit
    ) {
        val body = JSONObject().apply {
            put("name", "Guest7416")
            put("deviceKey", deviceKey)
        }
        requestJson("POST", "/api/auth/guest", body) { ok, msg, json ->
            if (ok && json != null) {
                // Applying the user here is what replaces the local identity with the
                // server-issued guest account, and the message below then reads its name.
                extractUser(json)?.let { prefs.applyServerUser(it) }
                val message = if (msg.isNotBlank()) msg else "Playing as ${prefs.playerName}"
                onComplete(true, message, json)
            } else {
                onComplete(false, msg.ifBlank { "Guest login failed." }, json)
            }
        }
    }

    fun fetchUserProfile(
        prefs: UserPreferences,
        onComplete: (Boolean, String, List<MissionSyncItem>) -> Unit
    ) {
        val uid = prefs.userId
        // userId <= 0 means no server account is signed in. The failure is still posted through
        // mainHandler so the callback stays asynchronous and on the main thread.
        if (uid <= 0L) {
            mainHandler.post { onComplete(false, "No active server user.", emptyList()) }
            return
        }
        requestJson("GET", "/api/user/me?userId=$uid", null) { ok, msg, json ->
            if (ok && json != null) {
                // Uses the nested user object if present. Otherwise the whole reply is applied as
                // the user, even when it has no id keys, which differs from the other callers of
                // extractUser.
                val userObj = extractUser(json) ?: json
                prefs.applyServerUser(userObj)
                // Missions may sit at the top level or inside the user object. If neither exists,
                // null is passed on and parseMissions returns an empty list.
                val missionsArr = json.optJSONArray("missions")
                    ?: userObj.optJSONArray("missions")
                prefs.applyServerMissions(missionsArr)
                onComplete(true, msg, parseMissions(missionsArr))
            } else {
                onComplete(false, msg, emptyList())
            }
        }
    }

    fun updateProfile(
        prefs: UserPreferences,
        name: String? = null,
        avatarIndex: Int? = null,
        gender: String? = null,
        onComplete: (Boolean, String, JSONObject?) -> Unit
    ) {
        val uid = prefs.userId
        if (uid <= 0L) {
            mainHandler.post { onComplete(false, "No active server user.", null) }
            return
        }
        // Only the non-null arguments are put in the body, so the call does a partial update.
        // Passing just avatarIndex, for example, leaves the name and gender unchanged on the
        // server.
        val body = JSONObject().apply {
            put("userId", uid)
            name?.let { put("name", it.trim()) }
            avatarIndex?.let { put("avatarIndex", it) }
            gender?.let { put("gender", it) }
        }
        requestJson("PUT", "/api/user/profile", body) { ok, msg, json ->
            if (ok && json != null) {
                extractUser(json)?.let { prefs.applyServerUser(it) }
            }
            // Passes requestJson's ok flag unchanged, so a 2xx reply without a user object still
            // reports success.
            onComplete(ok, msg, json)
        }
    }

    fun spendGems(
        prefs: UserPreferences,
        gems: Long,
        reason: String,
        onComplete: (Boolean, String, JSONObject?) -> Unit = { _, _, _ -> }
    ) {
        val uid = prefs.userId
        if (uid <= 0L) {
            mainHandler.post { onComplete(false, "Server unreachable: No active user.", null) }
            return
        }
        val body = JSONObject().apply {
            put("userId", uid)
            put("gems", gems)
            put("reason", reason)
        }
        // The server decides whether the spend is allowed. Local balances change only through the
        // user object it returns.
        requestJson("POST", "/api/user/spend-gems", body) { ok, msg, json ->
            if (ok && json != null) {
                extractUser(json)?.let { prefs.applyServerUser(it) }
            }
            onComplete(ok, msg, json)
        }
    }

    fun claimReward(
        prefs: UserPreferences,
        rewardType: String,
        wheelIndex: Int? = null,
        onComplete: (Boolean, String, JSONObject?) -> Unit
    ) {
        val uid = prefs.userId
        if (uid <= 0L) {
            mainHandler.post { onComplete(false, "Please log in first.", null) }
            return
        }
        val body = JSONObject().apply {
            put("userId", uid)
            put("rewardType", rewardType)
            // The spin fields are added only when a wheel index is given, and only when that index
            // exists in SPIN_PRIZES.
            if (wheelIndex != null) {
                put("wheelIndex", wheelIndex)
                val prize = SPIN_PRIZES.getOrNull(wheelIndex)
                if (prize != null) {
                    put("spinCoins", prize.coins)
                    put("spinGems", prize.gems)
                    put("spinLabel", prize.label)
                }
            }
        }
        requestJson("POST", "/api/rewards/claim", body) { ok, msg, json ->
            if (ok && json != null) {
                extractUser(json)?.let { prefs.applyServerUser(it) }
                val message = if (msg.isNotBlank()) msg else "Reward claimed!"
                onComplete(true, message, json)
            } else {
                // Reached only when the server's message is whitespace, because requestJson
                // otherwise fills in an HTTP or connection error message.
                onComplete(false, msg.ifBlank { "Already claimed today!" }, json)
            }
        }
    }

    fun claimMission(
        prefs: UserPreferences,
        missionId: String,
        onComplete: (Boolean, String, List<MissionSyncItem>) -> Unit
    ) {
        val uid = prefs.userId
        if (uid <= 0L) {
            mainHandler.post { onComplete(false, "Please log in first.", emptyList()) }
            return
        }
        val body = JSONObject().apply {
            put("userId", uid)
            put("missionId", missionId)
        }
        requestJson("POST", "/api/missions/claim", body) { ok, msg, json ->
            if (ok && json != null) {
                // Unlike fetchUserProfile, this does not fall back to the whole reply, so a reply
                // without user data leaves the profile as it was.
                val userObj = extractUser(json)
                userObj?.let { prefs.applyServerUser(it) }
                val missionsArr = json.optJSONArray("missions")
                    ?: userObj?.optJSONArray("missions")
                // Missions are stored locally and also returned parsed, so the caller and prefs
                // see the same list.
                prefs.applyServerMissions(missionsArr)
                val message = if (msg.isNotBlank()) msg else "Mission reward claimed!"
                onComplete(true, message, parseMissions(missionsArr))
            } else {
                onComplete(false, msg.ifBlank { "Cannot claim mission." }, emptyList())
            }
        }
    }

    fun finishGame(
        prefs: UserPreferences,
        mode: String,
        arena: String,
        playersCount: Int,
        maalCard: String,
        userMaalPts: Int,
        totalPoints: Int,
        coinsDelta: Long,
        isWinner: Boolean,
        isDubleeWin: Boolean = false,
        tunellaCount: Int = 0,
        summaryJson: String = "{}",
        onComplete: (Boolean, String, JSONObject?) -> Unit
    ) {
        val uid = prefs.userId
        if (uid <= 0L) {
            mainHandler.post { onComplete(false, "No active server user.", null) }
            return
        }
        // summaryJson is put as a string value, not a nested object, so the server receives the
        // summary as escaped JSON text.
        val body = JSONObject().apply {
            put("userId", uid)
            put("mode", mode)
            put("arena", arena)
            put("playersCount", playersCount)
            put("maalCard", maalCard)
            put("userMaalPts", userMaalPts)
            put("totalPoints", totalPoints)
            put("coinsDelta", coinsDelta)
            put("isWinner", isWinner)
            put("isDubleeWin", isDubleeWin)
            put("tunellaCount", tunellaCount)
            put("summaryJson", summaryJson)
        }
        requestJson("POST", "/api/game/finish", body) { ok, msg, json ->
            if (ok && json != null) {
                // Applies the returned user, for example an updated coin balance after coinsDelta,
                // only on success.
                extractUser(json)?.let { prefs.applyServerUser(it) }
            }
            onComplete(ok, msg, json)
        }
    }

    fun fetchGameHistory(
        userId: Long,
        onComplete: (Boolean, String, List<GameHistoryItem>) -> Unit
    ) {
        // Checks the userId argument rather than prefs, so callers can ask for any positive id.
        if (userId <= 0L) {
            mainHandler.post { onComplete(false, "No active user.", emptyList()) }
            return
        }
        requestJson("GET", "/api/game/history?userId=$userId", null) { ok, msg, json ->
            if (ok && json != null) {
                // The list may be under games, history or items. With none of them the result is
                // an empty success, not an error.
                val arr = json.optJSONArray("games")
                    ?: json.optJSONArray("history")
                    ?: json.optJSONArray("items")
                    ?: JSONArray()
                val items = mutableListOf<GameHistoryItem>()
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    items.add(
                        GameHistoryItem(
                            id = o.optLong(listOf("id"), 0L),
                            userId = o.optLong(listOf("userId", "user_id"), userId),
                            mode = o.optStr(listOf("mode"), "Classic"),
                            arena = o.optStr(listOf("arena"), "Kathmandu"),
                            playersCount = o.optInt(listOf("playersCount", "players_count"), 3),
                            maalCard = o.optStr(listOf("maalCard", "maal_card"), ""),
                            userMaalPts = o.optInt(listOf("userMaalPts", "user_maal_pts"), 0),
                            totalPoints = o.optInt(listOf("totalPoints", "total_points"), 0),
                            coinsDelta = o.optLong(listOf("coinsDelta", "coins_delta"), 0L),
                            result = o.optStr(listOf("result"), ""),
                            tunellaCount = o.optInt(listOf("tunellaCount", "tunella_count"), 0),
                            summaryJson = o.optStr(listOf("summaryJson", "summary_json"), "{}"),
                            createdAt = o.optStr(listOf("createdAt", "created_at"), "")
                        )
                    )
                }
                onComplete(true, msg, items)
            } else {
                onComplete(false, msg, emptyList())
            }
        }
    }

    fun fetchShopConfig(
        onComplete: (Boolean, String, ShopConfigData?) -> Unit
    ) {
        requestJson("GET", "/api/shop/config", null) { ok, msg, json ->
            if (ok && json != null) {
                // Settings may be nested under "settings" or sit flat on the reply, in which case
                // the same object supplies both settings and plans.
                val s = json.optJSONObject("settings") ?: json
                val plansArr = json.optJSONArray("plans")
                    ?: json.optJSONArray("bundles")
                    ?: JSONArray()
                val plans = mutableListOf<ShopPlanItem>()
                for (i in 0 until plansArr.length()) {
                    val p = plansArr.optJSONObject(i) ?: continue
                    // Read before the item is built because the default priceText uses it. An
                    // amountInr of 499 with no priceText key gives "499.00".
                    val amt = p.optLong(listOf("amountInr", "amount_inr"), 0L)
                    plans.add(
                        ShopPlanItem(
                            id = p.optLong(listOf("id"), 0L),
                            itemKey = p.optStr(listOf("itemKey", "item_key", ""), ""),
                            itemName = p.optStr(listOf("itemName", "item_name"), "Plan"),
                            label = p.optStr(listOf("label"), ""),
                            itemType = p.optStr(listOf("itemType", "item_type"), "COINS").uppercase(),
                            coinsAdded = p.optLong(listOf("coinsAdded", "coins_added"), 0L),
                            gemsAdded = p.optLong(listOf("gemsAdded", "gems_added"), 0L),
                            amountInr = amt,
                            priceText = p.optStr(listOf("priceText", "price_text"), "$amt.00"),
                            icon = p.optStr(listOf("icon"), "COINS_1"),
                            sortOrder = p.optInt(listOf("sortOrder", "sort_order"), i)
                        )
                    )
                }
                // Arguments are positional, in the order the ShopConfigData constructor declares
                // them. Reordering them would silently swap fields that share a type.
                val config = ShopConfigData(
                    s.optStr(listOf("upiId", "upi_id"), ""),
                    s.optStr(listOf("merchantName", "merchant_name"), "Example Merchant"),
                    s.optStr(listOf("qrImageBase64", "qr_image_base64"), ""),
                    s.optLong(listOf("minDepositInr", "min_deposit_inr"), 100L),
                    s.optLong(listOf("minWithdrawInr", "min_withdraw_inr"), 100L),
                    s.optLong(listOf("coinsPerInr", "coins_per_inr"), 100L),
                    s.optInt(listOf("gemsBonusPercent", "gems_bonus_percent"), 5),
                    plans
                )
                // The cache is set on the main thread before the callback, so the callback can
                // already read cachedShopConfig.
                cachedShopConfig = config
                onComplete(true, msg, config)
            } else {
                onComplete(false, msg, null)
            }
        }
    }

    /**
     * Subscribe to shop/config change events over a Server-Sent Events stream.
     * The callback runs on the Main thread. Returns a Closeable to stop listening.
     * Automatically reconnects if the connection drops.
     */
    fun subscribeShopEvents(onEvent: (String) -> Unit): Closeable {
        // Shared by the reader thread, posted callbacks and the returned Closeable. Once it is
        // true, no new connection is opened and no further event is delivered.
        val closed = AtomicBoolean(false)
        // Holds the connection currently open so that close() can disconnect it from another
        // thread and unblock a readLine that would otherwise wait for the read timeout.
        val activeConn = AtomicReference<HttpURLConnection?>(null)
        val thread = Thread {
            // Each pass opens one stream connection. When it ends, whether by end of stream,
            // error, timeout or a non-2xx status, the loop waits and reconnects until closed.
            while (!closed.get()) {
                var conn: HttpURLConnection? = null
                try {
                    val url = URL("${baseUrl.trimEnd(*charArrayOf())}/api/shop/stream")
                    conn = (url.openConnection() as HttpURLConnection).apply {
                        requestMethod = "GET"
                        connectTimeout = 5_000
                        // If no line arrives within 35 s, readLine throws. The catch below
                        // swallows the error and the loop reconnects after the pause.
                        readTimeout = 35_000
                        setRequestProperty("Accept", "text/event-stream")
                    }
                    activeConn.set(conn)
                    val code = conn.responseCode
                    // A non-2xx status reads nothing and falls through to finally and the retry
                    // pause.
                    if (code in 200..299) {
                        val reader = conn.inputStream.bufferedReader()
                        // Remembers the name from the last "event:" line until a data line
                        // consumes it.
                        var pendingEvent = ""
                        while (!closed.get()) {
                            val line = reader.readLine() ?: break
                            when {
                                line.startsWith("event:") -> pendingEvent = line.substringAfter("event:").trim()
                                line.startsWith("data:") -> {
                                    val rawData = line.substringAfter("data:").trim()
                                    // Only data under a shop_update event reaches onEvent. Data
                                    // lines for other events, or with no event line before them,
                                    // are dropped.
                                    if (pendingEvent == "shop_update") {
                                        // The data is parsed only to read its "type" field. Data
                                        // that is not JSON, or has no type, is reported as
                                        // "shop_update".
                                        val parsedType = try {
                                            JSONObject(rawData).optStr(listOf("type"), "shop_update")
                                        } catch (_: Exception) {
                                            "shop_update"
                                        }
                                        // Checked before posting and again on the main thread. A
                                        // close() that runs on the main thread before a queued
                                        // post therefore stops that event from reaching onEvent.
                                        if (!closed.get()) {
                                            mainHandler.post {
                                                if (!closed.get()) onEvent(parsedType)
                                            }
                                        }
                                    }
                                    // Cleared after each data line, so in a multi-line data block
                                    // only the first line triggers onEvent.
                                    pendingEvent = ""
                                }
                            }
                        }
                    }
                } catch (_: Exception) {
                    // connection dropped; will retry below
                } finally {
                    // Clears the shared slot before disconnecting, so close() will not act on a
                    // connection this thread has already finished with.
                    activeConn.set(null)
                    try { conn?.disconnect() } catch (_: Exception) {}
                }
                // Skips the pause when closing, so the thread exits right after close().
                if (closed.get()) break
                try {
                    // Pause between attempts. An interrupt from close() wakes the sleep and ends
                    // the thread.
                    Thread.sleep(2_500)
                } catch (_: InterruptedException) {
                    break
                }
            }
        }.apply {
            // Daemon, so this thread alone does not keep the process alive.
            isDaemon = true
            name = ""
            start()
        }
        // close() only sets the flag, interrupts and starts a short-lived thread. The caller's
        // thread, often main, does no connection teardown itself.
        return Closeable {
            closed.set(true)
            thread.interrupt()
            Thread {
                // getAndSet(null) takes the connection at most once, so it is not disconnected
                // twice from this side.
                try { activeConn.getAndSet(null)?.disconnect() } catch (_: Exception) {}
            }.apply { isDaemon = true }.start()
        }
    }

    fun recordPurchase(
        prefs: UserPreferences,
        itemName: String,
        itemType: String,
        coinsAdded: Long,
        gemsAdded: Long,
        amountInr: Long,
        paymentMethod: String,
        onComplete: (Boolean, String, JSONObject?) -> Unit
    ) {
        val uid = prefs.userId
        if (uid <= 0L) {
            mainHandler.post { onComplete(false, "Please log in first.", null) }
            return
        }
        // Amounts and item details come from the caller as given. Local balances change only
        // through the user object the server returns.
        val body = JSONObject().apply {
            put("userId", uid)
            put("itemName", itemName)
            put("itemType", itemType)
            put("coinsAdded", coinsAdded)
            put("gemsAdded", gemsAdded)
            put("amountInr", amountInr)
            put("paymentMethod", paymentMethod)
        }
        requestJson("POST", "/api/shop/purchase", body) { ok, msg, json ->
            if (ok && json != null) {
                extractUser(json)?.let { prefs.applyServerUser(it) }
            }
            onComplete(ok, msg, json)
        }
    }

    fun submitRechargeRequest(
        userId: Long,
        amountInr: Long,
        utrReference: String,
        note: String = "",
        planId: Long = 0L,
        screenshotBase64: String = "",
        onComplete: (Boolean, String, DepositRequestItem?) -> Unit
    ) {
        // Uses the userId argument, not prefs, like the other history and recharge calls.
        if (userId <= 0L) {
            mainHandler.post { onComplete(false, "Please log in first.", null) }
            return
        }
        val body = JSONObject().apply {
            put("userId", userId)
            // planId is sent only when positive, so 0 means a custom amount not tied to a plan.
            if (planId > 0L) put("planId", planId)
            put("amountInr", amountInr)
            put("utrReference", utrReference.trim())
            // The screenshot field is always sent, as an empty string when there is none.
            put("screenshotBase64", screenshotBase64.trim())
            put("note", note.trim())
        }
        requestJson("POST", "/api/recharge/request", body) { ok, msg, json ->
            if (ok && json != null) {
                // The created record may be under deposit or request, or be the reply itself.
                // parseDeposit fills defaults for any missing fields.
                val obj = json.optJSONObject("deposit") ?: json.optJSONObject("request") ?: json
                val message = if (msg.isNotBlank()) msg else "Deposit proof submitted for Admin approval!"
                onComplete(true, message, parseDeposit(obj))
            } else {
                onComplete(false, msg.ifBlank { "Failed to submit deposit request." }, null)
            }
        }
    }

    fun fetchMyRecharges(
        userId: Long,
        onComplete: (Boolean, String, List<DepositRequestItem>) -> Unit
    ) {
        if (userId <= 0L) {
            mainHandler.post { onComplete(false, "No active user.", emptyList()) }
            return
        }
        // A Long's decimal text is unchanged by URL encoding. Other query-string ids in this
        // object are inserted as they are.
        val encoded = java.net.URLEncoder.encode(userId.toString(), "UTF-8")
        requestJson("GET", "/api/recharge/my?userId=$encoded", null) { ok, msg, json ->
            if (ok && json != null) {
                // Accepts deposits, requests or items as the list key. If none is present, the
                // result is an empty success.
                val arr = json.optJSONArray("deposits")
                    ?: json.optJSONArray("requests")
                    ?: json.optJSONArray("items")
                    ?: JSONArray()
                val items = mutableListOf<DepositRequestItem>()
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    items.add(parseDeposit(o))
                }
                onComplete(true, msg, items)
            } else {
                onComplete(false, msg, emptyList())
            }
        }
    }

    /** Best-effort server-side logout. */
    fun logoutUser(userId: Long) {
        // Without a signed-in id this returns without a request and without any callback.
        if (userId <= 0L) return
        val body = JSONObject().apply { put("userId", userId) }
        // The result is ignored, so a failed logout is never reported to the caller.
        requestJson("POST", "/api/auth/logout", body) { _, _, _ -> }
    }

    fun submitWithdrawRequest(
        prefs: UserPreferences,
        amountInr: Long,
        payoutMethod: String,
        payoutDetails: String,
        note: String = "",
        onComplete: (Boolean, String, WithdrawRequestItem?) -> Unit
    ) {
        val uid = prefs.userId
        if (uid <= 0L) {
            mainHandler.post { onComplete(false, "Please log in first.", null) }
            return
        }
        val body = JSONObject().apply {
            put("userId", uid)
            put("amountInr", amountInr)
            put("payoutMethod", payoutMethod.trim())
            put("payoutDetails", payoutDetails.trim())
            put("note", note.trim())
        }
        requestJson("POST", "/api/withdraw/request", body) { ok, msg, json ->
            if (ok && json != null) {
                // The returned user, for example a balance held for the withdrawal, is applied
                // before the callback.
                extractUser(json)?.let { prefs.applyServerUser(it) }
                // Only the "withdraw" key is tried, then the whole reply.
                val obj = json.optJSONObject("withdraw") ?: json
                val message = if (msg.isNotBlank()) msg else "Withdrawal submitted (PENDING Admin approval)."
                onComplete(true, message, parseWithdraw(obj))
            } else {
                onComplete(false, msg.ifBlank { "Withdrawal request failed." }, null)
            }
        }
    }

    fun fetchMyWithdraws(
        userId: Long,
        onComplete: (Boolean, String, List<WithdrawRequestItem>) -> Unit
    ) {
        if (userId <= 0L) {
            mainHandler.post { onComplete(false, "No active user.", emptyList()) }
            return
        }
        val encoded = java.net.URLEncoder.encode(userId.toString(), "UTF-8")
        requestJson("GET", "/api/withdraw/my?userId=$encoded", null) { ok, msg, json ->
            if (ok && json != null) {
                // Only the "withdraws" key is read. A differently named list gives an empty
                // success.
                val arr = json.optJSONArray("withdraws") ?: JSONArray()
                val items = mutableListOf<WithdrawRequestItem>()
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    items.add(parseWithdraw(o))
                }
                onComplete(true, msg, items)
            } else {
                onComplete(false, msg, emptyList())
            }
        }
    }

    /**
     * Single transport for every callback-style call. It never throws to the caller: each outcome,
     * including exceptions, ends in exactly one posted onComplete.
     */
    private fun requestJson(
        method: String,
        path: String,
        body: JSONObject?,
        onComplete: (Boolean, String, JSONObject?) -> Unit
    ) {
        // Everything below runs on the executor thread, so network I/O never runs on the calling
        // thread.
        executor.execute {
            var conn: HttpURLConnection? = null
            try {
                // The path is appended as given, so callers include the leading "/" and any query
                // string.
                val url = URL("${baseUrl.trimEnd(*charArrayOf())}$path")
                conn = (url.openConnection() as HttpURLConnection).apply {
                    requestMethod = method
                    connectTimeout = 5_000
                    readTimeout = 8_000
                    setRequestProperty("Accept", "application/json")
                    // doOutput is set only when there is a body, so GET requests send no request
                    // body.
                    if (body != null) {
                        setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                        doOutput = true
                    }
                }
                if (body != null) {
                    // use closes the writer and the request stream after the body is written as
                    // UTF-8.
                    OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { writer ->
                        writer.write(body.toString())
                        writer.flush()
                    }
                }
                // Reading responseCode completes the exchange and waits for the server's status
                // line.
                val code = conn.responseCode
                // Error replies are read from errorStream, which can be null, for example with no
                // body. That case gives empty text below.
                val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                val text = stream?.bufferedReader()?.use(BufferedReader::readText).orEmpty()
                // Only a body that looks like an object is parsed. Empty, array or HTML bodies
                // become an empty object. A body that starts with "{" but is malformed throws here
                // and is reported through the catch as unreachable.
                val json = if (text.trim().startsWith("{")) JSONObject(text) else JSONObject()
                val okField = json.optBoolean("", code in 200..299)
                val success = code in 200..299 && okField
                // Takes the first non-empty of message, error and detail. If none is found,
                // success gets "" and failure gets, for example, "Request failed (HTTP 404)".
                val message = json.optStr(
                    listOf("message", "error", "detail"),
                    if (success) "" else "Request failed (HTTP $code)"
                )
                // json is passed even on failure, so callers can read error details from a non-2xx
                // body.
                mainHandler.post { onComplete(success, message, json) }
            } catch (e: Exception) {
                // Covers timeouts, refused connections, malformed JSON and I/O errors. json is
                // null only on this path.
                val errMsg = "Server unreachable: ${e.message ?: e.javaClass.simpleName}"
                mainHandler.post { onComplete(false, errMsg, null) }
            } finally {
                // Runs on every path and releases the connection whether the request succeeded or
                // threw.
                conn?.disconnect()
            }
        }
    }

    /**
     * Prefers a nested "user" object. Otherwise the reply counts as a user only if it has an id,
     * userId or user_id key. A null result makes callers skip applyServerUser.
     */
    private fun extractUser(json: JSONObject): JSONObject? {
        return json.optJSONObject("user")
            ?: if (json.has("id") || json.has("userId") || json.has("user_id")) json else null
    }

    private fun parseMissions(arr: JSONArray?): List<MissionSyncItem> {
        // A missing array gives an empty list, not an error.
        if (arr == null) return emptyList()
        val out = mutableListOf<MissionSyncItem>()
        for (i in 0 until arr.length()) {
            val m = arr.optJSONObject(i) ?: continue
            out.add(
                MissionSyncItem(
                    m.optStr(listOf("missionId", "mission_id"), ""),
                    m.optStr(listOf("title"), ""),
                    m.optInt(listOf("progress"), 0),
                    m.optInt(listOf("target"), 1),
                    m.optLong(listOf("rewardCoins", "reward_coins"), 0L),
                    m.optLong(listOf("rewardGems", "reward_gems"), 0L),
                    m.optBool(listOf("claimed"), false)
                )
            )
        }
        return out
    }

    private fun parseDeposit(o: JSONObject): DepositRequestItem = DepositRequestItem(
        id = o.optLong(listOf("id"), 0L),
        userId = o.optLong(listOf("userId", "user_id"), 0L),
        userName = o.optStr(listOf("userName", "user_name"), ""),
        userPhone = o.optStr(listOf("userPhone", "user_phone"), ""),
        planId = o.optLong(listOf("planId", "plan_id"), 0L),
        planName = o.optStr(listOf("planName", "plan_name"), ""),
        amountInr = o.optLong(listOf("amountInr", "amount_inr"), 0L),
        coinsRequested = o.optLong(listOf("coinsRequested", "coins_requested"), 0L),
        gemsBonus = o.optLong(listOf("gemsBonus", "gems_bonus"), 0L),
        utrReference = o.optStr(listOf("utrReference", "utr_reference"), ""),
        hasScreenshot = o.optBool(listOf("hasScreenshot", "has_screenshot"), false) ||
            o.optStr(listOf("screenshotBase64", "screenshot_base64"), "").isNotBlank(),
        note = o.optStr(listOf("note"), ""),
        status = o.optStr(listOf("status"), "PENDING"),
        adminNote = o.optStr(listOf("adminNote", "admin_note"), ""),
        createdAt = o.optStr(listOf("createdAt", "created_at"), ""),
        reviewedAt = o.optStr(listOf("reviewedAt", "reviewed_at"), "")
    )

    private fun parseWithdraw(o: JSONObject): WithdrawRequestItem = WithdrawRequestItem(
        id = o.optLong(listOf("id"), 0L),
        userId = o.optLong(listOf("userId", "user_id"), 0L),
        userName = o.optStr(listOf("userName", "user_name"), ""),
        userPhone = o.optStr(listOf("userPhone", "user_phone"), ""),
        amountCoins = o.optLong(listOf("amountCoins", "amount_coins"), 0L),
        amountInr = o.optDouble("amountInr", o.optDouble("amount_inr", 0.0)),
        payoutMethod = o.optStr(listOf("payoutMethod", "payout_method"), ""),
        payoutDetails = o.optStr(listOf("payoutDetails", "payout_details"), ""),
        note = o.optStr(listOf("note"), ""),
        status = o.optStr(listOf("status"), "PENDING"),
        utrReference = o.optStr(listOf("utrReference", "utr_reference"), ""),
        adminNote = o.optStr(listOf("adminNote", "admin_note"), ""),
        createdAt = o.optStr(listOf("createdAt", "created_at"), ""),
        reviewedAt = o.optStr(listOf("reviewedAt", "reviewed_at"), "")
    )

    // ── Forgot Password ────────────────────────────────────────
    fun forgotPassword(
        phone: String, otp: String, newPassword: String,
        onComplete: (Boolean, String) -> Unit
    ) {
        // Unlike the other auth calls, phone and OTP are sent without trimming.
        val body = JSONObject().apply {
            put("phone", phone); put("otp", otp); put("newPassword", newPassword)
        }
        requestJson("POST", "/api/auth/forgot-password", body) { ok, msg, _ ->
            onComplete(ok, msg)
        }
    }

    // ── Wallet & Notifications ──────────────────────────────────
    fun fetchWalletTransactions(
        userId: Long,
        onComplete: (Boolean, String, List<WalletTxItem>) -> Unit
    ) {
        // Same guard as the other list calls. It posts an empty failure rather than making a
        // request.
        if (userId <= 0L) { mainHandler.post { onComplete(false, "No active user.", emptyList()) }; return }
        val encoded = java.net.URLEncoder.encode(userId.toString(), "UTF-8")
        requestJson("GET", "/api/wallet/transactions?userId=$encoded", null) { ok, msg, json ->
            if (ok && json != null) {
                // Only "transactions" is read. A missing list gives an empty success.
                val arr = json.optJSONArray("transactions") ?: JSONArray()
                val items = mutableListOf<WalletTxItem>()
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    items.add(WalletTxItem(
                        id = o.optLong(listOf("id"), 0L),
                        walletType = o.optStr(listOf("walletType", "wallet_type"), "MAIN"),
                        txType = o.optStr(listOf("txType", "tx_type"), ""),
                        amount = o.optLong(listOf("amount"), 0L),
                        balanceBefore = o.optLong(listOf("balanceBefore", "balance_before"), 0L),
                        balanceAfter = o.optLong(listOf("balanceAfter", "balance_after"), 0L),
                        note = o.optStr(listOf("note"), ""),
                        createdAt = o.optStr(listOf("createdAt", "created_at"), "")
                    ))
                }
                onComplete(true, msg, items)
            } else onComplete(false, msg, emptyList())
        }
    }

    fun fetchNotifications(
        userId: Long,
        onComplete: (Boolean, String, List<NotificationItem>) -> Unit
    ) {
        if (userId <= 0L) { mainHandler.post { onComplete(false, "No active user.", emptyList()) }; return }
        val encoded = java.net.URLEncoder.encode(userId.toString(), "UTF-8")
        requestJson("GET", "/api/notifications?userId=$encoded", null) { ok, msg, json ->
            if (ok && json != null) {
                // Only "notifications" is read. Items without a category are tagged SYSTEM.
                val arr = json.optJSONArray("notifications") ?: JSONArray()
                val items = mutableListOf<NotificationItem>()
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    items.add(NotificationItem(
                        id = o.optLong(listOf("id"), 0L),
                        title = o.optStr(listOf("title"), ""),
                        message = o.optStr(listOf("message"), ""),
                        category = o.optStr(listOf("category"), "SYSTEM"),
                        isRead = o.optBool(listOf("isRead", "is_read"), false),
                        createdAt = o.optStr(listOf("createdAt", "created_at"), "")
                    ))
                }
                onComplete(true, msg, items)
            } else onComplete(false, msg, emptyList())
        }
    }

    fun markNotificationsRead(userId: Long) {
        // Fire-and-forget, like logoutUser. It does nothing for id <= 0, and the reply is ignored.
        if (userId <= 0L) return
        val body = JSONObject().apply { put("userId", userId) }
        requestJson("POST", "/api/notifications/read", body) { _, _, _ -> }
    }

    /**
     * Returns the first key that is present, not JSON null and non-empty. An empty string moves on
     * to the next key, so {"mode":""} yields the fallback.
     */
    private fun JSONObject.optStr(keys: List<String>, fallback: String): String {
        for (k in keys) {
            if (has(k) && !isNull(k)) { val v = optString(k, fallback); if (v.isNotEmpty()) return v }
        }
        return fallback
    }

    private fun JSONObject.optInt(keys: List<String>, fallback: Int): Int {
        // Stops at the first key that is present, even if its value is not numeric. Then
        // org.json's fallback applies, so {"playersCount":"x","players_count":4} gives the
        // default, not 4.
        for (k in keys) if (has(k) && !isNull(k)) return optInt(k, fallback)
        return fallback
    }

    private fun JSONObject.optLong(keys: List<String>, fallback: Long): Long {
        // Same rule as optInt: the first present key decides, and an unparseable value gives the
        // fallback rather than trying the next key.
        for (k in keys) if (has(k) && !isNull(k)) return optLong(k, fallback)
        return fallback
    }

    private fun JSONObject.optBool(keys: List<String>, fallback: Boolean): Boolean {
        for (k in keys) {
            if (has(k) && !isNull(k)) {
                val raw = opt(k)
                // Numbers count as true when non-zero. Strings are true only for "true" in any
                // case or "1", so "yes" gives false, not the fallback. Other types give the
                // fallback.
                return when (raw) {
                    is Boolean -> raw
                    is Number -> raw.toInt() != 0
                    is String -> raw.equals("true", ignoreCase = true) || raw == "1"
                    else -> fallback
                }
            }
        }
        return fallback
    }

    // ── Room & Match APIs ────────────────────────

    fun fetchRoomsConfig(
        onComplete: (Boolean, String, GameConfigData?, List<RoomCategoryData>) -> Unit
    ) {
        requestJson("GET", "/api/rooms/config", null) { ok, msg, json ->
            if (ok && json != null) {
                // Config is optional. Without a "config" object the callback gets null config but
                // still reports success.
                val cfg = json.optJSONObject("config")?.let { parseGameConfig(it) }
                val catsArr = json.optJSONArray("categories")
                val cats = mutableListOf<RoomCategoryData>()
                if (catsArr != null) {
                    for (i in 0 until catsArr.length()) {
                        val o = catsArr.optJSONObject(i) ?: continue
                        cats.add(parseRoomCategory(o))
                    }
                }
                // Categories are parsed one by one, and non-object entries are skipped.
                onComplete(true, msg, cfg, cats)
            } else {
                onComplete(false, msg.ifBlank { "Failed to load game config." }, null, emptyList())
            }
        }
    }

    fun listRooms(
        type: String = "PUBLIC",
        categoryId: Long = 0,
        onComplete: (Boolean, String, List<RoomData>) -> Unit
    ) {
        // Type is URL-encoded, and categoryId is added only when positive. For example, PUBLIC
        // with category 3 gives "?type=PUBLIC&categoryId=3".
        val qs = buildString {
            append("?type=").append(java.net.URLEncoder.encode(type, "UTF-8"))
            if (categoryId > 0) append("&categoryId=").append(categoryId)
        }
        requestJson("GET", "/api/rooms$qs", null) { ok, msg, json ->
            if (ok && json != null) {
                val arr = json.optJSONArray("rooms")
                val out = mutableListOf<RoomData>()
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        val o = arr.optJSONObject(i) ?: continue
                        out.add(parseRoom(o))
                    }
                }
                onComplete(true, msg, out)
            } else {
                onComplete(false, msg.ifBlank { "Failed to load rooms." }, emptyList())
            }
        }
    }

    fun createRoom(
        userId: Long,
        roomType: String,
        categoryId: Long,
        betPoints: Long,
        maxPlayers: Int,
        enableBots: Boolean,
        startMode: String? = null,
        title: String = "",
        onComplete: (Boolean, String, RoomData?) -> Unit
    ) {
        // No userId check here, so an id of 0 is sent to the server as given.
        val body = JSONObject().apply {
            put("userId", userId)
            put("roomType", roomType)
            put("categoryId", categoryId)
            put("betPoints", betPoints)
            put("maxPlayers", maxPlayers)
            put("enableBots", enableBots)
            // startMode and title are sent only when non-blank, so the server's own defaults apply
            // otherwise.
            if (!startMode.isNullOrBlank()) put("startMode", startMode)
            if (title.isNotBlank()) put("title", title)
        }
        requestJson("POST", "/api/rooms/create", body) { ok, msg, json ->
            val room = json?.optJSONObject("room")?.let { parseRoom(it) }
            // Success requires a parsed room. A 2xx reply without one reports false with the
            // success message, which may be "".
            onComplete(ok && room != null, msg, room)
        }
    }

    fun joinRoom(
        userId: Long,
        roomId: Long = 0,
        roomCode: String = "",
        onComplete: (Boolean, String, RoomData?) -> Unit
    ) {
        val body = JSONObject().apply {
            put("userId", userId)
            if (roomId > 0) put("roomId", roomId)
            // Codes are trimmed and upper-cased, so " ab12 " is sent as "AB12". roomId and
            // roomCode are each sent only when set.
            if (roomCode.isNotBlank()) put("roomCode", roomCode.trim().uppercase())
        }
        requestJson("POST", "/api/rooms/join", body) { ok, msg, json ->
            val room = json?.optJSONObject("room")?.let { parseRoom(it) }
            // As with createRoom, the call succeeds only when a room object comes back.
            onComplete(ok && room != null, msg, room)
        }
    }

    fun fetchRoomDetail(
        roomId: Long,
        userId: Long,
        onComplete: (Boolean, String, RoomData?, MatchStateData?) -> Unit
    ) {
        // Only the room decides success. The match is null when none is running.
        requestJson("GET", "/api/rooms/$roomId?userId=$userId", null) { ok, msg, json ->
            val room = json?.optJSONObject("room")?.let { parseRoom(it) }
            val m = json?.optJSONObject("match")?.let { parseMatchState(it) }
            onComplete(ok && room != null, msg, room, m)
        }
    }

    fun leaveRoom(roomId: Long, userId: Long, onComplete: (Boolean, String) -> Unit) {
        val body = JSONObject().apply { put("userId", userId) }
        // The reply body is dropped. Only ok and the message reach the caller.
        requestJson("POST", "/api/rooms/$roomId/leave", body) { ok, msg, _ ->
            onComplete(ok, msg)
        }
    }

    fun setRoomReady(
        roomId: Long,
        userId: Long,
        ready: Boolean,
        onComplete: (Boolean, String, RoomData?) -> Unit
    ) {
        val body = JSONObject().apply {
            put("userId", userId)
            put("ready", ready)
        }
        requestJson("POST", "/api/rooms/$roomId/ready", body) { ok, msg, json ->
            val room = json?.optJSONObject("room")?.let { parseRoom(it) }
            // Unlike create and join, success follows the HTTP result alone. room can be null on
            // success.
            onComplete(ok, msg, room)
        }
    }

    fun startRoomMatch(
        roomId: Long,
        userId: Long,
        fillBots: Boolean = false,
        onComplete: (Boolean, String, MatchStateData?) -> Unit
    ) {
        val body = JSONObject().apply {
            put("userId", userId)
            // fillBots is always sent, false by default, so the server gets an explicit choice.
            put("fillBots", fillBots)
        }
        requestJson("POST", "/api/rooms/$roomId/start", body) { ok, msg, json ->
            val m = json?.optJSONObject("match")?.let { parseMatchState(it) }
            // Success requires a parsed match state, not only a 2xx status.
            onComplete(ok && m != null, msg, m)
        }
    }

    fun getMatchState(
        matchId: Long,
        userId: Long,
        onComplete: (Boolean, String, MatchStateData?) -> Unit
    ) {
        // Polls one match. userId is passed so the server can return that player's own hand in the
        // state.
        requestJson("GET", "/api/matches/$matchId/state?userId=$userId", null) { ok, msg, json ->
            val m = json?.optJSONObject("match")?.let { parseMatchState(it) }
            onComplete(ok && m != null, msg, m)
        }
    }

    fun drawMatchCard(
        matchId: Long,
        userId: Long,
        source: String,
        onComplete: (Boolean, String, MatchStateData?) -> Unit
    ) {
        val body = JSONObject().apply {
            put("userId", userId)
            // The source string is passed as given. The allowed values are not checked here.
            put("source", source)
        }
        requestJson("POST", "/api/matches/$matchId/draw", body) { ok, msg, json ->
            val m = json?.optJSONObject("match")?.let { parseMatchState(it) }
            onComplete(ok && m != null, msg, m)
        }
    }

    fun discardMatchCard(
        matchId: Long,
        userId: Long,
        cardId: String,
        onComplete: (Boolean, String, MatchStateData?) -> Unit
    ) {
        val body = JSONObject().apply {
            put("userId", userId)
            put("cardId", cardId)
        }
        // Replies carry the whole new match state, so the caller can replace its copy in one step.
        requestJson("POST", "/api/matches/$matchId/discard", body) { ok, msg, json ->
            val m = json?.optJSONObject("match")?.let { parseMatchState(it) }
            onComplete(ok && m != null, msg, m)
        }
    }

    fun declareMatch(
        matchId: Long,
        userId: Long,
        discardCardId: String = "",
        groups: List<List<String>> = emptyList(),
        onComplete: (Boolean, String, MatchStateData?, Boolean, String) -> Unit
    ) {
        val body = JSONObject().apply {
            put("userId", userId)
            // The discard card is sent only when non-blank. Grouping is optional, so an empty list
            // leaves grouping to the server.
            if (discardCardId.isNotBlank()) put("discardCardId", discardCardId)
            if (groups.isNotEmpty()) {
                val arr = JSONArray()
                // Each group becomes an inner array of card ids, for example two groups make
                // [[a,b,c],[d,e,f]].
                groups.forEach { g -> arr.put(JSONArray().apply { g.forEach { put(it) } }) }
                put("groups", arr)
            }
        }
        requestJson("POST", "/api/matches/$matchId/declare", body) { ok, msg, json ->
            val m = json?.optJSONObject("match")?.let { parseMatchState(it) }
            // Validation is read even when the call fails. With no object, valid is false and hint
            // is "".
            val dv = json?.optJSONObject("declarationValidation")
            val valid = dv?.optBoolean("valid", false) ?: false
            val hint = dv?.optString("hint", "") ?: ""
            onComplete(ok && m != null, msg, m, valid, hint)
        }
    }

    // ── Parsers for Room & Match Models ─────────────────────────────────────

    fun parseGameConfig(o: JSONObject): GameConfigData {
        // Blank ranks are skipped. An empty or missing list becomes A, 2, 3, 4 below.
        val ranksArr = o.optJSONArray("openJokerRanks")
        val ranks = mutableListOf<String>()
        if (ranksArr != null) {
            for (i in 0 until ranksArr.length()) {
                val s = ranksArr.optString(i, "")
                if (s.isNotBlank()) ranks.add(s)
            }
        }
        // Single-key reads here use org.json's own optInt and optString, so only camelCase keys
        // are recognized. Arguments are positional in the constructor's order.
        return GameConfigData(
            o.optInt("cardsPerPlayer", Rummy27Engine.CARDS_PER_PLAYER),
            o.optInt("minPlayers", 2),
            o.optInt("maxPlayers", 10),
            o.optInt("requiredPureSequences", Rummy27Engine.REQUIRED_PURE_SEQUENCES),
            o.optInt("baseScore", 20),
            o.optInt("maxPenalty", 80),
            if (ranks.isEmpty()) listOf("A", "2", "3", "4") else ranks,
            o.optDouble("platformCommissionPercent", 5.0),
            o.optString("matchStartMode", "AUTO"),
            o.optInt("autoStartCountdownSeconds", 10),
            o.optBoolean("publicRoomBotsEnabled", false),
            o.optLong("publicRoomBotMaxBet", 10L),
            o.optLong("publicRoomMinBet", 1L),
            o.optLong("publicRoomMaxBet", 100L),
            o.optLong("maxMatchLimit", 15000L),
            o.optInt("walletMultiplier", 150),
            o.optLong("welcomeBonusPoints", 200L),
            o.optInt("bonusWageringMultiplier", 150),
            o.optBoolean("guestLoginEnabled", true),
            o.optBoolean("otpRequiredForLogin", true),
            o.optString("adminWhatsAppNumber", "")
        )
    }

    fun parseRoomCategory(o: JSONObject): RoomCategoryData {
        // Positional arguments. The ids and bet limits fall back to fixed defaults when the server
        // omits them.
        return RoomCategoryData(
            o.optLong("id", 0),
            o.optString("code", ""),
            o.optString("name", "Room"),
            o.optLong("minBet", 1L),
            o.optLong("maxBet", 100L),
            o.optLong("maxStake", 15000L),
            o.optInt("walletMultiplier", 150),
            o.optString("description", "")
        )
    }

    fun parseRoom(o: JSONObject): RoomData {
        val pArr = o.optJSONArray("players")
        val players = mutableListOf<RoomPlayerData>()
        if (pArr != null) {
            for (i in 0 until pArr.length()) {
                val p = pArr.optJSONObject(i) ?: continue
                players.add(
                    RoomPlayerData(
                        userId = p.optLong("userId", 0L),
                        playerCode = p.optString("playerCode", ""),
                        displayName = p.optString("displayName", "Player"),
                        avatarIndex = p.optInt("avatarIndex", UserPreferences.DEFAULT_AVATAR_INDEX),
                        seatIndex = p.optInt("seatIndex", i),
                        isBot = p.optBoolean("isBot", false),
                        isGuest = p.optBoolean("isGuest", false),
                        isHost = p.optBoolean("isHost", false),
                        isReady = p.optBoolean("isReady", true),
                        isConnected = p.optBoolean("isConnected", true)
                    )
                )
            }
        }
        return RoomData(
            id = o.optLong("id", 0),
            roomCode = o.optString("roomCode", ""),
            roomType = o.optString("roomType", "PUBLIC"),
            categoryId = o.optLong("categoryId", 1L),
            categoryName = o.optString("categoryName", "Room"),
            title = o.optString("title", "27-Card Rummy"),
            hostUserId = o.optLong("hostUserId", 0L),
            betPoints = o.optLong("betPoints", 0L),
            requiredWalletBalance = o.optLong("requiredWalletBalance", 0L),
            requiredDecks = o.optInt("requiredDecks", 2),
            cardsPerPlayer = o.optInt("cardsPerPlayer", Rummy27Engine.CARDS_PER_PLAYER),
            maxPlayers = o.optInt("maxPlayers", 4),
            playerCount = o.optInt("playerCount", players.size),
            botsAllowed = o.optBoolean("botsAllowed", false),
            status = o.optString("status", "WAITING"),
            startMode = o.optString("startMode", "AUTO"),
            countdownEndsAt = o.optString("countdownEndsAt", ""),
            currentMatchId = o.optLong("currentMatchId", 0L),
            players = players
        )
    }

    fun parseMatchState(o: JSONObject): MatchStateData {
        // Non-object hand entries are skipped. Each card is built by RummyCard27.fromJson.
        val handArr = o.optJSONArray("myHand")
        val myHand = mutableListOf<RummyCard27>()
        if (handArr != null) {
            for (i in 0 until handArr.length()) {
                val c = handArr.optJSONObject(i) ?: continue
                myHand.add(RummyCard27.fromJson(c))
            }
        }
        val seatsArr = o.optJSONArray("seats")
        val seats = mutableListOf<MatchSeatData>()
        if (seatsArr != null) {
            for (i in 0 until seatsArr.length()) {
                // A seat without cardCount is assumed to hold a full hand of CARDS_PER_PLAYER.
                val s = seatsArr.optJSONObject(i) ?: continue
                seats.add(
                    MatchSeatData(
                        seatIndex = s.optInt("seatIndex", i),
                        userId = s.optLong("userId", 0L),
                        playerCode = s.optString("playerCode", ""),
                        displayName = s.optString("displayName", "Player"),
                        isBot = s.optBoolean("isBot", false),
                        isGuest = s.optBoolean("isGuest", false),
                        status = s.optString("status", "ACTIVE"),
                        penaltyPoints = s.optInt("penaltyPoints", 0),
                        cardCount = s.optInt("cardCount", Rummy27Engine.CARDS_PER_PLAYER),
                        isTurn = s.optBoolean("isTurn", false)
                    )
                )
            }
        }
        // The preview is optional. When it is missing, no groups or unmatched cards are parsed and
        // declarationEligible is false.
        val preview = o.optJSONObject("handPreview")
        val groupsOut = mutableListOf<MatchGroupPreview>()
        val gArr = preview?.optJSONArray("suggestedGroups")
        if (gArr != null) {
            for (i in 0 until gArr.length()) {
                val g = gArr.optJSONObject(i) ?: continue
                val cArr = g.optJSONArray("cards")
                val cList = mutableListOf<RummyCard27>()
                if (cArr != null) {
                    for (j in 0 until cArr.length()) {
                        cArr.optJSONObject(j)?.let { cList.add(RummyCard27.fromJson(it)) }
                    }
                }
                // A group without a kind is marked INVALID.
                groupsOut.add(MatchGroupPreview(g.optString("kind", "INVALID"), cList))
            }
        }
        val unmOut = mutableListOf<RummyCard27>()
        val uArr = preview?.optJSONArray("unmatchedCards")
        if (uArr != null) {
            for (i in 0 until uArr.length()) {
                uArr.optJSONObject(i)?.let { unmOut.add(RummyCard27.fromJson(it)) }
            }
        }
        val ojCard = o.optJSONObject("openJokerCard")
        // Prefers the numeric rank of openJokerCard. Otherwise the rank string is mapped after
        // upper-casing, so "a" gives 1, and any other value such as "K" gives 2.
        val ojRankInt = if (ojCard != null) {
            ojCard.optInt("rank", 2)
        } else {
            val rStr = o.optString("openJokerRank", "2").uppercase()
            when (rStr) {
                "A" -> 1
                "2" -> 2
                "3" -> 3
                "4" -> 4
                else -> 2
            }
        }
        val resObj = o.optJSONObject("result")
        // The result is built only when a "result" object exists, so an unfinished match has a
        // null result.
        val matchRes = if (resObj != null) {
            val summary = resObj.optJSONObject("summary")
            val list = mutableListOf<MatchResultPlayerData>()
            val pArr = summary?.optJSONArray("players")
            if (pArr != null) {
                for (i in 0 until pArr.length()) {
                    val p = pArr.optJSONObject(i) ?: continue
                    list.add(
                        MatchResultPlayerData(
                            p.optLong("userId", 0L),
                            p.optString("name", "Player"),
                            p.optBoolean("isBot", false),
                            p.optBoolean("isWinner", false),
                            p.optBoolean("invalidDeclaration", false),
                            p.optInt("rawUnmatchedPoints", 0),
                            p.optInt("penaltyPoints", 0),
                            p.optLong("stakeDelta", 0L)
                        )
                    )
                }
            }
            // Per-player entries come from result.summary.players. A missing summary gives an
            // empty list.
            MatchResultData(
                matchId = resObj.optLong("matchId", 0L),
                winnerUserId = resObj.optLong("winnerUserId", 0L),
                winnerName = resObj.optString("winnerName", ""),
                betPoints = resObj.optLong("betPoints", 0L),
                totalPoolPoints = resObj.optLong("totalPoolPoints", 0L),
                commissionPoints = resObj.optLong("commissionPoints", 0L),
                winnerPayoutPoints = resObj.optLong("winnerPayoutPoints", 0L),
                openJokerRank = resObj.optString("openJokerRank", ""),
                players = list
            )
        } else {
            null
        }
        // topDiscard stays null when the discard pile has no top card in the reply.
        val topObj = o.optJSONObject("topDiscard")
        return MatchStateData(
            matchId = o.optLong("matchId", 0L),
            roomId = o.optLong("roomId", 0L),
            roomCode = o.optString("roomCode", ""),
            roomType = o.optString("roomType", "PUBLIC"),
            betPoints = o.optLong("betPoints", 0L),
            deckCount = o.optInt("deckCount", 2),
            cardsPerPlayer = o.optInt("cardsPerPlayer", Rummy27Engine.CARDS_PER_PLAYER),
            requiredPureSequences = o.optInt("requiredPureSequences", Rummy27Engine.REQUIRED_PURE_SEQUENCES),
            openJokerRank = o.optString("openJokerRank", "2"),
            openJokerRankInt = ojRankInt,
            status = o.optString("status", "ACTIVE"),
            currentTurnSeat = o.optInt("currentTurnSeat", 0),
            turnPhase = o.optString("turnPhase", "PICK"),
            seqNo = o.optInt("seqNo", 1),
            drawPileCount = o.optInt("drawPileCount", 0),
            discardPileCount = o.optInt("discardPileCount", 0),
            topDiscard = if (topObj != null) RummyCard27.fromJson(topObj) else null,
            myHand = myHand,
            declarationEligible = preview?.optBoolean("valid", false) ?: false,
            pureSequenceCount = preview?.optInt("pureSequences", 0) ?: 0,
            declarationHint = preview?.optString("hint", "") ?: "",
            suggestedGroups = groupsOut,
            unmatchedCards = unmOut,
            seats = seats,
            lastMoveDetail = o.optString("lastMoveDetail", ""),
            result = matchRes
        )
    }
}
