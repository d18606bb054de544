// Stand-in for the outside lib.net loading library: performs requests with HttpURLConnection and
// keeps GET answers in memory, served fresh as "cache" or after a 304 as "conditional-cache".
package lib.net.async.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.net.async.http.callback.RequestCallback;

public class NetworkClient {

    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

    private final Map<String, NetworkResponse> cache = new ConcurrentHashMap<>();
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();

    /** Performs the request on a new thread and calls back once on that thread. */
    public void execute(NetworkRequest request, RequestCallback callback) {
        new Thread(() -> {
            NetworkResponse response;
            try {
                response = perform(request);
            } catch (Exception e) {
                callback.onResponse(e, null);
                return;
            }
            callback.onResponse(null, response);
        }).start();
    }

    private NetworkResponse perform(NetworkRequest request) throws IOException {
        String key = request.getUrl().toString();
        NetworkResponse cached = "GET".equals(request.getMethod()) ? cache.get(key) : null;
        if (cached != null && System.currentTimeMillis() < expiries.get(key)) {
            return served(request, cached, "cache");
        }
        HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            if (cached != null && cached.getHeaders().get("ETag") != null) {
                connection.setRequestProperty("If-None-Match", cached.getHeaders().get("ETag"));
            }
            if (cached != null && cached.getHeaders().get("Last-Modified") != null) {
                connection.setRequestProperty("If-Modified-Since", cached.getHeaders().get("Last-Modified"));
            }
            int code = connection.getResponseCode();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            connection.getHeaderFields().forEach((name, values) -> {
                if (name != null) {
                    headers.put(name, String.join(", ", values));
                }
            });
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED && cached != null) {
                expiries.put(key, expiry(headers));
                return served(request, cached, "conditional-cache");
            }
            NetworkResponse response = new NetworkResponse(request, code, connection.getResponseMessage(), headers);
            if (code == HttpURLConnection.HTTP_OK && "GET".equals(request.getMethod())) {
                cache.put(key, response);
                expiries.put(key, expiry(headers));
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private static long expiry(Map<String, String> headers) {
        Matcher maxAge = MAX_AGE.matcher(String.valueOf(headers.get("Cache-Control")));
        return System.currentTimeMillis() + (maxAge.find() ? Long.parseLong(maxAge.group(1)) * 1000 : 0);
    }

    private static NetworkResponse served(NetworkRequest request, NetworkResponse cached, String from) {
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(cached.getHeaders());
        headers.put("X-Served-From", from);
        return new NetworkResponse(request, cached.getStatusCode(), cached.getStatusMessage(), headers);
    }
}
