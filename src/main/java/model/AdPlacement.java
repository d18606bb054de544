package model;

/**
 * An ad unit id stored under its placement key (network prefix + screen name).
 */
public class AdPlacement {
    private final String key;
    private final String adId;

    public AdPlacement(String key, String adId) {
        this.key = key;
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
