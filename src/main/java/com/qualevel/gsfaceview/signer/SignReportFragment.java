package com.qualevel.gsfaceview.signer;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 面签报告：shows the report page at the "url" argument that SignerReportActivity passes.
 */
@ContentView(R.layout.fragment_report_web)
public class SignReportFragment extends BaseFragment {
    @ViewInject(R.id.web_report)
    WebView web_report;

    @Override
    public void init() {
        WebSettings settings = web_report.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode fits the page's width to the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open inside the page rather than in a browser.
        web_report.setWebViewClient(new WebViewClient());
        // Requires the "url" argument. Without any arguments, getArguments() is null and this
        // throws.
        web_report.loadUrl(getArguments().getString("url"));
    }
}
