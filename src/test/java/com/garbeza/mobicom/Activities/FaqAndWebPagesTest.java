/*
 * Tests the FAQ screen and three web-view screens. The FAQ screen fetches its entries on its first
 * launch, and a second launch shows them at once without waiting, so they are kept between
 * launches. Each web screen goes through the shared helper, which checks its URL, how it handles
 * links and that it closes on a success URL.
 */
package com.garbeza.mobicom.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import com.garbeza.mobicom.R;
import com.garbeza.mobicom.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqAndWebPagesTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @Test
    public void faqsAreFetchedStoredAndShownWithOneGroupOpen() throws Exception {
        CalloFaqActivity first = Robolectric.buildActivity(CalloFaqActivity.class).setup().get();
        ExpandableListView fetched = first.findViewById(R.id.expandableListView);
        // The first launch must wait for the fetch before the three groups are present.
        TestHost.idleUntil(() -> fetched.getExpandableListAdapter() != null);
        assertEquals(3, fetched.getExpandableListAdapter().getGroupCount());

        // Built without any wait, so its adapter must already hold the stored FAQs.
        CalloFaqActivity again = Robolectric.buildActivity(CalloFaqActivity.class).setup().get();
        ExpandableListView stored = again.findViewById(R.id.expandableListView);
        assertEquals("How do I make a magic call?", stored.getExpandableListAdapter().getGroup(0));
        stored.expandGroup(0);
        // Expanding group 1 collapses group 0, so at most one group is open at a time.
        stored.expandGroup(1);
        assertFalse(stored.isGroupExpanded(0));
        assertTrue(stored.isGroupExpanded(1));
    }

    /**
     * The page loads its URL and its links, and a URL with "success" closes the screen.
     */
    private static void loadsAndClosesOnSuccess(Activity screen, int webViewId, String url) {
        WebView webView = screen.findViewById(webViewId);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // A false return lets the web view load a followed link itself.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url + "/next"));
        // Runs the client's page-load callbacks before the success URL is loaded. Idling the main
        // looper then lets the screen finish.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl(url + "?status=success");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackPrivacyAndSubscriptionPagesLoadTheirUrls() throws Exception {
        TestHost.firstRun();
        loadsAndClosesOnSuccess(Robolectric.buildActivity(MagicCallFeedbackActivity.class).setup().get(),
                R.id.feedback_webview, "https://api.example/service/feedback");

        NewMagicCallDashboardActivity dashboard = Robolectric.buildActivity(NewMagicCallDashboardActivity.class).setup().get();
        // The privacy link starts an activity, and its intent is replayed to build the privacy
        // screen.
        dashboard.findViewById(R.id.tv_privacy_policy).performClick();
        Intent privacy = shadowOf(dashboard).getNextStartedActivity();
        loadsAndClosesOnSuccess(Robolectric.buildActivity(MagicVoicePrivacyPolicy.class, privacy).setup().get(),
                R.id.privacypolicy_webview, "https://www.voiceapp.example/ivr/privacy_policy.html");

        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        Toolbar toolbar = subscription.findViewById(R.id.toolbar);
        // The subscription toolbar carries the purple background colour.
        assertEquals(Color.parseColor("#6A1B9A"), ((ColorDrawable) toolbar.getBackground()).getColor());
        loadsAndClosesOnSuccess(subscription, R.id.subs_webview, "https://api.example/service/subscribe");
    }
}
