/*
 * Holds the colors used to draw links. Instances are made by the nested builder, whose setters
 * chain and whose build copies the current values into a new instance. The constructors are
 * private, so instances come only from the builder's build.
 */
package app.chat.widget

import android.graphics.Color

/**
 * Simple class that wraps-up link rendering rules.
 *
 * Java clients should use [LinkStyleBuilder] to create instances.
 */
class LinkStyle private constructor(val textColor: Int,
                                    val backgroundColor: Int,
                                    val underlineColor: Int,
                                    val highlightColor: Int,
                                    val pressedColor: Int,
                                    underlineThickness: Float) {

    /**
     * Reads every builder field at build time, so later setter calls on the same builder leave
     * styles that were already built unchanged.
     */
    private constructor(builder: LinkStyleBuilder) : this(
            builder.textColor,
            builder.backgroundColor,
            builder.underlineColor,
            builder.highlightColor,
            builder.pressedColor,
            builder.underlineThickness)

    companion object LinkStyleCompanion {


    }

    class LinkStyleBuilder {

        /**
         * Every color defaults to black, and the thickness defaults to 1.0, when no setter is
         * called.
         */
        var textColor: Int = Color.BLACK
            /**
             * Private setters force writes through the chaining set methods below.
             */
            private set
        var backgroundColor: Int = Color.BLACK
            private set
        var underlineColor: Int = Color.BLACK
            private set
        var highlightColor: Int = Color.BLACK
            private set
        var pressedColor: Int = Color.BLACK
            private set
        var underlineThickness = 1.0f
            private set

        fun build(): LinkStyle {
            return LinkStyle(this)
        }

        /**
         * Each setter stores its value and returns the same builder, so calls can be chained
         * before build.
         */
        fun setBackgroundColor(backgroundColor: Int): LinkStyleBuilder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun setUnderlineColor(underlineColor: Int): LinkStyleBuilder {
            this.underlineColor = underlineColor
            return this
        }

        fun setUnderlineThickness(underlineThickness: Float): LinkStyleBuilder {
            this.underlineThickness = underlineThickness
            return this
        }

        fun setTextColor(textColor: Int): LinkStyleBuilder {
            this.textColor = textColor
            return this
        }

        fun setHighlightColor(highlightColor: Int): LinkStyleBuilder {
            this.highlightColor = highlightColor
            return this
        }

        fun setPressedColor(pressedColor: Int): LinkStyleBuilder {
            this.pressedColor = pressedColor
            return this
        }

    }

}
