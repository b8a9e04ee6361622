/*
 * Checks that FeedbackActivity does all its work on start. It starts a chooser that wraps a send
 * intent carrying the feedback address, the subject and a text with device details, then finishes
 * itself at once.
 */
package at.talvenex.android.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import at.talvenex.android.AppTest;
import at.talvenex.android.vw.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedbackTest extends AppTest {

    @Test
    public void feedbackSendsAChooserWithAddressSubjectAndDeviceDetails() {
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The recipient list must hold exactly one address, the feedback address resource.
        assertArrayEquals(new String[] { activity.getString(R.string.feedback__talvenex_email_address) },
                send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.feedback__email_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Only the package line of the device text is checked; any other details may change
        // freely.
        assertTrue(text, text.contains("package " + activity.getPackageName()));
        assertTrue(activity.isFinishing());
    }
}
