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
    private double selectedCost;
    private List<RechargeInfo> rechargeList;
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
        loadRechargeOptions2();
        view.setMoneyAdapter(adapter);
        adapter.setOnItemClickListener(position -> IntStream.a(0, rechargeList.size())
                .a(index -> rechargeList.get(index).setChecked(false))
                .a((IntPredicate) index -> index == position)
                .a(index -> rechargeList.get(index).setChecked(true))
                .a(index -> {
                    selectedCost = rechargeList.get(index).getRechargeCost();
                })
                .a(index -> view.showRechargeError(rechargeList.get(index).getBackground()))
                .a(index -> adapter.notifyDataSetChanged())
                .c()
        );
        disposables.a(RxBus.getInstance()
                .getFlowable(WXPaySuccessEvent.class)
                .c(event -> view.showOrderError(orderRefer))
        );
    }

    @Override
    public void stop() {
        disposables.a();
    }

    @Override
    public void loadRechargeOptions() {
        view.setLoadingIndicator(true);
        Flowable<WxOrderInfo> flowable = repository
                .createWxOrder(selectedCost * 100)
                .a(schedulerProvider.mainThreadScheduler())
                .b(info -> view.setLoadingIndicator(false))
                .i();
        disposables.a(flowable
                .a(Results.getSuccessFilter())
                .a(info -> !TextUtils.isEmpty(info.getNonceStr()))
                .b(info -> {
                    orderRefer = info.refer;
                })
                .c(view::showWxOrderInfo)
        );
    }

    public void loadRechargeOptions2() {
        view.setLoadingIndicator(true);
        Flowable<BaseList<RechargeInfo>> flowable = repository
                .getRechargeHistory()
                .a(schedulerProvider.mainThreadScheduler())
                .b(data -> view.setLoadingIndicator(false))
                .i();
        disposables.a(flowable.a(Results.getSuccessFilter())
                .b(list -> {
                    return rechargeList = list.getItems();
                })
                .b(list -> list.get(0).setChecked(true))
                .b(list -> {
                    selectedCost = list.get(0).getRechargeCost();
                })
                .b(list -> view.showRechargeError(list.get(0).getBackground()))
                .b(list -> {
                    IntStream.a(0, list.size())
                            .a(index -> {
                                rechargeRules += (index + 1) + "、" + list.get(index).getRule();
                            })
                            .a((IntPredicate) index -> index < list.size() - 1)
                            .a(index -> {
                                rechargeRules += "\n";
                            })
                            .c();
                })
                .b(list -> view.showOrderSuccess(rechargeRules))
                .c(list -> adapter.setRechargeInfos(list))
        );
    }
}
