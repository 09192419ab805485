/*
 * Decides what the tab page shows. start always sets the title. For the LIVE type it also reads
 * the current user and asks for the two-tab layout if the user is a teacher, or the single bought
 * page otherwise. Every subscription goes into one CompositeDisposable, which stop clears, so the
 * next start subscribes again. The constructor registers the presenter with its view, so creating
 * one is enough to bind it.
 */
package com.zensalio.live.ui.main.tab;

import android.support.annotation.NonNull;

import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class TabPresenter implements TabContract.Presenter {
  @NonNull
  private final TabContract.View view;
  @NonNull
  private final UserRepository repository;
  @NonNull
  private final BaseSchedulerProvider schedulerProvider;
  @NonNull
  private final CompositeDisposable disposables;
  @NonNull
  private TabType tabType;


  public TabPresenter(@NonNull TabContract.View view, @NonNull UserRepository repository, @NonNull BaseSchedulerProvider schedulerProvider, @NonNull TabType tabType) {
    this.view = Preconditions.checkNotNull(view);
    this.tabType = Preconditions.checkNotNull(tabType);
    this.repository = Preconditions.checkNotNull(repository);
    this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
    disposables = new CompositeDisposable();
    this.view.setPresenter(this);
  }

  private void subscribeToRole() {
    // cache lets the two role branches below share one upstream subscription. The complementary
    // role tests send each user to exactly one view call.
    Flowable flowable =
            repository
                    .getCurrentUser()
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .cache();

    disposables.add(
            flowable.filter(Results.getSuccessFilter())
                    .filter((Predicate<UserInfo>) userInfo -> userInfo.getRole() == UserInfo.ROLE_TEACHER)
                    .subscribe((Consumer<UserInfo>) userInfo -> view.showTabPages())
    );

    disposables.add(
            flowable.filter(Results.getSuccessFilter())
                    .filter((Predicate<UserInfo>) userInfo -> userInfo.getRole() != UserInfo.ROLE_TEACHER)
                    .subscribe((Consumer<UserInfo>) userInfo -> view.showBoughtPage())
    );

  }

  @Override
  public void start() {
    view.showTitle(tabType);
    // DISCOVER only sets the title and subscribes to nothing.
    if (tabType == TabType.LIVE) {
      subscribeToRole();
    }
  }

  @Override
  public void stop() {
    // clear disposes the current subscriptions but keeps the container usable, unlike dispose, so
    // a later start can add new ones.
    disposables.clear();
  }

  @Override
  public TabType getPageType() {
    return tabType;
  }
}
