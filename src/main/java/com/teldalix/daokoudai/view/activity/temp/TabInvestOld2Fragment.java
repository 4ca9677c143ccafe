/*
 * Tab page hosting two child fragments, ordinary projects and the VIP area, in a swipeable pager
 * with titled tabs. When the page becomes visible and no account status has been fetched yet, it
 * may call "appAccountStatus". The call is skipped when the user is not logged in or the stored
 * prompt date equals today. If the account is not opened and the risk assessment has no risk type,
 * a bottom dialog offers the questionnaire and the prompt date is saved, limiting the prompt to
 * once per calendar day.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.RiskAssessment;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.common.WebBrowserWenjuanActivity;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.tab.TabPagerAdapter;
import com.teldalix.daokoudai.view.widget.tab.TabTextLineGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabInvestOld2Fragment extends FragBase
{
    private NViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabTextLineGroup tabGroup;
    /**
     * Null until an "appAccountStatus" response arrives. lazyLoad only runs the check while it is
     * null.
     */
    private OpenAccountInfo accountStatus;

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        initViewPager();
    }

    @Override
    protected void lazyLoad()
    {
        super.lazyLoad();
        // 检查风险测评
        if(accountStatus == null)
            checkRiskAssessment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent and kept in rootView.
        rootView = inflater.inflate(R.layout.fragment_invest_tab_layout2, null);
        return rootView;
    }

    /**
     * The order of this list must match the order of the tab titles, since tab index i selects
     * fragment i.
     */
    public List<Fragment> fragments;

    private void initViewPager() {
        fragments = new ArrayList<>();
        // 普通项目
        fragments.add(ShowInvestCommonFragment.newInstance());
        // VIP 项目
        fragments.add(ShowInvestShangFragment.newInstance());

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager = ViewFinder.findViewCached(getView(), R.id.view_pager);
        viewPager.setPagingEnabled(true);
        // With two pages and a limit of 1, the page that is not visible is kept alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);

        tabGroup = ViewFinder.findViewCached(getView(), R.id.tab_group);
        tabGroup.setLayoutId(R.layout.layout_tab_title_text_with_line);
        String[] titles = {"投资项目", "VIP合作专区"};
        tabGroup.setTitles(titles, getResources().getColor(R.color.common_red_color), getResources().getColor(R.color.tab_with_line_text_color));
        tabGroup.setViewPager(viewPager);
    }

    /**
     * 检查风险测评
     */
    private void checkRiskAssessment()
    {
        // Nothing is checked when no user is cached.
        final UserInfoCache usr = UserInfoCache.getInstance();
        if (usr.getUser() == null)
            return;

        // 检查每天一次的弹窗测评
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdf.format(new Date(System.currentTimeMillis()));  //获取当前时间
        String lastData = AppSettings.getInvestRisk();
        if (TextUtils.equals(str, lastData))
        {
            //今天已经更新过了

        }
        else
        {
            //需要更新
            if (accountStatus != null && accountStatus.isOpenAccountSuccess())
                return;

            Map<String, String> params = new HashMap<>();
            JSONObject jsonObject = new JSONObject();

            try
            {
                // If putting the token fails, params is sent without a "params" entry.
                jsonObject.put("token", usr.getUser().getToken());
                params.put("params", jsonObject.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            ApiRequest request = new ApiRequest(cacheDir + "appAccountStatus", params, new ApiErrorCallback()
            {
                @Override
                public void onSuccess(String json)
                {
                    JSONObject jsonObject = (JSONObject) ApiRequest.parseJson(json);

                    // Storing the status here stops later lazyLoad calls from checking again.
                    accountStatus = OpenAccountInfo.fromJson(jsonObject);
                    RiskAssessment riskAssessment = accountStatus.getRiskResult();

                    //已经开户
                    if (accountStatus.isOpenAccountSuccess())
                    {
                        return;
                    }
                    // The dialog needs a risk result that has no risk type set; a null result
                    // shows nothing.
                    if (riskAssessment != null && !riskAssessment.hasRiskTypeSet())
                    {
                        // 风险测评没有通过
                        final Dialog dialog = DialogFactory.createDialog(activity, R.style.common_dialog_full_screen_fix_bottom_style, R.layout.popwindow_risk_assessment_layout);

                        ImageView imageView = ViewFinder.findDialogView(dialog, R.id.iv_close);
                        Button button = ViewFinder.findDialogView(dialog, R.id.btn_risk);
                        TextView titleTextView = ViewFinder.findDialogView(dialog, R.id.tv_title);
                        TextView contentTextView = ViewFinder.findDialogView(dialog, R.id.tv_content);

                        titleTextView.setText("提示");
                        contentTextView.setText("为便于投资人了解自身风险承受能力，选择合适的投资产品，根据网络借贷相关法律法规，投资人在投资前，需要先完成风险承受能力测评");
                        button.setText("去测评");

                        imageView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            @Instrumented
                            public void onClick(View v)
                            {
                                VdsAgent.onClick(this, v);
                                dialog.dismiss();
                            }
                        });
                        button.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            @Instrumented
                            public void onClick(View v)
                            {
                                VdsAgent.onClick(this, v);
                                Intent intent = new Intent(activity, WebBrowserWenjuanActivity.class);
                                // The questionnaire URL gets the current user's token appended as
                                // an extra query parameter.
                                intent.putExtra("url", Urls.QUESTIONNAIRE_URL + "&token=" + UserInfoCache.getInstance().getUser().getToken());
                                intent.putExtra("title", "风险承受能力");
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });

                        // The date is saved before showing, so a second check on the same day
                        // skips the request.
                        AppSettings.saveInvestRiskDate();
                        // If the dialog is already showing it is dismissed; otherwise it is shown
                        // through VdsAgent.
                        if (!dialog.isShowing())
                        {
                            if (!(dialog instanceof Dialog))
                            {
                                dialog.show();
                            }
                            else
                            {
                                VdsAgent.showDialog(dialog);
                            }
                        }
                        else
                        {
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void onStart()
                {
                    DialogUtils.showDefaultLoadingDialog(activity);
                }

                @Override
                public void onFinish()
                {
                    DialogUtils.dismissLoadingDialog();
                }
            });

            // The request is tied to getDestroyKey().
            RequestManager.addRequest(request, getDestroyKey());
        }
    }
}
