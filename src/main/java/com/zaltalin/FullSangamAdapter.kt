/*
 * Backs a BaseAdapter list of PlayData entries, one full_sangam_design row each, showing pana,
 * points and session with a delete action. The constructor also writes the activity and list into
 * companion fields, so other code reaches the most recently built adapter's data through
 * FullSangamAdapter.playList and FullSangamAdapter.activity. getView reuses rows through a tagged
 * ViewHolder and rebinds every field and the delete listener for the current position.
 */
package com.zaltalin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class FullSangamAdapter(activity1: Activity, list: List<PlayData>) : BaseAdapter() {
    private val list: List<PlayData>

    init {
        activity = activity1
        this.list = list
        playList = list
    }

    private var inflater: LayoutInflater? = null

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Returns the PlayData at that index; getItemId is just the position, so an entry's id changes
     * when entries before it are removed.
     */
    override fun getItem(location: Int): Any {
        return list.get(location)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder
        val playData: PlayData = list.get(position)

        if (convertView == null) {
            // The inflater is fetched once from the stored activity and reused for later rows.
            if (inflater == null) inflater = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater!!.inflate(R.layout.full_sangam_design, null)
            holder = ViewHolder()

            holder.tvOpenPana = convertView.findViewById(R.id.tvS)
            holder.tvClosePana = convertView.findViewById(R.id.tvTicket)
            holder.tvSession = convertView.findViewById(R.id.tvDelete)
            holder.tvPoints = convertView.findViewById(R.id.tvss)
            holder.ivDelete = convertView.findViewById(R.id.ivDelete)

            convertView.setTag(holder)
        } else {
            // A recycled row already carries its holder in the tag, so no views are looked up
            // again.
            holder = convertView.getTag() as ViewHolder
        }

        // Set on every call, not only on inflation, so a recycled row deletes the entry it now
        // shows; playData is captured for this position.
        holder.ivDelete!!.setOnClickListener(View.OnClickListener {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Delete")
            builder.setMessage("Are You Want to Delete Entry")

            builder.setPositiveButton("OK") { dialog, which ->
                FullPlay.deleteRowNew(playData.id!!)
                dialog.cancel()
            }

            builder.show()
        })

        holder.tvOpenPana!!.setText(playData.push_type + " : " + playData.open_pana)
        holder.tvClosePana!!.setText("Close Pana : " + playData.close_pana)
        holder.tvPoints!!.setText("Points : " + playData.points)
        holder.tvSession!!.setText("Session : " + playData.session)

        return convertView!!
    }

    class ViewHolder {
        var tvOpenPana: TextView? = null
        var tvClosePana: TextView? = null
        var tvSession: TextView? = null
        var ivDelete: TextView? = null
        var tvPoints: TextView? = null
    }

    companion object {
        /**
         * Overwritten by each new adapter's constructor, so all instances share the last value.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var playList:List<PlayData>

        @SuppressLint("StaticFieldLeak")
        lateinit var activity: Context
    }
}
