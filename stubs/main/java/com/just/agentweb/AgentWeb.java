// Stand-in for AgentWeb (com.just.agentweb), which no registry serves: a plain WebView in the given
// parent, loading the URL with the extra headers given for it.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class AgentWeb {
    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWebSettings getAgentWebSettings() {
        return () -> webView.getSettings();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public void destroy() {
        webView.destroy();
    }

    public interface AgentWebSettings {
        WebSettings getWebSettings();
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }
    }

    public static class AgentBuilder {
        private final Activity activity;
        private final Map<String, Map<String, String>> headers = new HashMap<>();
        private WebView webView;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            webView = new WebView(activity);
            parent.addView(webView, layoutParams);
            return this;
        }

        /**
         * Adds no progress indicator in this stub, unlike AgentWeb, which shows its default
         * progress bar while a page loads.
         */
        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public AgentBuilder additionalHttpHeader(String url, String name, String value) {
            if (value != null) {
                headers.computeIfAbsent(url, key -> new HashMap<>()).put(name, value);
            }
            return this;
        }

        /**
         * Ignored in this stub; AgentWeb uses this choice to decide whether links to other apps
         * open directly, ask first or are refused.
         */
        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            return this;
        }

        public AgentBuilder createAgentWeb() {
            webView.getSettings().setJavaScriptEnabled(true);
            return this;
        }

        public AgentBuilder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            Map<String, String> extra = headers.get(url);
            webView.loadUrl(url, extra == null ? new HashMap<>() : extra);
            return new AgentWeb(webView);
        }
    }
}
