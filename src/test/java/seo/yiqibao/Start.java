/*
 * Runs as a JUnit test under Robolectric at a fixed 360x640dp xhdpi screen, and native graphics
 * make draw produce real pixels. start() resolves the launcher activity from the manifest. It then
 * builds each activity that the current one starts until one starts nothing, lets pending
 * main-thread work run, and prints and saves the last screen.
 */
package seo.yiqibao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: starts the API stand-in on 127.0.0.1, boots the app's
 * Application in Robolectric, opens the manifest's launcher activity, follows the screen it opens,
 * prints that screen's visible texts and draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("API stand-in: " + Api.server().baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first launcher match; if the manifest declares none, the list is empty
        // and this throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<?> cls = Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each screen is built from the Intent that started it, so its extras arrive; the loop
        // ends only when a screen starts nothing.
        while (next != null) {
            System.out.println(activity.getClass().getSimpleName() + " opened " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // A condition that is already true still runs the main looper for one 100 ms slice and
        // fails on a callback crash, so answers already received are drawn before the snapshot.
        Api.await(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint in parentheses; a field with neither text nor hint
            // prints nothing.
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (shown.length() > 0) {
                System.out.println("  " + text.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
