// Part of the plain in-memory stand-in for the game server (see GameServer.kt): rummy rooms and matches; not the real server.
package stubs

import io.marriage.game.engine.Rummy27Engine
import io.marriage.game.engine.Rummy27Engine.GroupKind
import io.marriage.game.engine.RummyCard27
import kotlin.math.roundToLong
import org.json.JSONArray
import org.json.JSONObject

private const val CARDS = Rummy27Engine.CARDS_PER_PLAYER
private const val PURE_NEEDED = Rummy27Engine.REQUIRED_PURE_SEQUENCES

internal val GAME_CONFIG: JSONObject = JSONObject()
    .put("cardsPerPlayer", CARDS).put("minPlayers", 2).put("maxPlayers", 10).put("requiredPureSequences", PURE_NEEDED)
    .put("maxPenalty", 80).put("openJokerRanks", JSONArray(listOf("A", "2", "3", "4")))
    .put("platformCommissionPercent", 5.0).put("matchStartMode", "MANUAL").put("publicRoomBotsEnabled", true)
    .put("publicRoomMinBet", 1).put("publicRoomMaxBet", 10).put("walletMultiplier", 150)
    .put("welcomeBonusPoints", 200).put("bonusWageringMultiplier", 150)

private val CATEGORIES = listOf(8_000L, 12_000L, 15_000L).mapIndexed { i, maxStake ->
    JSONObject().put("id", i + 1).put("code", "ROOM_${i + 1}").put("name", "Room ${i + 1}").put("minBet", 1)
        .put("maxBet", 10).put("maxStake", maxStake).put("walletMultiplier", 150)
        .put("description", "Bets 1-10, up to $maxStake per match")
}

private class Seat(val userId: Long, val name: String, val code: String, val isBot: Boolean, val isGuest: Boolean, val avatar: Int?) {
    var ready = false
    var hand = mutableListOf<RummyCard27>()
    var status = "ACTIVE"
    var penalty = 0
}

private class Room(
    val id: Long, val code: String, val type: String, val cat: JSONObject, val title: String, var host: Long,
    val bet: Long, val maxPlayers: Int, val botsAllowed: Boolean, val startMode: String,
) {
    val players = mutableListOf<Seat>()
    var status = "WAITING"
    var match: Match? = null
}

private class Match(val id: Long, val room: Room, val seats: List<Seat>, val jokerLabel: String, val deckCount: Int) {
    val joker = if (jokerLabel == "A") 1 else jokerLabel.toInt()
    val stock = ArrayDeque<RummyCard27>()
    val discard = mutableListOf<RummyCard27>()
    var turn = 0
    var phase = "PICK"
    var seqNo = 1
    var status = "ACTIVE"
    var lastMove = "Match started"
    var result: JSONObject? = null
}

/** Rooms and 27-card rummy matches; [roomEvent] pushes a WebSocket frame to a room's subscribers. */
internal class Rooms(private val accounts: Accounts, private val roomEvent: (Long, String, JSONObject) -> Unit) {
    private val rooms = mutableListOf<Room>()
    private val matches = mutableMapOf<Long, Match>()
    private val rigged = mutableSetOf<Long>()

    fun rigNextDeal(userId: Long) { rigged += userId }

