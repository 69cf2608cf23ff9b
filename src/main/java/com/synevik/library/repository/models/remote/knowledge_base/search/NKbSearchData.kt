/*
 * Holds the body of a knowledge base search reply: the found entities grouped by kind, plus a
 * private result count.
 */
package com.synevik.library.repository.models.remote.knowledge_base.search

import com.google.gson.annotations.SerializedName

data class NKbSearchData(
    @SerializedName("entities") val entities: NKbSearchEntities = NKbSearchEntities(),
    @SerializedName("resultsCount") private val resultsCount: Int = 0
)
