// Stand-in for ExoPlayer's OkHttp extension (extension-okhttp is not served): Factory hands the
// HTTP work on to ExoPlayer's own DefaultHttpDataSource.Factory, taking over the connect and read
// timeouts and the redirect setting of the OkHttpClient it is given.
package com.google.android.exoplayer2.ext.okhttp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class OkHttpDataSource {
    private OkHttpDataSource() {
    }

    public static final class Factory implements HttpDataSource.Factory {
        private final DefaultHttpDataSource.Factory delegate = new DefaultHttpDataSource.Factory();

        public Factory(@NonNull Call.Factory callFactory) {
            // Any other Call.Factory is ignored entirely, as are the client's interceptors, cache
            // and cookies, whereas the real factory sends each request through the given
            // Call.Factory.
            if (callFactory instanceof OkHttpClient) {
                OkHttpClient client = (OkHttpClient) callFactory;
                if (client.connectTimeoutMillis() > 0) {
                    delegate.setConnectTimeoutMs(client.connectTimeoutMillis());
                }
                if (client.readTimeoutMillis() > 0) {
                    delegate.setReadTimeoutMs(client.readTimeoutMillis());
                }
                delegate.setAllowCrossProtocolRedirects(client.followRedirects() && client.followSslRedirects());
            }
        }

        @NonNull
        @Override
        public Factory setDefaultRequestProperties(@NonNull Map<String, String> defaultRequestProperties) {
            delegate.setDefaultRequestProperties(defaultRequestProperties);
            return this;
        }

        @NonNull
        public Factory setUserAgent(@Nullable String userAgent) {
            delegate.setUserAgent(userAgent);
            return this;
        }

        @NonNull
        public Factory setTransferListener(@Nullable TransferListener transferListener) {
            delegate.setTransferListener(transferListener);
            return this;
        }

        @NonNull
        @Override
        public HttpDataSource createDataSource() {
            return delegate.createDataSource();
        }
    }
}
