package com.talnenia.connect.retrofit

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParser
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/** Runs a server call off the main thread; the loader is true while it runs, the answer or the server's message follows. */
fun <T> CompositeDisposable.call(
    single: Single<T>, loader: MutableLiveData<Boolean>?, error: MutableLiveData<String>, ok: (T) -> Unit
) {
    loader?.value = true
    add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
        loader?.value = false
        ok(it)
    }, {
        loader?.value = false
        error.value = errorMessage(it)
    }))
}

/** The server's {"message": ...} of an error answer, else the failure's own text. */
fun errorMessage(e: Throwable): String =
    (e as? HttpException)?.response()?.errorBody()?.string()
        ?.let { body -> runCatching { JsonParser.parseString(body).asJsonObject["message"].asString }.getOrNull() }
        ?: e.message ?: "Something went wrong"
