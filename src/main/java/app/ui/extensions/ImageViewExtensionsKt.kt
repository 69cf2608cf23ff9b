/*
 * Turns text into bitmaps and loads images into views through a single Coil image loader.
 * initImageLoader installs that loader, and every later load fetches it with Coil.imageLoader, so
 * it must run first for GIF and SVG decoding and software bitmaps to apply. The view loaders give
 * up when isContextAlive rejects the view's context. They also replace the view target with a
 * ResizeTarget through a shared configuration block. Placeholder avatars are drawn off-screen into
 * fixed 200-pixel bitmaps.
 */
package app.ui.extensions

import app.ui.extensions.ContextUtils.isContextAlive
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.core.options.design.HCNotificationsTheme
import com.synevik.library.utils.image.coil.target.ResizeTarget
import coil.transform.CircleCropTransformation as ImageRequestOption
import attachments.MessageAttachment
import res.BuildConfig
import res.IconIds
import res.ResFont
import kotlin.math.roundToInt

fun String.textToBitmap(
    color: Int,
    backgroundColor: Int,
    width: Int,
    height: Int,
    textSize: Float = -1f
): Bitmap {

    // A zero or negative size means one third of the width: a 90-pixel-wide bitmap gets 30-pixel
    // text.
    val innerTextSize = if (textSize <= 0) {
        width / 3f
    } else {
        textSize
    }

    //paint setup
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    textPaint.textSize = innerTextSize
    textPaint.color = color

    //make bitmap and draw
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // The layout wraps at twice the text size (60 pixels for 30-pixel text), so longer strings
    // break onto more lines.
    val layout = StaticLayout(
        this,
        textPaint,
        innerTextSize.roundToInt() * 2,
        Layout.Alignment.ALIGN_NORMAL,
        1f,
        0f,
        false
    )
    val textLeft = layout.getLineLeft(0)
    val textWidth = layout.getLineWidth(0)
    val textHeight = layout.getLineBottom(0).toFloat()
    val canvas = Canvas(bitmap)
    canvas.drawColor(backgroundColor)
    // Centering is measured on the first line only: its width and left offset set the x shift, and
    // its bottom edge sets the y shift.
    canvas.translate((width - textWidth) / 2 - textLeft, (height - textHeight) / 2)
    layout.draw(canvas)

    return bitmap
}

internal fun createPlaceholderBitmap(
    context: Context,
    defaultBackgroundPlaceholderColor: Int,
    placeholderText: String,
    theme: HCNotificationsTheme.HcNotificationTheme,
    icon: Drawable? = null
): Bitmap {
    val textColor = theme.textColor

    // A colour set on the theme takes precedence; the caller's default is used only when the
    // theme's colour is null.
    val backgroundPlaceholderColor =
        theme.backgroundPlaceholderColor ?: defaultBackgroundPlaceholderColor

    // The avatar is drawn at 200×200 pixels with text at a third of that size, about 66.7 pixels.
    val size = 200

    val widget = com.goodayapps.widget.AvatarDrawable.Builder()
        .apply {
            setAvatarDrawable(icon)
            setSize(size)
            setBackgroundPlaceholderColor(backgroundPlaceholderColor)
            setVolumetricType(com.goodayapps.widget.AvatarView.VolumetricType.PLACEHOLDER)
            setPlaceholder(
                com.goodayapps.widget.AvatarDrawable.Placeholder.Builder()
                    .apply {
                        setTextSize(size / 3f)
                        setText(placeholderText)
                        setTextColor(textColor)
                        setTypeface(androidx.core.content.res.ResourcesCompat.getFont(context, ResFont.defaultFont))
                    }
                    .build()
            )
        }
        .build()

    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    widget.draw(Canvas(bitmap))
    return bitmap
}

internal fun calculateScaledSize(
    originalViewportWidth: Float,
    scaleFactor: Float,
    originalSizeInDp: Int,
): Int {
    // Gives the dp size's share of the viewport width, scaled: 40 dp in a 360 viewport with factor
    // 1080 gives 40/360 × 1080 = 120.
    val percent = originalSizeInDp / originalViewportWidth
    return (percent * scaleFactor).roundToInt()
}

fun initImageLoader(context: Context) {
    val imageLoader = coil.ImageLoader.Builder(context)
        .allowHardware(false)
        .componentRegistry(
            coil.ComponentRegistry.Builder()
                .apply {
                    add(coil.decode.GifDecoder())
                    add(coil.decode.SvgDecoder(context))
                }
                .build()
        )
        .apply {
            if (BuildConfig.DEBUG) {
                logger(coil.util.DebugLogger())
            }
        }
        .build()

    coil.Coil.setImageLoader(imageLoader)
}

