/*
 * Shows game results for one day for the mobile value stored in preferences, fetching them with a
 * Volley POST and listing them through DragonResultAdapter. onCreate sets the date to today and
 * loads once. Pull-to-refresh reloads the same date. The date field opens a picker that only
 * rewrites the field, and the search button copies the field into dateVal before reloading.
 * getHistory sends dateVal and the stored mobile, parses the reply's result array into
 * LiveResultData objects and installs a fresh adapter. pref, requestQueue and binding must exist
 * before getHistory runs, and onCreate creates them first.
 */
package com.zaltalin

import android.app.DatePickerDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.zaltalin.databinding.ActivityDragonResultHistoryBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class DragonResultHistory : AppCompatActivity() {
    private lateinit var binding: ActivityDragonResultHistoryBinding
    private lateinit var pref: SharedPreferences
    var datePicker: DatePickerDialog? = null
    /**
     * Date posted to the server in yyyy-MM-dd form; it is changed only in onCreate and by the
     * search button, never by the picker.
     */
    var dateVal: String? = null
    /**
     * Rebuilt as a new ArrayList on each reply that has a result array; it stays null until the
     * first such reply.
     */
    var list: List<LiveResultData>? = null
    // One queue serves every load, refresh and search; onDestroy stops its threads.
    private lateinit var requestQueue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDragonResultHistoryBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        pref = getSharedPreferences("myApp", MODE_PRIVATE)
        requestQueue = Volley.newRequestQueue(this)


        // Today's date in the same yyyy-MM-dd form the picker writes, so the first load and later
        // searches send one format.
        dateVal = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        binding.etDate.setText(dateVal)

        getHistory()

        binding.ivBack.setOnClickListener { v -> finish() }

        binding.swipeContainer.setOnRefreshListener {
            getHistory()
        }
        binding.etDate.setOnClickListener { v ->
            val cldr = Calendar.getInstance()
            val day = cldr[Calendar.DAY_OF_MONTH]
            val month = cldr[Calendar.MONTH]
            val year = cldr[Calendar.YEAR]

            // date picker dialog
            datePicker = DatePickerDialog(
                this@DragonResultHistory,
                { view, year, monthOfYear, dayOfMonth ->
                    val selectedDate = Calendar.getInstance()
                    // Clearing to epoch zero first resets milliseconds, which the six-field set()
                    // leaves alone, so the Date is exactly midnight of the chosen day.
                    selectedDate.setTimeInMillis(0)
                    // monthOfYear is zero-based as Calendar expects; index 2 formats as month 03.
                    selectedDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0)
                    val chosenDate = selectedDate.getTime()

                    // Format the date using SimpleDateFormat
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val date = dateFormat.format(chosenDate)
                    // Only the field changes here; the new date is sent once the search button is
                    // pressed.
                    binding.etDate.setText(date)
                }, year, month, day
            )
            datePicker!!.show()
        }

        binding.btnSearch.setOnClickListener { v ->
            if (TextUtils.isEmpty(binding.etDate.getText().toString())) {
                binding.etDate.setError("Please select date")
                return@setOnClickListener
            } else {
                dateVal = binding.etDate.getText().toString()
                getHistory()
            }
        }
    }

    private fun getHistory() {
        val url: String = Config.minResultHistoryApi
        // Volley delivers both listeners on the main thread, so they touch views directly; each
        // clears the refresh spinner first, whatever happens next.
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener { response ->
                binding.swipeContainer.isRefreshing = false
                try {
                    val obj = JSONObject(response)
                    // A reply without a result array throws here, before list is replaced, so the
                    // old rows stay on screen and only a stack trace is printed.
                    val resultArray = obj.getJSONArray("result")

                    list = ArrayList()
                    for (i in 0..<resultArray.length()) {
                        val jsonObject = resultArray.getJSONObject(i)
                        val liveResultData = LiveResultData()
                        // optString gives an empty string for a missing key, so absent fields show
                        // as bare labels in the adapter.
                        liveResultData.game_id= jsonObject.optString("game_id")
                        liveResultData.dragon_color = jsonObject.optString("dragon_color")
                        liveResultData.tiger_color = jsonObject.optString("tiger_color")
                        liveResultData.dragon_card = jsonObject.optString("dragon_card")
                        liveResultData.tiger_card = jsonObject.optString("tiger_card")
                        liveResultData.result = jsonObject.optString("result")
                        liveResultData.pair = jsonObject.optString("pair")
                        liveResultData.dragon_oe = jsonObject.optString("dragon_oe")
                        liveResultData.tiger_oe = jsonObject.optString("tiger_oe")
                        liveResultData.dragon_number = jsonObject.optString("dragon_number")
                        liveResultData.tiger_number = jsonObject.optString("tiger_number")
                        (list as ArrayList<LiveResultData>).add(liveResultData)
                    }

                    // A new adapter and layout manager are installed on every parsed reply,
                    // replacing the previous rows rather than adding to them.
                    val dragonResultAdapter= DragonResultAdapter(list!!,this@DragonResultHistory)
                    binding.rvLive.adapter = dragonResultAdapter
                    val manager = LinearLayoutManager(this@DragonResultHistory)
                    binding.rvLive.setLayoutManager(manager)


                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                binding.swipeContainer.isRefreshing = false
                Toast.makeText(
                    applicationContext, "error" + error.toString(),
                    Toast.LENGTH_LONG
                ).show()
            }) {
            override fun getParams(): Map<String, String> {
                val param = HashMap<String, String>()
                // A missing mobile entry posts an empty string.
                param["mobile"] = pref.getString("mobile", "").toString()
                // Read when Volley builds the request body, so the dateVal current at that moment
                // is posted; onCreate sets it before the first load.
                param["date"] = dateVal.toString()

                return param
            }
        }
        requestQueue.add(stringRequest)
    }

    override fun onDestroy() {
        super.onDestroy()
        requestQueue.stop()
    }
}
