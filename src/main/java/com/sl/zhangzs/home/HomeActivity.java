/*
 * Hosts a WebView on a fixed start URL inside a pull-to-refresh layout, with menu options for
 * sharing and settings. loadHistoryUrls is a stack of visited URLs kept in step with WebView
 * navigation: shouldOverrideUrlLoading pushes or trims it, onKeyDown pops it, and
 * gotoShareActivity reads its top. onReceivedTitle sets isInLogin from the page title, which
 * changes how the back key unwinds the stack. initData must run before initView because the
 * WebView loads the stack's first entry.
 */
package com.sl.zhangzs.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sl.zhangzs.ApplicationInit;
import com.sl.zhangzs.BaseActivtiy;
import com.sl.zhangzs.R;
import com.sl.zhangzs.setting.SettingActivity;
import com.sl.zhangzs.share.ShareActivity;

import java.util.ArrayList;

public class HomeActivity extends BaseActivtiy {

    private WebView mWebView;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    private DownloadListener mDownloadListener;
    private final String mUrl = "http://www.portal.example/";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Index 0 holds mUrl; entries are only removed down to that one, so the list never becomes
     * empty.
     */
    private ArrayList<String> loadHistoryUrls;
    /**
     * True while the current page title matches one of the two login strings; recomputed on each
     * non-empty title and cleared after a back press.
     */
    private boolean isInLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Clears the flag so SplashActivity, if shown again in this process, routes to
        // HomeActivity instead of the guide.
        ApplicationInit.isNewVersion = false;
        initData();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                gotoShareActivity();
                break;
            case R.id.setting:
                gotoSettingActivity();
                break;
            default:
                break;
        }
        return true;
    }

    private void gotoSettingActivity() {
        Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
        startActivity(intent);
    }

    private void gotoShareActivity() {
        Intent intent = new Intent(HomeActivity.this, ShareActivity.class);
        // Passes the top of the URL stack as the sharedata extra.
        if (loadHistoryUrls.size() > 0) {
            intent.putExtra("sharedata", loadHistoryUrls.get(loadHistoryUrls.size() - 1));
        }
        startActivity(intent);
    }

    private void initData() {
        setTitle(R.string.title);
        loadHistoryUrls = new ArrayList<String>();
        loadHistoryUrls.add(mUrl);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        initRefreshLayout();
        initWebView();
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.common_white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.common_black);
        // The spinner starts visible and is hidden by onProgressChanged once loading reaches 100.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.web_content);
        WebSettings settings = mWebView.getSettings();
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when expired and only goes to the
        // network when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        mWebViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Following a link to mUrl trims the stack to its first entry, e.g. [mUrl, A, B]
                // becomes [mUrl]; any other URL is pushed, duplicates included.
                if (mUrl.equals(url)) {
                    // back on the start page: keep only the first entry
                    for (int i = loadHistoryUrls.size() - 1; i >= 1; i--) {
                        loadHistoryUrls.remove(i);
                    }
                } else {
                    loadHistoryUrls.add(url);
                }
                Log.e("url", url);
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        };

        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress update shows the spinner, so loads started by links, not only by
                // swipes, display it until progress hits 100.
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
                if (newProgress == 100) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles leave isInLogin unchanged.
                if (TextUtils.isEmpty(title)) {
                } else {
                    isInLogin = false;
                    if (title.equals(getString(R.string.login)) || title.equals(getString(R.string.qq_login))) {
                        isInLogin = true;
                    }
                    super.onReceivedTitle(view, title);
                }
            }

        };

        // Downloads are not handled in the WebView; the URL is handed to whichever app handles
        // ACTION_VIEW for it.
        mDownloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        };

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setDownloadListener(mDownloadListener);
        // loadUrl does not go through shouldOverrideUrlLoading, so this start load is not pushed
        // onto the stack again.
        mWebView.loadUrl(loadHistoryUrls.get(0));
    }

    /**
     * Time of the last back press that showed the quit toast; 0 means none yet.
     */
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On a login page with more than two entries, two are popped and the new top is
            // loaded: [mUrl, A, B, login] becomes [mUrl, A] and A is loaded. With two or fewer
            // entries it uses goBack without popping.
            if (mWebView != null && isInLogin) {
                if (loadHistoryUrls.size() > 2) {
                    loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                    loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                    mWebView.loadUrl(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
                } else {
                    mWebView.goBack();
                }
                isInLogin = false;
                return true;
            }
            // A normal back press pops one entry and mirrors it with goBack; once only mUrl
            // remains, back falls through to the exit check.
            if (mWebView != null && loadHistoryUrls.size() > 1) {
                loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                mWebView.goBack();
                return true;
            }
            // Two back presses within 2000 ms finish the activity; a second press 1500 ms after
            // the toast exits, while one 2500 ms later shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, R.string.once_more_to_quit, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
