package com.zaltalin

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The strip of today's results on Dragon: one row per result, showing its "result" field.
 */
class HomeResultAdapter(private val resultList: List<LiveResultData>, context: Activity) :
    RecyclerView.Adapter<HomeResultAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.home_result_design, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return resultList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvResult.text = resultList[position].result
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvResult: TextView = view.findViewById(R.id.result)
    }
}
