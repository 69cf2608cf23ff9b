/*
 * Declares the two customer-auth calls, login and token refresh, both sent as form-encoded bodies
 * to the same path with caller-supplied headers, and returned as Retrofit Call objects that the
 * caller must execute or enqueue.
 */
package api

import com.synevik.library.repository.models.remote.auth.NAuthResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT

interface AuthApi {

    @FormUrlEncoded
    @PUT("new-api/customer/auth")
    fun refreshToken(
        @Field("refresh_token") refreshToken: String,
        @HeaderMap headers: Map<String, String>
    ): Call<NAuthResponse>

    /**
     * Retrofit leaves a null userId or customerId out of the form entirely.
     */
    @FormUrlEncoded
    @POST("new-api/customer/auth")
    fun login(
        @Field("organization") organization: String,
        @Field("user_id") userId: String?,
        @Field("customer_id") customerId: Int?,
        @Field("device") device: Int,
        @HeaderMap headers: Map<String, String>
    ): Call<NAuthResponse>

}
