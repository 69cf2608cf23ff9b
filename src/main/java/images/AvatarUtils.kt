package images

import android.widget.ImageView
import coil.clear

object AvatarUtils {

    /** Cancels the avatar's pending image load and clears its picture. */
    fun reset(view: ImageView) {
        view.clear()
        view.setImageDrawable(null)
    }
}
