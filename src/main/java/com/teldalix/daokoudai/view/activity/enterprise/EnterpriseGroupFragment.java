/*
 * Loads a company's basic registration profile and shows it on one page. lazyLoad sends one
 * coreEnterpriseInfo request while no group is held. The response is parsed into group, and
 * bindGroupInfo writes each field into its view, folding the long profile and business-scope
 * texts. getShareBitmap screenshots the whole page once data exists.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.daldafen.image.compress.ScreenshotHelper;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.c.f.money.DecimalUtils;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseGroup;
import com.teldalix.daokoudai.view.widget.text.FolderTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseGroupFragment extends FragmentBase {

    /**
     * Parsed profile. Null means nothing has loaded; lazyLoad and getShareBitmap both check for
     * it.
     */
    private EnterpriseGroup group;
    private String enterpriseId;

    /**
     * Stores the company id under PARAM_ID, which onCreateView reads back into enterpriseId.
     */
    public static EnterpriseGroupFragment newInstance(String enterpriseId) {

        Bundle args = new Bundle();
        args.putString("PARAM_ID", enterpriseId);
        EnterpriseGroupFragment fragment = new EnterpriseGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 请求企业信息
     */
    private void requestGroupInfo() {

        Map<String, String> params = new HashMap<>();

        JSONObject data = new JSONObject();
        try {
            //在这里编辑url所需要的参数
            data.put("enterpriseId", enterpriseId);

            // The JSON is sent as one params form field. If building it throws, params stays empty
            // and the request still goes out.
            params.put("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        ApiRequest req = new ApiRequest(cacheDir + "coreEnterpriseInfo", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String jo) {

                JSONObject cache = ApiRequest.parseJsonObject(jo);
                // An unparseable response leaves group null and the views untouched, so lazyLoad's
                // null check still allows another request.
                if (cache == null) return;

                //在这里编辑的cache代表的是服务器请求返回的数据
                group = EnterpriseGroup.fromJson(cache);
                bindGroupInfo();
            }
        });
        RequestManager.addRequest(req, getPageName());
    }

    /**
     * Expects group to be set; its only caller is onSuccess, right after parsing.
     */
    private void bindGroupInfo() {
        TextView tv_company_name = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_company_name);
        tv_company_name.setText(group.getSchoolmateFormatted());

        FolderTextView tv_company_profile = (FolderTextView) ViewFinder.findViewCached(getView(), R.id.tv_company_profile);
        // The profile folds after 6 lines; the business scope below folds after 3.
        tv_company_profile.setFoldLine(6);
        tv_company_profile.setText(group.getInformation());

        TextView tv_artificial_name = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_artificial_name);
        tv_artificial_name.setText(group.getArtificialNameStr());


        TextView tv_org_code = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_org_code);
        tv_org_code.setText(group.getOrgCodeStr());

        TextView tv_open_date = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_open_date);
        tv_open_date.setText(group.getOpenDateStr());


        TextView tv_regist_fund = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_regist_fund);
        // An empty fund shows --. Otherwise the amount is formatted by
        // DecimalUtils.formatWanAmount and followed by the unit from the same response.
        if (TextUtils.isEmpty(group.getRegistFund())) {
            tv_regist_fund.setText("--");
        } else {
            tv_regist_fund.setText(DecimalUtils.formatWanAmount(group.getRegistFund()) + group.getUnit());
        }

        TextView tv_flag = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_flag);
        tv_flag.setText(group.getFlagStr());

        TextView tv_company_type = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_company_type);
        tv_company_type.setText(group.getIndustryStr());

        TextView tv_corp_type = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_corp_type);
        tv_corp_type.setText(group.getCorpTypeCaptionStr());

        TextView tv_register_department = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_register_department);
        tv_register_department.setText(group.getRegisterDepartmentStr());

        TextView tv_manage_begin_date = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_manage_begin_date);
        // Shows -- only when both dates are empty. Otherwise the two values are joined with ~
        // exactly as returned.
        if (TextUtils.isEmpty(group.getManageBeginDate()) && TextUtils.isEmpty(group.getManageEndDate())) {
            tv_manage_begin_date.setText("--");
        } else {
            tv_manage_begin_date.setText(group.getManageBeginDate() + "~" + group.getManageEndDate());
        }
        TextView tv_address = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_address);
        tv_address.setText(group.getAddressStr());


        FolderTextView tv_mange_range = (FolderTextView) ViewFinder.findViewCached(getView(), R.id.tv_mange_range);
        tv_mange_range.setFoldLine(3);
        tv_mange_range.setText(group.getManageRangeStr());

    }

    @Override
    protected void setupDefaults() {
        // Adds nothing to the base setup, because every view is filled later by bindGroupInfo.
        super.setupDefaults();
    }


    @Override
    protected void lazyLoad() {
        if (group == null) requestGroupInfo();
    }

    public Bitmap getShareBitmap() {
        // Without data it shows a toast and returns null, so callers must handle a null bitmap.
        if (group == null) {
            ToastUtils.showToastRes(R.string.share_no_data);
            return null;
        }
        LinearLayout ll_share_all = (LinearLayout) ViewFinder.findView(getView(), R.id.ll_share_all);
        return ScreenshotHelper.capture(ll_share_all);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments, enterpriseId stays null and JSONObject.put leaves the key out of
            // the request.
            enterpriseId = getArguments().getString("PARAM_ID");
        }
        return inflateView(inflater, savedInstanceState, R.layout.fragment_enterprise_group);
    }
}
