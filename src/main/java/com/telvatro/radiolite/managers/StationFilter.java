/*
 * Splits the station lists that PlaylistManager holds under the airRadios and airOther keys into a
 * CategoryContent for one state name.
 */
package com.telvatro.radiolite.managers;

import com.telvatro.radiolite.models.CategoryContent;
import com.telvatro.radiolite.models.Station;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class StationFilter {
    // airRadios icinden tipi stateName'e esit olanlari, airOther icinden tipi stateName'e esit olan
    // veya onu icerenleri iki liste olarak dondurur.
    public static final CategoryContent getStationsForState(String stateName) {
        Map stationsMap = PlaylistManager.getInstance().getStationsByLanguage();

        List<Station> airRadios = (List<Station>) stationsMap.get("airRadios");
        List<Station> airOther = (List<Station>) stationsMap.get("airOther");

        List<Station> tempStationList = new ArrayList<>();
        List<Station> tempOtherList = new ArrayList<>();

        for (Object station : (Iterable) airRadios) {
            if (Intrinsics.areEqual(((Station) station).getType(), stateName)) {
                tempStationList.add((Station) station);
            }
        }

        // Radios need an exact type match, while other entries also match when their type merely
        // contains the state name; for stateName North, a type of North East is kept here but
        // would be skipped in the radios loop.
        for (Object station : (Iterable) airOther) {
            if (Intrinsics.areEqual(((Station) station).getType(), stateName) || ((Station) station).getType().contains(stateName)) {
                tempOtherList.add((Station) station);
            }
        }

        return new CategoryContent(tempStationList, tempOtherList);
    }
}