    fun route(key: String, id: Long, q: Map<String, String>, b: JSONObject): JSONObject? {
        val uid = b.optLong("userId", q["userId"]?.toLongOrNull() ?: 0L)
        return when (key) {
            "GET /api/rooms/config" -> JSONObject().put("config", GAME_CONFIG).put("categories", JSONArray(CATEGORIES))
            "GET /api/rooms" -> JSONObject().put("rooms", JSONArray(rooms.filter {
                it.type == (q["type"] ?: "PUBLIC") && (q["categoryId"] == null || it.cat.getString("id") == q["categoryId"])
            }.map(::roomJson)))
            "POST /api/rooms/create" -> create(uid, b)
            "POST /api/rooms/join" -> join(uid, b)
            "GET /api/rooms/{id}" -> room(id).let { r ->
                JSONObject().put("room", roomJson(r)).put("match", r.match?.takeIf { it.status == "ACTIVE" }?.let { matchJson(it, uid) })
            }
            "POST /api/rooms/{id}/ready" -> room(id).let { r ->
                seatIn(r, uid).ready = b.optBoolean("ready", true)
                roomChanged(r)
                JSONObject().put("room", roomJson(r))
            }
            "POST /api/rooms/{id}/start" -> start(room(id), uid, b.optBoolean("fillBots"))
            "POST /api/rooms/{id}/leave" -> leave(room(id), uid)
            "GET /api/matches/{id}/state" -> JSONObject().put("match", matchJson(match(id), uid))
            "POST /api/matches/{id}/draw" -> move(match(id), uid, "PICK") { m, s ->
                val source = b.optString("source", "STOCK").uppercase()
                s.hand += if (source == "DISCARD") m.discard.removeLastOrNull() ?: throw Fail(409, "The discard pile is empty.") else drawStock(m)
                m.phase = "DISCARD"
                m.lastMove = "${s.name} drew from $source"
            }
            "POST /api/matches/{id}/discard" -> move(match(id), uid, "DISCARD") { m, s ->
                val card = s.hand.find { it.id == b.optString("cardId") } ?: throw Fail(400, "That card is not in your hand.")
                s.hand.remove(card)
                m.discard += card
                m.lastMove = "${s.name} discarded ${card.label}"
                nextTurn(m)
            }
            "POST /api/matches/{id}/declare" -> declare(match(id), uid, b)
            else -> null
        }
    }

    private fun room(id: Long) = rooms.find { it.id == id } ?: throw Fail(404, "Room not found.")
    private fun match(id: Long) = matches[id] ?: throw Fail(404, "Match not found.")
    private fun seatIn(r: Room, uid: Long) = r.players.find { it.userId == uid } ?: throw Fail(403, "You are not in this room.")

    private fun create(uid: Long, b: JSONObject): JSONObject {
        val u = accounts.user(uid)
        val type = b.optString("roomType", "PUBLIC").uppercase()
        if (type != "PUBLIC" && type != "PRIVATE") throw Fail(400, "Room type must be PUBLIC or PRIVATE.")
        val cat = CATEGORIES.find { it.getLong("id") == b.optLong("categoryId") } ?: throw Fail(404, "Unknown room category.")
        val bet = b.optLong("betPoints", cat.getLong("minBet"))
        if (bet !in cat.getLong("minBet")..cat.getLong("maxBet")) throw Fail(400, "Bet must be ${cat.getLong("minBet")}-${cat.getLong("maxBet")}.")
        val maxPlayers = b.optInt("maxPlayers", 4)
        if (maxPlayers !in GAME_CONFIG.getInt("minPlayers")..GAME_CONFIG.getInt("maxPlayers")) throw Fail(400, "Players must be 2-10.")
        val code = if (type == "PRIVATE") generateSequence { (1..6).map { CODE_CHARS.random() }.joinToString("") }
            .first { c -> rooms.none { it.code == c } } else ""
        val r = Room(accounts.nextId(), code, type, cat, b.optString("title").ifBlank { "27-Card Rummy" }, uid, bet, maxPlayers,
            b.optBoolean("enableBots"), b.optString("startMode", GAME_CONFIG.getString("matchStartMode")))
        checkWallet(r, uid)
        r.players += Seat(u.id, u.name, u.playerCode, false, u.isGuest, u.avatarIndex).apply { ready = true }
        rooms += r
        return JSONObject().put("message", "Room created.").put("room", roomJson(r))
    }

    private fun checkWallet(r: Room, uid: Long) {
        val need = Rummy27Engine.requiredWalletBalance(r.bet, r.cat.getInt("walletMultiplier"))
        if (accounts.user(uid).coins < need) throw Fail(402, "You need $need coins in your wallet for this table.")
    }

