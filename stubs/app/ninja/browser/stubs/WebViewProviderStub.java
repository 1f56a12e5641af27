// Stand-in for the WebView provider's proxy-override and document-start-script features, which
// Robolectric's WebView lacks: Robolectric shadows of the androidx.webkit calls the app makes.
// They say both features are supported (unless a test sets supported to false), keep the proxy
// rule and the scripts they are given, and run the listener on the given executor.
package app.ninja.browser.stubs;

import android.webkit.WebView;
import androidx.webkit.ProxyConfig;
import androidx.webkit.ProxyController;
import androidx.webkit.ScriptHandler;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class WebViewProviderStub {
    public static volatile boolean supported = true;
    public static final Controller CONTROLLER = new Controller();
    public static final Map<WebView, String> SCRIPTS = new WeakHashMap<>();

    public static final class Controller extends ProxyController {
        public volatile ProxyConfig config;

        @Override public void setProxyOverride(ProxyConfig proxyConfig, Executor executor, Runnable listener) {
            config = proxyConfig;
            executor.execute(listener);
        }

        @Override public void clearProxyOverride(Executor executor, Runnable listener) {
            config = null;
            executor.execute(listener);
        }
    }

    @Implements(WebViewFeature.class)
    public static final class ShadowWebViewFeature {
        @Implementation
        public static boolean isFeatureSupported(String feature) {
            return supported && (WebViewFeature.PROXY_OVERRIDE.equals(feature)
                || WebViewFeature.DOCUMENT_START_SCRIPT.equals(feature));
        }
    }

    @Implements(ProxyController.class)
    public static final class ShadowProxyController {
        @Implementation
        public static ProxyController getInstance() {
            if (!supported) throw new UnsupportedOperationException("Proxy override is not supported");
            return CONTROLLER;
        }
    }

    @Implements(WebViewCompat.class)
    public static final class ShadowWebViewCompat {
        @Implementation
        public static ScriptHandler addDocumentStartJavaScript(WebView webView, String script, Set<String> rules) {
            if (!supported) throw new UnsupportedOperationException("Document start scripts are not supported");
            SCRIPTS.put(webView, script);
            return () -> SCRIPTS.remove(webView);
        }
    }
}
