/*
 * Loads a survey from the server, builds one row per question with checkboxes, radio buttons or a
 * text field, and posts the answers back. onCreate reads the user id and survey id from
 * preferences, starts the title colour pulse, and requests the survey only when a network is
 * available. survey_list parses the reply, stores the server's survey id and title text, and calls
 * AddInList for each question. Finish walks the built rows in order, gathers one JSON entry per
 * answered question into the survey field, and calls Add_survey only when every row is answered.
 * Add_survey posts that field and closes the screen on success.
 */
package com.app.upliftapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.upliftapp.model.Que_Option;
import com.app.upliftapp.model.Question;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activity_survey extends AppCompatActivity {

    ProgressBar progressBar1;
    ImageView img_back;
    TextView txtdesc, txt_about1;
    /**
     * surveyid comes from the server reply in survey_list and is written into each answer, while
     * S_ID is the id read from preferences and sent in the request; both start as "", so Finish
     * writes "" if it runs before a reply has set surveyid.
     */
    String userid, surveyid = "", S_ID = "";
    LinearLayout question_list;
    private Gson gson;
    List<Question> questions;
    /**
     * The answer array is rebuilt on each Finish call and read by Add_survey's getParams when the
     * request body is built.
     */
    JSONArray survey;
    /**
     * Points at the text field of the most recently added row; Finish does not use it and reads
     * each row's own field by position.
     */
    EditText editText;
    ValueAnimator colorAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);

        // Gson is set up with a date pattern and null serialization; here it only turns the
        // question array into Question objects.
        gson = new GsonBuilder().setDateFormat("M/d/yy hh:mm a").serializeNulls().create();
        SharedPreferences pref = this.getSharedPreferences("X", Context.MODE_PRIVATE);
        userid = pref.getString("userid", "");
        S_ID = pref.getString("survey_id", "");


        progressBar1 = findViewById(R.id.progressBar1);
        progressBar1.setVisibility(View.GONE);

        img_back = findViewById(R.id.img_back);
        txtdesc = findViewById(R.id.txt_dese);
        txt_about1 = findViewById(R.id.txt_about1);
        txt_about1.setAllCaps(true);
        txt_about1.setTypeface(AppController.intersemibold);

        int colorFrom = getResources().getColor(R.color.green2);
        int colorTo = getResources().getColor(android.R.color.white);
        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(1000); // milliseconds
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animator) {
                int color = (Integer) animator.getAnimatedValue();
                txt_about1.setTextColor(color);
            }
        });

        colorAnimation.start();
        question_list = findViewById(R.id.question_list);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no network, no request is made and the question list stays empty while this
        // activity is open.
        if (isNetworkAvailable(this)) {
            survey_list();
        } else {
            Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void Finish(View view) {

        // count tallies the rows that have an answer, and submission requires it to equal the
        // number of rows.
        int count = 0;
        // A fresh array on each call keeps a second tap from adding entries twice.
        survey = new JSONArray();
        for (int i = 0; i < question_list.getChildCount(); i++) {
            boolean check = false;
            String answer = "";
            JSONObject sendDATA = new JSONObject();
            // Each row is a row_survey layout in which child 1 holds the checkboxes, child 2 the
            // radio buttons and child 3 the text field, so changing that layout's child order
            // breaks these casts.
            ViewGroup container = (ViewGroup) question_list.getChildAt(i);
            ViewGroup layoutCheckboxes = (ViewGroup) container.getChildAt(1);
            ViewGroup layoutRadio = (ViewGroup) container.getChildAt(2);
            EditText edt = (EditText) container.getChildAt(3);

            // The question type is decided by which option container has children; a checkbox row
            // with nothing ticked counts as unanswered and never falls through to the text field.
            if (layoutCheckboxes.getChildCount() > 0) {
                for (int j = 0; j < layoutCheckboxes.getChildCount(); j++) {
                    AppCompatCheckBox checkbox = (AppCompatCheckBox) layoutCheckboxes.getChildAt(j);
                    if (checkbox.isChecked()) {
                        check = true;
                        // Every ticked option id is appended with a comma, so options 4 and 7 give
                        // "4,7,", and the trailing comma is trimmed below to leave "4,7".
                        answer += checkbox.getTag().toString() + ",";
                    }
                }
            } else if (layoutRadio.getChildCount() > 0) {
                for (int j = 0; j < layoutRadio.getChildCount(); j++) {
                    AppCompatRadioButton radio = (AppCompatRadioButton) layoutRadio.getChildAt(j);
                    if (radio.isChecked()) {
                        check = true;
                        // This assigns rather than appends, so if several radios report checked,
                        // the last one in order wins; one checked radio with id 5 gives "5,",
                        // which becomes "5".
                        answer = radio.getTag().toString() + ",";
                    }
                }
            } else if (edt.getText().toString().length() > 0) {

                // A text answer is stored directly, with the typed text in the optionId field;
                // answer stays empty, so the block below does not add the entry again.
                try {
                    sendDATA.put("userId", userid);
                    sendDATA.put("surveyId", surveyid);
                    sendDATA.put("questionId", container.getTag().toString());
                    sendDATA.put("optionId", edt.getText().toString());
                    survey.put(sendDATA);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                check = true;
            }

            // Only checkbox and radio rows reach this point with text in answer; the substring
            // drops the final comma.
            if (answer.length() > 0) {
                answer = answer.substring(0, answer.length() - 1);
                try {
                    sendDATA.put("userId", userid);
                    sendDATA.put("surveyId", surveyid);
                    sendDATA.put("questionId", container.getTag().toString());
                    sendDATA.put("optionId", answer);
                    survey.put(sendDATA);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (check) count++;
            Log.e("Final", survey.toString());
        }

        // With no rows at all, both counts are 0, so an empty array is posted.
        if (count == question_list.getChildCount()) {
            if (isNetworkAvailable(this)) {
                Add_survey();
            } else {
                Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity_survey.this, "Fill All Option Please", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same test as activity_information.isNetworkAvailable: true only when an active network
     * exists and is connected-or-connecting, available and connected.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting() && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /*Survey lists*/

    private void survey_list() {
        // The bar stays visible until the success listener or the error listener hides it.
        progressBar1.setVisibility(View.VISIBLE);

        final String update_url = appconstent.BASE_URL + "surveyDataList.php";
        StringRequest strReq = new StringRequest(Request.Method.POST, update_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("RES", "" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // The server signals success with the exact string "True", and any other value
                    // skips building rows; a missing key throws a JSONException, which is caught
                    // below.
                    if (obj.getString("success").equals("True")) {
                        JSONArray array = obj.getJSONObject("survey").getJSONArray("question");
                        // Stored for Finish, which writes it into each answer entry.
                        surveyid = obj.getJSONObject("survey").getString("id");
                        txt_about1.setText(obj.getJSONObject("survey").optString("survey_name"));
                        txtdesc.setText(obj.getJSONObject("survey").optString("survey_description"));

                        try {
                            // Arrays.asList wraps the parsed array in a fixed-size list; if
                            // parsing throws, questions keeps its previous value, which is null on
                            // the first load, and no rows are added.
                            questions = Arrays.asList(gson.fromJson(array.toString(), Question[].class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (questions != null) {
                            for (Question question : questions) {
                                AddInList(question);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after both a successful parse and a JSON error, so the bar does not
                // stay shown once a reply arrives.
                progressBar1.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar1.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the POST body, which sends the survey id
                // stored in preferences as a form field.
                params.put("survey_id", S_ID);
                Log.e("survey_id", "" + params);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req");
    }

    private void Add_survey() {
        progressBar1.setVisibility(View.VISIBLE);

        final String update_url = appconstent.BASE_URL + "addSurveyReport.php";
        StringRequest strReq = new StringRequest(Request.Method.POST, update_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("RES", "" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // On "True", the server's success_msg is shown and the screen closes;
                    // otherwise the screen stays open with the answers still filled in.
                    if (obj.getString("success").equals("True")) {
                        Toast.makeText(activity_survey.this, obj.getString("success_msg"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressBar1.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar1.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // survey is read only when the request body is built, after Finish has filled it.
                params.put("answer_data", survey.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req");
    }

    private void AddInList(Question question) {

        // The row is inflated with a null parent, so it is attached only by the addView at the end
        // of this method.
        View linearlayout = getLayoutInflater().inflate(R.layout.row_survey, null);
        TextView que = linearlayout.findViewById(R.id.textview_q_title);
        que.setText(question.getQuestion());
        // The question id is kept on the row as its tag, and Finish reads it back as questionId.
        linearlayout.setTag(question.getQuestionId());

        ViewGroup layoutList = null;
        editText = linearlayout.findViewById(R.id.edt_text);
        // Type names are compared ignoring case; any other type leaves layoutList null and the
        // text field not made visible, so the row gets no inputs.
        if (question.getQuestionType().equalsIgnoreCase("checkbox")) {
            layoutList = linearlayout.findViewById(R.id.linearLayout_checkboxes);
        } else if (question.getQuestionType().equalsIgnoreCase("radio")) {
            layoutList = linearlayout.findViewById(R.id.radioGroup);
        } else if (question.getQuestionType().equalsIgnoreCase("Textbox")) {
            editText.setVisibility(View.VISIBLE);
        }

        if (layoutList != null) {
            List<Que_Option> options = question.getOptions();
            for (Que_Option option : options) {
                if (question.getQuestionType().equalsIgnoreCase("checkbox")) {
                    AppCompatCheckBox checkbox = new AppCompatCheckBox(this);
                    float density = getResources().getDisplayMetrics().density;
                    // The 5 dp padding is converted to pixels and truncated: at a density of
                    // 2.625, 5 × 2.625 = 13.125, plus 0.05 gives 13.175, so 13 px is added above
                    // and below.
                    float pad = 5 * density;
                    checkbox.setPadding(checkbox.getPaddingLeft(), checkbox.getPaddingTop() + (int) (pad + 0.05f), checkbox.getPaddingRight(), checkbox.getPaddingBottom() + (int) (pad + 0.05f));
                    checkbox.setText(option.getOption());
                    checkbox.setGravity(Gravity.CENTER_VERTICAL);
                    // The option id becomes the tag that Finish joins into the answer string.
                    checkbox.setTag(option.getOptionId());
                    layoutList.addView(checkbox);

                } else {
                    AppCompatRadioButton radioButton = new AppCompatRadioButton(this);
                    float density = getResources().getDisplayMetrics().density;
                    float pad = 5 * density;
                    radioButton.setPadding(radioButton.getPaddingLeft(), radioButton.getPaddingTop() + (int) (pad + 0.05f), radioButton.getPaddingRight(), radioButton.getPaddingBottom() + (int) (pad + 0.05f));
                    radioButton.setText(option.getOption());
                    radioButton.setTag(option.getOptionId());
                    radioButton.setGravity(Gravity.CENTER_VERTICAL);
                    layoutList.addView(radioButton);
                }
            }
        }

        question_list.addView(linearlayout);
    }

    @Override
    public void onBackPressed() {
        // finish and super.onBackPressed both end the activity; the first call already marks it as
        // finishing.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the endlessly repeating title fade so its listener no longer updates txt_about1
        // after the activity is gone.
        colorAnimation.cancel();
        super.onDestroy();
    }
}
