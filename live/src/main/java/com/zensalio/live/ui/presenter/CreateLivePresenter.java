/*
 * Collects the fields of a new live session and submits them. loadOptions fetches the live config
 * and stores type and audience-group names as arrays whose index i holds the entry keyed i+1;
 * loadCategories and loadCrowds show those arrays, fetching and polling for them when they are
 * absent. setLiveType, setCrowd and uploadCover store the user's choices. createLive checks the
 * form, converts the price and calls submitLive, which navigates back once the server reports
 * success.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.LiveConfig;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.contract.CreateLiveContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 创建直播界面控制器
 */
public class CreateLivePresenter implements CreateLiveContract.Presenter {
    private final CompositeDisposable disposables;


    @NonNull
    private final LiveRepository repository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final CreateLiveContract.View view;

    /**
     * Both arrays stay null until a config response succeeds, and loadCategories and loadCrowds
     * test for null to decide whether to fetch.
     */
    private CharSequence[] typeNames;
    private CharSequence[] groupNames;
    private LiveInfo liveInfo;
    private File coverFile;

    public CreateLivePresenter(@NonNull CreateLiveContract.View view,
                               @NonNull LiveRepository repository,
                               @NonNull BaseSchedulerProvider provider) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(provider);
        this.disposables = new CompositeDisposable();
        this.liveInfo = new LiveInfo();
        this.view.setPresenter(this);
    }

    /**
     * The indicator is cleared on a response and again on completion. The server message is shown
     * whatever the outcome, but only a successful result navigates back.
     */
    private void submitLive(LiveInfo liveInfo, File coverFile) {
        this.view.setLoadingIndicator(true);
        Flowable<BaseField> liveFlowable = repository.createLive(liveInfo, coverFile)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext(__ -> view.setLoadingIndicator(false))
                .doOnNext(coverField -> view.showMessage(coverField.message))
                .doOnComplete(() -> view.setLoadingIndicator(false))
                .cache();

        disposables.add(liveFlowable
                .filter(Results.getSuccessFilter())
                .subscribe(coverField -> view.navigateBack()));
    }

    /**
     * It never switches the indicator on; loadCategories and loadCrowds do that before calling it.
     */
    private void loadOptions() {

        Flowable<LiveConfig> liveConfig = repository.getLiveConfig()
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext(__ -> view.setLoadingIndicator(false))
                .cache();
        disposables.add(liveConfig
                .filter(Results.getSuccessFilter())
                .doOnNext(data -> {
                    // Entries are read by the keys "1" to "n", so with three types the keys "1",
                    // "2" and "3" fill indices 0, 1 and 2.
                    typeNames = new CharSequence[data.getLiveType().size()];

                    for (int i = 0; i < data.getLiveType().size(); i++) {
                        typeNames[i] = data.getLiveType().get(String.valueOf(i+1));
                    }
                })
                .subscribe(data -> {
                    // typeNames is filled in doOnNext before groupNames is filled here, on the
                    // same emission, so a poller that finds groupNames set finds typeNames set as
                    // well.
                    groupNames =  new CharSequence[data.getLiveGroup().size()];

                    for (int i = 0; i < data.getLiveGroup().size(); i++) {
                        groupNames[i] = data.getLiveGroup().get(String.valueOf(i+1));
                    }
                }));
    }

    @Override
    public void start() {
        loadOptions();

        // The stored info is shown only when its id is nonzero.
        if(liveInfo.getId() != 0){
            view.showLiveInfo(liveInfo);
        }
    }

    @Override
    public void setLiveType(int typeId) {
        liveInfo.setTypeId(typeId);
    }

    @Override
    public void uploadCover(File file) {
        coverFile = Preconditions.checkNotNull(file);
    }

    @Override
    public void createLive(String title, String amount, String desc) {
        if (TextUtils.isEmpty(title)) {
            view.showTitleEmpty();
        } else if (TextUtils.isEmpty(amount)) {
            view.showPriceEmpty();
        } else if (TextUtils.isEmpty(desc)) {
            view.showDescEmpty();
        }else if (coverFile == null && TextUtils.isEmpty(liveInfo.getCover())) {
            view.showCoverEmpty();
        } else {
            liveInfo.setTitle(title);
            liveInfo.setDesc(desc);
            try {
                // The amount is multiplied by 100 and rounded: "12.5" becomes 1250, and "0.1",
                // which multiplies to 10.000000000000002, becomes 10. A non-numeric amount shows
                // the price prompt and nothing is submitted, though title and description are
                // already written to liveInfo.
                liveInfo.setEditPrice((int) Math.round(Double.valueOf(amount) * 100));
            } catch (NumberFormatException e) {
                view.showPriceEmpty();
                return;
            }

            submitLive(liveInfo, coverFile);
        }

    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void setCrowd(int crowdId) {
       liveInfo.setCrowdId(crowdId);
    }

    @Override
    public void loadCategories() {
        if(typeNames != null){
            view.showCategories(typeNames);
        }else{
            view.setLoadingIndicator(true);

            loadOptions();

            // After starting a fresh fetch, this checks every 500 ms and shows the names once they
            // exist. take(1) ends the poll after one display; if the fetch never succeeds, the
            // poll runs until stop() clears it.
            disposables.add(Flowable.interval(0L,500L, TimeUnit.MILLISECONDS)
                    .filter(i -> typeNames != null)
                    .take(1).observeOn(schedulerProvider.mainThreadScheduler())
                    .subscribe(i -> view.showCategories(typeNames)));
        }
    }

    @Override
    public void loadCrowds() {
        if(groupNames != null){
            view.showCrowds(groupNames);
        }else {
            view.setLoadingIndicator(true);

            loadOptions();

            // Same polling as in loadCategories, waiting on groupNames instead.
            disposables.add(Flowable.interval(0L,500L, TimeUnit.MILLISECONDS)
                    .filter(i -> groupNames != null)
                    .take(1).observeOn(schedulerProvider.mainThreadScheduler())
                    .subscribe(i -> view.showCrowds(groupNames)));
        }
    }
}
