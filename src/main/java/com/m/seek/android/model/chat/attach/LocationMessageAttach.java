/*
 * The attach of a shared location: latitude and longitude as doubles, plus the place text and the
 * map snapshot's JSON text. toJson writes them under four keys.
 */
package com.m.seek.android.model.chat.attach;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attach of a "position" chat message. cover is the JSON text of the map snapshot picture.
 */
public class LocationMessageAttach extends AttachSendBase implements Serializable {
    /**
     * The coordinates default to 0.0, so an unset position is sent as 0, 0 rather than left out.
     */
    private double latitude;
    private double longitude;
    private String location;
    private String cover;

    public LocationMessageAttach() {
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            // put rejects NaN and infinite doubles with JSONException. The catch then prints the
            // error and returns only the keys put so far, so a NaN latitude yields an empty
            // object.
            data.put("latitude", latitude);
            data.put("longitude", longitude);
            data.put("location", location);
            // cover goes in as a string, not as a nested object, so a reader gets JSON text that
            // it must parse a second time.
            data.put("cover", cover);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
