/*
 * Shows a swipeable, full-screen pager of enterprise details that opens at a chosen enterprise.
 * The static start method packs the list and the starting index into the Intent. onCreate reads
 * them back in readIntentExtras and passes both to the pager adapter. The page fragments call
 * toggleBar through ImageBarListener, and here that closes the screen.
 */
package com.teldalix.daokoudai.view.activity.temp.dkd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.daldafen.image.browse.plana.ImageBarListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;
import com.teldalix.daokoudai.adapter.EnterpriseDetailPagerAdapter;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;

import java.util.ArrayList;

public class DkdEnterpriseDetailActivity extends AppBaseActivity implements ImageBarListener{
    @Override
    public void toggleBar() {
        // Closes the activity, so a tap on a page's introduction text in
        // DkdEnterpriseDetailFragment dismisses the whole pager.
        finish();
    }

    public static void start(Activity activity, int position, ArrayList<DkdCoreEnterprise> enterprises) {
        Intent intent = new Intent(activity, DkdEnterpriseDetailActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("param_data", enterprises);
        activity.startActivity(intent);
    }

    private NViewPager viewPager;
    private ArrayList<DkdCoreEnterprise> enterprises;
    private int position;

    private void readIntentExtras() {
        // Unchecked cast of the list that start stores as a Serializable extra under "param_data";
        // a missing "position" falls back to 0.
        enterprises = (ArrayList<DkdCoreEnterprise>) getIntent().getSerializableExtra("param_data");
        position = getIntent().getIntExtra("position", 0);
    }

    public void initViewPager() {
        viewPager = ViewFinder.findViewCached(getContentView(), R.id.viewpager);
        viewPager.setAdapter(new EnterpriseDetailPagerAdapter(getSupportFragmentManager(), enterprises, position));
        // Opens on the tapped enterprise: index 13 of the full list shows the fourteenth page, not
        // the first.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window lay out over the whole screen, beyond the usual system-bar limits.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_dkd_enterprise_logo_detail);
        // Extras must be read before initViewPager, because the adapter is built from enterprises
        // and position.
        readIntentExtras();
        initViewPager();
    }
}
