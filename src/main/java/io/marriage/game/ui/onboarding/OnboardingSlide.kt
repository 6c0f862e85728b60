/*
 * Holds one onboarding page's texts and drawable ids. A tertiaryArt of zero means no third image.
 */
package io.marriage.game.ui.onboarding

data class OnboardingSlide(
    val stepBadge: String,
    val title: String,
    val description: String,
    val tip: String,
    val primaryArt: Int,
    val secondaryArt: Int,
    val tertiaryArt: Int = 0
)
