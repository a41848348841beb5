/*
 * Sends a POST with an empty form body to serverURL and passes the response string or the error to
 * the given Volley listeners.
 */
package com.zaltalin

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

open class RatesRequest(serverURL: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) :
    StringRequest(Request.Method.POST, serverURL, listener, errorListener) {

    override fun getParams(): Map<String, String> {
        return HashMap()
    }
}