fun ImageView.loadImage(imageUrl: String) {
    if (isContextAlive(context)) {
        val imageLoader = coil.Coil.imageLoader(this.context)
        val imageRequest = coil.request.ImageRequest.Builder(this.context)
            .data(imageUrl)
            .target(this)
            .apply {
                // The imported alias refers to Coil's CircleCropTransformation, so URL images are
                // always cropped to a circle.
                transformations(ImageRequestOption())
            }
            .build()

        imageLoader.enqueue(imageRequest)
    }
}

internal fun loadImageWithCallbacks(
    context: Context,
    url: String?,
    onSuccess: (Drawable) -> Unit,
    onError: (Drawable?) -> Unit
) {
    val imageLoader = coil.Coil.imageLoader(context)
    // ARGB_8888 is requested for every bitmap; the drawable or error drawable goes only to the
    // caller's callbacks, never to a view.
    val request = coil.request.ImageRequest.Builder(context)
        .data(url)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .target(object : coil.target.Target {
            override fun onSuccess(result: Drawable) {
                onSuccess(result)
            }

            override fun onError(error: Drawable?) {
                onError(error)
            }
        })
        .build()
    imageLoader.enqueue(request)
}

fun AppCompatImageView.loadImageFromUrlOrPath(path: String?) {
    if (!isContextAlive(context)) return
    if (path == null) return
    with(context) {
        val placeholder = ColorDrawable(Color.TRANSPARENT).apply {
            bounds = Rect(0, 0, 1, 1)
        }
        val configureRequest: (coil.request.ImageRequest.Builder) -> Unit = {
            it.apply {
                // The shared block runs after .target(this) in each request below, so its
                // ResizeTarget replaces the plain view target; images decode at full size and
                // start from a 1×1 transparent placeholder.
                size(coil.size.OriginalSize)
                placeholder(placeholder)
                error(IconIds.imageError)
                target(
                    ResizeTarget(
                        this@loadImageFromUrlOrPath
                    )
                )
            }
        }
        // Web addresses are loaded as strings, anything else is parsed as a Uri
        val attachmentUrlRegex =
            """(http:\/\/www\.|https:\/\/www\.|http:\/\/|https:\/\/)?[a-zA-Z0-9]+([\-\.]{1}[a-zA-Z0-9]+)*\.[a-zA-Z]{2,5}(:[0-9]{1,5})?(?:\/?\S*)?""".toRegex()
        if (path.matches(attachmentUrlRegex)) {
            coil.Coil.imageLoader(this).let { imageLoader ->
                val imageRequest =
                    coil.request.ImageRequest.Builder(this)
                        .data(path)
                        .target(this@loadImageFromUrlOrPath)
                        .apply(configureRequest)
                        .build()
                imageLoader.enqueue(imageRequest)
            }
        } else {
            val uri = Uri.parse(path)
            coil.Coil.imageLoader(this).let { imageLoader ->
                val imageRequest =
                    coil.request.ImageRequest.Builder(this)
                        .data(uri)
                        .target(this@loadImageFromUrlOrPath)
                        .apply(configureRequest)
                        .build()
                imageLoader.enqueue(imageRequest)
            }
        }
    }
}

fun AppCompatImageView.loadImageFromUri(attachment: MessageAttachment?) {
    if (!isContextAlive(context)) return
    if (attachment == null) return
    with(context) {
        val placeholder = ColorDrawable(Color.TRANSPARENT).apply {
            bounds = Rect(0, 0, 1, 1)
        }
        val configureRequest: (coil.request.ImageRequest.Builder) -> Unit = {
            it.apply {
                size(coil.size.OriginalSize)
                placeholder(placeholder)
                error(IconIds.imageError)
                target(ResizeTarget(this@loadImageFromUri))
            }
        }
        // The attachment's uri is passed to Coil unchanged, with the same placeholder, error icon
        // and ResizeTarget setup as the URL/path loader.
        val url = attachment.uri
        coil.Coil.imageLoader(this).let { imageLoader ->
            val imageRequest =
                coil.request.ImageRequest.Builder(this)
                    .data(url)
                    .target(this@loadImageFromUri)
                    .apply(configureRequest)
                    .build()
            imageLoader.enqueue(imageRequest)
        }
    }
}
