/*
 * Collects free-text feedback in an untitled dialog and hands it to StoreLauncher.sendEmail. The
 * subject is a string resource followed by a suffix that depends on the flag passed to
 * newInstance. newInstance stores that flag in the arguments, and bindViews reads it back after
 * the view exists; when set, it also swaps one label's text and hides another view. Sending hides
 * the keyboard, rejects blank input with a toast, then restyles submitButton, whose own click only
 * dismisses.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.radio.util.StoreLauncher;

public class FeedbackFragment extends DialogFragment {


    private Button submitButton;
    private EditText feedbackInput;

    /**
     * Copied from the arguments in bindViews, and read later by the send handler to pick the
     * subject suffix.
     */
    private boolean isRatingFeedback;


    /**
     * Needs the view attached, since the window token comes from requireView().
     */
    private void hideKeyboard() {
        ((InputMethodManager) requireActivity().getSystemService("input_method")).hideSoftInputFromWindow(requireView().getWindowToken(), 0);
    }


    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    /**
     * The flag travels in the arguments rather than a field, so it survives the system recreating
     * the fragment.
     */
    public static FeedbackFragment newInstance(boolean ratingFeedback) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putBoolean("fragment_arg", ratingFeedback);
        fragment.setArguments(args);
        return fragment;
    }


    private void bindViews() {
        feedbackInput = requireView().findViewById(2131362074);
        submitButton = requireView().findViewById(2131362075);

        submitButton.setOnClickListener(view -> onBackClicked(view));


        this.requireView().findViewById(2131362073).setOnClickListener(view -> onCloseClicked(view));

        // Missing argument defaults to false, which selects the "Experiencing Problem" subject.
        this.isRatingFeedback = this.requireArguments().getBoolean("fragment_arg", false);
        if (this.isRatingFeedback) {
            ((TextView) this.requireView().findViewById(2131362077)).setText(2131952066);
            this.requireView().findViewById(2131362078).setVisibility(View.GONE);
        }
        requireView().findViewById(2131362076).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackFragment.this.hideKeyboard();
                // Trimmed, so text of only spaces or newlines counts as empty and gets the toast.
                String feedback = feedbackInput.getText().toString().trim();
                if (TextUtils.isEmpty(feedback)) {
                    Toast.makeText(FeedbackFragment.this.requireContext(), FeedbackFragment.this.getString(2131952062), Toast.LENGTH_LONG).show();
                    return;
                }
                if (isRatingFeedback) {
                    // Subject is the string resource followed by " - Ratings Feedback"; the
                    // trimmed text is the body.
                    StoreLauncher.sendEmail(requireContext(), String.format("%s - Ratings Feedback", new Object[]{getString(2131951659)}), feedback);
                } else {
                    StoreLauncher.sendEmail(requireContext(), String.format("%s - Experiencing Problem", new Object[]{getString(2131951659)}), feedback);
                }
                // Only the look changes; the click listener stays onBackClicked, so the next tap
                // closes the dialog.
                submitButton.setText(2131951771);
                submitButton.setTextColor(ContextCompat.getColor(requireContext(), 17170443));
                submitButton.setBackgroundColor(ContextCompat.getColor(requireContext(), 2131099727));

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_Alert);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558469, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireDialog succeeds here because the dialog is created before the view.
        requireDialog().setCanceledOnTouchOutside(false);
        bindViews();
    }
}
