package com.ixsaro.ezan;

import java.util.Date;

/**
 * One prayer time: its moment and its type (Utils.IMSAK .. Utils.YATSI, Utils.CUMA).
 */
public class Namaz {
    /**
     * An absolute moment; GunOperator compares it by epoch milliseconds.
     */
    public Date date;
    public int type;

    public Namaz(Date date, int type) {
        this.date = date;
        this.type = type;
    }
}
