/*
 * Supplies the onboarding pager's pages by inflating one slide layout per position and filling it
 * from the matching OnboardingSlide. Each holder looks up its views once when created. bind then
 * copies the texts and images and shows the third image only when the slide has one.
 */
package io.marriage.game.ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.marriage.game.R

class OnboardingAdapter(private val slides: List<OnboardingSlide>) :
    RecyclerView.Adapter<OnboardingAdapter.SlideViewHolder>() {

    class SlideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvBadge: TextView = itemView.findViewById(R.id.tvSlideBadge)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvSlideTitle)
        private val tvDesc: TextView = itemView.findViewById(R.id.tvSlideDescription)
        private val tvTip: TextView = itemView.findViewById(R.id.tvSlideTip)
        private val ivPrimary: ImageView = itemView.findViewById(R.id.ivSlideArtPrimary)
        private val ivSecondary: ImageView = itemView.findViewById(R.id.ivSlideArtSecondary)
        private val ivTertiary: ImageView = itemView.findViewById(R.id.ivSlideArtTertiary)

        fun bind(slide: OnboardingSlide) {
            tvBadge.text = slide.stepBadge
            tvTitle.text = slide.title
            tvDesc.text = slide.description
            tvTip.text = slide.tip

            ivPrimary.setImageResource(slide.primaryArt)
            ivSecondary.setImageResource(slide.secondaryArt)

            // Zero is the default in OnboardingSlide and means no third image. Holders are
            // recycled, so visibility is set in both branches; otherwise a state left from an
            // earlier slide would carry over. GONE also frees the image's space.
            if (slide.tertiaryArt != 0) {
                ivTertiary.visibility = View.VISIBLE
                ivTertiary.setImageResource(slide.tertiaryArt)
            } else {
                ivTertiary.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_onboarding_slide, parent, false)
        return SlideViewHolder(view)
    }

    override fun onBindViewHolder(holder: SlideViewHolder, position: Int) {
        holder.bind(slides[position])
    }

    /**
     * The page count equals the list size, which is four for the activity's list.
     */
    override fun getItemCount(): Int = slides.size
}
