/*
 * Supplies the Cast framework with options whose receiver application id comes from the app's
 * string resources, and offers no extra session providers.
 */
package com.telvatro.radiolite.managers;

import android.content.Context;

import com.telvatro.radiolite.R;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.cast_app_id))
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returns null instead of a list of extra providers.
        return null;
    }
}
