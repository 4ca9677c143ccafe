/*
 * Edits a delivery contact and address: name, mobile, a region and a free-text detail line. The
 * region is picked with three linked wheels (province, city, district) in a bottom popup.
 * initPreferences builds the popup first, loads the region tree from CityNode.loadCities, then
 * fills the fields from intent extras. Turning a wheel rebuilds the wheels below it through
 * refreshCities and refreshDistricts, and confirming writes "province city [district]", separated
 * by spaces, into the address text. On submit the fields are checked, that text is split back on
 * spaces and posted to the address endpoint, and a successful save returns name, mobile and a
 * joined address to the caller with RESULT_OK.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.CityNode;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter.wheel.WheelArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends AppBaseActivity {

    /**
     * Values passed in by the caller, used only to prefill the form.
     */
    private String name;
    private String mobile;
    private String address;
    private String addressDetail;

    private TextView addressText;
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText addressDetailEdit;

    /**
     * Created once in createPopup; showPopup does nothing while it is still null.
     */
    private PopupWindow popupWindow;

    private TextView confirmView;
    private View popupView;
    private WheelArrayAdapter<String> districtAdapter;
    private WheelArrayAdapter<String> provinceAdapter;
    private WheelArrayAdapter<String> cityAdapter;
    /**
     * provinceIdle is true while the province wheel scrolls, and districtIdle while the district
     * wheel scrolls. The change listeners use these flags to ignore changes on the other wheels
     * during that scroll.
     */
    private boolean provinceIdle;
    private boolean districtIdle;

    /**
     * Selected positions into provinceNames, cityNames and districtNames. Each is reset to 0
     * whenever the list above it changes.
     */
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;

    private ArrayList<CityNode> provinces;
    private String[] provinceNames;
    private String[] districtNames;
    private ArrayList<CityNode> cities;
    private String[] cityNames;

    /**
     * Rebuilds the city list from the selected province's children. If provinces were never
     * loaded, it loads them first, and refreshProvinces calls back here, so the chain ends with
     * districts rebuilt.
     */
    private void refreshCities() {
        if (provinces == null) {
            refreshProvinces();
            return;
        }
         cities = CityNode.fromJsonArray(provinces.get(provinceIndex).getChilds());
         cityNames = CityNode.toStringArray(cities);
        cityAdapter.setItems(cityNames);
        ((AbstractWheel) popupView.findViewById(R.id.district)).setCurrentItem(0);
        // A new city list starts at its first entry, and the districts then follow from that city.
        cityIndex = 0;
        refreshDistricts();
    }

    /**
     * Same fallback one level down: without a city list it goes through refreshCities, which ends
     * by calling back here.
     */
    private void refreshDistricts() {
        if (cities == null) {
            refreshCities();
            return;
        }
        // Only names are kept for districts, since no level below them needs the nodes.
        districtNames = CityNode.toStringArray(CityNode.fromJsonArray(cities.get(cityIndex).getChilds()));
        districtAdapter.setItems(districtNames);
        ((AbstractWheel) popupView.findViewById(R.id.district)).setCurrentItem(0);
        districtIndex = 0;
    }

    /**
     * Top of the chain: loads the full region tree, shows it from the first province, then
     * cascades through refreshCities and refreshDistricts. It needs provinceAdapter and popupView,
     * so initPopupContent must have run first.
     */
    private void refreshProvinces() {
         provinces = CityNode.loadCities(activity);
         provinceNames = CityNode.toStringArray(provinces);
        provinceAdapter.setItems(provinceNames);
        ((AbstractWheel) popupView.findViewById(R.id.province)).setCurrentItem(0);
        provinceIndex = 0;
        refreshCities();
    }

    /**
     * Posts the address for the logged-in user. Without a user it shows a toast and stops before
     * any request is made.
     */
    private void saveAddress() {

        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.updateEmptyToastText("请先登录");
            return;
        }

        String province = addressText.getText().toString().trim();

        // The address text comes from the popup as space-separated names. For example, "A B C"
        // gives province A, city B and county C, while "A B" gives county "". A single name fails
        // this check.
        final String[] parts = province.split(" ");
        if (parts.length < 2) {
            ToastUtils.updateEmptyToastText("请填写省市");
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("token", UserInfoCache.getInstance().getUser().getToken());
            jsonParams.put("name",
                    nameEdit.getText().toString().trim());
            jsonParams.put("mobile",
                    mobileEdit.getText().toString().trim());
            jsonParams.put("province", parts[0]);
            jsonParams.put("city", parts[1]);
            if (parts.length < 3) {
                jsonParams.put("county", "");
            } else {
                jsonParams.put("county", parts[2]);
            }
            jsonParams.put("detail", addressDetailEdit.getText().toString().trim());
            // If building the JSON throws, params stays empty but the request below is still sent.
            params.put("params", jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(cacheDir + "address",
                params, new ApiErrorCallback() {

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String json) {
                // The parsed result is not inspected, so any response that reaches onSuccess is
                // treated as saved.
                ApiRequest.parseJsonOrString(json);

                ToastUtils.updateEmptyToastText("保存成功");

                Intent intent = new Intent();
                // The returned address joins the parts with no separator: parts "A", "B", "C" and
                // detail "D12" give "ABCD12".
                if (parts.length < 3) {
                    intent.putExtra("address", parts[0] + parts[1] + addressDetailEdit.getText().toString().trim());
                } else {
                    intent.putExtra("address", parts[0] + parts[1] + parts[2] + addressDetailEdit.getText().toString().trim());
                }
                intent.putExtra("name", nameEdit.getText().toString().trim());
                intent.putExtra("mobile", mobileEdit.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onStart() {

            }

        });

        // Registered under getDestroyKey(), the key from the base class.
        RequestManager.addRequest(request, getDestroyKey());
    }

    /**
     * The popup is full screen width and full parent height, and an outside touch dismisses it;
     * the transparent background drawable is set alongside. It also builds the picker content,
     * which refreshProvinces depends on.
     */
    public void createPopup() {
        popupWindow = new PopupWindow(ViewUtils.getScreenWidth(appContext), ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.transparent)));
        initPopupContent();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // All four fields must be non-blank after trimming before the length check runs.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())
                        || TextUtils.isEmpty(mobileEdit.getText().toString().trim())
                        || TextUtils.isEmpty(addressText.getText().toString().trim())
                        || TextUtils.isEmpty(addressDetailEdit.getText().toString().trim())) {
                    ToastUtils.updateEmptyToastText("请填写全部信息");
                    return;
                }

                // The detail length is measured after trimming, so "  abcd  " counts as 4 and is
                // rejected; anything from 5 to 60 characters passes.
                if (addressDetailEdit.getText().toString().trim().length() < 5 || addressDetailEdit.getText().toString().trim().length() > 60) {
                    ToastUtils.updateEmptyToastText("详细地址请输入到5~60个字符");
                    return;
                }

                saveAddress();
                break;
            case R.id.address_layout:
                showPopup();
                break;
        }
    }

    /**
     * The anchor is the activity's content view, and the popup is shown at the bottom. popup is a
     * non-null PopupWindow here, so the instanceof test holds and the VdsAgent.showAtLocation
     * branch is the one that runs.
     */
    public void showPopup() {
        if (popupWindow != null) {
            popupWindow.setContentView(popupView);
            PopupWindow popup = this.popupWindow;
            View anchorView = ViewUtils.getContentView(this);
            if (!(popup instanceof PopupWindow)) {
                popup.showAtLocation(anchorView, 80, 0, 0);
            } else {
                VdsAgent.showAtLocation(popup, anchorView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Only the layout is set here; finding the fields and prefilling them happen in
        // initPreferences.
        setContentView(R.layout.activity_delivery_address);
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        // Order matters: createPopup builds popupView and the three adapters, which
        // refreshProvinces then fills.
        createPopup();
        refreshProvinces();

        name = getIntent().getStringExtra("name");
        mobile = getIntent().getStringExtra("mobile");
        address = getIntent().getStringExtra("address");
        addressDetail = getIntent().getStringExtra("addressdetail");

        nameEdit = (EditText) ViewFinder.findView(getContentView(), R.id.contact_name);
        mobileEdit = (EditText) ViewFinder.findView(getContentView(), R.id.mobile);
        addressText = (TextView) ViewFinder.findView(getContentView(), R.id.address);
        addressDetailEdit = (EditText) ViewFinder.findView(getContentView(), R.id.address_detail);

        nameEdit.setText(name);
        mobileEdit.setText(mobile);
        // Address and detail are written only when their extras are non-empty, so the layout
        // defaults stay otherwise. Name and mobile are always set, even to null.
        if (!TextUtils.isEmpty(address)) {
            addressText.setText(address);
        }
        if (!TextUtils.isEmpty(addressDetail)) {
            addressDetailEdit.setText(addressDetail);
        }
    }

    public void initPopupContent() {
        // Inflated without a parent; showPopup sets it as the popup's content each time the popup
        // is shown.
        this.popupView = getLayoutInflater().inflate(R.layout.popup_area_picker, null);
        ((TextView) this.popupView.findViewById(R.id.title)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
            }
        });

        TextView cancelView;
        (cancelView = (TextView) this.popupView.findViewById(R.id.back)).setText("取消");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
            }
        });

        ((TextView) this.popupView.findViewById(R.id.confim)).setText("添加地址");
        (this.confirmView = (TextView) this.popupView.findViewById(R.id.sure)).setText("确定");
        this.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Needs at least one province and one city. Districts may be empty, in which case
                // only two names are written. districtNames is read here without a null check, so
                // it relies on refreshDistricts having run.
                if (provinceNames != null
                        && provinceNames.length != 0
                        && cityNames != null
                        && cityNames.length != 0) {

                    // The text is space-separated, for example "A B C" or "A B", so saveAddress
                    // can split it back into parts.
                    TextView addressText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.address);
                    if (districtNames.length == 0) {
                        addressText.setText(provinceNames[provinceIndex] + " " + cityNames[cityIndex]);
                    } else {
                        addressText.setText(provinceNames[provinceIndex] + " " + cityNames[cityIndex] + " " + districtNames[districtIndex]);
                    }
                    popupWindow.dismiss();
                } else {
                    ToastUtils.showToast("请滚动刷新一下数据！");
                }

            }
        });

        // Each wheel shows five rows and starts with a one-entry placeholder list until
        // refreshProvinces replaces it.
        AbstractWheel provinces = (AbstractWheel) this.popupView.findViewById(R.id.province);
        provinces.setVisibleItems(5);
        this.provinceAdapter = new WheelArrayAdapter<>(appContext, new String[]{"北京"}, null);
        this.provinceAdapter.onScrollFinished(resources.getDimensionPixelOffset(R.dimen.granate_fontsize_level_4));
        provinces.setViewAdapter(this.provinceAdapter);

        AbstractWheel cities = (AbstractWheel) this.popupView.findViewById(R.id.city);
        cities.setVisibleItems(5);
        this.cityAdapter = new WheelArrayAdapter<>(appContext, new String[]{"北京"}, null);
        this.cityAdapter.onScrollFinished(resources.getDimensionPixelOffset(R.dimen.granate_fontsize_level_4));
        cities.setViewAdapter(this.cityAdapter);

        AbstractWheel districts = (AbstractWheel) this.popupView.findViewById(R.id.district);
        districts.setVisibleItems(5);
        this.districtAdapter = new WheelArrayAdapter<>(appContext, new String[]{"北京"}, null);
        this.districtAdapter.onScrollStarted(resources.getDimensionPixelOffset(R.dimen.granate_fontsize_level_4));
        districts.setViewAdapter(this.districtAdapter);

        // While the province wheel scrolls, outside touches are turned off so a tap cannot dismiss
        // the popup mid-scroll; update() applies the change to the popup that is showing.
        provinces.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                provinceIdle = false;
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
            }

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                provinceIdle = true;
                popupWindow.setOutsideTouchable(false);
                popupWindow.update();
            }
        });

        // A new province rebuilds cities and districts, unless the district wheel is scrolling at
        // that moment.
        provinces.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!districtIdle) {
                    provinceIndex = newValue;
                    refreshCities();
                    cities.setCurrentItem(0);
                }
            }
        });

        cities.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
            }

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                popupWindow.setOutsideTouchable(false);
                popupWindow.update();
            }
        });

        // Ignored while the province wheel is scrolling, since the province change already
        // rebuilds the city and district lists.
        cities.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!provinceIdle) {
                    cityIndex = newValue;
                    refreshDistricts();
                    districts.setCurrentItem(0);
                }
            }
        });

        districts.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                districtIdle = false;
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
            }

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                districtIdle = true;
                popupWindow.setOutsideTouchable(false);
                popupWindow.update();
            }
        });

        // Only the index is stored, because no lower level depends on it; the update is skipped
        // while the province wheel scrolls.
        districts.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!provinceIdle) {
                    districtIndex = newValue;
                }
            }
        });

        // Sets each wheel to its first entry after the listeners are attached.
        provinces.setCurrentItem(0);
        cities.setCurrentItem(0);
        districts.setCurrentItem(0);
    }
}
