package model;

/**
 * The ad unit id stored under a placement key (network prefix + screen name).
 */
public class AdPlacement {
    private final String adId;

    public AdPlacement(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
