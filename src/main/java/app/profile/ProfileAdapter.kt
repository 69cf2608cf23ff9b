/*
 * Turns one ChatDetails object into a RecyclerView list of profile sections, one row per part of
 * the details that holds data. The constructor decides once which sections exist and in what
 * order. onBindViewHolder then clears the reused row container and calls the bind method for that
 * section. Each bind method builds its child views in code, by inflating small layouts or creating
 * views directly, and adds them to the row. Taps and long presses on those views are passed to the
 * ProfileListener that each bind call receives, and the holder keeps no state between binds.
 */
package app.profile

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.format.TextFormatter
import app.chat.model2.ChatDetails
import app.chat.model2.ChatDetails2
import app.chat.model2.ChatSection
import app.chat.model2.ChatSection.ChatSectionType.BASE_INFO
import app.chat.model2.ChatSection.ChatSectionType.DEVICE_INFO
import app.chat.model2.ChatSection.ChatSectionType.NOTES
import app.chat.model2.ChatSection.ChatSectionType.TAGS
import app.chat.model2.ChatSection.ChatSectionType.USER_PATH
import app.chat.model2.ContactInfo
import app.chat.model2.DeviceInfo
import app.chat.model2.Tag
import app.ui.extensions.ContextUtils
import app.ui.extensions.TextUtils2
import app.style.TextStyle as SplatTag
import com.synevik.agent.views.tag_layout.TagLayout
import com.synevik.agent2.R
import io.noties.markwon.Markwon
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import java.util.Locale

/**
 * Section presence is fixed when the adapter is built, because items is only filled in init. Each
 * bind reads info again, so a section whose field has since become null binds as an empty row.
 */
