/*
 * Koin module the object graph is built from. It holds shared singletons for Utils, DetectHtml and
 * the Room DAO, a factory for the Retrofit UserService, and one ViewModel definition per screen,
 * each built with get(). Koin resolves get() by the constructor's parameter type, so
 * AdminReportsViewModel and PendingRequestsViewModel receive a UserService from the factory.
 */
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
    // androidContext() needs the Android context given to Koin at startup; without it, this
    // definition fails when it is first resolved.
    single { Utils(androidContext()) }
    single { DetectHtml() }
    // There is one database for the process, but only its ApplicationDao is registered here, so
    // consumers inject the DAO rather than AppDatabase.
    single {
        Room.databaseBuilder(androidContext(), AppDatabase::class.java, "connect.db")
            .allowMainThreadQueries().build().applicationDao()
    }
    // Each injection gets a new proxy, and each proxy looks up the current base URL on every call,
    // so no holder stays tied to an old server.
    factory { ApiUtils.getUserService() }

    // self-registration
    viewModel { RegisterParentViewModel(get()) }

    // profile
    viewModel { LoginViewModel(get()) }

    // fee dashboard
    viewModel { FeeDashboardViewModel(get()) }

    // notifications
    viewModel { CreateNotificationViewModel(get()) }
    viewModel { NotificationsListViewModel(get()) }

    // parents
    viewModel { ParentCallsViewModel(get()) }
    viewModel { ParentMessageViewModel(get()) }
    viewModel { AdminReportsViewModel(get()) }

    // pending requests
    viewModel { PendingRequestsViewModel(get()) }

    // batches
    viewModel { BatchViewModel(get()) }

    // content
    viewModel { ContentViewModel(get()) }

    // feedback
    viewModel { FeedbackViewModel(get()) }

    // quizzes
    viewModel { QuizViewModel(get()) }
    viewModel { QuizFetchViewModel(get()) }
}
