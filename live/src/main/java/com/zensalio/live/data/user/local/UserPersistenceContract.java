/*
 * Names the user table contract; UserEntry supplies only BaseColumns' _ID and _COUNT.
 */
package com.zensalio.live.data.user.local;

import android.provider.BaseColumns;

public final class UserPersistenceContract {
    private UserPersistenceContract(){}

    public static abstract class UserEntry implements BaseColumns {

    }
}
