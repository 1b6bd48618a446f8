/*
 * Holds SD card details as strings. addParams copies all ten of them into a caller's map under
 * keys equal to the field names, and does nothing for a null map. isSlowCard combines setting
 * "3012" with the card type and write rate.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;
import java.util.Map;

public class SDDetail implements Serializable {
    public String CARDTYPE;
    public String CARDWRITERATE;
    public String CARDSPEEDGRADE;
    public String CARDCAPACITY;
    public String CARDVENDOR;
    public String CTNSLOWCARD;
    public String AVGUSEDUR;
    public String CTNTOTALUSE;
    public String CTNLDW;
    public String CTNFCW;

    public void addParams(Map<String, String> map) {
        if (null == map) {
            return;
        }
        map.put("CARDTYPE", CARDTYPE);
        map.put("CARDWRITERATE", CARDWRITERATE);
        map.put("CARDSPEEDGRADE", CARDSPEEDGRADE);
        map.put("CARDCAPACITY", CARDCAPACITY);
        map.put("CARDVENDOR", CARDVENDOR);
        map.put("CTNSLOWCARD", CTNSLOWCARD);
        map.put("AVGUSEDUR", AVGUSEDUR);
        map.put("CTNTOTALUSE", CTNTOTALUSE);
        map.put("CTNLDW", CTNLDW);
        map.put("CTNFCW", CTNFCW);
    }

    public boolean isSlowCard() {
        // Compares the setting text with "V-1.02" as strings, not as version numbers. For example,
        // with "V-1.02", type "SDHC" and write rate "8", the result is true. A write rate that is
        // not an integer throws NumberFormatException.
        return Setting.getInstance().get("3012").compareTo("V-1.02") >= 0
                && !CARDTYPE.equals("SDXC") && (Integer.parseInt(CARDWRITERATE) < 10);
    }
}
