/*
 * Robolectric tests of the survey screen against a local SurveyServer that serves
 * stubs/surveys.json. Before each test, BASE_URL is pointed at a new server; after each test, that
 * server is stopped. Volley delivers replies on the main looper, so awaitReply keeps idling it
 * until the progress bar leaves VISIBLE. The helpers address each question row by child index,
 * with 1 for the checkboxes, 2 for the radio buttons and 3 for the text box, and they find the
 * submit button from the list's position in the layout. Changing that layout breaks part, check
 * and submit.
 */
package com.app.upliftapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.SurveyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class activity_surveyTest {

    private SurveyServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so url() must be read after the server starts
        // rather than assumed.
        server = new SurveyServer("stubs/surveys.json", 0);
        // BASE_URL is static, so every test must set it again. Otherwise it would keep pointing at
        // an earlier, stopped server.
        appconstent.BASE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ActivityController<activity_survey> build(String surveyId) {
        // The screen reads userid and survey_id from these preferences; here they become the "15"
        // and "3" seen in the posted answers.
        RuntimeEnvironment.getApplication().getSharedPreferences("X", Context.MODE_PRIVATE).edit()
                .putString("userid", "15").putString("survey_id", surveyId).commit();
        // Returns an unstarted controller so that a test can change the environment, such as
        // connectivity, before setup().
        return Robolectric.buildActivity(activity_survey.class);
    }

    /** Opens the survey and runs the main looper, where Volley answers, until the reply is shown. */
    private static activity_survey open(String surveyId) throws InterruptedException {
        activity_survey activity = build(surveyId).setup().get();
        awaitReply(activity);
        return activity;
    }

    private static void awaitReply(activity_survey activity) throws InterruptedException {
        // A ten-second deadline keeps a silent server from hanging the test: the loop then ends
        // and the next assertions fail.
        long end = System.currentTimeMillis() + 10000;
        do {
            // The sleep gives Volley's network thread time to get the reply, and idle() then runs
            // the callbacks it posted to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (activity.progressBar1.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end);
    }

    /** Child {@code index} of question row {@code row}: 1 checkboxes, 2 radio buttons, 3 text box. */
    private static View part(activity_survey activity, int row, int index) {
        return ((ViewGroup) activity.question_list.getChildAt(row)).getChildAt(index);
    }

    private static void check(activity_survey activity, int row, int index, int option) {
        ((CompoundButton) ((ViewGroup) part(activity, row, index)).getChildAt(option)).setChecked(true);
    }

    private static void submit(activity_survey activity) {
        // The submit button is taken to be the last child of question_list's grandparent.
        ViewGroup screen = (ViewGroup) activity.question_list.getParent().getParent();
        screen.getChildAt(screen.getChildCount() - 1).performClick();
    }

    @Test
    public void loadsOneRowPerQuestionOfAKnownSurveyOnly() throws Exception {
        // Survey "3" has three rows: a checkbox question with three options, a radio question with
        // two options and a text question. Only the text row shows its text box.
        activity_survey activity = open("3");
        assertEquals("Trip feedback", activity.txt_about1.getText().toString());
        assertTrue(activity.txt_about1.isAllCaps());
        assertEquals("Tell us how your last trip went.", activity.txtdesc.getText().toString());
        assertEquals(3, activity.question_list.getChildCount());
        assertEquals(3, ((ViewGroup) part(activity, 0, 1)).getChildCount());
        assertTrue(((ViewGroup) part(activity, 0, 1)).getChildAt(0) instanceof CheckBox);
        assertEquals(2, ((ViewGroup) part(activity, 1, 2)).getChildCount());
        assertTrue(((ViewGroup) part(activity, 1, 2)).getChildAt(0) instanceof RadioButton);
        assertEquals(View.GONE, part(activity, 1, 3).getVisibility());
        assertEquals(View.VISIBLE, part(activity, 2, 3).getVisibility());

        // For the unknown id "99" the server replies success "False", and the screen must add no
        // rows.
        assertEquals(0, open("99").question_list.getChildCount());
    }

    @Test
    public void withoutNetworkItToastsAndAsksNothing() {
        ActivityController<activity_survey> controller = build("3");
        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network before setup() means the screen's connectivity check during
        // creation finds none.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity_survey activity = controller.setup().get();
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressBar1.getVisibility());
    }

    @Test
    public void submitsOneAnswerPerRowAndCloses() throws Exception {
        activity_survey activity = open("3");
        // This checks options 0 and 2 of row 0 and option 1 of row 1. The expected payload shows
        // that the checked checkbox ids join with a comma ("4,9") and that the text row sends its
        // typed text as optionId.
        check(activity, 0, 1, 0);
        check(activity, 0, 1, 2);
        check(activity, 1, 2, 1);
        ((EditText) part(activity, 2, 3)).setText("Great trip");
        submit(activity);
        // The submission reply also comes through Volley, so the test waits for the progress bar
        // again.
        awaitReply(activity);
        assertEquals("[{\"userId\":\"15\",\"surveyId\":\"3\",\"questionId\":\"21\",\"optionId\":\"4,9\"}, "
                + "{\"userId\":\"15\",\"surveyId\":\"3\",\"questionId\":\"22\",\"optionId\":\"13\"}, "
                + "{\"userId\":\"15\",\"surveyId\":\"3\",\"questionId\":\"23\",\"optionId\":\"Great trip\"}]",
                server.answers.toString());
        // The toast shows the server's success_msg, built from the three answers it accepted.
        assertEquals("3 answers stored", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnansweredRowSendsNothing() throws Exception {
        activity_survey activity = open("3");
        // Row 1, the radio question, is left unanswered.
        check(activity, 0, 1, 0);
        ((EditText) part(activity, 2, 3)).setText("Great trip");
        submit(activity);
        // The toast appears without waiting for a reply, and the server must have received
        // nothing.
        assertEquals("Fill All Option Please", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressBar1.getVisibility());
        assertTrue(server.answers.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backImageAndBackKeyClose() {
        // No reply is awaited here: the back image must finish the screen even while the survey
        // request may still be pending.
        activity_survey activity = build("3").setup().get();
        activity.img_back.performClick();
        assertTrue(activity.isFinishing());

        ActivityController<activity_survey> controller = build("3").setup();
        activity = controller.get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Destroying the screen stops its title's colour animation.
        int running = ValueAnimator.getCurrentAnimationsCount();
        // Exactly one running animation, that of this screen, must end when it is destroyed.
        controller.pause().stop().destroy();
        assertEquals(running - 1, ValueAnimator.getCurrentAnimationsCount());
    }
}
