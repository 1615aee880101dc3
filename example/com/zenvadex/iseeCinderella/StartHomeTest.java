/*
 * Launches HomeActivity under Robolectric with native graphics and runs three seconds of
 * main-looper time. It prints the URL last loaded into the web view, then draws the whole window
 * into an ARGB bitmap and writes it as a PNG under target. Nothing is asserted, so the output is
 * the printed lines and the image.
 */
package com.zenvadex.iseeCinderella;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start (mvn -q test -Pstart): Robolectric, as Android would, launches HomeActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHomeTest {

    @Test
    public void start() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The web view is taken as child 1 of the layout; a different child order makes the cast
        // throw.
        RelativeLayout layout = activity.findViewById(R.id.relativeLayout);
        System.out.println("loaded: " + shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/home.png");
    }
}
