/*
 * Shows the page given by the intent's url in a WebView, with the intent's title, an optional
 * confirm button and a close icon chosen by isXieyi. Confirming posts the agreement of the given
 * type; on code 200 it stores role flag 1, tags push notifications with it, opens Main2Activity
 * and finishes. Page scripts can call jlsWXSceneSession through the AndroidWebView bridge to share
 * an invite page through the WeChat SDK. Links open inside the same WebView, and the back key
 * walks its history first. onDestroy writes role flag 2 unless a flag of 0 or 1 is stored or the
 * agreement succeeded here.
 */
package com.qs10000.jls.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * 加载传入url的网页页面
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Shows or hides the confirm button; it is true when the extra is absent.
     */
    private boolean isEnsure = true;
    /**
     * Agreement type sent as agreementType when the user confirms; it is null if the extra is
     * missing.
     */
    public String type;
    /**
     * Chooses the close icon only: close_black when true, which is the default, and xieyi_back
     * otherwise.
     */
    private boolean isXieyi = true;
    /**
     * Becomes true only after a successful agreement, so onDestroy leaves the role flag just
     * stored alone.
     */
    private boolean isRole = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        progressBar = (ProgressBar) findViewById(R.id.pb_webview);
        webView = (WebView) findViewById(R.id.webview);
        // Only the @JavascriptInterface methods of the bridge object can be called from page
        // script, under the name AndroidWebView.
        webView.addJavascriptInterface(new H5CallJavaScriptInterface(), "AndroidWebView");
        ImageButton closeButton = (ImageButton) findViewById(R.id.ib_close);
        TextView ensureButton = (TextView) findViewById(R.id.tv_ensure);
        TextView textTitle = (TextView) findViewById(R.id.tv_web_title);
        String title = getIntent().getStringExtra("title");
        textTitle.setText(title);
        setOnclick(closeButton, ensureButton);

        // Settings and clients are applied before loadUrl so the first page load already uses
        // them.
        setWebView();
        String url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        isEnsure = getIntent().getBooleanExtra("isEnsure", true);
        isXieyi = getIntent().getBooleanExtra("isXieyi", true);
        Logger.i("url:" + url);
        if (isEnsure) {
            ensureButton.setVisibility(View.VISIBLE);
        } else {
            ensureButton.setVisibility(View.GONE);
        }
        // A null or empty url leaves the WebView blank and shows a toast.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            ToastUtils.showToast(context, "无效链接");
        }

        if (isXieyi) {
            closeButton.setImageResource(R.drawable.close_black);
        } else {
            closeButton.setImageResource(R.drawable.xieyi_back);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                // Result code 127 tells the caller the page was closed without confirming.
                setResult(127);
                finish();
                break;
            case R.id.tv_ensure:
                agreeAgreement();
                break;
        }
    }

    /**
     * 同意协议；成功后跳转到首页,角色为货主
     */
    private void agreeAgreement() {
        OkGo.<BaseBean>post(UrlConstant.AGREE_AGREEMENT).params(httpParams)
                .params("agreementType", type)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        // A non-200 reply does nothing, so the user stays on the page and can
                        // confirm again.
                        if (response.body().code == 200) {
                            //角色;货
                            SPUtils.setRoleFlag(1, context);
                            // The push tag set holds only the role flag just stored, so it becomes
                            // "1"; the 2 passed to setTags is the sequence number.
                            Set<String> set = new HashSet<>();
                            set.add(String.valueOf(SPUtils.getRoleFlag(context)));
                            JPushInterface.setTags(context, 2, set);
                            jumpTo(Main2Activity.class);
                            // Set before finish so that onDestroy does not overwrite the flag with
                            // 2.
                            isRole = true;
                            Logger.i("agree：roleFlag:1");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }


    private void setWebView() {
        WebSettings ws = webView.getSettings();
        //开启表单的保存数据功能
        ws.setSaveFormData(true);
        //支持HTML5
        ws.setDomStorageEnabled(true);
        //开启文件读取功能
        ws.setAllowFileAccess(true);
        //开启JS支持
        ws.setJavaScriptEnabled(true);
        //支持缩放
        ws.setSupportZoom(true);
        //屏蔽长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //设置允许跳转页面
        webView.setWebViewClient(new MyWebViewClient());
        //设置进度发生改变时监听事件
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back moves one page back and reports 127; otherwise the
        // default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            setResult(127);
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both overloads load every requested url in this WebView and return true, so links never
     * leave the app. The WebResourceRequest form is the one used from Lollipop on.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            progressBar.setProgress(newProgress);

            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    class H5CallJavaScriptInterface {
        /**
         * 微信分享
         */
        @JavascriptInterface
        public void jlsWXSceneSession(int type) {

            final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
            if (!api.isWXAppInstalled()) {
                ToastUtils.showToast(context, "请安装微信后重试");
                return;
            }
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "https://share.example/service/yqhy/index?uid=" + SPUtils.getUserID(context) + "&roleFlag=" + SPUtils.getRoleFlag(context);
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "好友送您5元红包";
                msg.description = "好友送您5元无门槛红包，快来领取吧!";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The logo becomes JPEG bytes at quality 100 for thumbData, and the bitmap is
                // recycled only after those bytes are copied out.
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                msg.thumbData = baos.toByteArray();
                thumb.recycle();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "web_page";
                req.message = msg;
                req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is read twice; 2 is written only when the stored value is neither 0 nor 1 and
        // no agreement succeeded in this activity.
        if (SPUtils.getRoleFlag(context) != 0 && SPUtils.getRoleFlag(context) != 1 && !isRole) {
            SPUtils.setRoleFlag(2, context);
        }
    }

}
