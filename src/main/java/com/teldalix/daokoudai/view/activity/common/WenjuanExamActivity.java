/*
 * Runs a multiple-choice risk questionnaire. initViews wires the navigation buttons, creates the
 * empty answers object and fetches the questions, and the load response shows the first question.
 * showQuestion renders one question, decides which of prev, next and submit are visible, and
 * records a tapped option in the shared answers object before moving to the next question. On
 * submit, the riskTypeOpen flag from the load response picks the path. Either the answers are
 * first sent for a risk result that the user must confirm in a dialog before saving, or they are
 * saved directly. A successful save opens the result screen and closes this one.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.common.manager.SelectableBeanAdapter;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.RiskQuestion;
import com.teldalix.daokoudai.model.bean.account.SelectOption;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.RiskResultActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenjuanExamActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Stays null until the listRiskQuestion response is parsed; showQuestion and both submit paths
     * read it.
     */
    private ArrayList<RiskQuestion> questions;
    /**
     * 0-based index of the question on screen; the prev and next buttons move it by one.
     */
    private int currentIndex;
    private TextView prevButton, nextButton;
    /**
     * Answers keyed by question number as a string, each value holding "position" (1-based option
     * index) and "answerNo" (the option's number).
     */
    private JSONObject answers;
    /**
     * Set from riskTypeOpenStatus in the load response and read only when the submit button is
     * clicked.
     */
    private boolean riskTypeOpen;

    private void loadQuestions() {
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.updateEmptyToastText("请先登录");
            return;
        }
        // The server takes one "params" field whose value is the JSON object serialised to a
        // string; the same shape is used by every request here.
        Map<String, String> callParams = new HashMap<>();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            callParams.put("params", jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.execute(new ApiRequest(cacheDir + "listRiskQuestion", callParams, new ApiErrorCallback() {
            @Override
            public void onSuccess(String respText) {
                JSONObject jsonData = ApiRequest.parseData(respText);
                if (jsonData == null)
                    return;
                // Questions come from riskQuestion.selectTypeRiskQuestionList in the response
                // data.
                questions = RiskQuestion.parseList(jsonData.optJSONObject("riskQuestion").optJSONArray("selectTypeRiskQuestionList"));
                showQuestion(0);
                // Assigned after the first question is shown; that order is harmless because the
                // flag is only consulted on a later submit click.
                riskTypeOpen = jsonData.optBoolean("riskTypeOpenStatus");
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
            }
        }), getDestroyKey());
    }

    private void submitRiskQuestionnaire() {
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.updateEmptyToastText("请先登录");
            return;
        }
        Map<String, String> callParams = new HashMap<>();
        JSONObject jsonParams = new JSONObject();
        JSONArray answerArray = new JSONArray();
        // Walks keys "1" to n in question order and collects each answerNo, skipping unanswered
        // questions. This matches onItemClick only while each question's questionNo is its 1-based
        // position, because answers are stored under questionNo.
        for (int i = 0; i < questions.size(); ++i) {
            if (answers.optJSONObject("" + (i + 1)) == null)
                continue;
            answerArray.put(answers.optJSONObject("" + (i + 1)).optString("answerNo"));
        }
        // A shorter array means a gap. For example, with 5 questions and answers stored under "1",
        // "2" and "4", the array has 3 entries, so the toast is shown and nothing is sent.
        if (answerArray.length() < questions.size()) {
            ToastUtils.updateEmptyToastText("请完成所有问卷");
            return;
        }
        try {
            jsonParams.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            jsonParams.put("answers", answerArray);
            callParams.put("params", jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.execute(new ApiRequest(cacheDir + "submitQuestionnaire", callParams, new ApiErrorCallback() {
            @Override
            public void onSuccess(String respText) {
                JSONObject jsonData = ApiRequest.parseData(respText);
                if (jsonData == null)
                    return;
                // The server's riskResult text becomes the dialog message. Confirming goes on to
                // saveQuestionnaire, and cancelling leaves the user on the questionnaire with
                // their answers intact.
                String riskResult = jsonData.optString("riskResult");
                AccountDialogs.showColorButtonDialog(activity, "否", "是",
                        R.color.theme_color, R.color.black,
                        riskResult, new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                saveQuestionnaire();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, true);
            }
        }), getDestroyKey());
    }

    /**
     * Rebuilds and checks the answer array itself because it is also called straight from the
     * submit button when riskTypeOpen is false, not only after the risk-result dialog.
     */
    private void saveQuestionnaire() {
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.updateEmptyToastText("请先登录");
            return;
        }
        Map<String, String> callParams = new HashMap<>();
        JSONObject jsonParams = new JSONObject();
        JSONArray answerArray = new JSONArray();
        for (int i = 0; i < questions.size(); ++i) {
            if (answers.optJSONObject("" + (i + 1)) == null)
                continue;
            answerArray.put(answers.optJSONObject("" + (i + 1)).optString("answerNo"));
        }
        if (answerArray.length() < questions.size()) {
            ToastUtils.updateEmptyToastText("请完成所有问卷");
            return;
        }
        try {
            jsonParams.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            jsonParams.put("answers", answerArray);
            callParams.put("params", jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response body is not parsed: any success callback opens RiskResultActivity and
        // finishes this screen so back does not return to the questionnaire.
        RequestManager.execute(new ApiRequest(imageDir + "saveQuestionnaire", callParams, new ApiErrorCallback() {
            @Override
            public void onSuccess(String respText) {
                Intent intent = new Intent(activity, RiskResultActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
            }
        }), getDestroyKey());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the click is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.commentBackButton: //回退按钮
                finish();
                break;
            case R.id.choicePrevButton:
                // Moving past either end is ignored by the range guard in showQuestion.
                showQuestion(currentIndex - 1);
                break;
            case R.id.choiceNextButton:
                showQuestion(currentIndex + 1);
                break;
            case R.id.buttonSubmit:
                // Picks the two-step path, which shows the risk result for confirmation, or saves
                // directly.
                if(riskTypeOpen) {
                    submitRiskQuestionnaire();
                } else {
                    saveQuestionnaire();
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_wenjuan_exam);
        prevButton = (TextView) findViewById(R.id.choicePrevButton);
        nextButton = (TextView) findViewById(R.id.choiceNextButton);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Created before loadQuestions so that showQuestion can read stored answers as soon as the
        // first question is rendered.
        answers = new JSONObject();
        loadQuestions();
    }

    private void showQuestion(final int index) {
        // Out-of-range indices are dropped, which makes prev on the first question and next on the
        // last do nothing.
        if (index < 0 || index > questions.size() - 1)
            return;
        currentIndex = index;

        // answers are keyed by the 1-based question number
        int initIndex = -1;
        if (answers.optJSONObject("" + (currentIndex + 1)) != null) {
            initIndex = answers.optJSONObject("" + (currentIndex + 1)).optInt("position");
        }

        Button buttonSubmit = (Button) ViewFinder.findView(getContentView(), R.id.buttonSubmit);
        final RiskQuestion question = questions.get(index);
        TextView textQuestion = (TextView) ViewFinder.findView(getContentView(), R.id.textQuestion);
        TextView textQuestionDetail = (TextView) ViewFinder.findView(getContentView(), R.id.textQuestionDetail);
        ConstraintLayout layoutBottom = (ConstraintLayout) ViewFinder.findView(getContentView(), R.id.layoutBottom);
        View buttonDividerLine = findViewById(R.id.buttonDividerLine);

        TextView textQuestionCounter = (TextView) ViewFinder.findView(getContentView(), R.id.textQuestionCounter);
        textQuestionCounter.setText("/ " + questions.size());
        layoutBottom.setVisibility(View.VISIBLE);

        ListView listView = (ListView) ViewFinder.findView(getContentView(), R.id.listViewChoices);
        textQuestion.setText(question.questionNo);
        textQuestionDetail.setText(question.content);
        final ArrayList<SelectOption> options = question.options;
        // Checked before the index 0 case, so a questionnaire with a single question gets the
        // submit layout.
        if (currentIndex == questions.size() - 1) {
            buttonSubmit.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            buttonDividerLine.setVisibility(View.GONE);
        } else if (currentIndex == 0) {
            prevButton.setVisibility(View.GONE);
            buttonDividerLine.setVisibility(View.GONE);
            // Next appears only once this question is answered, so the user cannot skip ahead;
            // stored positions start at 1, so a value of 0 or less means unanswered.
            if (initIndex <= 0)
                nextButton.setVisibility(View.GONE);
            else
                nextButton.setVisibility(View.VISIBLE);
            buttonSubmit.setVisibility(View.GONE);
        } else {
            if (initIndex <= 0) {
                nextButton.setVisibility(View.GONE);
                buttonDividerLine.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                buttonDividerLine.setVisibility(View.VISIBLE);
            }
            prevButton.setVisibility(View.VISIBLE);
            buttonSubmit.setVisibility(View.GONE);
        }
        // Converts the 1-based stored position to the adapter's 0-based index. For example, a
        // stored position of 3 preselects row 2, and an unanswered question passes -2.
        final SelectableBeanAdapter adapter = new SelectableBeanAdapter(options, initIndex - 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                try {
                    JSONObject json = new JSONObject();
                    // Stored as position + 1 so that every saved answer is at least 1, which the
                    // initIndex <= 0 checks rely on.
                    json.put("position", position + 1);
                    json.put("answerNo", options.get(position).optionNo);
                    answers.put(question.questionNo, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Taps before the last question move straight to the next one, which re-renders
                // the list. On the last question, the tap only highlights the chosen row, because
                // there is no next question to show.
                if (currentIndex < questions.size() - 1) {
                    showQuestion(currentIndex + 1);
                } else {
                    adapter.setSelectedIndex(position);
                }
            }
        });
    }
}
