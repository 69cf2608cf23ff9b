package app.knowledgebase

import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import entities.KbArticle
import entities.KbRatingsCount

class ArticleMapper {
    suspend fun map(article: NKbArticle): KbArticle {
        // A missing rating becomes -1 and a missing note becomes an empty string, so callers must
        // read -1 as no rating; ratingsCount stays null when absent.
        return KbArticle(
            id = article.f(),
            title = article.u(),
            summary = article.s(),
            sortOrder = article.m(),
            views = article.w(),
            rating = article.q()?.toInt() ?: -1,
            sectionId = article.b(),
            content = article.n(),
            authorId = article.a(),
            authorName = article.c(),
            authorAvatar = article.d(),
            createdAt = article.e(),
            updatedAt = article.g(),
            status = article.h().toString(),
            url = article.i(),
            shortDescription = article.j().toString(),
            tags = article.k(),
            languageId = article.l(),
            note = article.o() ?: "",
            isPublished = article.r(),
            keywords = article.t(),
            link = article.v(),
            ratingsCount = article.p()?.let { KbRatingsCount(it) }
        )
    }
}
