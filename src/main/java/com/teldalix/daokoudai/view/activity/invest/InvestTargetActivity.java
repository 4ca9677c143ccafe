/*
 * Shows one investment project's detail page, identified by the projectNo extra, and lets a
 * logged-in user start an investment from it. Data arrives in two chained requests: the
 * introduction response fills projectDetail and the intro-only views, and its onFinish then
 * fetches the detail response into investProject, after which refreshAllViews redraws everything
 * that depends on status, login and account and rebuilds the pre-invest dialogs. Tapping the
 * invest action runs account checks, then showNextDialog walks the prepared dialogs in a fixed
 * order and finally opens the order screen. Screens started with request code 20 trigger a reload
 * on return, code 22 results can close this page, a countdown runs for projects about to open, and
 * a page-view record is saved on destroy.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.gain.RequestManager;
import com.daldafen.gain.request.cache.CacheStrategy;
import com.daldafen.gain.request.Request;
import com.daldafen.gain.request.cache.CacheHelper;
import com.daldafen.gain.response.Response;
import com.daldafen.tool.popup.PopupHelper;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.common.manager.ShareHelper;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.model.ProjectDetailResult;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.model.ProjectIntroduction;
import com.teldalix.daokoudai.model.ProjectLabel;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.c.f.money.DecimalUtils;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.investment.adapter.RepaymentPlanListAdapter;
import com.teldalix.daokoudai.util.ActivityUtils;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.AttestationDataActivity;
import com.teldalix.daokoudai.view.activity.account.AttestationTopicActivity;
import com.teldalix.daokoudai.view.activity.account.YiqingDetailActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmAuthActivity;
import com.teldalix.daokoudai.view.activity.common.WenjuanActivity;
import com.teldalix.daokoudai.view.activity.enterprise.EnterpriseActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.RegisterActivity;
import com.teldalix.daokoudai.view.activity.welcome.StartActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.BehaviorLogger;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.daldafen.tool.view.list.InnerListView;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestTargetActivity extends AppBaseActivity {

	/**
	 * Read from the "projectNo" extra in initViews and used as the first title, as the request
	 * parameter of both loaders and as the key passed to every child screen; when it is empty both
	 * loaders stop at once and only end the refresh spinner.
	 */
	public String projectNo;

	/**
	 * Parsed from the introduction response. It is loaded first, and loadProjectDetail refuses to
	 * run while it is null, which is why every reload point checks it and falls back to
	 * loadProjectIntro.
	 */
	private ProjectIntroduction projectDetail;
	/**
	 * Parsed from the detail response; carries the status string, the user's account, labels, risk
	 * result and repayment data that most status-driven views and the invest flow read.
	 */
	private ProjectDetailResult investProject;

	private BaseLoadRefreshLayout refreshLayout;

	/**
	 * Only created for an UPCOMING project whose start lies within the window tested in
	 * updateInvestButton; an older timer is cancelled before a new one replaces it, and onDestroy
	 * cancels it so ticks stop touching views of a finished page.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Time of the last accepted pull-to-refresh, used to ignore pulls that come within 3 seconds
	 * of it; zero means no pull has been accepted yet.
	 */
	private long lastRefreshTime;

	/**
	 * The four pre-invest dialogs are rebuilt by showDialogs after every detail load and shown one
	 * at a time by showNextDialog in the order invest, risk, contract, agreement.
	 */
	private Dialog investDialog;
	private Dialog riskDialog;
	private Dialog contractDialog;
	private Dialog agreementDialog;
	/**
	 * Created on first need and then reused, so later reloads only swap its items.
	 */
	private RepaymentPlanListAdapter repayAdapter;

	/**
	 * Set once any request-code-20 result comes back and never cleared, so from then on onRestart
	 * no longer reloads on a time change.
	 */
	private boolean needReload;

	/**
	 * When true, going back first launches StartActivity; neither starter below sets this extra.
	 */
	private boolean isFromPush;
	/**
	 * When true, updateActionVisibility marks the loaded project as invested by this user before
	 * choosing panels.
	 */
	private boolean isFromAttorn; // 是否转让
	/**
	 * The "from" extra, written as "reffer" into the page-view record in onDestroy.
	 */
	private String referrer;
	/**
	 * Taken in initViews and written as "inTime" in the page-view record, paired with the destroy
	 * time as "outTime".
	 */
	private long enterTime;

	/**
	 * Opens the page for a project number and records where it was opened from; the page then
	 * loads everything from that number.
	 */
	public static void start(Activity activity, String projectNo, String from) {
		Intent intent = new Intent(activity, InvestTargetActivity.class);
		intent.putExtra("projectNo", projectNo);
		intent.putExtra("from", from);
		activity.startActivity(intent);
	}

	/**
	 * Same as start but also sets isFromAttorn, so the page treats the user as having invested in
	 * the project.
	 */
	public static void startFromAttorn(Activity activity, String projectNo, String from) {
		Intent intent = new Intent(activity, InvestTargetActivity.class);
		intent.putExtra("projectNo", projectNo);
		intent.putExtra("isFromAttorn", true);
		intent.putExtra("from", from);
		activity.startActivity(intent);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The layout must be set before initAdapter looks up views through getContentView.
		setContentView(R.layout.activity_invest_target2);
		projectNo = getIntent().getStringExtra("projectNo");
		isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		isFromAttorn = getIntent().getBooleanExtra("isFromAttorn", false);
		referrer = getIntent().getStringExtra("from");
		// Marks page entry for the page-view record built in onDestroy.
		enterTime = System.currentTimeMillis();
	}

	@Override
	protected void initAdapter() {
		super.initAdapter();
		TextView tvTitle = (TextView) findViewById(R.id.action_bar_title);
		// Shows the raw project number until bindActionBarTitle swaps in the project title after
		// the introduction loads.
		tvTitle.setText(projectNo);
		setupRefreshLayout();
		// Clearing the flag here means a time change flagged before this page opened does not make
		// the first onRestart reload the page.
		if (AppSettings.isTimeChange()) {
			AppSettings.setTimeChange(false);
		}
		// On a fresh page projectDetail is still null, so the introduction path runs and chains
		// into the detail request itself.
		if (projectDetail == null) {
			loadProjectIntro();
		} else {
			loadProjectDetail();
		}
	}

	@Override
	public void onBackPressed() {
		if (isFromPush) {
			// Launched from a push, back also starts StartActivity, and super then finishes this
			// page.
			startActivity(new Intent(activity, StartActivity.class));
		}
		super.onBackPressed();
	}

	/**
	 * Dispatches clicks by view id; several branches read projectDetail or investProject and
	 * return early when the matching response has not arrived yet.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_left:
			case R.id.bt_cancel:
				onBackPressed();
				break;
			case R.id.action_bar_right:
				// Sharing needs a logged-in user, a network connection and a loaded introduction;
				// the first two fail with a toast, the third silently.
				if (UserInfoCache.getInstance().getUser() == null) {
					Toast.makeText(this, R.string.goto_login, Toast.LENGTH_SHORT).show();
					return;
				}

				if (!NetworkUtils.isNetworkAvailable(this)) {
					Toast.makeText(this, R.string.toast_network_not_connected, Toast.LENGTH_SHORT).show();
					return;
				}
				if (projectDetail == null) {
					return;
				}

				// 埋点-分享项目
				MobclickAgent.onEvent(activity, TrackingKeys.INVEST_TARGET_SHARE);

				// Share title, text and link all come from the introduction response.
				ShareHelper.shareWebLink(activity, projectDetail.getProjectRemark(), projectDetail.getActionText(), projectDetail.getShareLink());
				break;
			case R.id.bt_invest:
			case R.id.tv_login:
				Intent loginIntent = new Intent(this, LoginActivity.class);
				// Login, opened from either button, uses request code 20, so returning here
				// reloads the project with the new user's token.
				startActivityForResult(loginIntent, 20);
				break;
			case R.id.ivInfo:
				if (projectDetail == null) {
					return;
				}
				// Needs the introduction because the popup text is its area info.
				showPopupWindowArea(v);
				break;
			case R.id.llLabelsContainer:
				if (investProject == null) {
					return;
				}
				// Shows the full label list from the detail response.
				AccountDialogs.showProfitTagsDialog(activity, investProject.getProjectLabels());
				break;
			case R.id.tvEnterpriseName:
				// Concatenating with "" turns the enterprise id into the String that
				// EnterpriseActivity.start takes.
				EnterpriseActivity.start(activity, "" + projectDetail.getCoreEnterprise().getEnterpriseId());
				break;
			case R.id.tv_invest_action:
				// The event is logged after onInvestClick whether or not its checks let the user
				// go on.
				onInvestClick();
				MobclickAgent.onEvent(appContext, "invest_invest");
				break;
			case R.id.tv_invest_percent:
				// The percent screen needs a core enterprise id, which may be absent from the
				// introduction.
				if (projectDetail == null || projectDetail.getCoreEnterprise() == null) {
					return;
				}
				// 埋点-比例-核心企业
				MobclickAgent.onEvent(activity, TrackingKeys.INVEST_TARGET_PROPORTION_ENTERPRISE);
				InvestCompanyPercentActivity.start(activity, projectDetail.getCoreEnterprise().getEnterpriseId(), projectNo);
				break;
			case R.id.tv_register:
				Intent registerIntent = new Intent(this, RegisterActivity.class);
				// Registration also uses request code 20, so a new account reloads the page on
				// return.
				startActivityForResult(registerIntent, 20);
				break;
			case R.id.bt_invest_invalid:
				// Shown for the invalid-invest button; nothing else happens here.
				AccountDialogs.createSimpleCloseDialog(activity);
				break;
			case R.id.tvInvestedMonth1:
				// For a project that is not overdue and still UPCOMING or INVESTING, viewing these
				// details needs login; otherwise the detail screen opens for anyone. The same
				// check repeats for every item below, and each passes its own index (0 to 5) to
				// TargetDetailActivity. These branches read investProject directly, so they rely
				// on the detail response having arrived.
				if (!investProject.isLowerLeveStatusOverdue() && (TextUtils.equals(investProject.getInvestProject().getStatus(), "UPCOMING") ||
						TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTING"))) {
					if (UserInfoCache.getInstance().getUser() == null) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivityForResult(intent, 20);
						return;
					}
				}
				// Index 0 is passed for the first item; each item below passes its own fixed
				// index.
				TargetDetailActivity.start(activity, projectNo, 0);
				break;
			case R.id.tvInvestedMonth2:
				if (!investProject.isLowerLeveStatusOverdue() && (TextUtils.equals(investProject.getInvestProject().getStatus(), "UPCOMING") ||
						TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTING"))) {
					if (UserInfoCache.getInstance().getUser() == null) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivityForResult(intent, 20);
						return;
					}
				}
				TargetDetailActivity.start(activity, projectNo, 1);
				break;
			case R.id.tvInvestedMonth3:
				if (!investProject.isLowerLeveStatusOverdue() && (TextUtils.equals(investProject.getInvestProject().getStatus(), "UPCOMING") ||
						TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTING"))) {
					if (UserInfoCache.getInstance().getUser() == null) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivityForResult(intent, 20);
						return;
					}
				}
				TargetDetailActivity.start(activity, projectNo, 3);
				break;
			case R.id.tvInvestedMonth4:
				if (!investProject.isLowerLeveStatusOverdue() && (TextUtils.equals(investProject.getInvestProject().getStatus(), "UPCOMING") ||
						TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTING"))) {
					if (UserInfoCache.getInstance().getUser() == null) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivityForResult(intent, 20);
						return;
					}
				}
				TargetDetailActivity.start(activity, projectNo, 2);
				break;
			case R.id.tvWaitingDay1:
				if (!investProject.isLowerLeveStatusOverdue() && (TextUtils.equals(investProject.getInvestProject().getStatus(), "UPCOMING") ||
						TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTING"))) {
					if (UserInfoCache.getInstance().getUser() == null) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivityForResult(intent, 20);
						return;
					}
				}
				TargetDetailActivity.start(activity, projectNo, 4);
				break;
			case R.id.tvWaitingDay2:
				if (!investProject.isLowerLeveStatusOverdue() && (TextUtils.equals(investProject.getInvestProject().getStatus(), "UPCOMING") ||
						TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTING"))) {
					if (UserInfoCache.getInstance().getUser() == null) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivityForResult(intent, 20);
						return;
					}
				}
				TargetDetailActivity.start(activity, projectNo, 5);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {

		// Cancelling first keeps onTick and onFinish from writing to views after the page is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// 埋点-项目详情
		JSONObject pageViewObj = new JSONObject();
		try {
			// The record holds the event name, the log time, an "ep" object with entry and exit
			// times, and the referrer; a JSONException is only printed, so no record is saved in
			// that case.
			pageViewObj.put("eventName", "scProjectInfoPageView");
			pageViewObj.put("logtime", System.currentTimeMillis());
			JSONObject extrasObj = new JSONObject();
			extrasObj.put("inTime", enterTime);
			extrasObj.put("outTime", System.currentTimeMillis());
			pageViewObj.put("ep", extrasObj);
			pageViewObj.put("reffer", referrer);
			BehaviorLogger.saveRecord(pageViewObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The base class teardown runs only after the record has been saved.
		super.onDestroy();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A time change seen on return is consumed here so it triggers at most one reload.
		if (AppSettings.isTimeChange()) {
			AppSettings.setTimeChange(false);
			// Sets the shared flag on AppRoot whenever a time change is consumed, whether or not a
			// reload follows.
			AppRoot.privacyAccepted = true;
			// Reloads only when no login or other code-20 screen has already forced a reload and
			// the project is still UPCOMING, so the begin-time text and countdown are recomputed
			// against the new clock.
			if (!needReload) {
				if (investProject != null && TextUtils.equals(investProject.getInvestProject().getStatus(), "UPCOMING")) {
					ToastUtils.showToast("为您刷新当前页面！");
					if (projectDetail == null) {
						loadProjectIntro();
					} else {
						loadProjectDetail();
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes not listed fall through with no effect.
		switch (requestCode) {
			case 20:
				// Code 20 covers login, register, activation, questionnaire and attestation
				// returns; each reloads so account state and dialogs are rebuilt from fresh data.
				needReload = true;
				if (projectDetail == null) {
					loadProjectIntro();
				} else {
					loadProjectDetail();
				}
				break;
			case 22:
				// From the order screen (code 22): a result of -11 is reported upward as -20 and
				// -12 is passed on unchanged, both closing this page; any other result keeps the
				// page open.
				if (resultCode == -11) {
					setResult(-20);
					finish();
				} else if (resultCode == -12) {
					setResult(-12);
					finish();
				}
				break;
		}
	}

	private PopupWindow popupWindow;
	private View popupView;

	public void showPopupWindowArea(View anchor) {
		// The popup and its view are built once and reused; only the text is reset on each show.
		if (popupWindow == null) initPopupWindow();
		TextView textView = (TextView) popupView.findViewById(R.id.tv_info);
		// The area info is followed by a "view details" link that carries an arrow image.
		String test = projectDetail.getInvestProject().getAreaInfo() + "查看详情  ";
		// Tapping the link opens the detail screen for this project number and closes the popup.
		SpanUtils.appendImageLink(activity, textView, test, R.drawable.common_icon_button_arrow, new SpanUtils.NoUnderlineClickableSpan() {
			@Override
			public void onClick(View widget) {
				YiqingDetailActivity.start(activity, projectDetail.getInvestProject().getProjectNo());
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		// The 0.85 width ratio matches the one used when the popup was created.
		PopupHelper.showPopupCentered(activity, popupWindow, popupView, anchor, 0.85f);
	}

	public void initPopupWindow() {
		// Width is 0.85 of the screen; the content view is inflated once and attached later by
		// showPopupCentered.
		popupWindow = PopupHelper.createPopupWithWidthRatio(activity, 0.85f);
		popupView = getLayoutInflater().inflate(R.layout.popup_project_area, null);
	}

	private boolean canInvest() {
		// The only gate on investing is the account check below.
		return checkAccountStatus();
	}

	private boolean checkAccountStatus() {
		// Needs a loaded detail response; onInvestClick makes sure investProject and its account
		// are present before calling here.
		OpenAccountInfo investor = investProject.getAccount();
		if (investor == null) {
			return false;
		}
		// The two account kinds follow the same pattern: a failed step offers a dialog to retry,
		// an in-progress step shows a wait message, and only a completed step goes on to the
		// bank-card and identity checks. Any state outside these returns false with no dialog.
		if (investor.isStockUser() == false) {
			// A failed opening offers the open-account dialog.
			if (investor.isOpenAccountFailed()) {
				// 请先注册账户
				DialogFactory.show(AccountDialogs.createOpenAccountDialog(activity));
				return false;
			}
			// Opening still in progress shows a wait message.
			if (investor.isOpenAccountHandling()) {
				// 注册中，稍后再试
				DialogFactory.show(AccountDialogs.createMessageDialog(activity, "资金存管账户开户中，请稍后再试。", "我知道了"));
				return false;
			}
			if (investor.isOpenAccountSuccess()) {
				// 未绑卡
				if (TextUtils.equals(investor.getLmUnBindStatus(), "UNBIND")) {
					AccountDialogs.showUnboundCardDialog(activity);
					return false;
				} else if (investor.needsIdentityReview()) {
					AccountDialogs.showLanmaoIdentifyDialog(activity);
					return false;
				}
			} else {
				// Any other opening state blocks investing without a dialog.
				return false;
			}
		} else {
			// 账户激活失败
			if (investor.isActivateFailed()) {
				// The dialog's button retries activation through activateStockedUser.
				Dialog alertDialog = AccountDialogs.showCloseOnlyDialog(activity, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activateStockedUser();
					}
				});
				DialogFactory.show(alertDialog);
				return false;
			} else if (investor.isActivateHandling()) {
				// Activation still in progress shows a wait message.
				DialogFactory.show(AccountDialogs.createMessageDialog(activity, "存管账户激活中，请稍后查看结果！", "我知道了"));
				return false;
			} else if (investor.isActivateSuccess()) {
				// The same card and identity checks as for a completed non-stock account.
				if (TextUtils.equals(investor.getLmUnBindStatus(), "UNBIND")) {
					AccountDialogs.showUnboundCardDialog(activity);
					return false;
				} else if (investor.needsIdentityReview()) {
					AccountDialogs.showLanmaoIdentifyDialog(activity);
					return false;
				}
			} else {
				// Any other activation state blocks investing without a dialog.
				return false;
			}
		}
		// Reached only when the account is opened or activated, a card is bound and no identity
		// review is pending.
		return true;
	}

	private void activateStockedUser() {
		// Without a logged-in user there is no token to send, so nothing is requested.
		if (UserInfoCache.getInstance().getUser() == null) return;
		Map<String, String> params = new HashMap<String, String>();
		JSONObject paramsObject = new JSONObject();
		try {
			// On a JSONException the params map stays without a "params" entry and the request is
			// still sent.
			paramsObject.put("token", UserInfoCache.getInstance().getUser().getToken());
			params.put("params", paramsObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiRequest request = new ApiRequest(cacheDir + "lmService/activateStockedUser", params, new ApiErrorCallback() {

			@Override
			public void onSuccess(String successJson) {
				// A null parse result ends the callback without opening anything.
				JSONObject rootObject = ApiRequest.parseJsonObject(successJson);
				if (rootObject == null) {
					return;
				}

				// The response supplies the web page address ("shUrl"), the return address and the
				// form parameters for the activation page.
				Intent intent = new Intent(activity, WebBrowserLmAuthActivity.class);
				intent.putExtra("url", rootObject.optString("shUrl"));
				intent.putExtra("returnUrl", rootObject.optString("returnUrl"));
				intent.putExtra("params", rootObject.optString("params"));
				intent.putExtra("title", "激活");
				intent.putExtra("is_back_to_finish", true);

				// Code 20 makes the return from the activation page reload the project and account
				// state.
				startActivityForResult(intent, 20);
			}

		});

		// Tied to getDestroyKey, whereas the two project loaders use getPageName.
		RequestManager.addRequest(request, getDestroyKey());

	}

	private void onInvestClick() {
		// Logged-out users never reach this button, because updateInvestButton hides it for them;
		// the check still returns silently.
		if (UserInfoCache.getInstance().getUser() == null) {
			return;
		}
		// Without a detail response or an account the tap does nothing.
		if (investProject != null && investProject.getAccount() != null) {
			if (!canInvest()) {
				return;
			}
			// Each passing tap shows at most one dialog or opens the order screen.
			showNextDialog();
		}
	}

	private void showDialogs() {
		// Needs both responses, so it is a no-op until the detail request has finished.
		if (projectDetail == null) {
			return;
		}
		if (investProject == null) {
			return;
		}

		// The risk-type status picks which variant of the first and second dialog is built; both
		// variants send the user to the questionnaire.
		if (investProject.isRiskTypeOpenStatus()) {
			// A factory may return null, in which case this step is simply absent from the
			// showNextDialog chain.
			investDialog = AccountDialogs.createBankCardPromptDialog(activity, investProject);
			if (investDialog != null) {
				Button btNegative = (Button) ViewFinder.findView(investDialog, R.id.btn_dialog);
				btNegative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The questionnaire opens with code 20, so its return reloads and rebuilds
						// all four dialogs against the new risk result.
						openQuestionnaire();
						DialogFactory.dismiss(investDialog);
					}
				});
			}
		} else {
			investDialog = AccountDialogs.createRiskEvaluationPromptDialog(activity, investProject);
			if (investDialog != null) {
				Button btConfirm = (Button) ViewFinder.findView(investDialog, R.id.go_to_survey);
				btConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openQuestionnaire();
						DialogFactory.dismiss(investDialog);
					}
				});
			}
		}

		if (investProject.isRiskTypeOpenStatus()) {
			// Both variants take the user's current risk result from the detail response.
			riskDialog = AccountDialogs.createRiskTypeOverdueDialog(activity, investProject.getRiskResult());
		} else {
			riskDialog = AccountDialogs.createRiskAssessmentExpiredDialog(activity, investProject.getRiskResult());
		}
		// The close button only dismisses, while the second button sends the user to the
		// questionnaire.
		if (riskDialog != null) {
			Button btNegative = (Button) ViewFinder.findView(riskDialog, R.id.btn_dialog); // 关闭风险等级弹框
			btNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogFactory.dismiss(riskDialog);
				}
			});
			Button btPositive = (Button) ViewFinder.findView(riskDialog, R.id.btn_action_2); // 去查看调查表
			btPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openQuestionnaire();
					DialogFactory.dismiss(riskDialog);
				}
			});
		}

		// Like the dialogs above, its only action leads to the questionnaire.
		contractDialog = AccountDialogs.createRiskAssessmentDialog(activity, investProject);
		if (contractDialog != null) {
			Button btSubmit = (Button) ViewFinder.findView(contractDialog, R.id.ok_dialog);
			btSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openQuestionnaire();
					DialogFactory.dismiss(contractDialog);
				}
			});
		}

		// The last dialog in the chain; confirming it is the only place besides showNextDialog
		// that opens the order.
		agreementDialog = AccountDialogs.createProductDialog(activity, investProject);
		if (agreementDialog != null) {
			Button btSubmit = (Button) ViewFinder.findView(agreementDialog, R.id.ok_dialog);
			btSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming requires the agreement box to be checked; otherwise a toast asks
					// the user to read the notice and the dialog stays open.
					CheckBox cbtnAgreement = (CheckBox) ViewFinder.findView(agreementDialog, R.id.cbtnAgreement);
					if (!cbtnAgreement.isChecked()) {
						ToastUtils.showToast("请阅读并知悉相关提示！");
					} else {
						goToInvestOrder();
						DialogFactory.dismiss(agreementDialog);
					}
				}
			});
		}

	}

	private void goToInvestOrder() {
		// 新手专享
		if (investProject.isEligibleForInvest()) {
			// When isEligibleForInvest is true the order is not opened and only the toast is
			// shown.
			ToastUtils.showToast("仅新用户首投可享");
			return;
		}

		// An empty status or "PASS" goes straight to the order; any other status first sends the
		// user to attestation.
		if (!TextUtils.isEmpty(investProject.getUserInvestIdentifyStatus())
				&& !TextUtils.equals(investProject.getUserInvestIdentifyStatus(), "PASS")) {

			// "UN_SUBMIT" opens the topic screen; other statuses open the data screen, which is
			// given the status; both return with code 20 and reload.
			if (TextUtils.equals(investProject.getUserInvestIdentifyStatus(), "UN_SUBMIT")) {
				startActivityForResult(new Intent(activity, AttestationTopicActivity.class), 20);
			} else {
				AttestationDataActivity.start(activity, investProject.getUserInvestIdentifyStatus(), 20);
			}
		} else {
			// Started with code 22 so onActivityResult can close this page when the order ends.
			// projectDetail must be present here; a missing core enterprise sends no enterpriseId.
			Intent orderIntent = new Intent(activity, InvestOrderActivity.class);
			orderIntent.putExtra("projectNo", projectNo);
			orderIntent.putExtra("isXiaoWei", false); // 是否是小微项目
			// The source id and enterprise id come from the introduction response; the project
			// number comes from this page.
			orderIntent.putExtra("sourceId", projectDetail.getFinancingOrion());
			orderIntent.putExtra("enterpriseId", projectDetail.getCoreEnterprise() == null ? null : projectDetail.getCoreEnterprise().getEnterpriseId());
			startActivityForResult(orderIntent, 22);
		}
	}

	private void openQuestionnaire() {
		// Started with code 20 so finishing the questionnaire reloads the project.
		Intent intent = new Intent(activity, WenjuanActivity.class);
		startActivityForResult(intent, 20);
	}

	private void bindActionBarTitle() {
		// Skipped while the introduction is missing or has an empty title, leaving the project
		// number as title.
		if (projectDetail != null && !TextUtils.isEmpty(projectDetail.getInvestProject().getTitle())) {
			ActionBar actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar);
			// The share icon is added only here, so the share action only appears once a title is
			// known.
			actionBar.setRightImg(getResources().getDrawable(R.drawable.common_icon_share));
			// Shrinks the title text to 14 so the longer project title fits.
			actionBar.getTvTitle().setTextSize(14.0f);
			actionBar.setTitle(projectDetail.getInvestProject().getTitle());
		}
	}

	private void bindAllViews() {
		// Binds only what the introduction response supplies; called after every successful
		// introduction load, before the detail request starts.
		bindActionBarTitle();
		bindEnterpriseName();
		bindAmountInfo();
		bindRatingAndTags();
		bindProjectName();
	}

	private void bindAmountLabel() {
		// Needs both responses because the label depends on status while most amounts come from
		// the introduction.
		if (projectDetail == null) {
			return;
		}
		if (investProject == null) {
			return;
		}
		TextView tvAmountLabel = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_remain_amount);
		TextView tvAmountValue = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_remain_amount_value);
		// Reset to gray first so a project that leaves INVESTING or BADBID does not keep the red
		// color from an earlier bind.
		tvAmountValue.setTextColor(resources.getColor(R.color.common_gray));

		// Only INVESTING and BADBID show the remaining amount, taken from the detail response and
		// colored red; every other status, including unknown ones, shows the total project amount
		// from the introduction.
		if (TextUtils.equals(investProject.getInvestProject().getStatus(), "UPCOMING")) {
			// 即将开标
			tvAmountLabel.setText("项目金额");
			tvAmountValue.setText(StringUtils.formatNumberAuto(projectDetail.getInvestProject().getAmount()) + "元");
		} else if (TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTING") ||
				TextUtils.equals(investProject.getInvestProject().getStatus(), "BADBID")) {
			// 出借中、流标
			tvAmountLabel.setText("剩余金额");
			tvAmountValue.setText(StringUtils.formatNumberAuto(investProject.getInvestProject().getRemainingAmount()) + "元");
			tvAmountValue.setTextColor(resources.getColor(R.color.common_red));
		} else if (TextUtils.equals(investProject.getInvestProject().getStatus(), "FULLBID")) {
			// 满标放款
			tvAmountLabel.setText("项目金额");
			tvAmountValue.setText(StringUtils.formatNumberAuto(projectDetail.getInvestProject().getAmount()) + "元");
		} else if (TextUtils.equals(investProject.getInvestProject().getStatus(), "PAYBACK") ||
				TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTED")) {
			// 出借计划、交易完成
			tvAmountLabel.setText("项目金额");
			tvAmountValue.setText(StringUtils.formatNumberAuto(projectDetail.getInvestProject().getAmount()) + "元");
		} else {
			// 其他状态
			tvAmountLabel.setText("项目金额");
			tvAmountValue.setText(StringUtils.formatNumberAuto(projectDetail.getInvestProject().getAmount()) + "元");
		}
	}

	private void bindRemainingCount() {

		if (investProject == null) {
			return;
		}

		// Number of successful investments from the detail response.
		int count = investProject.getSuccessInvestCount();
		TextView tvRepayCount = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_invest_statistics);
		// Zero hides the count; any other value shows it.
		if (count == 0) {
			tvRepayCount.setVisibility(View.GONE);
		} else {
			tvRepayCount.setVisibility(View.VISIBLE);
		}

		// Up to four digits are shown as is; from 10000 on an ellipsis replaces the number, e.g.
		// 9999 shows "9999" and 10000 shows "···".
		if (count < 10000) {
			tvRepayCount.setText(count + "");
		} else {
			tvRepayCount.setText("···");
		}
	}

	private void bindEnterpriseName() {
		if (projectDetail == null) {
			return;
		}
		ConstraintLayout clEnterpriseName = (ConstraintLayout) ViewFinder.findView(getContentView(), R.id.clEnterpriseName);
		TextView tvEnterpriseName = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvEnterpriseName);
		// 核心企业可能为空
		if (projectDetail.getCoreEnterprise() == null || TextUtils.isEmpty(projectDetail.getCoreEnterprise().getName())) {
			clEnterpriseName.setVisibility(View.GONE);
			return;
		} else {
			clEnterpriseName.setVisibility(View.VISIBLE);
			tvEnterpriseName.setText(projectDetail.getCoreEnterprise().getName());
		}
	}

	private void bindAmountInfo() {
		if (projectDetail == null) {
			return;
		}
		TextView tvMonth = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvProjectPeriod);
		TextView tvIncome = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvProjectRate);
		TextView tvInvestLimit = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvProjectLimit);
		ImageView ivInfo = (ImageView) ViewFinder.findViewCached(getContentView(), R.id.ivInfo);

		// This local shadows the investProject field and refers to the introduction's project, not
		// the detail response.
		InvestProject investProject = projectDetail.getInvestProject();
		// The info icon that opens the area popup shows only when an extra period is present and
		// non-zero.
		if (TextUtils.isEmpty(investProject.getExtraPeriod()) || Integer.valueOf(investProject.getExtraPeriod()) == 0) {
			ivInfo.setVisibility(View.GONE);
		} else {
			ivInfo.setVisibility(View.VISIBLE);
		}
		// The unit picks the month or day string; an extra period is appended with "+", e.g.
		// period 6 and extra 3 in MONTH give the month string for 6, "+", then the month string
		// for 3.
		if (investProject.getPeriodUnit().equals("MONTH")) {
			if (TextUtils.isEmpty(investProject.getExtraPeriod()) || Integer.valueOf(investProject.getExtraPeriod()) == 0) {
				tvMonth.setText(activity.getString(R.string.invest_target_project_month, investProject.getPeriod()));
			} else {
				tvMonth.setText(activity.getString(R.string.invest_target_project_month, investProject.getPeriod()) + "+" +
						activity.getString(R.string.invest_target_project_month, investProject.getExtraPeriod()));
			}
		} else {
			if (TextUtils.isEmpty(investProject.getExtraPeriod()) || Integer.valueOf(investProject.getExtraPeriod()) == 0) {
				tvMonth.setText(activity.getString(R.string.invest_target_project_day, investProject.getPeriod()));
			} else {
				tvMonth.setText(activity.getString(R.string.invest_target_project_day, investProject.getPeriod()) + "+" +
						activity.getString(R.string.invest_target_project_day, investProject.getExtraPeriod()));
			}
		}

		// With no extra rate the base rate is formatted with two decimals and the number part
		// before "%" is enlarged 2.2 times.
		if (TextUtils.isEmpty(projectDetail.getInvestProject().getExtraRate()) || Double.parseDouble(projectDetail.getInvestProject().getExtraRate()) == 0) {
			DecimalFormat df = new DecimalFormat();
			String style = "###.00";
			df.applyPattern(style);
			String c2 = df.format(Double.valueOf(projectDetail.getInvestProject().getRate()));
			SpanUtils.beginSpannable(c2 + "%");
			SpanUtils.setRelativeSize(2.2f, 0, c2.length());
		} else {
			// With an extra rate the displayed base is rate minus extra, e.g. rate 9.5 and extra
			// 1.5 give 8 followed by "% + 1.5%", and only the base digits are enlarged.
			String yuqi = DecimalUtils.subtractScaled(projectDetail.getInvestProject().getRate(), projectDetail.getInvestProject().getExtraRate(), 2);
			SpanUtils.beginSpannable(yuqi + "% + " + projectDetail.getInvestProject().getExtraRate() + "%");
			SpanUtils.setRelativeSize(2.2f, 0, yuqi.length());
		}

		// The spannable started in either branch is completed and applied here; begin, sizing and
		// finish must run in this order.
		tvIncome.setText(SpanUtils.finishSpannable());

		String amount = projectDetail.getInvestProject().getMinAmount();
		String personAmount = projectDetail.getInvestProject().getMaxAmountPerPerson();
		String amountStr = "";
		String personAmountStr = "";
		// Amounts under 10000 get the plain yuan unit and larger ones the ten-thousand unit after
		// formatWanShort.
		if (!TextUtils.isEmpty(amount)) {
			if (Double.compare(Double.parseDouble(amount), 10000) < 0) {
				amountStr = DecimalUtils.formatWanShort(amount) + "元";
			} else {
				amountStr = DecimalUtils.formatWanShort(amount) + "万元";
			}
		}
		if (!TextUtils.isEmpty(personAmount)) {
			if (Double.compare(Double.parseDouble(personAmount), 10000) < 0) {
				personAmountStr = DecimalUtils.formatWanShort(personAmount) + "元/人";
			} else {
				personAmountStr = DecimalUtils.formatWanShort(personAmount) + "万元/人";
			}
		}
		// Both parts give "min 起，最多 max"; one part alone shows just that part; none clears the
		// text.
		if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(personAmount)) {
			tvInvestLimit.setText(amountStr + "起，最多" + personAmountStr);
		} else if (!TextUtils.isEmpty(amount) && TextUtils.isEmpty(personAmount)) {
			tvInvestLimit.setText(amountStr + "起");
		} else if (TextUtils.isEmpty(amount) && !TextUtils.isEmpty(personAmount)) {
			tvInvestLimit.setText("最多" + personAmountStr);
		} else {
			tvInvestLimit.setText("");
		}
	}

	private void bindLimitText() {
		if (projectDetail == null) {
			return;
		}
		// For a logged-in user on an UPCOMING or INVESTING project this replaces the limit text
		// set by bindAmountInfo, since refreshAllViews runs after the introduction bind; other
		// cases keep the earlier text.
		if (UserInfoCache.getInstance().getUser() != null) {
			// 即将开标和立即加入，显示项目限额
			if (TextUtils.equals(investProject.getInvestProject().getStatus(), "UPCOMING") ||
					TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTING")) {
				TextView tvProjectLimit = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvProjectLimit);
				String amount = projectDetail.getInvestProject().getMinAmount();
				// The per-person maximum here comes from the detail response, while the minimum
				// still comes from the introduction.
				String personAmount = investProject.getInvestProject().getMaxAmountPerPerson();
				String amountStr = "";
				String personAmountStr = "";
				if (!TextUtils.isEmpty(amount)) {
					if (Double.compare(Double.parseDouble(amount), 10000) < 0) {
						amountStr = DecimalUtils.formatWanShort(amount) + "元";
					} else {
						amountStr = DecimalUtils.formatWanShort(amount) + "万元";
					}
				}
				if (!TextUtils.isEmpty(personAmount)) {
					if (Double.compare(Double.parseDouble(personAmount), 10000) < 0) {
						personAmountStr = DecimalUtils.formatWanShort(personAmount) + "元/人";
					} else {
						personAmountStr = DecimalUtils.formatWanShort(personAmount) + "万元/人";
					}
				}
				// Same combinations as in bindAmountInfo, but worded with "限额" instead of "最多".
				if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(personAmount)) {
					tvProjectLimit.setText(amountStr + "起，限额" + personAmountStr);
				} else if (!TextUtils.isEmpty(amount) && TextUtils.isEmpty(personAmount)) {
					tvProjectLimit.setText(amountStr + "起");
				} else if (TextUtils.isEmpty(amount) && !TextUtils.isEmpty(personAmount)) {
					tvProjectLimit.setText("限额" + personAmountStr);
				} else {
					tvProjectLimit.setText("");
				}
				// Only in this case does the limit text become tappable and gain a hint icon; the
				// listener and icon stay on the view after later binds.
				tvProjectLimit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AccountDialogs.showProjectLimitDialog(activity);
					}
				});
				ViewUtils.setRightDrawable(activity, tvProjectLimit, R.drawable.common_icon_hint, 4);
			}
		}
	}

	private void bindRatingAndTags() {
		if (projectDetail == null) {
			return;
		}
		RatingBar ratingBar = (RatingBar) ViewFinder.findViewCached(getContentView(), R.id.ratingBar);
		// Steps of 0.5 let the risk score show half stars.
		ratingBar.setStepSize(0.5f);
		ratingBar.setRating(projectDetail.getProjectInfo().getRiskScore());
		TextView tvCreditor = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvCreditor);
		TextView tvLoaner = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvLoaner);
		// The creditor and loan enterprise names are read from the introduction response.
		tvCreditor.setText(projectDetail.getCreditorEnterprise().getName());
		tvLoaner.setText(projectDetail.getLoanEnterprise().getName());
	}

	private void bindProjectName() {
		if (projectDetail == null) {
			return;
		}
		TextView tvProjectName = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvProjectName);
		// The project-name view shows the introduction's disclaimer content.
		tvProjectName.setText(projectDetail.getDisclaimerContent());
	}

	private void addTagViews() {
		LinearLayout llLabelsContainer = (LinearLayout) ViewFinder.findViewCached(getContentView(), R.id.llLabelsContainer);
		// Cleared first so repeated reloads never duplicate tags.
		llLabelsContainer.removeAllViews();

		List<ProjectLabel> projectLabels = investProject.getProjectLabels();
		if (projectLabels != null && projectLabels.size() > 0) {
			// Ordinary labels are walked from last to first and each is inserted at index 0, which
			// restores list order: for labels A, B, C the container goes C, then B C, then A B C.
			// A single label is handled the same way.
			for (int i = 0; i < projectLabels.size(); i++) {
				ProjectLabel projectLabel;
				if (projectLabels.size() == 1) {
					projectLabel = projectLabels.get(0);
				} else {
					projectLabel = projectLabels.get(projectLabels.size() - 1 - i); // 反序添加标签
				}
				// New-user, high-net-worth and guaranty labels are skipped here because they get
				// their own badges below.
				if (!projectLabel.isNew() && !projectLabel.isHighNetWorth() && !projectLabel.isGuaranty()) {
					TextView tvTag = new TextView(activity);
					tvTag.setText(projectLabel.getLabelName());
					tvTag.setTextColor(activity.getResources().getColor(R.color.text_white));
					tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
					tvTag.setBackgroundResource(R.drawable.invest_details_list_badge);
					tvTag.setPadding(ViewUtils.dpToPx(activity, 4), ViewUtils.dpToPx(activity, 1), ViewUtils.dpToPx(activity, 4), ViewUtils.dpToPx(activity, 1));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER;
					params.setMargins(ViewUtils.dpToPx(activity, 3), 0, 0, 0);
					tvTag.setLayoutParams(params);
					llLabelsContainer.addView(tvTag, 0);
				}
			}
		}

		// 新手专享，高净值用户专享，担保标
		if (ProjectLabel.hasNew(investProject.getProjectLabels())) {
			TextView tvTag = new TextView(activity);
			tvTag.setText("新手专享");
			tvTag.setTextColor(activity.getResources().getColor(R.color.common_red));
			tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tvTag.setBackgroundResource(R.drawable.invest_details_list_badge_4);
			tvTag.setPadding(ViewUtils.dpToPx(activity, 4), ViewUtils.dpToPx(activity, 1), ViewUtils.dpToPx(activity, 4), ViewUtils.dpToPx(activity, 1));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.setMargins(ViewUtils.dpToPx(activity, 3), 0, 0, 0);
			tvTag.setLayoutParams(params);
			llLabelsContainer.addView(tvTag, 0);
		} else if (ProjectLabel.hasHighNetWorth(investProject.getProjectLabels())) {
			TextView tvTag = new TextView(activity);
			tvTag.setText("高净值专享");
			tvTag.setTextColor(activity.getResources().getColor(R.color.common_red));
			tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tvTag.setBackgroundResource(R.drawable.invest_details_list_badge_4);
			tvTag.setPadding(ViewUtils.dpToPx(activity, 4), ViewUtils.dpToPx(activity, 1), ViewUtils.dpToPx(activity, 4), ViewUtils.dpToPx(activity, 1));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.setMargins(ViewUtils.dpToPx(activity, 3), 0, 0, 0);
			tvTag.setLayoutParams(params);
			llLabelsContainer.addView(tvTag, 0);
		}

		// Added last at index 0, so the guaranty image ends up first in the row.
		if (ProjectLabel.hasGuaranty(investProject.getProjectLabels())) {
			ImageView ivLabel = new ImageView(activity);
			ivLabel.setImageResource(R.drawable.invest_label_guanganbaozhang);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(ViewUtils.dpToPx(activity, 3), 0, 0, 0);
			params.gravity = Gravity.CENTER;
			ivLabel.setLayoutParams(params);
			llLabelsContainer.addView(ivLabel, 0);
		}
	}

	/**
	 * 标题与提示的颜色
	 */
	private void updateTitleColors() {
		if (investProject == null) {
			return;
		}
		TextView tvLeftTitle = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvProjectPeriod);
		TextView tvRightTitle = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvProjectRate);
		// Open-for-investment and BADBID statuses color period and rate red; all other statuses
		// use gray.
		if (TextUtils.equals(investProject.getInvestProject().getStatus(), "UPCOMING") ||
				TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTING") ||
				TextUtils.equals(investProject.getInvestProject().getStatus(), "BADBID")) {
			tvLeftTitle.setTextColor(resources.getColor(R.color.common_red));
			tvRightTitle.setTextColor(resources.getColor(R.color.common_red));
		} else {
			tvLeftTitle.setTextColor(resources.getColor(R.color.common_gray));
			tvRightTitle.setTextColor(resources.getColor(R.color.common_gray));
		}

		// 添加标签
		addTagViews();
	}

	/**
	 * 更新出借按钮
	 */
	private void updateInvestButton() {
		// Runs only after the detail response, since both the button text and the login state
		// checks depend on it.
		if (investProject == null) {
			return;
		}

		TextView tvLogin = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_login);
		TextView tvRegister = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_register);
		TextView btInvestAction = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_invest_action);
		TextView tvInvestPercent = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_invest_percent);
		// Logged-out users see login and register instead of the invest action; the invest action
		// and the percent link only appear after login.
		if (UserInfoCache.getInstance().getUser() == null) {
			// 未登录状态
			tvLogin.setVisibility(View.VISIBLE);
			tvRegister.setVisibility(View.VISIBLE);
			btInvestAction.setVisibility(View.GONE);
			tvInvestPercent.setVisibility(View.GONE);
		} else {
			// 已登录状态
			tvLogin.setVisibility(View.GONE);
			tvRegister.setVisibility(View.GONE);
			btInvestAction.setVisibility(View.VISIBLE);
			tvInvestPercent.setVisibility(View.VISIBLE);

			if (TextUtils.equals(investProject.getInvestProject().getStatus(), "UPCOMING")) {

				// The begin time is the "time" field of the project's begin-time JSON, as epoch
				// milliseconds.
				long projectBeginTime = Long.parseLong(investProject.getInvestProject().getBeginTime().optString("time"));
				// The clock is corrected by the server-supplied offset so the countdown follows
				// server time rather than the device clock.
				long nowAfterTimeCorrection = DateUtils.getNowGmt8Millis() + investProject.getInvestProject().getTimeOffset();
				// An upcoming project always starts disabled; only the timer's onFinish enables it
				// without a reload.
				btInvestAction.setBackgroundResource(R.drawable.invest_button_day);
				btInvestAction.setEnabled(false);
				// A begin time already reached shows zeros and stays disabled until the next
				// reload.
				if (projectBeginTime <= nowAfterTimeCorrection) {
					btInvestAction.setText("00:00:00");
				} else if (DateStrings.isWithinHour(projectBeginTime, nowAfterTimeCorrection)) {
					try {
						if (countDownTimer != null) {
							countDownTimer.cancel();
						}
						// Counts down the gap in one-second ticks; the text of each tick is
						// rebuilt from the remaining milliseconds.
						countDownTimer = new CountDownTimer(projectBeginTime - nowAfterTimeCorrection, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								// 秒
								long secondsRemaining = millisUntilFinished / 1000;
								// 小时
								long hours = secondsRemaining / 3600;
								String hourLeftDigit = String.valueOf(hours / 10);
								String hourRightDigit = String.valueOf(hours % 10);
								secondsRemaining -= hours * 3600;
								// 分钟
								long minutes = secondsRemaining / 60;
								String minuteLeftDigit = String.valueOf(minutes / 10);
								String minuteRightDigit = String.valueOf(minutes % 10);
								secondsRemaining -= minutes * 60;
								// 秒
								long seconds = secondsRemaining;
								String secondLeftDigit = String.valueOf(seconds / 10);
								String secondRightDigit = String.valueOf(seconds % 10);

								// Each part is printed as two digits, e.g. 1,325,400 ms left gives
								// 1325 s, 0 hours "00", 22 minutes "22" and 5 seconds "05", so
								// "00:22:05".
								TextView btInvestAction1 = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_invest_action);
								btInvestAction1.setText(resources.getString(R.string.invest_target_begin_invest_time,
										hourLeftDigit + hourRightDigit + ":" + minuteLeftDigit + minuteRightDigit + ":" + secondLeftDigit +
												secondRightDigit));
							}

							@Override
							public void onFinish() {
								// At zero the button switches to the enabled invest style without
								// reloading the project.
								TextView btInvestAction1 = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_invest_action);
								btInvestAction1.setBackgroundResource(R.drawable.invest_button);
								btInvestAction1.setEnabled(true);
								btInvestAction1.setText("立即出借");
							}
						};
						countDownTimer.start();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (DateStrings.isBeforeNextDay(projectBeginTime, nowAfterTimeCorrection)) {
					// Later starts fall into three coarser wordings: hour and minute when it
					// starts before the next day, hour and minute with a one-day wording, or full
					// date and minute.
					btInvestAction.setText(resources.getString(R.string.invest_target_begin_invest, DateStrings.formatHourMinute(projectBeginTime)));
				} else if (DateStrings.isOnOrBeforeDay(projectBeginTime, nowAfterTimeCorrection)) {
					btInvestAction.setText(resources.getString(R.string.invest_target_begin_invest_a_day, DateStrings.formatHourMinute(projectBeginTime)));
				} else {
					btInvestAction.setText(resources.getString(R.string.invest_target_begin_invest_days, DateStrings.formatDateMinute(projectBeginTime)));
				}
			} else if (TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTING")) {
				// Only INVESTING enables the action immediately.
				btInvestAction.setBackgroundResource(R.drawable.invest_button);
				btInvestAction.setEnabled(true);
				btInvestAction.setText("立即出借");
			} else if (TextUtils.equals(investProject.getInvestProject().getStatus(), "BADBID")) { // 是否到期流标，满标放款
				// Closed states keep the button visible but disabled with a status text.
				btInvestAction.setBackgroundResource(R.drawable.disabled_button);
				btInvestAction.setEnabled(false);
				btInvestAction.setText("到期未投满");
			} else if (TextUtils.equals(investProject.getInvestProject().getStatus(), "FULLBID")) {
				btInvestAction.setBackgroundResource(R.drawable.disabled_button);
				btInvestAction.setEnabled(false);
				btInvestAction.setText("项目已投满，等待放款");
			} else if (TextUtils.equals(investProject.getInvestProject().getStatus(), "PAYBACK") ||
					TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTED")) {
				// Repaying, finished and unknown statuses hide both the action and the percent
				// link.
				btInvestAction.setVisibility(View.GONE);
				tvInvestPercent.setVisibility(View.GONE);
			} else {
				btInvestAction.setVisibility(View.GONE);
				tvInvestPercent.setVisibility(View.GONE);
			}
		}
	}

	private void updateActionVisibility() {
		if (investProject == null) {
			return;
		}

		// 从转让入口进入时按已出借处理
		if (isFromAttorn) {
			// This writes into the loaded model, so every branch below and later reads see the
			// project as invested.
			investProject.setInvestedThisProject(true);
		}

		// Branches set only the views they need; views they do not touch keep whatever state the
		// layout or an earlier call left.
		ConstraintLayout clInvestMonthSummary = (ConstraintLayout) ViewFinder.findView(getContentView(), R.id.clInvestMonthSummary);
		ConstraintLayout clInvestBasicInfo = (ConstraintLayout) ViewFinder.findView(getContentView(), R.id.clInvestBasicInfo);

		ConstraintLayout clInvestActionEnable = (ConstraintLayout) ViewFinder.findViewCached(getContentView(), R.id.clInvestActionEnable);
		ConstraintLayout clInvestActionDisable = (ConstraintLayout) ViewFinder.findViewCached(getContentView(), R.id.clInvestActionDisable);
		Button btInvest = (Button) ViewFinder.findViewCached(getContentView(), R.id.bt_invest);
		TextView tvLoginTip = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_login_tip);
		TextView tvNotInvestedTip = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_not_invested_tip);
		TextView tvNotInvestedDesc = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_not_invested_desc);

		ConstraintLayout clInvestInvalidInfo = (ConstraintLayout) ViewFinder.findViewCached(getContentView(), R.id.clInvestInvalidInfo);
		TextView tvInvestInvalidInfo = (TextView) ViewFinder.findViewCached(clInvestInvalidInfo, R.id.tvInvestInvalidInfo);

		// The overdue flag is checked before the status, so an overdue project follows this branch
		// whatever its status.
		if (investProject.isLowerLeveStatusOverdue()) { // 逾期状态
			// Only a logged-in user who invested sees the returned interest and the repayment
			// plan; everyone else gets the restricted-info message.
			if (UserInfoCache.getInstance().getUser() != null && investProject.isInvestedThisProject()) {
				clInvestActionEnable.setVisibility(View.VISIBLE);
				clInvestActionDisable.setVisibility(View.GONE);
				clInvestMonthSummary.setVisibility(View.VISIBLE);
				TextView tvAllocatedAmount = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_allocated_amount);
				tvAllocatedAmount.setText(StringUtils.formatNumberAuto(investProject.getReturnedInterestAmt()) + "元");
				ListView lvRepaidEveryMonth = (InnerListView) ViewFinder.findViewCached(getContentView(), R.id.lvRepaidEveryMonth);
				// The adapter is set on the list on every bind but created only once.
				if (repayAdapter == null) {
					repayAdapter = new RepaymentPlanListAdapter();
				}
				lvRepaidEveryMonth.setAdapter(repayAdapter);
				repayAdapter.setItems(investProject.getLoanReturnList());
			} else {
				clInvestInvalidInfo.setVisibility(View.VISIBLE);
				tvInvestInvalidInfo.setText("仅出借此项目用户可查看项目信息");
			}
		} else if (TextUtils.equals(investProject.getInvestProject().getStatus(), "UPCOMING") ||
				TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTING")) {
			// Open projects always show the action panel regardless of login.
			clInvestActionEnable.setVisibility(View.VISIBLE);
			clInvestActionDisable.setVisibility(View.GONE);
		} else if (TextUtils.equals(investProject.getInvestProject().getStatus(), "BADBID")) { // 到期未投满流标
			// A failed project shows only the notice that details are no longer published.
			clInvestInvalidInfo.setVisibility(View.VISIBLE);
			tvInvestInvalidInfo.setText("此项目已流标，不再公示项目详情");
		} else if (TextUtils.equals(investProject.getInvestProject().getStatus(), "FULLBID")) {
			// FULLBID splits three ways: logged out shows the login button and tip, invested shows
			// the normal panel, and logged in but not invested shows the not-invested tips.
			if (UserInfoCache.getInstance().getUser() == null) {
				// 未登录
				clInvestActionEnable.setVisibility(View.GONE);
				clInvestActionDisable.setVisibility(View.VISIBLE);
				clInvestBasicInfo.setVisibility(View.GONE);
				btInvest.setVisibility(View.VISIBLE);
				tvLoginTip.setVisibility(View.VISIBLE);
				tvNotInvestedTip.setVisibility(View.GONE);
				tvNotInvestedDesc.setVisibility(View.GONE);
			} else if (investProject.isInvestedThisProject()) {
				clInvestActionEnable.setVisibility(View.VISIBLE);
				clInvestActionDisable.setVisibility(View.GONE);
			} else {
				clInvestActionEnable.setVisibility(View.GONE);
				clInvestActionDisable.setVisibility(View.VISIBLE);
				clInvestBasicInfo.setVisibility(View.GONE);
				btInvest.setVisibility(View.GONE);
				tvLoginTip.setVisibility(View.GONE);
				tvNotInvestedTip.setVisibility(View.VISIBLE);
				tvNotInvestedDesc.setVisibility(View.VISIBLE);
			}
		} else if (TextUtils.equals(investProject.getInvestProject().getStatus(), "PAYBACK")) { // 出借计划
			// PAYBACK follows the same three-way split as FULLBID, with the returned interest and
			// repayment plan added for investors.
			if (UserInfoCache.getInstance().getUser() == null) {
				clInvestActionEnable.setVisibility(View.GONE);
				clInvestActionDisable.setVisibility(View.VISIBLE);
				clInvestBasicInfo.setVisibility(View.GONE);
				btInvest.setVisibility(View.VISIBLE);
				tvLoginTip.setVisibility(View.VISIBLE);
				tvNotInvestedTip.setVisibility(View.GONE);
				tvNotInvestedDesc.setVisibility(View.GONE);
			} else if (investProject.isInvestedThisProject()) {
				clInvestActionEnable.setVisibility(View.VISIBLE);
				clInvestActionDisable.setVisibility(View.GONE);
				clInvestMonthSummary.setVisibility(View.VISIBLE);
				TextView tvAllocatedAmount = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_allocated_amount);
				tvAllocatedAmount.setText(StringUtils.formatNumberAuto(investProject.getReturnedInterestAmt()) + "元");
				ListView lvRepaidEveryMonth = (InnerListView) ViewFinder.findViewCached(getContentView(), R.id.lvRepaidEveryMonth);
				if (repayAdapter == null) {
					repayAdapter = new RepaymentPlanListAdapter();
				}
				lvRepaidEveryMonth.setAdapter(repayAdapter);
				repayAdapter.setItems(investProject.getLoanReturnList());
			} else {
				clInvestActionEnable.setVisibility(View.GONE);
				clInvestActionDisable.setVisibility(View.VISIBLE);
				clInvestBasicInfo.setVisibility(View.GONE);
				btInvest.setVisibility(View.GONE);
				tvLoginTip.setVisibility(View.GONE);
				tvNotInvestedTip.setVisibility(View.VISIBLE);
				tvNotInvestedDesc.setVisibility(View.VISIBLE);
				// Also hidden for non-investors so no repayment data shows.
				clInvestMonthSummary.setVisibility(View.GONE);
			}
		} else if (TextUtils.equals(investProject.getInvestProject().getStatus(), "INVESTED")) { // 已结束
			// Only the container is made visible here; its text is left as set earlier or in the
			// layout.
			clInvestInvalidInfo.setVisibility(View.VISIBLE);
		}
	}

	private void refreshAllViews() {
		// Runs after every successful detail load; showDialogs comes last so dialogs are built
		// from the same data the visible page shows.
		updateTitleColors();
		bindAmountLabel();
		bindRemainingCount();
		bindLimitText();
		updateActionVisibility();
		updateInvestButton();
		showDialogs();
	}

	private void setupRefreshLayout() {
		refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getContentView(), R.id.refresh_layout);
		refreshLayout.initHeader(activity);
		refreshLayout.setPushClose(false);
		refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
			@Override
			public void onLoadLatest() {
				// A pull more than 3 seconds after the last accepted one reloads, e.g. a pull 4 s
				// later reloads while one 2 s later only stops the spinner; the first pull always
				// loads because the time starts at zero.
				if (lastRefreshTime == 0 || System.currentTimeMillis() - lastRefreshTime > 3 * 1000) {
					lastRefreshTime = System.currentTimeMillis();
					if (projectDetail == null) {
						loadProjectIntro();
					} else {
						loadProjectDetail();
					}
				} else {
					// A throttled pull still has to end the spinner the user started.
					refreshLayout.finishLoading();
				}
			}
		});
	}

	private void loadProjectIntro() {
		// Without a project number nothing can be requested, so only the spinner is stopped.
		if (TextUtils.isEmpty(projectNo)) {
			if (refreshLayout != null) {
				refreshLayout.finishLoading();
			}
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		JSONObject paramsObject = new JSONObject();
		try {
			paramsObject.put("projectNo", projectNo);
			// Logged-out requests send an empty token, so the same request serves both states.
			if (UserInfoCache.getInstance().getUser() != null) {
				paramsObject.put("token", UserInfoCache.getInstance().getUser().getToken());
			} else {
				paramsObject.put("token", "");
			}
			params.put("params", paramsObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This request goes through a cache keyed by the project number, unlike the detail
		// request.
		ApiRequest request = new ApiRequest(13, cacheDir + "getAppProjectIntroduction", projectNo, params, new CacheStrategy<String>() {
			@Override
			public boolean putCache(Request<?> request, Response<?> response) {
				// The soft expiry is set to 1,800,000 ms past the start of the current day.
				response.setSoftTtl(DateUtils.getTodayStartMillis() + 1800000L);
				return CacheHelper.putCache(request, response);
			}

			@Override
			public Response<?> getCache(Request<?> request) {
				return CacheHelper.parseCache(request);
			}
		}, new ApiErrorCallback() {
			@Override
			public void onSuccess(String json) {
				JSONObject rootObject = ApiRequest.parseJsonObject(json);
				if (rootObject == null) {
					return;
				}

				// Replacing the introduction makes loadProjectDetail's precondition hold before
				// onFinish runs.
				projectDetail = ProjectIntroduction.fromJson(rootObject);
				bindAllViews();
			}

			@Override
			public void onFinish() {
				// The detail request is chained from onFinish rather than onSuccess; if the
				// introduction is still missing, loadProjectDetail just ends the spinner.
				loadProjectDetail();
			}

			@Override
			public void onStart() {
			}
		});

		RequestManager.addRequest(request, getPageName());

	}

	private void loadProjectDetail() {
		// Needs the introduction, so callers with a null projectDetail go through loadProjectIntro
		// instead.
		if (TextUtils.isEmpty(projectNo) || projectDetail == null) {
			if (refreshLayout != null) {
				refreshLayout.finishLoading();
			}
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		JSONObject paramsObject = new JSONObject();
		try {
			paramsObject.put("projectNo", projectNo);
			if (UserInfoCache.getInstance().getUser() != null) {
				paramsObject.put("token", UserInfoCache.getInstance().getUser().getToken());
			} else {
				paramsObject.put("token", "");
			}
			params.put("params", paramsObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiRequest request = new ApiRequest(cacheDir + "getAppProjectDetail", params, new ApiErrorCallback() {
			@Override
			public void onSuccess(String json) {
				JSONObject rootObject = ApiRequest.parseJsonObject(json);
				if (rootObject == null) {
					return;
				}

				// Each load replaces the whole model, and refreshAllViews rebuilds views and
				// dialogs from it.
				investProject = ProjectDetailResult.fromJson(rootObject);
				refreshAllViews();
			}

			@Override
			public void onFinish() {
				// The loading dialog and the refresh spinner are both closed here.
				DialogUtils.dismissLoadingDialog();
				if (refreshLayout != null)
					refreshLayout.finishLoading();
			}

			@Override
			public void onStart() {
				// A blocking loading dialog covers the page while the detail request runs.
				DialogUtils.showDefaultLoadingDialog(activity);
			}
		});

		RequestManager.addRequest(request, getPageName());

	}

	private void showNextDialog() {
		// Dialogs stay in their fields after dismissal, so the first non-null one in this order is
		// the one shown on each tap; later ones only show when earlier ones are null or already
		// showing, and the order opens directly only when none qualify. Nothing is shown once the
		// activity is no longer alive.
		if (investDialog != null && !investDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
			DialogFactory.show(investDialog);
		} else if (riskDialog != null && !riskDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
			DialogFactory.show(riskDialog);
		} else if (contractDialog != null && !contractDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
			DialogFactory.show(contractDialog);
		} else if (agreementDialog != null && !agreementDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
			DialogFactory.show(agreementDialog);
		} else {
			// Reached directly only when none of the four dialogs can be shown; the order still
			// passes the eligibility and attestation checks in goToInvestOrder.
			goToInvestOrder();
		}
	}

}
