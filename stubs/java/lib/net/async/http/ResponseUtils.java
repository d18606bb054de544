// Stand-in for the outside lib.net loading library: reads the Content-Length header.
package lib.net.async.http;

import java.util.Map;

public class ResponseUtils {

    public static long getContentLength(Map<String, String> headers) {
        String length = headers.get("Content-Length");
        return length == null ? -1 : Long.parseLong(length.trim());
    }
}
