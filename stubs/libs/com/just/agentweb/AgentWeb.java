// Stand-in for AgentWeb (com.just.agentweb.AgentWeb) on android.webkit.WebView,
// written from this app's calls, not from the makers' code.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {
    private final WebView webView;

    private AgentWeb(WebView webView) { this.webView = webView; }

    public static Builder with(Activity activity) { return new Builder(activity); }

    public WebCreator getWebCreator() { return new WebCreator(webView); }

    public JsInterfaceHolder getJsInterfaceHolder() { return new JsInterfaceHolder(webView); }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebView webView;

        Builder(Activity activity) { this.activity = activity; }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * The library adds a progress indicator above the page; this stub adds none.
         */
        public Builder useDefaultIndicator() { return this; }

        @SuppressLint("SetJavaScriptEnabled")
        public Builder createAgentWeb() {
            webView = new WebView(activity);
            // The library also turns on further WebView settings, such as DOM storage; this stub
            // enables only JavaScript and uses a plain WebViewClient.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            parent.addView(webView, layoutParams);
            return this;
        }

        public Builder ready() { return this; }

        public AgentWeb go(String url) {
            if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
            return new AgentWeb(webView);
        }
    }

    public static class WebCreator {
        private final WebView webView;

        WebCreator(WebView webView) { this.webView = webView; }

        public WebView getWebView() { return webView; }
    }

    public static class JsInterfaceHolder {
        private final WebView webView;

        JsInterfaceHolder(WebView webView) { this.webView = webView; }

        @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }
}
