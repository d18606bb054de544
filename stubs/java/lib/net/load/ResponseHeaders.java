// Stand-in for the outside lib.net loading library: status line and headers of a response.
package lib.net.load;

import java.util.Map;

public class ResponseHeaders {

    public final int code;
    public final String message;
    private final Map<String, String> headers;

    public ResponseHeaders(int code, String message, Map<String, String> headers) {
        this.code = code;
        this.message = message;
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
