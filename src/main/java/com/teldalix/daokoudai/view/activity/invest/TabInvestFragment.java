/*
 * Hosts the invest tab: a ViewPager with paging disabled that holds one ShowInvestAttornFragment,
 * plus EventBus messaging toward list fragments. setupDefaults builds the pager once, then starts
 * an account-status check if no status is cached, then posts an investUpdate message. A filter
 * activity's result is re-posted as a code-4 ParamHolder carrying the filter JSON. The account
 * check may show a questionnaire, a risk-assessment prompt or an expiry dialog, depending on the
 * returned risk status.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.RiskAssessment;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.common.WenjuanActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.tab.TabPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TabInvestFragment extends FragBase {
	/**
	 * Cached after the first successful status request; while it is set, setupDefaults does not
	 * check again.
	 */
	private OpenAccountInfo accountStatus;
	public NViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	public List<Fragment> fragments;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void changeState(ParamHolder paramHolder) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results for request code 21 are relayed. The intent's mParams string
		// becomes the label that ShowInvestTargetFragment.applyFilter parses as JSON.
		if (requestCode == 21 && Activity.RESULT_OK == resultCode) {
			String mParams = data.getStringExtra("mParams");
			ParamHolder paramHolder = new ParamHolder(4);
			paramHolder.setLabel(mParams);

			EventBus.getDefault().post(paramHolder);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// KitKat and newer use fragment_invest; older versions use fragment_invest2.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rootView = inflater.inflate(R.layout.fragment_invest, null);
		} else {
			rootView = inflater.inflate(R.layout.fragment_invest2, null);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Unregisters to match the registration in initViews.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
	}

	@Override
	protected void initViews() {
		super.initViews();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void setupDefaults() {
		super.setupDefaults();

		// The pager is built before the update message is posted, so a child fragment can exist to
		// receive it.
		initViewPager();

		if (accountStatus == null) {
			checkAccountStatus();
		}

		System.currentTimeMillis();

		// ShowInvestTargetFragment.changeState treats this label as its reload trigger.
		ParamHolder paramHolder = new ParamHolder("investUpdate");
		EventBus.getDefault().post(paramHolder);
	}

	/**
	 * Requests the account status for a logged-in user and shows a risk dialog when one is needed.
	 * The request is skipped when today's yyyy-MM-dd date equals the saved invest-risk date, or
	 * when the cached status needs identity review.
	 */
	private void checkAccountStatus() {
		if (UserInfoCache.getInstance().getUserInfo() == null) {
			return;
		}

		final String today = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(System.currentTimeMillis()));
		if (TextUtils.equals(today, AppSettings.getInvestRisk())) {
			return;
		}

		if (accountStatus != null && accountStatus.needsIdentityReview()) {
			return;
		}

		Map<String, String> paramsMap = new HashMap<>();
		JSONObject params = new JSONObject();
		try {
			params.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
			paramsMap.put("params", params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(cacheDir + "appAccountStatus", paramsMap,
				new ApiErrorCallback() {
					@Override
					public void onSuccess(String response) {
						JSONObject responseObj = ApiRequest.parseJsonObject(response);
						if (responseObj == null) {
							return;
						}

						accountStatus = OpenAccountInfo.fromJson(responseObj);
						accountStatus.getRiskResult();

						// An account needing identity review gets no risk dialog at all.
						if (accountStatus.needsIdentityReview()) {
							return;
						}

						// For status NONE, the open-status flag picks the questionnaire dialog or
						// the assessment prompt. This branch does not save the date, so it can
						// prompt again on a later setup.
						if (TextUtils.equals(RiskAssessment.getRiskStatus(accountStatus.getRiskResult()), "NONE")) {
							if (accountStatus.isRiskTypeOpenStatus()) {
								AccountDialogs.showQuestionnaireDialog(activity, accountStatus);
							} else {
								AccountDialogs.showRiskAssessmentPrompt(activity, accountStatus);
							}
						} else if (TextUtils.equals(RiskAssessment.getRiskStatus(accountStatus.getRiskResult()), "OVERDUE")) {
							Dialog dialog;
							// For OVERDUE, the open-status flag picks which expiry dialog is built
							// from the risk result.
							if (accountStatus.isRiskTypeOpenStatus()) {
								dialog = AccountDialogs.createRiskTypeOverdueDialog(activity, accountStatus.getRiskResult());
							} else {
								dialog = AccountDialogs.createRiskAssessmentExpiredDialog(activity, accountStatus.getRiskResult());
							}

							if (dialog != null) {
								final Dialog finalDialog = dialog;
								// btn_dialog only dismisses the dialog, while btn_action_2 opens
								// WenjuanActivity and then dismisses it.
								Button conservative = (Button) ViewFinder.findView(dialog, R.id.btn_dialog);
								conservative.setOnClickListener(new View.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										DialogFactory.dismiss(finalDialog);
									}
								});

								Button agBt = (Button) ViewFinder.findView(dialog, R.id.btn_action_2);
								agBt.setOnClickListener(new View.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										Intent intent = new Intent(activity, WenjuanActivity.class);
										startActivity(intent);
										DialogFactory.dismiss(finalDialog);
									}
								});
							}
							DialogFactory.show(dialog);
							// Saving today's date here makes the date check in checkAccountStatus
							// skip further requests for the rest of the day.
							AppSettings.saveInvestRiskDate();
						}
					}

					@Override
					public void onStart() {
						DialogUtils.showDefaultLoadingDialog(activity);
					}

					@Override
					public void onFinish() {
						DialogUtils.dismissLoadingDialog();
					}
				});

		// Queued under the destroy key supplied by the base class.
		RequestManager.addRequest(request, getDestroyKey());
	}

	private void initViewPager(){
		ConstraintLayout errorLayout = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.error_ll);
		ConstraintLayout correctLayout = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.correct_ll);

		// The null guard keeps repeated setupDefaults calls from adding the child fragment or
		// adapter twice.
		if(fragments==null){
			fragments = new ArrayList<>();
			ShowInvestAttornFragment showInvestAttornFragment = ShowInvestAttornFragment.newInstance();
			fragments.add(showInvestAttornFragment);
			pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
			viewPager = (NViewPager) ViewFinder.findViewCached(getView(), R.id.viewPager);
			viewPager.setPagingEnabled(false);
			viewPager.setOffscreenPageLimit(1);
			viewPager.setAdapter(pagerAdapter);
		}

		// The correct layout is made visible and the error layout hidden every time this runs.
		errorLayout.setVisibility(View.GONE);
		correctLayout.setVisibility(View.VISIBLE);
	}
}
