// Stand-in for Facebook Audience Network (AdError).
package com.facebook.ads;

public class AdError {
    final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
