package app.cache.callback;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.ion.Loader;

/**
 * Loads requests through the client; each load ends in exactly one LoaderEmitter for the callback.
 */
public class CacheLoader {

    private final AsyncHttpClient client;

    public CacheLoader(AsyncHttpClient client) {
        this.client = client;
    }

    public void load(AsyncHttpRequest request, FutureCallback<Loader.LoaderEmitter> callback) {
        client.execute(request, new CacheResultListener(this, callback));
    }
}
