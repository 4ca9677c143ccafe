/*
 * Fetches the description of one project and fills a detail layout with it. setupDefaults takes
 * projectNo from the host activity and calls loadDescription, which sends getProjectDescription. A
 * non-null parsed response goes through ProjectDetail.parse into showDetail, which formats each
 * field into its view. The status string decides the countdown, the repayment-start text and the
 * progress label. riskLevel becomes a half-step star rating through toStarRating. Each agreement
 * URL that is present opens WebBrowserActivity with a url and title extra.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.model.ProjectDetail;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticalIntroduceFragment extends FragBase {
	@Override
	protected void setupDefaults() {
		super.setupDefaults();
		// The host must be a TargetDetailActivity; any other host makes this cast throw
		// ClassCastException.
		String projectNo=((TargetDetailActivity)getActivity()).projectNo;
		loadDescription(projectNo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_project_instru, null);
		return rootView;
	}

	/**
	 * Looks up every view through getView(), so the fragment's view must still exist when the
	 * response arrives.
	 */
	private void showDetail(final ProjectDetail detail) {
		TextView tv_target = ViewFinder.findView(getView(), R.id.tv_target);
		TextView tv_content = ViewFinder.findView(getView(), R.id.tv_content);
		TextView tv_fundUse = ViewFinder.findView(getView(), R.id.tv_fundUse);
		TextView tv_trafficker = ViewFinder.findView(getView(), R.id.tv_trafficker);
		TextView tv_repayment = ViewFinder.findView(getView(), R.id.tv_repayment);
		TextView tv_relateReason = ViewFinder.findView(getView(),R.id.tv_relateReason);
		TextView tv_protocol = ViewFinder.findView(getView(), R.id.tv_protocol);
		TextView tv_threeParty = ViewFinder.findView(getView(), R.id.tv_threeParty);
		TextView tv_name=ViewFinder.findView(getView(),R.id.tv_name);
		TextView tv_totoalMoney=ViewFinder.findView(getView(),R.id.tv_totoalMoney);
		TextView tv_duetime=ViewFinder.findView(getView(),R.id.tv_duetime);
		TextView tv_repaymentType=ViewFinder.findView(getView(),R.id.tv_repaymentType);
		TextView tv_yearRate=ViewFinder.findView(getView(),R.id.tv_yearRate);
		TextView tv_endTime=ViewFinder.findView(getView(),R.id.tv_endTime);
		TextView tv_grandPayTime=ViewFinder.findView(getView(),R.id.tv_grandPayTime);

		TextView tv_date = ViewFinder.findView(getView(), R.id.tv_date);
		RatingBar mRatingBar=ViewFinder.findView(getView(),R.id.ratingBar);

		if (!TextUtils.isEmpty(detail.name)) {
			tv_name.setText(detail.name);
		}
		if (!TextUtils.isEmpty(detail.totalAmount)) {
			tv_totoalMoney.setText(StringUtils.formatMoneyText(detail.totalAmount) + "元");
		}
		// Java evaluates left to right, so dueTime+deferDueTime is combined before the unit suffix
		// is appended. Any dueTimeUnit without "DAY" is shown as months.
		if (detail.dueTime > 0) {
			if(detail.dueTimeUnit.contains("DAY")){
				tv_duetime.setText(detail.dueTime+detail.deferDueTime+"天");
			}else{
				tv_duetime.setText(detail.dueTime+detail.deferDueTime+"个月");
			}
		}

		// Matching is by substring and in this order, so the first hit wins. A repayWay that
		// matches none of the four leaves the view unchanged.
		if (!TextUtils.isEmpty(detail.repayWay)) {
			if(detail.repayWay.contains("AVG_CAPITAL_INTEREST")){
				tv_repaymentType.setText("等额本息");
			}else if(detail.repayWay.contains("FIRST_INTEREST")){
				tv_repaymentType.setText("按月付息，到期还本");
			}else if(detail.repayWay.contains("ONCE")){
				tv_repaymentType.setText("到期还本付息");
			}else if(detail.repayWay.contains("AVG_CAPITAL_AVG_INTEREST")){
				tv_repaymentType.setText("等本等息");
			}


		}

		if (!TextUtils.isEmpty(detail.ratePerYear)) {
			tv_yearRate.setText(detail.ratePerYear+"%");
		}

		if (detail.bidEndTime>0 ) {
			if(detail.status.contains("UPCOMING")||detail.status.contains("INVESTING")){
				// Remaining bidding time is the end time minus the server's current time. For
				// example, 90,061,000 ms gives 90061 s, then 1501 min, then 25 h and 1 day. That
				// leaves 25-24=1 hour and 1501-25*60=1 minute, shown as 剩余1天1小时1分. Leftover
				// seconds are dropped.
				long leftTime=detail.bidEndTime-detail.currentDate;
				if(leftTime>0){
					long tiemMi=leftTime/1000;
					long tiemfe=tiemMi/60;
					long timehour=tiemfe/60;
					long timeday=timehour/24;
					long timehourother=timehour-24*timeday;
					long timefeother=tiemfe-(timehour)*60;
					tv_endTime.setText("剩余"+timeday+"天"+timehourother+"小时"+timefeother+"分");
				}else{
					tv_endTime.setText("--");
				}

			}else{
				tv_endTime.setText("--");
			}
		}

		if (detail.repayStartTime>0) {
			// Before disbursement (upcoming, investing, full or failed bid), a placeholder is
			// shown instead of the date.
			if(detail.status.contains("UPCOMING")||detail.status.contains("INVESTING")||
					detail.status.contains("FULLBID")||detail.status.contains("BADBID")){
				tv_grandPayTime.setText("放款后显示");
			}else{
				// DateFormat.format accepts the boxed long as epoch milliseconds and formats it in
				// the device's default time zone.
				tv_grandPayTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(detail.repayStartTime));
			}
		}


		if (!TextUtils.isEmpty(detail.riskLevel)) {
			// A step of 0.5 lets the half values returned by toStarRating show as half stars.
			mRatingBar.setStepSize(0.5f);
			mRatingBar.setRating(toStarRating(detail));
		}

		tv_date.setText(detail.getBorrowerCondition());
		tv_target.setText(detail.projectNo);
		tv_content.setText(detail.introduction);
		tv_fundUse.setText(detail.fundsUse);
		// Substrings are checked in order and the first match sets the label. A status matching
		// none leaves the label unchanged.
		if (!TextUtils.isEmpty(detail.status)) {
			if (detail.status.contains("UPCOMING")) {
				tv_trafficker.setText("开始投标后显示");
			} else if (detail.status.contains("INVESTING")) {
				tv_trafficker.setText("项目正在募集中");
			} else if (detail.status.contains("FULLBID")) {
				tv_trafficker.setText("等待放款审核");
			} else if (detail.status.contains("PAYBACK")) {
				tv_trafficker.setText("已放款给融资用户");
			} else if (detail.status.contains("INVESTED")) {
				tv_trafficker.setText("项目还款完成");
			} else if (detail.status.contains("BADBID")) {
				tv_trafficker.setText("已退还至出借人账户");
			}
		}
		// Strips three literal spellings of the line-break tag. replaceAll takes regexes, but
		// these patterns contain no special characters.
		tv_repayment.setText(detail.repayment.replaceAll("<br />","")
				.replaceAll("<br/>","")
				.replaceAll("<br/ >",""));
		tv_relateReason.setText(detail.relatedExpenses);
		// The link is set up only when a URL is present; otherwise the view keeps its layout text
		// and has no click handler.
		if (!TextUtils.isEmpty(detail.agreementUrl)) {
			tv_protocol.setText("《借款协议》");
			tv_protocol.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Intent intent = new Intent(activity,
							WebBrowserActivity.class);
					intent.putExtra("url", detail.agreementUrl);
					intent.putExtra("title", "借款协议");
					startActivity(intent);
				}
			});
		}
		if (!TextUtils.isEmpty(detail.threePartyAgreementUrl)) {
			tv_threeParty.setText("《新网银行网贷交易资金存管三方协议》");
			tv_threeParty.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Intent intent = new Intent(activity,
							WebBrowserActivity.class);
					intent.putExtra("url", detail.threePartyAgreementUrl);
					intent.putExtra("title", "新网银行网贷交易资金存管三方协议");
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * The server expects a single form field named "params" that holds the JSON-encoded arguments.
	 */
	private void loadDescription(String projectNo) {
		Map<String, String> params = new HashMap<String, String>();
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("projectNo", projectNo);
			params.put("params", jsObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestManager.addRequest(new ApiRequest(
				cacheDir + "getProjectDescription", params,
				new ApiErrorCallback() {
					@Override
					public void onStart() {
						DialogUtils.showCancelableLoadingDialog(activity);
					}

					@Override
					public void onSuccess(String response) {
						// The dialog is dismissed here and again in onFinish. When the response
						// cannot be parsed, nothing is shown.
						DialogUtils.dismissLoadingDialog();
						JSONObject data = ApiRequest.parseJsonObject(response);
						if (data == null) {
							return;
						}
						ProjectDetail detail = ProjectDetail.parse(data);
						showDetail(detail);
					}

					@Override
					public void onFinish() {
						DialogUtils.dismissLoadingDialog();
					};
				}), getDestroyKey());
	}

	//将星级处理化成数字
	public float toStarRating(ProjectDetail detail){
		// ONE to NINE map to 0.5 to 4.5 in steps of 0.5. Any other value, including null (which
		// TextUtils.equals handles), gives 5.
		if(TextUtils.equals(detail.riskLevel,"ONE")){
			return 0.5f;
		}else if(TextUtils.equals(detail.riskLevel,"TWO")){
			return 1f;
		}else if(TextUtils.equals(detail.riskLevel,"THREE")){
			return 1.5f;
		}else if(TextUtils.equals(detail.riskLevel,"FOUR")){
			return 2f;
		}else if(TextUtils.equals(detail.riskLevel,"FIVE")){
			return 2.5f;
		}else if(TextUtils.equals(detail.riskLevel,"SIX")){
			return 3f;
		}else if(TextUtils.equals(detail.riskLevel,"SEVEN")){
			return 3.5f;
		}else if(TextUtils.equals(detail.riskLevel,"EIGHT")){
			return 4f;
		}else if(TextUtils.equals(detail.riskLevel,"NINE")){
			return 4.5f;
		}else{
			return 5f;
		}
	}
}
