/*
 * Shows a dialog-style screen of actions on one chat: reassigning it, changing its status,
 * blocking or unsubscribing the customer, sharing a link, marking it unread and snoozing it.
 * Start-up values come from Intent extras written by createIntent and are pushed into
 * ChatActionsViewModel. The activity observes that view model's LiveData to redraw the cells. The
 * status and assignee sub-screens are added as fragments into one container and report back
 * through the listener interfaces this class implements. When the user leaves with no fragment on
 * the stack, the current customer, block, unsubscribe and assignee values go back to the caller as
 * the activity result.
 */
package com.synevik.agent.ui.screens.chat_actions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.agents.assignee.AssigneeFragment
import app.agents.assignee.AssigneeFragment2
import screens.chat_actions.ChatActionsViewModel
import app.status.AgentSession
import app.status.StatusInfo
import chatstatus.ChatStatusFragment
import com.goodayapps.widget.AvatarView.VolumetricType
import com.synevik.agent.views.Switch
import com.synevik.agent.views.settings.SettingsCell
import com.synevik.agent2.R
import app.notify.buildApiUrl
import app.ui.BaseFragment
import app.ui.DialogActivity
import app.binding.ActivityChatActionsBinding
import departments.Department
import app.ui.extensions.ViewUtils.setAvatar
import app.ui.extensions.ContextUtils.showToast
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.viewModel
import snooze.SnoozeDialogFragment
import app.ui.extensions.ContextUtils
import app.ui.extensions.addFragmentWithAnimation

