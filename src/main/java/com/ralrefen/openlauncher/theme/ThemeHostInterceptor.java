/*
 * OkHttp interceptor that, on each request, reads the themes.server property. Only for requests to
 * the theme host it swaps scheme, host and port and keeps the path and query; requests to other
 * hosts pass through unchanged.
 */
package com.ralrefen.openlauncher.theme;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting that points the theme requests at another server: the system property
 * "themes.server" (host:port, plain http) replaces the theme host the code names. Unset: no change.
 */
public class ThemeHostInterceptor implements Interceptor {
    private static final String THEME_HOST = "sdk.launcher.example";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read per request, so setting or clearing the property takes effect without rebuilding
        // the client.
        String server = System.getProperty("themes.server");
        if (server == null || !THEME_HOST.equals(request.url().host())) return chain.proceed(request);
        // Example: "devbox:8080" gives host devbox and port 8080; with no port, HttpUrl uses 80
        // for http. A malformed value makes HttpUrl.get throw IllegalArgumentException.
        HttpUrl url = HttpUrl.get("http://" + server);
        return chain.proceed(request.newBuilder()
                .url(request.url().newBuilder().scheme("http").host(url.host()).port(url.port()).build())
                .build());
    }
}
