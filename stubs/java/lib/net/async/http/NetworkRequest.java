// Stand-in for the outside lib.net loading library: a request the client performs.
package lib.net.async.http;

import java.net.URL;

public class NetworkRequest {

    private final URL url;
    private final String method;

    public NetworkRequest(URL url, String method) {
        this.url = url;
        this.method = method;
    }

    public URL getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }
}
