/*
 * Open base throwable that other API error types can extend.
 */
package app.exception

open class ApiException : Throwable()
