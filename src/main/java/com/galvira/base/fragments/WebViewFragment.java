package com.galvira.base.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * {@link Fragment} showing the page or image whose URL the host activity's intent carries in
 * WEB_VIEW_URL.
 */
public class WebViewFragment extends Fragment {

    /**
     * AbstractScanQRActivity uses the same key when it opens the scanned URL.
     */
    public static final String WEB_VIEW_URL = "com.galvira.base.webViewUrl";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code with the activity as context, so no layout is needed.
        WebView webView = new WebView(getActivity());
        // Links open inside the view instead of in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Local pictures are shown through file:// URLs.
        webView.getSettings().setAllowFileAccess(true);
        // Read from the host activity's intent, not from fragment arguments. The host must be
        // started with this extra.
        String url = getActivity().getIntent().getStringExtra(WEB_VIEW_URL);
        // Without a URL the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
