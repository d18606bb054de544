// Stand-in for the outside lib.net loading library: status and headers of an answered request.
package lib.net.async.http;

import java.util.Map;

public class NetworkResponse {

    private final NetworkRequest request;
    private final int statusCode;
    private final String statusMessage;
    private final Map<String, String> headers;

    public NetworkResponse(NetworkRequest request, int statusCode, String statusMessage, Map<String, String> headers) {
        this.request = request;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.headers = headers;
    }

    public NetworkRequest getRequest() {
        return request;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
