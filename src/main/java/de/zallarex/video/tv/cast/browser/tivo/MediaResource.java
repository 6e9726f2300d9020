package de.zallarex.video.tv.cast.browser.tivo;

import java.util.Map;

/**
 * A media URL found on a page, with the headers needed to fetch it. Two resources are equal when
 * their URLs are.
 */
public class MediaResource {
    private final String url;
    private final String mimeType;
    private String referer;
    private String origin;
    private String pageUrl;
    private String cookies;

    public MediaResource(String url) {
        this(url, null, null);
    }

    /**
     * Referer and Origin are taken from the headers, whatever the case of their names.
     */
    public MediaResource(String url, String mimeType, Map headers) {
        this.url = url;
        this.mimeType = mimeType != null ? mimeType : "";
        if (headers != null) {
            for (Object item : headers.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                String name = String.valueOf(entry.getKey());
                if ("Referer".equalsIgnoreCase(name)) {
                    referer = (String) entry.getValue();
                } else if ("Origin".equalsIgnoreCase(name)) {
                    origin = (String) entry.getValue();
                }
            }
        }
    }

    public String getUrl() {
        return url;
    }

    /** The MIME type, or "" when none is known. */
    public String getMimeType() {
        return mimeType;
    }

    public String getType() {
        return mimeType;
    }

    /** The page the resource was found on, or "". */
    public String getLabel() {
        return pageUrl != null ? pageUrl : "";
    }

    public String getReferer() {
        return referer;
    }

    public void setReferrer(String referer) {
        this.referer = referer;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MediaResource)) {
            return false;
        }
        String otherUrl = ((MediaResource) other).url;
        return url == null ? otherUrl == null : url.equals(otherUrl);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
