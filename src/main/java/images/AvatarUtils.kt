package images

import android.widget.ImageView
import coil.dispose

object AvatarUtils {

    /** Cancels the avatar's pending image load and clears its picture. */
    fun reset(view: ImageView) {
        view.dispose()
        view.setImageDrawable(null)
    }
}
