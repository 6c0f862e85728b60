package io.marriage.game

import android.content.DialogInterface
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.marriage.game.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun theLauncherListsTheGameBesideTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        assertEquals(setOf(SplashActivity::class.java.name, MainActivity::class.java.name),
            app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name }.toSet())
    }

    @Test
    fun loadsTheGamePageWhoseControlsCallTheNativeBridge() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val web = shadowOf(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView)
        assertEquals("file:///android_asset/game/index.html", web.lastLoadedUrl)
        val page = activity.assets.open("game/index.html").bufferedReader().readText()
        assertTrue(page.contains("AndroidNative.triggerHaptic(") && page.contains("AndroidNative.showNativeToast("))
        (web.getJavascriptInterface("AndroidNative") as MainActivity.WebAppInterface).showNativeToast("Hello")
        assertEquals("Hello", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backPressAsksBeforeLeaving() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Are you sure you want to exit"))
        assertFalse(activity.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestSupport.settle()
        assertFalse(activity.isFinishing || dialog.isShowing)
        activity.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.settle()
        assertTrue(activity.isFinishing)
    }
}
