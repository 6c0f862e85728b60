/*
 * Turns player-count SeekBar movements into a count held in a shared Ref.IntRef, then asks the
 * rooms activity to refresh the create-room labels. The Ref holders are mutable boxes shared with
 * the activity and the bet watcher, so each writer and reader sees the same values.
 * selectedPlayers is written before the refresh call, so the refresh sees the new count.
 */
package io.marriage.game.ui.rooms

import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView

import io.marriage.game.engine.GameConfigData

import kotlin.jvm.internal.Ref

/**
 * SeekBar listener for selecting the number of players.
 */
class CreateRoomSeekBarListener(
    private val selectedPlayers: Ref.IntRef,
    private val activity: RummyRoomsActivity,
    private val catIdx: Ref.IntRef,
    private val cfg: GameConfigData,
    private val etBet: EditText,
    private val betPoints: Ref.LongRef,
    private val tvTypeInfo: TextView,
    private val isPrivate: Ref.BooleanRef,
    private val tvCategory: TextView,
    private val tvPlayers: TextView,
    private val tvReqWallet: TextView,
    private val cbBots: CheckBox
) : SeekBar.OnSeekBarChangeListener {
    /**
     * Runs for both user and programmatic changes, because fromUser is ignored. For example,
     * progress 3 stores 5 players.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // SeekBar progress 0 means 2 players
        selectedPlayers.element = progress + 2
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
     * Starting and stopping a drag need no handling; only progress changes update the count.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
