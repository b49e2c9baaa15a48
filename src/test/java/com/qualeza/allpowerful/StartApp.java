/*
 * Runs the app start in native graphics mode on a 360 by 720 dp xhdpi screen: opens the splash,
 * follows it to the main screen, waits for the top icons and two more clock seconds, draws the
 * decor view into a bitmap written to target/start.png, and prints the screen's texts.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: SplashActivity, then MainActivity with its data from the server replacement;
 * writes target/start.png and prints the texts on the screen. `mvn test` does not run it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity main = openNext(open(SplashActivity.class, null));
        assertTrue(main instanceof MainActivity);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_maintop)).getAdapter().getItemCount() > 0);
        pass(2000);
        View screen = main.getWindow().getDecorView();
        // At the xhdpi factor of 2 the qualifiers give a screen of 720 by 1440 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            // PNG is lossless, so the quality of 100 has no effect; the path is relative to the
            // working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity shows: " + texts(screen));
        System.out.println("Screen written to target/start.png");
    }
}
