/*
 * Plays a ringtone asset once through a lazily created MediaPlayer. start prepares the sound and
 * only then obtains the AudioManager, so play does nothing until start has run. Completion, stop
 * and a failed play all release the player. The next use then creates a fresh, unprepared one, so
 * each playback needs another start.
 */
package app.ringtone.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import app.notifications.ringtone.RingtoneSettings

internal class RingtonePlayer : MediaPlayer.OnCompletionListener {
    private var mediaPlayer: MediaPlayer? = null
    private var audioManager: AudioManager? = null

    /**
     * Read once at construction, which already creates the player.
     */
    val initiallyPlaying = getMediaPlayer().isPlaying

    private fun releasePlayer() {
        getMediaPlayer().setOnCompletionListener(null)
        getMediaPlayer().reset()
        getMediaPlayer().release()
        // Clearing the field makes getMediaPlayer build a new player on its next call.
        mediaPlayer = null
    }

    // Creates the player on first use and after a release
    private fun getMediaPlayer(): MediaPlayer {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        return mediaPlayer!!
    }

    private fun prepareRingtone(context: Context, ringtoneModel: RingtoneSettings) {
        getMediaPlayer().reset()
        getMediaPlayer().setOnCompletionListener(this)

        // With no label the player stays unprepared, so a later play fails inside start and the
        // catch releases it.
        val pathToRingtone = ringtoneModel.label ?: return

        val fd = context.assets.openFd(pathToRingtone)
        // Offset and length select the asset's bytes within the descriptor the asset manager
        // returns.
        getMediaPlayer().setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
        fd.close()

        // Lollipop and later use audio attributes; older versions use the legacy notification
        // stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            getMediaPlayer().setAudioAttributes(audioAttributes)
        } else {
            getMediaPlayer().setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
        }
        getMediaPlayer().prepare()
    }

    fun play() {
        if (audioManager == null) {
            return
        }

        try {
            getMediaPlayer().start()
        } catch (e: Exception) {
            releasePlayer()
        }
    }

    fun start(context: Context, ringtoneModel: RingtoneSettings) {
        prepareRingtone(context, ringtoneModel)
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    fun stop() {
        try {
            getMediaPlayer().stop()
        } catch (e: IllegalStateException) {
            // An idle or unprepared player has nothing to stop; it is released below.
        }
        releasePlayer()
    }

    override fun onCompletion(mp: MediaPlayer?) {
        releasePlayer()
    }
}
