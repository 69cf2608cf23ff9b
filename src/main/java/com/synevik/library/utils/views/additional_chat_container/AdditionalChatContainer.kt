/*
 * Hosts one piece of chat-bot input content inside an expandable layout: an answer-option card, an
 * inflated additional-messages card, or a rating view. Each public builder clears the current
 * children, adds the new content and then expands. When an expansion update reports state 0, the
 * content is removed. Picks from the nested AnswerSelectionView come back through onItemSelected
 * and go to the outer Listener together with the stored parameters, and then the container
 * collapses. The theme controller is read only while content is being built, so it must be set
 * before any builder is called.
 */
package com.synevik.library.utils.views.additional_chat_container

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.utils.views.chat_bot_views.AnswerSelectionView
import com.synevik.library.utils.views.chat_bot_views.AnswerSelectionView.AnswerLayout
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView
import com.synevik.library.utils.views.rating_view.HCRatingView
import app.ui2.dpToPx
import app.ui.extensions.ViewUtils.getChildAtOrNull
import app.ui.extensions.secondaryTextColorFor
import app.ui.extensions.textColorForBackground
import messages.ChatMessage.AnswerOption
import messages.ChatMessage.MessageParameters
import messages.ChatMessage.MessageParameters.InputType
import theme.ThemeController
import theme.ThemeController.ThemeAware

internal class AdditionalChatContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HcExpandableLayout(context, attrs),
    AnswerSelectionView.Listener, ThemeAware {

    private var themeController: ThemeController? = null

    interface Listener {
        fun onOptionSelected(parameters: MessageParameters, option: AnswerOption)
        fun onRatingSelected(rating: Int)
    }

    private var listener: Listener? = null
    /**
     * Set only by setParameters. It stays null until that first call, and while it is null, option
     * picks are ignored.
     */
    private var parameters: MessageParameters? = null

    /**
     * Builds a card that holds a ScrollView, which holds the answer list. Long option lists scroll
     * inside the card instead of making the container taller. The card's 15dp top margin sets it
     * apart from the content above.
     */
    private fun addAnswerSelection(layout: AnswerLayout, options: List<AnswerOption>) {
        val spacing = context.dpToPx(15)
        val cardView = HcOptRoundCardView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, spacing, 0, 0)
            }
            cardElevation = context.dpToPx(7).toFloat()
            radius = context.dpToPx(7).toFloat()
            applyOptionsCardStyle()
        }

        val scrollView = ScrollView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(spacing, spacing, spacing, spacing)
        }

        cardView.addView(scrollView)

        val answerSelectionView = AnswerSelectionView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The nested view is themed only if a controller was set on this container before this
            // call. A controller set later does not reach views that already exist.
            this@AdditionalChatContainer.themeController?.let { setThemeController(it) }
        }

        answerSelectionView.setItems(options, layout)
        answerSelectionView.setListener(this)

        scrollView.addView(answerSelectionView)
        addView(cardView)
    }

    override fun onItemSelected(item: AnswerOption) {
        // With no parameters stored, the pick is dropped and the container stays expanded.
        parameters?.let {
            listener?.onOptionSelected(it, item)
            collapse()
        }
    }

    override fun setThemeController(themeController: ThemeController) {
        this.themeController = themeController
    }

    init {
        setOnExpansionUpdateListener(object : HcExpandableLayout.OnExpansionUpdateListener {
            override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
                // The first child fades with the expansion: fully transparent at fraction 0 and
                // opaque at 1.
                getChildAtOrNull(0)?.apply { alpha = expansionFraction }
                // state 0 clears the content, states 1 and 2 shift the top margin by the fraction
                when (state) {
                    0 -> removeAllViews()
                    1, 2 -> {
                        (layoutParams as ViewGroup.MarginLayoutParams).apply {
                            // The negative top margin grows with the fraction. For example, if
                            // 15dp is 45px and the fraction is 0.5, the margin is -(22.5).toInt()
                            // = -22px.
                            setMargins(
                                0, -(context.dpToPx(15) * expansionFraction).toInt(), 0, 0
                            )
                            // Assigning the params back to the view is what makes the new margin
                            // take effect in layout.
                            layoutParams = this
                        }
                    }
                }
            }
        })
    }

    fun setParameters(parameters: MessageParameters) {
        this.parameters = parameters
        // A null options list becomes an empty one, so the answer view is still built, just with
        // no items.
        val options = parameters.options ?: emptyList()
        // The old content is cleared before the input type is checked. An unsupported type
        // therefore leaves the container empty and does not expand it.
        removeAllViews()
        when (parameters.inputType) {
            InputType.BOOLEAN -> {
                addAnswerSelection(AnswerLayout.BOOLEAN, options)
            }
            InputType.COLLECTION -> {
                addAnswerSelection(AnswerLayout.OPTION_SELECTION, options)
            }
            else -> return
        }
        expand()
    }

    fun addMessagesView() {
        removeAllViews()
        val spacing = context.dpToPx(15)
        // The inflated view is not attached to this container at inflate time. Its layout params
        // are then replaced with 15dp margins on all sides.
        val view = LayoutInflater.from(context).inflate(R.layout.hc_chat_bot_additional_messages, this, false).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(spacing, spacing, spacing, spacing)
            }
            themeController?.let { themeController ->
                val backgroundColor = themeController.colorOf("chatArea.additionalMessagesBackgroundColor")
                (this as HcOptRoundCardView).apply {
                    radius = context.dpToPx(7).toFloat()
                    applyMessageCardStyle()
                    setCardBackgroundColor(backgroundColor)
                }
                findViewById<TextView>(R.id.hc_tv_message).setTextColor(
                    backgroundColor.secondaryTextColorFor()
                )
                findViewById<AppCompatImageView>(R.id.hc_iv_chevron).setColorFilter(
                    backgroundColor.textColorForBackground(), PorterDuff.Mode.SRC_IN
                )
            }
        }
        addView(view)
        expand()
    }

    fun addRatingView() {
        removeAllViews()
        val view = HCRatingView(context)
        view.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The rating is forwarded as it is. Unlike an option pick, it does not collapse the
        // container.
        view.action = {
            listener?.onRatingSelected(it)
        }
        themeController?.let { themeController ->
            view.setThemeController(themeController)
        }
        addView(view)
        expand()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }
}
