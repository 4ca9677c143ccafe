/*
 * Loads and shows the financing party's details for one project, choosing between a
 * personal-borrower section and a company section. setupDefaults takes projectNo from the hosting
 * TargetDetailActivity, and loadData sends it to the getFinancingInfo endpoint. bindData then
 * parses CompanyInfo and CreditorInfo from the same response. The loaner type decides which
 * ViewStub is inflated and filled, while the company rows at the bottom are filled in every case.
 * Several rows end in a coloured four-character link that opens the creditor's image URL in the
 * image gallery; the link is built with SpanUtils' static begin, decorate and finish calls.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.image.browse.planb.ImageGalleryV2Activity;
import com.daldafen.image.model.ImageItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.model.CompanyInfo;
import com.teldalix.daokoudai.model.CreditorInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetFinanceInfoFragment extends FragBase {

    /**
     * Project key copied from the host activity; it must be set before loadData sends it.
     */
    private String projectNo;

    /**
     * Builds the same single params field as the other detail pages, e.g.
     * params={"projectNo":"P1"}, and queues the request under this fragment's destroy key.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        JSONObject data = new JSONObject();
        try {
            data.put("projectNo", projectNo);
            params.put("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading dialog is dismissed both on success and in onFinish.
        ApiRequest apiRequest = new ApiRequest(cacheDir + "getFinancingInfo", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showCancelableLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String string) {
                DialogUtils.dismissLoadingDialog();
                JSONObject object = ApiRequest.parseJsonObject(string);
                // A body that is not a JSON object leaves the layout untouched and no stub
                // inflated.
                if (object == null) return;
                bindData(object);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        });

        RequestManager.addRequest(apiRequest, getDestroyKey());
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // Direct cast: this fragment must be hosted by TargetDetailActivity.
        projectNo = ((TargetDetailActivity) getActivity()).projectNo;
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_target_finance, null);
        return rootView;
    }

    private void bindData(JSONObject object) {
        // Both models are parsed from the same response object. CreditorInfo feeds whichever stub
        // section is inflated, and CompanyInfo feeds the item_* rows filled afterwards for every
        // loaner type.
        final CompanyInfo companyInfo = CompanyInfo.parse(object);
        final CreditorInfo creditorInfo = CreditorInfo.parse(object);
        // optString yields an empty string when the key is absent, so a missing type falls through
        // to the company branch.
        final String loanerType = object.optString("projectLoanerType");

        // The last four characters of each linked text open the declaration image
        String declaration = creditorInfo.overdueStatus + "    查看声明";
        // Personal borrowers inflate the vs_creditor stub. A ViewStub replaces itself when
        // inflated, so the lookups below work only after this call, and the stub can be inflated
        // just once per view.
        if (loanerType.contains("PERSONAL")) {
            ViewStub creditorViewStub = (ViewStub) ViewFinder.findView(getView(), R.id.vs_creditor);
            creditorViewStub.inflate();

            final TextView vsPersonProfession = (TextView) ViewFinder.findView(getView(), R.id.vs_person_profession);
            final TextView vsPersonNum = (TextView) ViewFinder.findView(getView(), R.id.vs_person_num);
            final TextView vsPersonNature = (TextView) ViewFinder.findView(getView(), R.id.vs_person_nature);
            final TextView vsSalary = (TextView) ViewFinder.findView(getView(), R.id.vs_salary);
            final TextView vsPersonLendNum = (TextView) ViewFinder.findView(getView(), R.id.vs_person_lend_num);
            final TextView vsDeclaration = (TextView) ViewFinder.findView(getView(), R.id.vs_declaration);
            final TextView vsOtherInfo = (TextView) ViewFinder.findView(getView(), R.id.vs_other_info);

            // The static SpanUtils calls from beginSpannable to finishSpannable build one text at
            // a time, so their order matters and no other text should begin in between.
            SpanUtils.beginSpannable(declaration);
            SpanUtils.setForegroundColor(getResources().getColor(R.color.jhzs_orange_light), declaration.length() - 4, declaration.length());
            SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(creditorInfo.url);
                    ImageGalleryV2Activity.start(activity, ImageItem.fromPaths(imageList), 0, true, true);
                }
            }, declaration.length() - 4, declaration.length());
            SpanUtils.setupLinkText(vsDeclaration);
            // The linked text is set first and then replaced by "--" when there is no image URL,
            // so the link remains only when a URL exists.
            vsDeclaration.setText(SpanUtils.finishSpannable());
            if (TextUtils.isEmpty(creditorInfo.url)) {
                vsDeclaration.setText("--");
            }
            // Nature of work falls back to "--", while profession and ID number keep the layout
            // text when empty.
            if (TextUtils.isEmpty(creditorInfo.natureWork)) {
                vsPersonNature.setText("--");
            } else {
                vsPersonNature.setText(creditorInfo.natureWork);
            }
            if (!TextUtils.isEmpty(creditorInfo.profession)) {
                vsPersonProfession.setText(creditorInfo.profession);
            }
            if (!TextUtils.isEmpty(creditorInfo.idCardCode)) {
                vsPersonNum.setText(creditorInfo.idCardCode);
            }
            // Income and liabilities are concatenated as received, with no formatting and no
            // fallback.
            vsSalary.setText("收入：" + creditorInfo.personalIncome + "  负债：" + creditorInfo.personalLiabilities);

            // overdueAmount is parsed and divided by 10000, e.g. "150000" gives 15.0 before
            // formatMoney; the overdue count is shown as received.
            vsPersonLendNum.setText("在本平台历史逾期" + creditorInfo.overdueNumber + "次，当前逾期金额" + StringUtils.formatMoney(Double.parseDouble(creditorInfo.overdueAmount) / 10000.00) + "万元");
            // Ends with the same four-character link as the declaration and opens the same
            // creditor URL.
            String summary = "在所有网络借款信息中介服务平台的融资金额（含本次融资申请金额）累计" + creditorInfo.networkLoan + "    查看声明";
            SpanUtils.beginSpannable(summary);
            SpanUtils.setForegroundColor(getResources().getColor(R.color.jhzs_orange_light), summary.length() - 4, summary.length());
            SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(creditorInfo.url);
                    ImageGalleryV2Activity.start(activity, ImageItem.fromPaths(imageList), 0, true, true);
                }
            }, summary.length() - 4, summary.length());
            SpanUtils.setupLinkText(vsOtherInfo);
            // Here the spannable is finished only when there is a URL; otherwise the row shows
            // "--".
            if (TextUtils.isEmpty(creditorInfo.url)) {
                vsOtherInfo.setText("--");
            } else {
                vsOtherInfo.setText(SpanUtils.finishSpannable());
            }
        } else {
            // Every other loaner type inflates the vs_company stub instead, so one bindData shows
            // only one of the two stub sections.
            ViewStub creditorViewStub = (ViewStub) ViewFinder.findView(getView(), R.id.vs_company);
            creditorViewStub.inflate();

            final TextView vsCompanyName = (TextView) ViewFinder.findView(getView(), R.id.vs_company_name);
            final TextView vsRegisteredCapital = (TextView) ViewFinder.findView(getView(), R.id.vs_registered_capital);
            final TextView vsCompanyAddress = (TextView) ViewFinder.findView(getView(), R.id.vs_company_address);
            final TextView vsOpenDate = (TextView) ViewFinder.findView(getView(), R.id.vs_open_date);
            final TextView vsLegalPerson = (TextView) ViewFinder.findView(getView(), R.id.vs_legal_person);
            final TextView vsIndustryPerson = (TextView) ViewFinder.findView(getView(), R.id.vs_industry_type);
            final TextView vsSummary = (TextView) ViewFinder.findView(getView(), R.id.vs_summary);
            final TextView vsOverdue = (TextView) ViewFinder.findView(getView(), R.id.vs_overdue);
            final TextView vsDeclaration = (TextView) ViewFinder.findView(getView(), R.id.vs_company_declaration);
            // Capital and unit are joined with no separator, e.g. "500" followed directly by the
            // unit text; an empty capital shows "--".
            if (TextUtils.isEmpty(creditorInfo.registeredCapital)) {
                vsRegisteredCapital.setText("--");
            } else {
                vsRegisteredCapital.setText(creditorInfo.registeredCapital + creditorInfo.unit);
            }
            if (TextUtils.isEmpty(creditorInfo.address)) {
                vsCompanyAddress.setText("--");
            } else {
                vsCompanyAddress.setText(creditorInfo.address);
            }
            if (TextUtils.isEmpty(creditorInfo.legalPerson)) {
                vsLegalPerson.setText("--");
            } else {
                vsLegalPerson.setText(creditorInfo.legalPerson);
            }
            if (TextUtils.isEmpty(creditorInfo.industryTypeName)) {
                vsIndustryPerson.setText("--");
            } else {
                vsIndustryPerson.setText(creditorInfo.industryTypeName);
            }
            // The company name keeps the layout text when empty, while the open date falls back to
            // "--".
            if (!TextUtils.isEmpty(creditorInfo.companyName)) {
                vsCompanyName.setText(creditorInfo.companyName);
            }
            if (!TextUtils.isEmpty(creditorInfo.openDate)) {
                vsOpenDate.setText(creditorInfo.openDate);
            }else{
                vsOpenDate.setText("--");
            }
            // incomeAmount and liabilitieAmount are numeric and are divided by 10000 for display
            // in units of ten thousand, e.g. an incomeAmount of 3200000 gives 320.0 before
            // formatMoney.
            String summary = "年营业收入：" + StringUtils.formatMoney(creditorInfo.incomeAmount / 10000.00) + "万元，负债：" + StringUtils.formatMoney(creditorInfo.liabilitieAmount / 10000.00) + "万元" + "    查看声明";
            SpanUtils.beginSpannable(summary);
            SpanUtils.setForegroundColor(getResources().getColor(R.color.jhzs_orange_light), summary.length() - 4, summary.length());
            SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(creditorInfo.url);
                    ImageGalleryV2Activity.start(activity, ImageItem.fromPaths(imageList), 0, true, true);
                }
            }, summary.length() - 4, summary.length());
            SpanUtils.setupLinkText(vsSummary);
            // As in the personal branch, the linked summary is shown only when a URL exists.
            if (TextUtils.isEmpty(creditorInfo.url)) {
                vsSummary.setText("--");
            } else {
                vsSummary.setText(SpanUtils.finishSpannable());
            }
            // Same overdue line as the personal branch: the amount is parsed, divided by 10000 and
            // formatted.
            vsOverdue.setText("在本平台历史逾期" + creditorInfo.overdueNumber + "次，当前逾期金额" + StringUtils.formatMoney(Double.parseDouble(creditorInfo.overdueAmount) / 10000.00) + "万元");
            // Reuses the declaration text built before the branch for the company declaration row,
            // with the same link span.
            SpanUtils.beginSpannable(declaration);
            SpanUtils.setForegroundColor(getResources().getColor(R.color.jhzs_orange_light), declaration.length() - 4, declaration.length());
            SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(creditorInfo.url);
                    ImageGalleryV2Activity.start(activity, ImageItem.fromPaths(imageList), 0, true, true);
                }
            }, declaration.length() - 4, declaration.length());
            SpanUtils.setupLinkText(vsDeclaration);
            vsDeclaration.setText(SpanUtils.finishSpannable());
            if (TextUtils.isEmpty(creditorInfo.url)) {
                vsDeclaration.setText("--");
            }
        }
        // These rows come from CompanyInfo and are filled after either branch, whatever the loaner
        // type.
        final TextView itemName = (TextView) ViewFinder.findView(getView(), R.id.item_name);
        final TextView itemRegisteredCapital = (TextView) ViewFinder.findView(getView(), R.id.item_registered_capital);
        final TextView itemAddress = (TextView) ViewFinder.findView(getView(), R.id.item_address);
        final TextView itemOpenDate = (TextView) ViewFinder.findView(getView(), R.id.item_open_date);
        final TextView itemLegalPerson = (TextView) ViewFinder.findView(getView(), R.id.item_legal_person);
        final TextView itemIndustryType = (TextView) ViewFinder.findView(getView(), R.id.item_industry_type);
        final TextView itemDescp = (TextView) ViewFinder.findView(getView(), R.id.item_descp);

        // Each row falls back to "--" when empty, except the company name, which keeps the layout
        // text.
        if (TextUtils.isEmpty(companyInfo.registeredCapital)) {
            itemRegisteredCapital.setText("--");
        } else {
            itemRegisteredCapital.setText(companyInfo.registeredCapital + companyInfo.unit);
        }
        if (TextUtils.isEmpty(companyInfo.address)) {
            itemAddress.setText("--");
        } else {
            itemAddress.setText(companyInfo.address);
        }
        if (TextUtils.isEmpty(companyInfo.legalPerson)) {
            itemLegalPerson.setText("--");
        } else {
            itemLegalPerson.setText(companyInfo.legalPerson);
        }
        if (TextUtils.isEmpty(companyInfo.industryTypeName)) {
            itemIndustryType.setText("--");
        } else {
            itemIndustryType.setText(companyInfo.industryTypeName);
        }
        if (TextUtils.isEmpty(companyInfo.companyDesc)) {
            itemDescp.setText("--");
        } else {
            itemDescp.setText(companyInfo.companyDesc);
        }
        if (!TextUtils.isEmpty(companyInfo.companyName)) {
            itemName.setText(companyInfo.companyName);
        }
        if (!TextUtils.isEmpty(companyInfo.openDate)) {
            itemOpenDate.setText(companyInfo.openDate);
        }else{
            itemOpenDate.setText("--");
        }
    }
}
