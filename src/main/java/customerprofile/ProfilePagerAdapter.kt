/*
 * Supplies four profile tabs, for info, chats, custom data and actions, each pairing a title
 * resource with a fragment built from the customer's chat state.
 */
package customerprofile

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.chat.model2.ChatState
import app.profile.customdata.CustomDataFragment
import app.ui.customeractions.CustomerActionsFragment
import com.synevik.agent2.R
import user.profile.chats.CustomerChatsFragment
import userinfo.UserInfoFragment

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible tab's fragment resumed, while the
 * others stay started.
 */
class ProfilePagerAdapter(
        private val context: Context,
        fm: FragmentManager,
        customerInfo: ChatState
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Fragments are created once, when the adapter is built, and getItem returns these same
         * instances.
         */
        private val profileTabs = arrayOf(R.string.tab_info to UserInfoFragment.newInstance(customerInfo.details),
                R.string.tab_chats to CustomerChatsFragment.newInstance(customerInfo.customerId),
                R.string.tab_custom_data to CustomDataFragment.newInstance(customerInfo.attributes),
                R.string.tab_actions to CustomerActionsFragment.newInstance(customerInfo.customerId))


        override fun getCount() = profileTabs.size

        /**
         * Positions outside 0 to 3 throw from the array access.
         */
        override fun getPageTitle(position: Int) = context.getString(profileTabs[position].first)

        override fun getItem(position: Int): Fragment = profileTabs[position].second
}
