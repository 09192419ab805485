/*
 * Hands out the app's repositories and the scheduler provider from their classes' static
 * getInstance or INSTANCE accessors, wiring the user, live and chat repositories to their remote
 * or local data sources. Each repository method checks the context before building anything, but
 * only the setting repository actually receives it.
 */
package com.zensalio.live.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zensalio.live.data.chat.ChatRepository;
import com.zensalio.live.data.chat.remote.ChatRemoteDataSource;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.remote.LiveRemoteDataSource;
import com.zensalio.live.data.setting.SettingRepository;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.local.UserLocalDataSource;
import com.zensalio.live.data.user.remote.UserRemoteDataSource;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;
import com.zensalio.live.utils.schedulers.SchedulerProvider;

public class RepositoryProxy {

    public static UserRepository provideUserRepository(@NonNull Context context) {
        // The context is checked here but not passed on, so all repository providers keep the same
        // non-null contract.
        Preconditions.checkNotNull(context);
        return UserRepository.getInstance(UserRemoteDataSource.getInstance(), UserLocalDataSource.getInstance());
    }

    public static BaseSchedulerProvider provideSchedulerProvider() {
        return SchedulerProvider.getInstance();
    }

    public static LiveRepository provideLiveRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        return LiveRepository.getInstance(LiveRemoteDataSource.getInstance());
    }

    public static ChatRepository provideChatRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        return ChatRepository.getInstance(ChatRemoteDataSource.getInstance());
    }

    public static SettingRepository provideSettingRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        // Unlike the others, the setting repository is initialised with the context through its
        // INSTANCE, and what init returns is handed to the caller.
        return SettingRepository.INSTANCE.init(context);
    }

}
