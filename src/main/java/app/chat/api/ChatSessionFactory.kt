/*
 * Contract for building a VideoPreviewModel from client, session and user identifiers plus an app
 * token.
 */
package app.chat.api

import app.video.preview.VideoPreviewModel

interface ChatSessionFactory {

    fun createSession(
        clientId: String,
        sessionId: String,
        userId: String,
        appToken: String
    ): VideoPreviewModel
}
