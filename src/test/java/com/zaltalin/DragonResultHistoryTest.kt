package com.zaltalin

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zaltalin.databinding.ActivityDragonResultHistoryBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DragonResultHistoryTest {
    private lateinit var controller: ActivityController<DragonResultHistory>
    private lateinit var history: DragonResultHistory
    private var threadsBefore = 0
    private lateinit var binding: ActivityDragonResultHistoryBinding

    @Before
    fun setUp() {
        TestServer.start()
        threadsBefore = TestServer.volleyThreads()
        controller = Robolectric.buildActivity(DragonResultHistory::class.java).setup()
        history = controller.get()
        binding = ActivityDragonResultHistoryBinding.bind(history.findViewById(R.id.main))
        TestServer.waitFor { binding.rvLive.adapter != null }
    }

    /** The texts of one row of the list, as DragonResultAdapter shows it. */
    private fun row(position: Int): List<String> {
        val adapter = binding.rvLive.adapter as DragonResultAdapter
        val holder = adapter.createViewHolder(binding.rvLive, 0)
        adapter.bindViewHolder(holder, position)
        return listOf(holder.tvGameId, holder.tvWinner, holder.tvPair, holder.tvDragonOE, holder.tvTigerOE,
            holder.tvDragonColor, holder.tvTigerColor, holder.tvDragonCard, holder.tvTigerCard).map { it.text.toString() }
    }

    @Test
    fun opensOnTodayWithThatDaysResultsAndBackCloses() {
        assertEquals(TestServer.today, binding.etDate.text.toString())
        assertEquals(2, binding.rvLive.adapter!!.itemCount)
        assertEquals(listOf("Game ID: 1001", "Winner: Dragon", "Pair: No", "Dragon OE: Even", "Tiger OE: Odd",
            "Dragon Color: Red", "Tiger Color: Black", "D Card: Heart 8", "T Card: Spade 7"), row(0))

        binding.ivBack.performClick()
        assertTrue(history.isFinishing)
    }

    @Test
    fun aPickedDateIsSearched() {
        binding.etDate.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2026, 0, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TestServer.PAST_DATE, binding.etDate.text.toString())

        binding.btnSearch.performClick()
        TestServer.waitFor { binding.rvLive.adapter!!.itemCount == 1 }
        assertEquals("Game ID: 901", row(0)[0])
    }

    @Test
    fun anEmptyDateIsRefusedAndNotSent() {
        val shown = binding.rvLive.adapter
        binding.etDate.setText("")
        binding.btnSearch.performClick()
        assertEquals("Please select date", binding.etDate.error.toString())

        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(shown, binding.rvLive.adapter)
    }

    @Test
    fun pullingReloads() {
        val shown = binding.rvLive.adapter
        binding.swipeContainer.isRefreshing = true
        // What a pull hands on to: the screen's refresh listener.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(binding.swipeContainer) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        TestServer.waitFor { binding.rvLive.adapter !== shown && !binding.swipeContainer.isRefreshing }
        assertEquals(2, binding.rvLive.adapter!!.itemCount)
        // Loads and reloads share the screen's one request queue, which closing stops.
        controller.destroy()
        TestServer.waitFor { TestServer.volleyThreads() == threadsBefore }
    }
}
