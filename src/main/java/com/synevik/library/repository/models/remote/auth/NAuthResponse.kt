/*
 * Models the auth answer as two nested classes: NAuthResponse holds the user id and the token
 * data.
 */
package com.synevik.library.repository.models.remote.auth

/**
 * Answer of POST/PUT new-api/customer/auth: {"data":{"token","refreshToken","expiresIn"},"userId"}.
 */
class NAuthResponse(
    val data: NAuthData? = null,
    val userId: Int? = null
)

/**
 * Every field has a default, so a no-argument constructor also exists.
 */
class NAuthData(
    val token: String = "",
    val refreshToken: String = "",
    val expiresIn: Int = 0
)
