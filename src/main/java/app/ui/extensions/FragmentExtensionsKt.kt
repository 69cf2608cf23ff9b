/*
 * Helpers that build and commit fragment transactions on a FragmentManager to add, replace, show
 * or remove fragments with one pair of custom animations, plus lookups by tag and a full clear.
 * The add, replace and show helpers push their transaction onto the back stack under the
 * fragment's tag, so popFirstBackStackEntry, which clearFragments calls, can later unwind all of
 * them at once.
 */
package app.ui.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import res.ResAnim

fun FragmentManager.addFragmentWithAnimation(
    containedId: Int,
    fragment: Fragment,
    tag: String?,
    enterAnim: Int = ResAnim.defaultEnter,
    exitAnim: Int = ResAnim.defaultExit
) {
    // The enter/exit pair is passed again as the pop animations, so going back plays the same
    // animations.
    beginTransaction()
        .setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
        .addToBackStack(tag)
        .add(containedId, fragment, tag)
        .commit()
}

fun FragmentManager.showOrAddFragment(
    containerViewId: Int,
    fragment: Fragment,
    fragmentTag: String?,
    enterAnim: Int,
    exitAnim: Int
) {
    val ft = beginTransaction().setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
    ft.addToBackStack(fragmentTag)

    // A non-null tag that matches an existing fragment makes it show again instead of adding a
    // second copy; a null tag always leads to an add.
    val fragmentExists = fragmentTag?.let { findTypedFragmentByTag<Fragment>(it) }

    if (fragmentExists != null) {
        // Every attached fragment is hidden, the matched one included; the next step shows that
        // one again, so it ends up as the only visible fragment.
        fragments.forEach {
            ft.hide(it)
        }
        ft.show(fragmentExists)
    } else
        ft.add(containerViewId, fragment, fragmentTag)

    ft.commit()
}

fun FragmentManager.popFirstBackStackEntry() {
    if (backStackEntryCount > 0) {
        val first = getBackStackEntryAt(0)
        // Popping the oldest entry inclusively removes it and every entry above it, which empties
        // the back stack; with no entries nothing is popped.
        popBackStack(first.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> FragmentManager.findTypedFragmentByTag(tag: String): T? {
    return findFragmentByTag(tag) as T?
}

fun FragmentManager.getTopFragmentTagOrEmpty(): String {
    return getTopFragmentTag() ?: ""
}

fun FragmentManager.getTopFragmentTag(): String? {
    // The last fragment in the manager's list counts as the top one; with no fragments the tag is
    // null.
    return fragments.lastOrNull()?.tag
}

fun FragmentManager.removeFragmentWithAnimation(
    fragment: Fragment,
    enterAnim: Int,
    exitAnim: Int
) {
    beginTransaction().setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
        .remove(fragment)
        .commit()
}

fun FragmentManager.clearFragments() {
    // Each removal is committed as its own transaction, and the back stack is emptied afterwards.
    fragments.forEach { fragment ->
        beginTransaction()
            .remove(fragment)
            .commit()
    }
    popFirstBackStackEntry()
}

fun FragmentManager.replaceFragmentWithAnimation(
    containedId: Int,
    fragment: Fragment,
    tag: String?,
    enterAnim: Int = ResAnim.defaultEnter,
    exitAnim: Int = ResAnim.defaultExit
) {
    beginTransaction()
        .setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
        .addToBackStack(tag)
        .replace(containedId, fragment, tag)
        .commit()
}
