/*
 * Sets up process-wide state once at start-up: a static handle to the application, the two
 * preference stores and the Koin container built from appModule.
 */
package com.talnenia.connect

import android.app.Application
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.di.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class ConnectApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // instance is lateinit, so any read of it before this line runs throws.
        instance = this
        Prefs.initPrefs(this)
        Hawk.init(this).build()
        startKoin {
            androidContext(this@ConnectApplication)
            modules(appModule)
        }
    }

    companion object {
        lateinit var instance: ConnectApplication
    }
}
