/*
 * Host fragment whose view is a bare FragmentContainerView, into which it stacks a categories list
 * and then per-category data fragments. It implements the callbacks of both child fragments.
 * Clicks and responses are forwarded to a Listener, which is taken only from a parent fragment.
 * The container id is kept across recreation so that restored children find their container.
 */
package peldavel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentContainerView
import app.peldavel.PeldaVelCategoriesFragment
import app.ui.BackAwareFragment
import app.ui.extensions.addFragmentWithAnimation as addFragment
import app.ui.extensions.addFragmentWithAnimation
import com.synevik.agent2.R

class PeldaVelFragment : BackAwareFragment(),
    PeldaVelCategoriesFragment.CategoryActionsListener,
    app.privario.PeldaVelFragment.ResponseListener {

    companion object {

        private const val KEY_CONTAINER_ID = "containerId"

        fun newInstance(): PeldaVelFragment {
            return PeldaVelFragment()
        }
    }

    interface Listener : BackAwareFragment.Listener {

        fun onBack()
        fun selectResponse(data: String)
    }

    private var listener: Listener? = null

    /**
     * The same id must be reused after recreation, because the child fragment manager re-attaches
     * restored fragments to the container with the id they were added under.
     */
    private var containerId = View.NO_ID

    private fun addChildFragment() {
        // Nothing is added when there is no view, since the view's id is the container id.
        view?.id?.let { id ->
            childFragmentManager.addFragmentWithAnimation(
                id,
                PeldaVelCategoriesFragment.create(),
                "PeldaVelFragment",
                R.anim.anim_hc_none,
                R.anim.anim_hc_none
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A saved id is restored first, and a new id is generated only on a first creation with no
        // saved state.
        if (containerId == View.NO_ID) {
            containerId = savedInstanceState?.getInt(KEY_CONTAINER_ID, View.NO_ID) ?: View.NO_ID
        }
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId()
        }
        return FragmentContainerView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            id = containerId
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (containerId != View.NO_ID) outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    override fun onCloseRequested() {
        handleBack()
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onResponseSelected(data: String) {
        listener?.selectResponse(data)
    }

    override fun onCategoryClick(parentCategoryId: Int) {
        // Each category click pushes a data fragment for that parent category onto the same
        // container.
        view?.id?.let { id ->
            childFragmentManager.addFragment(
                id,
                app.privario.PeldaVelFragment.newInstance(parentCategoryId),
                "PeldaVelDataFragment"
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation the child manager has already restored the categories fragment, so the
        // tag check stops a second copy from being added.
        if (childFragmentManager.findFragmentByTag("PeldaVelFragment") == null) addChildFragment()
    }

    override fun onSearchInputClick() {
        listener?.onBack()
    }

    /**
     * Forwards to onBackPressed from the inherited listener contract, while onSearchInputClick
     * uses this fragment's own onBack.
     */
    override fun onBack() {
        listener?.onBackPressed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only a parent fragment can be the Listener, and a host activity is never used. Without a
        // matching parent, every callback is dropped.
        parentFragment ?: return

        parentFragment.let {
            if (it is Listener) listener = it
        }
    }
}
