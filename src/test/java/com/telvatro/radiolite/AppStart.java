package com.telvatro.radiolite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's host for a run by hand (README, "Start"): not a test, and `mvn test` does not run it.
 * It launches the launcher activity under Robolectric with the stand-ins on the data under stubs/,
 * follows the screens the app opens until it settles, prints the texts of a dialog that shows (and
 * picks the first state when it is the state dialog), prints what the last screen shows and writes
 * a screenshot to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.startStreams();
        Host.bindMediaService();
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            Intent next = settle(activity);
            if (next == null) {
                break;
            }
            System.out.println("START: " + activity.getClass().getSimpleName() + " opens " + next.getComponent());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("START: dialog");
            printTexts(dialog.getWindow().getDecorView());
            RecyclerView states = dialog.findViewById(R.id.rvCategories);
            if (states != null && states.getChildCount() > 0) {
                // As a user would: tap the first state of CategoryDialogFragment.
                TextView first = states.getChildAt(0).findViewById(R.id.categoryTitle);
                System.out.println("START: picks " + first.getText());
                first.performClick();
                Host.runUntil(() -> !dialog.isShowing());
            }
        }
        // Gives the image loads (the stations' art from the stream server) time to finish and show.
        long shown = System.currentTimeMillis() + 3000;
        Host.runUntil(() -> System.currentTimeMillis() > shown);
        View root = activity.getWindow().getDecorView();
        System.out.println("START: screen " + activity.getClass().getSimpleName());
        printTexts(root);
        screenshot(root, new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png"));
    }

    /** Runs the main looper (and lets background work finish) until the activity starts another one or shows a dialog. */
    private static Intent settle(Activity activity) {
        Intent[] next = new Intent[1];
        Host.runUntil(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            return next[0] != null || (dialog != null && dialog.isShowing());
        });
        return next[0];
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("START:   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: screenshot " + file);
    }
}
