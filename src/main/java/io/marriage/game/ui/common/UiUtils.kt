/*
 * Gathers helpers that activities call for fullscreen mode, drawable lookup, number text, shaped
 * backgrounds and tap vibration. The only shared state is a thread-safe map from package-qualified
 * drawable names to resource ids, filled lazily by resolveDrawableId. The avatar, card-face and
 * ImageView helpers all go through it, so a name already found skips getIdentifier on later calls.
 * The background builders convert dp sizes with dpToPx, using the density of the context passed
 * in.
 */
package io.marriage.game.ui.common

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import io.marriage.game.R
import io.marriage.game.engine.Card
import io.marriage.game.engine.UserPreferences
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Cross-activity UI helpers:
 *  - Uniform immersive (fullscreen) mode with status/navigation bars hidden.
 *  - Cached drawable lookup by name with fallback.
 *  - Number formatting.
 *  - Background drawables and haptic feedback.
 */
object UiUtils {

    /**
     * Only non-zero ids are stored, so a name that is not found is looked up again on every call.
     */
    private val drawableCache = ConcurrentHashMap<String, Int>()

    /** Hide system bars; a swipe shows them transiently. */
    fun applyImmersiveFullscreen(activity: Activity) {
        val window = activity.window
        // Lets window content extend under the system bars instead of being inset by them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /** Cached drawable-id lookup by name, returning fallbackResId when the drawable is not found. */
    fun resolveDrawableId(context: Context, name: String, fallbackResId: Int = 0): Int {
        // For package p and name avatar_03 the key is "p:avatar_03".
        val key = "${context.packageName}:$name"
        val cached = drawableCache[key]
        if (cached != null && cached != 0) return cached
        // getIdentifier returns 0 when no drawable has that name; that 0 is not cached, and the
        // caller gets fallbackResId instead.
        val resolved = context.resources.getIdentifier(name, "drawable", context.packageName)
        if (resolved != 0) drawableCache[key] = resolved
        return if (resolved != 0) resolved else fallbackResId
    }

    fun resolveAvatarRes(context: Context, avatarIndex: Int): Int {
        // Indices outside 2..15 fall back to avatar_06.
        val safeIdx = if (avatarIndex in 2..15) avatarIndex else UserPreferences.DEFAULT_AVATAR_INDEX
        // Zero-pads to two digits, so 3 becomes avatar_03 and 12 becomes avatar_12.
        val name = String.format(Locale.US, "avatar_%02d", safeIdx)
        return resolveDrawableId(context, name, R.drawable.avatar_06)
    }

    fun resolveCardFaceRes(context: Context, card: Card): Int {
        // Passes 0 as the fallback, so callers receive 0 for an unknown card name and must handle
        // it themselves.
        return resolveDrawableId(context, card.cardDrawableName, 0)
    }

    fun setDrawableOrFallback(imageView: ImageView, name: String, fallbackResId: Int) {
        val resId = resolveDrawableId(imageView.context, name, fallbackResId)
        // With a fallback of 0 and no matching name, the view keeps whatever image it already
        // shows.
        if (resId != 0) imageView.setImageResource(resId)
    }

    /**
     * Formats a coin value with comma grouping.
     */
    fun formatNumber(value: Long): String =
        NumberFormat.getNumberInstance(Locale.US).format(value)

    /**
     * Compact formatting. Values >= 1,000,000 return in millions ("1.2M"),
     * exact multiples of 1,000 from 10,000 return in thousands ("25K"),
     * otherwise the full number with commas is used.
     */
    fun formatCompact(value: Long): String = when {
        // E.g. 2,340,000 gives 2.34 and prints as "2.3M".
        value >= 1_000_000L -> String.format(Locale.US, "%.1fM", value / 1_000_000.0)
        // E.g. 25,000 gives "25K", but 25,500 and 9,000 fall through and print as "25,500" and
        // "9,000".
        value >= 10_000L && (value % 1_000L == 0L) -> "${value / 1_000L}K"
        else -> formatNumber(value)
    }

    /**
     * Truncates toward zero, so at density 2.75, 1 dp gives 2 px.
     */
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    /**
     * context comes after the defaulted parameters, so a caller that passes only context must name
     * it.
     */
    fun createPurpleGoldBackground(
        topColor: Int = Color.parseColor("#541391"),
        bottomColor: Int = Color.parseColor("#270846"),
        strokeColor: Int = Color.parseColor("#D4A934"),
        cornerDp: Int = 16,
        strokeDp: Int = 2,
        context: Context
    ): GradientDrawable {
        return GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(topColor, bottomColor)
        ).apply {
            cornerRadius = dpToPx(context, cornerDp).toFloat()
            setStroke(dpToPx(context, strokeDp), strokeColor)
        }
    }

    fun createDashedDropZoneDrawable(context: Context): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.parseColor("#22000000"))
            cornerRadius = dpToPx(context, 14).toFloat()
            // Arguments are stroke width, color, dash length and gap: a 2 dp outline made of 10 dp
            // dashes with 8 dp gaps.
            setStroke(
                dpToPx(context, 2),
                Color.parseColor("#CCFFFFFF"),
                dpToPx(context, 10).toFloat(),
                dpToPx(context, 8).toFloat()
            )
        }
    }

    /**
     * Short haptic tick.
     * Respects the user's vibration preference and fails silently on devices without a vibrator.
     */
    fun vibrateTap(context: Context, durationMs: Long = 22L) {
        // Builds UserPreferences on every call and returns before any vibrator lookup when
        // vibration is off.
        if (!UserPreferences(context).vibrationEnabled) return
        try {
            // On API 31 and later the vibrator comes from VibratorManager; earlier releases use
            // the single vibrator service.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                val vm = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? android.os.VibratorManager
                // A missing manager or vibrator returns without vibrating.
                val vibrator = vm?.defaultVibrator ?: return
                vibrator.vibrate(android.os.VibrationEffect.createOneShot(durationMs, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? android.os.Vibrator ?: return
                // VibrationEffect exists from API 26; below that the deprecated millisecond
                // overload is used.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    vibrator.vibrate(android.os.VibrationEffect.createOneShot(durationMs, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(durationMs)
                }
            }
        } catch (_: Exception) {
            // Vibration failures are ignored.
        }
    }
}
