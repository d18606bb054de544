/*
 * Wraps the result of an HTTP connection into a Loader.LoaderEmitter and hands it, with the
 * exception, to the wrapped FutureCallback once per onConnectCompleted. When a response is
 * present, it copies the status, message and headers into a HeadersResponse and takes the content
 * length from those headers. It then reads the served-from header set by ResponseCacheMiddleware
 * to label where the response came from. With no response, the emitter carries a null response,
 * request and headers, a size of -1 and a network origin.
 */
package app.cache.callback;

import android.text.TextUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.HttpUtil;
import com.koushikdutta.async.http.cache.ResponseCacheMiddleware;
import com.koushikdutta.async.http.callback.HttpConnectCallback;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Loader;
import com.koushikdutta.ion.ResponseServedFrom;

/**
 * Adapts an HttpConnectCallback into a FutureCallback by wrapping whatever arrived, response or not,
 * into one LoaderEmitter.
 */
class CacheResultListener implements HttpConnectCallback {

    final CacheLoader mLoader;
    final FutureCallback<Loader.LoaderEmitter> listener;

    CacheResultListener(CacheLoader loader, FutureCallback<Loader.LoaderEmitter> listener) {
        this.mLoader = loader;
        this.listener = listener;
    }

    @Override
    public void onConnectCompleted(Exception e, AsyncHttpResponse response) {
        AsyncHttpRequest request = null;
        HeadersResponse headers = null;
        // -1 is kept only when there is no response; otherwise the value is whatever
        // HttpUtil.contentLength reads from the copied headers.
        long size = -1;
        // This is the default: any served-from value other than the two cache markers, including a
        // missing header, counts as network.
        ResponseServedFrom from = ResponseServedFrom.LOADED_FROM_NETWORK;
        if (response != null) {
            request = response.getRequest();
            headers = new HeadersResponse(response.code(), response.message(), response.headers());
            size = HttpUtil.contentLength(headers.getHeaders());
            // the header tells whether the response came from the cache
            String servedFrom = response.headers().get(ResponseCacheMiddleware.SERVED_FROM);
            if (TextUtils.equals(servedFrom, ResponseCacheMiddleware.CACHE)) {
                from = ResponseServedFrom.LOADED_FROM_CACHE;
            } else if (TextUtils.equals(servedFrom, ResponseCacheMiddleware.CONDITIONAL_CACHE)) {
                from = ResponseServedFrom.LOADED_FROM_CONDITIONAL_CACHE;
            }
        }
        // The emitter is built even when e is non-null, so the response inside it may be null.
        listener.onCompleted(e, new Loader.LoaderEmitter(response, size, from, headers, request));
    }
}
