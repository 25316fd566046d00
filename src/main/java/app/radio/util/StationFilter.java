/*
 * Searches a station list by name with word-level fuzzy matching. searchStations trims and
 * lowercases the keyword, then keeps each station whose name passes matchesAllWords, which uses
 * levenshteinDistance for near misses. Matches stay in input order. A blank keyword, or any
 * exception during matching, returns the whole list sorted by name instead. The class is a
 * stateless singleton reached through instance.
 */
package app.radio.util;

import kotlin.collections.CollectionsKt;

import com.telvatro.radiolite.models.Station;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

public final class StationFilter {

    public static final StationFilter instance = new StationFilter();

    private StationFilter() {
    }

    /**
     * sortedWith returns a new list, so the caller's list keeps its order.
     */
    private final List sortStationsByName(List stations) {
        return CollectionsKt.sortedWith(stations, new StationNameComparator());
    }

    private final boolean isCloseMatch(String first, String second) {
        // Two edits allow small typos: "rok" against "rock" is 1. Any two words of at most two
        // characters are always within two edits of each other.
        return levenshteinDistance(first, second) <= 2;
    }

    // Every keyword word must be contained in, or be within two edits of, some word of the name.
    private final boolean matchesAllWords(String name, String keyword) {

        // Dots are removed before splitting, so "Jazz.FM Live" gives the words "jazzfm" and
        // "live". A keyword of "jaz live" then matches by containment.
        String lowerName = StringsKt.trim(name).toString().toLowerCase(Locale.US);

        List wordsInStationName = StringsKt.split(StringsKt.replace(lowerName, ".", "", false), new String[]{" "}, false, 0);
        List wordsInKeyword = StringsKt.split(keyword, new String[]{" "}, false, 0);

        if ((wordsInKeyword instanceof Collection) && wordsInKeyword.isEmpty()) {
            return true;
        }

        keywordWords:
        for (String word : (Iterable<String>) wordsInKeyword) {
            if (!((wordsInStationName instanceof Collection) && wordsInStationName.isEmpty())) {
                for (String nameWord : (Iterable<String>) wordsInStationName) {
                    if (StringsKt.contains(nameWord, word, false) || instance.isCloseMatch(nameWord, word)) {
                        continue keywordWords;
                    }
                }
            }
            return false;
        }

        return true;
    }

    /**
     * This is the classic full table. Row 0 and column 0 hold prefix lengths. Equal characters
     * copy the diagonal; otherwise the cell is one plus the smallest of delete, insert and
     * substitute. The comparison is case-sensitive, so callers pass lowercase text.
     */
    private final int levenshteinDistance(CharSequence first, CharSequence second) {
        int firstLength = first.length();
        int secondLength = second.length();
        int[][] distances = new int[firstLength + 1][];
        for (int i = 0; i < firstLength + 1; i++) {
            distances[i] = new int[secondLength + 1];
        }
        if (firstLength >= 0) {
            int row = 0;
            while (true) {
                if (secondLength >= 0) {
                    int col = 0;
                    while (true) {
                        if (row == 0) {
                            distances[row][col] = col;
                        } else if (col == 0) {
                            distances[row][col] = row;
                        } else {
                            int prevRow = row - 1;
                            int prevCol = col - 1;
                            if (first.charAt(prevRow) == second.charAt(prevCol)) {
                                distances[row][col] = distances[prevRow][prevCol];
                            } else {
                                distances[row][col] = Math.min(distances[prevRow][col], Math.min(distances[row][prevCol], distances[prevRow][prevCol])) + 1;
                            }
                        }
                        if (col == secondLength) {
                            break;
                        }
                        col++;
                    }
                }
                if (row == firstLength) {
                    break;
                }
                row++;
            }
        }
        return distances[firstLength][secondLength];
    }

    public final List searchStations(List stationList, String keyword) {

        if (keyword == null || StringsKt.isBlank(keyword)) {
            return instance.sortStationsByName(stationList);
        }
        // the keyword may have spaces at its start or end
        String lowerKeyword = StringsKt.trim(keyword).toString().toLowerCase(Locale.US);
        try {
            ArrayList matchingStations = new ArrayList<>();
            for (Object station : stationList) {
                String name = ((Station) station).getName();
                if (matchesAllWords(name, lowerKeyword)) {
                    matchingStations.add(station);
                }
            }
            return matchingStations;
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return instance.sortStationsByName(stationList);
        }
    }
}
