/*
 * Shows the activity_test layout, logs the data URI of each intent delivered through onNewIntent,
 * and hands both that intent and the launching one to handleIntent.
 */
package com.synevik.agent.ui.screens.test

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.synevik.agent2.R

class TestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        handleIntent(intent)
    }

    override fun onNewIntent(data: Intent) {
        super.onNewIntent(data)

        Log.d("onNewIntent", data?.data.toString())

        handleIntent(data)
    }

    private fun handleIntent(intent: Intent?) {
    }
}
