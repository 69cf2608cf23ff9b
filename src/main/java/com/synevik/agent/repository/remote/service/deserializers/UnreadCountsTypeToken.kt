/*
 * Carries the generic type Map<String, Int> so Gson can read counts as that map.
 */
package com.synevik.agent.repository.remote.service.deserializers

import com.google.gson.reflect.TypeToken

class UnreadCountsTypeToken : TypeToken<Map<String, Int>>()
