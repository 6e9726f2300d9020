// Injected into every HTML page. The app switches the two flags on by replacing their exact
// declarations, and reads the reports through the "HtmlViewer" bridge:
// videos(String[] urls, String referrer, String cookies), iframes(String[] urls), mediaSrc(String url).
var myYtAdblockerEnabled = false;
var myUseragentDesktopEnabled = false;
(function () {
    var reported = {};

    function fresh(list) {
        var out = [];
        for (var i = 0; i < list.length; i++) {
            var src = list[i];
            if (src && !reported[src]) {
                reported[src] = true;
                out.push(src);
            }
        }
        return out;
    }

    function srcs(selector) {
        var nodes = document.querySelectorAll(selector);
        var list = [];
        for (var i = 0; i < nodes.length; i++) {
            list.push(nodes[i].src);
        }
        return list;
    }

    function scan() {
        if (!window.HtmlViewer) {
            return;
        }
        var videos = fresh(srcs('video, video source'));
        if (videos.length > 0) {
            HtmlViewer.videos(videos, location.href, document.cookie);
        }
        var frames = fresh(srcs('iframe'));
        if (frames.length > 0) {
            HtmlViewer.iframes(frames);
        }
    }

    document.addEventListener('play', function (event) {
        var media = event.target;
        if (window.HtmlViewer && media && media.currentSrc) {
            HtmlViewer.mediaSrc(media.currentSrc);
        }
    }, true);

    document.addEventListener('DOMContentLoaded', function () {
        if (myYtAdblockerEnabled) {
            var style = document.createElement('style');
            style.textContent = '.video-ads, .ytp-ad-module, .ad-showing .ytp-ad-overlay-container { display: none !important; }';
            document.head.appendChild(style);
        }
        if (myUseragentDesktopEnabled) {
            var viewport = document.querySelector('meta[name=viewport]');
            if (viewport) {
                viewport.setAttribute('content', 'width=1024');
            }
        }
        scan();
        setInterval(scan, 3000);
    });
})();
