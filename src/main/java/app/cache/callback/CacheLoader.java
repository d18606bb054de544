package app.cache.callback;

import lib.net.async.http.NetworkClient;
import lib.net.async.http.NetworkRequest;
import lib.net.async.result.ResultCallback;

/**
 * Loads requests through the client; each load ends in exactly one LoadResultItem for the callback.
 */
public class CacheLoader {

    private final NetworkClient client;

    public CacheLoader(NetworkClient client) {
        this.client = client;
    }

    public void load(NetworkRequest request, ResultCallback callback) {
        client.execute(request, new CacheResultListener(this, callback));
    }
}
