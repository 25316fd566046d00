/*
 * Collects a station suggestion (name, website and stream URL) in an untitled dialog and sends it
 * as one message through StoreLauncher.sendEmail. bindViews, run from onViewCreated, adds a
 * ValidationWatcher to the name and website fields so their errors update while typing. The send
 * action runs both checks again before sending. After a successful send, submitButton is made
 * visible; it and the back control only dismiss.
 */
package app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import app.radio.util.StoreLauncher;

public class StationSuggestFragment extends DialogFragment {

    private Button submitButton;

    /**
     * Uses the window token of this fragment's view, so it needs the view attached.
     */
    private void dismissKeyboard() {
        ((InputMethodManager) requireActivity().getSystemService("input_method")).hideSoftInputFromWindow(requireView().getWindowToken(), 0);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    /**
     * This and the fields below are set only in bindViews, so they are null before onViewCreated.
     */
    private EditText nameInput;

    private TextInputLayout nameLayout;
    private TextInputLayout websiteLayout;
    private EditText streamUrlInput;
    private EditText websiteInput;



    /**
     * Must run after the view exists, since every lookup goes through requireView(); the stream URL field
     * gets no watcher and is never validated.
     */
    private void bindViews() {
        nameInput = requireView().findViewById(2131362569);
        nameInput.addTextChangedListener(new ValidationWatcher(nameInput));
        this.websiteInput = requireView().findViewById(2131362571);
        websiteInput.addTextChangedListener(new ValidationWatcher(websiteInput));
        streamUrlInput = requireView().findViewById(2131362570);
        nameLayout = requireView().findViewById(2131362572);
        this.websiteLayout = requireView().findViewById(2131362573);
        submitButton = requireView().findViewById(2131362566);

        submitButton.setOnClickListener(view -> onCloseClicked(view));


        requireView().findViewById(2131362568).setOnClickListener(view -> onBackClicked(view));
        requireView().findViewById(2131362567).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissKeyboard();
                // Both checks run even when the first fails, so each field shows its own error at
                // once; short-circuiting would skip the website error.
                boolean cancel = !checkNameField();
                if (!checkWebsiteField()) {
                    cancel = true;
                }
                if (!cancel) {
                    String name = nameInput.getText().toString();
                    String website = StationSuggestFragment.this.websiteInput.getText().toString();
                    String streamUrl = StationSuggestFragment.this.streamUrlInput.getText().toString();
                    // Values are sent untrimmed even though the checks trim. Example body with
                    // minimal valid input and an empty stream field: "NAME: ab\nWEBSITE:
                    // abcde\nSTREAM URL: ".
                    StoreLauncher.sendEmail(StationSuggestFragment.this.requireContext(), String.format("%s - New Suggestion", new Object[]{StationSuggestFragment.this.getString(2131951659)}), "NAME: " + name + "\nWEBSITE: " + website + "\nSTREAM URL: " + streamUrl);
                    submitButton.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Trimmed length must be at least 2, so " a " fails; setErrorEnabled(false) removes both the
     * message and the space it takes.
     */
    private boolean checkNameField() {
        if (nameInput.getText().toString().trim().length() < 2) {
            nameLayout.setError(getString(2131952025));
            return false;
        }
        nameLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Same rule with a minimum of 5 characters after trimming: "a.io" (4) fails, "ab.io" passes.
     */
    private boolean checkWebsiteField() {
        if (websiteInput.getText().toString().trim().length() < 5) {
            websiteLayout.setError(getString(2131952174));
            return false;
        }
        websiteLayout.setErrorEnabled(false);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 2132017173);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558476, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    /**
     * One instance per field; the target view's ID picks which check runs, so on any other view it
     * does nothing.
     */
    private class ValidationWatcher implements TextWatcher {
        private final View targetView;

        ValidationWatcher(View view) {
            targetView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so an error set on submit clears as soon as the text is long
            // enough.
            switch (targetView.getId()) {
                case 2131362569:
                    checkNameField();
                    return;
                case 2131362571:
                    checkWebsiteField();
                    return;
                default:
                    return;
            }
        }
    }
}
