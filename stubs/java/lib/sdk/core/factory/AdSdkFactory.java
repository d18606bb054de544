// Stand-in for the lib.sdk.core ad SDK factory.
package lib.sdk.core.factory;

import android.content.Context;

import lib.sdk.core.AdSdkHelper;

public class AdSdkFactory {
    public static AdSdkHelper create(Context context) {
        return new AdSdkHelper();
    }
}
