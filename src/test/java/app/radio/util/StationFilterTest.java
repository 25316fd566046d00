package app.radio.util;

import static org.junit.Assert.assertEquals;

import com.telvatro.radiolite.models.Station;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Station search as the search screen runs it. */
public class StationFilterTest {
    private final List<Station> stations = Arrays.asList(
            station("Vividh Bharati"), station("K.I.S.S FM"), station("Delhi Rock Radio"), station("Radio City"));

    private static Station station(String name) {
        Station station = new Station();
        station.setName(name);
        return station;
    }

    private List<String> search(String keyword) {
        List<String> names = new ArrayList<>();
        for (Object station : StationFilter.instance.searchStations(stations, keyword)) {
            names.add(((Station) station).getName());
        }
        return names;
    }

    @Test
    public void findsWordsTyposAndDottedNames() {
        // a word, in any case and with spaces around it, as part of a name word
        assertEquals(Arrays.asList("Delhi Rock Radio", "Radio City"), search("  RADIO "));
        assertEquals(Arrays.asList("Vividh Bharati"), search("bhar"));
        // every word of the keyword must match some word of the name
        assertEquals(Arrays.asList("Delhi Rock Radio"), search("radio delhi"));
        // up to two typing errors are forgiven, three are not
        assertEquals(Arrays.asList("Vividh Bharati"), search("vxvxdh bharti"));
        assertEquals(Arrays.asList(), search("vxvxdx"));
        // the dots of a name are ignored
        assertEquals(Arrays.asList("K.I.S.S FM"), search("kiss"));
    }

    @Test
    public void blankKeywordListsAllStationsByName() {
        assertEquals(Arrays.asList("Delhi Rock Radio", "K.I.S.S FM", "Radio City", "Vividh Bharati"), search(" "));
    }
}
