package com.ixsaro.ezan;

/**
 * A country, state or city of the place database.
 */
public class Place {
    /**
     * Set once in the constructor; only getters follow.
     */
    private int placeId;
    private String placeName;

    public Place(int placeId, String placeName) {
        this.placeId = placeId;
        this.placeName = placeName;
    }

    public int getPlaceId() {
        return placeId;
    }

    public String getPlaceName() {
        return placeName;
    }
}
