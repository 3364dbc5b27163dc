/*
 * Shows a web page with a title bar, using the url and title from the Intent when both are given
 * and a built-in privacy-policy address and title otherwise. A loading dialog covers the page
 * until progress passes 85. The back button and the system back key both close the screen.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_conceal)
public class ConcealActivity extends BaseActivity implements View.OnClickListener {

    private String webUrl = "https://privacy.app.example/privacy.html";

    @ViewInject(R.id.webView)
    WebView webView;

    @ViewInject(R.id.iv_back)
    ImageView ivBack;
    @ViewInject(R.id.tv_menu)
    TextView tvMenu;
    @ViewInject(R.id.tv_top_title)
    TextView tvTitle;

    @Override
    public void init() {
        tvMenu.setVisibility(View.GONE);
        ivBack.setOnClickListener(this);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // Both extras are needed; if either is empty, the default title is shown and webUrl keeps
        // its default.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)){
            tvTitle.setText("隐私政策");
        }else {
            webUrl = url;
            tvTitle.setText(title);
        }
        initData();
    }

    protected void initData() {
        LoadDialogUtils.showDialog(this);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);// 不支持缩放
        // The page is fetched from the network on every open, never from cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //页面基本加载完后关闭加载框
                if (newProgress > 85){
                    LoadDialogUtils.dismissDialog();
                }
            }
        });
        webView.loadUrl(webUrl);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered, so every click here goes to onBackPressed.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        webView.goBack();// 返回前一个页面
        finish();
    }
}
