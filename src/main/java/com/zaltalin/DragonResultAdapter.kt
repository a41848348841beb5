/*
 * Shows a list of game results in a RecyclerView: each row inflates dragon_history_design, the
 * nested ViewHolder looks up its nine TextViews once, and onBindViewHolder fills them with
 * labelled text from the LiveResultData at that position. The list is only read, never changed,
 * and its size is the item count.
 */
package com.zaltalin

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DragonResultAdapter(private val resultHistoryList: List<LiveResultData>, context: Activity) :
    RecyclerView.Adapter<DragonResultAdapter.ViewHolder>() {
    val context: Context = context


    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself; passing
     * parent still lets the layout's root params apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dragon_history_design, parent, false)

        return ViewHolder(view);
    }

    override fun getItemCount(): Int {
        return resultHistoryList.size
    }

    /**
     * Each call overwrites every TextView, so a recycled holder never keeps text from its previous
     * row. Values are appended as they are, so an empty field still shows its label, e.g. "Pair:
     * ".
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val liveResultData = resultHistoryList[position]
        holder.tvGameId.text = "Game ID: " + liveResultData.game_id
        holder.tvWinner.text = "Winner: " + liveResultData.result
        holder.tvPair.text = "Pair: " + liveResultData.pair
        holder.tvDragonOE.text = "Dragon OE: " + liveResultData.dragon_oe
        holder.tvTigerOE.text = "Tiger OE: " + liveResultData.tiger_oe
        holder.tvDragonColor.text = "Dragon Color: " + liveResultData.dragon_color
        holder.tvTigerColor.text = "Tiger Color: " + liveResultData.tiger_color
        // Joins card and number with one space: dragon_card "A" and dragon_number "5" give "D
        // Card: A 5".
        holder.tvDragonCard.text = "D Card: " + liveResultData.dragon_card+" "+liveResultData.dragon_number
        holder.tvTigerCard.text = "T Card: " + liveResultData.tiger_card+" "+liveResultData.tiger_number

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvGameId: TextView
        var tvWinner: TextView
        var tvPair: TextView
        var tvDragonOE: TextView
        var tvTigerOE: TextView
        var tvDragonColor: TextView
        var tvTigerColor: TextView
        var tvDragonCard: TextView
        var tvTigerCard: TextView

        /**
         * Looks up each view once per holder so binding makes no findViewById calls; every id used
         * here must exist in dragon_history_design.
         */
        init {
            tvGameId = view.findViewById(R.id.tvGameId)
            tvWinner = view.findViewById(R.id.tvWinner)
            tvPair = view.findViewById(R.id.tvPair)
            tvDragonOE = view.findViewById(R.id.tvDragonOE)
            tvTigerOE = view.findViewById(R.id.tvTigerOE)
            tvDragonColor = view.findViewById(R.id.tvDragonColor)
            tvTigerColor = view.findViewById(R.id.tvTigerColor)
            tvDragonCard = view.findViewById(R.id.tvDragonCard)
            tvTigerCard = view.findViewById(R.id.tvTigerCard)
        }
    }
}
