/*
 * Static helpers that build and show the app's Android dialogs for account opening, bank cards,
 * risk assessment, debt transfers, shop orders and app updates. Dialogs are built in three ways:
 * DialogFactory helpers, an AlertDialog whose window content is swapped for an inflated view after
 * showing, or a CommonDialogFragment that builds its Dialog lazily through a DialogCreator. Some
 * methods show the dialog themselves and others return it unshown, so the caller decides when to
 * show it. Button handlers dismiss the dialog and start activities, some with request codes (6,
 * 20, 100) that come back to the calling activity's onActivityResult. The only shared state is
 * lastBackPressTime, which the update and privacy dialogs both use for their double-back-press
 * exit.
 */
package com.teldalix.daokoudai.view.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalix.daokoudai.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.util.ActivityNavigator;
import com.teldalix.daokoudai.util.ActivityUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.image.ImageUtils;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.TabPageController;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.control.service.DownloadService;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.model.ProjectDetailResult;
import com.teldalix.daokoudai.model.KeyValue;
import com.teldalix.daokoudai.model.ProjectLabel;
import com.teldalix.daokoudai.model.RiskStat;
import com.teldalix.daokoudai.model.TransferRecord;
import com.teldalix.daokoudai.file.FileUtils;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.RiskAssessment;
import com.teldalix.daokoudai.model.bean.account.TransferProduct;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.SummaryItemBinder;
import com.teldalix.daokoudai.view.activity.account.AccountOpenActivity;
import com.teldalix.daokoudai.view.activity.account.AccountPasswordActivity;
import com.teldalix.daokoudai.view.activity.account.AccountProgressActivity;
import com.teldalix.daokoudai.view.activity.account.AttornBuyNoteFragment;
import com.teldalix.daokoudai.view.activity.account.IdentifyAboutActivity;
import com.teldalix.daokoudai.view.activity.account.KefuBankBindActivity;
import com.teldalix.daokoudai.view.activity.account.LanmaoAccountIdentifyActivity;
import com.teldalix.daokoudai.view.activity.account.LanmaoAccountOpenActivity;
import com.teldalix.daokoudai.view.activity.common.LogoutActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserWebNoTitleForLogoutActivity;
import com.teldalix.daokoudai.view.activity.common.WenjuanActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.RegisterSuccessActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.ContextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AccountDialogs {
    /**
     * Time in milliseconds of the last back press that showed the "press again to exit" toast,
     * with 0 meaning no press is pending. Both createUpdateDialog and createPrivacyPolicyDialog
     * read and write it. Because it is static, a press in one of those dialogs counts as the first
     * press for the other if it comes within 1500 ms. It lives for the whole process, not for one
     * dialog.
     */
    private static long lastBackPressTime;

    /**
     * Shows a link dialog whose link opens WebBrowserActivity with "url", "title" and
     * "is_need_token" extras. When needToken is true and the cached token is null, the tap starts
     * LoginActivity instead and leaves the dialog open. The user therefore comes back to the same
     * dialog after logging in and can tap the link again.
     */
    public static void showWebLinkDialog(final Activity activity, String title, final String url,
                                         final String linkText, final boolean needToken) {
        final Dialog dialog = DialogFactory.createDialog(activity, R.style.tokenDialog, R.layout.dialog_web_link);

        ImageView close = (ImageView) ViewFinder.findView(dialog, R.id.iv_close_dialog_2);
        TextView link = (TextView) ViewFinder.findView(dialog, R.id.link);
        TextView content2 = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        TextView content1 = (TextView) ViewFinder.findView(dialog, R.id.title_dialog);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // linkText goes into the view with id title_dialog and the title parameter goes into
        // tv_message. The same linkText is also sent to the browser as its "title" extra, so the
        // link's label and the page title match.
        content1.setText(linkText);
        content2.setText(title);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The token is read when the link is tapped, not when the dialog is built. A login
                // that finishes while the dialog is still open is therefore seen on the next tap.
                if (needToken && UserInfoCache.getInstance().getToken() == null) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", linkText);
                    intent.putExtra("is_need_token", needToken);
                    activity.startActivity(intent);

                    // The dialog is dismissed only on the browser path; the login path keeps it on
                    // screen.
                    dialog.dismiss();
                }
            }
        });

        // Outside taps close this dialog. The close icon above gives a second way to close it.
        dialog.setCanceledOnTouchOutside(true);
        DialogFactory.showForActivity(dialog, activity);
    }

    /**
     * Shows a one-button notice inside a CommonDialogFragment. The Dialog itself is built inside
     * DialogCreator.createDialog, which captures the final parameters, so it is made only when the
     * fragment asks for it. The single button shows the message text and only dismisses.
     */
    public static void showNoticeDialog(final Activity activity, final String title, final String content, final String message) {
        DialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.DialogFullScreen);
                dialog.setContentView(R.layout.dialog_notice);

                TextView textTitle, textContent;
                Button btnAction;

                textTitle = (TextView) dialog.findViewById(R.id.title_dialog);
                textContent = (TextView) dialog.findViewById(R.id.tv_message);
                btnAction = (Button) dialog.findViewById(R.id.btn_confirm_2);

                // A null or empty title hides the title view, so no blank title row is left above
                // the content.
                if (!TextUtils.isEmpty(title)) {
                    textTitle.setText(title);
                } else {
                    textTitle.setVisibility(View.GONE);
                }
                textContent.setText(content);

                btnAction.setText(message);
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                return dialog;
            }
        }, true);
        // fragment is declared as DialogFragment, so the instanceof test is false only when it is
        // null. Any non-null fragment is therefore shown through VdsAgent.showDialogFragment with
        // an empty tag. The same pattern recurs in every fragment-based method below.
        FragmentManager mgr = activity.getFragmentManager();
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(mgr, "");
        } else {
            VdsAgent.showDialogFragment(fragment, mgr, "");
        }
    }

    /**
     * Returns null when the project's evaluation result is "ALLOWED" or "FAILURE", so callers must
     * check for null before showing. For any other result it returns the dialog built on
     * dialog_risk_assessment without showing it. val must be non-null because its getters are
     * called at once.
     */
    public static Dialog createRiskAssessmentDialog(final Activity activity, ProjectDetailResult val) {
        // TextUtils.equals treats null safely. A null evaluation result therefore matches neither
        // value, goes on to build the dialog, and takes the else branch below.
        if (TextUtils.equals(val.getEvaluationResult(), "ALLOWED") || TextUtils.equals(val.getEvaluationResult(), "FAILURE")) {
            return null;
        }

        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_risk_assessment);

        TextView title, message;
        Button cancel, confirm;

        title = (TextView) ViewFinder.findView(dialog, R.id.title_dialog);
        message = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        cancel = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        confirm = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        // The reminder text comes straight from the project detail result and is left-aligned.
        message.setText(val.getReminderContent());
        message.setGravity(Gravity.LEFT);

        cancel.setText("取消");
        cancel.setTextColor(activity.getResources().getColor(R.color.text_secondary_dark));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // "NOTINVOLVED" selects the prompt title and the go-to-assessment label. Every other
        // result that reaches this line, including null, selects the risk-notice title and the
        // re-assess label.
        if (TextUtils.equals(val.getEvaluationResult(), "NOTINVOLVED")) {
            title.setText("提示");
            confirm.setText("去测评");
        } else {
            title.setText("风险提示");
            confirm.setText("重新评估");
        }

        confirm.setTextColor(activity.getResources().getColor(R.color.action_text_highlight));
        return dialog;
    }

    /**
     * Shows an AlertDialog about the state of the bank custody account. The exact in-progress
     * status string picks one message, and any other value picks the failure message. openStatus
     * must be non-null because equals is called on it.
     */
    @Deprecated
    public static void showBankOpenStatusDialog(final Activity activity, String openStatus) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.tokenDialog).create();
        dialog.setCanceledOnTouchOutside(false);

        // The view is inflated with the application context from AppRoot rather than with the
        // activity, so the activity's theme does not apply to these views.
        View view = View.inflate(AppRoot.getAppContext(), R.layout.dialog_exit_confirm, null);
        TextView textContent = (TextView) view.findViewById(R.id.text);

        if (openStatus.equals("开户中")) {
            textContent.setText("上海银行资金存管账户开户中");
        } else {
            textContent.setText("上海银行资金存管账户开户失败");
        }

        Button btn = (Button) view.findViewById(R.id.btn_dialog);
        btn.setText("查看详情");
        // btn_action_2 only dismisses the dialog. btn_dialog opens AccountProgressActivity and
        // then dismisses.
        view.findViewById(R.id.btn_action_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, AccountProgressActivity.class);
                activity.startActivity(i);
                dialog.dismiss();
            }
        });
        // dialog is declared as AlertDialog, so this test is false only for null. A non-null
        // dialog is always shown through VdsAgent.showDialog.
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
        // The custom view is put on the window after showing because, as is well known for
        // AlertDialog, showing it for the first time installs its own layout. Setting the view
        // before show would have it replaced.
        Window window = dialog.getWindow();
        window.setContentView(view);
    }

    /**
     * Returns an unshown AlertDialog with a message and one positive button. The button dismisses
     * the dialog, and back also cancels it because the dialog is cancelable. The caller must show
     * the result.
     */
    public static Dialog createMessageDialog(Activity activity, String content, String action) {
        return DialogFactory.createAlertBuilder(activity, R.style.MyAlertDialogStyle)
                .setMessage(content)
                .setPositiveButton(action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create();
    }

    /**
     * Shows the frozen-amount dialog. The amount string is displayed exactly as passed, with no
     * number formatting, and both the close icon and the confirm button only dismiss.
     */
    public static void showFrozenAmountDialog(final Activity activity, String amount) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_frozen_amount);

        // dialog_frozen_amount has an activation-type line that this use does not need, so it is
        // hidden here. showImageAndButtonDialog, which uses the same layout, leaves it visible.
        ViewFinder.findView(dialog, R.id.tv_activation_type).setVisibility(View.GONE);

        TextView content, title;
        title = (TextView) ViewFinder.findView(dialog, R.id.title_dialog);
        content = (TextView) ViewFinder.findView(dialog, R.id.tv_message);

        // The title text is fixed; only the amount varies per call.
        title.setText("归集冻结金额");

        content.setText(amount);

        ImageView close = (ImageView) ViewFinder.findView(dialog, R.id.iv_close_dialog_2);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button confirm = (Button) ViewFinder.findView(dialog, R.id.confirm_dialog);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        DialogFactory.showForActivity(dialog, activity);
    }

    /**
     * Reuses the two-button dialog_risk_assessment layout as a one-button explanation of the
     * project limit. The confirm button is hidden, and the cancel button is relabeled and given
     * the highlight color so it reads as the main action. The dialog is shown before it is
     * returned, so the caller gets a reference it can keep or dismiss.
     */
    public static Dialog showProjectLimitDialog(final Activity activity) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_risk_assessment);

        TextView title, message;
        Button cancel, confirm;

        title = (TextView) ViewFinder.findView(dialog, R.id.title_dialog);
        message = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        cancel = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        confirm = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        title.setText("项目限额");
        message.setText("项目限额为浮动值，根据您的当前总资产、风险承受能力、本核心企业当前待收本金等因素而确定（当前总资产越多、风险承受能力越高、本核心企业当前待收越低则项目限额会越高，反之越低，最低为0）。");
        // The long explanation is left-aligned rather than using the layout's own gravity.
        message.setGravity(Gravity.LEFT);

        cancel.setText("我知道了");
        cancel.setTextColor(activity.getResources().getColor(R.color.action_text_highlight));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setVisibility(View.GONE);
        DialogFactory.showForActivity(dialog, activity);

        return dialog;
    }

    /**
     * Same one-button reuse of dialog_risk_assessment as showProjectLimitDialog, telling the user
     * a bank card cannot be unbound while assets are not zero. Here the title is hidden as well,
     * and padding fills the space it leaves.
     */
    public static Dialog showBalanceNotZeroDialog(final Activity activity) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_risk_assessment);

        TextView title, message;
        Button cancel, confirm;

        title = (TextView) ViewFinder.findView(dialog, R.id.title_dialog);
        message = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        cancel = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        confirm = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        title.setVisibility(View.GONE);
        message.setText("当前总资产不为0，无法解绑银行卡");
        // Each side gets 40 dp converted to pixels by ViewUtils.dpToPx, so the padding scales with
        // screen density instead of being a fixed pixel count.
        message.setPadding(ViewUtils.dpToPx(activity, 40.0F)
                , ViewUtils.dpToPx(activity, 40.0F)
                , ViewUtils.dpToPx(activity, 40.0F)
                , ViewUtils.dpToPx(activity, 40.0F));

        cancel.setText("我知道了");
        cancel.setTextColor(activity.getResources().getColor(R.color.action_text_highlight));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setVisibility(View.GONE);
        DialogFactory.showForActivity(dialog, activity);

        return dialog;
    }

    /**
     * Shows the not-yet-opened custody account prompt using the AlertDialog and window-content
     * pattern. Outside taps are ignored; the two buttons are the way out.
     */
    @Deprecated
    public static void showOpenAccountPromptDialog(final Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.tokenDialog).create();
        dialog.setCanceledOnTouchOutside(false);

        View view = View.inflate(AppRoot.getAppContext(), R.layout.dialog_exit_confirm, null);
        TextView textContent = (TextView) view.findViewById(R.id.text);
        textContent.setText("您尚未开通上海银行资金存管账户");
        Button btn = (Button) view.findViewById(R.id.btn_dialog);
        btn.setText("立即开户");
        view.findViewById(R.id.btn_action_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBindCard=false starts AccountOpenActivity in its plain account-opening mode.
                // showBankCardPopup passes true for the same screen.
                Intent intent = new Intent(activity, AccountOpenActivity.class);
                intent.putExtra("isBindCard", false);
                // Request code 6 brings the result back to the host activity's onActivityResult.
                // showLanmaoIdentifyDialog uses the same code.
                activity.startActivityForResult(intent, 6);
                dialog.dismiss();
            }
        });
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }

        Window window = dialog.getWindow();
        window.setContentView(view);
    }

    /**
     * Shows the agreement-signing dialog and returns it. Confirming sets result code -27 on the
     * host activity and finishes it, so the activity that started the host sees -27 in
     * onActivityResult. Cancel only dismisses.
     */
    @Deprecated
    public static Dialog createSignAgreementDialog(final Activity activity) {
        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_sign_agreement);

        TextView textContent = (TextView) ViewFinder.findView(dialog, R.id.text);
        // beginSpannable, setStyleSpan, setForegroundColor and finishSpannable are static calls
        // with no handle passed between them. They must run in this order with no other SpanUtils
        // build in between. Offsets 23 to 42 are fixed positions in the string resource, so
        // editing that text moves the bold, colored range.
        SpanUtils.beginSpannable(activity.getString(R.string.sign_agreement_content));
        SpanUtils.setStyleSpan(Typeface.BOLD, 23, 42);
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.dialog_text_emphasis), 23, 42);
        textContent.setText(SpanUtils.finishSpannable());

        Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult must come before finish so the result code is delivered. finish only
                // schedules the teardown, so the dismiss that follows still runs while the
                // activity exists.
                activity.setResult(-27);
                activity.finish();
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_action_2);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        DialogFactory.showForActivity(dialog, activity);
        return dialog;
    }

    /**
     * Asks the user to confirm before calling customer service. Intent.ACTION_CALL dials at once
     * and needs the CALL_PHONE permission; on runtime-permission devices, starting it without that
     * permission throws SecurityException. This method does no permission check of its own.
     */
    public static void showCustomerServiceCallDialog(final Activity activity) {
        final AlertDialog alertDialog = DialogFactory.createAlertBuilder(activity, R.style.MyAlertDialogStyle)
                .setMessage(activity.getString(R.string.customer_service_call_message))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                        activity.startActivity(intent);
                    }
                })
                .setCancelable(true)
                .create();
        // alertDialog is declared as AlertDialog, so the VdsAgent branch runs whenever it is
        // non-null.
        if (!(alertDialog instanceof AlertDialog)) {
            alertDialog.show();
        } else {
            VdsAgent.showDialog(alertDialog);
        }
    }

    /**
     * Same call-confirmation dialog as showCustomerServiceCallDialog but with a different number.
     * showCooperationStoppedDialog calls it only after CALL_PHONE is confirmed granted, or on
     * devices without runtime permissions.
     */
    public static void showPlatformCallDialog(final Activity activity) {
        final AlertDialog alertDialog = DialogFactory.createAlertBuilder(activity, R.style.MyAlertDialogStyle)
                .setMessage(activity.getString(R.string.customer_service_call_message))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001125883"));
                        activity.startActivity(intent);
                    }
                })
                .setCancelable(true)
                .create();
        if (!(alertDialog instanceof AlertDialog)) {
            alertDialog.show();
        } else {
            VdsAgent.showDialog(alertDialog);
        }
    }

    /**
     * Shows the identity-verification prompt. The main button starts LanmaoAccountIdentifyActivity
     * for request code 6 and dismisses. The "about" link opens IdentifyAboutActivity with
     * isReason=true and leaves the dialog open, so the user returns to it.
     */
    public static void showLanmaoIdentifyDialog(final Activity activity) {
        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.AppDialog_20dp, R.layout.dialog_lanmao_identify);

        ImageView close = (ImageView) ViewFinder.findView(dialog, R.id.iv_close_dialog_2);
        Button action = (Button) ViewFinder.findView(dialog, R.id.go_to_survey);
        TextView about = (TextView) ViewFinder.findView(dialog, R.id.about);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LanmaoAccountIdentifyActivity.class);
                activity.startActivityForResult(intent, 6);
                dialog.dismiss();
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, IdentifyAboutActivity.class);
                intent.putExtra("isReason", true);
                activity.startActivity(intent);
            }
        });

        DialogFactory.showForActivity(dialog, activity);
    }

    /**
     * Returns an unshown AlertDialog telling the user to open a custody account first. The
     * positive button starts LanmaoAccountOpenActivity with plain startActivity, so no result
     * comes back to the caller. Both buttons dismiss, and back cancels.
     */
    public static Dialog createOpenAccountDialog(final Activity activity) {
        return DialogFactory.createAlertBuilder(activity, R.style.MyAlertDialogStyle)
                .setMessage("请先开通资金存管账户，然后才可使用充值、提现、出借等功能。")
                .setPositiveButton("立即开户", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, LanmaoAccountOpenActivity.class);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create();
    }

    /**
     * Shows a notice inside a CommonDialogFragment that the payment partnership has ended, with
     * the hotline number in the text made tappable. The Dialog uses the default theme, unlike the
     * DialogFullScreen style of the other fragment dialogs, and the close button only dismisses.
     */
    public static void showCooperationStoppedDialog(final Activity activity) {
        DialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.dialog_cooperation_stopped);
                Button btnClose = (Button) dialog.findViewById(R.id.btn_close_2);
                TextView contact = (TextView) dialog.findViewById(R.id.tv_contact);

                String content = "由于平台已与支付公司-联动优势停止合作，您的联动优势余额需与联动优势联系提取，热线电话：400-112-5883，如有疑问可联系平台客服咨询";
                // The clickable and colored range 44 to 56 covers exactly the twelve characters of
                // the hotline number. Characters 0 to 43 are the text before it, ending with the
                // full-width colon, and position 56 is the comma after it. Any edit to the text
                // before the number shifts the range off it.
                SpanUtils.beginSpannable(content);
                SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The dialog is dismissed before any permission request or call dialog, so
                        // the two never stack.
                        dialog.dismiss();

                        // On runtime-permission devices a denied CALL_PHONE launches
                        // PermissionActivity with request code 1 instead of calling. Older devices
                        // grant permissions at install time, so they go straight to the call
                        // confirmation.
                        if (PermissionUtils.isRuntimePermissionSupported()) {
                            if (PermissionUtils.isPermissionDenied(AppRoot.getAppContext(), Manifest.permission.CALL_PHONE)) {
                                PermissionActivity.launch(activity, 1, Manifest.permission.CALL_PHONE);
                            } else {
                                showPlatformCallDialog(activity);
                            }
                        } else {
                            showPlatformCallDialog(activity);
                        }
                    }
                }, 44, 56);
                SpanUtils.setupLinkText(contact);
                // The foreground color is applied to the same 44 to 56 range as the click span, so
                // the tappable text and the highlighted text always match.
                SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.text_highlight_orange), 44, 56);
                contact.setText(SpanUtils.finishSpannable());

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return dialog;
            }
        }, true);
        FragmentManager mgr = activity.getFragmentManager();
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(mgr, "");
        } else {
            VdsAgent.showDialogFragment(fragment, mgr, "");
        }
    }

    /**
     * Shows an image-only dialog that closes by its close icon or by an outside tap.
     */
    public static void showImageCloseDialog(final Activity activity) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_image_close);

        ImageView closeImage = (ImageView) ViewFinder.findView(dialog, R.id.iv_close_dialog_2);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        DialogFactory.showForActivity(dialog, activity);
    }

    /**
     * Shows dialog_frozen_amount with its built-in texts unchanged; neither the title nor the
     * message is set here. Both the close icon and the confirm button only dismiss.
     */
    public static void showImageAndButtonDialog(final Activity activity) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_frozen_amount);

        ImageView close = (ImageView) ViewFinder.findView(dialog, R.id.iv_close_dialog_2);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button confirm = (Button) ViewFinder.findView(dialog, R.id.confirm_dialog);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        DialogFactory.showForActivity(dialog, activity);
    }


    /**
     * Opens the system page that lets this package install unknown apps, using the package URI
     * built from ContextUtil's package name. Request code 100 brings the user back to the
     * activity's onActivityResult, where canRequestPackageInstalls can be checked again.
     */
    public static void openUnknownSourcesSettings(final Activity activity) {
        Uri packageUri = Uri.parse("package:" + ContextUtil.getPackageName());
        activity.startActivityForResult(
                new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageUri), 100);
    }

    /**
     * Shows a bank-card prompt with the AlertDialog and window-content pattern, using the
     * activity's own theme and no custom style. Back presses and outside taps cannot close it;
     * only the close button or the action button does.
     */
    @Deprecated
    public static void showBankCardPopup(final Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = View.inflate(activity, R.layout.layout_bank_card_popup, null);
        dialog.setCanceledOnTouchOutside(false);

        // findViewCached looks up the view inside the inflated layout before it is attached to the
        // dialog, which is why it is passed the view and not the dialog.
        ImageButton btnClose = (ImageButton) ViewFinder.findViewCached(view, R.id.close_dialog);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every first back event, with repeat count 0, is consumed, so back never closes
                // the dialog. Returning false for other keys leaves them to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        Button btn = (Button) view.findViewById(R.id.btn_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AccountOpenActivity.class);
                // isBindCard=true opens AccountOpenActivity in bind-card mode, as opposed to
                // showOpenAccountPromptDialog's false. It is started without a request code.
                intent.putExtra("isBindCard", true);
                activity.startActivity(intent);

                dialog.dismiss();
            }
        });

        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }

        Window window = dialog.getWindow();
        window.setContentView(view);
    }

    /**
     * Tells the user the custody account has moved and must be activated. It uses the same
     * back-proof AlertDialog pattern as showBankCardPopup, and the action starts
     * AccountPasswordActivity with is_set=false.
     */
    public static void showAccountMigrationDialog(final Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = View.inflate(activity, R.layout.dialog_account_migration, null);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv = (TextView) ViewFinder.findViewCached(view, R.id.tv_account_migration);
        String fromHtml = "您的资金存管账户现已迁移至<font color='#ae2c4f'>上海银行</font>您需要先激活账户，才可进行其他操作。";
        // Html.fromHtml turns the font tag into a colored span, so the bank name shows in the
        // given color within the sentence.
        tv.setText(Html.fromHtml(fromHtml));

        ImageButton btnClose = (ImageButton) ViewFinder.findViewCached(view, R.id.close_dialog);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        Button btn = (Button) view.findViewById(R.id.btn_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AccountPasswordActivity.class);
                intent.putExtra("is_set", false);
                activity.startActivity(intent);

                dialog.dismiss();
            }
        });

        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }

        Window window = dialog.getWindow();
        window.setContentView(view);
    }

    //风险评估弹窗(评估状态为 "NONE")
    public static Dialog createRiskEvaluationPromptDialog(Activity activity, ProjectDetailResult val) {
        // Returns null unless RiskAssessment.getRiskStatus maps the project's risk result to
        // "NONE". The dialog is returned unshown, so the caller decides whether to show it.
        if (!TextUtils.equals(RiskAssessment.getRiskStatus(val.getRiskResult()), "NONE")) {
            return null;
        }
        final Dialog dialog = DialogFactory.createDialog(activity, R.style.tokenDialog, R.layout.dialog_risk_evaluation_prompt);
        ImageView closeButton = (ImageView) ViewFinder.findView(dialog, R.id.iv_close_dialog_2);
        Button goToSurvey = (Button) ViewFinder.findView(dialog, R.id.go_to_survey);
        TextView titleMessage = (TextView) ViewFinder.findView(dialog, R.id.title_message);
        TextView bodyMessage = (TextView) ViewFinder.findView(dialog, R.id.body_message);
        titleMessage.setText("提示");
        bodyMessage.setText("为便于出借人了解自身风险承受能力，选择合适的产品，根据网络借贷相关法律法规，出借人在出借前，需要先完成风险承受能力测评");
        goToSurvey.setText("去测评");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Shows a fixed binding-in-progress notice with the same two-button AlertDialog pattern as
     * showBankOpenStatusDialog. The detail button opens AccountProgressActivity.
     */
    @Deprecated
    public static void showBankCardBindingDialog(final Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.tokenDialog).create();
        dialog.setCanceledOnTouchOutside(false);

        View view = View.inflate(AppRoot.getAppContext(), R.layout.dialog_exit_confirm, null);
        TextView textContent = (TextView) view.findViewById(R.id.text);
        textContent.setText("银行卡绑卡中");
        Button btn = (Button) view.findViewById(R.id.btn_dialog);
        btn.setText("查看详情");
        view.findViewById(R.id.btn_action_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, AccountProgressActivity.class);
                activity.startActivity(i);
                dialog.dismiss();
            }
        });
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }

        Window window = dialog.getWindow();
        window.setContentView(view);
    }

    /**
     * Shows the no-bank-card prompt on dialog_risk_assessment and returns it. Cancel only
     * dismisses, while confirm dismisses first and then starts KefuBankBindActivity for request
     * code 20, so the binding result reaches the host's onActivityResult.
     */
    public static Dialog showUnboundCardDialog(final Activity activity) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_risk_assessment);

        TextView title, message;
        Button cancel, confirm;

        title = (TextView) ViewFinder.findView(dialog, R.id.title_dialog);
        message = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        cancel = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        confirm = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        title.setText("未绑卡");
        message.setText("您还未绑定银行卡，绑定银行卡后即可进行充值、提现操作");

        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        confirm.setText("去绑卡");
        confirm.setTextColor(activity.getResources().getColor(R.color.action_text_highlight));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, KefuBankBindActivity.class);
                activity.startActivityForResult(intent, 20);
            }
        });

        DialogFactory.showForActivity(dialog, activity);

        return dialog;
    }

    /**
     * Shows a three-text dialog with a main title, message and hint, using the DialogCorner style.
     * Outside taps do not close it, and the ok button dismisses. It is shown with
     * DialogFactory.show instead of showForActivity, so no activity is passed to the show call.
     */
    public static Dialog createTripleInfoDialog(Activity activity, String mainTitle, String message, String hint) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogCorner, R.layout.dialog_triple_info);
        Button cancel = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        Button ok = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);
        TextView textMainTitle = (TextView) ViewFinder.findView(dialog, R.id.text_main_title);
        TextView textView = (TextView) ViewFinder.findView(dialog, R.id.text_view_dialog);
        TextView textTitle = (TextView) ViewFinder.findView(dialog, R.id.text_title_2);
        textMainTitle.setText(mainTitle);
        textView.setText(message);
        textTitle.setText(hint);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        DialogFactory.show(dialog);
        return dialog;
    }

    //转让本金确认
    public static Dialog createTransferAmountDialog(final Activity activity, String capitalPrice, String transferPrice) {
        // Shows the transfer confirmation with the principal and the transfer price, both
        // formatted by StringFormats.formatTwoDecimals. The price lines are colored from the
        // currency sign to the end, and cancel only dismisses.
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_transfer_amount);

        TextView capitalPriceTv, transferPriceTv, transferAmountTv;
        Button cancelBtn, confirmBtn;
        capitalPriceTv = (TextView) ViewFinder.findView(dialog, R.id.capital_price_tv);
        transferPriceTv = (TextView) ViewFinder.findView(dialog, R.id.transfer_price_tv);
        transferAmountTv = (TextView) ViewFinder.findView(dialog, R.id.transfer_amount_tv);
        cancelBtn = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        confirmBtn = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);
        capitalPriceTv.setText("转让本金：￥" + StringFormats.formatTwoDecimals(capitalPrice));
        SpanUtils.beginSpannable("转让价格：￥" + StringFormats.formatTwoDecimals(transferPrice));
        // Offset 5 is the currency sign: the label before it has five characters, positions 0 to
        // 4, ending with the full-width colon. The color therefore covers the sign and the whole
        // formatted amount up to getTextLength.
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.transfer_price_highlight), 5, SpanUtils.getTextLength());
        transferPriceTv.setText(SpanUtils.finishSpannable());
        SpanUtils.beginSpannable("预计到账金额：￥" + StringFormats.formatTwoDecimals(transferPrice));
        // This label has seven characters, positions 0 to 6, so offset 7 again starts the color at
        // the currency sign and runs to the end of the text.
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.transfer_price_highlight), 7, SpanUtils.getTextLength());
        transferAmountTv.setText(SpanUtils.finishSpannable());
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        DialogFactory.showForActivity(dialog, activity);
        return dialog;
    }

    /**
     * Shows a fixed-text dialog in the AppDialog_20dp style whose single button dismisses, and
     * returns it.
     */
    public static Dialog createSimpleCloseDialog(final Activity activity) {
        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.AppDialog_20dp, R.layout.dialog_simple_close);
        Button ok = (Button) ViewFinder.findView(dialog, R.id.confirm_dialog);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        DialogFactory.showForActivity(dialog, activity);
        return dialog;
    }

    /**
     * Shows a title/message dialog with "Cancel" and "Continue" labels and returns it; the
     * merchandiseId argument is displayed as the message text. Outside taps close it.
     */
    public static Dialog createConfirmCancelDialog(Activity activity, String title, String merchandiseId) {
        final Dialog dialog = DialogFactory.createDialog(activity, R.style.tokenDialog, R.layout.dialog_confirm_cancel);

        TextView textViewTitle, textViewMes;
        Button buttonC, buttonCon;

        textViewTitle = (TextView) ViewFinder.findView(dialog, R.id.title_dialog);
        textViewMes = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        buttonC = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        buttonCon = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        buttonC.setText("取消");
        buttonCon.setText("继续操作");
        textViewTitle.setText(title);
        textViewMes.setText(merchandiseId);

        dialog.setCanceledOnTouchOutside(true);
        DialogFactory.show(dialog);
        return dialog;
    }

    public static void showTwoButtonDialog(Activity activity, String titleText, String contentText, String buttonText, View.OnClickListener clickListener) {
        // Shows the dialog_risk_evaluation_prompt layout with a caller-supplied title, body and
        // button text.
        final Dialog dialog = DialogFactory.createDialog(activity, R.style.tokenDialog, R.layout.dialog_risk_evaluation_prompt);

        ImageView close;
        TextView title, content;
        Button btnAction;

        close = (ImageView) ViewFinder.findView(dialog, R.id.iv_close_dialog_2);
        title = (TextView) ViewFinder.findView(dialog, R.id.title_message);
        content = (TextView) ViewFinder.findView(dialog, R.id.body_message);
        btnAction = (Button) ViewFinder.findView(dialog, R.id.go_to_survey);

        title.setText(titleText);
        content.setText(contentText);
        btnAction.setText(buttonText);

        // Back and outside touch cannot close this dialog. The close icon dismisses it and then
        // calls clickListener; the action button only calls clickListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // clickListener is copied into a final local so the anonymous close handler can capture
        // it. The null check lets a caller pass null and still have the close icon dismiss the
        // dialog.
        final View.OnClickListener closeListener = clickListener;
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
        // The action button gets the caller's listener directly. Passing null leaves the button
        // with no click handling, and the dialog stays open.
        btnAction.setOnClickListener(clickListener);
        DialogFactory.showForActivity(dialog, activity);
    }

    /**
     * Shows a tappable image, loaded from WeixinPicUrl with a placeholder while loading. Tapping
     * it asks the WeChat SDK to open a mini program at path and dismisses; the close icon and
     * outside taps just close.
     */
    public static void showMiniProgramDialog(final Activity activity, String WeixinPicUrl, final String path) {
        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_mini_program);

        ImageView close = (ImageView) ViewFinder.findView(dialog, R.id.iv_close_dialog_2);
        ImageView image = (ImageView) ViewFinder.findView(dialog, R.id.image_mini_program);

        ImageUtils.displayImage(WeixinPicUrl, image, R.drawable.dialog_image_placeholder);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appId = "YOUR_WECHAT_APP_ID";
                // An IWXAPI instance is made on each tap from the activity and the app id. sendReq
                // hands the request to the WeChat app, and this code does not read its return
                // value.
                final IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.path = path;
                // The release type opens the published build of the mini program rather than a
                // development or preview build.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
                dialog.dismiss();

            }
        });

        dialog.setCanceledOnTouchOutside(true);
        DialogFactory.showForActivity(dialog, activity);
    }

    /**
     * Shows an agreement dialog whose OK button is enabled only while the checkbox is checked.
     * Each HTML section is hidden when its text is null or empty, so a call with both empty shows
     * just the checkbox and buttons. Cancel dismisses; OK gets its state here and the dialog is
     * shown and returned.
     */
    public static Dialog createCheckboxAgreementDialog(final Activity activity, String agreement, String service) {
        final Dialog dialog = DialogFactory.createContentDialog(activity,
                R.style.DialogFullScreen, R.layout.dialog_checkbox_agreement);
        TextView titleTv, serviceTitleTv;
        TextView contentTv, serviceTv;
        CheckBox checkBox;
        Button cancel, ok;

        titleTv = (TextView) ViewFinder.findView(dialog, R.id.title_tv);
        contentTv = (TextView) ViewFinder.findView(dialog, R.id.tv_content_tv);
        serviceTitleTv = (TextView) ViewFinder.findView(dialog, R.id.service_title_tv);
        serviceTv = (TextView) ViewFinder.findView(dialog, R.id.service_tv);
        checkBox = (CheckBox) ViewFinder.findView(dialog, R.id.agree_check);
        cancel = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        ok = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        if (TextUtils.isEmpty(agreement)) {
            titleTv.setVisibility(View.GONE);
            contentTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            contentTv.setVisibility(View.VISIBLE);
            // The agreement string is rendered as HTML, so tags in it become styled text rather
            // than showing literally.
            contentTv.setText(Html.fromHtml(agreement));
        }

        if (TextUtils.isEmpty(service)) {
            serviceTitleTv.setVisibility(View.GONE);
            serviceTv.setVisibility(View.GONE);
        } else {
            serviceTitleTv.setVisibility(View.VISIBLE);
            serviceTv.setVisibility(View.VISIBLE);
            serviceTv.setText(Html.fromHtml(service));
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the checkbox state after the click has toggled it. Unchecked
                // disables OK and greys its text; checked enables it and uses the highlight color.
                CheckBox checkBox = (CheckBox) v;
                Button ok = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);
                if (!checkBox.isChecked()) {
                    ok.setEnabled(false);
                    ok.setTextColor(activity.getResources().getColor(R.color.text_secondary_dark));
                } else {
                    ok.setEnabled(true);
                    ok.setTextColor(activity.getResources().getColor(R.color.action_text_highlight));
                }
            }
        });



        cancel.setTextColor(activity.getResources().getColor(R.color.text_secondary_dark));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Set after the checkbox listener so the dialog always opens with OK disabled and greyed,
        // matching an unchecked box until the first tap.
        ok.setEnabled(false);
        ok.setTextColor(activity.getResources().getColor(R.color.text_secondary_dark));
        DialogFactory.showForActivity(dialog, activity);
        return dialog;
    }

    /**
     * Shows a bottom sheet-style dialog whose text is the link string as plain text. Gravity and
     * animation are set on the window before showing, so it slides up from the bottom; outside
     * taps and the close button close it.
     */
    public static void showBottomDialog(final Activity activity, String link) {
        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_bottom);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_to_top);

        ImageButton close = (ImageButton) ViewFinder.findView(dialog, R.id.close_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView textContent = (TextView) ViewFinder.findView(dialog, R.id.text_content_2);
        textContent.setText(link);

        DialogFactory.showForActivity(dialog, activity);
    }

    /**
     * Shows a bottom sheet explaining a project's labels, with each label placed into one of five
     * fixed rows. For null or empty tags the method returns before showing, so nothing appears.
     * activity is only used for the final show call.
     */
    public static void showProfitTagsDialog(Activity activity, List<ProjectLabel> tags) {
        final Dialog dialog = DialogFactory.createCustomDialog(activity,
                R.style.DialogFullScreen, R.layout.dialog_profit_tags);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_to_top);

        ImageButton close = (ImageButton) ViewFinder.findView(dialog, R.id.close_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RelativeLayout rateTagsLinearLayout, newTagsLinearLayout, canTransferTagsLinearLayout,
                onDebtTagsLinearLayout, fundsLinearLayout;

        ImageView tagImage;

        TextView linkContent, canTransferTitle, canTransferName, onDebtTitle, onDebtName, fundsTitle, fundsName, highNetTitle, highNetContent;

        rateTagsLinearLayout = (RelativeLayout) ViewFinder.findView(dialog, R.id.rate_tags_linear_layout);
        tagImage = (ImageView) ViewFinder.findView(dialog, R.id.tag_image);
        linkContent = (TextView) ViewFinder.findView(dialog, R.id.text_content_2);
        newTagsLinearLayout = (RelativeLayout) ViewFinder.findView(dialog, R.id.new_tags_linear_layout);
        highNetTitle = (TextView) ViewFinder.findView(dialog, R.id.text_view_dialog);
        highNetContent = (TextView) ViewFinder.findView(dialog, R.id.high_net_content);
        canTransferTagsLinearLayout = (RelativeLayout) ViewFinder.findView(dialog, R.id.can_transfer_tags_linear_layout);
        canTransferTitle = (TextView) ViewFinder.findView(dialog, R.id.text_title_2);
        canTransferName = (TextView) ViewFinder.findView(dialog, R.id.can_transfer_name);
        onDebtTagsLinearLayout = (RelativeLayout) ViewFinder.findView(dialog, R.id.on_debt_tags_linear_layout);
        onDebtTitle = (TextView) ViewFinder.findView(dialog, R.id.on_debt_title);
        onDebtName = (TextView) ViewFinder.findView(dialog, R.id.on_debt_name);
        fundsLinearLayout = (RelativeLayout) ViewFinder.findView(dialog, R.id.funds_linear_layout);
        fundsTitle = (TextView) ViewFinder.findView(dialog, R.id.funds_title);
        fundsName = (TextView) ViewFinder.findView(dialog, R.id.funds_name);

        // This check comes after all views are looked up but before any row state changes, so an
        // empty list never shows the dialog.
        if (tags == null || tags.size() == 0) {
            return;
        }

        //先将所有标签都设为不可见
        rateTagsLinearLayout.setVisibility(View.GONE);
        // The hidden state is what the loop below reads as a free slot, so this reset must come
        // before the loop.
        newTagsLinearLayout.setVisibility(View.GONE);
        canTransferTagsLinearLayout.setVisibility(View.GONE);
        onDebtTagsLinearLayout.setVisibility(View.GONE);
        fundsLinearLayout.setVisibility(View.GONE);

        //调整第一个大标签的显示与否
        if (ProjectLabel.hasNew(tags)) {
            // The same row serves both the newbie label and the high-net-worth label. When a list
            // has both, the newbie title wins because it is tested first.
            newTagsLinearLayout.setVisibility(View.VISIBLE);
            highNetTitle.setText("新手专享");
        } else if (ProjectLabel.hasHighNetWorth(tags)) {
            newTagsLinearLayout.setVisibility(View.VISIBLE);
            highNetTitle.setText("高净值专享");
        }

        // The loop fills rows in order of arrival. Any new or high-net tag writes its description
        // into the shared row, with the last one winning, and a guaranty tag fills the rate row.
        // Other tags fill can-transfer, then on-debt, then funds. For example, four plain tags A,
        // B, C, D put A, B and C in those three rows, then D overwrites the funds row.
        for (int i = 0; i < tags.size(); i++) {
            ProjectLabel tag = tags.get(i);
            // This branch sets only the description. The row's visibility and title were already
            // decided before the loop from hasNew and hasHighNetWorth.
            if (tag.isNew() || tag.isHighNetWorth()) {
                highNetContent.setText(tag.getLabelDesc());
            } else if (tag.isGuaranty()) {
                rateTagsLinearLayout.setVisibility(View.VISIBLE);
                linkContent.setText(tag.getLabelDesc());
            } else if (canTransferTagsLinearLayout.getVisibility() == View.GONE) {
                canTransferTagsLinearLayout.setVisibility(View.VISIBLE);
                canTransferTitle.setText(tag.getLabelName());
                canTransferName.setText(tag.getLabelDesc());
            } else if (onDebtTagsLinearLayout.getVisibility() == View.GONE) {
                onDebtTagsLinearLayout.setVisibility(View.VISIBLE);
                onDebtTitle.setText(tag.getLabelName());
                onDebtName.setText(tag.getLabelDesc());
            } else {
                fundsLinearLayout.setVisibility(View.VISIBLE);
                fundsTitle.setText(tag.getLabelName());
                fundsName.setText(tag.getLabelDesc());
            }
        }
        DialogFactory.showForActivity(dialog, activity);
    }

    /**
     * Returns an unshown two-button confirmation for removing an item from the cart, with no
     * title. Cancel dismisses, and OK is labeled and colored but gets no listener here.
     */
    public static Dialog createDeleteCartItemDialog(Activity activity) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen,
                R.layout.dialog_risk_assessment);
        TextView title, message;
        Button cancel, ok;

        title = (TextView) ViewFinder.findView(dialog, R.id.title_dialog);
        message = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        cancel = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        ok = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        title.setVisibility(View.GONE);
        message.setText("从购物车中删除此商品？");
        // ViewUtils.setMargins gives the message 40 above and below to fill the space of the
        // hidden title; the same call is used in the other no-title variants of this layout.
        ViewUtils.setMargins(message, 0, 40, 0, 40);

        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setText("确定");
        ok.setTextColor(activity.getResources().getColor(R.color.action_text_highlight));

        return dialog;
    }

    /**
     * Shows the notice that a whole-debt transfer is blocked by transfers already in progress, and
     * returns it. The close button dismisses; the second button is labeled here and the returned
     * dialog lets the caller act on it.
     */
    public static Dialog createTransferInProgressDialog(final Activity activity) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen,
                R.layout.dialog_risk_assessment);
        TextView title, message;
        Button cancel, ok;

        title = (TextView) ViewFinder.findView(dialog, R.id.title_dialog);
        message = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        cancel = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        ok = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        title.setVisibility(View.GONE);
        message.setText("有正在转让中的债权，无法整体转让\n请先取消转让中债权");
        ViewUtils.setMargins(message, 0, 40, 0, 40);

        cancel.setText("关闭");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setText("去取消转让");
        ok.setTextColor(activity.getResources().getColor(R.color.action_text_highlight));
        DialogFactory.showForActivity(dialog, activity);

        return dialog;
    }

    /**
     * Image version of showWebLinkDialog on the dialog_mini_program layout. Tapping the image
     * opens WebBrowserActivity, or LoginActivity when needToken is true and no token is cached.
     * Only the browser path dismisses.
     */
    public static void showImageLinkDialog(final Activity activity, String imageUrl, final String url,
                                           final String title, final boolean needToken) {
        final Dialog dialog = DialogFactory.createDialog(activity, R.style.tokenDialog, R.layout.dialog_mini_program);

        ImageView close = (ImageView) ViewFinder.findView(dialog, R.id.iv_close_dialog_2);
        ImageView imageView = (ImageView) ViewFinder.findView(dialog, R.id.image_mini_program);
        ImageUtils.displayImage(imageUrl, imageView, R.drawable.dialog_image_placeholder);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needToken && UserInfoCache.getInstance().getToken() == null) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("is_need_token", needToken);
                    activity.startActivity(intent);

                    dialog.dismiss();
                }
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        DialogFactory.showForActivity(dialog, activity);
    }

    /**
     * Shows a bottom sheet with one row per known privilege key, each row visible only when its
     * key appears in the list. Unknown keys are ignored.
     */
    @Deprecated
    public static void showPrivilegeListDialog(Activity activity, List<KeyValue> privileges) {
        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_privilege_list);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_to_top);

        ImageButton close = (ImageButton) ViewFinder.findView(dialog, R.id.close_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        String guaranty = "";
        String newbie = "";
        String supportTransfer = "";
        String oneInAMillion = "";
        String addInterest = "";
        String last = "";

        // Presence flags are kept apart from the values, so a key that arrives with an empty value
        // still makes its row visible.
        boolean guarantyFlag = false;
        boolean newbieFlag = false;
        boolean supportTransferFlag = false;
        boolean oneInAMillionFlag = false;
        boolean addInterestFlag = false;
        boolean lastFlag = false;

        // A switch on a String throws NullPointerException for a null key, and the for-each throws
        // for a null list. For duplicate keys the last value wins, because each case overwrites
        // its variable.
        for (KeyValue keyValue : privileges) {
            switch (keyValue.getKey()) {
                case "guaranty":
                    guaranty = keyValue.getValue();
                    guarantyFlag = true;
                    break;
                case "newbie":
                    newbie = keyValue.getValue();
                    newbieFlag = true;
                    break;
                case "supportTransfer":
                    supportTransfer = keyValue.getValue();
                    supportTransferFlag = true;
                    break;
                case "oneInAMillion":
                    oneInAMillion = keyValue.getValue();
                    oneInAMillionFlag = true;
                    break;
                case "addInterest":
                    addInterest = keyValue.getValue();
                    addInterestFlag = true;
                    break;
                case "last":
                    last = keyValue.getValue();
                    lastFlag = true;
                    break;
            }
        }

        // Keys map to layout rows as guaranty to rate_tags, newbie to new_tags, supportTransfer to
        // on_debt_tags, addInterest to funds, then oneInAMillion and last to their own rows. These
        // are the same view ids showProfitTagsDialog uses for different content.
        RelativeLayout guarantyLayout = (RelativeLayout) ViewFinder.findView(dialog, R.id.rate_tags_linear_layout);
        if (guarantyFlag) {
            guarantyLayout.setVisibility(View.VISIBLE);
            TextView guarantyContent = (TextView) ViewFinder.findView(dialog, R.id.text_content_2);
            guarantyContent.setText(guaranty);
        } else {
            guarantyLayout.setVisibility(View.GONE);
        }

        RelativeLayout newbieLayout = (RelativeLayout) ViewFinder.findView(dialog, R.id.new_tags_linear_layout);
        if (newbieFlag) {
            newbieLayout.setVisibility(View.VISIBLE);
            TextView newbieContent = (TextView) ViewFinder.findView(dialog, R.id.high_net_content);
            newbieContent.setText(newbie);
        } else {
            newbieLayout.setVisibility(View.GONE);
        }

        RelativeLayout supportTransferLayout = (RelativeLayout) ViewFinder.findView(dialog, R.id.on_debt_tags_linear_layout);
        if (supportTransferFlag) {
            supportTransferLayout.setVisibility(View.VISIBLE);
            TextView supportTransferContent = (TextView) ViewFinder.findView(dialog, R.id.on_debt_name);
            supportTransferContent.setText(supportTransfer);
        } else {
            supportTransferLayout.setVisibility(View.GONE);
        }

        RelativeLayout addInterestLayout = (RelativeLayout) ViewFinder.findView(dialog, R.id.funds_linear_layout);
        if (addInterestFlag) {
            addInterestLayout.setVisibility(View.VISIBLE);
            TextView addInterestContent = (TextView) ViewFinder.findView(dialog, R.id.funds_name);
            addInterestContent.setText(addInterest);
        } else {
            addInterestLayout.setVisibility(View.GONE);
        }

        RelativeLayout oneInAMillionLayout = (RelativeLayout) ViewFinder.findView(dialog, R.id.one_in_a_million_layout);
        if (oneInAMillionFlag) {
            oneInAMillionLayout.setVisibility(View.VISIBLE);
            TextView oneInAMillionContent = (TextView) ViewFinder.findView(dialog, R.id.one_in_a_million_content);
            oneInAMillionContent.setText(oneInAMillion);
        } else {
            oneInAMillionLayout.setVisibility(View.GONE);
        }

        RelativeLayout lastLayout = (RelativeLayout) ViewFinder.findView(dialog, R.id.last_layout);
        if (lastFlag) {
            lastLayout.setVisibility(View.VISIBLE);
            TextView lastContent = (TextView) ViewFinder.findView(dialog, R.id.last_content);
            lastContent.setText(last);
        } else {
            lastLayout.setVisibility(View.GONE);
        }

        DialogFactory.showForActivity(dialog, activity);
    }

    /**
     * Shows a scrollable HTML message and returns it; btn_action_2 dismisses. The test below is
     * false only for null, so a non-null dialog is always shown through VdsAgent.showDialog.
     */
    public static Dialog showTextWithScrollDialog(final Activity activity, String message) {
        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_text_with_scroll);
        TextView textView = (TextView) ViewFinder.findView(dialog, R.id.text);

        textView.setText(Html.fromHtml(message));
        // ScrollingMovementMethod lets the TextView scroll its own overflowing text without a
        // surrounding ScrollView.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());

        ImageButton btnAction = (ImageButton) dialog.findViewById(R.id.btn_action_2);

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }

        return dialog;
    }

    /**
     * Shows HTML content that outside taps cannot close, and returns it. No button or listener is
     * wired here, so the caller keeps the returned dialog in order to close it.
     */
    public static Dialog createHtmlContentDialog(Activity activity, String content) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_html_content);
        dialog.setCanceledOnTouchOutside(false);
        TextView contentTv = (TextView) ViewFinder.findView(dialog, R.id.tv_content_tv);
        contentTv.setText(Html.fromHtml(content));
        DialogFactory.showForActivity(dialog, activity);
        return dialog;
    }

    /**
     * Returns an unshown receipt confirmation built on dialog_risk_assessment with no title.
     * Cancel dismisses; the confirm button is labeled and colored here.
     */
    public static Dialog createConfirmReceiptDialog(final Activity activity) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen,
                R.layout.dialog_risk_assessment);
        TextView title, message;
        Button cancel, ok;

        title = (TextView) ViewFinder.findView(dialog, R.id.title_dialog);
        message = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        cancel = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        ok = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        title.setVisibility(View.GONE);
        message.setText("已收到商品？确认收货?");
        ViewUtils.setMargins(message, 0, 40, 0, 40);

        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setText("确定收货");
        ok.setTextColor(activity.getResources().getColor(R.color.action_text_highlight));

        return dialog;
    }

    /**
     * Starts DownloadService with the APK URL as the "apk_url" extra and shows a downloading
     * toast. It then makes the tapped view unclickable and changes its label, so repeated taps
     * cannot start more downloads. v must be a Button, or the cast on the last line throws
     * ClassCastException.
     */
    private static void startApkDownload(View v, Activity activity, String oatUrl) {
        Intent intent = new Intent(activity, DownloadService.class);
        intent.putExtra("apk_url", oatUrl);
        activity.startService(intent);
        ToastUtils.updateEmptyToastText("安装包正在下载请稍后...");
        v.setClickable(false);
        ((Button) v).setText("安装包正在下载请等待...");
    }

    /**
     * Builds and shows the app-update dialog. newUpdate true means a forced update: no close
     * button, no outside-tap close, and back uses the double-press exit. Otherwise the dialog sits
     * near the top and back or close cancels it. newUpdate is unboxed, so passing null throws
     * NullPointerException.
     */
    public static Dialog createUpdateDialog(final Activity activity, final String oatUrl, final Boolean newUpdate, String updateHtmlContent, String updateContent) {
        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_update);
        // With null or empty update text the layout's own text stays in place.
        if (!TextUtils.isEmpty(updateContent)) {
            TextView textView = (TextView) ViewFinder.findView(dialog, R.id.text);
            textView.setText(updateContent);
            textView.setMovementMethod(new ScrollingMovementMethod());
        }

        if (newUpdate) {
            dialog.findViewById(R.id.btn_action_2).setVisibility(View.GONE);
        }

        // The close button is wired even when it was hidden above. Hidden views take no taps, so
        // for forced updates the listener simply never fires.
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btn_action_2);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so any OnCancelListener the caller sets on the
                // returned dialog is notified.
                dialog.cancel();
            }
        });

        Button btnNewUpdate = (Button) dialog.findViewById(R.id.btn_dialog);
        btnNewUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 8.0 (API 26) the app needs the install-unknown-apps grant. Without
                // it the user is sent to that settings page, with request code 100, and the dialog
                // is cancelled instead of starting a download that could not be installed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean b = activity.getPackageManager().canRequestPackageInstalls();
                    if (b) {
                        startApkDownload(v, activity, oatUrl);
                    } else {
                        ToastUtils.updateEmptyToastText("请允许“安装应用未知来源”");
                        AccountDialogs.openUnknownSourcesSettings(activity);
                        dialog.cancel();
                    }
                } else {
                    startApkDownload(v, activity, oatUrl);
                }
            }
        });

        // Outside taps can close only optional updates: !newUpdate is false for forced ones.
        dialog.setCanceledOnTouchOutside(!newUpdate);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so each physical press is counted once. Down events
                // fall through to the final return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                    if (newUpdate) {
                        // a second back press within 1.5s exits the app
                        if (lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime >= 1500) {
                            lastBackPressTime = System.currentTimeMillis();
                            Toast toast = Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }

                            return true;
                        }
                        // Resetting to 0 makes the next back press, in either dialog that uses
                        // this field, start a fresh cycle.
                        lastBackPressTime = 0;
                        dialog.cancel();
                        // The dialog is cancelled before LogoutActivity starts, so it is not left
                        // over the activity that is going away.
                        ActivityNavigator.start(activity, LogoutActivity.class);
                        return false;
                    } else {
                        dialog.cancel();
                    }

                    return true;
                }
                return false;
            }
        });

        // Optional updates are moved to the top of the screen with a 40 dp offset, converted to
        // pixels, in the y coordinate of the window layout parameters.
        if (!newUpdate) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = ViewUtils.dpToPx(activity, 40.0F);
            window.setAttributes(params);
            window.setGravity(Gravity.TOP);
        }
        DialogFactory.showForActivity(dialog, activity);
        return dialog;
    }

    /**
     * Returns an unshown dialog saying when the user's risk assessment expired. It returns null
     * when the assessment is null, when a risk type is set and the answers are still valid, or
     * when there is no finish time. The picture depends on the last risk type.
     */
    public static Dialog createRiskAssessmentExpiredDialog(Activity activity, RiskAssessment riskAssessment) {
        if (riskAssessment == null) {
            return null;
        }

        if (riskAssessment.hasRiskTypeSet() && riskAssessment.isAnswerValid()) {
            return null;
        }

        if (riskAssessment.getFinishTime() == null) {
            return null;
        }

        // getExpireTime() must be non-null here. SimpleDateFormat.format(Object) accepts the boxed
        // long as epoch milliseconds and formats it in the device's default time zone.
        long expireTime = riskAssessment.getExpireTime().time;
        String content = "您的风险承受能力评估已于" + new SimpleDateFormat("yyyy年MM月dd日").format(expireTime) + "过期";
        String riskType = riskAssessment.getUserRiskType();
        int drawableRes;
        // riskType must be non-null because equals is called on it. The two named types get their
        // own pictures, and any other value gets the aggressive picture.
        if (riskType.equals("保守型")) {
            drawableRes = R.drawable.risk_type_conservative;
        } else if (riskType.equals("稳健型")) {
            drawableRes = R.drawable.risk_type_steady;
        } else {
            drawableRes = R.drawable.risk_type_aggressive;
        }

        Dialog dialog = DialogFactory.createCustomDialog(activity,
                R.style.DialogFullScreen, R.layout.dialog_risk_assessment_expired);

        ((TextView) ViewFinder.findView(dialog, R.id.text)).setText(content);
        ((ImageView) ViewFinder.findView(dialog, R.id.image_view_risk_assessment_expired))
                .setImageResource(drawableRes);
        return dialog;
    }

    /**
     * Shows a confirm/cancel prompt inside a CommonDialogFragment. Confirm dismisses and then
     * calls callback.onConfirm; the cancel button only dismisses and does not notify the callback.
     */
    public static void showCallbackConfirmDialog(final Activity activity, final String tips, final ConfirmCallback callback) {
        DialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.DialogFullScreen);
                dialog.setContentView(R.layout.dialog_callback_confirm);

                TextView message = (TextView) dialog.findViewById(R.id.tv_message);
                Button btnCancel = (Button) dialog.findViewById(R.id.cancel_dialog);
                Button btnConfirm = (Button) dialog.findViewById(R.id.ok_dialog);

                message.setText(tips);
                btnConfirm.setText("确定");
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first means the callback runs with the dialog already
                        // closing, so a callback that opens another dialog does not stack on top
                        // of this one.
                        dialog.dismiss();
                        callback.onConfirm();
                    }
                });

                btnCancel.setText("我再想想");
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return dialog;
            }
        }, true);
        FragmentManager mgr = activity.getFragmentManager();
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(mgr, "");
        } else {
            VdsAgent.showDialogFragment(fragment, mgr, "");
        }
    }

    //隐私协议
    public static Dialog createPrivacyPolicyDialog(final Activity activity, String content) {
        // Returns an unshown privacy-policy dialog that outside taps cannot close. The link text,
        // from offset 13 to the end of the string resource, is clickable and colored. Back uses
        // the same double-press exit as forced updates, sharing lastBackPressTime with them.
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_privacy_policy);
        dialog.setCanceledOnTouchOutside(false);
        TextView contentTv = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        TextView privacyTextView = (TextView) ViewFinder.findView(dialog, R.id.privacy_text_view);
        contentTv.setText(content);
        // The policy text scrolls inside its own TextView.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        SpanUtils.beginSpannable(activity.getResources().getString(R.string.privacy_policy_link_text));
        // The link opens WebBrowserWebNoTitleForLogoutActivity with the privacy URL and a fixed
        // title, and leaves this dialog open underneath.
        SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebBrowserWebNoTitleForLogoutActivity.class);
                intent.putExtra("url", Urls.PRIVACY_URL);
                intent.putExtra("title", "星河金服平台隐私政策");
                activity.startActivity(intent);
            }
        }, 13, SpanUtils.getTextLength());
        SpanUtils.setupLinkText(privacyTextView);
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.dialog_amount_highlight), 13, SpanUtils.getTextLength());
        privacyTextView.setText(SpanUtils.finishSpannable());

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Same timing as createUpdateDialog: a press at least 1500 ms after the last one
                // shows the toast and is consumed. A second press within 1500 ms cancels the
                // dialog, starts LogoutActivity and resets the timer. A toast shown by the update
                // dialog therefore also arms this one.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // a second back press within 1.5s exits the app
                    if (lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime >= 1500) {
                        lastBackPressTime = System.currentTimeMillis();
                        Toast toast = Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                        return true;
                    }
                    lastBackPressTime = 0;
                    dialog.cancel();
                    ActivityNavigator.start(activity, LogoutActivity.class);
                    return false;
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * Returns null without building anything when ActivityUtils reports the activity is no longer
     * alive. Otherwise it shows the image-and-message layout: btn_dialog dismisses and
     * btn_action_2 starts WenjuanActivity for request code 20. Outside taps close the dialog, and
     * the dialog is returned.
     */
    public static Dialog showActivationDialog(final Activity activity, int resourceId, String message, Runnable dismissRun) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return null;
        }

        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_risk_assessment_expired);

        TextView textMessage = (TextView) ViewFinder.findView(dialog, R.id.text);
        textMessage.setText(message);

        ImageView imageView = (ImageView) ViewFinder.findView(dialog, R.id.image_view_risk_assessment_expired);
        imageView.setImageResource(resourceId);

        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dialog);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnNext = (Button) dialog.findViewById(R.id.btn_action_2);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WenjuanActivity.class);
                activity.startActivityForResult(intent, 20);
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        DialogFactory.showForActivity(dialog, activity);
        return dialog;
    }

    /**
     * Returns an unshown activation dialog whose texts depend on activationType. The close icon
     * cancels the dialog, which notifies any OnCancelListener. The action button calls dismissRun
     * and then dismisses, so dismissRun must be non-null or the tap throws NullPointerException.
     */
    public static Dialog showActivationDialog(final Activity activity, final int activationType, final View.OnClickListener dismissRun) {
        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_activation);

        ImageView btnClose = (ImageView) ViewFinder.findView(dialog, R.id.iv_close_dialog_2);
        TextView tvActivationType = (TextView) ViewFinder.findView(dialog, R.id.tv_activation_type);
        RelativeLayout layoutReasons = (RelativeLayout) ViewFinder.findView(dialog, R.id.layout_reasons);
        TextView tvActivationTip = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        Button btnActivation = (Button) ViewFinder.findView(dialog, R.id.confirm_dialog);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // 1 shows the not-activated text with reasons and tip hidden. 2 shows the reactivate text
        // with both visible. Any other value, for example 0 or 3, shows the new-card text with the
        // activate-and-bind label.
        if (activationType == 1) {
            tvActivationType.setText(activity.getString(R.string.activation_type_not_activated));
            layoutReasons.setVisibility(View.GONE);
            tvActivationTip.setVisibility(View.GONE);
            btnActivation.setText("去激活");
        } else if (activationType == 2) {
            tvActivationType.setText(activity.getString(R.string.activation_type_reactivate));
            layoutReasons.setVisibility(View.VISIBLE);
            tvActivationTip.setVisibility(View.VISIBLE);
            btnActivation.setText("去激活");
        } else {
            tvActivationType.setText(activity.getString(R.string.activation_type_new_card));
            layoutReasons.setVisibility(View.VISIBLE);
            tvActivationTip.setVisibility(View.VISIBLE);
            btnActivation.setText("激活并绑定新银行卡");
        }

        btnActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it can still read the dialog's
                // views.
                dismissRun.onClick(v);
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Returns an unshown dialog that slides up from the bottom and ignores outside taps. It wires
     * no buttons, so the caller sets up its content.
     */
    public static Dialog createBottomWindowDialog(Activity activity) {
        Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_bottom_window);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_bottom_to_top);
        return dialog;
    }

    public static void showRiskAssessmentPrompt(final Activity activity, OpenAccountInfo openAccountInfo) {
        // Shows the assessment prompt only when the account's risk status maps to "NONE" and
        // returns silently otherwise. Go-to-assessment starts WenjuanActivity with no request
        // code, so nothing comes back to the caller.
        if (!TextUtils.equals(RiskAssessment.getRiskStatus(openAccountInfo.getRiskResult()), "NONE")) {
            return;
        }

        final Dialog dialog = DialogFactory.createDialog(activity, R.style.tokenDialog, R.layout.dialog_risk_evaluation_prompt);
        ImageView closeButton = (ImageView) ViewFinder.findView(dialog, R.id.iv_close_dialog_2);
        Button goToSurvey = (Button) ViewFinder.findView(dialog, R.id.go_to_survey);
        TextView titleMessage = (TextView) ViewFinder.findView(dialog, R.id.title_message);
        TextView bodyMessage = (TextView) ViewFinder.findView(dialog, R.id.body_message);
        titleMessage.setText("提示");
        bodyMessage.setText("为便于出借人了解自身风险承受能力，选择合适的产品，根据网络借贷相关法律法规，出借人在出借前，需要先完成风险承受能力测评");
        goToSurvey.setText("去测评");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        goToSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WenjuanActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        DialogFactory.show(dialog);
    }

    /**
     * Returns null unless the risk status is "NONE" and the risk-type switch on the project is
     * open. The notice is the HTML not-involved reminder from the risk result. The dialog is
     * returned unshown, with btn_action_2 dismissing it.
     */
    public static Dialog createBankCardPromptDialog(Activity activity, final ProjectDetailResult val) {
        if (!TextUtils.equals(RiskAssessment.getRiskStatus(val.getRiskResult()), "NONE") ||
                !val.isRiskTypeOpenStatus()) {
            return null;
        }
        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_bank_card_prompt);

        TextView textContent = (TextView) ViewFinder.findView(dialog, R.id.text);
        textContent.setText(Html.fromHtml(val.getRiskResult().getNotInvolvedReminder()));
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btn_action_2);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Returns an unshown two-control dialog that outside taps cannot close. The close icon cancels
     * it; confirm calls dismissRun first, which must be non-null, and then dismisses.
     */
    public static Dialog showCloseOnlyDialog(final Activity activity, final View.OnClickListener dismissRun) {
        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_close_only_2);

        ImageView btnClose = (ImageView) ViewFinder.findView(dialog, R.id.iv_close_dialog_2);
        Button btnConfirm = (Button) ViewFinder.findView(dialog, R.id.confirm_dialog);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRun.onClick(v);
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Shows the fixed-text dialog_text_dismiss layout in a fragment; tapping text_view_dialog_2
     * dismisses it. isNeedDismiss is passed unchanged to CommonDialogFragment.newInstance.
     */
    public static void showTextDismissDialog(final Activity activity, boolean isNeedDismiss) {
        DialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.DialogFullScreen);
                dialog.setContentView(R.layout.dialog_text_dismiss);

                TextView content = (TextView) dialog.findViewById(R.id.tv_message);
                TextView textView = (TextView) dialog.findViewById(R.id.text_view_dialog_2);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                return dialog;
            }
        }, isNeedDismiss);
        FragmentManager mgr = activity.getFragmentManager();
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(mgr, "");
        } else {
            VdsAgent.showDialogFragment(fragment, mgr, "");
        }
    }

    /**
     * Shows a network image loaded through NetworkImageLoader, with one placeholder for both
     * loading and error. show=false hides the close icon, leaving outside taps as the only way to
     * close. Tapping the image calls listener.onConfirm without dismissing, so closing is up to
     * the listener.
     */
    public static void showRegisterSuccessDialog(final Activity activity, String url, boolean show, final RegisterSuccessActivity.OnConfirmListener listener) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_register_success);

        ImageView close = (ImageView) ViewFinder.findView(dialog, R.id.iv_close_dialog_2);
        NetworkImageView iv = (NetworkImageView) ViewFinder.findView(dialog, R.id.iv_register_success);
        NetworkImageLoader.loadImage(iv, url, "", R.drawable.dialog_network_image_placeholder, R.drawable.dialog_network_image_placeholder);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!show) {
            close.setVisibility(View.GONE);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        DialogFactory.showForActivity(dialog, activity);
    }

    /**
     * Shows the courier company and the order number on two lines and returns the dialog.
     * btn_action_2 dismisses. The test below is false only for null, so a non-null dialog is shown
     * through VdsAgent.
     */
    public static Dialog createExpressDialog(final Activity activity, String expressCompany, String orderNo) {
        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_express);
        TextView textView = (TextView) ViewFinder.findView(dialog, R.id.text);

        textView.setText("快递公司：" + expressCompany + "\n订单号：" + orderNo);

        Button btnConfirm = (Button) ViewFinder.findView(dialog, R.id.confirm_dialog);

        ImageButton btnAction = (ImageButton) dialog.findViewById(R.id.btn_action_2);

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }

        return dialog;
    }

    /**
     * Asks to confirm clearing the cache. Confirm deletes the external then the internal cache
     * directory, dismisses, and calls callback.onConfirm, all on the calling thread. The dialog
     * uses the customer_dialog style, unlike the other fragment dialogs here.
     */
    public static void showClearCacheDialog(final Activity activity, final DialogCallback callback) {
        DialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.customer_dialog);
                dialog.setContentView(R.layout.dialog_risk_assessment);
                TextView subTitle = (TextView) dialog.findViewById(R.id.title_dialog);
                subTitle.setVisibility(View.GONE);
                TextView subMessage = (TextView) dialog.findViewById(R.id.tv_message);
                subMessage.setText("确认清除缓存吗？");

                Button btnCancel = (Button) dialog.findViewById(R.id.cancel_dialog);
                Button btnConfirm = (Button) dialog.findViewById(R.id.ok_dialog);

                btnCancel.setText("取消");
                btnConfirm.setText("确认");

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getExternalCacheDir returns null when shared storage is unavailable. The
                        // check skips only the external part, and the internal cache is still
                        // cleared.
                        if (activity.getExternalCacheDir() != null) {
                            FileUtils.deleteDirectory(activity.getExternalCacheDir().getPath());
                        }
                        FileUtils.deleteDirectory(activity.getCacheDir().getPath());
                        dialog.dismiss();
                        callback.onConfirm();
                    }
                });

                return dialog;
            }
        }, true);
        FragmentManager mgr = activity.getFragmentManager();
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(mgr, "");
        } else {
            VdsAgent.showDialogFragment(fragment, mgr, "");
        }
    }

    public static void showTransferTopUpDialog(final Activity activity, final String content, final TabPageController controller) {
        DialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.DialogFullScreen);
                dialog.setContentView(R.layout.dialog_callback_confirm);
                TextView message = (TextView) dialog.findViewById(R.id.tv_message);
                Button recharge = (Button) dialog.findViewById(R.id.cancel_dialog);
                Button confirmButton = (Button) dialog.findViewById(R.id.ok_dialog);
                message.setText(content);

                recharge.setText("我知道了");
                recharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                confirmButton.setText("去转账充值");
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        controller.selectTab(1);
                    }
                });
                return dialog;
            }
        }, true);
        FragmentManager mgr = activity.getFragmentManager();
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(mgr, "");
        } else {
            VdsAgent.showDialogFragment(fragment, mgr, "");
        }
    }

    /**
     * Shows the questionnaire prompt only when the risk status is "NONE" and the risk-type switch
     * is open. The text is HTML from getRiskTypeTips; the ok button starts WenjuanActivity and
     * btn_action_2 only dismisses.
     */
    public static void showQuestionnaireDialog(final Activity activity, OpenAccountInfo info) {
        if (!TextUtils.equals(RiskAssessment.getRiskStatus(info.getRiskResult()), "NONE") ||
                !info.isRiskTypeOpenStatus()) {
            return;
        }

        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_bank_card_prompt);

        TextView textContent = (TextView) ViewFinder.findView(dialog, R.id.text);
        textContent.setText(Html.fromHtml(info.getRiskTypeTips()));

        View btn = dialog.findViewById(R.id.btn_action_2);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View btnOk = dialog.findViewById(R.id.btn_dialog);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WenjuanActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        DialogFactory.show(dialog);
    }

    /**
     * Returns null for a null assessment or any status other than "OVERDUE". Otherwise it returns
     * an unshown dialog with the expiry date, formatted as in createRiskAssessmentExpiredDialog,
     * and the last risk type wrapped in double quotes.
     */
    public static Dialog createRiskTypeOverdueDialog(Activity activity, RiskAssessment riskAssessment) {
        if (riskAssessment == null) {
            return null;
        }

        if (!TextUtils.equals(RiskAssessment.getRiskStatus(riskAssessment), "OVERDUE")) {
            return null;
        }

        long expireTime = riskAssessment.getExpireTime().time;
        String content = "您的风险类型评估已于" + new SimpleDateFormat("yyyy年MM月dd日").format(expireTime) + "过期，上次评估结果为";
        String riskType = riskAssessment.getUserRiskType();

        Dialog dialog = DialogFactory.createCustomDialog(activity,
                R.style.DialogFullScreen, R.layout.dialog_risk_type_overdue);

        ((TextView) ViewFinder.findView(dialog, R.id.text)).setText(content);
        ((TextView) ViewFinder.findView(dialog, R.id.risk_type_view)).setText("\"" + riskType + "\"");
        return dialog;
    }

    /**
     * Returns null unless investOverview is non-null, its risk-type switch is open, and
     * isOldPeople is true. The || chain stops at the first failing check, so a null argument never
     * reaches the getters. The message comes from getOldPeopleTips; cancel dismisses and the
     * dialog is returned unshown.
     */
    public static Dialog createProductDialog(Activity activity, ProjectDetailResult investOverview) {
        if (investOverview == null
                || !investOverview.isRiskTypeOpenStatus()
                || !investOverview.isOldPeople()) {
            return null;
        }

        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_product);

        TextView message = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        Button cancel = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        Button ok = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        message.setText(investOverview.getOldPeopleTips());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Shows HTML terms in a fragment dialog whose confirm button stays disabled for a 10-second
     * countdown. Once enabled, confirm dismisses and calls callback.onConfirm.
     */
    public static void showCountdownSignDialog(final Activity activity, final String content, final ConfirmCallback callback) {
        DialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.DialogFullScreen);
                dialog.setContentView(R.layout.dialog_countdown_sign);

                TextView textView = (TextView) dialog.findViewById(R.id.tv_message);
                textView.setText(Html.fromHtml(content));
                textView.setTextColor(activity.getResources().getColor(R.color.dialog_content_text));
                textView.setMovementMethod(new ScrollingMovementMethod());

                final Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm_2);

                // Disabled before the timer starts, so there is no moment when the button can be
                // tapped early.
                btnConfirm.setEnabled(false);

                // the confirm button unlocks after a 10 second countdown
                CountDownTimer timer = new CountDownTimer(10000, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division rounds down, so adding 1 counts 10 down to 1. The first
                        // tick, with about 9999 ms left, gives 9 + 1 = 10; a tick with 400 ms left
                        // gives 0 + 1 = 1; onFinish then replaces the label. With a 500 ms
                        // interval most numbers show on two ticks.
                        btnConfirm.setText((millisUntilFinished / 1000 + 1) + "s后可点击");
                        btnConfirm.setTextColor(activity.getResources().getColor(R.color.countdown_text_disabled));
                    }

                    @Override
                    public void onFinish() {
                        btnConfirm.setText("确认签署");
                        btnConfirm.setTextColor(activity.getResources().getColor(R.color.action_text_highlight));
                        btnConfirm.setEnabled(true);
                    }
                };

                timer.start();

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.onConfirm();
                    }
                });

                return dialog;
            }
        }, true);
        FragmentManager mgr = activity.getFragmentManager();
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(mgr, "");
        } else {
            VdsAgent.showDialogFragment(fragment, mgr, "");
        }
    }

    /**
     * Shows a one-action fragment dialog with an optional title and an HTML message. The action
     * text dismisses and then calls callback.onConfirm; a null or empty title hides the title
     * view.
     */
    public static void showActionConfirmDialog(final Activity activity, final String title, final String content, final String action,
                                               final ConfirmCallback callback, boolean isNeedDismiss) {
        DialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.DialogFullScreen);
                dialog.setContentView(R.layout.dialog_action_confirm);

                TextView message, actionTv, titleTv;

                message = (TextView) dialog.findViewById(R.id.tv_message);
                actionTv = (TextView) dialog.findViewById(R.id.text_view_dialog_2);
                titleTv = (TextView) dialog.findViewById(R.id.title_dialog);

                if (TextUtils.isEmpty(title)) {
                    titleTv.setVisibility(View.GONE);
                } else {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(title);
                }

                actionTv.setText(action);
                message.setText(Html.fromHtml(content));

                actionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.onConfirm();
                    }
                });

                return dialog;
            }
        }, isNeedDismiss);
        FragmentManager mgr = activity.getFragmentManager();
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(mgr, "");
        } else {
            VdsAgent.showDialogFragment(fragment, mgr, "");
        }
    }

    /**
     * Shows the fixed dialog_action_confirm_2 layout. The close icon only dismisses; the action
     * button dismisses and calls callback.onConfirm.
     */
    public static void showActionConfirmDialog(final Activity activity, final ConfirmCallback callback, boolean isNeedDismiss) {
        DialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.DialogFullScreen);
                dialog.setContentView(R.layout.dialog_action_confirm_2);

                final Button action = (Button) dialog.findViewById(R.id.confirm_dialog);
                ImageView close = (ImageView) dialog.findViewById(R.id.close_action_confirm_2);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.onConfirm();
                    }
                });

                return dialog;
            }
        }, isNeedDismiss);
        FragmentManager mgr = activity.getFragmentManager();
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(mgr, "");
        } else {
            VdsAgent.showDialogFragment(fragment, mgr, "");
        }
    }

    /**
     * Shows the fixed dialog_close_only layout in a fragment; tapping text_view_dialog_2 dismisses
     * it.
     */
    public static void showCloseOnlyDialog(final Activity activity, boolean isNeedDismiss) {
        DialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.DialogFullScreen);
                dialog.setContentView(R.layout.dialog_close_only);

                TextView content = (TextView) dialog.findViewById(R.id.tv_message);
                TextView title = (TextView) dialog.findViewById(R.id.text_view_dialog_2);
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return dialog;
            }
        }, isNeedDismiss);
        FragmentManager mgr = activity.getFragmentManager();
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(mgr, "");
        } else {
            VdsAgent.showDialogFragment(fragment, mgr, "");
        }
    }

    /**
     * Shows a two-button fragment dialog with caller-chosen labels and colors. leftColor and
     * rightColor are color resource ids passed to getColor, not ARGB values. Left dismisses then
     * calls callback.onCancel; right dismisses then calls callback.onConfirm.
     */
    public static void showColorButtonDialog(final Activity activity, final String leftText, final String rightText, final int leftColor, final int rightColor, final String content, final DialogCallback callback, boolean isNeedDismiss) {
        DialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.DialogFullScreen);
                dialog.setContentView(R.layout.dialog_callback_confirm);
                final TextView tipsTv = (TextView) dialog.findViewById(R.id.tv_message);
                final Button leftButton = (Button) dialog.findViewById(R.id.cancel_dialog);
                final Button rightButton = (Button) dialog.findViewById(R.id.ok_dialog);
                leftButton.setTextColor(activity.getResources().getColor(leftColor));
                rightButton.setTextColor(activity.getResources().getColor(rightColor));

                tipsTv.setText(Html.fromHtml(content));
                leftButton.setText(leftText);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.onCancel();
                    }
                });
                rightButton.setText(rightText);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.onConfirm();
                    }
                });
                return dialog;
            }
        }, isNeedDismiss);
        FragmentManager mgr = activity.getFragmentManager();
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(mgr, "");
        } else {
            VdsAgent.showDialogFragment(fragment, mgr, "");
        }
    }

    /**
     * Shows an amount breakdown in a fragment dialog: principal, interest, total and transfer fee,
     * each with the yuan suffix. isCurrent shows the reminder view. Cancel and confirm dismiss and
     * then call the matching DialogCallback method.
     */
    public static void showAmountDetailDialog(final Activity activity, final String title, final boolean isCurrent, final double principalHangType, final double interestPayNotHangType, final double hangTypeTotal, final double transferManageFee, final DialogCallback callback) {
        DialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.DialogFullScreen);
                dialog.setContentView(R.layout.dialog_amount_detail);
                TextView principalTv, projectNameTv, stateTv, interestPayTv, hangTotalTv, serviceFeeTv;
                Button cancelButton, confirmButton;

                principalTv = (TextView) dialog.findViewById(R.id.principal_tv);
                projectNameTv = (TextView) dialog.findViewById(R.id.title_dialog);
                stateTv = (TextView) dialog.findViewById(R.id.remind_view);
                interestPayTv = (TextView) dialog.findViewById(R.id.interest_pay_tv);
                hangTotalTv = (TextView) dialog.findViewById(R.id.hang_total_tv);
                serviceFeeTv = (TextView) dialog.findViewById(R.id.service_fee_tv);

                // Each double is boxed with Double.valueOf for
                // StringFormats.formatTwoDecimalsGrouped and given the 元 suffix.
                principalTv.setText(StringFormats.formatTwoDecimalsGrouped(Double.valueOf(principalHangType)) + "元");
                interestPayTv.setText(StringFormats.formatTwoDecimalsGrouped(Double.valueOf(interestPayNotHangType)) + "元");
                hangTotalTv.setText(StringFormats.formatTwoDecimalsGrouped(Double.valueOf(hangTypeTotal)) + "元");
                serviceFeeTv.setText(StringFormats.formatTwoDecimalsGrouped(Double.valueOf(transferManageFee)) + "元");
                confirmButton = (Button) dialog.findViewById(R.id.ok_dialog);
                cancelButton = (Button) dialog.findViewById(R.id.cancel_dialog);
                projectNameTv.setText(title);
                stateTv.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.onCancel();
                    }
                });
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.onConfirm();
                    }
                });
                return dialog;
            }
        }, true);
        FragmentManager mgr = activity.getFragmentManager();
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(mgr, "");
        } else {
            VdsAgent.showDialogFragment(fragment, mgr, "");
        }
    }

    /**
     * Shows four amount lines formatted by StringFormats.formatTwoDecimals with the 元 suffix, and
     * returns the dialog. Cancel dismisses; the confirm button is found but gets no listener here.
     */
    public static Dialog createAmountBreakdownDialog(Activity activity, String capital, String interes, String transferringAmount, String serviceCharge) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_amount_breakdown);

        TextView principalTv, interestPayTv, transferringAmountTv, serviceChargeTv;
        Button cancelBtn, confirmBtn;

        principalTv = (TextView) ViewFinder.findView(dialog, R.id.principal_tv);
        interestPayTv = (TextView) ViewFinder.findView(dialog, R.id.interest_pay_tv);
        transferringAmountTv = (TextView) ViewFinder.findView(dialog, R.id.hang_total_tv);
        serviceChargeTv = (TextView) ViewFinder.findView(dialog, R.id.service_fee_tv);

        cancelBtn = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        confirmBtn = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        principalTv.setText(StringFormats.formatTwoDecimals(capital) + "元");
        interestPayTv.setText(StringFormats.formatTwoDecimals(interes) + "元");
        transferringAmountTv.setText(StringFormats.formatTwoDecimals(transferringAmount) + "元");
        serviceChargeTv.setText(StringFormats.formatTwoDecimals(serviceCharge) + "元");

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        DialogFactory.showForActivity(dialog, activity);
        return dialog;
    }

    /**
     * Returns an unshown transfer-detail dialog with principal, pending interest and transfer
     * amount. The first two values are colored; cancel dismisses.
     */
    public static Dialog createTransferDetailDialog(Activity activity, String BJ, String LXSY, String ZRJE) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_transfer_detail);

        TextView principalTv, interestPayTv, transferringAmountTv;
        Button cancelBtn;

        principalTv = (TextView) ViewFinder.findView(dialog, R.id.tv_content_tv);
        interestPayTv = (TextView) ViewFinder.findView(dialog, R.id.tv_interest_pay_tv);
        transferringAmountTv = (TextView) ViewFinder.findView(dialog, R.id.transferring_amount_tv);

        cancelBtn = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);

        SpanUtils.beginSpannable("转让本金(元)：" + StringFormats.formatTwoDecimals(BJ));
        // Each label is eight characters, positions 0 to 7 with the colon at 7, so offset 8 starts
        // the color at the first character of the formatted number and runs to the end.
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.dialog_amount_highlight), 8, SpanUtils.getTextLength());
        principalTv.setText(SpanUtils.finishSpannable());
        SpanUtils.beginSpannable("待收利息(元)：" + StringFormats.formatTwoDecimals(LXSY));
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.dialog_amount_highlight), 8, SpanUtils.getTextLength());
        interestPayTv.setText(SpanUtils.finishSpannable());
        // The transfer amount line is set as plain text, without the highlight used for the two
        // lines above.
        transferringAmountTv.setText("转让金额(元)：" + StringFormats.formatTwoDecimals(ZRJE));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Returns an unshown table of amount and overdue ratio per risk level, headed by the given
     * date. transferDetail must be non-null for the for-each.
     */
    public static Dialog createRepaymentScheduleDialog(Activity activity, ArrayList<RiskStat> transferDetail, String date) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_repayment_schedule);

        TextView title;
        TextView oneLevel, twoLevel, threeLevel, fourthLevel, otherLevel;
        TextView oneLevelRatio, twoLevelRatio, threeLevelRatio, fourthLevelRatio, otherLevelRatio;

        title = (TextView) ViewFinder.findView(dialog, R.id.tv_content_tv);

        oneLevel = (TextView) ViewFinder.findView(dialog, R.id.one_level);
        oneLevelRatio = (TextView) ViewFinder.findView(dialog, R.id.one_level_ratio);
        twoLevel = (TextView) ViewFinder.findView(dialog, R.id.two_level);
        twoLevelRatio = (TextView) ViewFinder.findView(dialog, R.id.two_level_ratio);
        threeLevel = (TextView) ViewFinder.findView(dialog, R.id.three_level);
        threeLevelRatio = (TextView) ViewFinder.findView(dialog, R.id.three_level_ratio);
        fourthLevel = (TextView) ViewFinder.findView(dialog, R.id.fourth_level);
        fourthLevelRatio = (TextView) ViewFinder.findView(dialog, R.id.fourth_level_ratio);
        otherLevel = (TextView) ViewFinder.findView(dialog, R.id.other_level);
        otherLevelRatio = (TextView) ViewFinder.findView(dialog, R.id.other_level_ratio);

        title.setText("截止至" + date + "（数据仅供参考）");

        // "1R" to "4R" fill their own rows and every other level, including null, goes to the
        // "other" row, so several unmatched entries overwrite each other and the last wins. A null
        // or empty ratio shows as "--"; levels missing from the list keep the layout's text.
        for (RiskStat stat : transferDetail) {
            if (TextUtils.equals(stat.getRLevel(), "1R")) {
                oneLevel.setText(stat.getStatProjectAmt());
                oneLevelRatio.setText(TextUtils.isEmpty(stat.getStatOverdueRatio()) ? "--" : stat.getStatOverdueRatio());
            } else if (TextUtils.equals(stat.getRLevel(), "2R")) {
                twoLevel.setText(stat.getStatProjectAmt());
                twoLevelRatio.setText(TextUtils.isEmpty(stat.getStatOverdueRatio()) ? "--" : stat.getStatOverdueRatio());
            } else if (TextUtils.equals(stat.getRLevel(), "3R")) {
                threeLevel.setText(stat.getStatProjectAmt());
                threeLevelRatio.setText(TextUtils.isEmpty(stat.getStatOverdueRatio()) ? "--" : stat.getStatOverdueRatio());
            } else if (TextUtils.equals(stat.getRLevel(), "4R")) {
                fourthLevel.setText(stat.getStatProjectAmt());
                fourthLevelRatio.setText(TextUtils.isEmpty(stat.getStatOverdueRatio()) ? "--" : stat.getStatOverdueRatio());
            } else {
                otherLevel.setText(stat.getStatProjectAmt());
                otherLevelRatio.setText(TextUtils.isEmpty(stat.getStatOverdueRatio()) ? "--" : stat.getStatOverdueRatio());
            }
        }

        Button cancel = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Shows the fixed dialog_simple layout for any Context, not only an Activity, and returns it.
     * Outside taps are ignored and cancel dismisses. The VdsAgent test below is false only for
     * null.
     */
    public static Dialog createSimpleDialog(Context context) {
        final Dialog dialog = DialogFactory.createContentDialog(context, R.style.DialogFullScreen,
                R.layout.dialog_simple);
        dialog.setCanceledOnTouchOutside(false);

        Button btnCancel = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        Button btnNext = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }

        return dialog;
    }

    /**
     * Shows a pending-shipment notice on dialog_risk_assessment with the number as its message,
     * and returns it. The cancel button is hidden, so the relabeled ok button is the only control
     * and it dismisses.
     */
    public static Dialog createPendingShipmentDialog(Activity activity, String number) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_risk_assessment);
        TextView title, message;
        Button cancel, ok;

        title = (TextView) ViewFinder.findView(dialog, R.id.title_dialog);
        message = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        cancel = (Button) ViewFinder.findView(dialog, R.id.cancel_dialog);
        ok = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        title.setText("商品待发货");
        message.setText(number);
        ViewUtils.setMargins(message, 0, 40, 0, 40);

        cancel.setVisibility(View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setText("我知道了");
        ok.setTextColor(activity.getResources().getColor(R.color.action_text_highlight));

        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }

        return dialog;
    }

    /**
     * Shows the exchange total and a list of transfer records, each wrapped in a SummaryItemBinder
     * whose host is the given fragment. The ok button dismisses.
     */
    public static Dialog createExchangeListDialog(final Activity activity, String amount, List<TransferRecord> payment, final AttornBuyNoteFragment fragment) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_exchange_list);

        TextView tips;
        SimpleRecyclerView listItems;
        Button confirmButton;

        tips = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        confirmButton = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);
        tips.setText("换购总金额：￥" + StringFormats.formatTwoDecimals(amount));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        listItems = (SimpleRecyclerView) ViewFinder.findView(dialog, R.id.list_items);

        // A null list shows the list's empty state and returns at once. A non-null empty list
        // skips showEmpty and sets an empty item list instead.
        if (payment == null) {
            listItems.showEmpty(true);
            DialogFactory.showForActivity(dialog, activity);
            return dialog;
        }

        // The raw List holds ListItem<TransferRecord> binders. Each binder gets the fragment as
        // its host before it is added, and the binders keep the record order.
        List listItemList = new ArrayList<>();
        for (TransferRecord record : payment) {

            ListItem<TransferRecord> itemBinder = new SummaryItemBinder(record);
            itemBinder.setHost(fragment);
            listItemList.add(itemBinder);
        }
        listItems.setItems(listItemList);

        DialogFactory.showForActivity(dialog, activity);

        return dialog;
    }

    /**
     * Returns at once for a null product. Otherwise it shows a bottom sheet with the product's
     * price, rate and time reminders. These reuse view ids named for other purposes in the
     * profit-tags layouts, so the ids do not describe the values shown here.
     */
    public static void showAccountDetailDialog(Activity activity, TransferProduct product) {
        if (product == null) {
            return;
        }
        final Dialog dialog = DialogFactory.createCustomDialog(activity, R.style.DialogFullScreen, R.layout.dialog_account_detail);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_to_top);

        ImageButton close = (ImageButton) ViewFinder.findView(dialog, R.id.close_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView textHangType, textProductCode, textOpenDate;
        textHangType = (TextView) ViewFinder.findView(dialog, R.id.high_net_content);
        textHangType.setText(product.getPriceReminder());

        textProductCode = (TextView) ViewFinder.findView(dialog, R.id.can_transfer_name);
        textProductCode.setText(product.getRateReminder());

        textOpenDate = (TextView) ViewFinder.findView(dialog, R.id.on_debt_name);
        textOpenDate.setText(product.getTimeReminder());
        DialogFactory.showForActivity(dialog, activity);
    }

    /**
     * Shows the title parameter in the message view and the value in service_tv; the subtitle view
     * is left as the layout defines it. The single button dismisses, and the dialog is not
     * returned.
     */
    public static void showSimpleTextDialog(Activity activity, String title, String value) {
        final Dialog dialog = DialogFactory.createContentDialog(activity, R.style.DialogFullScreen, R.layout.dialog_simple_text);

        TextView subTitle, message, valueTv;
        Button actionBtn;

        subTitle = (TextView) ViewFinder.findView(dialog, R.id.title_dialog);
        message = (TextView) ViewFinder.findView(dialog, R.id.tv_message);
        valueTv = (TextView) ViewFinder.findView(dialog, R.id.service_tv);
        actionBtn = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);

        message.setText(title);
        valueTv.setText(value);

        ViewUtils.setMargins(message, 0, 40, 0, 40);

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        DialogFactory.showForActivity(dialog, activity);
    }
}
