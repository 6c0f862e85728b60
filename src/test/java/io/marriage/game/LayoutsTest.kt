package io.marriage.game

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import androidx.viewbinding.ViewBinding
import io.marriage.game.databinding.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MarriageCardGame)
        val inflater = LayoutInflater.from(context)
        // A missing id throws NullPointerException and a view of the wrong class ClassCastException.
        val inflates: List<(LayoutInflater) -> ViewBinding> = listOf(
            ActivityGameBinding::inflate, ActivityLobbyBinding::inflate, ActivityLoginBinding::inflate,
            ActivityMissionsBinding::inflate, ActivityOnboardingBinding::inflate, ActivityProfileBinding::inflate,
            ActivityShopBinding::inflate, ActivitySplashBinding::inflate, DialogAvatarSelectorBinding::inflate,
            DialogChangeCardsBinding::inflate, DialogDailyBonusBinding::inflate, DialogMatchHistoryBinding::inflate,
            DialogPrivacyPolicyBinding::inflate, DialogRechargeQrBinding::inflate, DialogRulesBinding::inflate,
            DialogSettingsBinding::inflate, DialogSettlementBinding::inflate, DialogSpinWheelBinding::inflate,
            DialogTableSetupBinding::inflate, DialogWithdrawBinding::inflate, ItemArenaCardBinding::inflate,
            ItemAvatarBinding::inflate, ItemCardBinding::inflate, ItemHistoryLogBinding::inflate,
            ItemMissionBinding::inflate, ItemOnboardingSlideBinding::inflate, ItemSettlementRowBinding::inflate,
            ItemShopBundleBinding::inflate, ViewOpponentSeatBinding::inflate
        )
        assertEquals(R.layout::class.java.declaredFields.count { it.type == Int::class.javaPrimitiveType }, inflates.size)
        for (inflate in inflates) inflate(inflater)
    }
}
