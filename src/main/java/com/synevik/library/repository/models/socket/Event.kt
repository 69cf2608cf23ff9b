package com.synevik.library.repository.models.socket

/**
 * The notify part of an application's socket meta: the event name.
 */
class Event(val name: String? = null)
