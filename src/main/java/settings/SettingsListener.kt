/*
 * Declares one callback, onChanged, that receives a BaseFragment.
 */
package settings

import app.ui.BaseFragment

interface SettingsListener {
    fun onChanged(fragment: BaseFragment)
}
