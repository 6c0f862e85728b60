package io.marriage.game

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import io.marriage.game.ui.splash.SplashActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start, for a person to look at (README: `mvn -q test -Dtest=AppStart`): the stand-in server,
 * SplashActivity, the screen it routes to and on as a person would, then MainActivity from its launcher entry,
 * each screen written to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
class AppStart {
    private val dir = File("target/screens").apply { mkdirs() }
    private var shot = 0

    @Test
    fun start() {
        val server = TestSupport.startServer()
        try {
            var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            snap(screen)
            screen = follow(screen)
            snap(screen)
            screen.findViewById<View>(R.id.btnSkipOnboarding).performClick()
            screen = follow(screen)
            snap(screen)
            screen.findViewById<CompoundButton>(R.id.cbAcceptPrivacy).isChecked = true
            // A registration waits for the admin: the pending-approval dialog. Then on as a guest.
            screen.findViewById<View>(R.id.tabRegister).performClick()
            screen.findViewById<EditText>(R.id.etRegName).setText("Ravi Kumar")
            screen.findViewById<EditText>(R.id.etRegPhone).setText("9123456780")
            screen.findViewById<View>(R.id.chipGenderMale).performClick()
            screen.findViewById<EditText>(R.id.etRegPassword).setText("secret1")
            screen.findViewById<View>(R.id.btnPhoneRegister).performClick()
            TestSupport.await("the pending-approval dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
            snap(ShadowDialog.getLatestDialog(), "PendingApproval")
            ShadowDialog.getLatestDialog().window!!.decorView.click("Close")
            screen.findViewById<View>(R.id.btnGuestLogin).performClick()
            screen = follow(screen)
            snap(screen)
            // Lobby: the daily coins, then the table the carousel starts on.
            screen.findViewById<View>(R.id.navCollect).performClick()
            TestSupport.await("the daily coins") { TestSupport.prefs.coins > 0 }
            val carousel = screen.findViewById<ViewPager2>(R.id.vpArenas).getChildAt(0) as RecyclerView
            carousel.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.arenaCardRoot).performClick()
            screen = follow(screen)
            TestSupport.await("the rooms") { screen.hasText("Create Room") }
            snap(screen)
            // Rooms: a two-seat room with bots, started: the match table.
            screen.click("Create Room")
            val dialog = ShadowDialog.getLatestDialog().window!!.decorView
            all(dialog).filterIsInstance<SeekBar>().single().progress = 0
            all(dialog).filterIsInstance<CheckBox>().single().isChecked = true
            dialog.click("Create")
            TestSupport.await("the room") { screen.hasText("Start Match") }
            snap(screen)
            screen.click("Start Match")
            TestSupport.await("the match table") { screen.hasText("Draw Stock") }
            snap(screen)
            // The launcher's second entry: the WebView game, and its question on leaving.
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(screen.packageName)
            val game = screen.packageManager.queryIntentActivities(launcher, 0).single { it.activityInfo.name != SplashActivity::class.java.name }
            screen = Robolectric.buildActivity(MainActivity::class.java, launcher.setClassName(screen.packageName, game.activityInfo.name)).setup().get()
            snap(screen)
            screen.onBackPressedDispatcher.onBackPressed()
            snap(ShadowDialog.getLatestDialog(), "LeaveTable")
        } finally {
            server.stop()
        }
    }

    /** Runs the main looper until [from] starts the next screen, and brings that screen up. */
    private fun follow(from: Activity): Activity {
        var next: android.content.Intent? = null
        TestSupport.await("the next screen") { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        val type = Class.forName(next!!.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, next).setup().get().also { TestSupport.settle() }
    }

    private fun Activity.click(text: String) = window.decorView.click(text)

    private fun Activity.hasText(text: String) = window.decorView.hasText(text)

    private fun snap(screen: Activity) = snap(screen.window, screen.javaClass.simpleName)

    private fun snap(dialog: Dialog, name: String) = snap(dialog.window!!, name)

    private fun snap(window: Window, name: String) {
        TestSupport.settle()
        val root = window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(dir, "%02d-%s.png".format(++shot, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
