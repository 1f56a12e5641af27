package app.ninja.browser

import android.webkit.WebView
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

/**
 * Blocks WebRTC in a WebView.
 *
 * Strategy: remove RTCPeerConnection entirely via a document-start script.
 * With APIs absent, ICE / STUN candidate collection (which is what leaks
 * local + public IPs) cannot start.
 *
 * Uses WebViewCompat.addDocumentStartJavaScript when available; otherwise
 * evaluates the script on the current page.
 */
object WebRtcBlock {

    /**
     * The property is made non-writable and non-configurable, so page scripts cannot restore it.
     * If defineProperty throws, a plain assignment is tried instead.
     */
    private const val SCRIPT = """
        (function() {
            'use strict';
            function disable(name) {
                try {
                    Object.defineProperty(window, name, {
                        value: undefined,
                        writable: false,
                        configurable: false
                    });
                } catch (e) {
                    try { window[name] = undefined; } catch (ignored) {}
                }
            }
            disable('RTCPeerConnection');
            disable('webkitRTCPeerConnection');
        })();
    """

    fun install(webView: WebView) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            try {
                // The "*" rule matches every origin. The script runs before any page script on
                // each navigation.
                WebViewCompat.addDocumentStartJavaScript(webView, SCRIPT, setOf("*"))
                return
            } catch (_: Throwable) {
                // fall through to direct evaluation below
            }
        }
        // This affects only the currently loaded document, so later page loads need
        // injectFallback.
        webView.evaluateJavascript(SCRIPT, null)
    }

    /**
     * Evaluate the script once on the current page, only when document
     * start scripts are not supported.
     */
    fun injectFallback(webView: WebView) {
        // Does nothing when document-start scripts are supported, because install already covers
        // every page.
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            webView.evaluateJavascript(SCRIPT, null)
        }
    }
}
