package com.zaltalin

import android.os.Looper
import com.android.volley.CacheDispatcher
import com.android.volley.NetworkDispatcher
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Starts the server stand-in, stubs/GameServer.java, once for the whole run on a free port with
 * data of its own, and points Config at it.
 */
object TestServer {
    val today: String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    const val PAST_DATE = "2026-01-05"
    private var address: String? = null

    fun start() {
        if (address == null) {
            val data = File.createTempFile("game", ".properties")
            data.deleteOnExit()
            data.writeText(
                """
                min_image.file=stubs/min_image.png
                rate.dragon=1.95
                rate.tie=8
                rate.tiger=1.96
                rate.pair=11
                rate.even=1.9
                rate.odd=1.8
                rate.red=1.7
                rate.black=1.6
                rate.number=12
                wallet.9000000001=2500
                wallet.9000000002=1000
                wallet.9000000003=1000
                result.$today.1=1001,Dragon,No,Even,Odd,Red,Black,Heart,8,Spade,7
                result.$today.2=1002,Tiger,Yes,Odd,Even,Black,Red,Club,3,Diamond,3
                result.$PAST_DATE.1=901,Tie,No,Even,Even,Red,Red,Spade,K,Heart,K
                """.trimIndent()
            )
            val java = File(System.getProperty("java.home"), "bin/java").path
            val process = ProcessBuilder(java, "stubs/GameServer.java", data.path, "0").redirectErrorStream(true).start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            val line = process.inputStream.bufferedReader().readLine()
            check(line.startsWith("listening on ")) { line }
            address = "http://localhost:" + line.removePrefix("listening on ") + "/"
        }
        Config.baseUrl = address!!
    }

    /** The wallet that the stand-in holds for a mobile now. */
    fun wallet(mobile: String): String {
        val connection = URL(address + "wallet").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write("mobile=$mobile".toByteArray()) }
        return connection.inputStream.bufferedReader().readText()
    }

    /** The live dispatcher threads of every Volley request queue. */
    fun volleyThreads() = Thread.getAllStackTraces().keys.count { it is NetworkDispatcher || it is CacheDispatcher }

    /** Runs the main looper until the condition holds, as the server's answers come in. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
