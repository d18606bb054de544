// Stand-in for the lib.sdk.core ad SDK helper: the app only keeps an instance.
package lib.sdk.core;

public class AdSdkHelper {
}