    private fun join(uid: Long, b: JSONObject): JSONObject {
        val u = accounts.user(uid)
        val code = b.optString("roomCode")
        val r = rooms.find { if (code.isNotEmpty()) it.code == code else it.id == b.optLong("roomId") } ?: throw Fail(404, "Room not found.")
        if (r.players.none { it.userId == uid }) {
            if (r.status != "WAITING") throw Fail(409, "The match has already started.")
            if (r.players.size >= r.maxPlayers) throw Fail(409, "The room is full.")
            checkWallet(r, uid)
            r.players += Seat(u.id, u.name, u.playerCode, false, u.isGuest, u.avatarIndex)
            roomChanged(r)
        }
        return JSONObject().put("message", "Joined room.").put("room", roomJson(r))
    }

    private fun start(r: Room, uid: Long, fillBots: Boolean): JSONObject {
        if (uid != r.host) throw Fail(403, "Only the host can start the match.")
        if (r.status != "WAITING") throw Fail(409, "The match is already running.")
        if (r.players.any { !it.isBot && it.userId != r.host && !it.ready }) throw Fail(409, "Waiting for players to get ready.")
        while (fillBots && r.botsAllowed && r.players.size < r.maxPlayers) {
            val n = r.players.size + 1
            r.players += Seat(-accounts.nextId(), "Bot $n", "BOT$n", true, false, null).apply { ready = true }
        }
        if (r.players.size < GAME_CONFIG.getInt("minPlayers")) throw Fail(409, "At least 2 players are needed.")
        val jokers = GAME_CONFIG.getJSONArray("openJokerRanks")
        val m = Match(accounts.nextId(), r, r.players.toList(), jokers.getString((0 until jokers.length()).random()),
            Rummy27Engine.requiredDeckCount(r.players.size, CARDS))
        val pack = (0 until m.deckCount).flatMap { d ->
            listOf("SPADE", "HEART", "DIAMOND", "CLUB").flatMap { suit -> (1..13).map { card(d, suit, it, m.joker) } }
        }.shuffled().toMutableList()
        for (s in m.seats) {
            s.status = "ACTIVE"
            s.penalty = 0
            // A rigged hand: ranks 5..K of three suits from deck 0, i.e. nine pure sequences.
            s.hand = if (rigged.remove(s.userId)) pack.filter { it.deckIndex == 0 && it.rank >= 5 }
                .sortedWith(compareBy({ it.suit }, { it.rank })).take(CARDS).toMutableList() else mutableListOf()
            pack.removeAll(s.hand)
        }
        for (s in m.seats) while (s.hand.size < CARDS) s.hand += pack.removeAt(pack.lastIndex)
        m.discard += pack.removeAt(pack.lastIndex)
        m.stock.addAll(pack)
        matches[m.id] = m
        r.match = m
        r.status = "PLAYING"
        playBots(m)
        roomChanged(r)
        matchChanged(m)
        return JSONObject().put("message", "Match started.").put("match", matchJson(m, uid)).put("room", roomJson(r))
    }

    private fun leave(r: Room, uid: Long): JSONObject {
        val s = seatIn(r, uid)
        r.players.remove(s)
        s.status = "LEFT"
        if (r.host == uid) r.host = r.players.firstOrNull { !it.isBot }?.userId ?: 0L
        if (r.host == 0L) rooms.remove(r)
        r.match?.takeIf { it.status == "ACTIVE" }?.let { playBots(it); matchChanged(it) }
        roomChanged(r)
        return JSONObject().put("message", "Left the room.")
    }

    /** A turn move: checks the turn and phase, applies [action], lets bots answer, and tells the room. */
    private fun move(m: Match, uid: Long, phase: String, action: (Match, Seat) -> Unit): JSONObject {
        val s = turnSeat(m, uid)
        if (m.phase != phase) throw Fail(409, if (phase == "PICK") "Discard a card first." else "Draw a card first.")
        action(m, s)
        m.seqNo++
        playBots(m)
        matchChanged(m)
        return JSONObject().put("match", matchJson(m, uid))
    }

