/*
 * Turns a Retrofit response into the requested type using fastjson. The whole body is read as
 * UTF-8 text and parsed twice: first as BaseField to check the status, then into the target type.
 * A login-expired status posts a LoginBusyEvent on RxBus, and the parsed object is still returned.
 */
package com.zensalio.live.data.api.converter;

import com.alibaba.fastjson.JSON;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.LoginBusyEvent;
import com.zensalio.live.data.BaseField;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

public class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Type responseType;

    public FastJsonResponseBodyConverter(Type responseType) {
        // The type Retrofit asks this converter to produce for one call.
        this.responseType = responseType;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseResponse(value);
    }

    public T parseResponse(ResponseBody responseBody) throws IOException {
        BufferedSource bufferedSource = Okio.buffer(responseBody.source());
        String result;
        try {
            result = bufferedSource.readUtf8();
        } finally {
            // Closing in finally releases the body source even when reading throws.
            bufferedSource.close();
        }
        BaseField baseField = JSON.parseObject(result, BaseField.class);
        // 登录失效时通知重新登录
        if (baseField.status == 10007 || baseField.status == -999) {
            RxBus.getInstance().post(new LoginBusyEvent());
        }
        // Parsing goes on after the event is posted, so callers still get the object along with
        // the status it carries.
        return JSON.parseObject(result, responseType);
    }
}
