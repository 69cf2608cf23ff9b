/*
 * Hosts the chat list in a child container and passes its navigation callbacks up to a Listener.
 * In onAttach the context is checked first and then the parent fragment, so a parent that
 * implements Listener replaces an activity that also does. setupViews adds the list fragment only
 * when no fragment with its tag is present yet. The view binding exists only from onCreateView
 * until onDestroyView.
 */
package chats

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.chat4.ChatFragment
import app.ui.binding.FragmentHostBinding
import app.ui.extensions.addFragmentWithAnimation
import chat.updates.ChatsListFragment
import hd.AnimRes
import hd.IdRes
import ui.base.BaseFragment

/**
 *  Full browse chats UX host
 */
class ChatsFragment : BaseFragment(), ChatsListFragment.Listener, ChatFragment.Host {

    companion object {
        fun create() = ChatsFragment()
    }

    interface Listener : ChatsListFragment.Listener

    //region Properties
    private var listener: Listener? = null

    /**
     * Throws if it is read before onCreateView or after onDestroyView.
     */
    private val binding: FragmentHostBinding get() = _binding!!
    private var _binding: FragmentHostBinding? = null
    //endregion

    //region Fragments
    private fun ensureChatsListFragment() {
        // The tag lookup stops a second list being added when the child fragment manager has
        // already restored one, for example after recreation.
        childFragmentManager.findFragmentByTag("HCChatsListFragment")
            ?: addChatsListFragment()
    }

    private fun addChatsListFragment() {
        childFragmentManager.addFragmentWithAnimation(
            IdRes.chatsContainer,
            ChatsListFragment.newInstance(),
            "HCChatsListFragment",
            AnimRes.fragmentEnter,
            AnimRes.fragmentExit
        )
    }
    //endregion

    //region BaseFragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentHostBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the view hierarchy from outliving the view.
        _binding = null
    }

    override fun setupObservers() {
        // nothing to do
    }

    override fun setupViews() {
        ensureChatsListFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        context.let {
            if (it is Listener) {
                this.listener = it
            }
        }
        // This runs after the context check, so a Listener parent takes priority.
        parentFragment.let {
            if (it is Listener) {
                this.listener = it
            }
        }
    }
    //endregion

    override fun closeChats() {
        listener?.closeChats()
    }

    //region ChatsListFragment.Listener
    override fun openChat(
        chatId: Int?, customerIds: Set<Int>?, createNewChat: Boolean, openNewChatScreen: Boolean,
        createByMyself: Boolean, removeChat: Boolean, startingMessageUri: Uri?, tag: String?,
        openFromAnotherScreen: Boolean, unreadMessages: Int
    ) {
        // If no Listener was found on attach, the request is dropped without any effect.
        this.listener?.openChat(chatId,
            customerIds,
            createNewChat,
            openNewChatScreen,
            createByMyself,
            removeChat,
            startingMessageUri,
            tag)
    }
    //endregion

    override fun onBackRequested() {
        // Back handling goes to the hosting activity rather than popping the child fragment stack.
        activity?.onBackPressed()
    }

}
