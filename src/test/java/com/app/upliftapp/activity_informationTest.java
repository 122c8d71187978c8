/*
 * Robolectric tests of the information screen. Each test stores a user in the "X" preferences and
 * builds the screen through setup() with open(). It then inspects the screen's fields and views,
 * the intents it starts and the static appconstent flags. assertOpens ties one tap to the screen
 * it must start, the slide transition, whether the information screen finishes, and whether the
 * target is declared and can itself be built. The appconstent fields are static and keep their
 * values from test to test, so a test resets the flag it checks before acting.
 */
package com.app.upliftapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.WindowManager;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class activity_informationTest {

    private static activity_information open() {
        // The values are committed before the activity is built so that its creation can read
        // them. The test below expects "15" to reach appconstent.USER_ID and the email to reach
        // the useremail field.
        RuntimeEnvironment.getApplication().getSharedPreferences("X", Context.MODE_PRIVATE).edit()
                .putString("userid", "15").putString("useremail", "ana@app.example").commit();
        return Robolectric.buildActivity(activity_information.class).setup().get();
    }

    /**
     * Passes only if the label is exactly the given text and carries one UnderlineSpan over all of
     * it: for "Privacy Policy" that is a span from 0 to 14. A view holding a plain String fails at
     * the cast with ClassCastException.
     */
    private static void assertUnderlined(String label, TextView view) {
        Spanned text = (Spanned) view.getText();
        assertEquals(label, text.toString());
        UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(text.length(), text.getSpanEnd(spans[0]));
    }

    /** Taps the view and checks that the declared screen opens with the slide transition. */
    private static void assertOpens(int view, Class<? extends Activity> screen, boolean informationStays) {
        activity_information activity = open();
        activity.findViewById(view).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivity();
        // getNextStartedActivity gives null when the tap started nothing, so that case fails here
        // with a NullPointerException rather than an assertion message.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(R.animator.rightin, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.animator.rightout, shadow.getPendingTransitionExitAnimationResourceId());
        // informationStays true means the tap must not finish the information screen; false means
        // it must finish it.
        assertEquals(!informationStays, activity.isFinishing());
        // A null from resolveActivity would mean the target is not declared in the manifest.
        assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
        // Building the target with the intent that was actually started shows that it creates and
        // resumes without throwing.
        Robolectric.buildActivity(screen, started).setup();
    }

    @Test
    public void showsTheSavedUserAndTheInformation() {
        // Clearing USER_ID first proves that "15" comes from the screen reading the preferences,
        // not from an earlier test.
        appconstent.USER_ID = "";
        activity_information activity = open();
        assertEquals("15", appconstent.USER_ID);
        assertEquals("ana@app.example", activity.useremail);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("Information", activity.txt_title.getText().toString());
        assertTrue(activity.txt_title.isAllCaps());
        // AppController.onCreate loads the font when Robolectric creates the application, so it
        // must be set before the screen uses it.
        assertNotNull(AppController.intersemibold);
        assertEquals(AppController.intersemibold, activity.txt_title.getTypeface());
        assertUnderlined("Terms and Conditions", activity.txt_term_condition1);
        assertUnderlined("Privacy Policy", activity.txt_privecy);
        assertEquals("support@app.example", activity.txt_email.getText().toString());
    }

    @Test
    public void termsAndPrivacyOpenAboveTheInformation() {
        // Map.of gives no iteration order, which is harmless here because each entry opens a fresh
        // screen and resets the flag.
        Map<Integer, Class<? extends Activity>> links = Map.of(R.id.txt_term_condition1, terms_statement.class,
                R.id.txt_privacy_policy, privacy_statement.class);
        links.forEach((link, screen) -> {
            // Reset for each link so that "login" proves this tap set it.
            appconstent.check_term_privacy = "";
            assertOpens(link, screen, true);
            assertEquals("login", appconstent.check_term_privacy);
        });
    }

    @Test
    public void menuEntriesOpenTheirScreenAndCloseTheInformation() {
        Map<Integer, Class<? extends Activity>> entries = Map.of(R.id.click_tutorial, activity_tutorial.class,
                R.id.click_traveladvice, activity_traveladvice.class, R.id.click_faq, activity_faq.class,
                R.id.click_about, about_activity.class);
        entries.forEach((entry, screen) -> assertOpens(entry, screen, false));
    }

    @Test
    public void headerBackSetsTheFlagAndTheBackKeyLeavesIt() {
        // The key press must finish the screen and leave check_myactivity empty, while the
        // header's back view must finish it and set "main".
        appconstent.check_myactivity = "";
        activity_information activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("", appconstent.check_myactivity);

        // A second, fresh screen is needed because the first is already finishing.
        ActivityController<activity_information> controller = Robolectric.buildActivity(activity_information.class).setup();
        activity = controller.get();
        activity.rel_back.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("main", appconstent.check_myactivity);

        // Destroying the screen stops its title's colour animation.
        int running = ValueAnimator.getCurrentAnimationsCount();
        // Exactly one running animation must end when this screen is destroyed.
        controller.pause().stop().destroy();
        assertEquals(running - 1, ValueAnimator.getCurrentAnimationsCount());
    }
}
