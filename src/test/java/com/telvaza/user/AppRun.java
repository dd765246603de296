/*
 * Renders one activity inside the JVM and dumps what it shows, so a screen can be checked without
 * a device. The intent gives the class and the class gives the activity. The activity's decor view
 * gives the PNG, and printTexts walks the same tree.
 */
package com.telvaza.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here: the launcher activity, or the one named by
 * -Dactivity=NAME. It lets the main looper run a few seconds, saves the screen to
 * target/screens/NAME.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        // Without -Dactivity the manifest's launcher entry is used. Otherwise a simple class name
        // is prefixed, e.g. -Dactivity=AboutUsActivity gives com.telvaza.user.AboutUsActivity.
        Intent intent = name == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, "com.telvaza.user." + name);
        // An unknown name throws ClassNotFoundException, and a class that is not an Activity
        // throws ClassCastException from asSubclass.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Thirty rounds of 100 ms take about three seconds. Sleeping lets work on other threads
        // finish, and idle runs what they posted to the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + screen.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
        printTexts(root);
    }

    private void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so the texts of a closed menu
        // are skipped. Buttons and EditTexts are TextViews and print too.
        if (view instanceof TextView && view.isShown())
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
