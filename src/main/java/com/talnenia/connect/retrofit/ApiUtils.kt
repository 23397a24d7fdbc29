package com.talnenia.connect.retrofit

import android.os.Handler
import android.os.Looper
import com.chate.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ConnectApplication
import retrofit2.Retrofit
import java.lang.reflect.Proxy
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiUtils {
    private var baseUrl = ""
    private var userService: UserService? = null

    /**
     * The service resolves the server on each call, so that a receiver built before the Application has started
     * (and before a changed setting) still reaches the current server.
     */
    @JvmStatic
    fun getUserService(): UserService =
        Proxy.newProxyInstance(UserService::class.java.classLoader, arrayOf(UserService::class.java)) { _, method, args ->
            method.invoke(currentService(), *(args ?: emptyArray()))
        } as UserService

    /** The server is a setting: the base_url string, overridden by the Prefs key "base_url". */
    private fun currentService(): UserService {
        val url = Prefs.getString("base_url", ConnectApplication.instance.getString(R.string.base_url))
        if (userService == null || url != baseUrl) {
            baseUrl = url
            userService = Retrofit.Builder()
                .baseUrl(url)
                // callbacks on the main thread, as Retrofit does on a device
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UserService::class.java)
        }
        return userService!!
    }

    /** The Authorization header the server expects, as NotificationBroadcastReceiver builds it. */
    @JvmStatic
    fun bearer(): String = "Bearer ${Prefs.getString("token", "")}"
}