    private fun turnSeat(m: Match, uid: Long): Seat {
        if (m.status != "ACTIVE") throw Fail(409, "The match is over.")
        return m.seats[m.turn].takeIf { it.userId == uid } ?: throw Fail(409, "Not your turn.")
    }

    private fun nextTurn(m: Match) {
        m.turn = (m.turn + 1) % m.seats.size
        m.phase = "PICK"
    }

    private fun drawStock(m: Match): RummyCard27 {
        if (m.stock.isEmpty()) {
            val top = m.discard.removeLastOrNull()
            m.stock.addAll(m.discard.shuffled())
            m.discard.clear()
            top?.let { m.discard += it }
        }
        return m.stock.removeFirstOrNull() ?: throw Fail(409, "No cards left to draw.")
    }

    /** Bots, and seats whose player left, draw from the stock and discard at once while a player is still in. */
    private fun playBots(m: Match) {
        fun auto(s: Seat) = s.isBot || s.status == "LEFT"
        while (m.status == "ACTIVE" && auto(m.seats[m.turn]) && m.seats.any { !auto(it) }) {
            val s = m.seats[m.turn]
            val card = drawStock(m)
            m.discard += card
            m.lastMove = "${s.name} drew and discarded ${card.label}"
            m.seqNo++
            nextTurn(m)
        }
    }

    private fun declare(m: Match, uid: Long, b: JSONObject): JSONObject {
        val s = turnSeat(m, uid)
        val hand = s.hand
        var out = hand.filter { it.id == b.optString("discardCardId") }
        val arr = b.optJSONArray("groups")
        val groups = if (arr == null) suggest(hand - out.toSet(), m.joker).first else (0 until arr.length()).map { i ->
            val g = arr.getJSONArray(i)
            (0 until g.length()).map { j -> hand.find { it.id == g.getString(j) } ?: throw Fail(400, "Card ${g.getString(j)} is not in your hand.") }
        }
        val grouped = groups.flatten()
        val free = hand - grouped.toSet() - out.toSet()
        if (out.isEmpty() && hand.size > CARDS && free.size == 1) out = free
        val kinds = groups.map { Rummy27Engine.classifyGroup(it, m.joker) }
        val pure = kinds.count { it == GroupKind.PURE_SEQUENCE }
        val allValid = hand.size - out.size == CARDS && (hand - grouped.toSet() - out.toSet()).isEmpty() &&
            grouped.toSet().size == grouped.size && GroupKind.INVALID !in kinds
        val valid = pure >= PURE_NEEDED && allValid
        val hint = Rummy27Engine.contextualHint(pure, grouped.any { it.rank == m.joker }, allValid)
        if (valid) {
            hand.removeAll(out)
            m.discard += out
            finish(m, s)
        }
        return JSONObject().put("message", if (valid) "${s.name} declared and won!" else hint)
            .put("match", matchJson(m, uid))
            .put("declarationValidation", JSONObject().put("valid", valid).put("hint", hint).put("pureSequences", pure))
    }

    /** Settles the pool: each loser pays penalty x bet, the platform keeps its commission, the winner takes the rest. */
    private fun finish(m: Match, winner: Seat) {
        val r = m.room
        val losers = m.seats.filter { it !== winner }
        val raw = losers.associateWith { s -> suggest(s.hand, m.joker).second.sumOf { points(it, m.joker) } }
        losers.forEach { it.penalty = minOf(raw.getValue(it), GAME_CONFIG.getInt("maxPenalty")) }
        val pool = losers.sumOf { it.penalty * r.bet }
        val commission = (pool * GAME_CONFIG.getDouble("platformCommissionPercent") / 100).roundToLong()
        val stake = { s: Seat -> if (s === winner) pool - commission else -s.penalty * r.bet }
        for (s in m.seats) if (!s.isBot) {
            accounts.credit(accounts.user(s.userId), "MAIN", stake(s), if (s === winner) "MATCH_WIN" else "MATCH_LOSS", "Rummy match #${m.id}")
        }
        m.status = "FINISHED"
        m.lastMove = "${winner.name} declared and won"
        m.result = JSONObject().put("matchId", m.id).put("winnerUserId", winner.userId).put("winnerName", winner.name)
            .put("betPoints", r.bet).put("totalPoolPoints", pool).put("commissionPoints", commission)
            .put("winnerPayoutPoints", pool - commission).put("openJokerRank", m.jokerLabel)
            .put("summary", JSONObject().put("players", JSONArray(m.seats.map { s ->
                JSONObject().put("userId", s.userId).put("name", s.name).put("isBot", s.isBot).put("isWinner", s === winner)
                    .put("rawUnmatchedPoints", raw[s] ?: 0).put("penaltyPoints", s.penalty).put("stakeDelta", stake(s))
            })))
        r.status = "WAITING"
        r.players.forEach { it.ready = it.isBot || it.userId == r.host }
        roomChanged(r)
        matchChanged(m)
    }

