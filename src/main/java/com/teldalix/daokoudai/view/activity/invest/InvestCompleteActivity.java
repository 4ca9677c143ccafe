/*
 * Shows the result of a lending submission. It reads one result string passed in the launching
 * intent under "code" and picks a title, an icon and a detail message from what that string
 * contains. setupDefaults reads the string, saveState and restoreState carry it across recreation,
 * and initAdapter turns it into the on-screen outcome using views from the layout that initViews
 * sets. The outcomes the code sets fall into three kinds: success with a check icon, failure with
 * a fork icon, and still-processing with a reminder icon.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出借完成
 */

public class InvestCompleteActivity extends AppBaseActivity {

    /**
     * Raw result text. It is never parsed as a whole; it is only searched for marker substrings.
     */
    private String resultCode;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        resultCode = savedInstanceState.getString("code");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Uses the same "code" key that restoreState reads back.
        outState.putString("code", resultCode);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();

        resultCode = getIntent().getStringExtra("code");
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_invest_complete);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();

        TextView tdText = (TextView) findViewById(R.id.text_title);
        TextView text = (TextView) findViewById(R.id.text_name);
        // A missing or empty code counts as a failed submission and shows the generic system-error
        // message.
        if (TextUtils.isEmpty(resultCode)) {
            tdText.setText("很遗憾，您的出借申请提交失败！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.fork_icon), null, null);

            text.setText("由于系统原因导致您的请求提交失败，请核实信息后重新提交！");
            return;
        }
        // All later checks are substring tests tried in order, so the first marker found decides
        // the outcome. Strings containing respData are judged by their own fields, and success
        // needs both code=0 and status=SUCCESS.
        if (resultCode.contains("respData")) {
            if (resultCode.contains("code=0") && resultCode.contains("status=SUCCESS")) {
                tdText.setText("恭喜你出借成功！");
                tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.right_icon), null, null);

                String content = "可在<font color='purple'> &lt;我的账户&gt; </font>已投项目中查看出借结果！";
                text.setText(Html.fromHtml(content));
            } else if (resultCode.contains("?")) {
                String jsonHead = "?";
                String errorJson = resultCode.substring(resultCode.indexOf(jsonHead) + jsonHead.length());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(errorJson);

                    tdText.setText("很遗憾，您的出借申请提交失败！");
                    tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.fork_icon), null, null);
                    text.setText(jsonObject.optString("errorMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                tdText.setText("很遗憾，您的出借申请提交失败！");
                tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.fork_icon), null, null);

                text.setText("由于系统原因导致您的请求提交失败，请核实信息后重新提交！");
            }
        } else if (resultCode.contains("errorNo=0000")) {
            tdText.setText("恭喜你出借成功！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.right_icon), null, null);

            String content = "可在<font color='purple'> &lt;我的账户&gt; </font>已投项目中查看出借结果！";
            text.setText(Html.fromHtml(content));
        } else if (resultCode.contains("errorNo=1234")) {
            tdText.setText("很遗憾，您的出借申请提交失败！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.fork_icon), null, null);

            text.setVisibility(View.INVISIBLE);
        } else if (resultCode.contains("errorNo=4920")) {
            tdText.setText("很遗憾，您的出借申请提交失败！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.fork_icon), null, null);

            text.setVisibility(View.INVISIBLE);
        } else if (resultCode.contains("errorNo=240005")) {
            tdText.setText("很遗憾，您的出借申请提交失败！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.fork_icon), null, null);

            text.setVisibility(View.INVISIBLE);
        } else if (resultCode.contains("errorNo=4702")) {  //项目投满
            tdText.setText("很遗憾，您的出借申请提交失败！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.fork_icon), null, null);

            text.setText("该项目已投满，请选择其他出借项目");
        } else if (resultCode.contains("errorNo=4701")) {  //项目撤销
            tdText.setText("很遗憾，您的出借申请提交失败！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.fork_icon), null, null);

            text.setText("该项目已撤销，请选择其他出借项目");
        } else if (resultCode.contains("errorNo=6624")) {
            tdText.setText("很遗憾，您的出借申请提交失败！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.fork_icon), null, null);

            text.setText("由于银行键盘过期，请重新提交出借");
        } else if (resultCode.contains("errorNo=6620")) {
            tdText.setText("很遗憾，您的出借申请提交失败！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.fork_icon), null, null);

            text.setText("由于系统原因导致您的请求失败，请重新提交出借");
        } else if (resultCode.contains("errorNo=5009")) {
            tdText.setText("很遗憾，您的出借申请提交失败！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.fork_icon), null, null);

            text.setText("交易密码错误次数达到上限");
        } else if (resultCode.contains("errorNo=S72_") || resultCode.contains("errorNo=S72_9991")) {
            tdText.setText("很遗憾，您的出借申请提交失败！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.fork_icon), null, null);

            text.setText("由于您的部分资金正在进行余额收益赎回操作，导致出借请求失败，请稍后重新提交出借");
        } else if (resultCode.contains("errorNo=5224")) {
            tdText.setText("出借申请处理中！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.textremind_icon), null, null);

            text.setText("您的出借申请正在处理中，请关注您的账户余额及已投项目列表变化了解出借情况");
        } else if (resultCode.contains("errorNo=6666")) {
            tdText.setText("出借申请处理中！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.textremind_icon), null, null);

            text.setText("您的出借申请正在处理中，请关注您的账户余额及已投项目列表变化了解出借情况");
        } else if (resultCode.contains("errorNo=6616")) {
            tdText.setText("出借申请处理中！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.textremind_icon), null, null);

            text.setText("您的出借申请正在处理中，请关注您的账户余额及已投项目列表变化了解出借情况");
        } else {
            tdText.setText("很遗憾，您的出借申请提交失败！");
            tdText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.fork_icon), null, null);

            text.setText("由于系统原因导致您的请求提交失败，请核实信息后重新提交！");
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.BackImg:
                finish();
                break;
        }
    }
}
