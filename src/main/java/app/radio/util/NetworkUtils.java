/*
 * Reads display and playback details from the app's models and checks connectivity. Every method
 * is static and stateless. Lookups fall back to an empty string, or to ExoPlayer's default user
 * agent, when a model gives nothing.
 */
package app.radio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.telvatro.radiolite.models.Playable;
import com.telvatro.radiolite.models.Podcast;
import com.telvatro.radiolite.models.RadioRecord;
import com.telvatro.radiolite.models.Selectable;
import com.telvatro.radiolite.models.Station;

import java.util.List;

import com.google.android.exoplayer2.util.Util;

public abstract class NetworkUtils {
    public static String getImageUrl(Selectable selectable) {
        // A null or empty override falls back to the regular image URL, which may itself be null.
        if (TextUtils.isEmpty(selectable.getOverrideImageURL())) {
            return selectable.getImageURL();
        } else {
            return selectable.getOverrideImageURL();
        }
    }

    public static String getPlayableName(Playable playable) {
        if (playable instanceof Station) {
            Station station = (Station) playable;
            return station.getName();
        } else if (playable instanceof Podcast) {
            Podcast podcast = (Podcast) playable;
            return podcast.getName();
        } else if (playable instanceof RadioRecord) {
            RadioRecord radioRecord = (RadioRecord) playable;
            return radioRecord.getName();
        }
        return "";
    }

    public static String getPlayableSubtitle(Playable playable) {
        if (playable instanceof Station) {
            Station station = (Station) playable;
            List<String> tags = station.getTag();

            // Only the first tag is shown. A station with a null or empty tag list falls through
            // to the empty string below.
            if (tags != null && !tags.isEmpty()) {
                return tags.get(0);
            }
        } else if (playable instanceof Podcast) {
            Podcast podcast = (Podcast) playable;
            return podcast.getDescription();

        }
        return "";
    }

    public static String getUserAgent(Context context, Playable playable) {
        String userAgent = null;
        if (playable instanceof Station) {
            Station station = (Station) playable;
            userAgent = station.getUserAgent();
        }
        // Podcasts, records and stations with an empty agent all use ExoPlayer's default agent,
        // built from the context and a fixed application name.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = Util.getUserAgent(context, "exoplayer2example");
        }
        return userAgent;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = manager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        return info != null && info.isConnected();
    }

    public static boolean isCastable(Station station) {
        if (station == null) {
            return false;
        }
        // A station without a usable agent is always castable. A station with an agent is castable
        // only when its not-supported-for-casting value is empty.
        if (!hasUserAgent(station)) {
            return true;
        }

        return TextUtils.isEmpty(station.getUserAgentNotSupportedForCasting());
    }

    private static boolean hasUserAgent(Station station) {
        String userAgent = station.getUserAgent();
        // The trim check also rejects whitespace-only agents such as "  ", which TextUtils.isEmpty
        // alone would accept.
        return !TextUtils.isEmpty(userAgent) && userAgent.trim().length() > 0;
    }
}
