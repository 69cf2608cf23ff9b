package com.synevik.agent.ui.screens.user_profile

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import app.ui.DialogActivity
import bottommenu.BottomMenu
import bottommenu.MenuItem2 as MenuItem
import app.chat.model.ChatSummary as ChatRequest
import app.chat.model.PresenceState
import user.profile.chats.CustomerChatsFragment
import com.synevik.agent2.R
import com.synevik.library.repository.models.LoadingState
import app.profile.customdata.CustomDataFragment
import customerprofile.ProfilePagerAdapter
import app.binding.ActivityCustomerProfileBinding
import app.dialogs2.showMenu
import app.ui.extensions.ContextUtils
import app.ui.extensions.ViewUtils.fadeIn
import app.ui.extensions.ViewUtils.setAvatar
import app.chat.format.NumberStrings
import app.chat.format.setIconText
import app.chat.model2.ChatState
import app.chat.model2.ChatSummary
import app.navigation.openChat
import app.navigation.openChatsList
import org.koin.androidx.viewmodel.ext.android.viewModel
import toast.showToast
import userinfo.UserInfoFragment
import customer.profile.CustomerProfileViewModel

class CustomerProfileActivity : DialogActivity<ActivityCustomerProfileBinding>(),
    UserInfoFragment.Listener, CustomerChatsFragment.ChatsListener,
    CustomDataFragment.CustomDataListener {

    companion object {
        /**
         * Stores the summary under "profile_data", the same key that bindProfileData and
         * onCloseClicked read back from the intent.
         */
        fun createIntent(context: Context?, data: ChatSummary): Intent {
            val intent = Intent(context, CustomerProfileActivity::class.java)
            intent.putExtra("profile_data", data)
            return intent
        }
    }

    private val viewModel: CustomerProfileViewModel by viewModel()

    override fun createBinding(): ActivityCustomerProfileBinding {
        return ActivityCustomerProfileBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ContextUtils.setStatusBarColor(
            this,
            ContextUtils.getColor(this, R.color.colorPrimary)
        )
        afterCreate()
        // Passes the launching intent through onNewIntent, so a first launch and a re-delivered
        // intent share the same bindProfileData path.
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent ?: return
        bindProfileData(intent = intent)
    }

    override fun afterCreate() {
        super.afterCreate()
        binding.toolbar.backButton.setOnClickListener {
            finish()
        }
        binding.toolbar.profileButton.setOnClickListener {
            onCloseClicked()
        }
        binding.toolbar.onlineIndicator.setColors(
            Color.WHITE,
            ContextUtils.getColor(this, R.color.colorPrimary),
            ContextUtils.getColor(this, R.color.colorOnlineStatus)
        )
        // The open-user action starts hidden and disabled. setupTabs shows and enables it once
        // customer info arrives, and openDeepLink returns early while there is none.
        binding.actionOpenUser.visibility = View.GONE
        binding.actionOpenUser.isEnabled = false
        binding.actionOpenUser.setOnClickListener { openDeepLink() }
    }

    override fun initViews() {
        super.initViews()
        // Each observer is tied to this activity's lifecycle, so LiveData delivers updates only
        // while the activity is started and stops them once it is destroyed.
        viewModel.customerInfo.observe(this) { setupTabs(it) }
        viewModel.presence.observe(this) { applyOnlineStatus(it) }
        viewModel.loadingState.observe(this) { renderLoadingState(it) }
    }

    override fun onCustomDataSet(key: String, value: String) {
        // Opens a bottom menu whose summary holds the key wrapped in "**", with the value on the
        // next line, above three copy actions.
        showMenu(
            this@CustomerProfileActivity,
            BottomMenu.MenuData.MenuDataBuilder().apply {
                setSummaryText("**$key**\n$value")
                setItems(buildCopyMenuItems())
            }.build(),
            object : BottomMenu.BottomMenuListener() {
                override fun onAction(actionId: Int, action: MenuItem.ItemAction) {
                    // ids as set in buildCopyMenuItems
                    when (actionId) {
                        // Id 0 joins the key and value with a space: key "plan" and value "pro"
                        // copy as "plan pro". Id 1 copies only the key, and id 2 copies only the
                        // value. The toast appears in the copy callback.
                        0 -> {
                            ContextUtils.copyToClipboard(this@CustomerProfileActivity, "$key $value") {
                                showToast(null, R.string.copied)
                            }
                        }

                        1 -> {
                            ContextUtils.copyToClipboard(this@CustomerProfileActivity, key) {
                                showToast(null, R.string.copied)
                            }
                        }

                        2 -> {
                            ContextUtils.copyToClipboard(this@CustomerProfileActivity, value) {
                                showToast(null, R.string.copied)
                            }
                        }
                    }
                }
            }
        )
    }

    override fun onChatOpened(id: Int) {
        openChatsList(id)
    }

    override fun onCloseClicked() {
        // Rebuilds the request from the same extra that bindProfileData read, wrapped with the
        // flag true. If the extra is missing, it returns without doing anything. The toolbar's
        // profile button calls this method.
        val chatSummary = intent.getParcelableExtra<ChatSummary>("profile_data")?.let { ChatRequest(it, true) } ?: return
        openChat(chatSummary)
    }

    override fun onEmailRequested() {
        // The caller receives RESULT_OK with an empty Intent, so no extras come back.
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * The items are listed as key-value, value, key, but their ids are 0, 2, 1. onAction matches
     * on the id and not on the position, so reordering the list keeps each action correct as long
     * as the ids stay the same.
     */
    private fun buildCopyMenuItems(): List<MenuItem> {
        return listOf(
            MenuItem().apply {
                titleRes = R.string.menu_copy_key_value
                itemId = 0
                iconRes = R.drawable.hc_ic_content_copy
            },
            MenuItem().apply {
                titleRes = R.string.menu_copy_value
                itemId = 2
                iconRes = R.drawable.hc_ic_content_copy
            },
            MenuItem().apply {
                titleRes = R.string.menu_copy_key
                itemId = 1
                iconRes = R.drawable.hc_ic_content_copy
            }
        )
    }

    private fun applyOnlineStatus(status: PresenceState) {
        // Only ONLINE and OFFLINE change the indicator; any other state leaves the last one shown.
        when(status) {
            PresenceState.ONLINE -> setOnlineIndicator(true)
            PresenceState.OFFLINE -> setOnlineIndicator(false)
            else -> {/*no-op*/}
        }
    }

    private fun setupTabs(chatState: ChatState) {
        // Each customerInfo emission replaces the pager adapter with a new one built from that
        // state.
        binding.pager.adapter = ProfilePagerAdapter(this, supportFragmentManager, chatState)
        binding.tabs.setupWithViewPager(binding.pager)
        binding.actionOpenUser.visibility = View.VISIBLE
        binding.actionOpenUser.isEnabled = true
    }

    private fun renderLoadingState(state: LoadingState<*>) {
        // On Loaded, the pager and tabs fade in over 220 ms. On Error, a generic message replaces
        // the progress indicator.
        when (state) {
            is LoadingState.Loading -> {
                binding.placeholder.showProgress()
            }

            is LoadingState.Loaded -> {
                binding.placeholder.hide()
                binding.pager.fadeIn(220L)
                binding.tabsContainer.fadeIn(220L)
            }

            is LoadingState.Error -> {
                binding.placeholder.showMessageResource(R.string.unknown_error)
            }
        }
    }

    private fun openDeepLink() {
        // If the info has not loaded yet, this returns with no feedback; the button is also still
        // disabled then.
        val info = viewModel.customerInfo.value ?: return

        // A null user id blocks the link.
        if (info.userId == null) {
            showToast("Can't open. User has no id. ")
            return
        }

        // Each value is encoded, so a "&" or "#" in it stays part of the value.
        val link =
            "synevik://user?" + "email=" + Uri.encode(info.email
                ?: "") + "&" +
                    "company=" + Uri.encode(info.company ?: "") + "&" +
                    "user_id=" + Uri.encode(info.userId ?: "") + "&" +
                    "name=" + Uri.encode(info.name) + "&"

        // For attributes {"plan": "pro"}, this adds "custom_data[plan]=pro&". The brackets stay
        // literal while the key and value are encoded. With no attributes, it adds a bare
        // "custom_data=" instead.
        val customerData = buildString {
            if (info.attributes.isEmpty())
                append("custom_data=")
            else
                info.attributes.forEach { (key, value) ->
                    append("custom_data[${Uri.encode(key)}]=${Uri.encode(value)}&")
                }
        }

        val fullLink = link + customerData
        Log.d("USER", fullLink)

        // ACTION_VIEW lets the system pick a handler for the synevik scheme; if none resolves,
        // startActivity throws ActivityNotFoundException.
        try {
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(fullLink)
            })
        } catch (e: ActivityNotFoundException) {
            showToast("Can't open. No app handles this link.")
        }
    }

    private fun setAvatar(name: String?, color: Int?) {
        // A missing name shows "?", and a missing color falls back to colorPrimary.
        // bindProfileData passes profile.priority as the color.
        binding.toolbar.avatarView.setAvatar(
            null,
            name ?: "?",
            color ?: ContextUtils.getColor(this, R.color.colorPrimary)
        )
    }

    private fun bindProfileData(intent: Intent) {
        val profile = intent.getParcelableExtra<ChatSummary>("profile_data") ?: return
        val priority = profile.priority
        val platform = profile.avatar
        // The icon text comes from platform's format() and countryCode; a null platform passes null for
        // both.
        setIconText(binding.toolbar.location, platform?.format(), platform?.countryCode)
        setOnlineIndicator(profile.online)
        setAvatar(profile.shortName, priority)
        // When viewModel.isActive() is true, the title falls back from name to email. Otherwise it
        // falls back to the id as text from NumberStrings.toText.
        binding.toolbar.title.text = if (viewModel.isActive()) {
            profile.name ?: profile.email
        } else {
            profile.name ?: NumberStrings.toText(profile.id)
        }
        // Starts the load whose results arrive through the customerInfo, presence and loadingState
        // observers set up in initViews.
        viewModel.loadCustomerInfo(profile)
    }

    private fun setOnlineIndicator(online: Boolean) {
        // Both branches pass true as the second argument; only the first argument follows the
        // online flag.
        if (online) {
            binding.toolbar.onlineIndicator.setOnline(true, true)
        } else {
            binding.toolbar.onlineIndicator.setOnline(false, true)
        }
    }
}
