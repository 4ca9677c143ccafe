package com.teldalix.daokoudai.view.activity.enterprise;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.daldafen.image.compress.ScreenshotHelper;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;

/**
 * 企业发布 tab of EnterpriseActivity: the news list of ShowEnterpriseTrendsFragment, for the one
 * enterprise whose id is passed under "PARAM_ID". It loads when first shown.
 */
public class EnterpriseIssureFragment extends ShowEnterpriseTrendsFragment {

    private boolean loaded;

    public static EnterpriseIssureFragment newInstance(String enterpriseId) {
        Bundle args = new Bundle();
        args.putString("PARAM_ID", enterpriseId);
        EnterpriseIssureFragment fragment = new EnterpriseIssureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        if (!loaded) {
            loaded = true;
            loadIssures();
        }
    }

    public Bitmap getShareBitmap() {
        return ScreenshotHelper.capture(ViewFinder.findView(getView(), R.id.vf_recyclerView));
    }
}
