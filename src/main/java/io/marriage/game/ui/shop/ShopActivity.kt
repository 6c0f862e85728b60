/*
 * Runs the shop screen. It fetches the shop config through ApiClient and splits its plans three
 * ways: a starter card, a combo card, and a grid that the Coins/Gems/All tabs filter. Tapping any
 * plan opens a RechargeQrDialog for that plan. Balances always come from the cached
 * UserPreferences and are re-read after each server profile fetch. A realtime subscription is
 * opened in onStart and closed in onStop and onDestroy; each event reloads plans, syncs the wallet
 * and refreshes any open QR dialog.
 */
package io.marriage.game.ui.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import io.marriage.game.R
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.ShopConfigData
import io.marriage.game.engine.ShopPlanItem
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences
import io.marriage.game.ui.common.UiUtils
import java.io.Closeable

/**
 * Shop hub — default tab "All" (4 columns).
 */
class ShopActivity : AppCompatActivity() {

    /**
     * Supplies the userId that gates the free claim and wallet sync, and the coins and gems shown
     * in the header.
     */
    private lateinit var prefs: UserPreferences
    private lateinit var soundManager: SoundManager

    private lateinit var tvCoins: TextView
    private lateinit var tvGems: TextView
    private lateinit var rvBundles: RecyclerView
    private lateinit var tabLayout: TabLayout

    private lateinit var cardStarterPack: View
    private lateinit var tvStarterAmount: TextView
    private lateinit var ivStarterCurrency: ImageView
    private lateinit var ivStarterArt: ImageView
    private lateinit var tvStarterPrice: TextView

    private lateinit var cardMegaCombo: View
    private lateinit var tvMegaCoins: TextView
    private lateinit var tvMegaGems: TextView
    private lateinit var ivMegaArt: ImageView
    private lateinit var tvMegaPrice: TextView

    private lateinit var adapter: ShopBundleAdapter

