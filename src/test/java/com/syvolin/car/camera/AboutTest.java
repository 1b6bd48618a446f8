/*
 * Drives the About screen in Robolectric. Each test opens the main screen through
 * AppHost.mainScreen, clicks through to About, and checks each screen that AppHost.next starts
 * from the last started intent. The first test follows the store link and the privacy page loaded
 * into a WebView. The second test unlocks the hidden feedback row and checks that blank advice is
 * refused. It then checks the log record and file upload that AppServer collected, and the contact
 * kept in CachePreferenceUtil.
 */
package com.syvolin.car.camera;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.activity.AboutActivity;
import com.syvolin.car.camera.activity.FeedbackActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.activity.login.UndoAgreementActivity;
import com.syvolin.car.camera.utils.CachePreferenceUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.widget.LabelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's About screen, its agreement pages and the hidden feedback screen, which uploads the app's log. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * AppServer keeps what the app sent in static collections, so a previous test's records would
     * break the size and isEmpty checks below.
     */
    @Before
    public void reset() {
        AppServer.logs.clear();
        AppServer.uploads.clear();
    }

    @Test
    public void aboutShowsVersionRatesAndOpensTheAgreementPages() throws Exception {
        Activity main = AppHost.mainScreen();
        // AppHost.next starts only the most recently started intent, so each click that opens a
        // screen is followed by next before the next click.
        main.findViewById(R.id.llAbout).performClick();
        Activity about = AppHost.next();
        assertTrue(about instanceof AboutActivity);
        LabelLayout version = about.findViewById(R.id.llAppVersionName);
        assertEquals("4.4.2_20230118_international", version.getSubtitleView().getText().toString());
        about.findViewById(R.id.llAppShop).performClick();
        // The store link is not started as a screen: its intent is read from the About activity's
        // shadow, which takes it off the queue.
        assertEquals("market://details?id=com.syvolin.car.camera", shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.llPrivacy).performClick();
        Activity agreements = AppHost.next();
        assertTrue(agreements instanceof UndoAgreementActivity);
        agreements.findViewById(R.id.privacy_pact).performClick();
        Activity page = AppHost.next();
        assertTrue(page instanceof WebViewActivity);
        assertEquals("http://api.vendor.example/car/privacy_agreement?lang=us",
                shadowOf((WebView) page.findViewById(R.id.webviewFaq)).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndOtherwiseReachesTheServerWithTheLog() throws Exception {
        Activity main = AppHost.mainScreen();
        main.findViewById(R.id.llAbout).performClick();
        Activity about = AppHost.next();
        View row = about.findViewById(R.id.llFeedback);
        assertEquals(View.GONE, row.getVisibility());
        // Five taps on the version row reveal the feedback row, which the GONE check above shows
        // is hidden until then.
        for (int i = 0; i < 5; i++) about.findViewById(R.id.llAppVersionName).performClick();
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Activity feedback = AppHost.next();
        assertTrue(feedback instanceof FeedbackActivity);

        ((EditText) feedback.findViewById(R.id.edtUser)).setText("ann@mail.example");
        ((EditText) feedback.findViewById(R.id.edtContent)).setText("   ");
        // The advice is only blanks, so whitespace-only text counts as empty: the toast shows and
        // nothing reaches the server.
        feedback.findViewById(R.id.btnOk).performClick();
        assertEquals(feedback.getString(R.string.feedback_require_advice), ShadowToast.getTextOfLatestToast());
        assertTrue(AppServer.uploads.isEmpty());

        ((EditText) feedback.findViewById(R.id.edtContent)).setText("Live view stops after a minute");
        feedback.findViewById(R.id.btnOk).performClick();
        // Sending happens off the main thread; waitFor idles the main looper for up to 20 seconds
        // until the result dialog appears.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog, 20));
        assertEquals(1, AppServer.logs.size());
        Map<String, String> log = AppServer.logs.get(0);
        assertEquals("android", log.get("memo"));
        // The text holds the contact, a blank line and the advice, with CRLF line ends; only its
        // start is checked.
        assertTrue(log.get("text").startsWith("Contact: ann@mail.example\r\n\r\nAdvice: Live view stops after a minute\r\n"));
        // Exactly one file is in the cache's log folder, and its bytes must equal the single
        // upload the server received.
        File[] written = new File(FileUtils.getCachePath(feedback), "log").listFiles();
        assertEquals(1, written.length);
        assertArrayEquals(Files.readAllBytes(written[0].toPath()), AppServer.uploads.values().iterator().next());
        // The typed contact is stored in the cache preferences under user_contact.
        assertEquals("ann@mail.example", CachePreferenceUtil.getInstance().getCache("user_contact"));

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog's positive button closes the feedback screen.
        assertTrue(feedback.isFinishing());
    }
}
