/*
 * Declares the knowledge-base HTTP endpoints for Retrofit: categories, their sections and
 * articles, single articles and their link previews, search, and ratings. Each method is a suspend
 * function that returns the decoded response body. It must therefore be called from a coroutine,
 * and it throws on network or HTTP errors instead of returning them.
 */
package app.network

import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategoriesResponse as CategoriesResponse
import app.kb.response.NKbArticlesResponse as KbArticlesResponse
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse as SearchResponse
import app.sections.NKbSectionResponse as SectionResponse
import com.synevik.library.repository.models.remote.knowledge_base.article.NArticlePreview
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticleResponse
import com.synevik.library.repository.models.remote.knowledge_base.rating.NRatingResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface KnowledgeBaseService {
    /**
     * Paths with a leading slash resolve from the host root. Paths without one are appended to the
     * base URL's own path.
     */
    @GET("/api/category/{categoryId}/sections")
    suspend fun getSections(@Path("categoryId") categoryId: Int) : SectionResponse

    @GET("api/category/{categoryId}/articles")
    suspend fun getCategoryArticles(@Path("categoryId") categoryId: Int): KbArticlesResponse

    @GET("api/category/{categoryId}/section/{sectionId}/articles")
    suspend fun getSectionArticles(@Path("categoryId") categoryId: Int, @Path("sectionId") sectionId: Int)
    : KbArticlesResponse

    @GET("/api/article/{articleId}")
    suspend fun getArticle(@Path("articleId") articleId: Int): NKbArticleResponse

    @GET("/api/article/{articleId}/link")
    suspend fun getArticleLink(@Path("articleId") articleId: Int): NArticlePreview

    /**
     * Each map entry becomes one query parameter, so the search criteria are whatever keys the
     * caller puts in the map.
     */
    @GET("api/search")
    suspend fun searchArticles(@QueryMap params: MutableMap<String, Any>): SearchResponse

    @GET("api/category")
    suspend fun getCategories(): CategoriesResponse

    /**
     * The body map is serialized by the configured converter. updateRating sends the same kind of
     * map to change an existing rating by its id.
     */
    @POST("/api/rating")
    suspend fun createRating(@Body body: Map<String, Any>): NRatingResponse

    @PUT("/api/rating/{ratingId}")
    suspend fun updateRating(
        @Path("ratingId") ratingId: Int,
        @Body body: Map<String, Any>
    ): NRatingResponse
}
