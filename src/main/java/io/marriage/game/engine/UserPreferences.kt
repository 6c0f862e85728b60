/*
 * Keeps a card-game player's session, wallet, profile, progress and settings in one private
 * SharedPreferences file, and runs local phone/password accounts and guest login on top of it.
 * Global keys hold the session (active user id, logged-in flag, provider), the app settings and
 * per-phone account records under acct_<phone>_ keys. Every per-user value lives under a u_<id>_
 * prefix, so several accounts can coexist on one device. The active id decides where reads and
 * writes go: 0 means logged out, so per-user getters return defaults and setters do nothing.
 * Guests use -1, local phone accounts get ids of -100 or lower, and server accounts have positive
 * ids. The register, phone login, guest login and applyServerUser paths each set the active id and
 * seed the profile in one batched edit, while logout clears only the session keys.
 */
package io.marriage.game.engine

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Persists per-user account + game progress. Every piece of user data (wallet,
 * profile, stats) is stored under a per-user key so it survives app close and is
 * preserved per player. applyServerUser() writes the server's values into these
 * local caches.
 */
class UserPreferences(context: Context) {

    /**
     * Key names here are bare. Per-user ones become storage keys only once userKey or the pfx
     * strings built in the login and sync methods add the u_<id>_ prefix, so renaming one strands
     * any data already saved under the old name.
     */
    companion object {
        /**
         * Changing this name points every accessor at a new, empty file.
         */
        private const val PREFS_NAME = "marriage_game_prefs"

        // Global settings / keys (not per user)
        private const val KEY_ONBOARDING_COMPLETED = "onboarding_completed"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_LOGIN_PROVIDER = "login_provider"
        private const val KEY_ACTIVE_USER_ID = "active_user_id"
        const val DEFAULT_AVATAR_INDEX = 6

        // Per-user keys — prefixed u_<id>_ after login
        private const val KEY_COINS = "coins"
        private const val KEY_BONUS_BALANCE = "bonus_balance"
        private const val KEY_WAGERING_REQUIRED = "wagering_required"
        private const val KEY_WAGERING_COMPLETED = "wagering_completed"
        private const val KEY_PLAYER_NAME = "player_name"
        private const val KEY_PLAYER_PHONE = "player_phone"
        private const val KEY_PLAYER_GENDER = "player_gender"
        private const val KEY_IS_GUEST = "is_guest"
        private const val KEY_AVATAR_INDEX = "avatar_index"
        private const val KEY_LEVEL = "level"
        private const val KEY_XP = "xp"
        private const val KEY_XP_MAX = "xp_max"
        private const val KEY_PLAYER_CODE = "player_code"
        private const val KEY_GUEST_ID = "guest_id"
        /**
         * Read and written without the u_<id>_ prefix by getOrCreateDeviceKey, so the value
         * outlives logout and account switches.
         */
        private const val KEY_DEVICE_GUEST_KEY = "device_guest_key"
        private const val KEY_APPROVAL_STATUS = "approval_status"
        private const val KEY_KYC_STATUS = "kyc_status"
        private const val KEY_GEMS = "gems"

        // Free reward / bonus
        private const val KEY_WELCOME_BONUS_CLAIMED = "welcome_bonus_claimed"

        // Daily Collect
        private const val KEY_LAST_DAILY_COLLECT_DATE = "last_daily_collect_date"

        // Free Reward Box
        private const val KEY_LAST_FREE_REWARD_DATE = "last_free_reward_date"

        // Lucky Spin Wheel
        private const val KEY_LAST_SPIN_DATE = "last_spin_date"

        // Mission local counters
        private const val KEY_MISSION_WINS_COUNT      = "mission_wins_count"
        private const val KEY_MISSION_DECLARES_COUNT  = "mission_declares_count"
        private const val KEY_MISSION_DUBLEES_COUNT   = "mission_dublees_count"
        private const val KEY_MISSION_TUNELLAS_COUNT  = "mission_tunellas_count"

        // Settings
        private const val KEY_SOUND_ENABLED = "sound_enabled"
        private const val KEY_MUSIC_ENABLED = "music_enabled"
        private const val KEY_VIBRATION_ENABLED = "vibration_enabled"
        private const val KEY_CARD_BACK_STYLE = "card_back_style"

        // General stats
        private const val KEY_TOTAL_GAMES_PLAYED = "total_games_played"
        private const val KEY_TOTAL_WINS = "total_wins"
        private const val KEY_TOTAL_COINS_WON = "total_coins_won"

        // Classic stats
        private const val KEY_CLASSIC_GAMES = "classic_games"
        private const val KEY_CLASSIC_WINS = "classic_wins"

        // Murder stats
        private const val KEY_MURDER_GAMES = "murder_games"
        private const val KEY_MURDER_WINS = "murder_wins"

        // Kidnap stats
        private const val KEY_KIDNAP_GAMES = "kidnap_games"
        private const val KEY_KIDNAP_WINS = "kidnap_wins"

        // Default values
        private const val DEFAULT_LOGIN_PROVIDER = "Guest"
        private const val PROVIDER_PHONE = "Phone"
        private const val DEFAULT_PLAYER_NAME = "Guest7416"
        // Default wallet on a fresh install is empty.
        private const val DEFAULT_COINS = 0L
        private const val DEFAULT_GEMS = 0L
        private const val DEFAULT_LEVEL = 1
        private const val DEFAULT_XP = 0
        /**
         * Used when no xp_max is stored or sent; applyServerUser also floors any server value at
         * 1.
         */
        private const val DEFAULT_XP_MAX = 30
        private const val DEFAULT_SOUND_ENABLED = true
        private const val DEFAULT_MUSIC_ENABLED = true
        private const val DEFAULT_VIBRATION_ENABLED = true
        private const val DEFAULT_CARD_BACK_STYLE = 0
        private const val DEFAULT_LONG = 0L
        private const val DEFAULT_INT = 0

        // Welcome bonus
        private const val WELCOME_BONUS_COINS = 200L
        private const val WELCOME_BONUS_GEMS = 0L
        /**
         * Acts as a floor, not an addition: claimWelcomeBonus keeps an existing requirement that
         * is already larger.
         */
        private const val WELCOME_BONUS_WAGER_REQ = 30000L

        // Avatars
        private const val MIN_ILLUSTRATED_AVATAR_INDEX = 2
        /**
         * Together with MIN_ILLUSTRATED_AVATAR_INDEX this makes 2..15 inclusive the only accepted
         * avatar indices; sanitizeAvatarIndex replaces anything else with the gender default.
         */
        private const val MAX_AVATAR_INDEX = 15

        // Password hashing (PBKDF2 with a per-account random salt)
        private const val PW_HASH_SCHEME = "pbkdf2"
        /**
         * Each stored hash records its own iteration count, so changing PBKDF2_ITERATIONS affects
         * only newly hashed passwords, and older records still verify with the count they were
         * made with.
         */
        private const val PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1"
        private const val PBKDF2_ITERATIONS = 100_000
        private const val PBKDF2_KEY_BITS = 256
        private const val PBKDF2_SALT_BYTES = 16

        /**
         * Matched case-sensitively by registerWithPhone. defaultAvatarForGender instead trims and
         * lowercases, so "male" is refused at registration but would still map to an avatar.
         */
        private val VALID_GENDERS = listOf("Male", "Female", "Other")

        /** Female -> 2, Other -> 4, Male or unknown -> [DEFAULT_AVATAR_INDEX]. */
        fun defaultAvatarForGender(gender: String?): Int =
            when (gender?.trim()?.lowercase(Locale.US)) {
                "female" -> 2
                "male"   -> DEFAULT_AVATAR_INDEX
                "other"  -> 4
                else     -> DEFAULT_AVATAR_INDEX
            }

        /** Keeps an index inside the illustrated avatar range, else falls back to the gender default. */
        fun sanitizeAvatarIndex(index: Int, gender: String? = null): Int =
            if (index in MIN_ILLUSTRATED_AVATAR_INDEX..MAX_AVATAR_INDEX) index else defaultAvatarForGender(gender)

        /**
         * Formats with the device's default time zone and a fresh formatter on each call. The
         * daily reward checks compare these yyyy-MM-dd strings for equality, so a new day starts
         * at local midnight.
         */
        fun todayDateString(): String =
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    }

