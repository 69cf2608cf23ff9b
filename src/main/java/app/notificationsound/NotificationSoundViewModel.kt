/*
 * Drives a notification-sound picker: it lists bundled asset sounds and system notification
 * ringtones, previews the chosen entry and copies that sound into app-private storage before
 * saving it as the ringtone setting. playRingtone records selectedUri and selectedModel, which
 * copySound later reads, so a preview must come before a copy, and with no selection copySound
 * falls back to the default sound. Progress goes to loadingState under a tag. The preview objects
 * ringtone and ringtonePlayer are shared by playRingtone and stopPlayback.
 */
package app.notificationsound

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.ui.extensions.getDefaultNotificationSoundFile
import app.ui.extensions.getPathFromMediaUri
import app.livedata.SingleLiveEvent
import app.notifications.ringtone.RingtoneSettings
import app.repository.Repository
import app.ringtone.player.RingtonePlayer
import app.ui.BaseViewModel
import com.synevik.library.repository.models.LoadingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class NotificationSoundViewModel(repository: Repository) : BaseViewModel(repository) {

    val ringtones = MutableLiveData<List<RingtoneSettings>>()
    /**
     * Set to true on success, on error and on the fallback path, so it only signals that copying
     * ended; loadingState tells whether it failed.
     */
    val copyDone = SingleLiveEvent<Boolean>()
    val loadingState = MutableLiveData<LoadingState<Any>>()

    /**
     * playRingtone creates one of these per call: ringtonePlayer for entries with vibration
     * enabled, ringtone for the rest.
     */
    private var ringtone: Ringtone? = null
    private var ringtonePlayer: RingtonePlayer? = null

    /**
     * Written only by playRingtone and read by copySound.
     */
    private var selectedUri: Uri? = null
    private var selectedModel: RingtoneSettings? = null

    /**
     * Gives an empty string when the stored ringtone has no name.
     */
    fun getCurrentSoundName(): String = repository.settingsRepository.ringtone.name ?: ""

    fun copySound(context: Context?, tag: String = "copySound") {
        if (context == null) return
        loadingState.value = LoadingState.Loading(tag)

        // Prefers the file path resolved from the previewed uri and otherwise uses the model's uri
        // string as the path.
        val path = selectedUri?.getPathFromMediaUri() ?: selectedModel?.uri

        if (selectedModel != null && path != null) {
            val appSoundDirectory: File = File(context.filesDir, "hc_sound")
            if (!appSoundDirectory.exists()) {
                appSoundDirectory.mkdir()
            }
            val file = File(appSoundDirectory, "notification_sound.ogg")
            val model = selectedModel!!

            launch {
                try {
                    withContext(Dispatchers.IO) {
                        // Asset entries from loadCustomRingtones have isVibrationEnabled set and a
                        // label like "sounds/Warm.mp3", which assets.open resolves.
                        // loadSystemRingtones sets neither flag itself, so its entries are copied
                        // from the path.
                        if (model.isVibrationEnabled || model.isSoundEnabled) {
                            model.label?.let {
                                val inputStream = context.assets.open(it).buffered()
                                val bytes = inputStream.use { s -> s.readBytes() }
                                file.writeBytes(bytes)
                            }
                        } else {
                            // Throws if path is not a readable file, and the catch below reports
                            // that as an error.
                            val sourceFile = File(path)
                            val bytes = sourceFile.readBytes()
                            file.writeBytes(bytes)
                        }

                    }
                    // Runs after the IO block has finished. It changes the selected model in
                    // place, so its uri becomes the file uri of the copy and its label becomes the
                    // copy's path, and then it is saved.
                    model.apply {
                        uri = Uri.fromFile(file).toString()
                        label = file.path
                    }.also {
                        repository.settingsRepository.ringtone = it
                    }

                    copyDone.value = true
                    loadingState.value = LoadingState.Loaded(tag)
                } catch (e: Exception) {
                    loadingState.value = LoadingState.Error(tag, e.localizedMessage)
                    copyDone.value = true
                }
            }
        } else {
            // Reached when nothing was previewed or no path could be found. It stores the default
            // sound without copying anything.
            val file = context.getDefaultNotificationSoundFile()
            repository.settingsRepository.ringtone =
                (selectedModel ?: RingtoneSettings()).apply {
                    uri = Uri.fromFile(file).toString()
                    label = "sounds/Warm.mp3"
                    isSoundEnabled = true
                }
            copyDone.value = true
        }
    }

    fun loadSound(context: Context?, tag: String = "loadSound") {
        if (context == null) return
        launch {
            loadingState.value = LoadingState.Loading()
            val percustomList = loadCustomRingtones(context)
            val systemList = loadSystemRingtones(context)

            // The default entry goes in at index 0, so the list is ordered as default, then asset
            // sounds, then system ringtones.
            val list = (percustomList + systemList).toMutableList().apply {
                add(
                    0,
                    RingtoneSettings().apply {
                        uri =
                            Uri.fromFile(context.getDefaultNotificationSoundFile()).toString()
                        label = "sounds/Warm.mp3"
                        isSoundEnabled = true
                    }
                )
            }
            ringtones.value = list
            try {
                loadingState.value = LoadingState.Loaded(tag)
            } catch (e: Exception) {
                loadingState.value = LoadingState.Error(tag, e.localizedMessage)
            }

        }

    }

    private suspend fun loadCustomRingtones(context: Context): List<RingtoneSettings> =
        withContext(Dispatchers.IO) {
            try {
                // Each file name under "sounds" becomes one entry, with the part before the last
                // dot as the name. For example, "Warm.mp3" gives "Warm" and the label
                // "sounds/Warm.mp3". Any exception here gives an empty list.
                context.assets.list("sounds")?.map {
                    RingtoneSettings(
                        Uri.parse("file:///android_asset/sounds/$it").toString(),
                        it.substringBeforeLast("."),
                        "sounds/$it"
                    ).apply {
                        isVibrationEnabled = true
                    }
                } ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
        }

    private suspend fun loadSystemRingtones(context: Context): List<RingtoneSettings> =
        withContext(Dispatchers.Default) {
            val manager = RingtoneManager(context)
            manager.setType(RingtoneManager.TYPE_NOTIFICATION)
            val cursor = manager.cursor
            // The sequence yields the cursor while moveToNext succeeds. toList runs inside use, so
            // every row is read before the cursor is closed. Column 1 is taken as the title, and
            // the uri comes from the current position.
            cursor.use { _ -> generateSequence { if (cursor.moveToNext()) cursor else null }
                .map {
                    val notificationTitle = it.getString(1)
                    val notificationUri = manager.getRingtoneUri(it.position)
                    val notificationPath = notificationUri.getPathFromMediaUri()
                    RingtoneSettings(
                        notificationUri.toString(),
                        notificationTitle,
                        notificationPath
                    )
                }
                .toList() }
        }

    fun playRingtone(context: Context?, ringtoneModel: RingtoneSettings) {
        if (context == null) return
        // Stops the previous preview so two sounds don't overlap. The player is stopped only when
        // its initiallyPlaying flag is set.
        ringtone?.takeIf { it.isPlaying }?.let { it.stop() }
        ringtonePlayer?.takeIf { it.initiallyPlaying }?.let { it.stop() }
        val uri = Uri.parse(ringtoneModel.uri)
        selectedUri = uri
        selectedModel = ringtoneModel
        if (ringtoneModel.isVibrationEnabled) {
            RingtonePlayer().also {
                it.start(context, ringtoneModel)
                it.play()
                ringtonePlayer = it
            }
        } else {
            // getRingtone can return null, so play is called safely and ringtone may end up null.
            ringtone = RingtoneManager.getRingtone(context, uri).also {
                it?.play()
            }
        }
    }

    /**
     * Stops both preview objects without checking whether they are playing.
     */
    fun stopPlayback() {
        ringtone?.stop()
        ringtonePlayer?.stop()
    }

}
