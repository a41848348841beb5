package com.zaltalin

import android.content.Context
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @Test
    fun showsTheStoredMobilesWalletAndOpensBothGames() {
        val pref = RuntimeEnvironment.getApplication().getSharedPreferences("myApp", Context.MODE_PRIVATE)
        pref.edit().putString("mobile", "9000000001").commit()
        val threadsBefore = TestServer.volleyThreads()
        val controller = Robolectric.buildActivity(Home::class.java).setup()
        val home = controller.get()

        TestServer.waitFor { home.tvWallet.text.toString() == "2500" }
        assertEquals("2500", pref.getString("wallet", null))

        home.findViewById<View>(R.id.btnDragon).performClick()
        assertEquals(Dragon::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.fullSangam).performClick()
        assertEquals(FullPlay::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Coming back fetches the wallet again through the same queue, which closing stops.
        controller.pause().stop().restart().start().resume().destroy()
        TestServer.waitFor { TestServer.volleyThreads() == threadsBefore }
    }
}