    /**
     * A single private file holds global and per-user data alike. Every write uses apply(), which
     * updates the in-memory values at once and saves to disk in the background, so a read right
     * after a setter already sees the new value.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // ── Active user ──────────────────────────────────────────────────────────
    /** ID of the logged-in user; 0 when nobody is logged in. */
    var activeUserId: Long
        get()      = prefs.getLong(KEY_ACTIVE_USER_ID, 0L)
        set(value) { prefs.edit().putLong(KEY_ACTIVE_USER_ID, value).apply() }

    /** Alias kept for callers that use [userId]. Backed by [activeUserId]. */
    var userId: Long
        get()      = activeUserId
        set(value) { activeUserId = value }

    // ── Onboarding ───────────────────────────────────────────────────────────
    var onboardingCompleted: Boolean
        get()      = prefs.getBoolean(KEY_ONBOARDING_COMPLETED, false)
        set(value) { prefs.edit().putBoolean(KEY_ONBOARDING_COMPLETED, value).apply() }

    // ── Auth ─────────────────────────────────────────────────────────────────
    var isLoggedIn: Boolean
        get()      = prefs.getBoolean(KEY_IS_LOGGED_IN, false)
        set(value) { prefs.edit().putBoolean(KEY_IS_LOGGED_IN, value).apply() }

    /**
     * Set to Guest or Phone by the login paths and applyServerUser, and reset to Guest by logout.
     */
    var loginProvider: String
        get()      = prefs.getString(KEY_LOGIN_PROVIDER, DEFAULT_LOGIN_PROVIDER) ?: DEFAULT_LOGIN_PROVIDER
        set(value) { prefs.edit().putString(KEY_LOGIN_PROVIDER, value).apply() }

    /**
     * Returns a permanent pseudo device-key for guest accounts.
     * Generated once per device and stored without any user prefix.
     */
    fun getOrCreateDeviceKey(): String {
        // A blank stored value is treated as missing and replaced.
        val existing = prefs.getString(KEY_DEVICE_GUEST_KEY, null)
        if (!existing.isNullOrBlank()) return existing
        // Yields guest_ plus the first 12 hex digits of a random UUID with its dashes removed, 18
        // characters in all. applyServerUser treats any phone starting with the same guest_ prefix
        // as no phone.
        val generated = "guest_" + java.util.UUID.randomUUID().toString().replace("-", "").take(12)
        prefs.edit().putString(KEY_DEVICE_GUEST_KEY, generated).apply()
        return generated
    }

    // ── Wallet ───────────────────────────────────────────────────────────────
    private fun userKey(suffix: String): String = "u_${activeUserId}_$suffix"

    /**
     * Every per-user property follows this pattern. With no active user (id 0) the getter returns
     * the default and the setter silently drops the value, so writes made before login are lost
     * rather than stored. userKey reads activeUserId on every call, so after a switch the same
     * property reads another account, for example u_42_coins for id 42 and u_-1_coins for the
     * guest.
     */
    var coins: Long
        get()      = if (activeUserId != 0L) prefs.getLong(userKey(KEY_COINS), DEFAULT_COINS) else DEFAULT_COINS
        set(value) { if (activeUserId != 0L) prefs.edit().putLong(userKey(KEY_COINS), value).apply() }

    var bonusBalance: Long
        get()      = if (activeUserId != 0L) prefs.getLong(userKey(KEY_BONUS_BALANCE), 0L) else 0L
        set(value) { if (activeUserId != 0L) prefs.edit().putLong(userKey(KEY_BONUS_BALANCE), value).apply() }

    var wageringRequired: Long
        get()      = if (activeUserId != 0L) prefs.getLong(userKey(KEY_WAGERING_REQUIRED), 0L) else 0L
        set(value) { if (activeUserId != 0L) prefs.edit().putLong(userKey(KEY_WAGERING_REQUIRED), value).apply() }

    var wageringCompleted: Long
        get()      = if (activeUserId != 0L) prefs.getLong(userKey(KEY_WAGERING_COMPLETED), 0L) else 0L
        set(value) { if (activeUserId != 0L) prefs.edit().putLong(userKey(KEY_WAGERING_COMPLETED), value).apply() }

    /**
     * Recomputed from storage on each read, so 500 coins plus 200 bonus gives 700; the wagering
     * fields do not affect it.
     */
    val totalPlayablePoints: Long get() = coins + bonusBalance

    // ── Account identity / status ─────────────────────────────────────────────
    var playerCode: String
        get()      = if (activeUserId != 0L) prefs.getString(userKey(KEY_PLAYER_CODE), "") ?: "" else ""
        set(value) { if (activeUserId != 0L) prefs.edit().putString(userKey(KEY_PLAYER_CODE), value).apply() }

