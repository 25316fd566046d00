/*
 * Dialog for turning PlaybackController's next-station mode on or off with a two-button RadioGroup
 * preset from the stored setting. The EXTRAS flag from newInstance decides in setupViews whether a
 * link to AddFavoritesActivity and a companion view appear. A change on the radio group is saved
 * at once. Turning the mode off, or on with more than one favorite, shows a toast and closes.
 * Turning it on with one favorite or none keeps the dialog open and reveals extraOptionsView.
 * Neither back nor outside taps close it.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.telvatro.radiolite.activities.AddFavoritesActivity;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PlaylistManager;

public class RadioOptionsFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Looked up in setupViews, so it is set before the radio listener can fire; shown only when
     * next mode is enabled with at most one favorite.
     */
    private View extraOptionsView;

    public static RadioOptionsFragment newInstance(boolean bundleExtra) {
        RadioOptionsFragment radioOptionsFragment = new RadioOptionsFragment();
        Bundle args = new Bundle();
        args.putBoolean("EXTRAS", bundleExtra);
        radioOptionsFragment.setArguments(args);
        return radioOptionsFragment;
    }

    private void setupViews() {
        // When false, which is also the default if absent, the favorites link and the view beside
        // it are made visible; when true they keep their layout visibility.
        boolean extrasBundled = requireArguments().getBoolean("EXTRAS", false);
        requireView().findViewById(2131362319).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        requireView().findViewById(2131362318).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        extraOptionsView = requireView().findViewById(2131362325);
        TextView nextStationText = requireView().findViewById(2131362323);
        if (!extrasBundled) {
            nextStationText.setVisibility(View.VISIBLE);
            // Underlined so the text looks like a link.
            nextStationText.setPaintFlags(nextStationText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            nextStationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(requireContext(), AddFavoritesActivity.class));
                    dismiss();
                }
            });
            requireView().findViewById(2131362324).setVisibility(View.VISIBLE);
        }
        RadioGroup radioGroup = requireView().findViewById(2131362322);
        // check() runs before the listener is attached, so restoring the stored state does not
        // fire onCheckedChanged and rewrite the setting or dismiss.
        radioGroup.check(PlaybackController.getInstance().isNextModeEnabled(requireContext()) ? 2131362320 : 2131362321);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Example: with 2 favorites this is true, and enabling next mode closes with a toast; with 0
     * or 1 it is false.
     */
    private boolean hasMultipleStations() {
        return PlaylistManager.getInstance().getFavorites(requireContext()).size() > 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 2132017173);
        // setCancelable(false) makes the dialog non-cancelable, so the back button does not close it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558470, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Works with setCancelable(false) from onCreate, this time for taps outside the window.
        requireDialog().setCanceledOnTouchOutside(false);
        setupViews();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Any other ID does nothing and leaves the dialog open.
        switch (id) {
            case 2131362320:
                PlaybackController.getInstance().setNextModeEnabled(requireContext(), true);
                // The setting is already saved; with one favorite or none the dialog stays open
                // and shows the extra options instead of the toast.
                if (!hasMultipleStations()) {
                    extraOptionsView.setVisibility(View.VISIBLE);
                    return;
                }
                Toast.makeText(requireContext(), 2131952177, Toast.LENGTH_LONG).show();
                dismiss();
                break;
            case 2131362321:
                PlaybackController.getInstance().setNextModeEnabled(requireContext(), false);
                Toast.makeText(requireContext(), 2131952179, Toast.LENGTH_LONG).show();
                dismiss();
                break;
        }
    }
}
