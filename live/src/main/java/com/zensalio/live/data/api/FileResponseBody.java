/*
 * Wraps a response body so that reading its source reports the cumulative bytes read to an
 * optional listener, while length and content type pass straight through to the wrapped body. The
 * counting source is built on the first source() call and cached, so one running total covers the
 * whole body.
 */
package com.zensalio.live.data.api;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class FileResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private BufferedSource bufferedSource;
    private DownloadListener listener;

    FileResponseBody(ResponseBody responseBody,
                     DownloadListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            // Per-source counter; because source() returns the cached source, it is never reset
            // partway through a body.
            long totalRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // -1 marks the end of the stream and adds nothing
                totalRead += read == -1L ? 0 : read;

                if (listener != null)
                    listener.onProgress(totalRead, responseBody.contentLength());

                return read;
            }
        };
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }
}
