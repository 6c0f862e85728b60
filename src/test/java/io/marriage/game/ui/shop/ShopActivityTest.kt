/*
 * Exercises the shop screen end to end against a GameServer that is started before each test and
 * stopped after it, logging in either as a guest or as a phone user. Each test opens the shop
 * through openShop, which waits until the plan grid has filled. It then drives the shop by clicks
 * and reads the results from views, toasts, the clipboard, started intents and direct ApiClient
 * calls. Many steps finish asynchronously, so reads are wrapped in TestSupport.await or come after
 * TestSupport.settle. Toast checks go through tapAndAwaitToast, which clears Robolectric's toast
 * record first.
 */
package io.marriage.game.ui.shop

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import io.marriage.game.R
import io.marriage.game.TestSupport
import io.marriage.game.TestSupport.await
import io.marriage.game.TestSupport.call
import io.marriage.game.texts
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.DepositRequestItem
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.GameServer

@RunWith(RobolectricTestRunner::class)
class ShopActivityTest {

    private lateinit var server: GameServer
    /**
     * Kept so tearDown can take the activity through destroy; it stays null when a test never
     * opened the shop.
     */
    private var controller: ActivityController<ShopActivity>? = null

    @Before
    fun setUp() {
        server = TestSupport.startServer()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy() // closes the shop's event stream
        server.stop()
    }

    /**
     * plans is how many bundles the grid must show before the shop counts as loaded; the default
     * of 2 matches the coin and gem bundles every test here starts with.
     */
    private fun openShop(plans: Int = 2): ShopActivity {
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().also { controller = it }.get()
        await("plans") { shop.grid().adapter!!.itemCount == plans }
        return shop
    }

