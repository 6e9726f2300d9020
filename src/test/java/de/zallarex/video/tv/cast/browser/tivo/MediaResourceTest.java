package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MediaResourceTest {
    @Test
    public void headersGiveRefererAndOriginAndUrlGivesEquality() {
        Map<String, String> headers = new HashMap<>();
        headers.put("referer", "https://page.example/watch");
        headers.put("ORIGIN", "https://page.example");
        MediaResource resource = new MediaResource("https://cdn.example/a.m3u8", null, headers);
        assertEquals("https://page.example/watch", resource.getReferer());
        assertEquals("https://page.example", resource.getOrigin());
        assertEquals("", resource.getMimeType());
        assertEquals(new MediaResource("https://cdn.example/a.m3u8"), resource);
        assertEquals(resource.hashCode(), new MediaResource("https://cdn.example/a.m3u8").hashCode());
        assertNotEquals(new MediaResource("https://cdn.example/b.m3u8"), resource);
    }
}
