// Stand-in for StartApp SDK (Ad).
package com.startapp.android.publish.adsCommon;

public class Ad {
}
