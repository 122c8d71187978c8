/*
 * Shows a full-screen information menu whose title text pulses between two colours, and sends taps
 * on its links and rows to other screens. onCreate does all the setup in order. It hides the title
 * bar and goes full screen, then reads saved user values from shared preferences into fields and
 * appconstent.USER_ID. It then underlines and wires the terms and privacy links, starts the title
 * animation, and attaches handlers to four menu rows. The terms and privacy links open their
 * screens on top of this one, while each menu row starts its screen and finishes this one, and
 * onDestroy cancels the animation that onCreate started.
 */
package com.app.upliftapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

public class activity_information extends Activity {

    /**
     * These fields are filled once in onCreate from preferences; apart from userid, which is also
     * copied to appconstent.USER_ID, none is read again by the code here.
     */
    String shareUrl;
    String createdDate;
    String fb_username;

    String useremail;
    String user_profile;
    String userid;
    RelativeLayout rel_back;

    TextView txt_term_condition1, txt_privecy;

    LinearLayout click_tutorial, click_traveladvice, click_faq, click_about;

    TextView txt_title, txt_join, txt_onboard, txt_travel_tips, txt_faq, txt_abouts;
    TextView txt_email;

    String backimage;

    /**
     * Kept as a field so onDestroy can cancel the same animator that onCreate started; it stays
     * null until onCreate reaches its assignment.
     */
    ValueAnimator colorAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_informationnew);

        // Runs right after setContentView, so the window already has its decor views when
        // showTitle searches for the system title.
        showTitle();
        // The preferences file is private. Any key that was never saved reads as "".
        SharedPreferences pref = this.getSharedPreferences("X", Context.MODE_PRIVATE);
        userid = pref.getString("userid", "");
        // The same id is also stored in the static appconstent.USER_ID, so it can be reached
        // without a preferences lookup.
        appconstent.USER_ID = pref.getString("userid", "");
        useremail = pref.getString("useremail", "");
        fb_username = pref.getString("fb_username", "");
        user_profile = pref.getString("user_profile", "");
        createdDate = pref.getString("createdDate", "");
        backimage = pref.getString("backimage", "");
        shareUrl = pref.getString("shareUrl", "");

        txt_term_condition1 = findViewById(R.id.txt_term_condition1);
        txt_privecy = findViewById(R.id.txt_privacy_policy);
        rel_back = findViewById(R.id.rel_back);

        txt_term_condition1.setTypeface(AppController.opensanregular);
        txt_privecy.setTypeface(AppController.opensanregular);

        // Each link label is wrapped in a SpannableString with an UnderlineSpan from index 0 to
        // its full length (20 for this string), so the whole label shows underlined.
        String mystring = "Terms and Conditions";
        SpannableString content = new SpannableString(mystring);
        content.setSpan(new UnderlineSpan(), 0, mystring.length(), 0);
        txt_term_condition1.setText(content);

        String myprevity = "Privacy Policy";
        SpannableString content1 = new SpannableString(myprevity);
        content1.setSpan(new UnderlineSpan(), 0, myprevity.length(), 0);
        txt_privecy.setText(content1);

        rel_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Back sets appconstent.check_myactivity to "main" before finishing; finish
                // returns to whatever activity is below this one in the stack.
                appconstent.check_myactivity = "main";
                finish();
            }
        });

        txt_term_condition1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both links first set appconstent.check_term_privacy to "login" and then slide
                // the new screen in from the right; this screen is not finished, so Back from the
                // legal page returns here.
                appconstent.check_term_privacy = "login";
                Intent intent = new Intent(activity_information.this, terms_statement.class);
                startActivity(intent);
                overridePendingTransition(R.animator.rightin, R.animator.rightout);

            }
        });
        txt_privecy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                appconstent.check_term_privacy = "login";
                Intent intent = new Intent(activity_information.this, privacy_statement.class);
                startActivity(intent);
                overridePendingTransition(R.animator.rightin, R.animator.rightout);
            }
        });


        click_tutorial = findViewById(R.id.click_tutorial);
        click_traveladvice = findViewById(R.id.click_traveladvice);
        click_faq = findViewById(R.id.click_faq);
        click_about = findViewById(R.id.click_about);

        txt_title = findViewById(R.id.txt_title);
        txt_onboard = findViewById(R.id.txt_onboard);
        txt_travel_tips = findViewById(R.id.txt_travel_tips);
        txt_faq = findViewById(R.id.txt_faq);
        txt_abouts = findViewById(R.id.txt_abouts);

        txt_title.setText("Information");
        txt_title.setAllCaps(true);
        txt_title.setTypeface(AppController.intersemibold);

        // The title fades from green2 to white in 1000 ms, then reverses, and repeats until
        // onDestroy cancels it. One full round trip takes 2000 ms.
        int colorFrom = getResources().getColor(R.color.green2);
        int colorTo = getResources().getColor(android.R.color.white);
        // ArgbEvaluator blends alpha, red, green and blue separately, so halfway through a fade
        // the title is a colour midway between green2 and white on each channel.
        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(1000); // milliseconds
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animator) {
                // The evaluator yields an Integer colour, which is unboxed here and applied to the
                // title on every animation frame.
                int color = (Integer) animator.getAnimatedValue();
                txt_title.setTextColor(color);
            }
        });

        colorAnimation.start();
        txt_join = findViewById(R.id.txt_join);

        txt_join.setTypeface(AppController.opensanssemibold);
        txt_onboard.setTypeface(AppController.interbold);
        txt_travel_tips.setTypeface(AppController.interbold);
        txt_faq.setTypeface(AppController.interbold);
        txt_abouts.setTypeface(AppController.interbold);

        txt_email = findViewById(R.id.txt_email);
        txt_email.setText("support@app.example");

        click_tutorial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each of the four menu rows starts its screen, applies the same right-slide
                // transition and then finishes this activity, which removes this screen from the
                // back stack.
                Intent intent = new Intent(activity_information.this, activity_tutorial.class);
                startActivity(intent);
                overridePendingTransition(R.animator.rightin, R.animator.rightout);
                finish();
            }
        });

        click_traveladvice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_information.this, activity_traveladvice.class);
                startActivity(intent);
                overridePendingTransition(R.animator.rightin, R.animator.rightout);
                finish();
            }
        });
        click_faq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_information.this, activity_faq.class);
                startActivity(intent);
                overridePendingTransition(R.animator.rightin, R.animator.rightout);
                finish();
            }
        });

        click_about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_information.this, about_activity.class);
                startActivity(intent);
                overridePendingTransition(R.animator.rightin, R.animator.rightout);
                finish();
            }
        });
    }

    private void showTitle() {
        try {
            // findViewById returns null when the window has no system title view; getParent then
            // throws, and the empty catch lets showTitle go on to the fullscreen flags either way.
            View titleView = (View) findViewById(android.R.id.title).getParent();
            titleView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared as well for the
        // status bar to be hidden.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Returns true only when an active network exists and reports connected-or-connecting,
     * available and connected; with no active network, the null check ends the evaluation before
     * any method is called on it.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting() && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onBackPressed() {
        // Uses the default behaviour, which finishes the activity without setting
        // appconstent.check_myactivity the way the back row does.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling ends the infinite repeat, so no update callback keeps setting the title
        // colour after the activity is gone.
        colorAnimation.cancel();
        super.onDestroy();
    }

}
