// Stand-in for com.goodayapps.widget.AvatarDrawable (the "avatarview" library, not served by the
// registries reached here): the avatar as a plain drawable, for notification icons: a coloured
// circle holding an icon, or else placeholder text. Only the members the app calls.
package com.goodayapps.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class AvatarDrawable extends Drawable {

    /** The text drawn when there is no icon. */
    public static class Placeholder {
        private final String text;
        private final float textSize;
        private final int textColor;
        private final Typeface typeface;

        private Placeholder(Builder builder) {
            text = builder.text;
            textSize = builder.textSize;
            textColor = builder.textColor;
            typeface = builder.typeface;
        }

        public static class Builder {
            private String text = "";
            private float textSize = 24f;
            private int textColor = Color.WHITE;
            private Typeface typeface;

            public Builder setText(String text) {
                this.text = text == null ? "" : text;
                return this;
            }

            public Builder setTextSize(float textSize) {
                this.textSize = textSize;
                return this;
            }

            public Builder setTextColor(int textColor) {
                this.textColor = textColor;
                return this;
            }

            public Builder setTypeface(Typeface typeface) {
                this.typeface = typeface;
                return this;
            }

            public Placeholder build() {
                return new Placeholder(this);
            }
        }
    }

    public static class Builder {
        private Drawable avatarDrawable;
        private int size = 100;
        private int backgroundPlaceholderColor = Color.GRAY;
        private AvatarView.VolumetricType volumetricType = AvatarView.VolumetricType.NONE;
        private Placeholder placeholder = new Placeholder.Builder().build();

        public Builder setAvatarDrawable(Drawable drawable) {
            avatarDrawable = drawable;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setBackgroundPlaceholderColor(int color) {
            backgroundPlaceholderColor = color;
            return this;
        }

        public Builder setVolumetricType(AvatarView.VolumetricType type) {
            volumetricType = type;
            return this;
        }

        public Builder setPlaceholder(Placeholder placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /** The drawable, with its bounds already set to size × size. */
        public AvatarDrawable build() {
            AvatarDrawable drawable = new AvatarDrawable(this);
            drawable.setBounds(0, 0, size, size);
            return drawable;
        }
    }

    private final Builder config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private AvatarDrawable(Builder config) {
        this.config = config;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        float radius = Math.min(b.width(), b.height()) / 2f;
        paint.setShader(null);
        paint.setColor(config.backgroundPlaceholderColor);
        canvas.drawCircle(cx, cy, radius, paint);
        boolean placeholder = config.avatarDrawable == null;
        if (placeholder) {
            Placeholder p = config.placeholder;
            paint.setColor(p.textColor);
            paint.setTextSize(p.textSize);
            paint.setTypeface(p.typeface);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(p.text, cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
        } else {
            int inset = (int) (radius * 0.3f);
            config.avatarDrawable.setBounds(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
            config.avatarDrawable.draw(canvas);
        }
        if (config.volumetricType == AvatarView.VolumetricType.ALL
                || (placeholder && config.volumetricType == AvatarView.VolumetricType.PLACEHOLDER)) {
            paint.setShader(new LinearGradient(0, cy - radius, 0, cy + radius, 0x33FFFFFF, 0x33000000, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