    /**
     * Set from the server by applyServerUser. For a guest whose payload has no guest_id, it holds
     * the player code.
     */
    var guestId: String
        get()      = if (activeUserId != 0L) prefs.getString(userKey(KEY_GUEST_ID), "") ?: "" else ""
        set(value) { if (activeUserId != 0L) prefs.edit().putString(userKey(KEY_GUEST_ID), value).apply() }

    /**
     * Defaults to APPROVED, and kycStatus below to UNVERIFIED, both when nothing is stored and
     * when nobody is logged in; applyServerUser uses the same defaults for missing fields.
     */
    var approvalStatus: String
        get()      = if (activeUserId != 0L) prefs.getString(userKey(KEY_APPROVAL_STATUS), "APPROVED") ?: "APPROVED" else "APPROVED"
        set(value) { if (activeUserId != 0L) prefs.edit().putString(userKey(KEY_APPROVAL_STATUS), value).apply() }

    var kycStatus: String
        get()      = if (activeUserId != 0L) prefs.getString(userKey(KEY_KYC_STATUS), "UNVERIFIED") ?: "UNVERIFIED" else "UNVERIFIED"
        set(value) { if (activeUserId != 0L) prefs.edit().putString(userKey(KEY_KYC_STATUS), value).apply() }

    var gems: Long
        get()      = if (activeUserId != 0L) prefs.getLong(userKey(KEY_GEMS), DEFAULT_GEMS) else DEFAULT_GEMS
        set(value) { if (activeUserId != 0L) prefs.edit().putLong(userKey(KEY_GEMS), value).apply() }

    /**
     * Set to true by claimWelcomeBonus and replaced by the server's value in applyServerUser.
     */
    var welcomeBonusClaimed: Boolean
        get()      = if (activeUserId != 0L) prefs.getBoolean(userKey(KEY_WELCOME_BONUS_CLAIMED), false) else false
        set(value) { if (activeUserId != 0L) prefs.edit().putBoolean(userKey(KEY_WELCOME_BONUS_CLAIMED), value).apply() }

    /** Claims welcome bonus locally (200 bonus points, wagering requirement of at least 30000). Returns true if granted. */
    fun claimWelcomeBonus(): Boolean {
        // Refused while logged out or once the flag is set, so a second call returns false and
        // adds nothing.
        if (activeUserId == 0L || welcomeBonusClaimed) return false
        // The current bonus and requirement are read before the single batched edit, and the flag,
        // bonus and requirement are written together. For example, a bonus of 50 with a
        // requirement of 10000 becomes 250 and 30000, while a requirement already at 45000 stays
        // at 45000. Coins and gems are left unchanged.
        prefs.edit()
            .putBoolean(userKey(KEY_WELCOME_BONUS_CLAIMED), true)
            .putLong(userKey(KEY_BONUS_BALANCE), bonusBalance + WELCOME_BONUS_COINS)
            .putLong(userKey(KEY_WAGERING_REQUIRED), maxOf(wageringRequired, WELCOME_BONUS_WAGER_REQ))
            .apply()
        return true
    }

    // ── Daily Collect ────────────────────────────────────────────────────────
    var lastDailyCollectDate: String
        get()      = if (activeUserId != 0L) prefs.getString(userKey(KEY_LAST_DAILY_COLLECT_DATE), "") ?: "" else ""
        set(value) { if (activeUserId != 0L) prefs.edit().putString(userKey(KEY_LAST_DAILY_COLLECT_DATE), value).apply() }

    // ── Free Reward Box ──────────────────────────────────────────────────────
    var lastFreeRewardDate: String
        get()      = if (activeUserId != 0L) prefs.getString(userKey(KEY_LAST_FREE_REWARD_DATE), "") ?: "" else ""
        set(value) { if (activeUserId != 0L) prefs.edit().putString(userKey(KEY_LAST_FREE_REWARD_DATE), value).apply() }

    // ── Lucky Spin Wheel ─────────────────────────────────────────────────────
    var lastSpinDate: String
        get()      = if (activeUserId != 0L) prefs.getString(userKey(KEY_LAST_SPIN_DATE), "") ?: "" else ""
        set(value) { if (activeUserId != 0L) prefs.edit().putString(userKey(KEY_LAST_SPIN_DATE), value).apply() }

    /**
     * Claimable whenever the stored date differs from today's string, which includes a date that
     * was never set or that applyServerUser cleared; logged-out users always get false. The free
     * reward and spin checks below work the same way on their own dates.
     */
    fun canClaimDailyCollectToday(): Boolean {
        if (activeUserId == 0L) return false
        return lastDailyCollectDate != todayDateString()
    }

    fun canClaimFreeRewardToday(): Boolean {
        if (activeUserId == 0L) return false
        return lastFreeRewardDate != todayDateString()
    }

    fun canSpinWheelToday(): Boolean {
        if (activeUserId == 0L) return false
        return lastSpinDate != todayDateString()
    }

