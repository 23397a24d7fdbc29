package com.talnenia.connect.admin.views.notification.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParser
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/** The server's {"message": ...} of an error answer, else the failure's own text. */
internal fun errorMessage(e: Throwable): String =
    (e as? HttpException)?.response()?.errorBody()?.string()
        ?.let { runCatching { JsonParser.parseString(it).asJsonObject.get("message").asString }.getOrNull() }
        ?: e.message ?: e.toString()

/** Runs a call off the main thread and hands its answer or error message back on it. */
internal fun <T> CompositeDisposable.call(single: Single<T>, loader: MutableLiveData<Boolean>?, ok: (T) -> Unit, err: (String) -> Unit) {
    loader?.value = true
    add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({ loader?.value = false; ok(it) }, { loader?.value = false; err(errorMessage(it)) }))
}
