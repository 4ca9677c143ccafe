/*
 * Presents four qualification statements as a list of radio options and records each answer in a
 * JSON object keyed by the statement text, with 1 for the radio control and -1 for any other
 * clicked view. Every click recounts the keys, so submit is enabled only after all four statements
 * have an answer. Submitting sums the values. Only a total of 4, meaning every answer is 1, opens
 * the data screen with request code 20. An OK result from that screen closes this one with OK as
 * well.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.adapter2.RadioOptionItem;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.ConfirmCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合格投资者认证
 */

public class AttestationTopicActivity extends AppBaseActivity implements ListItem.OnItemClickListener {

    /**
     * Answering a statement again overwrites its key, so the object holds at most four entries.
     */
    private JSONObject answers = new JSONObject();

    /**
     * Called from initAdapter, after initViews has already set the layout that contains the list.
     */
    private void loadStatements() {
        SimpleRecyclerView mRecyclerView = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.simpleRecyclerView);
        ArrayList<String> statements = new ArrayList<>();
        statements.add("1、请承诺您具有2年以上的投资经验：");
        statements.add("2、请您承诺：未使用贷款、发行债券等筹集的非自有资金出借金融产品。");
        statements.add("3、符合家庭金融净资产不低于300万元，家庭金融资产不低于500万元或最近三年本人年收入不低于50万元：");
        statements.add("4、已知晓出借P2P产品需要承受收益波动，且可能损失部分或全部本金：");
        List items = new ArrayList();
        for (String st : statements) {
            ListItem<String> item = new RadioOptionItem(st);
            item.setOnItemClickListener(this);
            items.add(item);
        }
        mRecyclerView.setItems(items);
    }


    @Override
    public void onItemClick(View view, Object item) {
        ListItem opt = (RadioOptionItem) item;
        if (view.getId() == R.id.radio) {
            try {
                // The statement text itself is the key, so the four strings must stay distinct;
                // otherwise answers would merge and the key count could never reach 4 to enable
                // submit.
                answers.put((String) opt.getData(), 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                answers.put((String) opt.getData(), -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // submit is enabled once every statement has been answered
        Button button = (Button) ViewFinder.findView(getContentView(), R.id.register_submit_button);
        // This counts answered statements, not positive ones, so a 4 here only means each
        // statement got some answer.
        int t = 0;
        Iterator tt = answers.keys();
        while (tt.hasNext()) {
            t++;
            tt.next();
        }
        if (t == 4) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_attestation_topic);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        loadStatements();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 matches the one passed when the data screen is started from the submit
        // branch.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.register_submit_button: {
                int t = 0;
                Iterator tt = answers.keys();
                while (tt.hasNext()) {
                    // Only the stored 1 or -1 values are summed. For example, answers 1, 1, -1, 1
                    // sum to 2, which shows the rejection dialog instead of continuing.
                    t += answers.optInt(tt.next().toString());
                }
                if (t == 4) {
                    AttestationDataActivity.start(activity, "", 20);
                } else {
                    // The confirm callback does nothing, so the user stays on this screen and can
                    // change answers.
                    AccountDialogs.showActionConfirmDialog(activity, "", "很遗憾，您暂不符合出借互联网金融产品合格投资者的认证",
                            "我知道了", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {

                                }
                            }, false);
                }
            }
        }    }

}