    // ── Mission local counters ──
    var missionWinsCount: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_MISSION_WINS_COUNT), 0) else 0
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_MISSION_WINS_COUNT), value).apply() }

    /**
     * Like the other three mission counters, rebuilt from scratch by applyServerMissions whenever
     * a sync includes a missions array, so local changes last only until then.
     */
    var missionDeclaresCount: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_MISSION_DECLARES_COUNT), 0) else 0
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_MISSION_DECLARES_COUNT), value).apply() }

    var missionDubleesCount: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_MISSION_DUBLEES_COUNT), 0) else 0
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_MISSION_DUBLEES_COUNT), value).apply() }

    var missionTunellasCount: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_MISSION_TUNELLAS_COUNT), 0) else 0
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_MISSION_TUNELLAS_COUNT), value).apply() }

    /**
     * Copies a server user object into this store and makes that user the active, logged-in one.
     * Each field is looked up under its camelCase and snake_case names through the opt helpers. A
     * field missing from the JSON is written as its default instead of keeping the local value, so
     * a payload without coins sets the cached coins to 0.
     */
    fun applyServerUser(userJson: JSONObject) {
        // Without an id in the payload the current active id is reused. Local guest and phone ids
        // are negative and logged-out is 0, so in those cases the guard below skips the whole
        // sync; only positive ids are ever written.
        val id = optLong(userJson, listOf("id", "userId", "user_id"), activeUserId)
        if (id <= 0L) return

        // A missing name falls back to the default player name. A missing gender becomes an empty
        // string, which maps to avatar 6.
        val name      = optStr(userJson, listOf("name", "playerName", "player_name"), DEFAULT_PLAYER_NAME)
        val rawPhone  = optStr(userJson, listOf("phone", "playerPhone", "player_phone"), "")
        val gender    = optStr(userJson, listOf("gender", "playerGender", "player_gender"), "")
        // Guest status also decides the login provider, the letter of the derived player code and
        // the guest_id fallback below.
        val guest     = optBool(userJson, listOf("isGuest", "is_guest"), false)
        // Guest accounts have no real phone — suppress any fabricated "guest_XXXX" phone value.
        val phone     = if (guest || rawPhone.startsWith("guest_")) "" else rawPhone
        // The gender default is both the fallback for a missing index and the replacement for one
        // outside 2..15. For example, an index of 20 becomes 2 for gender female and 6 for an
        // empty gender.
        val avatarIndex = sanitizeAvatarIndex(
            optInt(userJson, listOf("avatarIndex", "avatar_index"), defaultAvatarForGender(gender)),
            gender
        )
        // Some locals here, such as coins, totalGamesPlayed and totalWins, share names with
        // properties of this class; inside this method those names mean the server values, which
        // the edit below writes.
        val coins        = optLong(userJson, listOf("coins"), DEFAULT_COINS)
        val bonus        = optLong(userJson, listOf("bonusBalance", "bonus_balance"), 0L)
        val wagerReq     = optLong(userJson, listOf("wageringRequired", "wagering_required"), 0L)
        val wagerDone    = optLong(userJson, listOf("wageringCompleted", "wagering_completed"), 0L)
        // Prefer the server-issued code. When absent, derive it as
        // (isGuest ? "G"+(10000+id) : "P"+(10000+id)).
        val serverPlayerCode = optStr(
            userJson,
            listOf("playerCode", "player_code"),
            if (guest) "G${10000 + id}" else "P${10000 + id}"
        )
        // Guests fall back to the player code for `guest_id`.
        val serverGuestId = optStr(userJson, listOf("guestId", "guest_id"), if (guest) serverPlayerCode else "")
        val approval    = optStr(userJson, listOf("approvalStatus", "approval_status"), "APPROVED")
        val kyc         = optStr(userJson, listOf("kycStatus", "kyc_status"), "UNVERIFIED")
        val serverGems  = optLong(userJson, listOf("gems"), DEFAULT_GEMS)
        // Level and xp-max are floored at 1 and xp at 0, so a server level of 0 is stored as 1 and
        // an xp of -5 as 0. Values above the floor pass through unchanged, including an xp above
        // xpMax.
        val serverLevel = optInt(userJson, listOf("level"), DEFAULT_LEVEL).coerceAtLeast(1)
        val serverXp    = optInt(userJson, listOf("xp"), DEFAULT_XP).coerceAtLeast(0)
        val serverXpMax = optInt(userJson, listOf("xpMax", "xp_max"), DEFAULT_XP_MAX).coerceAtLeast(1)
        // Three field names are checked in order, so totalGamesPlayed wins over totalGames when
        // both are present.
        val totalGamesPlayed = optInt(userJson, listOf("totalGamesPlayed", "totalGames", "total_games"), DEFAULT_INT)
        val totalWins        = optInt(userJson, listOf("totalWins", "total_wins"), DEFAULT_INT)
        val cGames           = optInt(userJson, listOf("classicGames", "classic_games"), DEFAULT_INT)
        val cWins            = optInt(userJson, listOf("classicWins", "classic_wins"), DEFAULT_INT)
        val mGames           = optInt(userJson, listOf("murderGames", "murder_games"), DEFAULT_INT)
        val mWins            = optInt(userJson, listOf("murderWins", "murder_wins"), DEFAULT_INT)
        val kGames           = optInt(userJson, listOf("kidnapGames", "kidnap_games"), DEFAULT_INT)
        val kWins            = optInt(userJson, listOf("kidnapWins", "kidnap_wins"), DEFAULT_INT)
        val coinsWon         = optLong(userJson, listOf("totalCoinsWon", "total_coins_won"), DEFAULT_LONG)
        val welcomeClaimed   = optBool(userJson, listOf("welcomeBonusClaimed", "welcome_bonus_claimed"), false)

        // Read once, so all three reward dates below are resolved against the same day even if the
        // sync runs across midnight.
        val today = todayDateString()

        // Resolve per-feature reward recency from the server's availability flags,
        // deriving the equivalent "last claimed" date locally as:
        //   available == true  -> clear a date of today (reward claimable now)
        //   available == false -> treat as claimed today (applied ONLY when no
        //                         claimed date was given)
        // If the flag is absent we fall back to the raw server date.
        var dailyCollectDate = optStr(userJson, listOf("lastDailyCollectDate", "last_daily_collect_date"), "")
        // Entering this block depends only on the flag being present; a null flag still counts as
        // present and reads as available through optBool's fallback. Traced: unavailable with no
        // date gives today, so canClaimDailyCollectToday returns false; available with today's
        // date gives an empty string, so it returns true; any other date is kept as sent.
        if (userJson.has("dailyCollectAvailable")) {
            val avail = optBool(userJson, listOf("dailyCollectAvailable"), true)
            if (!avail && dailyCollectDate.isBlank()) dailyCollectDate = today
            if (avail && dailyCollectDate == today) dailyCollectDate = ""
        }
        var freeRewardDate = optStr(userJson, listOf("lastFreeRewardDate", "last_free_reward_date"), "")
        // Same resolution as the daily collect date, applied to the free reward box.
        if (userJson.has("freeRewardAvailable")) {
            val avail = optBool(userJson, listOf("freeRewardAvailable"), true)
            if (!avail && freeRewardDate.isBlank()) freeRewardDate = today
            if (avail && freeRewardDate == today) freeRewardDate = ""
        }
        var spinDate = optStr(userJson, listOf("lastSpinDate", "last_spin_date"), "")
        // Same resolution again, applied to the lucky spin.
        if (userJson.has("spinAvailable")) {
            val avail = optBool(userJson, listOf("spinAvailable"), true)
            if (!avail && spinDate.isBlank()) spinDate = today
            if (avail && spinDate == today) spinDate = ""
        }

        // The prefix comes from the server id, not from activeUserId, because the active id only
        // changes within this same edit.
        val pfx = "u_${id}_"
        // The switch of active user, the login flag and all fields go in one batched edit, so no
        // accessor sees the new id paired with the previous user's profile. apply() updates memory
        // at once, which lets applyServerMissions below read the new active id and store its
        // counters under it.
        prefs.edit()
            .putLong(KEY_ACTIVE_USER_ID, id)
            .putBoolean(KEY_IS_LOGGED_IN, true)
            .putString(KEY_LOGIN_PROVIDER, if (guest) DEFAULT_LOGIN_PROVIDER else PROVIDER_PHONE)
            .putString(pfx + KEY_PLAYER_NAME, name)
            .putString(pfx + KEY_PLAYER_PHONE, phone)
            .putString(pfx + KEY_PLAYER_GENDER, gender)
            .putBoolean(pfx + KEY_IS_GUEST, guest)
            .putInt(pfx + KEY_AVATAR_INDEX, avatarIndex)
            .putLong(pfx + KEY_COINS, coins)
            .putLong(pfx + KEY_BONUS_BALANCE, bonus)
            .putLong(pfx + KEY_WAGERING_REQUIRED, wagerReq)
            .putLong(pfx + KEY_WAGERING_COMPLETED, wagerDone)
            .putString(pfx + KEY_PLAYER_CODE, serverPlayerCode)
            .putString(pfx + KEY_GUEST_ID, serverGuestId)
            .putString(pfx + KEY_APPROVAL_STATUS, approval)
            .putString(pfx + KEY_KYC_STATUS, kyc)
            .putLong(pfx + KEY_GEMS, serverGems)
            .putInt(pfx + KEY_LEVEL, serverLevel)
            .putInt(pfx + KEY_XP, serverXp)
            .putInt(pfx + KEY_XP_MAX, serverXpMax)
            .putInt(pfx + KEY_TOTAL_GAMES_PLAYED, totalGamesPlayed)
            .putInt(pfx + KEY_TOTAL_WINS, totalWins)
            .putInt(pfx + KEY_CLASSIC_GAMES, cGames)
            .putInt(pfx + KEY_CLASSIC_WINS, cWins)
            .putInt(pfx + KEY_MURDER_GAMES, mGames)
            .putInt(pfx + KEY_MURDER_WINS, mWins)
            .putInt(pfx + KEY_KIDNAP_GAMES, kGames)
            .putInt(pfx + KEY_KIDNAP_WINS, kWins)
            .putLong(pfx + KEY_TOTAL_COINS_WON, coinsWon)
            .putBoolean(pfx + KEY_WELCOME_BONUS_CLAIMED, welcomeClaimed)
            .putString(pfx + KEY_LAST_DAILY_COLLECT_DATE, dailyCollectDate)
            .putString(pfx + KEY_LAST_FREE_REWARD_DATE, freeRewardDate)
            .putString(pfx + KEY_LAST_SPIN_DATE, spinDate)
            .apply()

        // Seed mission local counters from server mission progress
        applyServerMissions(userJson.optJSONArray("missions"))
    }

    /**
     * Reads the server-returned missions array and updates local mission counters.
     */
    fun applyServerMissions(missionsArr: org.json.JSONArray?) {
        // A missing array leaves the stored counters untouched. An empty array resets all four to
        // 0.
        if (activeUserId == 0L || missionsArr == null) return
        // Counters are rebuilt from zero rather than merged with the stored ones, so a value
        // lowered on the server is lowered here too.
        var winsCount     = 0
        var declaresCount = 0
        var dubleesCount  = 0
        var tunellasCount = 0
        for (i in 0 until missionsArr.length()) {
            // Elements that are not objects are skipped instead of failing the whole array.
            val m = missionsArr.optJSONObject(i) ?: continue
            val mid  = optStr(m, listOf("missionId", "mission_id"), "")
            val prog = optInt(m, listOf("progress"), 0)
            // Duplicate entries keep the highest progress, and unknown ids are ignored. A dublee
            // declare is also a declare. A double_tunella progress of 3 counts as 6 tunellas,
            // unless tunella_1 reports more.
            when (mid) {
                "win_1"           -> winsCount     = maxOf(winsCount,     prog)
                "declare_1",
                "dublee_1"        -> declaresCount = maxOf(declaresCount, prog)
                "tunella_1"       -> tunellasCount = maxOf(tunellasCount, prog)
                "double_tunella"  -> { if (prog > 0) tunellasCount = maxOf(tunellasCount, prog * 2) }
            }
            // Kept outside the when so that a dublee_1 entry raises both the declare and the
            // dublee counter. For example, dublee_1 at 2 and declare_1 at 1 give declares 2 and
            // dublees 2.
            if (mid == "dublee_1") dubleesCount = maxOf(dubleesCount, prog)
        }
        // Uses the active user, which, when called from applyServerUser, is the id just written
        // there.
        val pfx = "u_${activeUserId}_"
        prefs.edit()
            .putInt(pfx + KEY_MISSION_WINS_COUNT,      winsCount)
            .putInt(pfx + KEY_MISSION_DECLARES_COUNT,  declaresCount)
            .putInt(pfx + KEY_MISSION_DUBLEES_COUNT,   dubleesCount)
            .putInt(pfx + KEY_MISSION_TUNELLAS_COUNT,  tunellasCount)
            .apply()
    }

    // ── Level & XP ───────────────────────────────────────────────────────────
    var level: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_LEVEL), DEFAULT_LEVEL) else DEFAULT_LEVEL
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_LEVEL), value).apply() }

    var xp: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_XP), DEFAULT_XP) else DEFAULT_XP
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_XP), value).apply() }

    var xpMax: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_XP_MAX), DEFAULT_XP_MAX) else DEFAULT_XP_MAX
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_XP_MAX), value).apply() }

    // ── Profile ───────────────────────────────────────────────────────────────
    var playerName: String
        get()      = if (activeUserId != 0L) prefs.getString(userKey(KEY_PLAYER_NAME), DEFAULT_PLAYER_NAME) ?: DEFAULT_PLAYER_NAME else ""
        set(value) { if (activeUserId != 0L) prefs.edit().putString(userKey(KEY_PLAYER_NAME), value).apply() }

    /**
     * Stays empty for guests, because loginAsGuest writes an empty phone and applyServerUser
     * stores none for guests or guest_ values.
     */
    var playerPhone: String
        get()      = if (activeUserId != 0L) prefs.getString(userKey(KEY_PLAYER_PHONE), "") ?: "" else ""
        set(value) { if (activeUserId != 0L) prefs.edit().putString(userKey(KEY_PLAYER_PHONE), value).apply() }

    var playerGender: String
        get()      = if (activeUserId != 0L) prefs.getString(userKey(KEY_PLAYER_GENDER), "") ?: "" else ""
        set(value) { if (activeUserId != 0L) prefs.edit().putString(userKey(KEY_PLAYER_GENDER), value).apply() }

    var isGuest: Boolean
        get()      = if (activeUserId != 0L) prefs.getBoolean(userKey(KEY_IS_GUEST), false) else false
        set(value) { if (activeUserId != 0L) prefs.edit().putBoolean(userKey(KEY_IS_GUEST), value).apply() }

    /**
     * Reads are sanitized with the stored gender, so a stored index outside 2..15 is reported as
     * the gender default without rewriting storage. Writes are sanitized the same way, so setting
     * 1 for a Female player stores 2.
     */
    var avatarIndex: Int
        get(){
            // Logged out always shows the default avatar, 6, whatever any user has stored.
            if (activeUserId == 0L) return DEFAULT_AVATAR_INDEX

            return sanitizeAvatarIndex(
                prefs.getInt(userKey(KEY_AVATAR_INDEX), defaultAvatarForGender(playerGender)),
                playerGender
            )
        }
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_AVATAR_INDEX), sanitizeAvatarIndex(value, playerGender)).apply() }

    // ── Settings ──────────────────────────────────────────────────────────────
    var soundEnabled: Boolean
        get()      = prefs.getBoolean(KEY_SOUND_ENABLED, DEFAULT_SOUND_ENABLED)
        set(value) { prefs.edit().putBoolean(KEY_SOUND_ENABLED, value).apply() }

    /**
     * Sound, music, vibration and card back settings carry no user prefix, so every account on the
     * device shares them and they stay readable while logged out.
     */
    var musicEnabled: Boolean
        get()      = prefs.getBoolean(KEY_MUSIC_ENABLED, DEFAULT_MUSIC_ENABLED)
        set(value) { prefs.edit().putBoolean(KEY_MUSIC_ENABLED, value).apply() }

    var vibrationEnabled: Boolean
        get()      = prefs.getBoolean(KEY_VIBRATION_ENABLED, DEFAULT_VIBRATION_ENABLED)
        set(value) { prefs.edit().putBoolean(KEY_VIBRATION_ENABLED, value).apply() }

    /**
     * Stored as a raw int with no range check.
     */
    var cardBackStyle: Int
        get()      = prefs.getInt(KEY_CARD_BACK_STYLE, DEFAULT_CARD_BACK_STYLE)
        set(value) { prefs.edit().putInt(KEY_CARD_BACK_STYLE, value).apply() }

    // ── General stats ─────────────────────────────────────────────────────────
    var totalGamesPlayed: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_TOTAL_GAMES_PLAYED), DEFAULT_INT) else DEFAULT_INT
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_TOTAL_GAMES_PLAYED), value).apply() }

    var totalWins: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_TOTAL_WINS), DEFAULT_INT) else DEFAULT_INT
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_TOTAL_WINS), value).apply() }

    var totalCoinsWon: Long
        get()      = if (activeUserId != 0L) prefs.getLong(userKey(KEY_TOTAL_COINS_WON), DEFAULT_LONG) else DEFAULT_LONG
        set(value) { if (activeUserId != 0L) prefs.edit().putLong(userKey(KEY_TOTAL_COINS_WON), value).apply() }

    // ── Classic stats ─────────────────────────────────────────────────────────
    var classicGames: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_CLASSIC_GAMES), DEFAULT_INT) else DEFAULT_INT
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_CLASSIC_GAMES), value).apply() }

    var classicWins: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_CLASSIC_WINS), DEFAULT_INT) else DEFAULT_INT
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_CLASSIC_WINS), value).apply() }

    // ── Murder stats ──────────────────────────────────────────────────────────
    var murderGames: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_MURDER_GAMES), DEFAULT_INT) else DEFAULT_INT
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_MURDER_GAMES), value).apply() }

    var murderWins: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_MURDER_WINS), DEFAULT_INT) else DEFAULT_INT
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_MURDER_WINS), value).apply() }

    // ── Kidnap stats ──────────────────────────────────────────────────────────
    var kidnapGames: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_KIDNAP_GAMES), DEFAULT_INT) else DEFAULT_INT
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_KIDNAP_GAMES), value).apply() }

    var kidnapWins: Int
        get()      = if (activeUserId != 0L) prefs.getInt(userKey(KEY_KIDNAP_WINS), DEFAULT_INT) else DEFAULT_INT
        set(value) { if (activeUserId != 0L) prefs.edit().putInt(userKey(KEY_KIDNAP_WINS), value).apply() }

    // ── Derived stats ─────────────────────────────────────────────────────────
    val winRate: Float
        get() = if (totalGamesPlayed > 0) (totalWins.toFloat() / totalGamesPlayed) * 100f else 0f

    /**
     * Gives a percentage: 3 classic wins in 12 classic games gives 25.0. Zero games gives 0
     * instead of dividing by zero, and winRate above works the same way on the totals.
     */
    val classicWinRate: Float
        get() = if (classicGames > 0) (classicWins.toFloat() / classicGames) * 100f else 0f

    // ── Phone auth ────────────────────────────────────────────────────────────
    //
    // Registration/login is keyed by the 10-digit mobile number. Each account
    // gets a STABLE user id (derived from the number), so logging in restores
    // the SAME account and its stored wallet. Passwords are kept as salted PBKDF2
    // hashes; older SHA-256 hashes are still accepted and upgraded on login.

    /** Strip everything but digits and drop a leading +91 / 0 if present -> 10 digits. */
    fun normalizePhone(raw: String): String {
        // Every non-digit is dropped, so spaces, dashes, a plus sign and also letters vanish. Both
        // callers reject letters before calling, since input with letters mixed in could otherwise
        // normalize to ten valid digits.
        val digits = raw.filter { it.isDigit() }
        return when {
            // A 0 followed by ten digits loses the 0, and 91 followed by ten digits loses the 91.
            // Any other input longer than ten digits keeps its last ten, while ten or fewer digits
            // come back unchanged and callers reject lengths other than ten.
            digits.length == 11 && digits.startsWith("0") -> digits.drop(1)
            digits.length == 12 && digits.startsWith("91") -> digits.drop(2)
            digits.length > 10 -> digits.takeLast(10)
            else -> digits
        }
    }

    /**
     * Lower-case hex of the digest of the UTF-8 bytes, 64 characters; used only to check passwords
     * stored in the older unsalted form.
     */
    private fun sha256(input: String): String {
        val md = java.security.MessageDigest.getInstance("SHA-256")
        val hash = md.digest(input.toByteArray(Charsets.UTF_8))
        return hash.joinToString("") { "%02x".format(it) }
    }

    /**
     * Two lower-case hex digits per byte, so a 16-byte salt becomes 32 characters.
     */
    private fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    /**
     * Returns null on empty, odd-length or non-hex input, so verifyPassword treats a damaged
     * record as a failed match instead of throwing. For example, "abc" fails on length and "zz"
     * fails on parsing.
     */
    private fun fromHex(s: String): ByteArray? {
        if (s.isEmpty() || s.length % 2 != 0) return null
        return try {
            ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        } catch (e: NumberFormatException) {
            null
        }
    }

    /**
     * Returns a derived key of PBKDF2_KEY_BITS, 32 bytes. The finally block clears the spec's copy
     * of the password characters even when the key factory throws.
     */
    private fun pbkdf2(password: String, salt: ByteArray, iterations: Int): ByteArray {
        val spec = javax.crypto.spec.PBEKeySpec(password.toCharArray(), salt, iterations, PBKDF2_KEY_BITS)
        return try {
            javax.crypto.SecretKeyFactory.getInstance(PBKDF2_ALGORITHM).generateSecret(spec).encoded
        } finally {
            spec.clearPassword()
        }
    }

    /**
     * A fresh random salt on each call means hashing the same password twice gives different
     * strings. The result has four $-separated parts, which verifyPassword splits back apart: the
     * scheme, the iteration count, 32 hex characters of salt and 64 hex characters of hash.
     */
    private fun hashPassword(password: String): String {
        val salt = ByteArray(PBKDF2_SALT_BYTES).also { java.security.SecureRandom().nextBytes(it) }
        val hash = pbkdf2(password, salt, PBKDF2_ITERATIONS)
        return listOf(PW_HASH_SCHEME, PBKDF2_ITERATIONS.toString(), toHex(salt), toHex(hash)).joinToString("$")
    }

    /**
     * Any value not starting with pbkdf2$ is treated as an older SHA-256 hex digest.
     */
    private fun isLegacyHash(stored: String): Boolean = !stored.startsWith(PW_HASH_SCHEME + "$")

    /**
     * Legacy values compare the password's SHA-256 hex with the stored string byte for byte. Newer
     * values are re-derived with the stored salt and iteration count, then compared with
     * MessageDigest.isEqual.
     */
    private fun verifyPassword(password: String, stored: String): Boolean {
        if (isLegacyHash(stored)) {
            return java.security.MessageDigest.isEqual(
                sha256(password).toByteArray(Charsets.UTF_8),
                stored.toByteArray(Charsets.UTF_8)
            )
        }
        // Anything other than exactly four parts, a non-numeric or non-positive count, or bad hex
        // returns false instead of throwing.
        val parts = stored.split('$')
        if (parts.size != 4) return false
        val iterations = parts[1].toIntOrNull() ?: return false
        if (iterations <= 0) return false
        val salt = fromHex(parts[2]) ?: return false
        val expected = fromHex(parts[3]) ?: return false
        return java.security.MessageDigest.isEqual(pbkdf2(password, salt, iterations), expected)
    }

    /**
     * Account records are keyed by the normalized ten-digit number, as in acct_<number>_pw_hash,
     * so differently formatted input for the same number finds the same account.
     */
    private fun accountKey(normPhone: String, field: String) = "acct_${normPhone}_$field"

    // JSON readers: return the first present, non-null key among [keys], else the fallback.
    private fun optStr(json: JSONObject, keys: List<String>, fallback: String): String {
        // The first key that exists with a non-null value decides. optString turns non-string
        // values such as numbers into their text, and later keys are never consulted even if that
        // value is empty.
        for (k in keys) if (json.has(k) && !json.isNull(k)) return json.optString(k, fallback)
        return fallback
    }

    private fun optInt(json: JSONObject, keys: List<String>, fallback: Int): Int {
        // If the first present key holds something optInt cannot convert, the fallback comes back
        // without trying the remaining keys; optLong below behaves the same way.
        for (k in keys) if (json.has(k) && !json.isNull(k)) return json.optInt(k, fallback)
        return fallback
    }

    private fun optLong(json: JSONObject, keys: List<String>, fallback: Long): Long {
        for (k in keys) if (json.has(k) && !json.isNull(k)) return json.optLong(k, fallback)
        return fallback
    }

    // Accepts booleans, non-zero numbers, and "true"/"1" strings.
    private fun optBool(json: JSONObject, keys: List<String>, fallback: Boolean): Boolean {
        // Examples: true, 1, "TRUE" and "1" give true; 0, 0.5 (truncated to 0), "yes" and "0" give
        // false; arrays or objects give the fallback.
        for (k in keys) {
            if (json.has(k) && !json.isNull(k)) {
                return when (val v = json.opt(k)) {
                    is Boolean -> v
                    is Number  -> v.toInt() != 0
                    is String  -> v.equals("true", ignoreCase = true) || v == "1"
                    else       -> fallback
                }
            }
        }
        return fallback
    }

    /**
     * Checks the inputs in order and returns the first failure message. On success it creates the
     * account record and logs the new account in within one edit. No wallet values are written, so
     * a new id starts with default coins, gems and stats unless data already sits under its
     * prefix.
     */
    fun registerWithPhone(name: String, phone: String, gender: String, password: String): AuthResult {
        val n = name.trim()
        // The trimmed name must be 2 to 40 characters and contain at least one letter, so "A" and
        // "12" both fail.
        if (n.length !in 2..40 || !n.any { it.isLetter() }) return AuthResult(false, "Name must be 2-40 characters and include letters.")
        // Contact number must be numeric — reject letters outright.
        if (phone.any { it.isLetter() }) return AuthResult(false, "Mobile number cannot contain letters.")
        val p = normalizePhone(phone)
        // Accept ONLY a strict 10-digit NUMERIC mobile number (digits-only already
        // guaranteed by the filter above). Rejects letters, wrong length, and any
        // junk such as all-same digits or a leading zero.
        if (p.length != 10 || p.startsWith("0") || p.toSet().size <= 1 || p == "1234567890") {
            return AuthResult(false, "Please enter a valid 10-digit mobile number.")
        }
        // Exact, case-sensitive match against VALID_GENDERS.
        if (gender !in VALID_GENDERS) return AuthResult(false, "Please select Male, Female, or Other.")
        if (password.length < 6) return AuthResult(false, "Password must be at least 6 characters.")
        // An existing password hash for the number means the account already exists on this
        // device, and registration never overwrites it.
        if (prefs.getString(accountKey(p, "pw_hash"), null) != null) {
            return AuthResult(false, "This mobile number is already registered. Please Login instead.")
        }
        // New number on this device -> stable local account id derived from the number.
        val uid = -kotlin.math.abs(p.hashCode().toLong()).coerceAtLeast(100L)
        // The raw trimmed input is kept for display, while the keys use the normalized number.
        val contact = phone.trim()
        val pfx = "u_${uid}_"
        // The account record, the session switch and the initial profile are written together. The
        // avatar starts at the gender default: 2, 4 or 6.
        prefs.edit()
            .putString(accountKey(p, "name"), n)
            .putString(accountKey(p, "gender"), gender)
            .putString(accountKey(p, "pw_hash"), hashPassword(password))
            .putString(accountKey(p, "phone"), contact)
            .putLong(accountKey(p, "uid"), uid)
            .putLong(KEY_ACTIVE_USER_ID, uid)
            .putBoolean(KEY_IS_LOGGED_IN, true)
            .putString(KEY_LOGIN_PROVIDER, PROVIDER_PHONE)
            .putString(pfx + KEY_PLAYER_NAME, n)
            .putString(pfx + KEY_PLAYER_PHONE, contact)
            .putString(pfx + KEY_PLAYER_GENDER, gender)
            .putBoolean(pfx + KEY_IS_GUEST, false)
            .putInt(pfx + KEY_AVATAR_INDEX, defaultAvatarForGender(gender))
            .apply()
        return AuthResult(true, "Registered successfully!")
    }

    /**
     * Checks the number and password, verifies them against the stored hash, then restores that
     * account's id and profile as the active session.
     */
    fun loginWithPhone(phone: String, password: String): AuthResult {
        // Contact number must be numeric — reject letters outright.
        if (phone.any { it.isLetter() }) return AuthResult(false, "Mobile number cannot contain letters.")
        val p = normalizePhone(phone)
        // Accept ONLY a strict 10-digit NUMERIC mobile number (digits-only already
        // guaranteed). Rejects letters, wrong length, and junk like all-same digits.
        if (p.length != 10 || p.startsWith("0") || p.toSet().size <= 1) {
            return AuthResult(false, "Please enter a valid 10-digit mobile number.")
        }
        // Only emptiness is checked here; the six-character minimum applies at registration.
        if (password.isEmpty()) return AuthResult(false, "Please enter your password.")
        // A missing hash means the number was never registered on this device.
        val stored = prefs.getString(accountKey(p, "pw_hash"), null)
            ?: return AuthResult(false, "No account found for this number. Please Register.")
        // Wrong passwords and unreadable stored records both end here, with the same message.
        if (!verifyPassword(password, stored)) return AuthResult(false, "Invalid phone number or password.")
        // Runs only after a successful check. It re-hashes the plain password with a new salt, so
        // the account moves to the PBKDF2 format.
        if (isLegacyHash(stored)) {
            prefs.edit().putString(accountKey(p, "pw_hash"), hashPassword(password)).apply()
        }
        // Profile values come from the account record and overwrite the u_<id>_ copies. Changes
        // made through playerName, playerPhone or playerGender since registration are therefore
        // replaced on each phone login, while the avatar and wallet are left as stored.
        val name = prefs.getString(accountKey(p, "name"), DEFAULT_PLAYER_NAME) ?: DEFAULT_PLAYER_NAME
        val contact = prefs.getString(accountKey(p, "phone"), phone.trim()) ?: phone.trim()
        val genderStored = prefs.getString(accountKey(p, "gender"), "") ?: ""
        // The fallback repeats the registration formula for records saved without a uid, giving
        // the id registration would have chosen.
        val uid = prefs.getLong(accountKey(p, "uid"), -kotlin.math.abs(p.hashCode().toLong()).coerceAtLeast(100L))
        val pfx = "u_${uid}_"
        prefs.edit()
            .putLong(KEY_ACTIVE_USER_ID, uid)            // restore SAME account -> its stored coins
            .putBoolean(KEY_IS_LOGGED_IN, true)
            .putString(KEY_LOGIN_PROVIDER, PROVIDER_PHONE)
            .putString(pfx + KEY_PLAYER_NAME, name)
            .putString(pfx + KEY_PLAYER_PHONE, contact)
            .putString(pfx + KEY_PLAYER_GENDER, genderStored)
            .putBoolean(pfx + KEY_IS_GUEST, false)
            .apply()
        return AuthResult(true, "Welcome back, $name!")
    }

    /** Guest login — no phone/password required. */
    fun loginAsGuest() {
        // Every guest login on the device shares the fixed id -1, and so the same u_-1_ wallet,
        // stats and progress.
        val uid = -1L  // guest uses u_-1_ prefix
        val pfx = "u_${uid}_"
        // An earlier guest name is kept; only a blank or missing one becomes the default.
        val existingName = prefs.getString(pfx + KEY_PLAYER_NAME, "") ?: ""
        val name = existingName.ifBlank { DEFAULT_PLAYER_NAME }
        // Phone and gender are cleared on every guest login. The avatar keeps a stored valid
        // index; otherwise it becomes 2, the Female default, because a missing avatar is read as 2
        // here.
        prefs.edit()
            .putLong(KEY_ACTIVE_USER_ID, uid)
            .putBoolean(KEY_IS_LOGGED_IN, true)
            .putString(KEY_LOGIN_PROVIDER, DEFAULT_LOGIN_PROVIDER)
            .putString(pfx + KEY_PLAYER_NAME, name)
            .putString(pfx + KEY_PLAYER_PHONE, "")
            .putString(pfx + KEY_PLAYER_GENDER, "")
            .putBoolean(pfx + KEY_IS_GUEST, true)
            .putInt(pfx + KEY_AVATAR_INDEX, sanitizeAvatarIndex(prefs.getInt(pfx + KEY_AVATAR_INDEX, 2), "Female"))
            .apply()
    }

    /**
     * Only the session keys change. Per-user data, account records, the device key and settings
     * stay, so logging back in to the same id finds its wallet and progress.
     */
    fun logout() {
        prefs.edit()
            .putBoolean(KEY_IS_LOGGED_IN, false)
            .putLong(KEY_ACTIVE_USER_ID, 0L)
            .putString(KEY_LOGIN_PROVIDER, DEFAULT_LOGIN_PROVIDER)
            .apply()
    }

    /**
     * Removes every key in the file, including all accounts' password hashes, per-user data,
     * settings and the device guest key; getOrCreateDeviceKey then makes a new key on its next
     * call.
     */
    fun resetAll() { prefs.edit().clear().apply() }

}
