package com.zaltalin

import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

/**
 * Full Sangam: entries of an open pana, a close pana and points are added from the screen's fields
 * and listed through FullSangamAdapter, whose delete dialog calls deleteRowNew.
 */
class FullPlay : AppCompatActivity() {

    val list = ArrayList<PlayData>()
    lateinit var gridView: NonScrolGridView
    private var nextId = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_play)
        gridView = findViewById(R.id.list)
        val etOpenPana: EditText = findViewById(R.id.tvOpenPana)
        val etClosePana: EditText = findViewById(R.id.tvClosePana)
        val etPoints: EditText = findViewById(R.id.etPoints)
        findViewById<View>(R.id.btnAdd).setOnClickListener {
            list.add(PlayData(nextId++, "Full Sangam", etOpenPana.text.toString(),
                etClosePana.text.toString(), etPoints.text.toString(), "Open"))
            showList()
        }
    }

    fun showList() {
        gridView.adapter = FullSangamAdapter(this, list)
    }

    companion object {
        /**
         * Takes the entry with this id out of the list that the screen of the newest adapter shows,
         * and redraws it.
         */
        @JvmStatic
        fun deleteRowNew(id: Int) {
            val fullPlay = FullSangamAdapter.activity as FullPlay
            fullPlay.list.removeAll { it.id == id }
            fullPlay.showList()
        }
    }
}
