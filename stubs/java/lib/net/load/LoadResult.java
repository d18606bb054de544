// Stand-in for the outside lib.net loading library: holds the item a load ends with.
package lib.net.load;

import lib.net.async.http.NetworkRequest;
import lib.net.async.http.NetworkResponse;

public class LoadResult {

    public static class LoadResultItem {

        public final NetworkResponse response;
        public final long size;
        public final LoadSource source;
        public final ResponseHeaders headers;
        public final NetworkRequest request;

        public LoadResultItem(NetworkResponse response, long size, LoadSource source, ResponseHeaders headers,
                NetworkRequest request) {
            this.response = response;
            this.size = size;
            this.source = source;
            this.headers = headers;
            this.request = request;
        }
    }
}
