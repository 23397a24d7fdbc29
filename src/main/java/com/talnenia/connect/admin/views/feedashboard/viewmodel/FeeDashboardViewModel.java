/*
 * Runs the fee dashboard's server calls and exposes each result as its own LiveData, plus a shared
 * error and a shared loading flag. Every request goes through call, which counts running requests,
 * runs the request on the io scheduler and delivers on the main thread. It then writes either the
 * result or the error message. Results are not reset between calls, so an observer sees the last
 * value of each stream. disposeElements cancels everything still pending.
 */
package com.talnenia.connect.admin.views.feedashboard.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransChart;
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions;
import com.talnenia.connect.admin.model.feedashboard.RespPendingFees;
import com.talnenia.connect.admin.model.feedashboard.RespTotalRevenue;
import com.talnenia.connect.model.ResponseMessage;
import com.talnenia.connect.retrofit.ApiUtils;
import com.talnenia.connect.retrofit.ServerCallsKt;
import com.talnenia.connect.retrofit.UserService;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/** Java, because the fee screens read feeError/feeLoader both as properties and as getX() calls. */
public class FeeDashboardViewModel extends ViewModel {
    private final UserService userService;
    private final CompositeDisposable disposable = new CompositeDisposable();
    private final MutableLiveData<String> feeError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> feeLoader = new MutableLiveData<>();
    private final MutableLiveData<RespTotalRevenue> totalRevenue = new MutableLiveData<>();
    private final MutableLiveData<RespPendingFees> pendingFees = new MutableLiveData<>();
    private final MutableLiveData<ResponseMessage> notifyResponse = new MutableLiveData<>();
    private final MutableLiveData<RespFetchFeeTransactions> transactions = new MutableLiveData<>();
    private final MutableLiveData<RespFetchFeeTransChart> chart = new MutableLiveData<>();
    /**
     * The number of requests started but not yet finished. loading uses setValue, which must run
     * on the main thread, so the public fetch methods must be called from it.
     */
    private int running = 0;

    public FeeDashboardViewModel(UserService userService) {
        this.userService = userService;
    }

    public LiveData<String> getFeeError() { return feeError; }
    public LiveData<Boolean> getFeeLoader() { return feeLoader; }
    public LiveData<RespTotalRevenue> fetchTotalRevenueResponse() { return totalRevenue; }
    public LiveData<RespPendingFees> fetchPendingFeesResponse() { return pendingFees; }
    public LiveData<ResponseMessage> notifyPendingFeeStudentsResponse() { return notifyResponse; }
    public LiveData<RespFetchFeeTransactions> fetchFeeTransactionsResponse() { return transactions; }
    public LiveData<RespFetchFeeTransChart> fetchFeeTransChartResponse() { return chart; }

    public void getTotalFeeRevenue(String range) {
        call(userService.getTotalFeeRevenue(ApiUtils.bearer(), range), totalRevenue);
    }

    public void getPendingFees(String range) {
        call(userService.getPendingFees(ApiUtils.bearer(), range), pendingFees);
    }

    public void notifyPendingFeeStudents(String range) {
        call(userService.notifyPendingFeeStudents(ApiUtils.bearer(), range), notifyResponse);
    }

    /** count null: every transaction of the range. */
    public void getFeeTransactions(String range, Integer count) {
        call(userService.getFeeTransactions(ApiUtils.bearer(), range, count), transactions);
    }

    public void getFeeTransactionChart(String range) {
        call(userService.getFeeTransactionChart(ApiUtils.bearer(), range), chart);
    }

    public void disposeElements() {
        disposable.clear();
    }

    /** One loader for all calls: on while any call runs. */
    private <T> void call(Single<T> single, MutableLiveData<T> target) {
        // Counted before subscribing, so overlapping calls keep the flag on. For example, starting
        // A gives 1 and starting B gives 2. When A ends the count is 1 and the flag stays true;
        // when B ends it is 0 and the flag becomes false.
        loading(1);
        // doFinally comes after observeOn, so the decrement runs after success or error on the
        // main thread. It also runs when the call is disposed.
        disposable.add(single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loading(-1))
                .subscribe(target::setValue, this::onError));
    }

    private void loading(int change) {
        running += change;
        // The flag is written on every change, so observers can receive true twice in a row when
        // calls overlap.
        feeLoader.setValue(running > 0);
    }

    private void onError(Throwable e) {
        // Only the text from errorMessage is kept; the loader is lowered by doFinally, not here.
        feeError.setValue(ServerCallsKt.errorMessage(e));
    }
}
