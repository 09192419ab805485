/*
 * Edits an existing live session through the same contract used to create one. loadOptions fetches
 * the live config and the session's current record together, then rebuilds the type and group name
 * arrays. It turns the record's label and crowd text back into numeric ids by matching them
 * against those names, and replaces liveInfo with the fetched record before showing it. createLive
 * checks the form and submits changes through updateLive, then navigates back on success.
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
 * 编辑直播界面控制器
 */
public class EditLivePresenter implements CreateLiveContract.Presenter {
    @NonNull
    private final LiveRepository repository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final CreateLiveContract.View view;

    private final CompositeDisposable disposables;

    private CharSequence[] typeNames;
    /**
     * The loadCrowds poll reads this field from the interval's thread while the zip callback
     * writes it. The array is filled in a local variable first and then published with a single
     * assignment.
     */
    private volatile CharSequence[] groupNames;
    private LiveInfo liveInfo;
    private File coverFile;

    public EditLivePresenter(@NonNull CreateLiveContract.View view,
                               @NonNull LiveRepository repository,
                               @NonNull BaseSchedulerProvider provider,
                               LiveInfo iLiveInfo) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(provider);
        this.disposables = new CompositeDisposable();
        // When no info is passed, an empty LiveInfo is used, and loadOptions requests the session
        // by that object's id.
        this.liveInfo = iLiveInfo != null ? iLiveInfo : new LiveInfo();
        this.view.setPresenter(this);
    }

    private void submitLive(LiveInfo liveInfo, File coverFile) {
        this.view.setLoadingIndicator(true);
        Flowable<BaseField> liveFlowable = repository.updateLive(liveInfo, coverFile)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext(__ -> view.setLoadingIndicator(false))
                .doOnNext(coverField -> view.showMessage(coverField.message))
                .doOnComplete(() -> view.setLoadingIndicator(false))
                .cache();


        // The message is shown for any response, but only a successful one navigates back; an
        // error clears the indicator.
        disposables.add(liveFlowable
                .filter(Results.getSuccessFilter())
                .subscribe(coverField -> view.navigateBack(),
                        __ -> view.setLoadingIndicator(false)));
    }


    private void loadOptions() {
       // The fetch is skipped only when a cover file has been picked and the group names are
       // already loaded.
       if(coverFile != null && groupNames != null){
           view.setLoadingIndicator(false);
       }else {
           view.setLoadingIndicator(true);

           Flowable<LiveConfig> liveConfig = repository.getLiveConfig().cache();
           Flowable<LiveInfo> liveInfo = repository.getLive(this.liveInfo.getId()).cache();

           // zip pairs the first successful config with the first successful record, so both must
           // succeed before anything is shown. An error in either clears the indicator and is
           // consumed by the empty handler.
           disposables.add(Flowable.zip(
                   liveConfig.filter(Results.getSuccessFilter()),
                   liveInfo.filter(Results.getSuccessFilter()),
                   (data, info) -> {
                       typeNames = new CharSequence[data.getLiveType().size()];
                       CharSequence[] groups = new CharSequence[data.getLiveGroup().size()];


                       // Ids are 1-based positions. With types "1"→"A" and "2"→"B" and a label of
                       // "B", typeNames becomes [A, B] and typeId becomes 2; crowds are matched
                       // the same way.
                       for (int i = 0; i < data.getLiveType().size(); i++) {
                           typeNames[i] = data.getLiveType().get(String.valueOf(i + 1));
                           if(info.getLabel().equals(typeNames[i])){
                               info.setTypeId(i+1);
                           }
                       }


                       for (int i = 0; i < data.getLiveGroup().size(); i++) {
                           groups[i] = data.getLiveGroup().get(String.valueOf(i + 1));
                           if(info.getCrowd().equals(groups[i])){
                               info.setCrowdId(i+1);
                           }
                       }
                       groupNames = groups;

                       return info;
                   })
                           .doOnNext(info -> {
                               // liveInfo is replaced before the switch to the main scheduler, so
                               // later calls to setLiveType, setCrowd and createLive edit the
                               // fetched record.
                               this.liveInfo = info;
                           })
                           .observeOn(schedulerProvider.mainThreadScheduler())
                           .doOnNext(__ -> view.setLoadingIndicator(false))
                           .doOnError(__ -> view.setLoadingIndicator(false))
                           .subscribe(view::showLiveInfo, __ -> { }));

       }
    }

    @Override
    public void start() {
        loadOptions();
    }

    @Override
    public void setLiveType(int typeId) {
       liveInfo.setTypeId(typeId);
    }

    @Override
    public void uploadCover(File coverFile) {
        this.coverFile = Preconditions.checkNotNull(coverFile);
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
                // Same scaling as in creation: "12.5" becomes 1250, and a non-numeric amount stops
                // the submit.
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
        // Shows whatever typeNames holds from the last loadOptions run, without starting a fetch.
        view.showCategories(typeNames);
    }

    @Override
    public void loadCrowds() {

        if(groupNames != null){
            view.showCrowds(groupNames);
        }else {
            view.setLoadingIndicator(true);

            loadOptions();

            // After a fresh fetch this checks every 500 ms and shows the groups once the volatile
            // field is set; take(1) stops it after one display.
            disposables.add(Flowable.interval(0L,500L, TimeUnit.MILLISECONDS)
                    .filter(i -> groupNames != null)
                    .take(1).observeOn(schedulerProvider.mainThreadScheduler())
                    .subscribe(i -> view.showCrowds(groupNames)));
        }
    }
}
