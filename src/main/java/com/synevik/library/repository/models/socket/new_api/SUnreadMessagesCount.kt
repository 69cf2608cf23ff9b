package com.synevik.library.repository.models.socket.new_api

typealias SUnreadMessagesCount = app.chat.models.UnreadMessagesCount
