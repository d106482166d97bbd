/*
 * Shows the forum page at mFroumUrl in a full-screen dialog, with a WebView, a title bar, back,
 * forward and home buttons, an exit button and a progress bar. The constructor runs FindView, then
 * WebViewSetting, then startLoad, so views are bound before the WebView is set up, and set up
 * before the first load. The page closes either from the exit button or when page JavaScript calls
 * getGoBackResult(false). Both paths go through Exit, which slides the content away, calls
 * GDToolUtils.CloseWebViewCallBack and dismisses. The title comes from the shared static
 * GDToolUtils.title, and link handling and the progress bar are driven by two client objects built
 * here.
 */
package com.lanralor.tool.Forum;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanralor.gdtool.R;
import com.lanralor.plugin.GDActivity;
import com.lanralor.tool.GDToolUtils;

public class GDFormDialog extends Dialog {
    /**
     * Root view of the layout; Exit animates it off-screen before the dialog is dismissed.
     */
    public View webactivity;
    private WebView mWebView;
    private ImageView mExitImg;
    private ProgressBar mLoadingProgress;
    private ImageView leftArrow;
    private ImageView rightArrow;
    public TextView titleText;
    /**
     * Shared, mutable start page: startLoad reads it on construction and on each home tap, so a
     * new value takes effect on the next such load.
     */
    public static String mFroumUrl = "https://www.taptap.com/app/166648/topic";
    private String TAG = "webViewTest";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public GDFormDialog(Context context) {
        super(context, R.style.Theme_Transparent);
        this.setContentView(R.layout.webviewactivity);//找到布局文件
        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//铺满整个屏幕
        // Order matters: WebViewSetting and startLoad use mWebView, which is only assigned in
        // FindView.
        FindView();
        WebViewSetting();
        startLoad();
    }

    private void startLoad() {
        mWebView.loadUrl(mFroumUrl);
    }

    /**
     * Sets sticky immersive flags that hide the status and navigation bars and lay content out
     * behind them. A swipe shows the bars briefly, then they hide again. Returns quietly if the
     * dialog has no window.
     */
    public void hideSystemUI() {
        Window window = this.getWindow();
        if (null == window) {
            return;
        }

        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; //沉浸式
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Left empty, so the back key neither dismisses the dialog nor steps back in the WebView;
     * within this class, closing happens only through Exit.
     */
    @Override
    public void onBackPressed() {
    }

    private void Exit() {
        // Slides the root view 500 pixels left over 300 ms. The listener attached below reports
        // closure and dismisses only when the slide ends, so the dialog stays visible during the
        // animation.
        TranslateAnimation animation = new TranslateAnimation(0, -500, 0, 0);
        animation.setDuration(300);
        webactivity.startAnimation(animation);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                GDToolUtils.CloseWebViewCallBack();
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        animation.setAnimationListener(animationListener);
    }

    private void FindView() {
        webactivity = findViewById(R.id.webActivity);
        mWebView = findViewById(R.id.lilithforum_webview);
        titleText = findViewById(R.id.titleText);
        // GDToolUtils.title must be set before the dialog is built; it is read once here and not
        // refreshed later.
        Log.i(TAG, "FindView:++++++++++++++++++++++ " + GDToolUtils.title);
        titleText.setText(GDToolUtils.title);
        mExitImg = findViewById(R.id.exit);
        mLoadingProgress = findViewById(R.id.lilithforum_progress);
        // Exit starts the closing animation. The arrows step through WebView history only when a
        // step exists, so taps at either end of the history do nothing.
        mExitImg.setOnClickListener(view -> Exit());
        leftArrow = findViewById(R.id.left);
        rightArrow = findViewById(R.id.right);

        leftArrow.setOnClickListener(view -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        });
        rightArrow.setOnClickListener(view -> {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        });

        // Home loads the current mFroumUrl again.
        ImageView home = findViewById(R.id.home);
        home.setOnClickListener(view -> {
            startLoad();
        });
    }

