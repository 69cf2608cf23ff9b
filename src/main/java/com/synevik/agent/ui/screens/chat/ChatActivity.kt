/*
 * Hosts a ChatFragment built from the ChatSummary passed in the "chat_data" extra, and lets the
 * screen be dismissed with a swipe from the edge. Back navigation depends on the fragment: once it
 * reports the chat as ready, back returns to the chats list instead of simply finishing.
 */
package com.synevik.agent.ui.screens.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.binding.ChatBinding
import app.chat.model.ChatSummary
import app.chat2.ChatFragment
import app.ui.BaseActivity
import app.ui.extensions.ContextUtils
import com.billy.android.swipe.consumer.ActivitySlidingBackConsumer as SwipeConsumer
import com.billy.android.swipe.SmartSwipe
import com.synevik.agent.ui.screens.chats_list.ChatsActivity
import com.synevik.agent2.R

class ChatActivity : BaseActivity<ChatBinding>(), ChatFragment.Listener {

    companion object {
        fun newIntent(context: Context?, data: ChatSummary) =
                Intent(context, ChatActivity::class.java).apply {
                    putExtra("chat_data", data)
                }
    }

    /**
     * Looks the fragment up by its container id each time; the result is null when the container
     * is empty or holds another fragment type.
     */
    private val chatFragment: ChatFragment?
        get() = supportFragmentManager
                .findFragmentById(R.id.chat_container).let { if (it is ChatFragment) it else null }


    private fun setupSwipeBack() {
        // swipe-back starts from the left edge in LTR layouts, from the right edge otherwise
        val swipeDirection =
                if (resources.getBoolean(R.bool.hc_ltr)) 1
                else 2

        SmartSwipe.wrap(this)
                .removeAllConsumers()
                .addConsumer(SwipeConsumer(this))
                .setRelativeMoveFactor(0.7f)
                .setScrimColor(ContextUtils.getColor(this, R.color.activity_shadow))
                .enableDirection(swipeDirection)
    }

    override fun createBinding() = ChatBinding.inflate(layoutInflater)

    override fun onHomeClick() {
        finish()
    }

    override fun onBackPressed() {
        if (chatFragment?.isChatReady == true) {
            val intent = Intent(this, ChatsActivity::class.java)
            // CLEAR_TOP closes the activities above an existing chats list in the task, and
            // SINGLE_TOP reuses that instance instead of creating a new one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupSwipeBack()
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            // Without the extra, no fragment is added and the container stays empty.
            val data = intent?.getParcelableExtra<ChatSummary>("chat_data") ?: return
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.chat_container, ChatFragment.newInstance(data))
                    .commit()
        }
    }
}
