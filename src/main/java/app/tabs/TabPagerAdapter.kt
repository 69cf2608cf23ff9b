package app.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import login.ButtonFragment
import login.FormFragment
import login.TextInputFragment

/**
 * The sign-in pager: page 0 asks for the organization, page 1 for e-mail and password.
 */
class TabPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Implemented by the activity that hosts the pages.
     */
    interface TabCallback {
        fun onClose()
        fun onSelected(email: String?, password: String?)
        fun onQueryChanged(domain: String)
    }

    override fun getCount() = 2

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> TextInputFragment.create()
        1 -> FormFragment.create()
        else -> ButtonFragment.create()
    }
}
