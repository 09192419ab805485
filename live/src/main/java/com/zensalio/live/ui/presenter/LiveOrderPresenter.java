/*
 * Loads one order, lets the user split its price between account balance and cash, and then
 * creates a payment order for that split through createWxOrder. loadOrder stores the fetched
 * OrderInfo in order, and submitOrder reads its price and balance to set balancePaid and cashPaid
 * and shows them. loadOrderInfo then sends those two amounts. submitOrder therefore has to run
 * after the order has loaded and before loadOrderInfo: until then order is an empty placeholder
 * and both amounts stay 0. stop disposes the order requests and the bus subscription made in
 * start.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.WXPaySuccessEvent;
import com.zensalio.live.data.api.FuncS;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.OrderInfo;
import com.zensalio.live.data.live.model.WxOrderInfo;
import com.zensalio.live.ui.contract.LiveOrderContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class LiveOrderPresenter implements LiveOrderContract.Presenter {

    @NonNull
    private final LiveRepository repository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final LiveOrderContract.View view;

    @NonNull
    private final CompositeDisposable disposables;

    private OrderInfo order;

    private long orderId;

    private double balancePaid;

    private double cashPaid;

    public LiveOrderPresenter(@NonNull LiveOrderContract.View view,
                              @NonNull LiveRepository repository,
                              @NonNull BaseSchedulerProvider schedulerProvider,
                              long orderId) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        this.orderId = orderId;
        disposables = new CompositeDisposable();
        // A placeholder keeps order non-null until the load returns.
        order = new OrderInfo();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadOrder();

        disposables.add(RxBus.getInstance().getFlowable(WXPaySuccessEvent.class).subscribe(s -> view.showPayError()));
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    private void loadOrder() {
        view.setLoadingIndicator(true);
        // Every result, failed ones included, replaces order, and this map runs before observeOn,
        // on whichever thread the repository emits on.
        Flowable<OrderInfo> flowable = repository.getOrder(orderId)
                .map(orderInfo -> {
                    order = orderInfo;
                    return orderInfo;
                })
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext((Consumer<OrderInfo>) item -> view.setLoadingIndicator(false))
                .cache();
        // The cached result feeds two subscribers with opposite success filters: a success shows
        // the order, and a failure toasts its message.
        disposables.add(flowable
                .filter(Results.getSuccessFilter())
                .subscribe(view::showOrderInfo));
        disposables.add(flowable
                .filter(FuncS.negate(Results.getSuccessFilter()))
                .doOnNext((Consumer<OrderInfo>) item -> ToastUtil.getInstance().showToast(item.message))
                .subscribe());
    }

    // Splits the price into the part paid from the balance and the part paid in cash
    @Override
    public void submitOrder(boolean balance, boolean cash) {
        // Worked example with price 100 and balance 30: both options give balancePaid 30 and
        // cashPaid 70, balance only gives 30 and 0, cash only gives 0 and 100, and neither gives 0
        // and 0. With a balance of 150 the balance part is capped at 100.
        if (balance && cash) {
            if (order.getBalance() > order.getPrice()) {
                balancePaid = order.getPrice();
            } else {
                balancePaid = order.getBalance();
            }
            // After the cap, balancePaid reaches the price only when the balance covered it, which
            // leaves no cash part.
            if (balancePaid >= order.getPrice()) {
                cashPaid = 0;
            } else {
                cashPaid = order.getPrice() - balancePaid;
            }
        } else if (balance) {
            if (order.getBalance() > order.getPrice()) {
                balancePaid = order.getPrice();
            } else {
                balancePaid = order.getBalance();
            }
            cashPaid = 0;
        } else if (cash) {
            balancePaid = 0;
            cashPaid = order.getPrice();
        } else {
            balancePaid = 0;
            cashPaid = 0;
        }
        view.showPrices(balancePaid, cashPaid);
    }

    @Override
    public void loadOrderInfo() {
        view.setLoadingIndicator(true);
        int payType = 1;
        // payType is 0 when nothing is paid in cash and 1 otherwise.
        if (cashPaid == 0) {
            payType = 0;
        }
        // This check only warns. The request below is still sent with the short amounts, for
        // example 30 and 0 against a price of 100.
        if (balancePaid + cashPaid < order.getPrice()) {
            ToastUtil.getInstance().showToast(R.string.money_less);
        }
        // Amounts are sent as rounded integer hundredths. For example, 19.99 times 100 is
        // 1998.9999999999998, which Math.round brings to 1999, where a plain cast would give 1998.
        Flowable<WxOrderInfo> flowable = repository.createWxOrder(order.getOrderId(),
                (int) Math.round(balancePaid * 100), (int) Math.round(cashPaid * 100), payType)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext((Consumer<WxOrderInfo>) item -> view.setLoadingIndicator(false))
                .cache();
        // The two success subscribers split on nonceStr. An empty one is reported as a pay error
        // and a non-empty one is passed to showWxOrderInfo, so each successful response reaches
        // exactly one view call.
        disposables.add(flowable
                .filter(Results.getSuccessFilter())
                .filter((Predicate<WxOrderInfo>) info -> TextUtils.isEmpty(info.getNonceStr()))
                .subscribe(info -> view.showPayError()));
        disposables.add(flowable
                .filter(Results.getSuccessFilter())
                .filter((Predicate<WxOrderInfo>) info -> !TextUtils.isEmpty(info.getNonceStr()))
                .subscribe(view::showWxOrderInfo));
        // A refused payment shows the server's message, as a refused order does.
        disposables.add(flowable
                .filter(FuncS.negate(Results.getSuccessFilter()))
                .subscribe(item -> ToastUtil.getInstance().showToast(item.message)));
    }
}
