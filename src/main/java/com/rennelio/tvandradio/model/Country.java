/*
 * Holds one country from the station server: its flag emoji, name, two-letter code, station count
 * and whether it is the current country.
 */
package com.rennelio.tvandradio.model;

public class Country {

    private String countryFlag;
    private String countryName;
    private String countryCode;
    private int stationCount;
    /**
     * 1 for the country stored as current and 0 for every other, as set in Utils.loadLiveData.
     */
    private int active;

    public Country(String countryFlag, String countryName, String countryCode, int stationCount, int active) {
        this.countryFlag = countryFlag;
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.stationCount = stationCount;
        this.active = active;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getStationCount() {
        return stationCount;
    }

    public int getActive() {
        return active;
    }
}
