/*
 * Shows the detail page for a fund recommendation. It reads the enterprise name from the launching
 * intent or saved state, then sends two independent authenticated requests: one for the introducer
 * and one for the recommended enterprise. Each response is stored in its own field and rendered
 * into its own part of the layout, so the two can arrive in either order. The enterprise part
 * fills text rows, hides empty amount and legal-person rows, and turns the stage and status pair
 * into a four-step progress strip of icons and connector lines. Both requests need a logged-in
 * user; without one a toast is shown and nothing is sent.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.image.NetworkImageView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.c.f.money.AmountFormatter;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.EnterpriseInfo;
import com.teldalix.daokoudai.model.bean.account.Introducer;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendOutputActivity extends AppBaseActivity {
    private boolean vip;
    /**
     * Sent as enterpriseName in the recommendation request. If the intent had no param_name this
     * is null, and org.json's put with a null value drops the key, so the request then carries
     * only the token.
     */
    private String enterpriseName;
    /**
     * Set by the introducer success callback just before showIntroducerInfo reads it, so that
     * method runs only after this has been assigned.
     */
    private Introducer introducer;
    /**
     * Set by the recommendation success callback just before showRecommendInfo reads it, so that
     * method runs only after this has been assigned.
     */
    private EnterpriseInfo recommendInfo;

    // 获取推荐企业信息
    private void loadRecommendInfo() {
        // Without a cached user there is no token to send, so the user is told to log in and no
        // request is made.
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast toast = Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
            return;
        }
        Map<String, String> param = new HashMap<>();
        // The API takes one form field, params, whose value is this JSON object as a string,
        // holding the cached user's token and the enterprise name.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            jsonObject.put("enterpriseName", enterpriseName);
            param.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // onStart and onError both dismiss the loading dialog, while onSuccess leaves it alone.
        ApiErrorCallback callback = new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject data = ApiRequest.parseJsonObject(result);
                // A null parse result ends the callback here, so recommendInfo keeps its previous
                // value and the screen is not touched.
                if (data == null) {
                    return;
                }
                // optJSONObject yields null when the key is missing or is not an object, and that
                // value goes straight to EnterpriseInfo.fromJson.
                recommendInfo = EnterpriseInfo.fromJson(data.optJSONObject("recommendInfo"));
                showRecommendInfo();
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
            }
        };
        RequestManager.addRequest(new ApiRequest(cacheDir + "getRecommendEnterprise", param,
                callback), getDestroyKey());
    }

    // 获取中介信息
    private void loadIntroducerInfo() {
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast toast = Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
            return;
        }
        Map<String, String> param = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the token is sent here; the introducer lookup takes no enterprise name.
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            param.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiErrorCallback callback = new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject data = ApiRequest.parseJsonObject(result);
                // A null parse result leaves introducer and the introducer views as they were.
                if (data == null) {
                    return;
                }
                introducer = Introducer.fromJson(data.optJSONObject("introducer"));
                showIntroducerInfo();
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
            }
        };
        RequestManager.addRequest(new ApiRequest(cacheDir + "getIntroducerInfo", param,
                callback), getDestroyKey());
    }

    // 展示资金推荐详情
    private void showRecommendInfo() {
        TextView enterprise = ViewFinder.findViewCached(getContentView(), R.id.recommend_detail);
        TextView amount = ViewFinder.findViewCached(getContentView(), R.id.amount);
        TextView legalPerson = ViewFinder.findViewCached(getContentView(), R.id.legal_person);
        TextView contact = ViewFinder.findViewCached(getContentView(), R.id.contact);
        TextView mobile = ViewFinder.findViewCached(getContentView(), R.id.contact_person_mobile);
        TextView follow = ViewFinder.findViewCached(getContentView(), R.id.follow);

        enterprise.setText(recommendInfo.getEnterpriseName());
        // The divisor 10000 puts the registered capital into units of 万 to match the appended 万元
        // suffix; for example, a capital of 1500000 divided by 10000 is 150.
        amount.setText(AmountFormatter.divideToString(recommendInfo.getRegisterCapital(), "10000", 2) + "万元");
        legalPerson.setText(recommendInfo.getLegalPerson());
        contact.setText(recommendInfo.getEnterpriseContacts());
        mobile.setText(recommendInfo.getContactsMobile());
        LinearLayout toHide = ViewFinder.findViewCached(getContentView(), R.id.layout_amount);
        // The amount row is hidden when the capital string is empty or parses to exactly zero,
        // such as "0" or "0.00". The text above is still set, just not shown. Rows are only ever
        // set to GONE here, never back to VISIBLE.
        if (TextUtils.isEmpty(recommendInfo.getRegisterCapital()) || Double.valueOf(recommendInfo.getRegisterCapital()) == 0.0) {
            toHide.setVisibility(View.GONE);
        }
        LinearLayout toHide1 = ViewFinder.findViewCached(getContentView(), R.id.layout_legal_person);
        // The legal-person row follows the same rule: an empty name hides it, and it is not
        // re-shown later.
        if (TextUtils.isEmpty(recommendInfo.getLegalPerson())) {
            toHide1.setVisibility(View.GONE);
        }
        // Follower name and mobile share one line, separated by two tab characters.
        follow.setText(recommendInfo.getFollowerName() + "\t\t" + recommendInfo.getFollowerMobile());

        ImageView receive = ViewFinder.findViewCached(getContentView(), R.id.receive);
        ImageView investigate = ViewFinder.findViewCached(getContentView(), R.id.investigate);
        ImageView deal = ViewFinder.findViewCached(getContentView(), R.id.deal);
        ImageView online = ViewFinder.findViewCached(getContentView(), R.id.online);
        ImageView state_one = ViewFinder.findViewCached(getContentView(), R.id.state_one);
        ImageView state_two = ViewFinder.findViewCached(getContentView(), R.id.state_two);
        ImageView state_three = ViewFinder.findViewCached(getContentView(), R.id.state_three);
        // Maps the stage string to a step index from 0 to 3, in the order receive, investigate,
        // deal, online. Any other stage gives -1, which matches no case below and leaves all seven
        // icons as they were.
        int key;
        switch (recommendInfo.getStage()) {
            case "RECEIVE":
                key = 0;
                break;
            case "RESEARCH":
                key = 1;
                break;
            case "JUDGE":
                key = 2;
                break;
            case "ONLINE":
                key = 3;
                break;
            default:
                key = -1;
        }
        // For step k, earlier steps show done, later steps show normal, and step k shows handling
        // or fail. With HANDLING, connector lines up to k+1 are lit, capped at three; otherwise
        // only lines up to k. Example: stage RESEARCH with status HANDLING gives k = 1, so receive
        // is done, investigate is handling, lines one and two are on and line three is off.
        switch (key) {
            case 0:
                // For the first three steps any status other than HANDLING, including PASS, takes
                // the fail icon for that step.
                if (TextUtils.equals(recommendInfo.getStatus(), "HANDLING")) {
                    receive.setImageResource(R.drawable.recommend_receive_handling);
                    investigate.setImageResource(R.drawable.recommend_investigate_normal);
                    deal.setImageResource(R.drawable.recommend_deal_normal);
                    online.setImageResource(R.drawable.recommend_online_normal);
                    state_one.setImageResource(R.drawable.recommend_state_line_on);
                    state_two.setImageResource(R.drawable.recommend_state_line_off);
                    state_three.setImageResource(R.drawable.recommend_state_line_off);
                } else {
                    receive.setImageResource(R.drawable.recommend_receive_fail);
                    investigate.setImageResource(R.drawable.recommend_investigate_normal);
                    deal.setImageResource(R.drawable.recommend_deal_normal);
                    online.setImageResource(R.drawable.recommend_online_normal);
                    state_one.setImageResource(R.drawable.recommend_state_line_off);
                    state_two.setImageResource(R.drawable.recommend_state_line_off);
                    state_three.setImageResource(R.drawable.recommend_state_line_off);
                }
                break;
            case 1:
                if (TextUtils.equals(recommendInfo.getStatus(), "HANDLING")) {
                    receive.setImageResource(R.drawable.recommend_receive_done);
                    investigate.setImageResource(R.drawable.recommend_investigate_handling);
                    deal.setImageResource(R.drawable.recommend_deal_normal);
                    online.setImageResource(R.drawable.recommend_online_normal);
                    state_one.setImageResource(R.drawable.recommend_state_line_on);
                    state_two.setImageResource(R.drawable.recommend_state_line_on);
                    state_three.setImageResource(R.drawable.recommend_state_line_off);
                } else {
                    receive.setImageResource(R.drawable.recommend_receive_done);
                    investigate.setImageResource(R.drawable.recommend_investigate_fail);
                    deal.setImageResource(R.drawable.recommend_deal_normal);
                    online.setImageResource(R.drawable.recommend_online_normal);
                    state_one.setImageResource(R.drawable.recommend_state_line_on);
                    state_two.setImageResource(R.drawable.recommend_state_line_off);
                    state_three.setImageResource(R.drawable.recommend_state_line_off);
                }
                break;
            case 2:
                if (TextUtils.equals(recommendInfo.getStatus(), "HANDLING")) {
                    receive.setImageResource(R.drawable.recommend_receive_done);
                    investigate.setImageResource(R.drawable.recommend_investigate_done);
                    deal.setImageResource(R.drawable.recommend_deal_handling);
                    online.setImageResource(R.drawable.recommend_online_normal);
                    state_one.setImageResource(R.drawable.recommend_state_line_on);
                    state_two.setImageResource(R.drawable.recommend_state_line_on);
                    state_three.setImageResource(R.drawable.recommend_state_line_on);
                } else {
                    receive.setImageResource(R.drawable.recommend_receive_done);
                    investigate.setImageResource(R.drawable.recommend_investigate_done);
                    deal.setImageResource(R.drawable.recommend_deal_fail);
                    online.setImageResource(R.drawable.recommend_online_normal);
                    state_one.setImageResource(R.drawable.recommend_state_line_on);
                    state_two.setImageResource(R.drawable.recommend_state_line_on);
                    state_three.setImageResource(R.drawable.recommend_state_line_off);
                }
                break;
            case 3:
                // At the online step all three lines stay lit whatever the status. Only the online
                // icon changes: PASS gives pass, HANDLING gives handling, and any other status
                // gives fail.
                if (TextUtils.equals(recommendInfo.getStatus(), "PASS")) {
                    receive.setImageResource(R.drawable.recommend_receive_done);
                    investigate.setImageResource(R.drawable.recommend_investigate_done);
                    deal.setImageResource(R.drawable.recommend_deal_done);
                    online.setImageResource(R.drawable.recommend_online_pass);
                    state_one.setImageResource(R.drawable.recommend_state_line_on);
                    state_two.setImageResource(R.drawable.recommend_state_line_on);
                    state_three.setImageResource(R.drawable.recommend_state_line_on);
                } else if (TextUtils.equals(recommendInfo.getStatus(), "HANDLING")) {
                    receive.setImageResource(R.drawable.recommend_receive_done);
                    investigate.setImageResource(R.drawable.recommend_investigate_done);
                    deal.setImageResource(R.drawable.recommend_deal_done);
                    online.setImageResource(R.drawable.recommend_online_handling);
                    state_one.setImageResource(R.drawable.recommend_state_line_on);
                    state_two.setImageResource(R.drawable.recommend_state_line_on);
                    state_three.setImageResource(R.drawable.recommend_state_line_on);
                } else {
                    receive.setImageResource(R.drawable.recommend_receive_done);
                    investigate.setImageResource(R.drawable.recommend_investigate_done);
                    deal.setImageResource(R.drawable.recommend_deal_done);
                    online.setImageResource(R.drawable.recommend_online_fail);
                    state_one.setImageResource(R.drawable.recommend_state_line_on);
                    state_two.setImageResource(R.drawable.recommend_state_line_on);
                    state_three.setImageResource(R.drawable.recommend_state_line_on);
                }
                break;
        }
    }

    private void showIntroducerInfo() {
        TextView name = ViewFinder.findViewCached(getContentView(), R.id.recommend_name);
        TextView mobile = ViewFinder.findViewCached(getContentView(), R.id.recommend_mobile);
        TextView reply = ViewFinder.findViewCached(getContentView(), R.id.recommend_reply);
        NetworkImageView headImg = ViewFinder.findViewCached(getContentView(), R.id.recommend_head_img);
        // The head image is loaded from the introducer's URL, with mine_user_default passed as the
        // default drawable.
        NetworkImageLoader.loadImage(headImg, introducer.getHeadImg(), R.drawable.mine_user_default);
        name.setText(introducer.getName());
        mobile.setText(introducer.getDuty());
        // An empty reply leaves the view's layout text untouched; a non-empty one is indented with
        // four tab characters.
        if (!TextUtils.isEmpty(introducer.getReply())) {
            reply.setText("\t\t\t\t" + introducer.getReply());
        }
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // param_vip defaults to true when the extra is absent; in restoreState a missing key
        // yields false instead.
        vip = getIntent().getBooleanExtra("param_vip", true);
        enterpriseName = getIntent().getStringExtra("param_name");
        // The two loads are independent, and each success callback updates only its own half of
        // the screen.
        loadIntroducerInfo();
        loadRecommendInfo();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ViewUtils.setTransparentStatusBar(activity);
        setContentView(R.layout.layout_recommend_detail);
    }

    @Override
    protected void initAdapter() {
        ImageView ok = ViewFinder.findViewCached(getContentView(), R.id.ok);
        TextView tips = ViewFinder.findViewCached(getContentView(), R.id.tips);
        // The confirm image is swapped for ok_gone and the tips text is hidden.
        ok.setImageResource(R.drawable.ok_gone);
        tips.setVisibility(View.GONE);
    }

    @Instrumented
    public void onClick(View v) {
        // The click is first reported to the GrowingIO agent; only the back view does anything.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void saveState(Bundle savedInstanceState) {
        super.saveState(savedInstanceState);
        // The bundle keys match the intent extra names, so both paths store the same two values.
        savedInstanceState.putBoolean("param_vip", vip);
        savedInstanceState.putString("param_name", enterpriseName);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        vip = savedInstanceState.getBoolean("param_vip");
        enterpriseName = savedInstanceState.getString("param_name");

        // A restore sends both requests again, because the loaded data itself is not kept in the
        // bundle.
        loadIntroducerInfo();
        loadRecommendInfo();
    }
}
