/*
 * Holds one market's coordinates, id, name, address and distance, with Gson mapping the JSON keys
 * "id" and "name" onto marketId and marketName. getMapIntentUri turns these into a geo URI that a
 * map app can open.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.models;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class Market {
    public float lat;
    public float lng;
    @SerializedName("id")
    public int marketId;
    @SerializedName("name")
    public String marketName;
    public String address;
    public float distance;

    public String getName() {
        return marketName;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The query part is URL-encoded, while the label in parentheses is the raw name: lat 47.5, lng
     * 8.2 and name "Shop A" give geo:47.5,8.2?q=Shop%20A(Shop A).
     */
    public String getMapIntentUri() {
        String marketNameUrlEncoded = Uri.encode(getName());
        String uri = "geo:" + Float.toString(lat) + "," + Float.toString(lng);

        uri += "?q=" + marketNameUrlEncoded + "(" + getName() + ")";
        return uri;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
