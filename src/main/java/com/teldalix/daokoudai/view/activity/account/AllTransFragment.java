/*
 * Lets the user transfer their whole transferable capital at a price they enter. On lazy load it
 * wires up the price input, then fetches the funds summary and the transfer detail. The detail
 * response fills transferAmount and adviceAmount, which cap the price input and gate every later
 * step. Tapping commit validates the input, then asks the server for a check status. Only a
 * SUCCESS status opens a dialog where the user requests a verification code and confirms, which
 * posts the final transfer; the protocol link fetches the agreement PDF address once and reuses it
 * afterwards.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.model.bean.account.AccountAssets;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.edittext.PriceTextWatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllTransFragment extends FragmentBase implements View.OnClickListener {

  /**
   * Total transferable capital from the detail request's sumCapitalAmt. It is null until that
   * response arrives, and serves both as the upper bound for the price and as the amount sent to
   * the server.
   */
  private String transferAmount;
  /**
   * Reference price from adviceCapitalAmt, null until the detail response arrives; checkInput,
   * confirmTransfer and showCapitalInfo all stop while it is null.
   */
  private String adviceAmount;
  private PriceTextWatcher amountWatcher;
  /**
   * Last status returned by checkBeforePackageTransfer; it selects which toast or dialog
   * checkBeforeTransfer shows.
   */
  private String checkStatus;
  /**
   * Dialog that holds the verification-code input. confirmTransfer reads the code from it, so it
   * must first have been created by a SUCCESS check.
   */
  private Dialog successDialog;
  private Dialog attornDialog;
  /**
   * Agreement PDF address, cached after the first successful lookup so later taps open it without
   * another request.
   */
  private String protocolUrl;

  @Override @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    if (v.getId() == R.id.commit_btn) {
      // transferAmount is still null before the detail request returns, so commit does nothing
      // until then.
      if (transferAmount == null) {
        return;
      }

      // 隐藏键盘
      KeyboardUtils.hideKeyboard(activity);
      // Validation runs before the server check, so invalid input never sends a request.
      if (!checkInput()) {
        return;
      }
      checkBeforeTransfer();
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.activity_put_recovery, null);
    return rootView;
  }

  /**
   * Fetches the user's funds and shows the original capital amount. It also binds the detail icon
   * to a popup that shows the server's description of that amount.
   */
  private void loadFunds() {
    if (UserInfoCache.getInstance().getUser() == null) {
      return;
    }
    Map<String, String> map = new HashMap<>();
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("token", UserInfoCache.getInstance().getUser().getToken());
      map.clear();
      map.put("params", jsonObj.toString());
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
    ApiRequest request = new ApiRequest(imageDir + "getFunds", map, new ApiErrorCallback() {

      @Override public void onFinish() {
        DialogUtils.dismissLoadingDialog();
      }

      @Override public void onSuccess(String response) {
        DialogUtils.dismissLoadingDialog();
        JSONObject data = ApiRequest.parseJsonObject(response);
        if (data == null) {
          return;
        }
        // The click listener below captures this funds object, so the popup shows the description
        // from the latest response that bound it.
        AccountAssets funds = AccountAssets.fromJson(data);
        ((ImageView) activity.findViewById(R.id.detailed)).setOnClickListener(new View.OnClickListener() {

          @Override @Instrumented public void onClick(View arg0) {
            VdsAgent.onClick(this, arg0);
            Intent intent_floating = new Intent(activity, PopActivity.class);
            intent_floating.putExtra("content", funds.getOriginCapitalDesc());
            startActivity(intent_floating);
          }

        });
        String text = funds.getOriginCapitalAmt() + "";
        TextView originalBalanceAmount = (TextView) ViewFinder.findViewCached(getView(), R.id.activity_account_setting_buy);
        SpanUtils.beginSpannable(StringUtils.formatMoneyText(text));
        // Negative amounts are shown as the raw number, e.g. -12.5 becomes "-12.5"; zero and
        // positive amounts go through formatMoney.
        if (funds.getOriginCapitalAmt() < 0) {
          originalBalanceAmount.setText(funds.getOriginCapitalAmt() + "");
        } else {
          originalBalanceAmount.setText(StringUtils.formatMoney(funds.getOriginCapitalAmt()));
        }
      }

      @Override public void onStart() {
        DialogUtils.showCancelableLoadingDialog(activity);
      }
    });
    RequestManager.addRequest(request, getPageName());
  }

  /**
   * Fetches the transferable total and the reference price. Both must arrive before
   * showCapitalInfo applies the price limits and the hint.
   */
  private void loadTransferDetail() {
    if (UserInfoCache.getInstance().getUser() == null) {
      return;
    }
    Map<String, String> map = new HashMap<>();
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("token", UserInfoCache.getInstance().getUser().getToken());
      map.put("params", jsonObj.toString());
    } catch (JSONException e1) {
      e1.printStackTrace();
    }

    ApiRequest request = new ApiRequest(cacheDir + "getTransPackageCapitalDetail", map, new ApiErrorCallback() {

      @Override public void onFinish() {
        DialogUtils.dismissLoadingDialog();
      }

      @Override public void onSuccess(String response) {
        JSONObject obj = ApiRequest.parseJsonObject(response);
        if (obj == null) {
          return;
        }
        // optString returns an empty string for a missing key, so after any parsed response
        // neither field is null.
        transferAmount = obj.optString("sumCapitalAmt");
        adviceAmount = obj.optString("adviceCapitalAmt");
        showCapitalInfo();
      }

      @Override public void onStart() {
        DialogUtils.showDefaultLoadingDialog(activity);
      }
    });
    RequestManager.addRequest(request, getPageName());
  }

  /**
   * Opens the agreement PDF, asking the protocol template service for its address only when no
   * address is cached yet.
   */
  private void openProtocol() {
    if (UserInfoCache.getInstance().getUser() == null) {
      return;
    }
    if (!TextUtils.isEmpty(protocolUrl)) {
      PdfViewActivity.startWithTitle(activity, protocolUrl, "项目转让协议");
      return;
    }
    final Map<String, String> map = new HashMap<>();
    JSONObject jsonObj = new JSONObject();
    try {
      // This body names the agreement template and the service instead of carrying the user token,
      // and the request goes to the open API base rather than cacheDir.
      jsonObj.put("protocolName", "DKD_CREDIT_TRANSFER");
      map.put("reqData", jsonObj.toString());
      map.put("serviceName", "PROTOCOL_TEMPLATE");
      map.put("merchantNo", "1100000000");
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
    ApiRequest request = new ApiRequest(Urls.OPEN_BASE + "open-api/getProtocolTemplate", false, map, new ApiErrorCallback() {

      @Override public void onFinish() {
        DialogUtils.dismissLoadingDialog();
      }

      @Override public void onSuccess(String response) {
        JSONObject obj = ApiRequest.parseJsonObject(response);
        if (obj == null) {
          return;
        }
        // A response without a url leaves protocolUrl empty, so the next tap asks again.
        if (TextUtils.isEmpty(obj.optString("url"))) {
          return;
        }
        protocolUrl = obj.optString("url");
        PdfViewActivity.startWithTitle(activity, protocolUrl, "项目转让协议");
      }

      @Override public void onStart() {
        DialogUtils.showDefaultLoadingDialog(activity);
      }
    });
    RequestManager.addRequest(request, getPageName());
  }

  /**
   * Asks the server whether a transfer of transferAmount may start and reacts to the returned
   * checkStatus; only SUCCESS leads on to confirmTransfer.
   */
  private void checkBeforeTransfer() {
    if (UserInfoCache.getInstance().getUser() == null) {
      return;
    }
    final Map<String, String> map = new HashMap<>();
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("token", UserInfoCache.getInstance().getUser().getToken());
      jsonObj.put("transferCapitalAmt", transferAmount);
      map.put("params", jsonObj.toString());
    } catch (JSONException e1) {
      e1.printStackTrace();
    }

    ApiRequest request = new ApiRequest(cacheDir + "checkBeforePackageTransfer", map, new ApiErrorCallback() {

      @Override public void onFinish() {
        DialogUtils.dismissLoadingDialog();
      }

      @Override public void onSuccess(String response) {
        JSONObject obj = ApiRequest.parseJsonObject(response);
        if (obj == null) {
          return;
        }
        checkStatus = obj.optString("checkStatus");

        EditText realPriceInput = (EditText) ViewFinder.findViewCached(getView(), R.id.realPriceInput);
        String priceString = realPriceInput.getText().toString();
        // An empty price field counts as 0. Both values reach the dialog as Double strings, e.g.
        // 1000 becomes "1000.0".
        double price = TextUtils.isEmpty(priceString) ? 0d : Double.parseDouble(priceString);
        double amount = Double.parseDouble(transferAmount);
        // Both repayment statuses only show a toast and stop here.
        if (TextUtils.equals("REPAYING", checkStatus) || TextUtils.equals("REPAY_DATE", checkStatus)) {
          ToastUtils.showToast("有项目正在回款，请稍后再试");
        } else if (TextUtils.equals("PACKAGE_TRANFERING", checkStatus) || TextUtils.equals("INVEST_TRANSFERING", checkStatus)) {
          // Another transfer is in progress: the dialog's OK button closes it and opens
          // AttornProjectActivity with the arguments true and 20.
          attornDialog = AccountDialogs.createTransferInProgressDialog(activity);
          Button dialog_btn = (Button) ViewFinder.findView(attornDialog, R.id.ok_dialog);
          dialog_btn.setOnClickListener(new View.OnClickListener() {

            @Override @Instrumented public void onClick(View v) {
              VdsAgent.onClick(this, v);
              attornDialog.dismiss();
              AttornProjectActivity.start(activity, true, 20);
            }
          });
        } else if (TextUtils.equals("SUCCESS", checkStatus)) {
          // The dialog shows the transfer amount and the entered price, and it owns the code input
          // that confirmTransfer reads later.
          successDialog = AccountDialogs.createTransferAmountDialog(activity, "" + amount, "" + price);
          Button confirmBtn = (Button) ViewFinder.findView(successDialog, R.id.btnConfirm);
          confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override @Instrumented public void onClick(View v) {
              VdsAgent.onClick(this, v);
              // The dialog is dismissed before confirmTransfer runs, and confirmTransfer still
              // reads the code field from this same dialog instance.
              successDialog.dismiss();
              confirmTransfer();
            }
          });
          final Button getValidBtn = (Button) ViewFinder.findView(successDialog, R.id.tv_fetch_code);
          getValidBtn.setOnClickListener(new View.OnClickListener() {

            @Override @Instrumented public void onClick(View v) {
              VdsAgent.onClick(this, v);
              sendVerifyCode();
              // button倒计时60秒一次
              getValidBtn.setEnabled(false);
              // Ticks every 500 ms. Adding 1000 before dividing rounds the label up, so 59,999 ms
              // left shows 60s and 400 ms shows 1s; the button is re-enabled only in onFinish.
              new CountDownTimer(60 * 1000, 500) {

                @Override public void onTick(long millisUntilFinished) {
                  getValidBtn.setText((millisUntilFinished + 1000) / 1000 + "s");
                  getValidBtn.setTextColor(activity.getResources().getColor(R.color.data_text_color_A));
                }

                @Override public void onFinish() {
                  getValidBtn.setText("发送");
                  getValidBtn.setTextColor(activity.getResources().getColor(R.color.des_blue));
                  getValidBtn.setEnabled(true);
                }
              }.start();
            }
          });

        } else if (TextUtils.equals("PACKAGE_TRANSFEREND", checkStatus)) {
          ToastUtils.showToast("银行正在处理取消中，请稍后再试");
        } else {
          ToastUtils.showToast("请稍后再试");
        }
      }

      @Override public void onStart() {
        DialogUtils.showDefaultLoadingDialog(activity);
      }
    });
    RequestManager.addRequest(request, getPageName());
  }

  /**
   * Requests a verification code of type CREDIT_TRANSFER_PACKAGE. Only success is handled, by
   * showing a toast.
   */
  private void sendVerifyCode() {
    final Map<String, String> map = new HashMap<>();
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("token", UserInfoCache.getInstance().getUser().getToken());
      jsonObj.put("verifyType", "CREDIT_TRANSFER_PACKAGE");
      map.put("params", jsonObj.toString());
    } catch (JSONException e1) {
      e1.printStackTrace();
    }

    ApiRequest request = new ApiRequest(cacheDir + "getTransferConfirmVerificationCode", map, new ApiErrorCallback() {

      @Override public void onSuccess(String response) {
        ToastUtils.updateEmptyToastText("验证码已发送到您的手机！");
      }
    });
    RequestManager.addRequest(request, getPageName());
  }

  /**
   * Posts the final transfer with the entered price, the reference price, the total and the
   * verification code, then opens the completion screen once a response parses.
   */
  private void confirmTransfer() {
    if (UserInfoCache.getInstance().getUser() == null) {
      Toast toast = Toast.makeText(activity, R.string.network_error_please_login_again, Toast.LENGTH_SHORT);
      if (!(toast instanceof Toast)) {
        toast.show();
      } else {
        VdsAgent.showToast(toast);
      }
      return;
    }
    // Without the detail response there is nothing to send, so the method returns silently.
    if (transferAmount == null || adviceAmount == null) {
      return;
    }

    // 隐藏键盘
    KeyboardUtils.hideKeyboard(activity);
    EditText realPriceInput = (EditText) ViewFinder.findViewCached(getView(), R.id.realPriceInput);
    // This needs successDialog, which exists only after a SUCCESS check created it.
    final EditText getValidInput = (EditText) ViewFinder.findView(successDialog, R.id.input_verification);
    String valid = getValidInput.getText().toString().trim();
    if (TextUtils.isEmpty(valid)) {
      ToastUtils.showToast("验证码不能为空！");
      return;
    }

    final Map<String, String> map = new HashMap<>();
    JSONObject requestData = new JSONObject();
    try {
      requestData.put("token", UserInfoCache.getInstance().getUser().getToken());
      requestData.put("realPrice", realPriceInput.getText().toString().trim());
      requestData.put("advisePrice", adviceAmount);
      requestData.put("transferCapitalAmt", transferAmount);
      requestData.put("verifyCode", getValidInput.getText().toString().trim());
      // The type is fixed to EXCHANGE for every request from this screen.
      requestData.put("type", "EXCHANGE");
      map.put("params", requestData.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    ApiRequest request = new ApiRequest(cacheDir + "confirmPackageTransferNew", map, new ApiErrorCallback() {

      @Override public void onFinish() {
        DialogUtils.dismissLoadingDialog();
      }

      @Override public void onSuccess(String response) {
        JSONObject obj = ApiRequest.parseJsonObject(response);
        if (obj == null) {
          return;
        }
        Intent intent = new Intent(activity, AttornCleanCompleteActivity.class);
        activity.startActivity(intent);

      }

      @Override public void onStart() {
        DialogUtils.showDefaultLoadingDialog(activity);
      }
    });
    RequestManager.addRequest(request, getPageName());
  }

  /**
   * Creates the fragment with an empty argument bundle; it takes no parameters.
   */
  public static AllTransFragment newInstance() {
    AllTransFragment fragment = new AllTransFragment();
    Bundle bundle = new Bundle();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override protected void setupDefaults() {
    super.setupDefaults();
  }

  /**
   * initAmountInput runs first because it creates amountWatcher, which showCapitalInfo uses when
   * the detail response arrives.
   */
  @Override protected void lazyLoad() {
    initAmountInput();
    loadFunds();
    loadTransferDetail();
    Button commitBtn = (Button) ViewFinder.findViewCached(getView(), R.id.commit_btn);
    commitBtn.setOnClickListener(this);
  }

  /**
   * Attaches two watchers to the price field: PriceTextWatcher, which showCapitalInfo later
   * bounds, and one that toggles commit and shows the entered price.
   */
  private void initAmountInput() {
    final EditText realPriceInput = (EditText) ViewFinder.findViewCached(getView(), R.id.realPriceInput);
    amountWatcher = new PriceTextWatcher(realPriceInput);
    realPriceInput.addTextChangedListener(amountWatcher);
    realPriceInput.addTextChangedListener(new TextWatcher() {

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        Button commit_btn = (Button) ViewFinder.findViewCached(getView(), R.id.commit_btn);
        String amountStr = realPriceInput.getText().toString();
        if (!TextUtils.isEmpty(amountStr)) {
          // Commit is enabled only for a positive value whose first character passes
          // StringFormats.isDigits and that does not start with "0.00". For example, "0.5" enables
          // it, while "0.005" or an empty field disables it.
          if (StringFormats.isDigits(amountStr.substring(0, 1)) && Double.parseDouble(amountStr) > 0) {
            if (amountStr.startsWith("0.00")) {
              commit_btn.setEnabled(false);
            } else {
              commit_btn.setEnabled(true);
            }
          } else {
            commit_btn.setEnabled(false);
          }
        } else {
          commit_btn.setEnabled(false);
        }
        // The price label changes only after the detail response has set adviceAmount; a value at
        // or below 0 shows "0元".
        if (adviceAmount != null) {
          double totalAmount = TextUtils.isEmpty(amountStr) ? 0d : Double.parseDouble(amountStr);
          TextView tvAmount = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_amount);
          if (totalAmount <= 0) {
            tvAmount.setText("0元");
          } else {
            tvAmount.setText(StringUtils.formatMoney(totalAmount) + "元");
          }
        }
      }
    });
    initProtocolText();
  }

  /**
   * Makes everything after the seventh character, the bracketed agreement name, a blue clickable
   * span that calls openProtocol.
   */
  private void initProtocolText() {
    final TextView protocolText = (TextView) ViewFinder.findViewCached(getView(), R.id.protocolText);
    SpanUtils.beginSpannable("我已阅读并知悉《项目转让协议》");
    SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {

      @Override @Instrumented public void onClick(View widget) {
        VdsAgent.onClick(this, widget);
        openProtocol();
      }
    }, 7, SpanUtils.getTextLength());
    SpanUtils.setupLinkText(protocolText);
    SpanUtils.setForegroundColor(resources.getColor(R.color.dark_blue), 7, SpanUtils.getTextLength());
    protocolText.setText(SpanUtils.finishSpannable());
  }

  /**
   * Applies the server limits to the price input, so the watcher's range becomes 0 to
   * transferAmount; e.g. a total of "5000.00" allows up to 5000.
   */
  private void showCapitalInfo() {
    if (transferAmount == null || adviceAmount == null) {
      return;
    }

    CheckBox agreementCheckBox = (CheckBox) ViewFinder.findViewCached(getView(), R.id.agreement_checkbox);

    amountWatcher.setMinimum(0);
    amountWatcher.setMaximum(Double.parseDouble(transferAmount));
    EditText realPriceInput = (EditText) ViewFinder.findViewCached(getView(), R.id.realPriceInput);
    KeyboardUtils.setHintWithSize(realPriceInput, "请输入价格", 15);

    TextView tv_advice_amount = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_advice_amount);
    SpanUtils.beginSpannable("同类债权参考价格：" + StringUtils.formatMoneyText(adviceAmount));
    // Index 9 is the length of the label prefix, so only the formatted reference price turns red.
    SpanUtils.setForegroundColor(resources.getColor(R.color.table_red_font), 9, SpanUtils.getTextLength());
    tv_advice_amount.setText(SpanUtils.finishSpannable());
  }

  /**
   * Returns true only when the detail response has arrived, the agreement box is ticked, the price
   * is not blank and it lies between 0 and transferAmount inclusive. Every failure except the
   * first shows a toast.
   */
  public boolean checkInput() {
    if (adviceAmount == null) {
      return false;
    }
    CheckBox agreementCheckBox = (CheckBox) ViewFinder.findViewCached(getView(), R.id.agreement_checkbox);
    if (!agreementCheckBox.isChecked()) {
      ToastUtils.showToast("请勾选协议！");
      return false;
    }
    EditText amountInput = (EditText) ViewFinder.findViewCached(getView(), R.id.realPriceInput);
    if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
      ToastUtils.showToast("输入金额不能为空");
      return false;
    }

    String amountStr = amountInput.getText().toString();
    double amount = TextUtils.isEmpty(amountStr) ? 0d : Double.parseDouble(amountStr);
    double maxAmount = Double.parseDouble(transferAmount);

    if (Double.compare(amount, 0d) < 0) {
      ToastUtils.showToast("输入金额不能少于0");
      return false;
    } else if (Double.compare(amount, maxAmount) > 0) {
      ToastUtils.showToast("输入金额不能多于" + transferAmount + "元");
      return false;
    }
    return true;
  }
}
