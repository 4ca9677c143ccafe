/*
 * Shows the borrower's details for one project as label/value rows. launch puts the project number
 * under "pn". initAdapter creates the list and adapter, then fetchCreditorInfo requests
 * getCreditorInfo with that number. The success callback uses isHMT to pick the personal or
 * enterprise info object, and populateInfoItems appends rows to the list the adapter displays.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.receiver.BaseRecyclerView;
import com.teldalix.daokoudai.model.CreditInfo;
import com.teldalix.daokoudai.model.StringPair;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.investment.adapter.ItemListAdapter;
import com.teldalix.daokoudai.view.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MicroInfoActivity extends AppBaseActivity
{

    /**
     * The same list object is given to the adapter, so rows added here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<StringPair> infoItems;
    private ItemListAdapter infoAdapter;

    private void initTitle()
    {
        ActionBar actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.actionbar);
        actionBar.setTitle("借款方信息");
    }

    private void initRecycler()
    {
        BaseRecyclerView recyclerView = (BaseRecyclerView) ViewFinder.findView(getContentView(), R.id.rv_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        infoItems = new ArrayList<>();
        infoAdapter = new ItemListAdapter(infoItems);
        recyclerView.setAdapter(infoAdapter);
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        setContentView(R.layout.activity_micro_info);
        initTitle();
    }

    @Override
    protected void initAdapter()
    {
        super.initAdapter();
        // The list is created before the request is sent, so infoItems exists when the response is
        // handled.
        initRecycler();

        fetchCreditorInfo(getIntent().getStringExtra("pn"));
    }

    static public void launch(Activity activity, String pn)
    {
        Intent intent = new Intent(activity, MicroInfoActivity.class);
        intent.putExtra("pn", pn);
        activity.startActivity(intent);
    }

    /**
     * Appends 12 rows for a personal borrower or 8 for an enterprise, then refreshes the list
     * once. Rows are added to whatever is already in infoItems.
     */
    private void populateInfoItems(Boolean isHMT, CreditInfo info)
    {
        if (isHMT)
        {
            StringPair stringPair = new StringPair();
            stringPair.first = "姓名";
            stringPair.second = info.name;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "身份证号";
            stringPair.second = info.idCardCode;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "性别";
            stringPair.second = info.sex;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "年龄";
            stringPair.second = info.age;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "学历";
            // From 学历 through 负债, an empty or null value is shown as "--" instead.
            if (TextUtils.isEmpty(info.education))
                stringPair.second = "--";
            else
                stringPair.second = info.education;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "婚姻状况";
            if (TextUtils.isEmpty(info.maritalStatus))
                stringPair.second = "--";
            else
                stringPair.second = info.maritalStatus;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "职业";
            if (TextUtils.isEmpty(info.profession))
                stringPair.second = "--";
            else
                stringPair.second = info.profession;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "单位性质";
            if (TextUtils.isEmpty(info.unitNature))
                stringPair.second = "--";
            else
                stringPair.second = info.unitNature;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "年收入";
            if (TextUtils.isEmpty(info.annualIncome))
                stringPair.second = "--";
            else
                stringPair.second = info.annualIncome;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "负债";
            if (TextUtils.isEmpty(info.debt))
                stringPair.second = "--";
            else
                stringPair.second = info.debt;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "逾期情况";
            // overdueAmount is parsed as a double and divided by 10000 to give 万元; for example,
            // "25000" shows formatMoney(2.5) followed by 万元. A null or non-numeric overdueAmount
            // throws at the parse.
            stringPair.second = "在本平台历史逾期" + info.overdueNumber + "次，当前逾期金额" +
                                StringUtils.formatMoney(Double.parseDouble(info.overdueAmount)/10000) +
                                "万元";
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "征信情况";
            stringPair.second = info.creditStatus;
            infoItems.add(stringPair);

        } else
        {
            StringPair stringPair = new StringPair();
            stringPair.first = "商户名称";
            stringPair.second = info.companyName;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "经营者姓名";
            stringPair.second = info.legalPerson;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "成立时间";
            stringPair.second = info.openDate;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "所属行业";
            stringPair.second = info.industryTypeName;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "注册地址";
            stringPair.second = info.address;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "收入负债";
            // Income and debt share one row, split onto two lines by the newline.
            stringPair.second = "年营业收入:" + info.income +
                                "\n" +
                                "负债:" + info.debt;
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "逾期情况";
            stringPair.second = "在本平台历史逾期" + info.overdueNumber + "次，当前逾期金额" +
                                StringUtils.formatMoney(Double.parseDouble(info.overdueAmount)/10000) +
                                "万元";
            infoItems.add(stringPair);

            stringPair = new StringPair();
            stringPair.first = "征信情况";
            stringPair.second = info.creditStatus;
            infoItems.add(stringPair);
        }
        // A single notify after all rows are added redraws the whole list.
        infoAdapter.notifyDataSetChanged();
    }

    private void fetchCreditorInfo(String pn)
    {
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try
        {
            json.put("projectNo", pn);
            params.put("params", json.toString());

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(cacheDir + "getCreditorInfo", params, new ApiErrorCallback()
        {
            @Override
            public void onStart()
            {
                DialogUtils.showCancelableLoadingDialog(activity);
            }

            @Override
            public void onFinish()
            {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result)
            {
                DialogUtils.dismissLoadingDialog();
                JSONObject json = ApiRequest.parseJsonObject(result);
                if (json == null)
                    return;

                // optBoolean returns false when isHMT is missing, so such a response takes the
                // enterprise branch.
                Boolean isHMT = json.optBoolean("isHMT");
                CreditInfo info;
                if (isHMT)
                    info = CreditInfo.parse(json.optJSONObject("creditorPersonalInfoVO"));
                else
                    info = CreditInfo.parse(json.optJSONObject("creditorEnterpriseInfoVO"));
                populateInfoItems(isHMT, info);
            }

        }), getDestroyKey());
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
        case R.id.trans_back_btn:
            finish();
            break;

        default:
            break;
        }
}
}
