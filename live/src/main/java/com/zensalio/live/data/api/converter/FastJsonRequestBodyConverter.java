/*
 * Wraps a request value in an OkHttp request body under a fixed media type, so any value passed in
 * must already be a byte array.
 */
package com.zensalio.live.data.api.converter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/octet-steam; charset=UTF-8");

    @Override
    public RequestBody convert(T value) throws IOException {
        // A value that is not a byte[] fails here with a ClassCastException before any request is
        // built.
        return RequestBody.create(MEDIA_TYPE, (byte[]) value);
    }
}
