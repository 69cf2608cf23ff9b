package com.synevik.agent.app

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import app.di.apiClientModule
import app.di.chatWdModule
import app.di.databaseModule
import app.di.hcSdkModule
import app.di.networkModule
import app.di.preferencesModule
import app.di.serializerModule
import app.di.serviceModule
import app.di.sessionModule
import app.di.viewModelsModule
import app.notify.loadHost
import app.notify.setting
import app.push.AgentMessagingService
import app.ui.extensions.ContextUtils
import com.synevik.agent2.R
import com.synevik.library.core.SyneVik
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/** The agent app's start: the host setting first (the Api's base address reads it), then Koin. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        loadHost(this)
        // The channel MessageNotifier posts agent pushes on.
        ContextUtils.createNotificationChannel(this, "com.synevik.agent.ANDROID.agent", R.string.settings_push)
        startKoin {
            androidContext(this@App)
            modules(
                databaseModule,
                sessionModule,
                preferencesModule,
                apiClientModule,
                networkModule,
                serializerModule,
                serviceModule,
                hcSdkModule,
                chatWdModule,
                viewModelsModule,
            )
        }
        SyneVik.initService(this)
        // The support chat that the drawer opens: its organization, app id and secret, from system properties or
        // the manifest's meta-data of these names; the chats screen hands the signed-in agent on as its user.
        setting(this, "com.synevik.library.ORGANIZATION")?.let { organization ->
            SyneVik.initialize(organization, setting(this, "com.synevik.library.APP_ID")!!.toInt(),
                setting(this, "com.synevik.library.SECRET")!!)
        }
    }

    companion object {
        /**
         * The push switch of the notification settings: kept under "push_service" in hc.settings
         * (SettingsStore.isPushServiceEnabled reads it) and applied to the app's messaging service.
         */
        fun updatePushService(context: Context, enabled: Boolean) {
            context.getSharedPreferences("hc.settings", Context.MODE_PRIVATE).edit()
                .putBoolean("push_service", enabled).apply()
            context.packageManager.setComponentEnabledSetting(
                ComponentName(context, AgentMessagingService::class.java),
                if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }
}
