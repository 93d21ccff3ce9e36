/*
 * Holds one map marker's title, snippet and coordinates, all as strings, through plain getters and
 * setters.
 */
package com.dorranor.CommonClass;

public class LatLngBean {

    String Title;
    String Snippet;
    /**
     * Latitude and Longitude are kept as text; callers convert them to numbers, and nothing here
     * checks their format.
     */
    String Latitude;
    String Longitude;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSnippet() {
        return Snippet;
    }

    public void setSnippet(String snippet) {
        Snippet = snippet;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }
}
