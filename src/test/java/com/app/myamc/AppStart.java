/*
 * Builds a launcher intent and resolves it through the package manager to find the activity class.
 * It runs that activity's full lifecycle in Robolectric, then walks its content view depth-first,
 * printing each visible field's hint, each button's label and every other text.
 */
package com.app.myamc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.myamc.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start command (README): starts the backend replacement, launches the manifest's launcher activity
 * in Robolectric and prints what it shows. Its name keeps it out of the test suite: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        // The same intent is handed to buildActivity, so the launched screen's getIntent carries
        // the launcher's action and category, as on a device.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.app.myamc");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // If the manifest declares no launcher activity in this package, resolveActivity gives
        // null and this line throws, which ends the run.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, main).setup().get();
        System.out.println("== " + screen.getTitle() + ": " + type.getSimpleName() + " ==");
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // Returning before any recursion means a hidden container hides its whole subtree from the
        // printout.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText and Button both extend TextView, so they must be tested first; otherwise fields
        // and buttons would print as bare text.
        if (view instanceof EditText) {
            System.out.println("[field] " + ((EditText) view).getHint());
        } else if (view instanceof Button) {
            System.out.println("[button] " + ((Button) view).getText());
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Only containers recurse; a TextView subclass is printed and never descended into.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
