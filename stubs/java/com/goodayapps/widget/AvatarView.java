// Stand-in for com.goodayapps.widget.AvatarView (the "avatarview" library, not served by the
// registries reached here): a round avatar that shows its image, or else a placeholder of
// initials on a coloured circle, with an optional border. Only the members the app calls.
package com.goodayapps.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AvatarView extends AppCompatImageView {

    /** Where the light-to-shade "volume" gradient is drawn: nowhere, everywhere, or on the placeholder only. */
    public enum VolumetricType { NONE, ALL, PLACEHOLDER }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundPlaceholderColor = Color.GRAY;
    private String placeholderText = "";
    private float textSizePercentage = 0.5f;
    private int borderWidth;
    private int avatarMargin;
    private VolumetricType volumetricType = VolumetricType.NONE;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub passes attrs and defStyleAttr only to the superclass and reads none of the avatar
     * attributes from them. The library's AvatarView also reads its own styled attributes from
     * XML, such as border, margin, placeholder and volumetric settings. Here, values set in a
     * layout have no effect, and every setting starts at the defaults of the fields above until a
     * setter changes it.
     */
    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBackgroundPlaceholderColor(int color) {
        backgroundPlaceholderColor = color;
        invalidate();
    }

    public void setPlaceholderText(String text) {
        placeholderText = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /** Text height as a share of the avatar's size. */
    public void setTextSizePercentage(float percentage) {
        textSizePercentage = percentage;
        invalidate();
    }

    public int getBorderColor() {
        return borderPaint.getColor();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    /** Gap between the border and the avatar circle. */
    public int getAvatarMargin() {
        return avatarMargin;
    }

    public void setAvatarMargin(int margin) {
        avatarMargin = margin;
        invalidate();
    }

    public void setVolumetricType(VolumetricType type) {
        volumetricType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = size / 2f - borderWidth - avatarMargin;
        Bitmap image = bitmapOf(getDrawable(), (int) (radius * 2));
        boolean placeholder = image == null;
        paint.setShader(null);
        if (placeholder) {
            paint.setColor(backgroundPlaceholderColor);
            canvas.drawCircle(cx, cy, radius, paint);
            textPaint.setTextSize(radius * 2 * textSizePercentage / 2f);
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(placeholderText, cx, baseline, textPaint);
        } else {
            BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix m = new Matrix();
            m.setTranslate(cx - radius, cy - radius);
            shader.setLocalMatrix(m);
            paint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        if (volumetricType == VolumetricType.ALL || (placeholder && volumetricType == VolumetricType.PLACEHOLDER)) {
            paint.setShader(new LinearGradient(0, cy - radius, 0, cy + radius,
                    0x33FFFFFF, 0x33000000, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, radius, paint);
        }
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(cx, cy, size / 2f - borderWidth / 2f, borderPaint);
        }
    }

    /** The drawable scaled to cover a square of the given side, or null without one. */
    private static Bitmap bitmapOf(Drawable drawable, int side) {
        if (drawable == null || side <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap source = ((BitmapDrawable) drawable).getBitmap();
            float scale = Math.max(side / (float) source.getWidth(), side / (float) source.getHeight());
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.postTranslate((side - source.getWidth() * scale) / 2f, (side - source.getHeight() * scale) / 2f);
            canvas.drawBitmap(source, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            drawable.setBounds(0, 0, side, side);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
