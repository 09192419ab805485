/*
 * Holds one queued POST for HttpUtil: the target URL, the prepared parameters and the caller's
 * callback, which startSync reads when sending.
 */
package com.jalvovel.utils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 网络请求参数封装实体类
 */
class PostData{

    String url;
    RequestParams params;
    RequestCallBack<String> callBack;

    public PostData(String url, RequestParams params, RequestCallBack<String> callBack) {
        this.url = url;
        this.params = params;
        this.callBack = callBack;
    }
}
