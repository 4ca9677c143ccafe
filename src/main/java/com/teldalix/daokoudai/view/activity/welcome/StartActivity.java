/*
 * Runs the splash screen: it fetches a launch banner, shows the first banner under a skip
 * countdown, then routes to the next screen. onCreate records an app version change, wires the
 * skip button and starts the banner request. No network, an unparsable or empty response, a
 * request error or any exception while handling the banner moves on at once. Otherwise the
 * banner's show time drives startCountdown, whose finish calls goNextPage. Skip, back and
 * onDestroy each cancel the shared timer so it cannot fire goNextPage later.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.device.ClientIdProvider;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.bean.JumpBanner;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserStartActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    /**
     * Shows the remaining seconds during the countdown; goNextPage makes it unclickable.
     */
    private Button skipButton;

    /**
     * Null until a banner arrives, so each cancel is null-checked except in the banner click
     * listener, which is only set after startCountdown.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result for request code 100 continues to the next page; other results leave
        // the splash as it is.
        if (resultCode == RESULT_OK && requestCode == 100) {
            goNextPage();
        }
    }

    @Override
    public void onBackPressed() {
        // Stop the banner request and cancel the timer so neither can start the next page after
        // back has closed the splash.
        RequestManager.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        long newVersion = PackageUtils.getVersionCode(this);
        long old = AppSettings.getAppVersion();
        // When the stored version differs from the installed one, the launcher flag is reset and
        // the installed version code is stored as both the app version and the update mark.
        if (old != newVersion) {
            // 设置检测更新版本标示
            AppSettings.setLauncher(false);
            AppSettings.setAppVersion(PackageUtils.getVersionCode(this));
            AppSettings.setUpdateMark(PackageUtils.getVersionCode(this));
        }

        skipButton = ViewFinder.findView(this, R.id.skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                RequestManager.stop();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                goNextPage();
            }
        });
        requestBannerList();

    }

    @Override
    protected void onDestroy() {
        // Only the banner request (tag "") is cancelled: the next page's requests are already queued.
        RequestManager.cancelRequests("");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void requestBannerList() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject params = new JSONObject();
        // Without a network the banner is never requested, and the user goes straight on after a
        // toast.
        if (!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.updateEmptyToastText("请开启网络");
            goNextPage();
            return;
        }


        try {
            params.put("bannerType", "ACINITPAGE");
            double density = ClientIdProvider.getDensity(this);
            int windowWidth = ClientIdProvider.getScreenWidth(this);
            // Screen width in dp: 1080 px at density 2.75 gives 392.7272..., sent as phoneType
            // "392.73" after half-up rounding to two places.
            double widthInDp = windowWidth / density;
            params.put("phoneType", new BigDecimal(widthInDp).setScale(2, BigDecimal.ROUND_HALF_UP).toString());

            map.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is queued with the same tag that onDestroy cancels.
        RequestManager.addRequest(new ApiRequest(Urls.API_V2_BASE
                + PackageUtils.getChannel(AppRoot.getAppContext()) + "/getBannerList",
                map, new ApiErrorCallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject object = ApiRequest.parseJsonObject(s);
                // A body that does not parse to an object moves on at once.
                if (object == null) {
                    goNextPage();
                    return;
                }
                try {
                    ArrayList<JumpBanner> list = JumpBanner.listFromJson(object.optJSONArray("list"));
                    ImageView imageView = (ImageView) findViewById(R.id.show_img);
                    // Only the first banner is used; a null or empty list skips straight to the
                    // next page.
                    if (list != null && list.size() > 0) {
                        RequestBuilder<Drawable> request = Glide.with(StartActivity.this).load(list.get(0).getImagePath());
                        request.apply(new RequestOptions().placeholder(R.drawable.loading_bg)
                                .error(R.drawable.loading_bg));
                        request.into(imageView);
                        int time = list.get(0).getShowTime();
                        // showTime is in seconds here, so 3 becomes 3000 ms.
                        startCountdown(time * 1000);
                        String bannerUrl = list.get(0).getBannerUrl();
                        // The image is clickable only when the banner has a URL, and a tap stops
                        // the countdown so the timer cannot move on while the web screen is open.
                        if (!TextUtils.isEmpty(bannerUrl)) {
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View view) {
                                    VdsAgent.onClick(this, view);
                                    countDownTimer.cancel();
                                    WebBrowserStartActivity.launch(StartActivity.this,
                                            "", bannerUrl);
                                }
                            });
                        }
                    } else {
                        goNextPage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    goNextPage();
                }
            }

            @Override
            public void onError(RequestError error) {
                // super.onError runs first, then the splash moves on rather than waiting on a
                // failed request.
                super.onError(error);
                goNextPage();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        }), "");
    }

    protected void goNextPage() {
        // 防止已经在跳转页面的时候点击了跳过按钮而进入两个页面
        skipButton.setClickable(false);
        // An unaccepted privacy status takes priority over a cached user, and with neither the
        // welcome screen opens; each branch finishes the splash.
        if (!AppSettings.isPrivacyStatus()) {
            startActivity(new Intent(getApplicationContext(), PrivacyActivity.class));
            finish();
        } else if (UserInfoCache.getInstance().getUser() != null) {
            Intent intent = new Intent(this, TabMainActivity.class);
            intent.putExtra("from", "StartActivity");
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), WelcomeActivity.class));
            finish();
        }
    }

    private void startCountdown(long time) {
        // The timer runs one second shorter than the show time and ticks every 500 ms, so 3000 ms
        // gives a 2000 ms run.
        countDownTimer = new CountDownTimer(time - 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Two seconds are added before integer division: at 1500 ms left the label reads
                // 3s, at 900 ms it reads 2s, and onFinish shows 1s.
                String timeText = (millisUntilFinished + 2000) / 1000 + "s 跳过";
                skipButton.setText(timeText);
            }

            @Override
            public void onFinish() {
                skipButton.setText("1s 跳过");
                goNextPage();
            }
        };
        countDownTimer.start();
    }

}
