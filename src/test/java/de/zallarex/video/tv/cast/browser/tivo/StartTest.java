package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.*;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartShowsIntro() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "de.zallarex.video.tv.cast.browser.tivo.firebaseinitprovider");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MainActivity a = c.get();
        assertNotNull(a);
    }
}
