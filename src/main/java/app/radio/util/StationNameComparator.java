/*
 * Orders stations by name for StationFilter's sorting. Kotlin's compareValues sorts a null name
 * before any non-null one.
 */
package app.radio.util;

import com.telvatro.radiolite.models.Station;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class StationNameComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((Station) first).getName(), ((Station) second).getName());
    }
}
