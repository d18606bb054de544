// Stand-in for the outside lib.net loading library: told once when a request ends.
package lib.net.async.http.callback;

import lib.net.async.http.NetworkResponse;

public interface RequestCallback {

    void onResponse(Exception e, NetworkResponse response);
}
