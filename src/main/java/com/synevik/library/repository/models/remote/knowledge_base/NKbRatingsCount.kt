package com.synevik.library.repository.models.remote.knowledge_base

typealias NKbRatingsCount = rating.NKbRatingsCount
