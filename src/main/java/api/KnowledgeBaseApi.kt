/*
 * Declares the knowledge-base calls for categories, articles, search, ratings and article links,
 * all as suspend functions that throw on a non-2xx reply and return parsed models.
 */
package api

import com.synevik.library.repository.models.remote.knowledge_base.article.NArticlePreview
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticleResponse
import com.synevik.library.repository.models.remote.knowledge_base.categories.NCategoryDetailsResponse
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategoriesResponse
import com.synevik.library.repository.models.remote.knowledge_base.rating.NRatingResponse
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.PUT
import retrofit2.http.QueryMap

interface KnowledgeBaseApi {
    @GET("api/category")
    suspend fun getCategories(): NKbCategoriesResponse

    /**
     * A leading slash resolves against the host root and drops any path in the base URL, unlike
     * the relative paths of getCategories and searchArticles.
     */
    @GET("/api/article/{articleId}")
    suspend fun getArticle(@Path("articleId") articleId: Int): NKbArticleResponse

    @GET("api/search")
    suspend fun searchArticles(@QueryMap queries: Map<String, @JvmSuppressWildcards Any?>): NKbSearchResponse

    @GET("/api/category/{categoryId}")
    suspend fun getCategory(@Path("categoryId") categoryId: Int): NCategoryDetailsResponse

    /**
     * createRating and updateRating both take free-form maps, so the compiler checks neither the
     * keys nor the values.
     */
    @POST("/api/rating")
    suspend fun createRating(@Body body: Map<String, @JvmSuppressWildcards Any?>): NRatingResponse

    @PUT("/api/rating/{ratingId}")
    suspend fun updateRating(
        @Path("ratingId") ratingId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): NRatingResponse

    @GET("/api/article/{articleId}/link")
    suspend fun getArticleLink(@Path("articleId") articleId: Int): NArticlePreview
}
