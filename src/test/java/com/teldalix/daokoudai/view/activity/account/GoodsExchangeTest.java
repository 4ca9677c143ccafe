package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.signIn;
import static com.teldalix.daokoudai.Screens.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.PicViewpagerActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiStubState;

/** Goods exchange (jobs 11 to 14), from the account tab's 好物换购 entry, as the seed user. */
@RunWith(RobolectricTestRunner.class)
public class GoodsExchangeTest {

    private ApiStubState state;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        user = state.users.get("13800138000");
        UserInfoCache.getInstance().scheduleExpiry();
    }

    /** Signs in, opens the account tab and taps its 好物换购 entry. */
    private AttornBuyHomeActivity goodsHome() throws Exception {
        signIn("13800138000", "abc12345");
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(3).performClick();
        SimpleRecyclerView operations = main.findViewById(R.id.operation_recycler);
        ApiStub.idleUntil(() -> operations.getAdapter().getItemCount() > 0);
        if (operations.getHeight() == 0) { // until the account tab is laid out, the list gets no room
            operations.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, 400));
            operations.requestLayout();
        }
        android.widget.TextView name = main.findViewById(R.id.login_name);
        ApiStub.idleUntil(() -> AppHost.texts(operations).contains("好物换购") && name.getText().length() > 0);
        operations.getChildAt(0).performClick();
        return next(main, AttornBuyHomeActivity.class);
    }

    private static List<String> texts(View root) {
        return AppHost.texts(root);
    }

    /** The row of the list whose texts hold this one. */
    private static View row(SimpleRecyclerView list, String text) throws Exception {
        View[] found = new View[1];
        ApiStub.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static SimpleRecyclerView goodsList(AttornBuyHomeActivity home, int page) {
        Fragment fragment = home.fragments.get(page);
        return fragment.getView().findViewById(R.id.rc_course);
    }

    @Test
    public void job11_browseGoodsByEnterpriseSeePicturesAndAddToTheCart() throws Exception {
        AttornBuyHomeActivity home = goodsHome();
        assertFalse(home.findViewById(R.id.tab_layout).isShown()); // no courses open for this user
        SimpleRecyclerView goods = goodsList(home, 0);
        row(goods, "电煤保供纪念保温杯");
        assertTrue(texts(goods).containsAll(Arrays.asList("能源主题帆布包", "剩余5件", "剩余1件")));

        SimpleRecyclerView categories = home.fragments.get(0).getView().findViewById(R.id.sv_category);
        row(categories, "中铁建材").performClick();
        row(goods, "建材工具套装").findViewById(R.id.iv_question).performClick();
        ApiStub.idleUntil(() -> "1".contentEquals(((android.widget.TextView) home.findViewById(R.id.car_num)).getText()));
        assertEquals(1, user.getJSONObject("cart").getLong("G1003"));
        row(goods, "建材工具套装").findViewById(R.id.iv_question).performClick();
        toastSays("已添加到购物车！");

        goods.onScrolled(0, 1); // the end of the list: one page only
        toastSays("没有更多项目了");

        row(categories, "华能供应链").performClick();
        row(goods, "电煤保供纪念保温杯").findViewById(R.id.iv_img).performClick();
        PicViewpagerActivity pictures = next(home, PicViewpagerActivity.class);
        assertEquals(Arrays.asList(state.url("static/goods_1001_a.png"), state.url("static/goods_1001_b.png")),
                pictures.getIntent().getStringArrayListExtra("imagList"));
    }

    @Test
    public void job11_stockRulesAndTheCoursePage() throws Exception {
        user.getJSONObject("cart").put("G1002", 1); // the last one is in the cart already
        user.getJSONObject("account").put("openAndHaveGoodsClass", true);
        AttornBuyHomeActivity home = goodsHome();
        row(goodsList(home, 0), "能源主题帆布包").findViewById(R.id.iv_question).performClick();
        toastSays("超出剩余库存！");
        assertEquals(1, user.getJSONObject("cart").getLong("G1002"));

        click(home, R.id.iv_tip);
        ApiStub.idleUntil(() -> dialogSays("好物换购规则"));

        assertTrue(home.findViewById(R.id.tab_layout).isShown());
        click(home, R.id.tab2);
        shadowOfMain();
        SimpleRecyclerView courses = goodsList(home, 1);
        row(courses, "供应链金融入门课").findViewById(R.id.iv_question).performClick();
        ApiStub.idleUntil(() -> user.getJSONObject("cart").optLong("C2001") == 1);
    }

    /** The dialog shown last is showing and has a text that starts so. */
    private static boolean dialogSays(String start) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && texts(dialog.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(start));
    }

    private static void shadowOfMain() {
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
