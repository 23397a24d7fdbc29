package com.talnenia.connect.di

import androidx.room.Room
import com.talnenia.connect.admin.views.parent.calls.viewmodel.ParentCallsViewModel
import com.talnenia.connect.admin.views.parent.messages.viewmodel.ParentMessageViewModel
import com.talnenia.connect.admin.views.parent.reports.viewmodel.AdminReportsViewModel
import com.talnenia.connect.persistance.AppDatabase
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    single { Utils(androidContext()) }
    single { DetectHtml() }
    single {
        Room.databaseBuilder(androidContext(), AppDatabase::class.java, "connect.db")
            .allowMainThreadQueries().build().applicationDao()
    }
    factory { ApiUtils.getUserService() }

    // area: selfonboarding

    // area: profile

    // area: feedashboard

    // area: notification

    // area: parent
    viewModel { ParentCallsViewModel(get()) }
    viewModel { ParentMessageViewModel(get()) }
    viewModel { AdminReportsViewModel(get()) }

    // area: pendingrequest

    // area: batch

    // area: content

    // area: feedback

    // area: quiz
}
