package de.zallarex.video.tv.cast.browser.tivo;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app as its host does and keeps it running for
 * -Dstart.seconds, optionally handed -Dstart.url as a VIEW intent, then prints the screen.
 * Surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() {
        String url = System.getProperty("start.url", "");
        Intent intent = url.isEmpty() ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        MainActivity activity = TestApp.start(false, intent);
        System.out.println("The feed: http://127.0.0.1:49080/videoList.xml");
        TestApp.idle(1000 * Integer.parseInt(System.getProperty("start.seconds", "5")));
        System.out.println(TestApp.screen(activity));
    }
}
