/*
 * Wraps a knowledge base search reply whose payload sits under the JSON key data.
 */
package com.synevik.library.repository.models.remote.knowledge_base.search

import com.google.gson.annotations.SerializedName

data class NKbSearchResponse(
    @SerializedName("data") val data: NKbSearchData = NKbSearchData()
)
