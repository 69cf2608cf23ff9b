/*
 * Coil target that shows each placeholder, error or result drawable in an ImageView. It resizes
 * the view to a fixed maximum width, with a height computed from the drawable's width and height.
 * As a lifecycle observer, it uses the started flag from onStart and onStop to decide whether an
 * Animatable drawable runs. Every drawable change stops the outgoing animation and then reapplies
 * that flag. onDestroy clears the Coil request on the view and removes its drawable.
 */
package com.synevik.library.utils.image.coil.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import coil.drawable.CrossfadeDrawable as CoilDrawable
import app.ui.extensions.calculateScaledSize
import app.ui.extensions.getDimensionPixelSize
import res.ResDimen
import coil.target.ViewTarget as ResettableViewTarget
import coil.transition.TransitionTarget as DrawableTarget
import coil.clear

internal class ResizeTarget(override val view: ImageView) : ResettableViewTarget<ImageView>, DrawableTarget, DefaultLifecycleObserver {
    /**
     * Stays false until the lifecycle's onStart, so animations remain stopped if this target is
     * never registered as an observer.
     */
    private var started = false

    override fun onStart(placeholder: Drawable?) {
        applyDrawable(placeholder)
    }

    override fun onError(error: Drawable?) {
        applyDrawable(error)
    }

    override fun onSuccess(result: Drawable) {
        applyDrawable(result)
    }

    fun release() {
        applyDrawable(null)
    }

    override val drawable: Drawable? get() {
        return view.drawable
    }

    override fun onStart(owner: LifecycleOwner) {
        started = true
        updateAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        started = false
        updateAnimation()
    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onDestroy(owner: LifecycleOwner) {
        view.clear()
        applyDrawable(null)
    }

    override fun onCreate(owner: LifecycleOwner) {

    }

    private fun applyDrawable(drawable: Drawable?) {
        // A null drawable, passed by release and onDestroy, skips resizing, so the view keeps its
        // last size.
        drawable?.let { draw ->
            val maxWidth = view.context.getDimensionPixelSize(ResDimen.imageMaxWidth)
            // A ColorDrawable has no intrinsic size, so its bounds are used instead.
            val (originWidth, originHeight) = when (draw) {
                is CoilDrawable -> draw.intrinsicWidth.toFloat() to draw.intrinsicHeight
                is BitmapDrawable -> draw.intrinsicWidth.toFloat() to draw.intrinsicHeight
                is ColorDrawable -> draw.bounds.right.toFloat() to draw.bounds.bottom
                else -> draw.intrinsicWidth.toFloat() to draw.intrinsicHeight
            }

            val maxHeight = calculateScaledSize(originWidth, originHeight.toFloat(), maxWidth)

            // Assigning layoutParams back triggers a new layout. If the view has no layout params
            // yet, nothing is resized.
            view.layoutParams = view.layoutParams?.apply {
                this.height = maxHeight
                this.width = maxWidth
            }
        }

        (view.drawable as? Animatable)?.stop()
        view.setImageDrawable(drawable)
        updateAnimation()
    }

    private fun updateAnimation() {
        val drawable = view.drawable as? Animatable ?: return
        if (started) {
            drawable.start()
        } else {
            drawable.stop()
        }
    }
}
