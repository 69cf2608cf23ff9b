package app.chat.widget

import model.ArticleType

// The kinds of text piece SpanParser tells apart, by the view type a rule gives its matches.

fun ArticleType.isPlain(): Boolean = this == ArticleType.TEXT_AGENT || this == ArticleType.TEXT_CUSTOMER

fun ArticleType.isEmphasis(): Boolean = isHighlighted()

fun ArticleType.isSized(): Boolean = this == ArticleType.PINNED_AGENT || this == ArticleType.PINNED_CUSTOMER

fun ArticleType.isCode(): Boolean = this == ArticleType.LINKED_AGENT || this == ArticleType.LINKED_CUSTOMER
