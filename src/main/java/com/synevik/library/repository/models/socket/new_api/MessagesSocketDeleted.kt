package com.synevik.library.repository.models.socket.new_api

typealias MessagesSocketDeleted = app.chat.models.MessagesSocketDeleted2
