/*
 * Feeds a list of arenas into RecyclerView cards, drawing each one as locked or unlocked by
 * comparing the adapter's current level with the arena's unlock level. The inner holder reads that
 * level directly, so updateLevel changes it and rebinds every card. Taps on a card go to
 * onArenaClicked whether or not the arena is locked.
 */
package io.marriage.game.ui.lobby

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.marriage.game.R
import io.marriage.game.ui.common.UiUtils

class ArenaAdapter(
    private val arenas: List<Arena>,
    private var currentLevel: Int,
    private val onArenaClicked: (Arena) -> Unit
) : RecyclerView.Adapter<ArenaAdapter.ArenaViewHolder>() {

    /**
     * Inner so that bind can read the adapter's currentLevel, which updateLevel may change after
     * the holder exists.
     */
    inner class ArenaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val root = itemView.findViewById<View>(R.id.arenaCardRoot)
        private val ivCityBg = itemView.findViewById<ImageView>(R.id.ivCityBg)

        private val llEntryInfo = itemView.findViewById<View>(R.id.llEntryInfo)
        private val tvArenaName = itemView.findViewById<TextView>(R.id.tvArenaName)
        private val ivEntryCoin = itemView.findViewById<ImageView>(R.id.ivEntryCoin)
        private val tvEntryFee = itemView.findViewById<TextView>(R.id.tvEntryFee)

        private val llPerPoint = itemView.findViewById<View>(R.id.llPerPoint)
        private val tvPerPointValue = itemView.findViewById<TextView>(R.id.tvPerPointValue)

        private val lockRibbonContainer = itemView.findViewById<View>(R.id.lockRibbonContainer)
        private val tvUnlockLevel = itemView.findViewById<TextView>(R.id.tvUnlockLevel)
        private val ivLockIcon = itemView.findViewById<View>(R.id.ivLockIcon)

        @SuppressLint("SetTextI18n")
        fun bind(arena: Arena) {
            ivCityBg.setImageResource(arena.cityDrawable)

            // Equal levels unlock: with unlockLevel 5, level 4 is locked and level 5 is not.
            val isLocked = currentLevel < arena.unlockLevel

            // Entry row dynamic layout representation
            if (arena.entryFee <= 0) {
                // Free arena: hide entry and per-point info
                llEntryInfo.visibility = View.GONE
                llPerPoint.visibility = View.GONE
            } else {
                // Every branch sets each row's visibility because recycled holders keep whatever
                // the last arena left.
                if (isLocked) {
                    // Locked: only show coins per point
                    llEntryInfo.visibility = View.GONE
                    llPerPoint.visibility = View.VISIBLE
                    tvPerPointValue.text = arena.coinsPerPoint.toString()
                } else {
                    // Unlocked: Minimum entry fee and coins per point
                    llEntryInfo.visibility = View.VISIBLE
                    llPerPoint.visibility = View.VISIBLE

                    // This label shows fixed text, not arena.name.
                    tvArenaName.text = "Minimum Entry"
                    ivEntryCoin.visibility = View.VISIBLE
                    tvEntryFee.text = UiUtils.formatNumber(arena.entryFee.toLong())
                    tvPerPointValue.text = arena.coinsPerPoint.toString()
                }
            }

            // Locking indicators
            if (isLocked) {
                lockRibbonContainer.visibility = View.VISIBLE
                ivLockIcon.visibility = View.VISIBLE
                // Splits onto two lines, for example "Unlock level" over "7".
                tvUnlockLevel.text = "Unlock level\n${arena.unlockLevel}"
            } else {
                lockRibbonContainer.visibility = View.GONE
                ivLockIcon.visibility = View.GONE
            }

            // Set on every bind so the listener captures the arena now shown, not one from an
            // earlier recycle.
            root.setOnClickListener {
                onArenaClicked(arena)
            }
        }
    }

    fun updateLevel(level: Int) {
        currentLevel = level
        // Any card's lock state can flip with the level, so the whole list is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArenaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_arena_card, parent, false)
        return ArenaViewHolder(view)
    }

    override fun onBindViewHolder(holder: ArenaViewHolder, position: Int) {
        holder.bind(arenas[position])
    }

    override fun getItemCount(): Int = arenas.size
}
