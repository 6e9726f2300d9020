package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class MediaResourceTest {
    /** onMediaFound lists a find only when the list doesn't hold an equal one; an .mp4 has no other duplicate check. */
    @Test
    public void findsWithTheSameUrlAreEqual() {
        MediaResource resource = new MediaResource("https://cdn.example/a.mp4", "video/mp4", null);
        assertEquals(new MediaResource("https://cdn.example/a.mp4"), resource);
        assertNotEquals(new MediaResource("https://cdn.example/b.mp4"), resource);
    }
}