    private fun ShopActivity.grid() = findViewById<RecyclerView>(R.id.rvShopBundles)
    private fun ShopActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ShopActivity.gridLabels(): List<String> {
        TestSupport.settle()
        return (0 until grid().adapter!!.itemCount).map {
            // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so
            // the settle above has to come first, or the !! throws.
            grid().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvBundleAmount).text.toString()
        }
    }

    private fun ShopActivity.dialogView(tag: String): View {
        TestSupport.settle()
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    private fun tapAndAwaitToast(view: View): String {
        // Resetting first keeps a toast from an earlier step from satisfying the wait below.
        ShadowToast.reset()
        view.performClick()
        await("toast") { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun plansAreSplitByTab() {
        TestSupport.loginGuest()
        val shop = openShop()
        // The first tab lists both bundles, tab 1 only coins and tab 2 only gems; the combo plan
        // is shown in the mega card rather than in the grid.
        assertEquals(listOf("10000 Coins", "50 Gems"), shop.gridLabels())
        val tabs = shop.findViewById<TabLayout>(R.id.tabShopCategory)
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf("10000 Coins"), shop.gridLabels())
        tabs.getTabAt(2)!!.select()
        assertEquals(listOf("50 Gems"), shop.gridLabels())
        assertEquals("10000 Coins" to "₹100", shop.text(R.id.tvStarterAmount) to shop.text(R.id.tvStarterPrice))
        assertEquals(listOf("60K", "100", "₹500"), listOf(R.id.tvMegaCoins, R.id.tvMegaGems, R.id.tvMegaPrice).map { shop.text(it) })
    }

    @Test
    fun freeRewardIsClaimedOnceADay() {
        TestSupport.loginGuest()
        val shop = openShop()
        assertEquals("Reward claimed!", tapAndAwaitToast(shop.findViewById(R.id.cardFreeCollect)))
        assertEquals("400", shop.text(R.id.tvShopCoins))
        // The first free reward credits 400 coins; a second tap on the same day is refused and
        // leaves the saved balance at 400.
        assertEquals("Already claimed today!", tapAndAwaitToast(shop.findViewById(R.id.cardFreeCollect)))
        assertEquals(400L, TestSupport.prefs.coins)
    }

    @Test
    fun depositIsSubmittedThroughTheQrDialog() {
        val prefs = TestSupport.loginPhoneUser(server)
        val shop = openShop()
        // Position 1 is the gem bundle, whose ₹200 price fills the dialog's amount field, as
        // checked below.
        shop.grid().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cardBundleRoot).performClick()
        val dialog = shop.dialogView("RechargeQrDialog")
        fun textView(id: Int) = dialog.findViewById<TextView>(id)
        // The dialog fills in the merchant details after it opens, so the name is awaited before
        // the other fields are read.
        await("shop config") { textView(R.id.tvMerchantName).text == "Stand-in Merchant" }
        assertEquals("standin@upi", textView(R.id.tvUpiId).text.toString())
        assertTrue(dialog.findViewById<ImageView>(R.id.ivAdminQr).drawable is BitmapDrawable)
        assertEquals("Gem Pouch", textView(R.id.tvSelectedPlanTitle).text.toString())
        assertEquals("50 Gems • ₹200", textView(R.id.tvSelectedPlanSubtitle).text.toString())
        assertEquals("200", textView(R.id.etRechargeAmount).text.toString())

        dialog.findViewById<View>(R.id.btnCopyUpi).performClick()
        val clipboard = shop.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("standin@upi", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Submitting before a UTR is entered gives this toast instead of a submission.
        assertEquals("Enter the UTR / transaction reference of your payment", tapAndAwaitToast(dialog.findViewById(R.id.btnSubmitDeposit)))

        dialog.findViewById<View>(R.id.tvBtnPickScreenshot).performClick()
        // Picking a screenshot starts a GET_CONTENT request; no picker runs here, so the result is
        // handed back by hand with a file URI.
        val pick = shadowOf(shop).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val png = File.createTempFile("paid", ".png").apply {
            writeBytes(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT))
        }
        shadowOf(shop).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        assertEquals("Screenshot attached", textView(R.id.tvScreenshotStatus).text.toString())

        dialog.findViewById<EditText>(R.id.etRechargeUtr).setText("412345678901")
        assertEquals("Deposit proof submitted for admin approval!", tapAndAwaitToast(dialog.findViewById(R.id.btnSubmitDeposit)))
        val rows = dialog.findViewById<LinearLayout>(R.id.llDepositRequests)
        await("deposit row") { (rows.getChildAt(0) as? LinearLayout)?.getChildAt(1) is TextView }
        assertEquals(listOf("₹200 (50 Gems)", "UTR: 412345678901 • Gem Pouch", "PENDING"), rows.getChildAt(0).texts())
        assertEquals("Submit Deposit", textView(R.id.btnSubmitDeposit).text.toString())
        // Reads the deposit back through ApiClient to check that the stored record has the plan
        // name, amount, UTR and screenshot flag.
        val mine = call<List<DepositRequestItem>> { done -> ApiClient.fetchMyRecharges(prefs.userId) { _, _, items -> done(items) } }
        assertEquals(listOf("Gem Pouch|200|412345678901|true"), mine.map { "${it.planName}|${it.amountInr}|${it.utrReference}|${it.hasScreenshot}" })
    }

    @Test
    fun withdrawalIsSubmittedThroughTheWithdrawDialog() {
        val prefs = TestSupport.loginPhoneUser(server)
        // Funds the account outside the UI with a ₹100 deposit that the server then approves; the
        // shop later shows this as 10,000 coins.
        val deposit = call<DepositRequestItem?> { done -> ApiClient.submitRechargeRequest(prefs.userId, 100L, "412345678901") { _, _, d -> done(d) } }
        server.approveDeposit(deposit!!.id)
        openShop().findViewById<View>(R.id.btnWithdraw).performClick()
        // After a rotation the re-created dialog still tells the shop to sync its wallet.
        controller!!.recreate()
        val shop = controller!!.get()
        await("wallet") { shop.text(R.id.tvShopCoins) == "10,000" }
        val dialog = shop.dialogView("WithdrawDialog")
        // The withdrawal minimum (₹50) is the shop's own, not the deposit minimum (₹100).
        await("rates") { "Min ₹50" in dialog.findViewById<TextView>(R.id.tvWithdrawRate).text }
        // ₹40 is below the ₹50 minimum and is refused; the ₹50 entered next is accepted.
        dialog.findViewById<EditText>(R.id.etWithdrawAmount).setText("40")
        dialog.findViewById<EditText>(R.id.etWithdrawDetails).setText("asha@okicici")
        assertEquals("Minimum withdrawal is ₹50", tapAndAwaitToast(dialog.findViewById(R.id.btnSubmitWithdraw)))
        dialog.findViewById<EditText>(R.id.etWithdrawAmount).setText("50")
        assertEquals("Withdrawal submitted (PENDING approval).", tapAndAwaitToast(dialog.findViewById(R.id.btnSubmitWithdraw)))
        val rows = dialog.findViewById<LinearLayout>(R.id.llWithdrawRequests)
        await("withdraw row") { (rows.getChildAt(0) as? LinearLayout)?.getChildAt(1) is TextView }
        assertEquals("PENDING", ((rows.getChildAt(0) as LinearLayout).getChildAt(1) as TextView).text.toString())
        // The ₹50 withdrawal takes the wallet from 10,000 to 5,000 coins, both in the shop view
        // and in the saved prefs.
        await("wallet sync") { shop.text(R.id.tvShopCoins) == "5,000" }
        assertEquals(5000L, prefs.coins)
    }

    @Test
    fun livePlanChangeReachesTheOpenShop() {
        TestSupport.loginGuest()
        val shop = openShop()
        // A plan added before the shop has subscribed would leave no event to deliver, so the test
        // waits for a subscriber first.
        await("the shop's event stream") { server.shopSubscribers > 0 }
        // Reset so that the toast asserted at the end comes from the live update.
        ShadowToast.reset()
        // A gems plan with 500 gems at ₹1000 should appear as a third bundle labelled "500 Gems".
        server.addShopPlan("Gem Chest", "GEMS", 0, 500, 1000)
        await("live plans") { shop.grid().adapter!!.itemCount == 3 }
        assertEquals(listOf("10000 Coins", "50 Gems", "500 Gems"), shop.gridLabels())
        assertEquals("Shop plans & QR updated live!", ShadowToast.getTextOfLatestToast())
    }
}
