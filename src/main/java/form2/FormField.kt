/*
 * Holds the settings for one form field as mutable properties with defaults. Each secondary
 * constructor fills only some of those properties. Two nested enums convert wire codes and strings
 * back to constants, and each falls back to a default when nothing matches.
 */
package form2

import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName

class FormField() {

    var key: String = ""

    var isRequired: Boolean = false

    var type: FieldType = FieldType.INPUT

    @StringRes
    var placeholderRes: Int? = null

    /**
     * Only the constructor that takes a String hint sets this, because the setter is private.
     */
    var hint: String? = null
        private set

    var label: String? = null

    var description: String? = null

    var lines: Int? = 1

    var hintType: HintKey? = null

    /**
     * The hint argument is stored in description, not hint, and type stays INPUT.
     */
    constructor(
        @StringRes placeholderRes: Int,
        key: String,
        required: Boolean,
        lines: Int?,
        hint: String?,
    ) : this() {
        this.placeholderRes = placeholderRes
        this.key = key
        this.isRequired = required
        this.lines = lines
        this.description = hint
    }

    constructor(
        hint: String,
        key: String,
        required: Boolean,
        lines: Int?,
        desc: String?,
    ) : this() {
        this.hint = hint
        this.key = key
        this.isRequired = required
        this.lines = lines
        this.description = desc
    }

    /**
     * This leaves key empty and lines at 1, so the caller must set them afterwards if they are
     * needed.
     */
    constructor(
        type: FieldType,
        required: Boolean = false,
    ) : this() {
        this.type = type
        this.isRequired = required
    }

    /**
     * Gson reads and writes the SerializedName strings; the integer code is a separate numbering
     * that only fromCode uses.
     */
    enum class FieldType(val code: Int) {
        @SerializedName("title")
        TITLE(0),

        @SerializedName("input")
        INPUT(1),

        @SerializedName("button")
        BUTTON(2),

        @SerializedName("department_picker")
        DEPARTMENT_PICKER(3),

        @SerializedName("gdpr_checkbox")
        GDPR_CHECKBOX(4);

        val isTitleLike: Boolean
            get() = this == TITLE || this == DEPARTMENT_PICKER

        /**
         * DEPARTMENT_PICKER is both title-like and input-like, so a check for one of these does
         * not rule out the other.
         */
        val isInputLike: Boolean
            get() = this == INPUT || this == GDPR_CHECKBOX || this == DEPARTMENT_PICKER

        companion object {

            /**
             * The search is linear over all constants, and an unknown code yields INPUT; for
             * example, fromCode(7) returns INPUT.
             */
            fun fromCode(code: Int): FieldType {
                for (value in values()) {
                    if (value.code == code) return value
                }
                return INPUT
            }
        }
    }

    enum class HintKey(val value: String) {
        OTHER(""),
        DEPARTMENT("department"),
        NAME("name"),
        EMAIL("email"),
        COMPANY("company"),
        PHONE("phone");

        companion object {

            /**
             * A string that matches no constant's value maps to OTHER instead of failing.
             */
            fun fromValue(value: String): HintKey {
                for (hintKey in HintKey.values()) {
                    if (hintKey.value == value) {
                        return hintKey
                    }
                }
                return OTHER
            }
        }
    }
}
