package io.marriage.game

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.UserPreferences
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.GameServer

/** Shared by the screen tests: the stand-in server, and waiting for ApiClient's callbacks. */
object TestSupport {

    val prefs: UserPreferences get() = UserPreferences(RuntimeEnvironment.getApplication())

    /** Starts the stand-in on a free loopback port and points ApiClient at it. */
    fun startServer(): GameServer = GameServer(0).also {
        it.start()
        ApiClient.baseUrl = "http://127.0.0.1:${it.port}"
    }

    /** Points ApiClient at a loopback port nothing listens on ("Server unreachable"). */
    fun pointAtClosedPort() {
        val port = java.net.ServerSocket(0).use { it.localPort }
        ApiClient.baseUrl = "http://127.0.0.1:$port"
    }

    /** Runs the main looper a few frames on, so posted work, layout and drawing happen. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Runs the main looper until [done] holds (ApiClient answers on the main thread), 10 s at most. */
    fun await(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            settle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** Runs one ApiClient call and waits for its callback. */
    fun <T> call(block: ((T) -> Unit) -> Unit): T {
        var result: Any? = NONE
        block { result = it }
        await("ApiClient callback") { result !== NONE }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    private val NONE = Any()

    /** Registers a phone account on the stand-in and approves it. */
    fun registerApproved(server: GameServer, phone: String = "9876543210", name: String = "Asha") {
        assertTrue(call { done -> ApiClient.register(prefs, name, phone, "Female", "secret1") { ok, _, _ -> done(ok) } })
        server.approveRegistration(phone)
    }

    /** A registered, approved phone user logged in with OTP through ApiClient, as the login screen does. */
    fun loginPhoneUser(server: GameServer, phone: String = "9876543210", name: String = "Asha"): UserPreferences {
        val p = prefs
        registerApproved(server, phone, name)
        val otp = call<String> { done -> ApiClient.requestOtp(phone, "LOGIN") { _, _, json -> done(json!!.getString("devOtp")) } }
        assertTrue(call { done -> ApiClient.login(p, phone, "", otp) { ok, _, _ -> done(ok) } })
        return p
    }

    /** A guest account on the stand-in, logged in through ApiClient. */
    fun loginGuest(): UserPreferences {
        val p = prefs
        assertTrue(call { done -> ApiClient.guestLogin(p) { ok, _, _ -> done(ok) } })
        return p
    }
}

/** This view and every view below it. */
fun all(v: View): List<View> =
    listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

fun View.texts() = all(this).filterIsInstance<TextView>().map { it.text.toString() }
fun View.hasText(part: String) = texts().any { part in it }
fun View.tv(text: String) = all(this).filterIsInstance<TextView>().first { it.text.toString() == text }
fun View.click(text: String) = assertTrue(tv(text).performClick())
