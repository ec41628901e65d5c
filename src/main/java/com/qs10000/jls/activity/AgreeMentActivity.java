/*
 * Shows an agreement page in a WebView under a restyled title bar, keeps every link inside that
 * WebView, and drives a progress bar from load progress. onCreate restyles the title bar,
 * configures the WebView through setWebView, reads the intent extras and then loads a fixed page.
 * The back key walks the WebView's history before it leaves the screen.
 */
package com.qs10000.jls.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;

public class AgreeMentActivity extends BaseActivity {

    private WebView webView;
    private TextView tvTitle;
    private ImageButton ibBack;
    private RelativeLayout layoutTitle;
    private String type;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree_ment);
        progressBar = (ProgressBar) findViewById(R.id.pb_webview );
        webView = (WebView) findViewById(R.id.activity_agreement_wv);
        layoutTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        // The shared title bar gets a white background, dark title text and a different back icon
        // on this screen.
        layoutTitle.setBackgroundColor(getResources().getColor(R.color.white));
        tvTitle = (TextView) findViewById(R.id.tv_base_title);
        tvTitle.setTextColor(getResources().getColor(R.color.text_26));
        ibBack.setImageDrawable(getResources().getDrawable(R.drawable.xieyi_back));
        initTitle("协议");
        setWebView();
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("url_type");
        webView.loadUrl("https://www.baidu.com");
    }

    private void setWebView() {
        WebSettings setting = webView.getSettings();
        setting.setSaveFormData(true);
        setting.setDomStorageEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; the default back handling closes the
        // activity only when there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getUrl() {
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url in the same view and returning true keeps navigation inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Same handling as the string overload, but for the request-based callback, so
            // navigation also stays inside this WebView when the platform calls this version.
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar is shown at each page start and hidden again by MyWebChromeClient once
            // progress reaches 100.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
                //在进度条加载完毕的时候隐藏
            super.onProgressChanged(view, newProgress );
            // Progress runs from 0 to 100. At 60 the bar fills to 60, and at 100 it is hidden
            // until the next onPageStarted.
            progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
    }
}
