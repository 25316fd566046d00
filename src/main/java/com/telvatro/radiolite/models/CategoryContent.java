package com.telvatro.radiolite.models;

import java.util.List;

/**
 * The stations of one state: its air stations and the other stations that match it.
 */
public class CategoryContent {
    private final List<Station> airStations;
    private final List<Station> otherStations;

    public CategoryContent(List<Station> airStations, List<Station> otherStations) {
        this.airStations = airStations;
        this.otherStations = otherStations;
    }

    public List<Station> getAirStations() {
        return airStations;
    }

    public List<Station> getOtherStations() {
        return otherStations;
    }
}
