package app.media

import androidx.fragment.app.Fragment

/**
 * Resumes a picker grid's image loads once its scrolling settles. The grid loads its images with
 * Coil, which ties each request to its view and never pauses it, so there is nothing to resume.
 */
object PhotoLauncher {

    fun launch(fragment: Fragment) = Unit
}