    /**
     * Blocks a second free-reward request while one is in flight. The claim callback clears it
     * before the lifecycle check, so the flag resets even when the screen is closing.
     */
    private var isClaimingFree = false
    /**
     * Holds the plan list from the last successful config load. The lists stay empty, and the card
     * plans stay null, until a load succeeds or when no plan matches.
     */
    private var allPlans: List<ShopPlanItem> = emptyList()
    /**
     * allPlans minus the combo card's plan, so that plan is not shown twice. applyTabFilter reads
     * only this list.
     */
    private var gridPlans: List<ShopPlanItem> = emptyList()
    private var starterPlan: ShopPlanItem? = null
    private var megaComboPlan: ShopPlanItem? = null
    /**
     * Handle to the realtime shop subscription, held only between onStart and onStop.
     */
    private var shopStream: Closeable? = null
    /**
     * 0 = All, 1 = Coins, 2 = Gems. It is stored so that a config reload reapplies the tab the
     * user picked.
     */
    private var selectedTabPos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)
        UiUtils.applyImmersiveFullscreen(this)

        prefs = UserPreferences(this)
        soundManager = SoundManager(this)
        // Dialogs the framework re-created (rotation, process restore) get their callback back.
        (supportFragmentManager.findFragmentByTag(WithdrawDialog.TAG) as? WithdrawDialog)
            ?.onWalletSyncRequested = { syncWalletFromServer(false) }
        (supportFragmentManager.findFragmentByTag("RechargeQrDialog") as? RechargeQrDialog)
            ?.setOnWalletSyncRequested { syncWalletFromServer(false) }

        tvCoins = findViewById(R.id.tvShopCoins)
        tvGems = findViewById(R.id.tvShopGems)
        rvBundles = findViewById(R.id.rvShopBundles)
        tabLayout = findViewById(R.id.tabShopCategory)

        cardStarterPack = findViewById(R.id.cardStarterPack)
        tvStarterAmount = findViewById(R.id.tvStarterAmount)
        ivStarterCurrency = findViewById(R.id.ivStarterCurrency)
        ivStarterArt = findViewById(R.id.ivStarterArt)
        tvStarterPrice = findViewById(R.id.tvStarterPrice)

        cardMegaCombo = findViewById(R.id.cardMegaCombo)
        tvMegaCoins = findViewById(R.id.tvMegaCoins)
        tvMegaGems = findViewById(R.id.tvMegaGems)
        ivMegaArt = findViewById(R.id.ivMegaArt)
        tvMegaPrice = findViewById(R.id.tvMegaPrice)

        findViewById<View>(R.id.btnBackShop).setOnClickListener {
            soundManager.playClick()
            finish()
        }

        findViewById<View>(R.id.btnQrRecharge).setOnClickListener {
            soundManager.playClick()
            openDepositDialog(null)
        }

        findViewById<View>(R.id.btnWithdraw).setOnClickListener {
            soundManager.playClick()
            WithdrawDialog.newInstance().apply {
                onWalletSyncRequested = { syncWalletFromServer(false) }
            }.show(supportFragmentManager, WithdrawDialog.TAG)
        }

        findViewById<View>(R.id.btnRefreshWallet).setOnClickListener {
            soundManager.playClick()
            syncWalletFromServer(true)
            loadShopConfigAndPlans()
        }

        // setupGrid must run before loadShopConfigAndPlans, because applyShopConfig calls
        // applyTabFilter, which uses the lateinit adapter.
        setupGrid()
        setupTabs()
        setupSideCards()
        refreshBalances()
        loadShopConfigAndPlans()
    }

    override fun onStart() {
        super.onStart()
        // Closes any earlier subscription before replacing it, so only one stream stays open.
        shopStream?.close()
        shopStream = ApiClient.subscribeShopEvents { evtType ->
            if (isFinishing || isDestroyed) return@subscribeShopEvents
            loadShopConfigAndPlans()
            syncWalletFromServer(false)
            val openDlg = supportFragmentManager.findFragmentByTag("RechargeQrDialog") as? RechargeQrDialog
            openDlg?.refreshFromRealtime()
            // Every event triggers the reload and sync above; the toast appears only for the
            // "plans" and "settings" event types.
            if (evtType == "plans" || evtType == "settings") {
                Toast.makeText(this, "Shop plans & QR updated live!", Toast.LENGTH_SHORT).show()
            }
        }
    }
    override fun onResume() {
        super.onResume()
        UiUtils.applyImmersiveFullscreen(this)
        // Shows the cached balances at once, before the server callback updates them. On first
        // launch this runs after onCreate, so the config is requested twice.
        refreshBalances()
        syncWalletFromServer(false)
        loadShopConfigAndPlans()
    }

    override fun onStop() {
        super.onStop()
        shopStream?.close()
        shopStream = null
    }

    /**
     * A null plan opens the dialog with no plan chosen. The "RechargeQrDialog" tag must match the
     * lookups in onCreate and in the realtime handler.
     */
    private fun openDepositDialog(plan: ShopPlanItem?) {
        RechargeQrDialog.newInstance(plan).apply {
            setOnWalletSyncRequested { syncWalletFromServer(false) }
        }.show(supportFragmentManager, "RechargeQrDialog")
    }

    private fun setupGrid() {
        adapter = ShopBundleAdapter(emptyList()) { plan ->
            soundManager.playClick()
            openDepositDialog(plan)
        }
        // Four columns match the default All tab. applyTabFilter replaces this layout manager
        // whenever the tab changes.
        rvBundles.layoutManager = GridLayoutManager(this, 4)
        rvBundles.adapter = adapter
    }

    private fun setupTabs() {
        // These positions are the values that applyTabFilter switches on.
        tabLayout.addTab(tabLayout.newTab().setText("All"))     // index 0 default
        tabLayout.addTab(tabLayout.newTab().setText("Coins"))   // 1
        tabLayout.addTab(tabLayout.newTab().setText("Gems"))    // 2

        // Only a new selection refilters; reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                soundManager.playClick()
                selectedTabPos = tab.position
                applyTabFilter()
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * COMBO plans appear under both Coins and Gems. For example, a grid of [COINS a, GEMS b, COMBO
     * c] gives [a, c] on tab 1, [b, c] on tab 2 and all three on tab 0. The All tab uses 4 columns
     * and the others use 2.
     */
    private fun applyTabFilter() {
        val filtered = when (selectedTabPos) {
            1 -> gridPlans.filter { it.itemType == "COINS" || it.itemType == "COMBO" }
            2 -> gridPlans.filter { it.itemType == "GEMS" || it.itemType == "COMBO" }
            else -> gridPlans
        }
        val spanCount = if (selectedTabPos == 0) 4 else 2
        rvBundles.layoutManager = GridLayoutManager(this, spanCount)
        adapter.submitList(filtered)
    }

    private fun setupSideCards() {
        findViewById<View>(R.id.cardFreeCollect).setOnClickListener {
            soundManager.playClick()
            if (isClaimingFree) return@setOnClickListener
            // A userId of 0 or below counts as signed out, so no request is sent.
            if (prefs.userId <= 0) {
                Toast.makeText(this, "Sign in to claim your daily Free Reward.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            isClaimingFree = true
            // Balances are refreshed whatever the result; the coin sound plays only when ok is
            // true.
            ApiClient.claimReward(prefs, "FREE_REWARD") { ok, msg, _ ->
                isClaimingFree = false
                if (isFinishing || isDestroyed) return@claimReward
                refreshBalances()
                if (ok) soundManager.playCoinsReward()
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<View>(R.id.cardAdCollect).setOnClickListener {
            soundManager.playClick()
            Toast.makeText(this, "Video Ads are unavailable right now — select any Coins/Gems plan to deposit via QR.", Toast.LENGTH_SHORT).show()
        }

        cardStarterPack.setOnClickListener {
            soundManager.playClick()
            // If no starter plan has loaded yet, this tap only starts a reload, so the user has to
            // tap again afterwards.
            val plan = starterPlan
            if (plan != null) {
                openDepositDialog(plan)
            } else {
                Toast.makeText(this, "Loading starter plan...", Toast.LENGTH_SHORT).show()
                loadShopConfigAndPlans()
            }
        }

        cardMegaCombo.setOnClickListener {
            soundManager.playClick()
            val plan = megaComboPlan
            if (plan != null) {
                openDepositDialog(plan)
            } else {
                // With no combo plan loaded, the dialog still opens, just without a plan.
                openDepositDialog(null)
            }
        }
    }

    private fun loadShopConfigAndPlans() {
        ApiClient.fetchShopConfig { ok, _, cfg ->
            if (isFinishing || isDestroyed) return@fetchShopConfig
            // On failure or a null config, the current plans and cards stay as they are.
            if (ok && cfg != null) applyShopConfig(cfg)
        }
    }

    private fun applyShopConfig(cfg: ShopConfigData) {
        allPlans = cfg.plans

        // Prefers the first COINS plan, otherwise the first plan of any type. If that first plan
        // is a COMBO, the same plan also backs the combo card. An empty list gives null and hides
        // the card.
        starterPlan = allPlans.firstOrNull { it.itemType == "COINS" } ?: allPlans.firstOrNull()
        starterPlan?.let {
            cardStarterPack.visibility = View.VISIBLE
            // A blank label falls back to coinsAdded, even for a GEMS plan.
            tvStarterAmount.text = it.label.ifBlank { UiUtils.formatNumber(it.coinsAdded) }
            ivStarterCurrency.setImageResource(if (it.itemType == "GEMS") R.drawable.ic_gem else R.drawable.ic_coin)
            ivStarterArt.setImageResource(resolvePlanArt(it))
            tvStarterPrice.text = it.priceText
        } ?: run { cardStarterPack.visibility = View.GONE }

        megaComboPlan = allPlans.firstOrNull { it.itemType == "COMBO" }
        megaComboPlan?.let {
            cardMegaCombo.visibility = View.VISIBLE
            // Exact thousands are shortened: 50000 shows "50K", while 2500 and 0 go through
            // formatNumber.
            tvMegaCoins.text = if (it.coinsAdded >= 1000 && it.coinsAdded % 1000 == 0L) "${it.coinsAdded / 1000}K" else UiUtils.formatNumber(it.coinsAdded)
            tvMegaGems.text = UiUtils.formatNumber(it.gemsAdded)
            ivMegaArt.setImageResource(resolvePlanArt(it))
            tvMegaPrice.text = it.priceText
        } ?: run { cardMegaCombo.visibility = View.GONE }

        // Compares ids. When there is no combo plan, each id is compared against null.
        gridPlans = allPlans.filter { it.id != megaComboPlan?.id }
        // Rebuilds the grid under the tab already selected.
        applyTabFilter()
    }

    private fun syncWalletFromServer(showToast: Boolean) {
        // Skipped entirely when signed out. The callback re-reads balances from prefs whether ok
        // is true or false; a toast appears only for the manual refresh.
        if (prefs.userId <= 0) return
        ApiClient.fetchUserProfile(prefs) { ok, msg, _ ->
            if (isFinishing || isDestroyed) return@fetchUserProfile
            refreshBalances()
            if (showToast) Toast.makeText(this, if (ok) "Wallet synced!" else msg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun refreshBalances() {
        // Reads only the cached values and makes no network call.
        tvCoins.text = UiUtils.formatNumber(prefs.coins)
        tvGems.text = UiUtils.formatNumber(prefs.gems)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the stream again in case onStop did not, then releases the sound resources.
        shopStream?.close()
        shopStream = null
        soundManager.release()
    }

    private fun resolvePlanArt(plan: ShopPlanItem): Int {
        // Matches the icon key first, ignoring case; GEMS_1 and GEMS_2 share one image.
        return when (plan.icon.uppercase()) {
            "COINS_1" -> R.drawable.coin_small_multiple
            "COINS_2" -> R.drawable.coin_multiple
            "COINS_3" -> R.drawable.coin_sack
            "COINS_4" -> R.drawable.coin_chest
            "GEMS_1" -> R.drawable.gem_multiple
            "GEMS_2" -> R.drawable.gem_multiple
            "GEMS_3" -> R.drawable.gem_sack
            "GEMS_4" -> R.drawable.gem_chest
            "COMBO_1" -> R.drawable.gemcoin_heap
            else -> when {
                // Unknown keys fall back to type and amount. For example, a GEMS plan with 1200
                // gems gets gem_sack, and one with 5000 gets gem_chest.
                plan.itemType == "GEMS" -> when {
                    plan.gemsAdded >= 5000L -> R.drawable.gem_chest
                    plan.gemsAdded >= 1000L -> R.drawable.gem_sack
                    else -> R.drawable.gem_multiple
                }
                plan.itemType == "COMBO" -> R.drawable.gemcoin_heap
                else -> when {
                    plan.coinsAdded >= 200000L -> R.drawable.coin_chest
                    plan.coinsAdded >= 80000L -> R.drawable.coin_sack
                    else -> R.drawable.coin_multiple
                }
            }
        }
    }

    /**
     * Grid adapter whose whole item list is replaced on each submitList; it calls the activity's
     * resolvePlanArt.
     */
    private inner class ShopBundleAdapter(
        private var items: List<ShopPlanItem>,
        private val onSelect: (ShopPlanItem) -> Unit
    ) : RecyclerView.Adapter<ShopBundleAdapter.BundleHolder>() {

        fun submitList(newItems: List<ShopPlanItem>) {
            items = newItems
            // Rebinds every row, because the list is swapped without computing a diff.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BundleHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_shop_bundle, parent, false)
            return BundleHolder(view)
        }

        override fun onBindViewHolder(holder: BundleHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        inner class BundleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val root: View = itemView.findViewById(R.id.cardBundleRoot)
            private val tvAmount: TextView = itemView.findViewById(R.id.tvBundleAmount)
            private val ivIcon: ImageView = itemView.findViewById(R.id.ivBundleCurrencyIcon)
            private val ivArt: ImageView = itemView.findViewById(R.id.ivBundleArt)
            private val tvPrice: TextView = itemView.findViewById(R.id.tvBundlePrice)

            fun bind(item: ShopPlanItem) {
                // Combos with both amounts above zero show coins in whole thousands by integer
                // division: 25000 coins and 40 gems give "25K + 40G", and 1500 coins show as "1K".
                tvAmount.text = if (item.itemType == "COMBO" && item.coinsAdded > 0 && item.gemsAdded > 0) {
                    "${item.coinsAdded / 1000}K + ${item.gemsAdded}G"
                } else {
                    // Otherwise a blank label falls back to gemsAdded for GEMS plans and to
                    // coinsAdded for every other type.
                    item.label.ifBlank { if (item.itemType == "GEMS") UiUtils.formatNumber(item.gemsAdded) else UiUtils.formatNumber(item.coinsAdded) }
                }
                // Only GEMS plans get the gem icon; COMBO plans show the coin icon.
                ivIcon.setImageResource(if (item.itemType == "GEMS") R.drawable.ic_gem else R.drawable.ic_coin)
                ivArt.setImageResource(resolvePlanArt(item))
                tvPrice.text = item.priceText
                // Set on every bind so that a recycled row always selects the item it currently
                // shows.
                root.setOnClickListener { onSelect(item) }
            }
        }
    }
}
