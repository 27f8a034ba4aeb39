package com.ixsaro.ezan;

import java.util.Date;

/**
 * One day of prayer times.
 */
public class Gun {
    /**
     * Matched to a calendar day only, through DateUtils.isSameDay in GunOperator.
     */
    public Date date;
    public Namaz imsak;
    public Namaz gunes;
    public Namaz ogle;
    public Namaz ikindi;
    public Namaz aksam;
    public Namaz yatsi;
}
