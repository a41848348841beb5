package com.zaltalin

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
 * Volley calls getParams while building the body, so the mobile number is read from dragon.pref
 * when the request is sent, not when it is constructed.
 */
open class PopupBidRequest(
    private val dragon: Dragon,
    private val bidType: String,
    private val type: String,
    private val amount: String,
    serverURL: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) :
    StringRequest(Request.Method.POST, serverURL, listener, errorListener) {

    override fun getParams(): Map<String, String> {

        val pref = dragon.pref

        val param = HashMap<String, String>()
        // With no stored "mobile" key the default "" is used, so an empty value is posted rather
        // than null.
        param["mobile"] = pref.getString("mobile", "").toString()
        param["bid_type"] = bidType
        param["type"] = type
        param["amount"] = amount

        return param
    }
}
