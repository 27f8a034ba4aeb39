package com.ixsaro.ezan;

/**
 * An alarm sound: a raw resource id (1 = none, 2 = vibration only) and its name.
 */
public class Sound {
    /**
     * 1 and 2 are markers; other values are raw resource ids.
     */
    public int soundResource;
    public String soundName;

    public Sound(int soundResource, String soundName) {
        this.soundResource = soundResource;
        this.soundName = soundName;
    }
}
