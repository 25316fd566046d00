package com.telvatro.radiolite.views;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

import com.telvatro.radiolite.R;

/**
 * Popup at the player's cast button that offers the Cast devices. The screens disable the button
 * while a session is connected, so the popup is only opened to pick a device. Device discovery
 * needs the media router, which this build does not include, so the list reports that no device
 * was found.
 */
public class CastPopup extends PopupMenu {

    public CastPopup(Activity activity, View anchor) {
        super(activity, anchor);
        getMenu().add(R.string.cast_no_devices).setEnabled(false);
        show();
    }
}
