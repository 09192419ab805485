/*
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils), which no registry serves: the query
 * string, form fields and files of one request, written as a url-encoded form, or as
 * multipart/form-data once a file is added.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Collects the query string, form fields and files of one request. The body is an url-encoded
 * form, or multipart once any file is added, and its parts are built up front so that its length
 * is known before it is written.
 */
public class RequestParams {
    private final List<NameValuePair> queryStringParams = new ArrayList<>();
    private final List<NameValuePair> bodyParams = new ArrayList<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    /** The url with the query string parameters appended. */
    public String appendQueryString(String url, String charset) {
        if (queryStringParams.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(queryStringParams, charset);
    }

    /** The body: null when there is nothing to send. */
    public HttpEntity createEntity(String charset) throws UnsupportedEncodingException {
        if (!fileParams.isEmpty()) {
            return new MultipartEntity(bodyParams, fileParams, Charset.forName(charset));
        }
        if (bodyParams.isEmpty()) {
            return null;
        }
        return new UrlEncodedFormEntity(bodyParams, charset);
    }

    /** multipart/form-data with its length known before it is written. */
    static class MultipartEntity extends AbstractHttpEntity {
        private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        private final List<byte[]> heads = new ArrayList<>();
        private final List<File> files = new ArrayList<>();
        private final byte[] tail;
        private final Charset charset;

        MultipartEntity(List<NameValuePair> fields, Map<String, File> fileParams, Charset charset) {
            this.charset = charset;
            StringBuilder text = new StringBuilder();
            for (NameValuePair field : fields) {
                text.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(field.getName()).append("\"\r\n")
                        .append("Content-Type: text/plain; charset=").append(charset.name()).append("\r\n\r\n")
                        .append(field.getValue() == null ? "" : field.getValue()).append("\r\n");
            }
            boolean first = true;
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                StringBuilder head = new StringBuilder();
                if (first) {
                    head.append(text);
                    first = false;
                } else {
                    head.append("\r\n");
                }
                head.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                        .append("\"; filename=\"").append(entry.getValue().getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                heads.add(head.toString().getBytes(charset));
                files.add(entry.getValue());
            }
            tail = ("\r\n--" + boundary + "--\r\n").getBytes(charset);
            setContentType("multipart/form-data; boundary=" + boundary);
        }

        @Override
        public boolean isRepeatable() {
            return true;
        }

        @Override
        public long getContentLength() {
            long length = tail.length;
            for (int i = 0; i < files.size(); i++) {
                length += heads.get(i).length + files.get(i).length();
            }
            return length;
        }

        @Override
        public InputStream getContent() {
            throw new UnsupportedOperationException("multipart entity is written, not read");
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            for (int i = 0; i < files.size(); i++) {
                out.write(heads.get(i));
                InputStream in = new FileInputStream(files.get(i));
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            out.write(tail);
            out.flush();
        }

        @Override
        public boolean isStreaming() {
            return false;
        }
    }
}
