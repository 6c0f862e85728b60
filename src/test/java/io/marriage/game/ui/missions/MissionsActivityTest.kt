/*
 * Checks MissionsActivity's list both with a stub GameServer and offline. The online test first
 * reports a finished win through ApiClient.finishGame so the server has a completed mission. It
 * then opens the screen, waits for the rows and claims the first one. The offline test points the
 * client at a closed port and seeds the local declare count instead, so progress comes only from
 * stored preferences.
 */
package io.marriage.game.ui.missions

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import io.marriage.game.R
import io.marriage.game.TestSupport
import io.marriage.game.TestSupport.await
import io.marriage.game.TestSupport.call
import io.marriage.game.engine.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.GameServer

@RunWith(RobolectricTestRunner::class)
class MissionsActivityTest {

    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = TestSupport.startServer()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun listsServerMissionsAndClaimsACompletedOne() {
        val prefs = TestSupport.loginPhoneUser(server)
        // Reports a won three-player Classic game with a tunella count of 1; the call must report
        // success before the activity is built.
        assertTrue(call { done -> ApiClient.finishGame(prefs, "Classic", "Kathmandu", 3, "", 0, 0, 0L, true, tunellaCount = 1) { ok, _, _ -> done(ok) } })
        val missions = Robolectric.buildActivity(MissionsActivity::class.java).setup().get()
        val list = missions.findViewById<RecyclerView>(R.id.rvMissions)
        fun row(i: Int): View = list.findViewHolderForAdapterPosition(i)!!.itemView
        fun button(i: Int) = row(i).findViewById<MaterialButton>(R.id.btnMissionAction)
        // The wait ends only when row 0 is bound and its button reads "Claim", which needs the
        // server's mission list to have arrived.
        await("server missions") { list.findViewHolderForAdapterPosition(0) != null && button(0).text == "Claim" }
        assertEquals(5, list.adapter!!.itemCount)
        assertEquals("Win 1 game", row(0).findViewById<TextView>(R.id.tvMissionTitle).text.toString())
        assertEquals("1/1", row(0).findViewById<TextView>(R.id.tvMissionProgress).text.toString())
        assertEquals("Go", button(2).text.toString())

        // The claim toast names 200 coins and 1 gem; prefs.coins must rise by exactly 200, and the
        // button must turn into a disabled "Claimed".
        val coinsBefore = prefs.coins
        button(0).performClick()
        await("claim") { ShadowToast.getLatestToast() != null }
        assertEquals("Claimed +200 Coins & +1 Gems!", ShadowToast.getTextOfLatestToast())
        TestSupport.settle()
        assertEquals("Claimed", button(0).text.toString())
        assertTrue(!button(0).isEnabled)
        assertEquals(coinsBefore + 200, prefs.coins)
    }

    @Test
    fun offlineListCountsTheDubleeMissionOnlyForADubleeShow() {
        TestSupport.pointAtClosedPort()
        // One declare is recorded locally: the plain declare mission in row 1 shows 1/1, while the
        // dublee mission in row 2 stays at 0/1.
        TestSupport.prefs.apply { loginAsGuest(); missionDeclaresCount = 1 }
        val list = Robolectric.buildActivity(MissionsActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rvMissions)
        TestSupport.settle()
        fun progress(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.tvMissionProgress).text.toString()
        assertEquals("Declare 1 game with dublee", list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tvMissionTitle).text.toString())
        assertEquals(listOf("1/1", "0/1"), listOf(progress(1), progress(2)))
    }
}
