/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: real HTTP over
 * Apache HttpClient on a thread pool, cookies through the configured CookieStore, form and
 * multipart posts, resumable downloads to a file. Callbacks come on the main looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each send and download on a fixed thread pool that is made on first use and remade after
 * the pool size changes, and posts every callback to the main looper.
 */
public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final DefaultHttpClient httpClient;
    private String charset;
    private int threadPoolSize = 3;
    private ExecutorService executor;

    public HttpUtils(String charset) {
        this.charset = charset;
        PoolingClientConnectionManager connections = new PoolingClientConnectionManager();
        connections.setMaxTotal(20);
        connections.setDefaultMaxPerRoute(10);
        httpClient = new DefaultHttpClient(connections);
        HttpProtocolParams.setContentCharset(httpClient.getParams(), charset);
    }

    public void configRequestRetryCount(int count) {
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(count, false));
    }

    public void configSoTimeout(int timeout) {
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
    }

    public void configTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
    }

    public synchronized void configRequestThreadPoolSize(int size) {
        threadPoolSize = size;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public void configResponseTextCharset(String charset) {
        this.charset = charset;
    }

    /** null puts back an empty store of the client's own. */
    public void configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize);
        }
        return executor;
    }

    /** Sends the request; the callback gets the body text. */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        // Unlike xUtils, whose send hands back an HttpHandler that can cancel the request, this
        // send returns nothing, so a request can't be stopped once it is queued.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestBase request;
                    String target = params == null ? url : params.appendQueryString(url, charset);
                    if (method == HttpRequest.HttpMethod.POST) {
                        HttpPost post = new HttpPost(target);
                        HttpEntity entity = params == null ? null : params.createEntity(charset);
                        if (entity != null) {
                            post.setEntity(new ProgressEntity(entity, callBack));
                        }
                        request = post;
                    } else {
                        request = new HttpGet(target);
                    }
                    HttpResponse response = httpClient.execute(request);
                    int status = response.getStatusLine().getStatusCode();
                    String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), charset);
                    if (status >= 300) {
                        fail(callBack, new HttpException(status, response.getStatusLine().getReasonPhrase()));
                    } else {
                        @SuppressWarnings("unchecked")
                        T result = (T) text;
                        succeed(callBack, new ResponseInfo<>(result, status));
                    }
                } catch (Exception e) {
                    fail(callBack, new HttpException(e));
                }
            }
        });
    }

    /**
     * Downloads url into the file target. With autoResume a partly written file is continued from
     * its end (a Range request); the callback gets the File.
     */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        // The autoRename argument is ignored here, so the file always keeps the target name; in
        // xUtils it renames the download after the file name the server's response gives. No
        // HttpHandler comes back to cancel the download either.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long have = autoResume && file.isFile() ? file.length() : 0;
                    HttpGet get = new HttpGet(url);
                    if (have > 0) {
                        get.addHeader("Range", "bytes=" + have + "-");
                    }
                    HttpResponse response = httpClient.execute(get);
                    int status = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    if (status == 416 && have > 0) {
                        // the file is already whole
                        EntityUtils.consume(entity);
                        succeed(callBack, new ResponseInfo<>(file, status));
                        return;
                    }
                    if (status >= 300 || entity == null) {
                        EntityUtils.consume(entity);
                        fail(callBack, new HttpException(status, response.getStatusLine().getReasonPhrase()));
                        return;
                    }
                    boolean append = status == 206;
                    long current = append ? have : 0;
                    long total = entity.getContentLength() < 0 ? -1 : current + entity.getContentLength();
                    InputStream in = entity.getContent();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        long reported = 0;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            if (now - reported > 200) {
                                reported = now;
                                loading(callBack, total, current, false);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    loading(callBack, total, current, false);
                    succeed(callBack, new ResponseInfo<>(file, status));
                } catch (Exception e) {
                    fail(callBack, new HttpException(e));
                }
            }
        });
    }

    private static <T> void succeed(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        if (callBack == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException error) {
        if (callBack == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private static void loading(final RequestCallBack<?> callBack, final long total, final long current,
                                final boolean isUploading) {
        if (callBack == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }

    /** Reports the bytes of the body as they are written. */
    private static class ProgressEntity extends HttpEntityWrapper {
        private final RequestCallBack<?> callBack;

        ProgressEntity(HttpEntity entity, RequestCallBack<?> callBack) {
            super(entity);
            this.callBack = callBack;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            final long total = getContentLength();
            wrappedEntity.writeTo(new FilterOutputStream(out) {
                long current;
                long reported;

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    count(len);
                }

                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                    count(1);
                }

                private void count(int n) {
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - reported > 200 || current == total) {
                        reported = now;
                        loading(callBack, total, current, true);
                    }
                }
            });
        }
    }
}
