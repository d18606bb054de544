package app.cache.callback;

import android.text.TextUtils;

import lib.net.async.result.ResultCallback;
import lib.net.async.http.NetworkRequest;
import lib.net.async.http.NetworkResponse;
import lib.net.async.http.ResponseUtils;
import lib.net.async.http.callback.RequestCallback;
import lib.net.load.LoadResult;
import lib.net.load.LoadSource;
import lib.net.load.ResponseHeaders;

/**
 * Adapts a RequestCallback into a ResultCallback by wrapping whatever arrived, response or not,
 * into one LoadResultItem.
 */
class CacheResultListener implements RequestCallback {

    final CacheLoader mLoader;
    final ResultCallback listener;

    CacheResultListener(CacheLoader loader, ResultCallback listener) {
        this.mLoader = loader;
        this.listener = listener;
    }

    @Override
    public void onResponse(Exception e, NetworkResponse response) {
        NetworkRequest request = null;
        ResponseHeaders headers = null;
        // Size stays -1 and source stays network when there is no response.
        long size = -1;
        LoadSource from = LoadSource.LOADED_FROM_NETWORK;
        if (response != null) {
            request = response.getRequest();
            headers = new ResponseHeaders(response.getStatusCode(), response.getStatusMessage(), response.getHeaders());
            size = ResponseUtils.getContentLength(headers.getHeaders());
            // the header tells whether the response came from the cache
            String servedFrom = response.getHeaders().get("X-Served-From");
            // TextUtils.equals accepts a null value, so a missing header keeps the network source.
            if (TextUtils.equals(servedFrom, "cache")) {
                from = LoadSource.LOADED_FROM_CACHE;
            } else if (TextUtils.equals(servedFrom, "conditional-cache")) {
                from = LoadSource.LOADED_FROM_CONDITIONAL_CACHE;
            }
        }
        // Runs even when e is set or response is null, so the listener always gets exactly one
        // result.
        listener.onResult(e, new LoadResult.LoadResultItem(response, size, from, headers, request));
    }
}
