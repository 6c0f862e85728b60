/*
 * Runs one table of the Marriage card game, with the human at seat 0 and one to four bots, a
 * stock, a discard pile and a hidden maal card. Each round starts in startNewRound. An optional
 * change-cards dialog leads into beginPlayerDrawPhase. The player draws (onStockTapped or
 * onDiscardPileTapped) and throws (discardPlayerCard), and then runBotTurn chains the bots through
 * delayed BotAI callbacks before control returns to the player. Every path that ends a round calls
 * triggerSettlement, which scores all hands with MarriageRules, records the player's result in
 * UserPreferences once, syncs it through ApiClient and opens SettlementDialog. The phase field
 * gates the tap handlers, roundToken lets stale bot callbacks drop out, and updateTableViews,
 * renderHand and updateHudCounters redraw the screen from state after each change.
 */
package io.marriage.game.ui.game

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.card.MaterialCardView
import io.marriage.game.R
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.BotAI
import io.marriage.game.engine.Card
import io.marriage.game.engine.Deck
import io.marriage.game.engine.DrawSource
import io.marriage.game.engine.MarriageRules
import io.marriage.game.engine.PlayerRoundInput
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences
import io.marriage.game.ui.common.UiUtils
import io.marriage.game.ui.rules.RulesDialog
import io.marriage.game.ui.settings.SettingsDialog
import org.json.JSONArray
import org.json.JSONObject

/**
 * All round state lives in plain fields and onCreate always calls startNewRound, so recreating the
 * activity deals a fresh round instead of restoring the old one.
 */
class GameActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent keys read by readExtras; a launcher sets them, and any key that is absent falls
         * back to the defaults written there.
         */
        const val EXTRA_PLAYER_COUNT = "extra_player_count"
        const val EXTRA_BOOT_VALUE = "extra_boot_value"
        const val EXTRA_ALTER_POINTS = "extra_alter_points"
        const val EXTRA_JOKERS = "extra_jokers"
        const val EXTRA_ARENA_NAME = "extra_arena_name"
        const val EXTRA_MODE_NAME = "extra_mode_name"
        const val EXTRA_COINS_PER_POINT = "extra_coins_per_point"
        const val EXTRA_IS_DEMO = "extra_is_demo"
    }

    /**
     * Only PLAYER_DRAW and PLAYER_DISCARD accept pile and throw actions. ROUND_OVER is set only by
     * triggerSettlement and stays until startNewRound resets the phase to WAITING_CHANGE_CARDS;
     * while it holds, beginPlayerDrawPhase and further settlements return at once.
     */
    private enum class TurnPhase {
        WAITING_CHANGE_CARDS,
        PLAYER_DRAW,
        PLAYER_DISCARD,
        BOT_TURN,
        ROUND_OVER
    }

    // Configuration
    private var playerCount: Int = 3
    /**
     * Coins the player must still hold when the settlement dialog's next-round button is pressed;
     * zero, or demo mode, skips that check.
     */
    private var bootValue: Int = 400
    private var useAlterPoints: Boolean = true
    private var useJokers: Boolean = true
    private var arenaName: String = "Kathmandu"
    private var modeName: String = "Classic"
    /**
     * Multiplier passed to MarriageRules.calculateSettlement to turn points into coins; readExtras
     * keeps it non-negative and demo mode forces it to zero.
     */
    private var coinsPerPoint: Long = 10L
    /**
     * Demo mode fixes three players, uses no boot or coin stakes, auto-arranges the hand, reveals
     * the maal for free and skips all stat recording in triggerSettlement.
     */
    private var isDemoMode: Boolean = false

    private lateinit var prefs: UserPreferences
    private lateinit var soundManager: SoundManager

    // Widgets
    private lateinit var tvGameCoins: TextView
    private lateinit var tvGameGems: TextView
    private lateinit var tvTurnStatus: TextView
    private lateinit var tvStockCount: TextView
    private lateinit var ivDiscardEmpty: ImageView
    private lateinit var ivDiscardTopCard: ImageView
    private lateinit var ivDiscardGlow: ImageView
    private lateinit var ivDiscardArrow: ImageView
    private lateinit var ivDropZoneDashed: ImageView
    private lateinit var dropZoneThrow: TextView
    private lateinit var maalContainer: View
    private lateinit var ivMaalCardFace: ImageView
    private lateinit var btnPeekMaal: View
    private lateinit var btnDeclare: View
    private lateinit var tvSeqCounter: TextView
    private lateinit var llPlayerHand: LinearLayout
    private lateinit var historyDrawer: View
    private lateinit var llHistoryEntries: LinearLayout
    private lateinit var ivHistoryLogIcon: ImageView

    // Engine decks
    private var stockDeck: MutableList<Card> = mutableListOf()
    /**
     * The top of the pile is the last element: draws use Deck.drawFromDiscard and throws append
     * with add, and updateTableViews shows lastOrNull.
     */
    private var discardPile: MutableList<Card> = mutableListOf()
    /**
     * List order is display order. selectedCardIndex and the highlight map in renderHand are
     * indices into this list, so code that reorders or removes cards must clear or fix the
     * selection and then call renderHand.
     */
    private val playerHand: MutableList<Card> = mutableListOf()
    /**
     * Cut from the stock in startNewRound. It stays null only if the stock had no card to cut, and
     * then the maal views stay hidden.
     */
    private var maalCard: Card? = null

    // Seat bot state
    private data class BotPlayer(
        val id: String,
        val name: String,
        val avatarIndex: Int,
        val hand: MutableList<Card> = mutableListOf(),
        var hasSeenMaal: Boolean = false
    )

    /**
     * Holds the bots in turn order: bots[i] plays at seat i + 1, which runBotTurn and
     * updateTableViews both rely on.
     */
    private val bots = mutableListOf<BotPlayer>()
    /**
     * Keyed by BotPlayer.id; setupBots rebuilds it together with bots, so each bot id maps to the
     * seat layout it was placed in.
     */
    private val seatViewMap = mutableMapOf<String, SeatViews>()

    /**
     * Caches the child views of one opponent seat so that updateTableViews does not look them up
     * again on every redraw.
     */
    private data class SeatViews(
        val root: View,
        val ivAvatar: ImageView,
        val tvName: TextView,
        val tvCardsLeft: TextView,
        val vActiveTurnRing: View,
        val ivSeenMaalBadge: ImageView
    )

    // State
    private var phase: TurnPhase = TurnPhase.WAITING_CHANGE_CARDS
    /**
     * Drives only the turn ring and the status text; for a bot it is botIdx + 1, so
     * updateTableViews subtracts one to find the bot.
     */
    private var activeSeatIndex: Int = 0 // 0 = Player, 1..N = Bots
    /**
     * Index into playerHand of the raised card. After a draw it points at the new card, so a
     * second tap throws that card.
     */
    private var selectedCardIndex: Int? = null
    private var highlightSequences: Boolean = false
    /**
     * Set once per round, by a qualifying hand, a free peek or a gem peek. It unlocks the maal
     * face and the card tags, and it is passed to settlement as hasSeenMaal.
     */
    private var playerHasSeenMaal: Boolean = false
    private var historyOpen: Boolean = false
    /**
     * Increased at round start, at settlement and in onDestroy. runBotTurn captures it, and its
     * delayed callbacks stop if it has changed, so a late callback cannot act on a newer round's
     * decks.
     */
    private var roundToken: Int = 0
    /**
     * Makes sure the player's coins, stats and XP are applied at most once per round, even if
     * settlement logic ran again before a reset.
     */
    private var roundRecorded: Boolean = false

    /**
     * One row of the turn log. thrownCard stays null while that turn is still in progress, and
     * renderHistoryLog then hides the throw slot.
     */
    private data class HistoryEntry(
        val actorName: String,
        val drewFromDiscard: Boolean,
        val drawnCard: Card?,
        val thrownCard: Card?
    )
    /**
     * Newest entry first, holding at most 15; addHistory inserts at index 0 and drops the oldest.
     */
    private val historyLog = mutableListOf<HistoryEntry>()


    /**
     * The order of setup matters: prefs and sound must exist before listeners use them, and the
     * views must be bound before startNewRound renders anything, because lateinit widgets throw if
     * they are read too early.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)
        UiUtils.applyImmersiveFullscreen(this)

        prefs = UserPreferences(this)
        soundManager = SoundManager(this)

        readExtras()
        bindViews()
        setupTiledBackground()
        setupClickListeners()
        setupBackNavigation()

        startNewRound()
    }

    private fun readExtras() {
        // Clamped so the table always has one to four bots; for example, an extra of 7 becomes 5
        // and an extra of 1 becomes 2.
        playerCount = intent.getIntExtra(EXTRA_PLAYER_COUNT, 3).coerceIn(2, 5)
        bootValue = intent.getIntExtra(EXTRA_BOOT_VALUE, 400)
        useAlterPoints = intent.getBooleanExtra(EXTRA_ALTER_POINTS, true)
        useJokers = intent.getBooleanExtra(EXTRA_JOKERS, true)
        arenaName = intent.getStringExtra(EXTRA_ARENA_NAME) ?: "Kathmandu"
        modeName = intent.getStringExtra(EXTRA_MODE_NAME) ?: "Classic"
        // Read as an Int and widened to Long; a negative extra such as -3 becomes 0.
        coinsPerPoint = intent.getIntExtra(EXTRA_COINS_PER_POINT, 10).toLong().coerceAtLeast(0L)
        isDemoMode = intent.getBooleanExtra(EXTRA_IS_DEMO, false)

        // Demo settings override whatever the intent supplied, so a demo table never stakes coins.
        if (isDemoMode) {
            playerCount = 3
            bootValue = 0
            coinsPerPoint = 0L
        }
    }

    /**
     * Must run before any render method, because every widget field is lateinit.
     */
    private fun bindViews() {
        tvGameCoins = findViewById(R.id.tvGameCoins)
        tvGameGems = findViewById(R.id.tvGameGems)
        tvTurnStatus = findViewById(R.id.tvTurnStatus)
        tvStockCount = findViewById(R.id.tvStockCount)
        ivDiscardEmpty = findViewById(R.id.ivDiscardEmpty)
        ivDiscardTopCard = findViewById(R.id.ivDiscardTopCard)
        ivDiscardGlow = findViewById(R.id.ivDiscardGlow)
        ivDiscardArrow = findViewById(R.id.ivDiscardArrow)
        ivDropZoneDashed = findViewById(R.id.ivDropZoneDashed)
        dropZoneThrow = findViewById(R.id.dropZoneThrow)
        maalContainer = findViewById(R.id.maalContainer)
        ivMaalCardFace = findViewById(R.id.ivMaalCardFace)
        btnPeekMaal = findViewById(R.id.btnPeekMaal)
        btnDeclare = findViewById(R.id.btnDeclare)
        tvSeqCounter = findViewById(R.id.tvSeqCounter)
        llPlayerHand = findViewById(R.id.llPlayerHand)
        historyDrawer = findViewById(R.id.historyDrawer)
        llHistoryEntries = findViewById(R.id.llHistoryEntries)
        ivHistoryLogIcon = findViewById(R.id.ivHistoryLogIcon)
    }

    // ── Tiled Background setup ───────────────────────────────────────────────
    private fun setupTiledBackground() {
        // Replaces the pattern image with a background that repeats in both directions, so the
        // pattern tiles instead of stretching.
        val ivBg = findViewById<ImageView>(R.id.ivBgPattern)
        // decodeResource returns null when the bitmap cannot be decoded; the view is then left as
        // the layout defined it.
        val bmp = BitmapFactory.decodeResource(resources, R.drawable.bg_pattern)
        if (bmp != null) {
            val tiled = BitmapDrawable(resources, bmp)
            tiled.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            // Clears the foreground image so that only the tiled background shows.
            ivBg.setImageDrawable(null)
            ivBg.background = tiled
        }
    }

    /**
     * Wires every button. Each handler reads phase or state at tap time, so a listener is safe to
     * attach once, even though rounds restart.
     */
    private fun setupClickListeners() {
        findViewById<View>(R.id.btnSettings).setOnClickListener {
            soundManager.playClick()
            SettingsDialog(soundManager).show(supportFragmentManager, "game_settings")
        }
        findViewById<View>(R.id.btnRules).setOnClickListener {
            soundManager.playClick()
            RulesDialog().show(supportFragmentManager, "game_rules")
        }
        findViewById<View>(R.id.btnBack).setOnClickListener {
            soundManager.playClick()
            confirmLeaveTable()
        }
        findViewById<View>(R.id.btnHistoryLog).setOnClickListener {
            soundManager.playClick()
            // Toggles the drawer and swaps its icon between the open-book and log images.
            historyOpen = !historyOpen
            historyDrawer.visibility = if (historyOpen) View.VISIBLE else View.GONE
            ivHistoryLogIcon.setImageResource(
                if (historyOpen) R.drawable.ic_book_close else R.drawable.ic_book_log
            )
            // addHistory redraws only while the drawer is open, so the log is rebuilt here to
            // catch up on entries added while it was closed.
            renderHistoryLog()
        }

        // Stock deck tap listener
        findViewById<View>(R.id.stockContainer).setOnClickListener {
            onStockTapped()
        }

        // Discard pile tap listener
        findViewById<View>(R.id.discardContainer).setOnClickListener {
            onDiscardPileTapped()
        }

        // Drop zone throw click listener
        val onDropZoneClick = View.OnClickListener {
            // Shared by the throw label and its container. It does nothing outside PLAYER_DISCARD,
            // and the selected index is checked against the current hand size before a throw.
            if (phase == TurnPhase.PLAYER_DISCARD) {
                val idx = selectedCardIndex
                if (idx != null && idx >= 0 && idx < playerHand.size) {
                    discardPlayerCard(idx)
                } else {
                    Toast.makeText(this, "Tap a card from your hand first", Toast.LENGTH_SHORT).show()
                }
            }
        }
        dropZoneThrow.setOnClickListener(onDropZoneClick)
        findViewById<View>(R.id.dropZoneContainer).setOnClickListener(onDropZoneClick)

        // Maal Peek listener
        btnPeekMaal.setOnClickListener {
            onPeekMaalTapped()
        }

        // Action listeners
        findViewById<View>(R.id.btnArrange).setOnClickListener {
            // Arranging is allowed in any phase, because it only reorders the player's own cards.
            soundManager.playSpread()
            UiUtils.vibrateTap(this)
            // The selection is cleared because the old index would point at a different card after
            // the reorder.
            selectedCardIndex = null
            val arranged = MarriageRules.autoArrange(playerHand, maalCard)
            playerHand.clear()
            playerHand.addAll(arranged)
            renderHand()
            updateHudCounters()
        }

        findViewById<View>(R.id.btnShowSeq).setOnClickListener {
            // Flips the colored outlines on and off; renderHand recomputes the groups each time,
            // so no cached grouping can go stale.
            highlightSequences = !highlightSequences
            soundManager.playSeqDisplay()
            UiUtils.vibrateTap(this)
            renderHand()
        }

        btnDeclare.setOnClickListener {
            onDeclareShowTapped()
        }
    }

    /**
     * Back first closes the history drawer if it is open, and only a second back asks to leave the
     * table.
     */
    private fun setupBackNavigation() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (historyOpen) {
                    historyOpen = false
                    historyDrawer.visibility = View.GONE
                    ivHistoryLogIcon.setImageResource(R.drawable.ic_book_log)
                } else {
                    confirmLeaveTable()
                }
            }
        })
    }

    /**
     * Leaving finishes the activity without running triggerSettlement, so an unfinished round
     * credits no coins, stats or XP.
     */
    private fun confirmLeaveTable() {
        AlertDialog.Builder(this)
            .setTitle("Leave Table?")
            .setMessage("Exit the current Marriage match and return to the Lobby?")
            .setPositiveButton("Leave") { _, _ -> finish() }
            .setNegativeButton("Stay", null)
            .show()
    }

    // ── Round Orchestration ──────────────────────────────────────────────────

    private fun startNewRound() {
        // Pending bot callbacks are cancelled and the token is moved on before any state is reset,
        // so a bot from the last round cannot draw from the new decks.
        BotAI.cancelPending()
        roundToken++
        roundRecorded = false
        phase = TurnPhase.WAITING_CHANGE_CARDS
        activeSeatIndex = 0
        selectedCardIndex = null
        highlightSequences = false
        playerHasSeenMaal = false
        historyLog.clear()
        discardPile.clear()

        // 1. Setup Decks using engine utilities
        stockDeck = Deck.createMarriageDeck(useJokers).toMutableList()

        // Draw cut card, reshuffling it back while it is a Joker
        var cut = Deck.drawFromStock(stockDeck)
        // A Joker cut goes back into the stock, which is reshuffled before the next cut. If the
        // stock runs out, the last cut stays as the maal even if it is a Joker.
        while (cut != null && cut.isJoker && stockDeck.isNotEmpty()) {
            stockDeck.add(cut)
            java.util.Collections.shuffle(stockDeck)
            cut = Deck.drawFromStock(stockDeck)
        }
        maalCard = cut

        // 2. Deal to Player
        playerHand.clear()
        // The player is dealt before the bots and before the first discard is exposed, so all of
        // these cards leave the same shuffled stock in this order.
        playerHand.addAll(Deck.dealHand(stockDeck))

        // In demo mode the hand starts auto-arranged, with the sequence outlines on.
        if (isDemoMode) {
            val arranged = MarriageRules.autoArrange(playerHand, maalCard)
            playerHand.clear()
            playerHand.addAll(arranged)
            highlightSequences = true
        }

        // 3. Setup & Deal Bots
        setupBots()

        // Each bot's maal access is judged on its dealt hand; after this, runBotTurn only ever
        // turns the flag on.
        for (bot in bots) {
            bot.hand.clear()
            bot.hand.addAll(Deck.dealHand(stockDeck))
            bot.hasSeenMaal = MarriageRules.canSeeMaal(bot.hand)
        }

        // 4. Initial Discard exposed card
        val topDiscard = Deck.drawFromStock(stockDeck)
        // The first discard comes from the stock; if the stock is already empty, the pile starts
        // empty and updateTableViews shows the empty slot.
        if (topDiscard != null) {
            discardPile.add(topDiscard)
        }

        // 5. Render Table
        soundManager.playSpread()
        // Rendering happens while the phase is still WAITING_CHANGE_CARDS, so the status reads
        // "Change Cards?" behind the dialog.
        refreshCurrencyPills()
        updateTableViews()
        renderHand()
        updateHudCounters()

        if (isDemoMode) {
            beginPlayerDrawPhase()
            Toast.makeText(this, "Demo Mode: Tap Arrange or draw/discard freely!", Toast.LENGTH_LONG).show()
        } else {
            // DialogFragment.show commits a fragment transaction, which throws once the state is
            // saved, so in that case the change-cards offer is skipped and play starts directly.
            if (supportFragmentManager.isStateSaved) {
                beginPlayerDrawPhase()
            } else {
                val dialog = ChangeCardsDialog(
                    onConfirmChange = {
                        if (!isFinishing && !isDestroyed) {
                            // A change returns the whole hand to the stock, shuffles it and deals
                            // a new hand; the maal, the bots' hands and the discard pile stay as
                            // they are.
                            stockDeck.addAll(playerHand)
                            java.util.Collections.shuffle(stockDeck)
                            playerHand.clear()
                            playerHand.addAll(Deck.dealHand(stockDeck))
                            soundManager.playSpread()
                            refreshCurrencyPills()
                            beginPlayerDrawPhase()
                        }
                    },
                    onDecline = {
                        if (!isFinishing && !isDestroyed) {
                            // Both dialog callbacks check that the activity is still alive, since
                            // the dialog may be closed after the activity has begun to finish.
                            beginPlayerDrawPhase()
                        }
                    }
                )
                dialog.show(supportFragmentManager, "change_cards")
            }
        }
    }

    /**
     * Rebuilds bots and seatViewMap from scratch each round, so a change in playerCount never
     * leaves stale seats or hands behind.
     */
    private fun setupBots() {
        bots.clear()
        seatViewMap.clear()

        val seat1 = findViewById<View>(R.id.seatBot1)
        val seat2 = findViewById<View>(R.id.seatBot2)
        val seat3 = findViewById<View>(R.id.seatBot3)
        val seat4 = findViewById<View>(R.id.seatBot4)
        val allSeats = listOf(seat1, seat2, seat3, seat4)

        for (seat in allSeats) {
            // Every seat is hidden first, and then only the seats chosen below are shown again.
            seat.visibility = View.GONE
        }

        val botDefaults = listOf(
            Triple("bot_1", "Cassey", 11),
            Triple("bot_2", "Sandy", 3),
            Triple("bot_3", "Teddy", 14),
            Triple("bot_4", "Mita", 9)
        )

        // Bots are the other players, clamped to the four seats that exist in the layout.
        val botCount = (playerCount - 1).coerceIn(1, 4)
        // Picks which seats are used for each bot count. For example, three bots sit in seats 1, 2
        // and 4, leaving seat 3 hidden, and a single bot uses seat 2.
        val seatsToUse = when (botCount) {
            1 -> listOf(seat2)
            2 -> listOf(seat2, seat3)
            3 -> listOf(seat1, seat2, seat4)
            else -> listOf(seat1, seat2, seat3, seat4)
        }

        for (i in 0 until botCount) {
            // Bot i always takes defaults[i], so ids, names and avatars are the same every round
            // for a given bot count.
            val (id, name, avatarIdx) = botDefaults[i]
            val bot = BotPlayer(id, name, avatarIdx)
            bots.add(bot)

            val seatView = seatsToUse[i]
            seatView.visibility = View.VISIBLE

            val views = SeatViews(
                root = seatView,
                ivAvatar = seatView.findViewById(R.id.ivOpponentAvatar),
                tvName = seatView.findViewById(R.id.tvOpponentName),
                tvCardsLeft = seatView.findViewById(R.id.tvOpponentCardsLeft),
                vActiveTurnRing = seatView.findViewById(R.id.vActiveTurnRing),
                ivSeenMaalBadge = seatView.findViewById(R.id.ivSeenMaalBadge)
            )

            views.ivAvatar.setImageResource(UiUtils.resolveAvatarRes(this, avatarIdx))
            views.tvName.text = name
            // The map is keyed by id, which updateTableViews uses to find each bot's seat views.
            seatViewMap[id] = views
        }
    }

    // ── Human Actions ────────────────────────────────────────────────────────

    private fun beginPlayerDrawPhase() {
        // Returns when the round is already over, so a late dialog or bot callback cannot reopen
        // play after settlement.
        if (phase == TurnPhase.ROUND_OVER) return
        phase = TurnPhase.PLAYER_DRAW
        activeSeatIndex = 0 // Player is seat 0
        selectedCardIndex = null

        // The check is silent here, so a dealt or swapped hand that already qualifies reveals the
        // maal without a sound or toast.
        checkPlayerMaalUnlock(silent = true)
        updateTableViews()
        renderHand()
        updateHudCounters()
    }

    /**
     * Draws from the stock only in PLAYER_DRAW. A tap during PLAYER_DISCARD gets a reminder, and
     * taps in other phases are ignored.
     */
    private fun onStockTapped() {
        if (phase != TurnPhase.PLAYER_DRAW) {
            if (phase == TurnPhase.PLAYER_DISCARD) {
                Toast.makeText(this, "You already drew — tap a card to throw", Toast.LENGTH_SHORT).show()
            }
            return
        }

        // When the stock is empty, the discard pile is recycled into it. If Deck reports that this
        // failed, the round settles with no declared winner.
        if (stockDeck.isEmpty()) {
            val recycled = Deck.reshuffleDiscardIntoStock(stockDeck, discardPile)
            if (!recycled) {
                triggerSettlement(null)
                return
            }
        }

        // If no card comes back, the phase is left unchanged and the player can tap again.
        val drawn = Deck.drawFromStock(stockDeck) ?: return
        playerHand.add(drawn)
        soundManager.playSwap()
        UiUtils.vibrateTap(this)

        // Opens a history entry with no thrown card; discardPlayerCard fills that in when the
        // player throws.
        addHistory(actorName = prefs.playerName, drewFromDiscard = false, drawnCard = drawn, thrownCard = null)

        // Transition to discard throw phase
        phase = TurnPhase.PLAYER_DISCARD
        // The drawn card is preselected, so tapping it again or tapping the drop zone throws it
        // straight away.
        selectedCardIndex = playerHand.lastIndex
        checkPlayerMaalUnlock(silent = false)
        updateTableViews()
        renderHand()
        updateHudCounters()
    }

    /**
     * During PLAYER_DISCARD the pile acts as a throw target for the selected card. During
     * PLAYER_DRAW it takes the top card. Other phases ignore the tap.
     */
    private fun onDiscardPileTapped() {
        if (phase != TurnPhase.PLAYER_DRAW) {
            // If the player taps the discard pile during the discard phase, it represents discarding the card
            if (phase == TurnPhase.PLAYER_DISCARD) {
                val idx = selectedCardIndex
                if (idx != null && idx >= 0 && idx < playerHand.size) {
                    discardPlayerCard(idx)
                }
            }
            return
        }

        // The player's draw may take any top card, and an empty pile only shows a toast while the
        // phase stays PLAYER_DRAW.
        val drawn = Deck.drawFromDiscard(discardPile)
        if (drawn == null) {
            Toast.makeText(this, "Discard pile is empty", Toast.LENGTH_SHORT).show()
            return
        }
        playerHand.add(drawn)
        soundManager.playSwap()
        UiUtils.vibrateTap(this)

        addHistory(actorName = prefs.playerName, drewFromDiscard = true, drawnCard = drawn, thrownCard = null)

        // Transition to discard throw phase
        phase = TurnPhase.PLAYER_DISCARD
        selectedCardIndex = playerHand.lastIndex
        checkPlayerMaalUnlock(silent = false)
        updateTableViews()
        renderHand()
        updateHudCounters()
    }

    /**
     * The only way the player ends a turn. It needs PLAYER_DISCARD and a valid index, and it then
     * hands control to the first bot.
     */
    private fun discardPlayerCard(index: Int) {
        if (phase != TurnPhase.PLAYER_DISCARD) return
        if (index < 0 || index >= playerHand.size) return

        val discarded = playerHand.removeAt(index)
        discardPile.add(discarded)
        selectedCardIndex = null
        soundManager.playSwap()
        UiUtils.vibrateTap(this)

        // Update history log entry with the thrown card
        val lastPlayerEntryIdx = historyLog.indexOfLast { it.actorName == prefs.playerName && it.thrownCard == null }
        if (lastPlayerEntryIdx >= 0) {
            historyLog[lastPlayerEntryIdx] = historyLog[lastPlayerEntryIdx].copy(thrownCard = discarded)
        } else {
            addHistory(actorName = prefs.playerName, drewFromDiscard = false, drawnCard = null, thrownCard = discarded)
        }
        if (historyOpen) renderHistoryLog()

        // Maal unlock check for human player
        checkPlayerMaalUnlock(silent = false)
        renderHand()

        // Advance turn to Bot 1 (seat 1)
        activeSeatIndex = 1
        phase = TurnPhase.BOT_TURN
        updateHudCounters()
        updateTableViews()

        runBotTurn(0)
    }

    /**
     * Plays the bot at botIdx and then calls itself with the next index from inside the delayed
     * discard callback. An index past the last bot gives the turn back to the player.
     */
    private fun runBotTurn(botIdx: Int) {
        // The token is captured before any delay, so the callbacks below can tell whether the
        // round they belong to is still running.
        val myToken = roundToken
        if (isFinishing || isDestroyed || phase != TurnPhase.BOT_TURN) return
        if (botIdx !in bots.indices) {
            beginPlayerDrawPhase()
            return
        }

        val bot = bots[botIdx]
        activeSeatIndex = botIdx + 1
        updateTableViews()

        // The decision arrives later, so every fact used in the callback, including the pile, the
        // phase and the token, is read again there rather than trusted from now.
        BotAI.decideDrawDelayed(
            hand = bot.hand,
            topDiscard = discardPile.lastOrNull(),
            maalCard = maalCard
        ) { decision ->
            if (isFinishing || isDestroyed || phase != TurnPhase.BOT_TURN || roundToken != myToken) return@decideDrawDelayed

            // 1. Draw
            var drewFromDiscard = false
            // A bot that chose the discard pile still draws from the stock when the pile is empty.
            val drawn = if (decision.source == DrawSource.DISCARD && discardPile.isNotEmpty()) {
                drewFromDiscard = true
                Deck.drawFromDiscard(discardPile)
            } else {
                // Only one recycle is tried; if no card results, the check below ends the round
                // with no winner.
                if (stockDeck.isEmpty()) Deck.reshuffleDiscardIntoStock(stockDeck, discardPile)
                Deck.drawFromStock(stockDeck)
            }

            // With no card to draw from either pile, the round is settled with no declared winner.
            if (drawn == null) {
                triggerSettlement(null)
                return@decideDrawDelayed
            }
            bot.hand.add(drawn)
            soundManager.playSwap()

            // Check maal unlock
            if (!bot.hasSeenMaal && MarriageRules.canSeeMaal(bot.hand)) {
                // The bot's maal access only changes from false to true, and the chime plays once,
                // on the draw that unlocks it.
                bot.hasSeenMaal = true
                soundManager.playBotSeqDisplay()
            }
            updateTableViews()

            // 2. Claim Show check
            if (BotAI.shouldDeclareShow(bot.hand, maalCard)) {
                // A declaring bot throws the card that MarriageRules reports as completing the
                // show, and falls back to BotAI's immediate discard choice when there is none.
                val discarded = MarriageRules.findWinningDiscard(bot.hand, maalCard)
                    ?: BotAI.decideDiscard(bot.hand, maalCard)
                bot.hand.remove(discarded)
                discardPile.add(discarded)

                // The draw and the throw are logged together as one entry, because a bot's turn
                // finishes in a single step.
                addHistory(bot.name, drewFromDiscard, drawn, discarded)
                triggerSettlement(declaredWinnerId = bot.id)
                return@decideDrawDelayed
            }

            // 3. Discard normal
            BotAI.decideDiscardDelayed(bot.hand, maalCard) { discarded ->
                if (isFinishing || isDestroyed || phase != TurnPhase.BOT_TURN || roundToken != myToken) return@decideDiscardDelayed

                // The guard above runs again because this callback is also delayed; remove drops
                // only the first card equal to the one thrown.
                bot.hand.remove(discarded)
                discardPile.add(discarded)
                soundManager.playSwap()

                addHistory(bot.name, drewFromDiscard, drawn, discarded)

                // The show is checked again after the throw, so a bot whose discard completes its
                // hand also wins.
                if (BotAI.shouldDeclareShow(bot.hand, maalCard)) {
                    triggerSettlement(declaredWinnerId = bot.id)
                } else {
                    // The next bot plays, or after the last bot the turn returns to the player's
                    // draw.
                    if (botIdx + 1 < bots.size) {
                        runBotTurn(botIdx + 1)
                    } else {
                        beginPlayerDrawPhase()
                    }
                }
            }
        }
    }

    // ── Maal Unlock Logic ───────────────────────────────────────────────────

    private fun onPeekMaalTapped() {
        // Once the maal is seen, the button only repeats the card in a toast.
        if (playerHasSeenMaal) {
            Toast.makeText(this, "Maal card: $maalCard", Toast.LENGTH_SHORT).show()
            return
        }

        soundManager.playClick()
        // The maal is free in demo mode or when the hand passes MarriageRules.canSeeMaal;
        // otherwise it costs one gem.
        val canViewMaalFree = isDemoMode || MarriageRules.canSeeMaal(playerHand)

        if (canViewMaalFree) {
            playerHasSeenMaal = true
            soundManager.playLightInDark()
            updateTableViews()
            renderHand()
            val prefix = if (isDemoMode) "Demo Mode — Maal: " else "Maal unlocked: "
            Toast.makeText(this, "$prefix$maalCard", Toast.LENGTH_SHORT).show()
        } else {
            // Pay 1 Gem
            if (prefs.gems >= 1) {
                // The gem is taken from the local balance first, so the reveal is immediate.
                // ApiClient.spendGems then reports the spend, and its callback only refreshes the
                // balance on success or shows the message, except for messages starting with
                // "Server unreachable".
                prefs.gems = (prefs.gems - 1L).coerceAtLeast(0L)
                playerHasSeenMaal = true
                soundManager.playLightInDark()
                refreshCurrencyPills()
                updateTableViews()
                renderHand()
                Toast.makeText(this, "Maal peeked (-1 💎): $maalCard", Toast.LENGTH_SHORT).show()

                ApiClient.spendGems(
                    prefs = prefs,
                    gems = 1L,
                    reason = "Peek Maal card ($modeName - $arenaName)"
                ) { ok, msg, _ ->
                    if (!isFinishing && !isDestroyed) {
                        // The callback checks that the activity is still alive before it touches
                        // views or shows a toast.
                        if (ok) refreshCurrencyPills()
                        else if (!msg.startsWith("Server unreachable")) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // With no qualifying hand and no gem, nothing changes except a toast.
                Toast.makeText(this, "Need 3 Pure Sequences or 1 Gem to view Maal", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Turns maal access on the first time the hand qualifies, and never turns it off; silent
     * controls only the sound and the toast.
     */
    private fun checkPlayerMaalUnlock(silent: Boolean) {
        if (!playerHasSeenMaal && MarriageRules.canSeeMaal(playerHand)) {
            playerHasSeenMaal = true
            if (!silent) {
                soundManager.playLightInDark()
                Toast.makeText(this, "Maal Unlocked! Maal is $maalCard", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * No phase check is made here, but updateHudCounters shows the declare button only in the
     * player's draw and discard phases when canDeclareShow holds.
     */
    private fun onDeclareShowTapped() {
        soundManager.playClick()
        // The rule check runs on the hand exactly as it is, before any card is thrown.
        if (!MarriageRules.canDeclareShow(playerHand, maalCard)) {
            Toast.makeText(this, "Form 3+ Pure Sequences & meld all cards (or 8 Dublees) to Show!", Toast.LENGTH_SHORT).show()
            return
        }

        // If the hand holds 22 cards (just after a draw), discard the winning card automatically
        if (playerHand.size == 22) {
            // A 22-card hand throws the card MarriageRules names as completing the show; if none
            // is named, the hand goes to settlement unchanged.
            val winningDrop = MarriageRules.findWinningDiscard(playerHand, maalCard)
            if (winningDrop != null) {
                playerHand.remove(winningDrop)
                discardPile.add(winningDrop)
            }
        }

        // The player's id in settlement is always the literal "player", which triggerSettlement
        // matches against.
        triggerSettlement(declaredWinnerId = "player")
    }

    // ── Settlement ───────────────────────────────────────────────────────────

    private fun triggerSettlement(declaredWinnerId: String?) {
        // Only the first call takes effect; later calls, for example from a second empty-stock
        // path, return here.
        if (phase == TurnPhase.ROUND_OVER) return
        phase = TurnPhase.ROUND_OVER
        // Any pending bot callbacks are cancelled and the token is moved on so that none can act
        // after the round ends.
        BotAI.cancelPending()
        roundToken++

        val allRoundInputs = mutableListOf<PlayerRoundInput>()

        // Process Player's Hand
        allRoundInputs.add(
            PlayerRoundInput(
                playerId = "player",
                name = prefs.playerName,
                hand = playerHand.toList(),
                hasSeenMaal = playerHasSeenMaal,
                isWinner = declaredWinnerId == "player"
            )
        )

        // Process Bots' Hands
        for (bot in bots) {
            allRoundInputs.add(
                PlayerRoundInput(
                    playerId = bot.id,
                    name = bot.name,
                    hand = bot.hand.toList(),
                    hasSeenMaal = bot.hasSeenMaal,
                    isWinner = declaredWinnerId == bot.id
                )
            )
        }

        // Check Dublee Win and Pure Sequence Tunella validations for declared winner
        val declaredWinnerRound = allRoundInputs.find { it.isWinner }
        // A win counts as a dublee show only with at least 8 dublees and fewer than 3 pure
        // sequences or tunellas; 8 dublees alongside 3 sequences score as an ordinary win. With no
        // declared winner the value is false.
        val isDubleeShow = if (declaredWinnerRound != null) {
            MarriageRules.findDublees(declaredWinnerRound.hand).size >= 8 && MarriageRules.countValidPureSequencesAndTunellas(declaredWinnerRound.hand) < 3
        } else {
            false
        }

        // Calculate custom settlements using engine
        val settlementResults = MarriageRules.calculateSettlement(
            players = allRoundInputs,
            maalCard = maalCard,
            useAlterPoints = useAlterPoints,
            coinsPerPoint = coinsPerPoint,
            modeName = modeName,
            isDubleeWin = isDubleeShow,
            hasDeclaredWinner = declaredWinnerId != null
        )

        // Apply coin outcomes & match statistics locally
        val humanRes = settlementResults.find { it.playerId == "player" }
        // MarriageRules.calculateSettlement above has already scored every hand. Only the player's
        // result is applied locally, only outside demo mode, and only once per round.
        if (humanRes != null && !isDemoMode && !roundRecorded) {
            roundRecorded = true
            // Coins never go below zero; for example, 300 coins and a delta of -500 leave 0.
            prefs.coins = (prefs.coins + humanRes.coinsDelta).coerceAtLeast(0L)
            prefs.totalGamesPlayed++

            // Mode metrics
            when (modeName) {
                "Kidnap" -> prefs.kidnapGames++
                "Murder" -> prefs.murderGames++
                "Classic" -> prefs.classicGames++
            }

            if (humanRes.isWinner) {
                prefs.totalWins++
                prefs.missionWinsCount++
                prefs.missionDeclaresCount++
                if (isDubleeShow) prefs.missionDubleesCount++

                when (modeName) {
                    "Kidnap" -> prefs.kidnapWins++
                    "Murder" -> prefs.murderWins++
                    "Classic" -> prefs.classicWins++
                }
                // The reward sound plays only for a win, after the win counters are updated.
                soundManager.playCoinsReward()
            }

            if (humanRes.coinsDelta > 0) {
                // Only positive results add to the lifetime total of coins won; losses are not
                // subtracted from it.
                prefs.totalCoinsWon += humanRes.coinsDelta
            }

            // Mission: Collect tunellas counts
            val playerTunellaCount = humanRes.breakdown.tunellaCount
            if (playerTunellaCount > 0) {
                // Adds the tunellas counted in the player's settlement breakdown, whether the
                // player won or lost.
                prefs.missionTunellasCount += playerTunellaCount
            }

            // Level up
            val xpGain = if (humanRes.isWinner) 15 else 5
            // A win earns 15 XP and any other result earns 5.
            prefs.xp += xpGain

            // The loop carries extra XP across as many levels as it covers. For example, with xp
            // 90 and xpMax 100, a win gives 105, which becomes xp 5 at the next level with xpMax
            // 120.
            while (prefs.xp >= prefs.xpMax) {
                prefs.xp -= prefs.xpMax
                prefs.level++
                prefs.xpMax += 20
                soundManager.playLevelUp()
            }

            // Server-side sync and match logging
            if (prefs.userId > 0) {
                // Built only when prefs.userId is positive. Each player's settlement result goes
                // into the summary JSON, along with the mode, the arena and the dublee flag.
                val resultsArr = JSONArray()
                for (pr in settlementResults) {
                    val resultObj = JSONObject().apply {
                        put("playerId", pr.playerId)
                        put("playerName", pr.playerName)
                        put("points", pr.totalPoints)
                        put("coinsDelta", pr.coinsDelta)
                        put("isWinner", pr.isWinner)
                        put("hasSeenMaal", pr.hasSeenMaal)
                        put("maalPoints", pr.breakdown.maalPoints)
                        put("kidnappedPoints", pr.kidnappedPoints)
                        put("modeNote", pr.modeNote)
                    }
                    resultsArr.put(resultObj)
                }
                val summaryObj = JSONObject().apply {
                    put("mode", modeName)
                    put("arena", arenaName)
                    put("isDubleeWin", isDubleeShow)
                    put("results", resultsArr)
                }

                // Reports the player's figures to the server along with the full summary; when
                // there is no maal, an empty string is sent.
                ApiClient.finishGame(
                    prefs = prefs,
                    mode = modeName,
                    arena = arenaName,
                    playersCount = playerCount,
                    maalCard = maalCard?.toString() ?: "",
                    userMaalPts = humanRes.breakdown.maalPoints,
                    totalPoints = humanRes.totalPoints,
                    coinsDelta = humanRes.coinsDelta,
                    isWinner = humanRes.isWinner,
                    isDubleeWin = isDubleeShow,
                    tunellaCount = humanRes.breakdown.tunellaCount,
                    summaryJson = summaryObj.toString()
                ) { ok, msg, _ ->
                    if (!isFinishing && !isDestroyed) {
                        // Failures show a toast, except for messages starting with "Server
                        // unreachable".
                        if (ok) refreshCurrencyPills()
                        else if (!msg.startsWith("Server unreachable")) Toast.makeText(this, "Match sync failed: $msg", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // The table is redrawn in its ROUND_OVER state before the dialog appears, so the status
        // reads "Round Over".
        soundManager.playRoundComplete()
        refreshCurrencyPills()
        updateTableViews()

        // Resolve avatar indices for results dialog
        val avatarMap = mutableMapOf<String, Int>()
        // The results dialog looks up avatars by the same ids used in settlement: "player" and
        // each bot's id.
        avatarMap["player"] = prefs.avatarIndex
        for (b in bots) avatarMap[b.id] = b.avatarIndex

        // The dialog is shown only while fragment transactions are allowed, for the same reason as
        // in startNewRound.
        if (!isFinishing && !isDestroyed && !supportFragmentManager.isStateSaved) {
            val dialog = SettlementDialog.fromEngineResults(
                engineResults = settlementResults,
                avatarByPlayerId = avatarMap,
                onNextRound = {
                    if (!isFinishing && !isDestroyed) {
                        // Outside demo mode, a positive boot must be covered by the new balance.
                        // For example, with a boot of 400 and 350 coins, the player is told and
                        // the table closes instead of dealing.
                        if (!isDemoMode && bootValue > 0) {
                            if (prefs.coins < bootValue) {
                                Toast.makeText(
                                    this,
                                    "Need ${UiUtils.formatNumber(bootValue.toLong())} coins to continue in $arenaName!",
                                    Toast.LENGTH_SHORT
                                ).show()
                                finish()
                            } else {
                                startNewRound()
                            }
                        } else {
                            startNewRound()
                        }
                    }
                },
                onLeaveTable = { if (!isFinishing && !isDestroyed) finish() }
            )
            dialog.show(supportFragmentManager, "settlement_dialog")
        }
    }

    // ── Table UI Render ──────────────────────────────────────────────────────

    private fun updateTableViews() {
        // Redraws the piles, the maal, the status and the seats from the current fields and
        // changes no game state, so it can be called after any change.
        tvStockCount.text = stockDeck.size.toString()

        // Discard Pile Top Card
        val topDiscard = discardPile.lastOrNull()
        // An empty pile shows the placeholder with a dim glow and no arrow.
        if (topDiscard == null) {
            ivDiscardTopCard.visibility = View.GONE
            ivDiscardEmpty.visibility = View.VISIBLE
            ivDiscardGlow.alpha = 0.25f
            ivDiscardArrow.visibility = View.GONE
        } else {
            ivDiscardEmpty.visibility = View.GONE
            ivDiscardTopCard.visibility = View.VISIBLE
            val discardFaceRes = UiUtils.resolveCardFaceRes(this, topDiscard)
            if (discardFaceRes != 0) ivDiscardTopCard.setImageResource(discardFaceRes)

            // The glow is at full strength, and the arrow shows, only while the player may take
            // from the pile.
            ivDiscardGlow.alpha = if (phase == TurnPhase.PLAYER_DRAW) 1.00f else 0.55f
            ivDiscardArrow.visibility = if (phase == TurnPhase.PLAYER_DRAW) View.VISIBLE else View.GONE
        }

        // Maal face showing or peek button
        if (playerHasSeenMaal && maalCard != null) {
            // The maal face shows only after the player has seen it; the peek button is then
            // dimmed but can still be tapped to repeat the card.
            maalContainer.visibility = View.VISIBLE
            val maalFaceRes = UiUtils.resolveCardFaceRes(this, maalCard!!)
            if (maalFaceRes != 0) ivMaalCardFace.setImageResource(maalFaceRes)
            btnPeekMaal.alpha = 0.45f
        } else {
            maalContainer.visibility = View.GONE
            btnPeekMaal.alpha = 1.00f
        }

        // Status Text
        val prefixDemo = if (isDemoMode) "DEMO TABLE — Free Practice · " else ""
        // The status text and the drop-zone style follow the phase, and demo mode adds its own
        // prefix or wording.
        when (phase) {
            TurnPhase.WAITING_CHANGE_CARDS -> {
                tvTurnStatus.text = if (isDemoMode) "DEMO TABLE — Free Practice" else "Change Cards?"
                dropZoneThrow.text = "Review your hand"
                ivDropZoneDashed.alpha = 0.45f
            }
            TurnPhase.PLAYER_DRAW -> {
                tvTurnStatus.text = if (isDemoMode) "DEMO TABLE — Free Practice" else "Your Turn — Draw"
                dropZoneThrow.text = "Pick a Card"
                ivDropZoneDashed.alpha = 0.90f
            }
            TurnPhase.PLAYER_DISCARD -> {
                tvTurnStatus.text = prefixDemo + "Tap a card to throw"
                dropZoneThrow.text = "Throw a card here"
                ivDropZoneDashed.alpha = 1.00f
            }
            TurnPhase.BOT_TURN -> {
                // The bot's name comes from activeSeatIndex - 1, with a generic name if that index
                // does not fit the bots list.
                val botName = bots.getOrNull(activeSeatIndex - 1)?.name ?: "Bot"
                tvTurnStatus.text = prefixDemo + "$botName's Turn"
                dropZoneThrow.text = "$botName is thinking..."
                ivDropZoneDashed.alpha = 0.40f
            }
            TurnPhase.ROUND_OVER -> {
                tvTurnStatus.text = if (isDemoMode) "DEMO TABLE — Round Over" else "Round Over"
                dropZoneThrow.text = "Round Complete"
                ivDropZoneDashed.alpha = 0.35f
            }
        }

        // Update Bot Seat indicators
        for ((idx, bot) in bots.withIndex()) {
            // Each seat shows the bot's card count and maal badge; the badge uses INVISIBLE rather
            // than GONE so the seat layout does not shift.
            val views = seatViewMap[bot.id] ?: continue
            views.tvCardsLeft.text = bot.hand.size.toString()
            views.ivSeenMaalBadge.visibility = if (bot.hasSeenMaal) View.VISIBLE else View.INVISIBLE

            // Only the bot whose turn it is gets the ring, and only during BOT_TURN.
            val isTurn = phase == TurnPhase.BOT_TURN && activeSeatIndex == idx + 1
            views.vActiveTurnRing.visibility = if (isTurn) View.VISIBLE else View.GONE
        }
    }

    /**
     * The counter shows how many pure sequences and tunellas the hand holds right now; the declare
     * button appears only in the player's phases and only while the hand can show.
     */
    private fun updateHudCounters() {
        val pureSeqTunellaCount = MarriageRules.countValidPureSequencesAndTunellas(playerHand)
        tvSeqCounter.text = "SEQ  $pureSeqTunellaCount"

        val canDeclare = (phase == TurnPhase.PLAYER_DRAW || phase == TurnPhase.PLAYER_DISCARD)
                && MarriageRules.canDeclareShow(playerHand, maalCard)
        btnDeclare.visibility = if (canDeclare) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds every card view from playerHand on each call; the click listeners capture
     * positions, so this must run after any change to the hand.
     */
    private fun renderHand() {
        llPlayerHand.removeAllViews()
        if (playerHand.isEmpty()) return

        // Calculate responsive discrete card overlaps
        val screenWidth = resources.displayMetrics.widthPixels
        // Cards keep a fixed size of 56 by 80 dp; only the margin between them changes.
        val cardWidthPx = UiUtils.dpToPx(this, 56)
        val cardHeightPx = UiUtils.dpToPx(this, 80)
        val totalCards = playerHand.size

        // The hand spans the screen width minus 16 dp, but never less than six card widths.
        val maxHandWidth = (screenWidth - UiUtils.dpToPx(this, 16)).coerceAtLeast((cardWidthPx * 6)) 
        // Spreads the cards so that the first left edge and the last right edge span the hand
        // width. For example, if dpToPx gives 168 px for the card, 1032 px for the width and the
        // hand has 22 cards, step is (1032 - 168) / 21 = 41.
        val step = if (totalCards > 1) (maxHandWidth - cardWidthPx) / (totalCards - 1) else cardWidthPx
        // The left margin is step minus the card width, kept between an overlap of 32 dp and a gap
        // of 4 dp; in the example, 41 - 168 = -127 is limited to -96 if 32 dp is 96 px.
        val marginStart = (step - cardWidthPx).coerceIn(-UiUtils.dpToPx(this, 32), UiUtils.dpToPx(this, 4))

        // Highlighting sequences algorithm mapping
        val highlightMap = mutableMapOf<Int, Int>() // index -> highlight color int
        // Tunellas are coloured first and pure sequences are then searched only among the cards
        // left over, so each card gets at most one colour; after five groups the colours repeat.
        if (highlightSequences) {
            val seqColors = intArrayOf(
                Color.parseColor("#00E5FF"), // cyan
                Color.parseColor("#2ECC71"), // green
                Color.parseColor("#FFD700"), // gold
                Color.parseColor("#FF4081"), // pink
                Color.parseColor("#BA68C8")  // purple
            )
            var groupIdx = 0
            val remainingIndices = playerHand.indices.toMutableList()

            // Extract all Tunellas
            val tunellas = MarriageRules.findTunellas(playerHand)
            // Each tunella group takes the next colour in turn.
            for (group in tunellas) {
                val color = seqColors[groupIdx % seqColors.size]
                groupIdx++
                for (card in group) {
                    // A card is matched to the first unclaimed index holding an equal card, and
                    // that index is then removed, so equal cards from different decks map to
                    // separate positions.
                    val foundIdx = remainingIndices.find { playerHand[it] == card }
                    if (foundIdx != null) {
                        highlightMap[foundIdx] = color
                        remainingIndices.remove(foundIdx)
                    }
                }
            }

            // Extract sequences from remaining cards
            val remainingCards = remainingIndices.map { playerHand[it] }
            // Searching only the leftover cards keeps a card that is already in a tunella out of
            // any sequence group.
            val sequences = MarriageRules.findPureSequences(remainingCards)
            for (group in sequences) {
                val color = seqColors[groupIdx % seqColors.size]
                groupIdx++
                for (card in group) {
                    val foundIdx = remainingIndices.find { playerHand[it] == card }
                    if (foundIdx != null) {
                        highlightMap[foundIdx] = color
                        remainingIndices.remove(foundIdx)
                    }
                }
            }
        }

        // One inflater serves the whole loop; each card view is inflated without attaching and
        // then added at the end, after its layout parameters are set.
        val inflater = LayoutInflater.from(this)
        for (i in playerHand.indices) {
            val card = playerHand[i]
            val cardView = inflater.inflate(R.layout.item_card, llPlayerHand, false) as MaterialCardView

            val params = LinearLayout.LayoutParams(cardWidthPx, cardHeightPx)
            // The first card has no margin; later cards use marginStart, which can be negative to
            // overlap the card before.
            if (i > 0) params.leftMargin = marginStart
            cardView.layoutParams = params

            val ivFace = cardView.findViewById<ImageView>(R.id.ivCardFace)
            val tvTag = cardView.findViewById<TextView>(R.id.tvSpecialTag)

            // Set card face asset
            val faceRes = UiUtils.resolveCardFaceRes(this, card)
            // resolveCardFaceRes returns 0 when no drawable is found, and the card then keeps the
            // layout's default face.
            if (faceRes != 0) ivFace.setImageResource(faceRes)

            // Indicators for Joker, Maal and Alter cards
            if (playerHasSeenMaal) {
                // Tags show only after the maal is seen. The checks run in a fixed order, so a
                // card that fits several gets the first: Joker, then T, then P, then J, then A.
                val tag = when {
                    card.isJoker -> "JKR"
                    MarriageRules.isTiplu(card, maalCard) -> "T"
                    MarriageRules.isPoplu(card, maalCard) -> "P"
                    MarriageRules.isJheplu(card, maalCard) -> "J"
                    // The A tag appears only when alter points are on for this table.
                    useAlterPoints && MarriageRules.isAlterSuitCard(card, maalCard) -> "A"
                    else -> null
                }
                if (tag != null) {
                    tvTag.text = tag
                    tvTag.visibility = View.VISIBLE
                } else {
                    tvTag.visibility = View.GONE
                }
            } else {
                tvTag.visibility = View.GONE
            }

            // Selected or Highlighted states
            val isSelected = selectedCardIndex != null && i == selectedCardIndex
            // The selected card is raised by 16 dp.
            cardView.translationY = if (isSelected) -UiUtils.dpToPx(this, 16).toFloat() else 0f

            val seqColor = highlightMap[i]
            // A selected card's gold outline takes priority over any sequence colour, and unmarked
            // cards get a thin, faint outline.
            if (isSelected) {
                cardView.strokeColor = Color.parseColor("#FFD700")
                cardView.strokeWidth = UiUtils.dpToPx(this, 3)
            } else if (seqColor != null) {
                cardView.strokeColor = seqColor
                cardView.strokeWidth = UiUtils.dpToPx(this, 3)
            } else {
                cardView.strokeColor = Color.parseColor("#33000000")
                cardView.strokeWidth = UiUtils.dpToPx(this, 1)
            }

            // The listener captures position i, which stays correct because every change to the
            // hand triggers a full renderHand.
            cardView.setOnClickListener {
                onHandCardTapped(i)
            }

            llPlayerHand.addView(cardView)
        }
    }

    /**
     * Handles taps on a card in the hand; an index outside the current hand is ignored.
     */
    private fun onHandCardTapped(index: Int) {
        if (index < 0 || index >= playerHand.size) return

        // A second tap on the selected card during PLAYER_DISCARD throws it; in any other case the
        // tap only changes the selection.
        if (phase == TurnPhase.PLAYER_DISCARD && selectedCardIndex == index) {
            // Second tap -> Throw card
            discardPlayerCard(index)
            return
        }

        soundManager.playClick()
        UiUtils.vibrateTap(this, 15)
        // Tapping the selected card again deselects it; tapping another card moves the selection,
        // in any phase.
        selectedCardIndex = if (selectedCardIndex == index) null else index
        renderHand()
    }

    // ── History Log logic ────────────────────────────────────────────────────

    private fun addHistory(actorName: String, drewFromDiscard: Boolean, drawnCard: Card?, thrownCard: Card?) {
        // Inserted at the front so the drawer lists the newest turn first.
        historyLog.add(0, HistoryEntry(actorName, drewFromDiscard, drawnCard, thrownCard))
        // Once there are more than 15 entries, the oldest one at the end is dropped.
        if (historyLog.size > 15) historyLog.removeLast()
        if (historyOpen) renderHistoryLog()
    }

    /**
     * Rebuilds every row from historyLog; it is called when the drawer opens and on each change
     * while it is open.
     */
    private fun renderHistoryLog() {
        llHistoryEntries.removeAllViews()
        val inflater = LayoutInflater.from(this)

        for (entry in historyLog) {
            val row = inflater.inflate(R.layout.item_history_log, llHistoryEntries, false)
            val tvActor = row.findViewById<TextView>(R.id.tvHistoryActor)
            val ivDrawn = row.findViewById<ImageView>(R.id.ivHistoryDrawnCard)
            val ivThrown = row.findViewById<ImageView>(R.id.ivHistoryThrownCard)
            val ivArrow = row.findViewById<View>(R.id.ivHistoryOutArrow)

            // An entry whose name equals the player's display name is marked as the player's own.
            tvActor.text = if (entry.actorName == prefs.playerName) "${entry.actorName}\n(You)" else entry.actorName

            // Draw icon
            if (entry.drewFromDiscard && entry.drawnCard != null) {
                // Only draws from the discard pile show their card face; draws from the stock, and
                // entries with no card drawn, show the closed-card image.
                val res = UiUtils.resolveCardFaceRes(this, entry.drawnCard)
                if (res != 0) ivDrawn.setImageResource(res)
                else ivDrawn.setImageResource(R.drawable.card_log_closed)
            } else {
                ivDrawn.setImageResource(R.drawable.card_log_closed)
            }

            // Thrown pile
            if (entry.thrownCard != null) {
                // A turn that is still in progress has no thrown card; its throw slot and arrow
                // are INVISIBLE, so the row keeps its width.
                val res = UiUtils.resolveCardFaceRes(this, entry.thrownCard)
                if (res != 0) ivThrown.setImageResource(res)
                ivThrown.visibility = View.VISIBLE
                ivArrow.visibility = View.VISIBLE
            } else {
                ivThrown.visibility = View.INVISIBLE // Still persisting turn
                ivArrow.visibility = View.INVISIBLE
            }

            llHistoryEntries.addView(row)
        }
    }

    /**
     * Reads the balances from prefs each time, so it shows any change made by settlement, a gem
     * spend or a server sync.
     */
    private fun refreshCurrencyPills() {
        tvGameCoins.text = UiUtils.formatNumber(prefs.coins)
        tvGameGems.text = UiUtils.formatNumber(prefs.gems)
    }

    /**
     * Immersive mode and the balances are reapplied on each resume, since either may have changed
     * while the activity was in the background.
     */
    override fun onResume() {
        super.onResume()
        UiUtils.applyImmersiveFullscreen(this)
        refreshCurrencyPills()
    }

    override fun onDestroy() {
        // Pending bot work is cancelled and the token is moved on before teardown, so no delayed
        // callback reaches the views or the sound manager after release.
        BotAI.cancelPending()
        roundToken++
        super.onDestroy()
        soundManager.release()
    }
}
