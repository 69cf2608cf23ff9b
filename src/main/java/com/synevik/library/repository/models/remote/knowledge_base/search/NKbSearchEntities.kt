/*
 * Groups the hits of a knowledge base search into categories, sections and articles.
 */
package com.synevik.library.repository.models.remote.knowledge_base.search

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor. Gson then leaves a
 * missing key as an empty list, though an explicit JSON null still gives null.
 */
data class NKbSearchEntities(
    @SerializedName("categories") val categories: List<NKbCategory> = emptyList(),
    @SerializedName("sections") val sections: List<NKbSection> = emptyList(),
    @SerializedName("articles") val articles: List<NKbArticle> = emptyList()
)