    private fun points(c: RummyCard27, joker: Int) = if (c.rank == joker) 0 else if (c.rank == 1 || c.rank >= 10) 10 else c.rank

    /**
     * Greedy grouping: pure runs of one suit (open-joker ranks left out) cut into threes, then sets of one rank,
     * then open jokers completing close pairs, then three leftover jokers together.
     */
    private fun suggest(hand: List<RummyCard27>, joker: Int): Pair<List<List<RummyCard27>>, List<RummyCard27>> {
        val left = hand.sortedWith(compareBy({ it.suit }, { it.rank })).toMutableList()
        val groups = mutableListOf<List<RummyCard27>>()
        do {
            var found = false
            for (suit in left.map { it.suit }.distinct()) {
                val run = mutableListOf<RummyCard27>()
                for (c in left.filter { it.suit == suit && it.rank != joker }.distinctBy { it.rank }) {
                    if (run.isNotEmpty() && c.rank != run.last().rank + 1) { if (run.size >= 3) break; run.clear() }
                    run += c
                }
                if (run.size >= 3) {
                    val take = if (run.size == 4) run else run.take(3)
                    groups += take
                    left.removeAll(take)
                    found = true
                }
            }
        } while (found)
        for (rank in left.filter { it.rank != joker }.map { it.rank }.distinct()) {
            val set = left.filter { it.rank == rank }.distinctBy { it.suit }.take(4)
            if (set.size >= 3) { groups += set; left.removeAll(set) }
        }
        val jokers = left.filter { it.rank == joker }.toMutableList()
        left.removeAll(jokers)
        for (a in left.toList()) {
            if (jokers.isEmpty()) break
            if (a !in left) continue
            val pair = left.firstOrNull { it !== a && (it.suit == a.suit && it.rank - a.rank in 1..2 || it.rank == a.rank && it.suit != a.suit) } ?: continue
            val g = listOf(a, pair, jokers.removeAt(0))
            groups += g
            left.removeAll(g)
        }
        while (jokers.size >= 3) groups += List(3) { jokers.removeAt(0) }
        // A hand holding its drawn card keeps one card out as the discard: the top of a four-card group.
        val four = groups.indexOfFirst { it.size == 4 }
        if (hand.size > CARDS && left.isEmpty() && jokers.isEmpty() && four >= 0) {
            left += groups[four].last()
            groups[four] = groups[four].dropLast(1)
        }
        return groups to left + jokers
    }

    private fun card(deck: Int, suit: String, rank: Int, joker: Int) = RummyCard27.fromJson(JSONObject()
        .put("id", "${suit[0]}$rank-$deck").put("suit", suit).put("rank", rank).put("deckIndex", deck).put("isWildcard", rank == joker))

    private fun cardJson(c: RummyCard27) = JSONObject().put("id", c.id).put("suit", c.suit).put("rank", c.rank)
        .put("deckIndex", c.deckIndex).put("isWildcard", c.isWildcard)

    private fun cardsJson(cards: List<RummyCard27>) = JSONArray(cards.map(::cardJson))

