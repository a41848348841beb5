/*
 * Runs a timed betting screen: it loads payout rates and a banner, lists recent results, and opens
 * an amount popup when any bet option is tapped. A submitted amount is checked against the limits
 * and wallet balance kept in the "myApp" preferences. It is then posted through one shared Volley
 * queue, and the wallet value the server returns is written back to both the preferences and the
 * screen. A handler aligns a countdown to the next whole minute of the device clock. After that, a
 * self-reposting runnable makes every option clickable again, reloads the results and restarts the
 * countdown each minute, until onDestroy cancels the countdown, clears the handler and stops the
 * queue.
 */
package com.zaltalin

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.zaltalin.databinding.ActivityDragonBinding
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class Dragon : AppCompatActivity() {

    /**
     * View binding inflated in onCreate; every click handler, minute pass and network callback
     * reaches the views through it, so none of them may run before onCreate has set it.
     */
    lateinit var binding: ActivityDragonBinding
    /**
     * Holds the cached wallet, the bid limits and the mobile number. The code reads these keys
     * again at each use instead of copying them into fields, so the latest stored values always
     * apply.
     */
    lateinit var pref: SharedPreferences
    /**
     * Nullable so that startTimer and onDestroy can cancel it before any countdown has been
     * created; only one countdown is kept here at a time.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Bound to the main looper, so the minute runnables it posts run on the UI thread and may
     * change views directly.
     */
    private val handler = Handler(Looper.getMainLooper())
    // One queue serves every request of this screen; onDestroy stops its threads.
    private lateinit var requestQueue: RequestQueue
    /**
     * Replaced with a fresh list on every history load, so results are never appended across
     * loads.
     */
    var list: List<LiveResultData>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDragonBinding.inflate(layoutInflater)
        setContentView(binding.root)
        pref = getSharedPreferences("myApp", MODE_PRIVATE)
        requestQueue = Volley.newRequestQueue(this)
        // Shows the last stored balance until a bid response replaces it, or "0" when no balance
        // has been stored yet.
        binding.tvWallet.text = pref.getString("wallet","0")
        binding.ivBack.setOnClickListener {
            // Opens Home and finishes this screen, so going back from Home does not return here.
            startActivity(Intent(this, Home::class.java))
            finish()
        }

        // The rate a popup shows is read from its rate view at tap time, not here. A tap before
        // the rates response arrives therefore shows whatever that view holds then.
        getRates()
        getHistory()
        startSyncTimer()
        binding.tvResult.setOnClickListener {
            startActivity(Intent(this, DragonResultHistory::class.java))
        }
        // Each option passes a title label, its current rate, a bid group ("Game Type", "Color",
        // "Even Odd" or "Number") and the type sent with the bid; in every listener the label and
        // the type are the same string.
        binding.dragon.setOnClickListener {view->
            var rate = binding.dragonRate.text.toString()
            showPopupWindow(view, "Dragon", rate, "Game Type", "Dragon")
        }
        binding.tie.setOnClickListener {view->
            var rate = binding.tieRate.text.toString()
            showPopupWindow(view, "Tie", rate, "Game Type", "Tie")
        }
        binding.tiger.setOnClickListener {view->
            var rate = binding.tigerRate.text.toString()
            showPopupWindow(view, "Tiger", rate, "Game Type", "Tiger")
        }
        binding.pair.setOnClickListener {view->
            var rate = binding.pairRate.text.toString()
            showPopupWindow(view, "Pair", rate, "Game Type", "Pair")
        }

        binding.dragonRed.setOnClickListener {view->
            var rate = binding.dragonRedRate.text.toString()
            showPopupWindow(view, "Dragon Red", rate, "Color", "Dragon Red")
        }
        binding.dragonBlack.setOnClickListener {view->
            var rate = binding.dragonBlackRate.text.toString()
            showPopupWindow(view, "Dragon Black", rate, "Color", "Dragon Black")
        }
        binding.tigerRed.setOnClickListener {view->
            var rate = binding.tigerRedRate.text.toString()
            showPopupWindow(view, "Tiger Red", rate, "Color", "Tiger Red")
        }
        binding.tigerBlack.setOnClickListener {view->
            var rate = binding.tigerBlackRate.text.toString()
            showPopupWindow(view, "Tiger Black", rate, "Color", "Tiger Black")
        }

        binding.dragonEven.setOnClickListener {view->
            var rate = binding.dragonEvenRate.text.toString()
            showPopupWindow(view, "Dragon Even", rate, "Even Odd", "Dragon Even")
        }
        binding.dragonOdd.setOnClickListener {view->
            var rate = binding.dragonOddRate.text.toString()
            showPopupWindow(view, "Dragon Odd", rate, "Even Odd", "Dragon Odd")
        }
        binding.tigerEven.setOnClickListener {view->
            var rate = binding.tigerEvenRate.text.toString()
            showPopupWindow(view, "Tiger Even", rate, "Even Odd", "Tiger Even")
        }
        binding.tigerOdd.setOnClickListener {view->
            var rate = binding.tigerOddRate.text.toString()
            showPopupWindow(view, "Tiger Odd", rate, "Even Odd", "Tiger Odd")
        }


        // Every card option of one side reads that side's single number rate, so A, K, Q, J and 2
        // to 10 all bet at the same rate.
        binding.dragonA.setOnClickListener {view->
            var rate = binding.dragonNumberRate.text.toString()
            showPopupWindow(view, "Dragon A", rate, "Number", "Dragon A")
        }
        binding.dragonK.setOnClickListener {view->
            var rate = binding.dragonNumberRate.text.toString()
            showPopupWindow(view, "Dragon K", rate, "Number", "Dragon K")
        }
        binding.tigerA.setOnClickListener {view->
            var rate = binding.tigerNumberRate.text.toString()
            showPopupWindow(view, "Tiger A", rate, "Number", "Tiger A")
        }
        binding.tigerK.setOnClickListener {view->
            var rate = binding.tigerNumberRate.text.toString()
            showPopupWindow(view, "Tiger K", rate, "Number", "Tiger K")
        }
        binding.dragonQ.setOnClickListener {view->
            var rate = binding.dragonNumberRate.text.toString()
            showPopupWindow(view, "Dragon Q", rate, "Number", "Dragon Q")
        }
        binding.dragonJ.setOnClickListener {view->
            var rate = binding.dragonNumberRate.text.toString()
            showPopupWindow(view, "Dragon J", rate, "Number", "Dragon J")
        }
        binding.tigerQ.setOnClickListener {view->
            var rate = binding.tigerNumberRate.text.toString()
            showPopupWindow(view, "Tiger Q", rate, "Number", "Tiger Q")
        }
        binding.tigerJ.setOnClickListener {view->
            var rate = binding.tigerNumberRate.text.toString()
            showPopupWindow(view, "Tiger J", rate, "Number", "Tiger J")
        }

        binding.dragon10.setOnClickListener {view->
            var rate = binding.dragonNumberRate.text.toString()
            showPopupWindow(view, "Dragon 10", rate, "Number", "Dragon 10")
        }
        binding.dragon9.setOnClickListener {view->
            var rate = binding.dragonNumberRate.text.toString()
            showPopupWindow(view, "Dragon 9", rate, "Number", "Dragon 9")
        }
        binding.tiger10.setOnClickListener {view->
            var rate = binding.tigerNumberRate.text.toString()
            showPopupWindow(view, "Tiger 10", rate, "Number", "Tiger 10")
        }
        binding.tiger9.setOnClickListener {view->
            var rate = binding.tigerNumberRate.text.toString()
            showPopupWindow(view, "Tiger 9", rate, "Number", "Tiger 9")
        }

        binding.dragon8.setOnClickListener {view->
            var rate = binding.dragonNumberRate.text.toString()
            showPopupWindow(view, "Dragon 8", rate, "Number", "Dragon 8")
        }
        binding.dragon7.setOnClickListener {view->
            var rate = binding.dragonNumberRate.text.toString()
            showPopupWindow(view, "Dragon 7", rate, "Number", "Dragon 7")
        }
        binding.tiger8.setOnClickListener {view->
            var rate = binding.tigerNumberRate.text.toString()
            showPopupWindow(view, "Tiger 8", rate, "Number", "Tiger 8")
        }
        binding.tiger7.setOnClickListener {view->
            var rate = binding.tigerNumberRate.text.toString()
            showPopupWindow(view, "Tiger 7", rate, "Number", "Tiger 7")
        }

        binding.dragon6.setOnClickListener {view->
            var rate = binding.dragonNumberRate.text.toString()
            showPopupWindow(view, "Dragon 6", rate, "Number", "Dragon 6")
        }
        binding.dragon5.setOnClickListener {view->
            var rate = binding.dragonNumberRate.text.toString()
            showPopupWindow(view, "Dragon 5", rate, "Number", "Dragon 5")
        }
        binding.tiger6.setOnClickListener {view->
            var rate = binding.tigerNumberRate.text.toString()
            showPopupWindow(view, "Tiger 6", rate, "Number", "Tiger 6")
        }
        binding.tiger5.setOnClickListener {view->
            var rate = binding.tigerNumberRate.text.toString()
            showPopupWindow(view, "Tiger 5", rate, "Number", "Tiger 5")
        }

        binding.dragon4.setOnClickListener {view->
            var rate = binding.dragonNumberRate.text.toString()
            showPopupWindow(view, "Dragon 4", rate, "Number", "Dragon 4")
        }
        binding.dragon3.setOnClickListener {view->
            var rate = binding.dragonNumberRate.text.toString()
            showPopupWindow(view, "Dragon 3", rate, "Number", "Dragon 3")
        }
        binding.tiger4.setOnClickListener {view->
            var rate = binding.tigerNumberRate.text.toString()
            showPopupWindow(view, "Tiger 4", rate, "Number", "Tiger 4")
        }
        binding.tiger3.setOnClickListener {view->
            var rate = binding.tigerNumberRate.text.toString()
            showPopupWindow(view, "Tiger 3", rate, "Number", "Tiger 3")
        }

        binding.dragon2.setOnClickListener {view->
            var rate = binding.dragonNumberRate.text.toString()
            showPopupWindow(view, "Dragon 2", rate, "Number", "Dragon 2")
        }
        binding.tiger2.setOnClickListener {view->
            var rate = binding.tigerNumberRate.text.toString()
            showPopupWindow(view, "Tiger 2", rate, "Number", "Tiger 2")
        }

    }

    /**
     * Aligns the cycle to the device clock's minute. Example: at second 45 the countdown gets
     * 60000 - 45000 = 15000 ms, and the repeating loop is posted (60 - 45) * 1000 = 15000 ms
     * later, at the next minute. At second 0 both are 60000 ms. Both delays come from the same
     * second value, so they end together.
     */
    private fun startSyncTimer() {
        val currentSeconds = Calendar.getInstance().get(Calendar.SECOND)
        startTimer(60000 - currentSeconds * 1000L)
        handler.postDelayed({
            startRepeatingTimer()
        }, (60 - currentSeconds) * 1000L)
    }

    /**
     * Posted with no delay, so the first pass runs right at the minute boundary. The runnable then
     * re-posts itself every 60000 ms until onDestroy removes it.
     */
    private fun startRepeatingTimer() {
        handler.post(object : Runnable {
            override fun run() {
                // Makes every bet option clickable again at the start of each minute.
                binding.dragon.isClickable = true
                binding.tie.isClickable = true
                binding.tiger.isClickable = true
                binding.pair.isClickable = true
                binding.dragonRed.isClickable = true
                binding.dragonBlack.isClickable = true
                binding.tigerRed.isClickable = true
                binding.tigerBlack.isClickable = true
                binding.dragonA.isClickable = true
                binding.dragonK.isClickable = true
                binding.tigerA.isClickable = true
                binding.tigerK.isClickable = true
                binding.dragonEven.isClickable = true
                binding.dragonOdd.isClickable = true
                binding.tigerEven.isClickable = true
                binding.tigerOdd.isClickable = true
                binding.dragonQ.isClickable = true
                binding.dragonJ.isClickable = true
                binding.tigerQ.isClickable = true
                binding.tigerJ.isClickable = true
                binding.dragon10.isClickable = true
                binding.dragon9.isClickable = true
                binding.tiger10.isClickable = true
                binding.tiger9.isClickable = true
                binding.dragon8.isClickable = true
                binding.dragon7.isClickable = true
                binding.tiger8.isClickable = true
                binding.tiger7.isClickable = true
                binding.dragon6.isClickable = true
                binding.dragon5.isClickable = true
                binding.tiger6.isClickable = true
                binding.tiger5.isClickable = true
                binding.dragon4.isClickable = true
                binding.dragon3.isClickable = true
                binding.tiger4.isClickable = true
                binding.tiger3.isClickable = true
                binding.dragon2.isClickable = true
                binding.tiger2.isClickable = true
                // Each pass reloads the results row and starts a fresh one-minute countdown.
                getHistory()
                startTimer(60000)
                // Here `this` is the anonymous Runnable, so the same object is queued again; only
                // removeCallbacksAndMessages in onDestroy ends the loop.
                handler.postDelayed(this, 60000)
            }
        })
    }

    /**
     * Cancels any running countdown before replacing it, so startSyncTimer and the minute loop
     * never leave two countdowns running at once.
     */
    private fun startTimer(duration: Long) {
        countDownTimer?.cancel()
        countDownTimer = BidCountdownTimer(duration, this)
        countDownTimer?.start()
    }
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        // Passing null removes every pending runnable on this handler, both the delayed loop start
        // and the self-reposting loop, so none of them touches the binding after destruction.
        handler.removeCallbacksAndMessages(null)
        // The handler is cleared first, so no later minute pass adds a history request to the
        // stopped queue.
        requestQueue.stop()
    }

    /**
     * Builds a new popup for each tap. game and rate form the title, bidType and type travel with
     * the bid request, and anchorView only supplies the window the popup is shown over.
     */
    private fun showPopupWindow(anchorView: View, game: String, rate: String, bidType : String, type : String) {
        val inflater = layoutInflater
        val popupView = inflater.inflate(R.layout.popup_form, null)
        // The last argument makes the popup focusable, which lets the amount field take keyboard
        // input.
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        val etAmount: EditText = popupView.findViewById(R.id.etAmount)
        val tvGame: TextView = popupView.findViewById(R.id.tvGame)
        val tvRange: TextView = popupView.findViewById(R.id.tvRange)
        val submitButton: Button = popupView.findViewById(R.id.btnSubmit)
        // Example: label "Tiger 7" with rate text "9.5" gives the title "Tiger 7 (9.5)".
        tvGame.text = game+" ($rate)"

        // The range label is built once, when the popup opens; the submit checks read both limits
        // again at tap time.
        var min = pref.getString("min_limit","100")
        tvRange.text = "Range: $min - ${pref.getString("max_limit", "1000")}"
        submitButton.setOnClickListener {
            // Example with limits 100 and 1000 and a wallet of 500: "abc" fails at toIntOrNull,
            // which ends the || chain before toInt could throw. "50" fails the range check, "700"
            // passes the range but exceeds the wallet, and "300" is sent.
            val amount = etAmount.text.toString()
            // Checks run in order: empty, then not a whole number within the min and max limits,
            // then above the stored wallet balance. A request is sent only when all three pass.
            if (amount.isEmpty()) {
                Toast.makeText(this, "Please enter amount", Toast.LENGTH_SHORT).show()
            } else if (amount.toIntOrNull() == null || amount.toInt() < pref.getString("min_limit","100").toString().toInt() || amount.toInt() > pref.getString("max_limit","1000").toString().toInt()) {
                Toast.makeText(this, "Please enter amount between ${pref.getString("min_limit", "100")} and ${pref.getString("max_limit", "1000")}", Toast.LENGTH_SHORT).show()
            } else if (amount.toInt() > pref.getString("wallet", "0").toString().toInt()) {
                Toast.makeText(this, "Insufficient balance", Toast.LENGTH_SHORT).show()
            } else {
                val url = Config.minBidApi
                // The request goes to Config.minBidApi through PopupBidRequest, carrying the bid
                // group, the type and the amount as typed.
                val jsonRequest = PopupBidRequest(this,bidType, type, amount, url, Response.Listener {
                    try {
                        // On a parsed response, the server's wallet value replaces both the stored
                        // one and the shown one, and then the popup closes. If the body is not
                        // JSON, the exception is printed and the popup stays open for another try.
                        val obj = JSONObject(it);
                        val editor = pref.edit()
                        editor.putString("wallet", obj.optString("wallet"))
                        editor.apply()
                        binding.tvWallet.setText(obj.optString("wallet"))
                        Toast.makeText(this, obj.optString("msg"), Toast.LENGTH_SHORT).show()
                        popupWindow.dismiss()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener {
                    // On a network or server error only a toast appears; the popup stays open and
                    // the stored wallet is unchanged.
                    Toast.makeText(
                        applicationContext, "Register error" + it, Toast
                            .LENGTH_LONG
                    ).show()
                })
                requestQueue.add(jsonRequest)
            }
        }

        // Asks for the keyboard to show, so the focused amount field can be typed into at once.
        // Set before the popup is shown, as a shown popup only takes it on its next update.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, 50)
        // Focus is requested after showAtLocation, once the field is attached to the popup's
        // window.
        etAmount.requestFocus()
    }

    /**
     * Fills every rate label from one response. Even, odd, red, black and number each have one
     * value shared by both sides, so dragon and tiger always show the same rate for those options.
     */
    private fun getRates() {
        Log.d("url",Config.ratesApi)
        val jsonRequest = RatesRequest(Config.ratesApi, Response.Listener {
            Log.d("response",it)
            try {
                val obj = JSONObject(it)
                binding.dragonRate.setText(obj.optString("dragon"))
                binding.tieRate.setText(obj.optString("tie"))
                binding.tigerRate.setText(obj.optString("tiger"))
                binding.pairRate.setText(obj.optString("pair"))

                binding.dragonEvenRate.setText(obj.optString("even"))
                binding.tigerEvenRate.setText(obj.optString("even"))

                binding.dragonOddRate.setText(obj.optString("odd"))
                binding.tigerOddRate.setText(obj.optString("odd"))

                binding.dragonRedRate.setText(obj.optString("red"))
                binding.dragonBlackRate.setText(obj.optString("black"))
                binding.tigerRedRate.setText(obj.optString("red"))
                binding.tigerBlackRate.setText(obj.optString("black"))

                binding.dragonNumberRate.setText(obj.optString("number"))
                binding.tigerNumberRate.setText(obj.optString("number"))

                // getString throws when "min_image" is absent, unlike the optString calls above.
                // Because it comes last, the rates are already set and only the banner load is
                // skipped.
                val mediapath = obj.getString("min_image")
                Picasso.get().load(mediapath).into(binding.banner)


            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener {
            // A failed rates request leaves every rate view unchanged and only logs and toasts the
            // error.
            Log.d("error",it.toString())
            Toast.makeText(
                applicationContext, "Register " + it, Toast
                    .LENGTH_LONG
            ).show()
        })
        requestQueue.add(jsonRequest)
    }

    /**
     * Posts the stored mobile number and today's date as form fields. It then rebuilds the
     * horizontal results row from the response's "result" array, turning each entry's "result"
     * string into one LiveResultData. It runs once from onCreate and again on every minute pass.
     */
    private fun getHistory() {
        val url = Config.minResultHistoryApi
        val jsonRequest: StringRequest =
            object : StringRequest(Request.Method.POST, url, Response.Listener { response: String? ->
                try {
                    val jsonObject = JSONObject(response)
                    val jsonArray = jsonObject.getJSONArray("result")
                    // A new list is built before parsing, so a response with an empty array leaves
                    // an empty row.
                    list = ArrayList()
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                        val item = LiveResultData()
                        item.setResult(jsonObject.optString("result"))
                        // bind with key what is in api
                        (list as ArrayList).add(item)
                    }

                    // A new adapter and layout manager are set on every load, replacing the
                    // previous row contents whole instead of updating them.
                    val adapter = HomeResultAdapter(list!!, this)
                    binding.rvLive.setAdapter(adapter)
                    val layoutManager= LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    binding.rvLive.setLayoutManager(layoutManager)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error: VolleyError? ->
                Toast.makeText(applicationContext, "error" + error, Toast.LENGTH_LONG).show()
            }) {

                // Volley calls this when it builds the request body, so the date is taken at send
                // time, in the device's default locale and time zone.
                override fun getParams(): Map<String, String> {
                    val param: MutableMap<String, String> = HashMap()
                    // An empty mobile field is sent when no mobile number has been stored.
                    param.put("mobile", pref.getString("mobile", "").toString())
                    val currentDate: String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                    param.put("date", currentDate)
                    return param
                }
            }

        requestQueue.add(jsonRequest)
    }
}
