package com.synevik.library.repository.models.remote.customer

/**
 * The customer's default attributes of a chat (its tags).
 */
class NCustomerDefaultAttributes(val tags: List<String>? = null)

/**
 * The customer's custom attributes of a chat, by key.
 */
class NCustomerExtraAttributes(val attributes: Map<String, Any?>? = null)
