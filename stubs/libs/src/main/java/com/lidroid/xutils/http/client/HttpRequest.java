/*
 * Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils), which no registry serves: only the
 * method names the callers pass to HttpUtils.send.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
