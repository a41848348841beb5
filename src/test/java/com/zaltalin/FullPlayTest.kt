package com.zaltalin

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FullPlayTest {

    @Test
    fun addedEntriesAreListedAndOneIsDeletedAfterOk() {
        val fullPlay = Robolectric.buildActivity(FullPlay::class.java).setup().get()
        fun add(open: String, close: String, points: String) {
            fullPlay.findViewById<EditText>(R.id.tvOpenPana).setText(open)
            fullPlay.findViewById<EditText>(R.id.tvClosePana).setText(close)
            fullPlay.findViewById<EditText>(R.id.etPoints).setText(points)
            fullPlay.findViewById<View>(R.id.btnAdd).performClick()
        }
        add("123", "456", "10")
        add("789", "120", "20")

        val grid = fullPlay.findViewById<NonScrolGridView>(R.id.list)
        assertEquals(2, grid.adapter.count)
        val first = grid.adapter.getView(0, null, grid)
        assertEquals("Full Sangam : 123", first.findViewById<TextView>(R.id.tvS).text.toString())
        assertEquals("Close Pana : 456", first.findViewById<TextView>(R.id.tvTicket).text.toString())
        assertEquals("Points : 10", first.findViewById<TextView>(R.id.tvss).text.toString())
        assertEquals("Session : Open", first.findViewById<TextView>(R.id.tvDelete).text.toString())

        first.findViewById<View>(R.id.ivDelete).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, grid.adapter.count)
        val left = grid.adapter.getView(0, null, grid)
        assertEquals("Full Sangam : 789", left.findViewById<TextView>(R.id.tvS).text.toString())
    }
}
