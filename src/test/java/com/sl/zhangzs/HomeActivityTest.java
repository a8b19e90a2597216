/*
 * Robolectric tests that drive HomeActivity through its web view's shadow. They cover start-up
 * loading and the refresh spinner, the back key's history rules, downloads, and the share and
 * settings menu items. follow, back and select stand in for a tapped link, a back press and a menu
 * choice. Each test then checks the shadow's recorded loads, goBack counts, toasts or started
 * intents.
 */
package com.sl.zhangzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.sl.zhangzs.guide.VersionGuideActivity;
import com.sl.zhangzs.home.HomeActivity;
import com.sl.zhangzs.setting.SettingActivity;
import com.sl.zhangzs.share.ShareActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static final String HOME = "http://www.portal.example/";

    private HomeActivity home;
    private WebView webView;
    private ShadowWebView web;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        webView = home.findViewById(R.id.web_content);
        web = shadowOf(webView);
        // The shadow has no real history, so canGoBack is forced true. The back tests then count
        // goBack invocations to see which path HomeActivity took.
        web.setCanGoBack(true);
    }

    private void follow(String url) {
        // The client must report the URL as handled (true) and must have loaded it into the web
        // view itself.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, url));
        assertEquals(url, web.getLastLoadedUrl());
    }

    private boolean back() {
        return home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private Intent select(int itemId) {
        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(home, webView).getMenu();
        home.onCreateOptionsMenu(menu);
        home.onOptionsItemSelected(menu.findItem(itemId));
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // a later start.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homePageLoadsRefreshesAndStopsSpinnerAtFullProgress() throws Exception {
        // At start-up the home page is already loaded and the spinner is showing.
        assertEquals(HOME, web.getLastLoadedUrl());
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipe_refresh_layout);
        assertTrue(refresh.isRefreshing());

        // Progress 100 stops the spinner and any lower value, here 30, starts it again.
        web.getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(refresh.isRefreshing());
        web.getWebChromeClient().onProgressChanged(webView, 30);
        assertTrue(refresh.isRefreshing());

        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection to fire a refresh as a swipe would. This depends on that field
        // keeping its name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // One refresh causes exactly one reload.
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void startUrlTrimsLinkHistoryToFirstEntry() {
        // Loading the start URL again after two links leaves only the first entry. Back then goes
        // straight to the quit prompt with no goBack.
        follow(HOME + "a");
        follow(HOME + "b");
        follow(HOME);
        assertTrue(back());
        assertEquals(0, web.getGoBackInvocations());
        assertEquals(home.getString(R.string.once_more_to_quit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesOneEntryBackThenAsksTwiceBeforeQuitting() {
        // With one link followed, the first back uses goBack and shows no toast. The second back
        // shows the quit prompt but keeps the activity, and the third back finishes it.
        follow(HOME + "a");
        assertTrue(back());
        assertEquals(1, web.getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());

        assertTrue(back());
        assertEquals(home.getString(R.string.once_more_to_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        assertTrue(back());
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnLoginPageDropsTwoEntriesAndLoadsTheOneBefore() {
        // A page whose title equals R.string.login marks the login page. Back from there skips it
        // and the page before it, here "b", and loads "a" directly instead of calling goBack.
        follow(HOME + "a");
        follow(HOME + "b");
        follow(HOME + "login");
        web.getWebChromeClient().onReceivedTitle(webView, home.getString(R.string.login));
        assertTrue(back());
        assertEquals(HOME + "a", web.getLastLoadedUrl());
        assertEquals(0, web.getGoBackInvocations());

        // After a page with an ordinary title, back uses goBack again.
        follow(HOME + "qq");
        web.getWebChromeClient().onReceivedTitle(webView, "page");
        assertTrue(back());
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void downloadOpensTheUrlInAViewIntent() {
        String url = HOME + "app.apk";
        // The download arguments besides the URL are arbitrary. Only the URL is expected to reach
        // the ACTION_VIEW intent.
        web.getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/octet-stream", 10);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(url), view.getData());
    }

    @Test
    public void shareSendsTheShownLinkThroughAChooser() {
        follow(HOME + "news");
        // The share item hands the currently shown link, here HOME + "news", to ShareActivity.
        Intent intent = select(R.id.share);
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(HOME + "news", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.isFinishing());
    }

    @Test
    public void settingsOpensTheGuideThatBackLeaves() {
        Intent intent = select(R.id.setting);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        setting.findViewById(R.id.setting_guide).performClick();
        Intent guideIntent = shadowOf(setting).getNextStartedActivity();
        assertEquals(VersionGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // Only the presence of the extra is checked, not its value.
        assertTrue(guideIntent.hasExtra(VersionGuideActivity.TAG_TUTORIALS));

        VersionGuideActivity guide = Robolectric.buildActivity(VersionGuideActivity.class, guideIntent).setup().get();
        // A guide opened from settings must finish on back, unlike the first-run guide in
        // LaunchTest.
        assertTrue(LaunchTest.pressBack(guide));
    }
}
