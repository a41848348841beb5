package com.zaltalin

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import org.json.JSONException
import org.json.JSONObject

/**
 * The hub the app starts on. It shows the wallet of the stored mobile, fetched from the server and
 * stored under "wallet" for Dragon's balance check, and opens the round screen and Full Sangam.
 */
class Home : AppCompatActivity() {

    lateinit var pref: SharedPreferences
    lateinit var tvWallet: TextView
    // One queue serves every start's wallet request; onDestroy stops its threads.
    private lateinit var requestQueue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        pref = getSharedPreferences("myApp", MODE_PRIVATE)
        requestQueue = Volley.newRequestQueue(this)
        tvWallet = findViewById(R.id.tvWallet)
        tvWallet.text = pref.getString("wallet", "0")
        findViewById<View>(R.id.btnDragon).setOnClickListener {
            startActivity(Intent(this, Dragon::class.java))
        }
        findViewById<View>(R.id.fullSangam).setOnClickListener {
            startActivity(Intent(this, FullPlay::class.java))
        }
    }

    override fun onStart() {
        super.onStart()
        getWallet()
    }

    private fun getWallet() {
        val jsonRequest: StringRequest =
            object : StringRequest(Request.Method.POST, Config.walletApi, Response.Listener { response: String? ->
                try {
                    val wallet = JSONObject(response).getString("wallet")
                    pref.edit().putString("wallet", wallet).apply()
                    tvWallet.text = wallet
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                Toast.makeText(applicationContext, "error" + error, Toast.LENGTH_LONG).show()
            }) {
                override fun getParams(): Map<String, String> {
                    // Sends an empty string when no mobile number is stored.
                    return hashMapOf("mobile" to pref.getString("mobile", "").toString())
                }
            }
        requestQueue.add(jsonRequest)
    }

    override fun onDestroy() {
        super.onDestroy()
        requestQueue.stop()
    }
}
