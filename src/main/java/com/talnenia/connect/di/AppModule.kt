package com.talnenia.connect.di

import androidx.room.Room
import com.talnenia.connect.persistance.AppDatabase
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.views.selfonboarding.viewmodel.RegisterParentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.android.ext.koin.androidContext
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
    viewModel { RegisterParentViewModel(get()) }

    // area: profile
    viewModel { LoginViewModel(get()) }

    // area: feedashboard

    // area: notification

    // area: parent

    // area: pendingrequest

    // area: batch

    // area: content

    // area: feedback

    // area: quiz
}