    @SuppressLint("JavascriptInterface")
    private void WebViewSetting() {
        if (mWebView != null) {
            // 是否打开全屏显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //透明状态栏
                hideSystemUI();
            }
            //设置显示区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
            mWebView.setWebChromeClient(webChromeClientListen());
            mWebView.setWebViewClient(webViewClientListen());
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Needs GDActivity.currentActivity to be non-null when the dialog is built; it only
            // supplies the application context for the private "cache" directory used as the app
            // cache path.
            String cacheDir = GDActivity.currentActivity.getApplicationContext().getDir(
                    "cache", Context.MODE_PRIVATE).getPath();
            mWebView.getSettings().setAppCachePath(cacheDir);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setAppCacheEnabled(true);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Exposes this dialog to page JavaScript as ForumCallbackHelper, so the page can call
            // getGoBackResult; the shared helper is registered as well, under its own name.
            mWebView.addJavascriptInterface(this, "ForumCallbackHelper");
            mWebView.addJavascriptInterface(ForumJavascriptCallbackHelper.getInstance(), ForumJavascriptCallbackHelper.getJavaScriptName());
        }
    }

    private WebChromeClient webChromeClientListen() {//设置webview浏览的帮助
        return new WebChromeClient() {

            // Returning true claims every file-chooser request from the page, and no chooser is
            // opened.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 40 shows the bar at 40; progress 100 fills the bar and then
                // hides it, so the bar is visible only while a page loads.
                if (newProgress < 100) {
                    mLoadingProgress.setVisibility(View.VISIBLE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mLoadingProgress.setProgress(newProgress, true);
                } else {
                    mLoadingProgress.setProgress(newProgress);
                }
                if (newProgress >= 100) {
                    mLoadingProgress.setVisibility(View.GONE);
                }
            }
        };
    }

    private WebViewClient webViewClientListen() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//重定向界面，自定义重定向协议
                // The hit-test result is only logged, when there is no known link target (empty
                // extra or unknown type), as on a redirect; it does not change the return value.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                System.out.println("url:" + url);
                if (TextUtils.isEmpty(hitTestResult.getExtra()) || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {//重定向情况
                    Log.e("重定向", "重定向: " + hitTestResult.getType() + " && EXTRA（）" + hitTestResult.getExtra() + "------");
                    Log.e("重定向", "GetURL: " + view.getUrl() + "\n" + "getOriginalUrl()" + view.getOriginalUrl());
                    Log.d("重定向", "URL: " + url);
                }
                // Returning false for http and https lets the WebView load the page itself. Any
                // other scheme, for example "mailto:x", goes to the system as a VIEW intent.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    // 处理客户端自定义的协议
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // With the browsable category and a cleared component and selector, the page
                    // cannot name a target component, so only activities that accept browsable
                    // links can open the URL.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    Log.i(TAG, "自定义协议地址: " + url);
                    // Started from GDActivity.currentActivity. When no app handles the scheme, the
                    // exception is printed and the URL still counts as handled.
                    GDActivity.currentActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // True stops the WebView from trying to load the non-web URL itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Arrow tint follows the history after each finished load: white when a step is
                // possible, the otherArrow color when it is not.
                if (view.canGoForward()) {
                    rightArrow.setColorFilter(Color.WHITE);
                } else {
                    rightArrow.setColorFilter(getContext().getResources().getColor(R.color.otherArrow));
                }
                if (view.canGoBack()) {
                    leftArrow.setColorFilter(Color.WHITE);
                } else {
                    leftArrow.setColorFilter(getContext().getResources().getColor(R.color.otherArrow));
                }
                // Sets immersive mode again after every finished page load.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    hideSystemUI();
                }
                Log.i(TAG, "onPageFinished: 网页加载完毕" + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // WebResourceError.getDescription exists only from API 23, so on older devices
                // nothing is logged here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.i(TAG, "onReceivedError: " + error.getDescription());
                }
            }
        };
    }


    /**
     * Page JavaScript calls this on a WebView background thread, not the UI thread. False closes
     * the dialog and true does nothing. Exit is posted to the main looper because it starts a view
     * animation.
     */
    @JavascriptInterface
    public void getGoBackResult(boolean data) {
        Log.i(TAG, "getGoBackResult: js回调");
        if (!data) {
            // 在主线程中执行返回
            new Handler(Looper.getMainLooper()).post(() -> {
                Exit();
            });
        }
    }

}