class ProfileAdapter(
    private val info: ChatDetails,
    private val listener: ProfileListener
) : RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder>() {

    /**
     * Holds one entry per visible section in display order; the adapter position indexes straight
     * into it.
     */
    private val items = mutableListOf<ChatSection>()

    init {
        // `isEmpty() == false` is true only when baseInfo is non-null and not empty, so a null
        // value and an empty value both leave the section out.
        if (info.baseInfo?.isEmpty() == false)
            items.add(ChatSection(BASE_INFO))

        // A null tag list and an empty tag list are both left out, so bindTags never gets called
        // with nothing to show.
        if (!info.tags.isNullOrEmpty())
            items.add(ChatSection(TAGS))

        // Notes made only of whitespace count as absent, not only null or empty ones.
        if (!info.notes.isNullOrBlank())
            items.add(ChatSection(NOTES))

        if (info.userPath?.isEmpty() == false)
            items.add(ChatSection(USER_PATH))

        // DeviceInfo exposes isEmpty as a property, unlike the isEmpty() calls above.
        if (info.deviceInfo?.isEmpty == false)
            items.add(ChatSection(DEVICE_INFO))
    }

    /**
     * Every row is a plain vertical LinearLayout. The bind methods only append children, so the
     * caller must clear the row before each bind.
     */
    class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Gives a full-width child a fixed height given in dp and turned into pixels by
         * ContextUtils.dpToPx. Callers use 64 for headers, 48 for contact rows and 30 for
         * key-value rows.
         */
        private fun createParams(context: Context, dp: Int): LinearLayout.LayoutParams {
            return LinearLayout.LayoutParams(MATCH_PARENT, ContextUtils.dpToPx(context, dp))
        }

        /**
         * Groups the key-value rows of one section, with a 20 dp bottom margin that sets the gap
         * before whatever follows it.
         */
        private fun createSectionLayout(context: Context): LinearLayout {
            return LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                val params = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                params.setMargins(0, 0, 0, ContextUtils.dpToPx(context, 20))
                layoutParams = params
            }
        }

        /**
         * The layout is inflated with a null parent, so the root's layout params from XML are
         * dropped. That is why fixed 64 dp params are set here.
         */
        private fun createHeaderView(group: ViewGroup, @StringRes titleId: Int): View {
            val params = createParams(group.context, 64)
            return LayoutInflater.from(group.context)
                .inflate(R.layout.layout_customer_header, null)
                .apply {
                    findViewById<TextView>(R.id.title)
                        .setText(titleId)
                    layoutParams = params
                }
        }

        /**
         * Builds one contact row: a tinted icon beside the value text, with link, email and phone
         * handling plus a long-press action.
         */
        private fun createContactView(
            group: ViewGroup,
            @DrawableRes iconId: Int,
            data: String,
            listener: ProfileListener
        ): View {
            val params = createParams(group.context, 48)
            return LayoutInflater.from(group.context)
                .inflate(R.layout.layout_customer_contacts, null)
                .apply {
                    layoutParams = params
                    findViewById<ImageView>(R.id.icon)
                        .apply {
                            setImageResource(iconId)
                            // SRC_IN keeps the icon's shape but replaces its colours with the
                            // single tint colour.
                            setColorFilter(
                                ContextUtils.getColor(context, R.color.main_dark_op50),
                                PorterDuff.Mode.SRC_IN
                            )
                        }
                    findViewById<TextView>(R.id.data)
                        .apply {
                            text = data
                            // Email taps in contact rows go to onContactEmailLongClick, while
                            // key-value rows and notes send them to onEmailClick.
                            TextFormatter.format(
                                this,
                                ContextUtils.getColor(context, R.color.colorPrimary),
                                false,
                                onLinkClick = { listener.onLinkClick(it) },
                                onEmailClick = { listener.onContactEmailLongClick(it) },
                                onPhoneClick = { listener.onPhoneClick(it) }
                            )
                            // The long press passes the raw data string, which for the language
                            // row is the displayed language name, not the code.
                            setOnLongClickListener { v -> onContactLongClick(listener, data, v) }
                        }
                }
        }

        private fun onContactLongClick(
            listener: ProfileListener,
            data: String,
            view: View
        ): Boolean {
            listener.onDataLongClick(data)
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            return true
        }

        /**
         * Builds a key-value row whose key text comes from a string resource. A long press on
         * either the key or the value reports the same key-value pair through onCustomDataClick.
         */
        private fun createCustomDataView(
            group: ViewGroup,
            @StringRes keyId: Int,
            value: String,
            listener: ProfileListener
        ): View {
            return LayoutInflater.from(group.context)
                .inflate(R.layout.item_customer_custom_data, null)
                .apply {
                    val key = context.getString(keyId)
                    findViewById<TextView>(R.id.key)
                        .apply {
                            text = key
                            setOnLongClickListener { v -> onCustomDataLongClick(listener, key, value, v) }
                        }
                    findViewById<TextView>(R.id.value)
                        .apply {
                            text = value

                            TextFormatter.format(
                                this,
                                color = ContextUtils.getColor(context, R.color.colorPrimary),
                                onLinkClick = { listener.onLinkClick(it) },
                                onEmailClick = { listener.onEmailClick(it) },
                                onPhoneClick = { listener.onPhoneClick(it) }
                            )

                            setOnLongClickListener { v -> onCustomDataValueLongClick(listener, key, value, v) }
                        }
                    // Each key-value row is fixed at 30 dp high no matter how long the value is.
                    layoutParams = createParams(group.context, 30)
                }
        }

        private fun onCustomDataLongClick(
            listener: ProfileListener,
            keyStr: String,
            value: String,
            view: View
        ): Boolean {
            listener.onCustomDataClick(keyStr, value)
            return true
        }

        private fun onCustomDataValueLongClick(
            listener: ProfileListener,
            keyStr: String,
            value: String,
            view: View
        ): Boolean {
            listener.onCustomDataClick(keyStr, value)
            return true
        }

        /**
         * Side and bottom margins are 16 dp and the top margin is zero, so the tags sit directly
         * under the section header.
         */
        private fun createTagLayout(group: ViewGroup): TagLayout {
            val margin = ContextUtils.dpToPx(group.context, 16)
            return TagLayout(group.context).apply {
                setFont(R.font.open_sans_medium)
                setTagMargin(4)
                setTagRadius(8)
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    .apply {
                        setMargins(margin, 0, margin, margin)
                    }
            }
        }

        /**
         * Adds one contact row for each non-null, non-blank field, in the order email, phone,
         * company, user ID, language. This section has no header, unlike the others.
         */
        fun bindContact(info: ContactInfo, listener: ProfileListener) {
            (itemView as LinearLayout).apply {

                info.email?.also { email ->
                    if (!email.isBlank())
                        addView(
                            createContactView(
                                group = this,
                                iconId = R.drawable.ic_alternate_email,
                                data = email,
                                listener = listener
                            )
                        )
                }

                info.phone?.also { phone ->
                    if (!phone.isBlank())
                        addView(
                            createContactView(
                                group = this,
                                iconId = R.drawable.ic_phone,
                                data = phone,
                                listener = listener
                            )
                        )
                }

                info.company?.also { company ->
                    if (!company.isBlank())
                        addView(
                            createContactView(
                                group = this,
                                iconId = R.drawable.ic_business,
                                data = company,
                                listener = listener
                            )
                        )
                }

                info.userId?.also { userId ->
                    if (!userId.isBlank())
                        addView(
                            createContactView(
                                group = this,
                                iconId = R.drawable.ic_fingerprint,
                                data = userId,
                                listener = listener
                            )
                        )
                }

                info.locale?.also { languageCode ->
                    if (!languageCode.isBlank()) {
                        // The stored value is treated as a language code and shown as its English
                        // name, for example "fr" becomes "French" before it is capitalized.
                        val locale = Locale(languageCode)
                        val language = locale.getDisplayLanguage(Locale.ENGLISH)
                        val capitalizedLanguage = TextUtils2.capitalize(language)
                        addView(
                            createContactView(
                                group = this,
                                iconId = R.drawable.ic_language,
                                data = capitalizedLanguage,
                                listener = listener
                            )
                        )
                    }
                }
            }
        }

        /**
         * Builds a notes header followed by one TextView with 16 dp side and bottom margins, 14sp
         * text and the regular font.
         */
        fun bindNotes(notes: String, listener: ProfileListener) {
            (itemView as LinearLayout).apply {

                addView(
                    createHeaderView(
                        this,
                        R.string.profile_header_notes
                    )
                )

                val margin = ContextUtils.dpToPx(context, 16)
                val textView = TextView(context).apply {
                    typeface = ResourcesCompat.getFont(context, R.font.open_sans_regular)
                    textSize = 14f
                    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                        .apply {
                            setMargins(margin, 0, margin, margin)
                        }
                    setTextColor(ContextUtils.getColor(context, R.color.main_dark))
                }

                // Render the notes as Markdown
                Markwon.builder(textView.context)
                    .usePlugin(SoftBreakAddsNewLinePlugin.create())
                    .build()
                    .setMarkdown(
                        textView,
                        notes
                    )

                // This runs after Markwon has already put the rendered Markdown into the view, so
                // it works on the rendered text and not on the raw notes.
                TextFormatter.format(
                    textView,
                    color = ContextUtils.getColor(textView.context, R.color.colorPrimary),
                    onLinkClick = { listener.onLinkClick(it) },
                    onEmailClick = { listener.onEmailClick(it) },
                    onPhoneClick = { listener.onPhoneClick(it) }
                )

                // The view is added only after its text and formatting are finished.
                addView(textView)
            }
        }

        /**
         * Adds a header and a TagLayout holding one styled entry per tag. Tags get no click or
         * long-press handling.
         */
        fun bindTags(tags: List<Tag>) {
            (itemView as LinearLayout).apply {

                addView(
                    createHeaderView(
                        this,
                        R.string.profile_header_tags
                    )
                )

                val tagLayout = createTagLayout(this)
                // Tag names are upper-cased for display, for example "vip" is shown as "VIP"; the
                // stored tag is not changed.
                val splatTags = tags.map { tag ->
                    SplatTag(tag.name.uppercase()).apply {
                        iconSize = tag.color
                        scale = 12f
                    }
                }
                addView(tagLayout)
                // The tags are handed over after the layout has joined the row.
                tagLayout.setTags(splatTags)
            }
        }

        /**
         * Shows up to six user-path fields as key-value rows under a header. If every field is
         * null or blank, the header and an empty section with its 20 dp margin still appear.
         */
        fun bindUserPath(userPathData: ChatDetails2, listener: ProfileListener) {
            (itemView as LinearLayout).apply {

                addView(
                    createHeaderView(
                        this,
                        R.string.profile_header_user_path
                    )
                )

                val sectionView = createSectionLayout(context)

                // mapOf keeps insertion order, so rows appear as source, referrer, first seen,
                // last page, last seen, domain. The keys are distinct resource ids, so no entry
                // replaces another.
                mapOf(
                    R.string.profile_source to userPathData.source,
                    R.string.profile_referrer to userPathData.referrer,
                    R.string.profile_first_seen to userPathData.firstSeen,
                    R.string.profile_last_page to userPathData.lastPage,
                    R.string.profile_last_seen to userPathData.lastSeen,
                    R.string.profile_domain to userPathData.hostname
                ).forEach { (keyId, value) ->
                    if (value != null && !value.isBlank()) {
                        // A field is skipped when it is null or blank, so a missing value never
                        // leaves an empty labelled row.
                        sectionView.addView(
                            createCustomDataView(
                                group = this,
                                keyId = keyId,
                                value = value,
                                listener = listener
                            )
                        )
                    }
                }

                addView(sectionView)
            }
        }

        /**
         * Works like bindUserPath with seven device fields. Here each pair is written value first,
         * then key, and the destructuring below follows that order.
         */
        fun bindDeviceInfo(deviceInfo: DeviceInfo, listener: ProfileListener) {
            (itemView as LinearLayout).apply {

                addView(
                    createHeaderView(
                        this,
                        R.string.profile_header_device_information
                    )
                )

                val sectionView = createSectionLayout(context)

                // A list of pairs fixes the row order: OS version, browser, IP address, current
                // time, device model, app version, SDK version.
                listOf(
                    deviceInfo.osVersion to R.string.profile_os_version,
                    deviceInfo.browser to R.string.profile_browser,
                    deviceInfo.ip to R.string.profile_ip_address,
                    deviceInfo.currentTime to R.string.profile_current_time,
                    deviceInfo.deviceModel to R.string.profile_device_model,
                    deviceInfo.appVersion to R.string.profile_app_version,
                    deviceInfo.sdkVersion to R.string.profile_sdk_version
                ).forEach { (value, keyId) ->
                    if (value != null && !value.isBlank()) {
                        sectionView.addView(
                            createCustomDataView(
                                group = this,
                                keyId = keyId,
                                value = value,
                                listener = listener
                            )
                        )
                    }
                }

                addView(sectionView)
            }
        }
    }

    /**
     * Rows are reused, so removeAllViews must run first; without it, views from an earlier section
     * would pile up beneath the new ones.
     */
    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as LinearLayout).removeAllViews()

        // If the field was set to null after construction, the `?.also` does nothing and the row
        // stays empty.
        when (item.type) {
            BASE_INFO -> info.baseInfo?.also { it -> holder.bindContact(it, listener) }
            TAGS -> info.tags?.also { holder.bindTags(it) }
            NOTES -> info.notes?.also { it -> holder.bindNotes(it, listener) }
            USER_PATH -> info.userPath?.also { it -> holder.bindUserPath(it, listener) }
            DEVICE_INFO -> info.deviceInfo?.also { it -> holder.bindDeviceInfo(it, listener) }
            else -> {}
        }
    }

    /**
     * viewType is ignored because every section shares the same container. WRAP_CONTENT height
     * lets the row grow to fit whatever the bind adds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        return ProfileViewHolder(
            LinearLayout(parent.context)
                .apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                }
        )
    }

    /**
     * onLinkClick, onEmailClick and onPhoneClick get the text that TextFormatter reports for a
     * tap. onDataLongClick serves contact rows, and onCustomDataClick serves long presses on
     * either side of a key-value row.
     */
    interface ProfileListener {
        fun onLinkClick(data: String)
        fun onEmailClick(data: String)
        fun onPhoneClick(data: String)
        fun onDataLongClick(data: String)
        fun onCustomDataClick(key: String, value: String)
        fun onContactEmailLongClick(data: String)
    }

    /**
     * Equals the number of sections chosen in init, from zero up to five.
     */
    override fun getItemCount(): Int = items.count()
}
