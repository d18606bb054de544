// Stand-in for Google Mobile Ads (AdRequest): holds the extras and test device of a request.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    final Bundle extras;
    final String testDevice;

    AdRequest(Bundle extras, String testDevice) {
        this.extras = extras;
        this.testDevice = testDevice;
    }

    public static class Builder {
        private Bundle extras;
        private String testDevice;

        /**
         * Ignores the adapter and keeps only the last bundle, unlike the real builder, which keeps
         * extras per adapter.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras = bundle;
            return this;
        }

        public Builder addTestDevice(String device) {
            testDevice = device;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras, testDevice);
        }
    }
}
