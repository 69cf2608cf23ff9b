package com.synevik.library.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.library.core.models.user.HCUser
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class SyneVikTest : AppTest() {
    private var error: String? = null
    private fun state() = URL("${StandIn.URL_BASE}/_stub/state").readText()

    /** Starts the library the way the app hands it its user (the drawer's support item). */
    private fun initialize(): List<SyneVik.State?> {
        val states = mutableListOf<SyneVik.State?>()
        RuntimeEnvironment.getApplication().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                states += intent.getSerializableExtra("HC_STATE_TYPE") as SyneVik.State?
            }
        }, IntentFilter("HC_STATE"))
        SyneVik.initialize("acme", 7, "app-secret-7",
            HCUser.Builder().withUserId("agent-1").withName("Anna Agent").withEmail("anna@acme.test").build(),
            callback = object : Callback<Any?>() { override fun onError(message: String) { states += null; error = message } })
        StandIn.waitUntil { SyneVik.getState() == SyneVik.State.READY || error != null }
        assertEquals(null, error)
        return states
    }

    @Test
    fun initializeReachesReady() {
        val states = initialize()
        assertTrue(SyneVik.isInitialized())
        StandIn.waitUntil { SyneVik.State.READY in states }
        assertTrue(state(), state().contains("\"userId\":\"agent-1\""))
    }
}
