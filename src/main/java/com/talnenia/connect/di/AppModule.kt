package com.talnenia.connect.di

import androidx.room.Room
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.admin.views.feedashboard.viewmodel.FeeDashboardViewModel
import com.talnenia.connect.admin.views.feedback.viewmodel.FeedbackViewModel
import com.talnenia.connect.admin.views.notification.viewmodel.CreateNotificationViewModel
import com.talnenia.connect.admin.views.notification.viewmodel.NotificationsListViewModel
import com.talnenia.connect.admin.views.parent.calls.viewmodel.ParentCallsViewModel
import com.talnenia.connect.admin.views.parent.messages.viewmodel.ParentMessageViewModel
import com.talnenia.connect.admin.views.parent.reports.viewmodel.AdminReportsViewModel
import com.talnenia.connect.admin.views.pendingrequest.viewmodel.PendingRequestsViewModel
import com.talnenia.connect.persistance.AppDatabase
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.selfonboarding.viewmodel.RegisterParentViewModel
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
    viewModel { RegisterParentViewModel(get()) }

    // area: profile
    viewModel { LoginViewModel(get()) }

    // area: feedashboard
    viewModel { FeeDashboardViewModel(get()) }

    // area: notification
    viewModel { CreateNotificationViewModel(get()) }
    viewModel { NotificationsListViewModel(get()) }

    // area: parent
    viewModel { ParentCallsViewModel(get()) }
    viewModel { ParentMessageViewModel(get()) }
    viewModel { AdminReportsViewModel(get()) }

    // area: pendingrequest
    viewModel { PendingRequestsViewModel(get()) }

    // area: batch
    viewModel { BatchViewModel(get()) }

    // area: content
    viewModel { ContentViewModel(get()) }

    // area: feedback
    viewModel { FeedbackViewModel(get()) }

    // area: quiz
    viewModel { QuizViewModel(get()) }
    viewModel { QuizFetchViewModel(get()) }
}
