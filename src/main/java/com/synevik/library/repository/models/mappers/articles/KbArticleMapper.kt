package com.synevik.library.repository.models.mappers.articles

import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import chat.list.KbArticle
import chat.list.KbRatingsCount

class KbArticleMapper {

    suspend fun map(nKbArticle: NKbArticle): KbArticle {
        // Arguments are positional, so their order must match the KbArticle constructor.
        return KbArticle(
            nKbArticle.f(),
            nKbArticle.u(),
            nKbArticle.s(),
            nKbArticle.m(),
            nKbArticle.w(),
            nKbArticle.q() ?: -1,
            nKbArticle.b(),
            nKbArticle.n(),
            nKbArticle.a(),
            nKbArticle.c(),
            nKbArticle.d(),
            nKbArticle.e(),
            nKbArticle.g(),
            nKbArticle.h().toString(),
            nKbArticle.i(),
            nKbArticle.j().toString(),
            nKbArticle.k(),
            nKbArticle.l(),
            nKbArticle.o() ?: "",
            nKbArticle.r(),
            nKbArticle.t(),
            nKbArticle.v(),
            nKbArticle.p()?.let { KbRatingsCount(it) })
    }
}
