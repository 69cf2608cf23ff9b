package com.synevik.agent.app

import android.app.Application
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
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/** The agent app's start: the host setting first (the Api's base address reads it), then Koin. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        loadHost(this)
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
    }
}
