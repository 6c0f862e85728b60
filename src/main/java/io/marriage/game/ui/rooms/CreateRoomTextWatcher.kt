/*
 * Re-runs the create-room label refresh on every change to the bet field. It passes the same
 * shared Ref holders and views as the player-count listener, in the same order. The watcher never
 * reads the text itself and leaves that to refreshCreateRoomLabels, which receives etBet and
 * betPoints.
 */
package io.marriage.game.ui.rooms

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import io.marriage.game.engine.GameConfigData

import kotlin.jvm.internal.Ref

/**
 * TextWatcher to react when the bet field changes while creating a room.
 */
class CreateRoomTextWatcher(
    private val activity: RummyRoomsActivity,
    private val catIdx: Ref.IntRef,
    private val cfg: GameConfigData,
    private val etBet: EditText,
    private val betPoints: Ref.LongRef,
    private val selectedPlayers: Ref.IntRef,
    private val tvTypeInfo: TextView,
    private val isPrivate: Ref.BooleanRef,
    private val tvCategory: TextView,
    private val tvPlayers: TextView,
    private val tvReqWallet: TextView,
    private val cbBots: CheckBox
) : TextWatcher {
    /**
     * The before-change hook is a no-op; the refresh waits until the text has changed.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    /**
     * By the time onTextChanged runs, the EditText already holds the new characters, so etBet
     * shows the updated bet when the refresh reads it.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.refreshCreateRoomLabels(
            catIdx,
            cfg,
            etBet,
            betPoints,
            selectedPlayers,
            tvTypeInfo,
            isPrivate,
            tvCategory,
            tvPlayers,
            tvReqWallet,
            cbBots
        )
    }
    /**
     * Nothing is left to do after the change, because onTextChanged has already refreshed the
     * labels.
     */
    override fun afterTextChanged(s: Editable?) {}
}
