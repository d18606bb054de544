// Stand-in for the outside lib.net loading library: told once with the result of a load.
package lib.net.async.result;

import lib.net.load.LoadResult;

public interface ResultCallback {

    void onResult(Exception e, LoadResult.LoadResultItem result);
}
