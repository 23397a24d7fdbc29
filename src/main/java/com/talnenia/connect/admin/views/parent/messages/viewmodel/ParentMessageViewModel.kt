/*
 * Runs the requests for one parent's message thread through the shared call helper: fetching the
 * thread, replying to one message by its id, and sending a new message. The thread fetch has only
 * an error stream. Reply and send each have their own response, loader and error. Neither reply
 * nor send refetches the thread; the screen does that.
 */
package com.talnenia.connect.admin.views.parent.messages.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.parent.RespParentMessage
import com.talnenia.connect.retrofit.call
import com.talnenia.connect.model.ResponseMessage
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import io.reactivex.disposables.CompositeDisposable

class ParentMessageViewModel(private val userService: UserService) : ViewModel() {
    private val disposable = CompositeDisposable()

    val thread = MutableLiveData<List<RespParentMessage>>()
    val threadError = MutableLiveData<String>()
    val replyToMessageResponse = MutableLiveData<ResponseMessage>()
    val replyToMessageLoader = MutableLiveData<Boolean>()
    val replyToMessageError = MutableLiveData<String>()
    val sendMessageResponse = MutableLiveData<ResponseMessage>()
    val sendMessageLoader = MutableLiveData<Boolean>()
    val sendMessageError = MutableLiveData<String>()

    fun fetchThread(parentId: String) = disposable.call(
        userService.fetchParentMessages(ApiUtils.bearer(), parentId), null, threadError
    ) { thread.value = it }

    fun replyToMessage(messageId: String, reply: String) = disposable.call(
        userService.replyToParentMessage(ApiUtils.bearer(), messageId, mapOf("reply" to reply)),
        replyToMessageLoader, replyToMessageError
    ) { replyToMessageResponse.value = it }

    fun sendMessage(parentId: String, message: String) = disposable.call(
        userService.sendParentMessage(ApiUtils.bearer(), mapOf("parentId" to parentId, "message" to message)),
        sendMessageLoader, sendMessageError
    ) { sendMessageResponse.value = it }

    /**
     * clear leaves the container usable for later calls. onCleared is not overridden, so the host
     * must call this.
     */
    fun disposeElements() = disposable.clear()
}
