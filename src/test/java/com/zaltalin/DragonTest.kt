package com.zaltalin

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DragonTest {
    private val pref = RuntimeEnvironment.getApplication().getSharedPreferences("myApp", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        TestServer.start()
        Robolectric.buildContentProvider(PicassoProvider::class.java).create()
    }

    private fun open(): Dragon = Robolectric.buildActivity(Dragon::class.java).setup().get()

    /** Taps a bet and answers the popup form that it opens. */
    private fun bet(bet: View, amount: String): PopupWindow {
        bet.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<EditText>(R.id.etAmount).setText(amount)
        popup.contentView.findViewById<View>(R.id.btnSubmit).performClick()
        return popup
    }

    @Test
    fun showsTheStoredWalletAndFillsTheRatesAndTheBanner() {
        pref.edit().putString("wallet", "750").commit()
        val b = open().binding
        assertEquals("750", b.tvWallet.text.toString())

        TestServer.waitFor { b.dragonRate.text.isNotEmpty() }
        // Picasso hands decoded images over in batches, 200 ms apart on the app's clock.
        TestServer.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            b.banner.drawable != null
        }
        val labels = listOf(b.dragonRate, b.tieRate, b.tigerRate, b.pairRate, b.dragonEvenRate, b.tigerEvenRate,
            b.dragonOddRate, b.tigerOddRate, b.dragonRedRate, b.dragonBlackRate, b.tigerRedRate, b.tigerBlackRate,
            b.dragonNumberRate, b.tigerNumberRate)
        assertEquals(listOf("1.95", "8", "1.96", "11", "1.9", "1.9", "1.8", "1.8", "1.7", "1.6", "1.7", "1.6", "12", "12"),
            labels.map { it.text.toString() })
    }

    @Test
    fun listsTodaysResultsInTheStrip() {
        val strip = open().binding.rvLive
        TestServer.waitFor { strip.adapter?.itemCount == 2 }
        val adapter = strip.adapter as HomeResultAdapter
        val holder = adapter.createViewHolder(strip, 0)
        adapter.bindViewHolder(holder, 1)
        assertEquals("Tiger", holder.tvResult.text.toString())
    }

    @Test
    fun closesBetsAtTenSecondsAndReopensThemWithTheResultsEachMinute() {
        val dragon = open()
        val b = dragon.binding
        val bets = listOf(b.dragon, b.tie, b.tiger, b.pair, b.dragonRed, b.dragonBlack, b.tigerRed, b.tigerBlack,
            b.dragonEven, b.dragonOdd, b.tigerEven, b.tigerOdd, b.dragonA, b.dragonK, b.dragonQ, b.dragonJ,
            b.dragon10, b.dragon9, b.dragon8, b.dragon7, b.dragon6, b.dragon5, b.dragon4, b.dragon3, b.dragon2,
            b.tigerA, b.tigerK, b.tigerQ, b.tigerJ, b.tiger10, b.tiger9, b.tiger8, b.tiger7, b.tiger6, b.tiger5,
            b.tiger4, b.tiger3, b.tiger2)
        assertEquals(38, bets.size)
        val looper = shadowOf(Looper.getMainLooper())
        fun clock() = b.tvMinute.text.toString() + ":" + b.tvSecond.text
        // The round screen syncs to the wall-clock minute: a fresh round shows 01:00.
        while (clock() != "01:00") looper.idleFor(Duration.ofSeconds(1))
        TestServer.waitFor { b.rvLive.adapter != null }
        ShadowToast.reset()

        looper.idleFor(Duration.ofSeconds(30))
        assertEquals("00:30", clock())
        looper.idleFor(Duration.ofSeconds(19))
        assertTrue(bets.all { it.isClickable })
        assertEquals(0, ShadowToast.shownToastCount())

        looper.idleFor(Duration.ofSeconds(1))
        assertEquals("00:00", clock())
        assertTrue(bets.none { it.isClickable })
        assertEquals("Bid Closed!", ShadowToast.getTextOfLatestToast())

        val results = b.rvLive.adapter
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals("01:00", clock())
        assertTrue(bets.all { it.isClickable })
        TestServer.waitFor { b.rvLive.adapter !== results }
    }

    @Test
    fun aBetIsPostedAndItsAnswerSetsTheWallet() {
        pref.edit().putString("mobile", "9000000002").putString("wallet", "1000").commit()
        val b = open().binding
        TestServer.waitFor { b.dragonRate.text.isNotEmpty() }

        val popup = bet(b.dragon, "200")
        assertEquals("Dragon (1.95)", popup.contentView.findViewById<TextView>(R.id.tvGame).text.toString())
        assertEquals("Range: 100 - 1000", popup.contentView.findViewById<TextView>(R.id.tvRange).text.toString())
        TestServer.waitFor { !popup.isShowing }
        assertEquals("800", b.tvWallet.text.toString())
        assertEquals("800", pref.getString("wallet", null))
        assertEquals("Bid placed successfully", ShadowToast.getTextOfLatestToast())
        assertEquals("{\"wallet\":\"800\"}", TestServer.wallet("9000000002"))
    }

    @Test
    fun anEmptyOutOfRangeOrUncoveredAmountIsRefusedAndNotPosted() {
        // The stand-in would cover 600, but the stored wallet does not.
        pref.edit().putString("mobile", "9000000003").putString("wallet", "500").commit()
        val b = open().binding

        assertTrue(bet(b.tiger, "").isShowing)
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast())
        assertTrue(bet(b.tiger, "50").isShowing)
        assertEquals("Please enter amount between 100 and 1000", ShadowToast.getTextOfLatestToast())
        assertTrue(bet(b.tiger, "99999999999").isShowing)
        assertEquals("Please enter amount between 100 and 1000", ShadowToast.getTextOfLatestToast())
        assertTrue(bet(b.tiger, "600").isShowing)
        assertEquals("Insufficient balance", ShadowToast.getTextOfLatestToast())

        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("500", b.tvWallet.text.toString())
        assertEquals("{\"wallet\":\"1000\"}", TestServer.wallet("9000000003"))
    }

    @Test
    fun aNetworkErrorIsToastedAndLeavesThePopupOpen() {
        pref.edit().putString("wallet", "1000").commit()
        val b = open().binding
        Config.baseUrl = "http://localhost:1/"

        val popup = bet(b.pair, "100")
        TestServer.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Register error") == true }
        assertTrue(popup.isShowing)
        assertEquals("1000", b.tvWallet.text.toString())
    }

    @Test
    fun ratesResultsAndBetsShareOneRequestQueueThatClosingStops() {
        pref.edit().putString("wallet", "1000").commit()
        val before = TestServer.volleyThreads()
        val controller = Robolectric.buildActivity(Dragon::class.java).setup()
        val b = controller.get().binding
        TestServer.waitFor { b.dragonRate.text.isNotEmpty() && b.rvLive.adapter != null }
        val open = TestServer.volleyThreads()

        val popup = bet(b.dragon, "100")
        TestServer.waitFor { !popup.isShowing }
        // The next round reloads the results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(open, TestServer.volleyThreads())
        controller.destroy()
        TestServer.waitFor { TestServer.volleyThreads() == before }
    }

    @Test
    fun resultOpensTheHistoryAndBackOpensHomeAndClosesTheScreen() {
        val dragon = open()
        dragon.binding.tvResult.performClick()
        assertEquals(DragonResultHistory::class.java.name, shadowOf(dragon).nextStartedActivity.component!!.className)
        assertFalse(dragon.isFinishing)
        dragon.binding.ivBack.performClick()
        assertEquals(Home::class.java.name, shadowOf(dragon).nextStartedActivity.component!!.className)
        assertTrue(dragon.isFinishing)
    }
}
