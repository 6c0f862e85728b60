package io.marriage.game

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * MainActivity — hosts the full-screen WebView that loads our card game.
 *
 * Architecture overview:
 *   - The entire game UI is loaded from assets/game/index.html
 *   - The WebView is configured with hardware acceleration, JS enabled, and
 *     a JavascriptInterface bridge for native haptic + toast calls.
 *   - System UI is hidden for immersive full-screen gameplay.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Assigned at the start of onCreate. setupWebViewSettings reads it, so that call must come
     * after the assignment.
     */
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ── Programmatic WebView setup ─────────────────────────────────────
        // Create WebView in code so we have full control over configuration
        webView = WebView(this).apply {
            // Hardware layer for smooth CSS transitions and card animations
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Disable overscroll glow
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        setContentView(webView)

        // ── Full-screen immersive mode ─────────────────────────────────────
        hideSystemUI()

        // ── WebView settings configuration ────────────────────────────────
        setupWebViewSettings()

        // ── JavaScript ↔ Native bridge ─────────────────────────────────────
        // Exposes triggerHaptic() and showNativeToast() to the page
        webView.addJavascriptInterface(WebAppInterface(this), "AndroidNative")

        // ── WebViewClient — keeps page navigation inside the WebView ──────
        webView.webViewClient = WebViewClient()

        // ── WebChromeClient ────────────────────────────────────────────────
        webView.webChromeClient = WebChromeClient()

        // ── Load the game ──────────────────────────────────────────────────
        webView.loadUrl("file:///android_asset/game/index.html")

        // ── Back press handling ────────────────────────────────────────────
        val backCallback = object : OnBackPressedCallback(true) {
            // The callback is created enabled, so every back press ends up here. The activity
            // never finishes on back alone, and the page is never asked to go back.
            override fun handleOnBackPressed() {
                // Show exit confirmation instead of silently exiting
                showExitConfirmationDialog()
            }
        }
        // Tied to this activity's lifecycle, so the callback is dropped when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    /**
     * Configures the WebView settings used by the card game.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebViewSettings() {
        webView.settings.apply {
            // ── Essential ──────────────────────────────────────────────────
            javaScriptEnabled = true
            // Lets the page use localStorage and sessionStorage for its state.
            domStorageEnabled = true
            databaseEnabled = true
            allowFileAccess = true            // needed to load file:///android_asset/
            allowContentAccess = true
            // Lets the page start audio without waiting for a tap.
            mediaPlaybackRequiresUserGesture = false

            // ── Performance ────────────────────────────────────────────────
            cacheMode = WebSettings.LOAD_DEFAULT  // use cache when available

            // ── Display ───────────────────────────────────────────────────
            useWideViewPort = true
            // Works with useWideViewPort. The page is laid out at its viewport width and then
            // scaled to fit the screen.
            loadWithOverviewMode = true
            // Disable zoom — game uses a fixed viewport
            setSupportZoom(false)
            // With built-in zoom off, pinch gestures do nothing.
            builtInZoomControls = false
            // On-screen zoom buttons would only appear if built-in zoom were on.
            displayZoomControls = false
        }
    }

    /**
     * Hides both the status bar and the navigation bar so the game
     * fills the entire screen with no interruptions.
     */
    private fun hideSystemUI() {
        // Lets the WebView draw behind the system bars. Without it, the hidden bar areas stay
        // blank instead of showing the game.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            hide(WindowInsetsCompat.Type.systemBars())
            // Swipe from edge shows system bars transiently, then re-hides.
            systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * Dialogs such as the exit confirmation take window focus. Once they close, focus returns here
     * and the bars are hidden again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-apply immersive mode when the window regains focus
        // (e.g. after a notification shade opens and closes)
        if (hasFocus) hideSystemUI()
    }

    // ─────────────────────────────────────────────────────────────────────
    // Exit confirmation dialog
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Shows a dialog asking the user to confirm they want to leave the game.
     */
    private fun showExitConfirmationDialog() {
        // "Stay" has no listener, so it only dismisses the dialog. Only "Leave" finishes the
        // activity.
        AlertDialog.Builder(this)
            .setTitle("Leave Table?")
            .setMessage(
                "Are you sure you want to exit the game? " +
                "Current round progress will be lost."
            )
            .setPositiveButton("Leave") { _, _ -> finish() }
            .setNegativeButton("Stay", null)
            .show()
    }

    // ─────────────────────────────────────────────────────────────────────
    // JavascriptInterface — native bridge exposed to the page
    // ─────────────────────────────────────────────────────────────────────

    /**
     * JavaScript interface object injected into the WebView as `AndroidNative`.
     *
     * The page calls:
     *   window.AndroidNative.triggerHaptic(durationMs)
     *   window.AndroidNative.showNativeToast(message)
     *
     * They are forwarded here and mapped to real platform APIs.
     *
     * Only methods annotated with @JavascriptInterface are exposed to JS.
     */
    class WebAppInterface(private val context: Context) {

        /**
         * Triggers a haptic (vibration) pulse on the device.
         *
         * Uses VibratorManager on API 31+, VibrationEffect on API 26+ and the
         * legacy Vibrator API on older OS versions. Silently no-ops if no
         * vibrator service is available.
         *
         * @param durationMs Duration in milliseconds.
         */
        @JavascriptInterface
        fun triggerHaptic(durationMs: Long) {
            // Anything thrown here is swallowed. That includes the SecurityException raised when
            // the VIBRATE permission is missing, and the IllegalArgumentException from
            // createOneShot when durationMs is zero or negative.
            try {
                // On API 31 and up, the vibrator comes from VibratorManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // API 31+
                    val vm = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)
                        as? VibratorManager
                    vm?.defaultVibrator?.vibrate(
                        VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE)
                    )
                } else {
                    @Suppress("DEPRECATION")
                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE)
                        as? Vibrator
                    // VibrationEffect needs API 26 or later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator?.vibrate(
                            VibrationEffect.createOneShot(
                                durationMs, VibrationEffect.DEFAULT_AMPLITUDE
                            )
                        )
                    } else {
                        // Before API 26, only the plain duration overload exists.
                        @Suppress("DEPRECATION")
                        vibrator?.vibrate(durationMs)
                    }
                }
            } catch (e: Exception) {
                // Silently ignore — haptics are non-critical
            }
        }

        /**
         * Displays a short native Android Toast notification.
         *
         * @param message  The text to display.
         */
        @JavascriptInterface
        fun showNativeToast(message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
