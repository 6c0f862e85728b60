package io.marriage.game

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.CompoundButton
import io.marriage.game.ui.splash.SplashActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, for a person to look at (README: `mvn -q test -Dtest=AppStart`): the stand-in server,
 * SplashActivity, the screen it routes to and on as a person would, each screen written to target/screens/.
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
            screen.findViewById<View>(R.id.btnGuestLogin).performClick()
            screen = follow(screen)
            snap(screen)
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

    private fun snap(screen: Activity) {
        TestSupport.settle()
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(dir, "%02d-%s.png".format(++shot, screen.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
