/*
 * Taps rows of MainActivity's Setting tab and checks the intents they start: share and feedback
 * through a chooser, donate as a direct view, and about as AboutActivity. For AboutActivity, the
 * policy link and the up button are checked too.
 */
package com.rennelio.tvandradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.widget.TextView;

import com.rennelio.tvandradio.ui.about.AboutActivity;

import org.junit.Test;

public class SettingsLinksTest extends AppTestCase {

    /** Taps a row of the Setting tab. */
    private void tapSetting(int row) {
        // Each call starts MainActivity afresh from the US data.
        MainActivity main = startMain("US");
        openTab(main, R.id.navigation_setting);
        main.findViewById(row).performClick();
    }

    private Intent chosen() {
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real request in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTheMessageAndTheAppLink() {
        tapSetting(R.id.layout_Share);
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text joins the message, the app_url string and the package name with no separator.
        assertEquals(app.getString(R.string.share_message) + app.getString(R.string.app_url) + "com.rennelio.tvandradio",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackWritesToTheFeedbackAddress() {
        tapSetting(R.id.layout_Feedback);
        Intent mail = chosen();
        // The mailto: URI holds no address; the feedback_email address travels in EXTRA_EMAIL, and
        // the subject is the app name.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{app.getString(R.string.feedback_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void donateOpensTheDonateLink() {
        tapSetting(R.id.layout_Donate);
        // Donate starts the view intent directly, with no chooser.
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.donate_link), view.getDataString());
    }

    @Test
    public void aboutShowsTheVersionAndThePrivacyPolicyAndGoesBack() {
        tapSetting(R.id.layout_About);
        AboutActivity about = follow(AboutActivity.class);
        assertEquals(app.getString(R.string.about_app), about.getSupportActionBar().getTitle().toString());
        // The version line is the version label, a space and the version name.
        assertEquals(app.getString(R.string.version) + " 2.0.1", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());

        TextView policy = about.findViewById(R.id.textPolicy);
        assertEquals(app.getString(R.string.privacy_policy), policy.getText().toString());
        // The paint flags show that the policy text is drawn underlined.
        assertTrue((policy.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        policy.performClick();
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.privacy_policy_link), view.getDataString());

        // The up button must finish AboutActivity.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