class ChatActionsActivity
    : DialogActivity<ActivityChatActionsBinding>(),
    ChatStatusFragment.StatusChangeListener,
    AssigneeFragment.Listener,
    AssigneeFragment2.OnAssigneeSelectedListener {

    // Koin supplies the view model, which holds the chat and customer ids, the current status and
    // assignee, and every LiveData this screen observes.
    private val viewModel by viewModel<ChatActionsViewModel>()

    override fun createBinding() =
        ActivityChatActionsBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are copied into the view model on every creation, including recreation after a
        // configuration change.
        readIntentExtras()
    }

    // Missing extras fall back to defaults: -1 for chat and customer, 1 for status and false for
    // unsubscribed. The assignee ids default to -2 but stay null when the activity has no intent,
    // and publishChatInfo receives them as they are.
    private fun readIntentExtras() = with(viewModel) {
        val chatId = intent?.getIntExtra("chat_id", -1) ?: -1
        val customerId = intent?.getIntExtra("customer_id", -1) ?: -1
        val assigneeAgentId = intent?.getIntExtra("assignee_agent_id", -2)
        val assigneeDepartmentId = intent?.getIntExtra("assignee_department_id", -2)
        val chatStatus = intent?.getIntExtra("chat_status", 1) ?: 1
        // Blocked is not passed as its own extra but read from the status, so status 5 counts as
        // blocked and a missing status, which defaults to 1, does not.
        val isBlocked = chatStatus == 5
        val isUnsubscribed = intent?.getBooleanExtra("unsubscribed_status", false) ?: false
        setChatAndUserIds(chatId, customerId)
        setChatStatus(chatStatus)
        postBlockedState(isBlocked)
        postUnsubscribedState(isUnsubscribed)
        publishChatInfo(assigneeAgentId, assigneeDepartmentId)
    }

    // Each observer maps one view-model stream to one view update, so the cells always show what
    // the view model last emitted.
    override fun initViews() = with(viewModel) {
        super.initViews()
        blockedLiveData.observe(this@ChatActionsActivity) { blocked ->
            setBlockedChecked(blocked = blocked)
        }
        unsubscribedLiveData.observe(this@ChatActionsActivity) { unsubscribed ->
            setUnsubscribedChecked(unsubscribed)
        }
        statusLiveData.observe(this@ChatActionsActivity) { bindStatus(statusInfo = it) }
        chatInfoLiveData.observe(this@ChatActionsActivity) { bindAssignee(agentSession = it) }
        // The value says whether to show the toast; false shows nothing.
        readStateLiveData.observe(this@ChatActionsActivity) { isUnread ->
            showUnreadMessage(showMessage = isUnread)
        }
        snoozeResultLiveData.observe(this@ChatActionsActivity) { isSnoozed ->
            showSnoozedMessage(showMessage = isSnoozed)
        }
    }

    override fun afterCreate() = with(binding) {
        super.afterCreate()
        iconBack.setOnClickListener { onBackPressed() }
        cellAssignedTo.setOnClickListener { showAssigneeScreen() }
        cellChatStatus.setOnClickListener { showChatStatusFragment() }
        // Only user taps reach the view model. The observers above set isChecked from code, and
        // checking fromUser keeps those updates from being sent back as new requests.
        checkboxIsBlocked.setOnCheckedChangeListener(object: SettingsCell.OnCheckedChangeListener {
            override fun onCheckedChanged(view: Switch, checked: Boolean, fromUser: Boolean) {
                if (fromUser) viewModel.setUserBlocked(checked)
            }
        })

        checkboxIsUnsubscribed.setOnCheckedChangeListener(object: SettingsCell.OnCheckedChangeListener {
            override fun onCheckedChanged(view: Switch, checked: Boolean, fromUser: Boolean) {
                if (fromUser) viewModel.setUserUnsubscribed(checked)
            }
        })
        checkboxIsUnsubscribed.setOnCheckedChangeListener(object: SettingsCell.OnCheckedChangeListener {
            override fun onCheckedChanged(view: Switch, checked: Boolean, fromUser: Boolean) {
                if (fromUser) viewModel.setUserUnsubscribed(checked)
            }
        })
        cellShareChat.setOnClickListener { shareChatLink() }
        // Only marks the chat unread; this screen has no action that marks it read again.
        cellMarkUnread.setOnClickListener { viewModel.setChatReadState(read = false) }
        cellSnooze.setOnClickListener { showSnoozeTimePicker() }
    }

    private fun setBlockedChecked(blocked: Boolean) = with(binding) {
        checkboxIsBlocked.isChecked = blocked
    }

    private fun setUnsubscribedChecked(unsubscribed: Boolean) = with(binding) {
        checkboxIsUnsubscribed.isChecked = unsubscribed
    }

    // The picker depends on viewModel.hasChats(). When it is true, AssigneeFragment2 opens first,
    // under the tag bindAssignee looks up, and picking a department there leads to
    // onDepartmentSelected. Otherwise AssigneeFragment opens directly with the current agent and
    // department ids, either of which may be null.
    private fun showAssigneeScreen() {
        val fragment: BaseFragment
        val tag: String
        if (viewModel.hasChats()) {
            val session = viewModel.chatInfoLiveData.value?.session
            fragment = AssigneeFragment2.newInstance(viewModel.chatId, session?.id)
            tag = "DepartmentsFragment"
        } else {
            val agentSession = viewModel.chatInfoLiveData.value
            val agentId = agentSession?.agent?.id
            val departmentId = agentSession?.session?.id

            fragment = AssigneeFragment.newInstance(viewModel.chatId, agentId, departmentId)
            tag = "AssigneeFragment"
        }
        // Fragments go into fragment_container over the activity's own cells, and onBackPressed
        // and onChanged pop them before the activity itself closes.
        supportFragmentManager.addFragmentWithAnimation(
            containedId = R.id.fragment_container,
            fragment = fragment,
            tag = tag,
            enterAnim = R.anim.anim_hc_enter_from_right,
            exitAnim = R.anim.anim_hc_exit_to_right
        )
    }

    private fun showChatStatusFragment() {
        val fragment = ChatStatusFragment.newInstance(viewModel.chatId, viewModel.chatStatusId)
        supportFragmentManager.addFragmentWithAnimation(
            containedId = R.id.fragment_container,
            fragment = fragment,
            tag = "ChatStatusFragment",
            enterAnim = R.anim.anim_hc_enter_from_right,
            exitAnim = R.anim.anim_hc_exit_to_right
        )
    }

    private fun shareChatLink() {
        // With no chat token nothing is shared. For chat 42 the text is the token's buildApiUrl()
        // value followed by /v2/chats/42.
        val link = viewModel.chatToken?.let { "${it.buildApiUrl()}/v2/chats/${viewModel.chatId}" } ?: return

        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_TEXT, link)
        share.type = "text/plain"
        // Starts the send intent directly, without a chooser.
        startActivity(share)
    }

    private fun showUnreadMessage(showMessage: Boolean) {
        if (showMessage) showToast(this, textRes = R.string.state_unread_marked)
    }

    private fun showSnoozeTimePicker() {
        // The dialog's callback hands the picked value to the view model, and snoozeResultLiveData
        // then decides whether the toast appears.
        SnoozeDialogFragment({ viewModel.snoozeChat(it) })
            .show(supportFragmentManager, "SnoozeTimePickerDialog")
    }

    private fun showSnoozedMessage(showMessage: Boolean) {
        if (showMessage) showToast(this, textRes = R.string.state_snoozed_marked)
    }

    // With no agent and no department, the cell shows grey Unassigned and hides the avatar and the
    // department label. With no agent but a department, the department's name and a placeholder
    // avatar take the assignee's place. With an agent, it shows the agent's avatar, name and
    // online dot, plus the department label when one is set.
    private fun bindAssignee(agentSession: AgentSession) = with(binding) {
        val agent = agentSession.agent
        val department = agentSession.session
        if (agent == null) {
            imageUserOnlineStatus.hide()
            actionAssigneeAvatar.setVisibility(View.GONE)
            textAssignedTo.setText(R.string.unassigned)
            textAssignedTo.setTextColor(ContextUtils.getColor(this@ChatActionsActivity, R.color.main_dark_op50))
        } else {
            actionAssigneeAvatar.setVisibility(View.VISIBLE)
            actionAssigneeAvatar.setVolumetricType(VolumetricType.PLACEHOLDER)
            actionAssigneeAvatar.setAvatar(
                avatarUrl = agent.avatarUrl,
                title = agent.fullName,
                backgroundColor = agent.avatarColor
            )
            textAssignedTo.setTextColor(ContextUtils.getColor(this@ChatActionsActivity, R.color.main_dark))
            textAssignedTo.setText(agent.name)
            if (agent.isOnline) {
                imageUserOnlineStatus.show()
            } else {
                imageUserOnlineStatus.hide()
            }
        }
        // Only a department is assigned: show it in place of the agent
        if (agent == null && department != null) {
            // The first branch above hid the avatar, so these calls show it again with the
            // department's name as its title and no image URL.
            actionDepartmentAssigneeName.setVisibility(View.GONE)
            actionAssigneeAvatar.setVisibility(View.VISIBLE)
            actionAssigneeAvatar.setVolumetricType(VolumetricType.PLACEHOLDER)
            actionAssigneeAvatar.setAvatar(
                avatarUrl = null,
                title = department.name,
                backgroundColor = ContextUtils.getColor(this@ChatActionsActivity, R.color.color_avatar_placeholder)
            )
            textAssignedTo.setTextColor(ContextUtils.getColor(this@ChatActionsActivity, R.color.main_dark))
            textAssignedTo.setText(department.name)
        } else {
            // Reached when an agent is set or nothing is assigned; the label follows the
            // department and gets null text when there is none.
            actionDepartmentAssigneeName.setVisibility(if (department == null) View.GONE else View.VISIBLE)
            actionDepartmentAssigneeName.text = department?.name

            // Found only while AssigneeFragment2 is open; this keeps its selection in step with
            // the newly published assignee and does nothing when that fragment is absent or of
            // another type.
            val departmentsFragment = supportFragmentManager.findFragmentByTag("DepartmentsFragment") as? AssigneeFragment2
            departmentsFragment?.setSelectedAssignee(department)
        }
    }

    // Status text and icon tint come from the StatusInfo resources. Status id 5, the same value
    // readIntentExtras treats as blocked, disables the unread and snooze cells.
    private fun bindStatus(statusInfo: StatusInfo) = with(binding) {
        val color = ContextUtils.getColor(this@ChatActionsActivity, statusInfo.colorRes)
        val text = getString(statusInfo.stringRes)

        textStatus.text = text
        imageChatStatus.setColorFilter(color)

        val isBlocked = statusInfo.statusId == 5
        cellMarkUnread.isEnabled = !isBlocked
        cellSnooze.isEnabled = !isBlocked
    }


    // Back first closes an open sub-screen; only from the root does it build the result and
    // finish.
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            val intent = Intent()
            intent.putExtra("customer_id", viewModel.userId)
            // Casting the nullable Boolean to Serializable? selects the Serializable overload of
            // putExtra, because the Boolean overload does not accept null.
            intent.putExtra("blocked_status", viewModel.blockedLiveData.value as Serializable?)
            intent.putExtra("unsubscribed_status", viewModel.unsubscribedLiveData.value as Serializable?)
            val pair = viewModel.chatInfoLiveData.value
            intent.putExtra("assignee_agent_id", pair?.agent?.id)
            intent.putExtra("assignee_department_id", pair?.session?.id)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    // ChatStatusFragment reports the chosen status id here, and it goes to the view model through
    // the same setter used at start-up.
    override fun onStatusChanged(status: Int) {
        viewModel.setChatStatus(status)
    }

    // An assignee fragment calls this with the chosen agent id and an optional department id.
    // publishChatInfo is the same call used at start-up, and chatInfoLiveData then drives
    // bindAssignee.
    override fun onAssigneeChanged(assignedId: Int, assignedDepartmentId: Int?) {
        viewModel.publishChatInfo(assignedId, assignedDepartmentId)
    }

    // Pops the top sub-screen when a fragment reports a change. With nothing stacked, the activity
    // closes through the base back handling.
    override fun onChanged(fragment: BaseFragment) {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            // Leaves without setting a result
            super.onBackPressed()
        }
    }

    // Opens AssigneeFragment above AssigneeFragment2 with the current agent and department ids
    // plus the picked department as an extra argument.
    override fun onDepartmentSelected(item: Department) {
        val agentSession = viewModel.chatInfoLiveData.value
        val agentId = agentSession?.agent?.id
        val departmentId = agentSession?.session?.id
        val fragment = AssigneeFragment.newInstance(viewModel.chatId, agentId, departmentId, item)
        supportFragmentManager.addFragmentWithAnimation(
            containedId = R.id.fragment_container,
            fragment = fragment,
            tag = "AssigneeFragment",
            enterAnim = R.anim.anim_hc_enter_from_right,
            exitAnim = R.anim.anim_hc_exit_to_right
        )
    }

    companion object {
        /**
         * Writes the extras readIntentExtras reads, under the same keys. Blocked is not passed and
         * is derived from chatStatus. agentId and departmentId are non-null here, so the -2
         * defaults apply only to intents built some other way.
         */
        fun createIntent(
            context: Context,
            chatId: Int,
            chatStatus: Int,
            customerId: Int,
            agentId: Int,
            departmentId: Int,
            isUnsubscribed: Boolean
        ): Intent {
            return Intent(context, ChatActionsActivity::class.java).apply {
                putExtra("chat_id", chatId)
                putExtra("customer_id", customerId)
                putExtra("chat_status", chatStatus)
                putExtra("unsubscribed_status", isUnsubscribed)
                putExtra("assignee_agent_id", agentId)
                putExtra("assignee_department_id", departmentId)
            }
        }
    }
}
