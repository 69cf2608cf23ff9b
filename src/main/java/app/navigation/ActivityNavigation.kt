/*
 * Context extension functions that start the app's screens with Intents. Two helpers build
 * animation Bundles for ActivityOptions, either a slide from the bottom or a horizontal slide.
 * Each launcher picks its target activity, adds extras or flags, and passes a Bundle where a
 * custom transition is wanted; openChat chooses a different activity on tablets.
 */
package app.navigation

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.chat.model.ChatSummary
import app.chat.model2.ChatSummary as CustomerChat
import com.synevik.agent.ui.screens.chat.ChatActivity
import com.synevik.agent.ui.screens.chats_list.ChatsActivity
import com.synevik.agent.ui.screens.contacts.ContactsActivity
import com.synevik.agent.ui.screens.user_profile.CustomerProfileActivity
import com.synevik.agent2.R

/**
 * When vertical is true the bottom slide pair is used; when false the result matches
 * makeDefaultTransitionOptions.
 */
fun Context.makeTransitionOptions(vertical: Boolean): Bundle? {
    return ActivityOptions.makeCustomAnimation(
        this,
        if (vertical) R.anim.anim_hc_slide_in_bottom else R.anim.anim_hc_enter_from_right,
        if (vertical) R.anim.anim_hc_slide_out_bottom else R.anim.anim_hc_exit_to_right
    ).toBundle()
}

fun Context.makeDefaultTransitionOptions(): Bundle? {
    return ActivityOptions.makeCustomAnimation(
        this,
        R.anim.anim_hc_enter_from_right,
        R.anim.anim_hc_exit_to_right
    ).toBundle()
}

fun Context.openChatsList(chatId: Int) {
    val chatActivity = Intent(this, ChatsActivity::class.java)
    chatActivity.putExtra("id", chatId)
    // NEW_TASK lets this start from a Context that is not an Activity, such as an application or
    // service.
    chatActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    chatActivity.action = Intent.ACTION_VIEW
    startActivity(chatActivity, makeDefaultTransitionOptions())
}

fun Context.openChat(data: ChatSummary) {
    // Tablets open the chat inside the chats list screen, while phones open it as a screen of its
    // own.
    if (resources.getBoolean(R.bool.tablet)) {
        startActivity(ChatsActivity.newChatIntent(this, data))
    } else {
        startActivity(ChatActivity.newIntent(this, data))
    }
}

fun Context.openUrl(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url), this, ChatsActivity::class.java)
    // CLEAR_TOP removes activities above an existing ChatsActivity in the task, and the URL
    // travels as the intent data.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
}

fun Context.openContacts() {
    startActivity(ContactsActivity.createIntent(this))
}

fun Context.openCustomerProfile(data: CustomerChat) {
    startActivity(CustomerProfileActivity.createIntent(this, data), makeDefaultTransitionOptions())
}
