package com.zensalio.live;

public final class BuildConfig {
}
