package app.radio.util;

import com.telvatro.radiolite.models.Station;

import comparisons.ComparisonFunctions;

import java.util.Comparator;

public final class StationNameComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // Orders by station name; an element that is not a Station throws ClassCastException.
        return ComparisonFunctions.compareValues(((Station) first).getName(), ((Station) second).getName());
    }
}
