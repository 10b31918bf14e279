/*
 * Launches whatever activity the manifest names as launcher, waits until its screen shows the
 * "截止时间" text and then two more seconds, prints every text in the window and saves a PNG of the
 * window. Nothing about the content is asserted; only the PNG write has to succeed.
 */
package com.calnenor.match;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the stand-in server and the app as its host starts it. Robolectric
 * launches the manifest's launcher activity, lets its first loads finish, prints the texts on the
 * screen and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The launch intent carries only a class name, so the class is loaded by reflection, and
        // this unchecked cast is why the method suppresses that warning.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = start(type, launch);
        waitFor("the first loads", () -> screen(activity).contains("截止时间"));
        long pictures = System.currentTimeMillis() + 2000;
        // A fixed two-second wait, because no text on the screen signals that the images have
        // arrived.
        waitFor("the pictures", () -> System.currentTimeMillis() > pictures);

        System.out.println("Screen of " + type.getSimpleName() + ":");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the screen qualifiers on the
        // class set.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // Creates target/ if it is absent, so that the stream can open.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
