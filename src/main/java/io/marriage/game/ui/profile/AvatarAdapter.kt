/*
 * Shows avatar numbers 2 through 15 as fourteen grid items and highlights one as selected. The
 * adapter stores the chosen avatar number, not its list position, in selectedAvatarIndex.
 * onBindViewHolder compares each item's number against that value. A tap in the view holder first
 * updates the selection through setSelectedIndex, which redraws only the old and new items, and
 * then passes the number to onSelect.
 */
package io.marriage.game.ui.profile

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import io.marriage.game.R
import io.marriage.game.engine.UserPreferences
import io.marriage.game.ui.common.UiUtils

class AvatarAdapter(
    selectedIndex: Int,
    private val onSelect: (Int) -> Unit
) : RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder>() {

    /**
     * Positions 0..13 map to avatar numbers 2..15, so position p shows avatar p + 2.
     */
    private val avatarIndices = (2..15).toList()
    /**
     * Any number outside 2..15, such as 0 or 16, is replaced by the default constant.
     */
    private var selectedAvatarIndex = if (selectedIndex in 2..15) selectedIndex else UserPreferences.DEFAULT_AVATAR_INDEX

    fun setSelectedIndex(avatarIndex: Int) {
        // The old position is looked up before the value is overwritten, so the previously
        // highlighted item can be redrawn. indexOf gives -1 for a number that is not in the list,
        // which the >= 0 checks skip. For example, moving from 5 to 9 refreshes positions 3 and 7.
        val old = avatarIndices.indexOf(selectedAvatarIndex)
        selectedAvatarIndex = if (avatarIndex in 2..15) avatarIndex else UserPreferences.DEFAULT_AVATAR_INDEX
        val new = avatarIndices.indexOf(selectedAvatarIndex)
        if (old >= 0) notifyItemChanged(old)
        if (new >= 0) notifyItemChanged(new)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_avatar, parent, false)
        return AvatarViewHolder(v)
    }

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        val idx = avatarIndices[position]
        holder.bind(idx, idx == selectedAvatarIndex)
    }

    override fun getItemCount(): Int = avatarIndices.size

    /**
     * Declared inner so that bind can call the adapter's setSelectedIndex and onSelect.
     */
    inner class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val card: MaterialCardView = itemView.findViewById(R.id.cardAvatarItem)
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val ivTick: ImageView = itemView.findViewById(R.id.ivGreenTick)
        private val vDim: View = itemView.findViewById(R.id.vSelectedDim)

        fun bind(avatarIndex: Int, isSelected: Boolean) {
            val ctx = itemView.context
            ivAvatar.setImageResource(UiUtils.resolveAvatarRes(ctx, avatarIndex))

            // Both views are set on every bind because a recycled holder keeps the visibility left
            // by the item it showed before.
            ivTick.visibility = if (isSelected) View.VISIBLE else View.GONE
            vDim.visibility = if (isSelected) View.VISIBLE else View.GONE

            // card border green when selected, gold otherwise
            val borderColor = if (isSelected) "#2ECC71" else "#D4A934"
            card.strokeColor = Color.parseColor(borderColor)

            // The listener is replaced on each bind, so it captures this item's avatar number. The
            // adapter's selection changes before the caller is told.
            card.setOnClickListener {
                setSelectedIndex(avatarIndex)
                onSelect(avatarIndex)
            }
        }
    }
}
