/*
 * Turns each intent this activity receives into share handling. It builds a ShareIntentHandler,
 * names the view model's title as the domain and reacts to the callbacks: a media or text share
 * opens the chat search screen, and a request to go home shows an error toast.
 */
package com.synevik.agent.ui.screens.launch

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.synevik.agent.ui.screens.chats_search.ChatsSearchActivity
import com.synevik.agent2.R
import toast.showToast
import launch.LaunchViewModel
import org.koin.android.ext.android.inject
import app.share.SendingMediaInfo
import app.share.ShareIntentHandler

class LaunchActivity : AppCompatActivity() {

    private val viewModel: LaunchViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launch intent goes through the same path as later intents, so the first delivery and
        // each re-delivery are handled alike.
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        if (intent == null) return

        super.onNewIntent(intent)

        // Each intent gets a new handler and listener, so no share state carries over between
        // intents.
        val handler = ShareIntentHandler(this)
        handler.setListener(object : ShareIntentHandler.ShareListener {

            override fun getDomain(): String = viewModel.title

            override fun openChat(chatId: Int, draftText: String?) { }

            override fun onOpenHome() {
                showToast(messageRes = R.string.chat_open_error)
            }

            // Media and text shares both start the chat search screen with request code 101. The
            // intent built here carries only the target activity, not the shared content.
            override fun onMediaShared(sendingMediaInfo: SendingMediaInfo?) {
                startActivityForResult(ChatsSearchActivity.createIntent(this@LaunchActivity), 101)
            }

            override fun onTextShared(text: String) {
                startActivityForResult(ChatsSearchActivity.createIntent(this@LaunchActivity), 101)
            }

            override fun onUrlOpened(url: String) { }

        })
        // The listener is attached before handling starts, so every callback the handler makes for
        // this intent reaches it.
        handler.handleIntent(intent)
    }
}
