/*
 * Shows the recharge amount options and starts a WeChat pay order for the selected one. start
 * loads the options, hands the adapter to the view and wires item clicks. A click moves the
 * checked flag, the selected cost and the background to the tapped option. recharge creates an
 * order for selectedCost and stores its refer, which the WXPaySuccessEvent subscription then
 * passes to the view. rechargeList, selectedCost, rechargeRules and orderRefer are state shared
 * between these callbacks.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.annimon.stream.IntStream;
import com.annimon.stream.function.IntPredicate;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.WXPaySuccessEvent;
import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.model.WxOrderInfo;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.model.RechargeInfo;
import com.zensalio.live.ui.adapter.RechargeMoneyAdapter;
import com.zensalio.live.ui.contract.RechargeContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class RechargePresenter implements RechargeContract.Presenter {

    @NonNull
    private final UserRepository repository;

    @NonNull
    private final RechargeContract.View view;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final CompositeDisposable disposables;
    /**
     * Cost of the checked option. Loading sets it to the first option's cost, and each item click
     * replaces it.
     */
    private double selectedCost;
    private List<RechargeInfo> rechargeList;
    /**
     * Built by loadRechargeOptions by appending; nothing in this class clears it.
     */
    private String rechargeRules = "";
    private String orderRefer;

    private RechargeMoneyAdapter adapter;

    public RechargePresenter(@NonNull RechargeContract.View view,
                             @NonNull UserRepository repository,
                             @NonNull BaseSchedulerProvider schedulerProvider) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        this.disposables = new CompositeDisposable();
        this.adapter = new RechargeMoneyAdapter();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadRechargeOptions();
        view.setMoneyAdapter(adapter);
        // rechargeList is assigned in the same chain that fills the adapter, so items exist to
        // click only after it is set. The Stream peek steps are lazy, and the terminal count()
        // makes them run: every option is unchecked, then only the tapped position is checked.
        adapter.setOnItemClickListener(position -> IntStream.range(0, rechargeList.size())
                .peek(index -> rechargeList.get(index).setChecked(false))
                .filter((IntPredicate) index -> index == position)
                .peek(index -> rechargeList.get(index).setChecked(true))
                .peek(index -> {
                    selectedCost = rechargeList.get(index).getRechargeCost();
                })
                .peek(index -> view.showBackground(rechargeList.get(index).getBackground()))
                .peek(index -> adapter.notifyDataSetChanged())
                .count()
        );
        // Each pay event passes the current orderRefer to showOrderError; it is null until
        // recharge has stored one.
        disposables.add(RxBus.getInstance()
                .getFlowable(WXPaySuccessEvent.class)
                .subscribe(event -> view.showOrderError(orderRefer))
        );
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void recharge() {
        view.setLoadingIndicator(true);
        // The cost is multiplied by 100 before the request, so 6.5 goes out as 650.0.
        Flowable<WxOrderInfo> flowable = repository
                .createWxOrder(selectedCost * 100)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext(info -> view.setLoadingIndicator(false))
                .cache();
        // Only a successful response with a non-empty nonce stores its refer and reaches the view;
        // any other response is dropped without feedback.
        disposables.add(flowable
                .filter(Results.getSuccessFilter())
                .filter(info -> !TextUtils.isEmpty(info.getNonceStr()))
                .doOnNext(info -> {
                    orderRefer = info.refer;
                })
                .subscribe(view::showWxOrderInfo)
        );
    }

    public void loadRechargeOptions() {
        view.setLoadingIndicator(true);
        Flowable<BaseList<RechargeInfo>> flowable = repository
                .getRechargeOptions()
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext(data -> view.setLoadingIndicator(false))
                .cache();
        disposables.add(flowable.filter(Results.getSuccessFilter())
                .map(list -> {
                    return rechargeList = list.getItems();
                })
                .doOnNext(list -> list.get(0).setChecked(true))
                .doOnNext(list -> {
                    selectedCost = list.get(0).getRechargeCost();
                })
                .doOnNext(list -> view.showBackground(list.get(0).getBackground()))
                .doOnNext(list -> {
                    // count() is what makes the lazy peeks run. The filter skips the newline after
                    // the last rule, so rules "A", "B" and "C" add "1、A\n2、B\n3、C".
                    IntStream.range(0, list.size())
                            .peek(index -> {
                                rechargeRules += (index + 1) + "、" + list.get(index).getRule();
                            })
                            .filter((IntPredicate) index -> index < list.size() - 1)
                            .peek(index -> {
                                rechargeRules += "\n";
                            })
                            .count();
                })
                .doOnNext(list -> view.showRechargeRule(rechargeRules))
                .subscribe(list -> adapter.setRechargeInfos(list))
        );
    }
}