    private fun preview(m: Match, hand: List<RummyCard27>): JSONObject {
        val (groups, rest) = suggest(hand, m.joker)
        val kinds = groups.map { Rummy27Engine.classifyGroup(it, m.joker) }
        val pure = kinds.count { it == GroupKind.PURE_SEQUENCE }
        val allValid = GroupKind.INVALID !in kinds && rest.size <= hand.size - CARDS.coerceAtMost(hand.size)
        return JSONObject()
            .put("suggestedGroups", JSONArray(groups.indices.map { JSONObject().put("kind", kinds[it].name).put("cards", cardsJson(groups[it])) }))
            .put("unmatchedCards", cardsJson(rest)).put("pureSequences", pure).put("valid", pure >= PURE_NEEDED && allValid)
            .put("hint", Rummy27Engine.contextualHint(pure, groups.flatten().any { it.rank == m.joker }, allValid))
    }

    private fun roomJson(r: Room): JSONObject = JSONObject().put("id", r.id).put("roomCode", r.code).put("roomType", r.type)
        .put("categoryId", r.cat.getLong("id")).put("categoryName", r.cat.getString("name")).put("title", r.title)
        .put("hostUserId", r.host).put("betPoints", r.bet)
        .put("requiredWalletBalance", Rummy27Engine.requiredWalletBalance(r.bet, r.cat.getInt("walletMultiplier")))
        .put("requiredDecks", Rummy27Engine.requiredDeckCount(r.maxPlayers, CARDS)).put("cardsPerPlayer", CARDS)
        .put("maxPlayers", r.maxPlayers).put("playerCount", r.players.size).put("botsAllowed", r.botsAllowed)
        .put("status", r.status).put("startMode", r.startMode).put("currentMatchId", r.match?.id ?: 0L)
        .put("players", JSONArray(r.players.mapIndexed { i, p ->
            JSONObject().put("userId", p.userId).put("playerCode", p.code).put("displayName", p.name)
                .put("avatarIndex", p.avatar).put("seatIndex", i).put("isBot", p.isBot).put("isGuest", p.isGuest)
                .put("isHost", p.userId == r.host).put("isReady", p.ready)
        }))

    private fun matchJson(m: Match, uid: Long): JSONObject {
        val me = m.seats.find { it.userId == uid && it.status == "ACTIVE" }
        return JSONObject().put("matchId", m.id).put("roomId", m.room.id).put("roomCode", m.room.code)
            .put("roomType", m.room.type).put("betPoints", m.room.bet).put("deckCount", m.deckCount)
            .put("cardsPerPlayer", CARDS).put("requiredPureSequences", PURE_NEEDED).put("openJokerRank", m.jokerLabel)
            .put("status", m.status).put("currentTurnSeat", m.turn).put("turnPhase", m.phase).put("seqNo", m.seqNo)
            .put("drawPileCount", m.stock.size).put("discardPileCount", m.discard.size)
            .put("topDiscard", m.discard.lastOrNull()?.let(::cardJson))
            .put("myHand", cardsJson(me?.hand ?: emptyList())).put("handPreview", me?.let { preview(m, it.hand) })
            .put("seats", JSONArray(m.seats.mapIndexed { i, s ->
                JSONObject().put("seatIndex", i).put("userId", s.userId).put("playerCode", s.code).put("displayName", s.name)
                    .put("isBot", s.isBot).put("isGuest", s.isGuest).put("status", s.status).put("penaltyPoints", s.penalty)
                    .put("cardCount", s.hand.size).put("isTurn", m.status == "ACTIVE" && i == m.turn)
            }))
            .put("lastMoveDetail", m.lastMove).put("result", m.result)
    }

    private fun roomChanged(r: Room) = roomEvent(r.id, "ROOM_UPDATE", roomJson(r))

    private fun matchChanged(m: Match) = roomEvent(m.room.id, "MATCH_UPDATE", JSONObject().put("matchId", m.id)
        .put("roomId", m.room.id).put("seqNo", m.seqNo).put("status", m.status).put("currentTurnSeat", m.turn)
        .put("turnPhase", m.phase).put("lastMoveDetail", m.lastMove))

    companion object {
        private const val CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    }
}
