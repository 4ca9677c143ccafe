/*
 * End-to-end Robolectric tests of the goods-exchange flow reached from the account tab: browsing
 * goods and courses, the cart, checkout paid with debt principal, delivery addresses, and the
 * order lists. Each test starts from a freshly reset stub API and holds the seed user's JSON
 * record, so it can check both what the screens show and what the stub server stored. Helpers
 * chain the screens: goodsHome reaches the goods home, checkout fills the cart and reaches
 * confirmation, and useDebt, enterAddress and submitToPayment finish the order. Waits poll
 * conditions such as row and dialogSays through ApiStub.idleUntil, because lists and dialogs fill
 * from asynchronous replies.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.AddressActivity;
import com.teldalix.daokoudai.view.activity.common.PicViewpagerActivity;
import com.teldalix.daokoudai.view.activity.welcome.RegisterActivity;
import com.teldalix.daokoudai.view.activity.welcome.RegisterSuccessActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;
import com.teldalix.daokoudai.view.activity.welcome.WelcomeActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiStubState;

/** Goods exchange, from the account tab's 好物换购 entry, as the seed user (and one registered on the screens). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsExchangeTest {

    private ApiStubState state;
    /**
     * The seed user's record in the stub. Tests edit it before opening screens, to preset the cart
     * or account flags, and read it afterwards to see what the server recorded.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        // Read after reset, so the test works on the record the stub now serves.
        user = state.users.get("13800138000");
        UserInfoCache.getInstance().scheduleExpiry();
    }

    /** Signs in, opens the account tab and taps its 好物换购 entry. */
    private AttornBuyHomeActivity goodsHome() throws Exception {
        return goodsHome(Screens.accountTab("13800138000"));
    }

    /**
     * Taps the first item of the operations list once it shows 好物换购, so this relies on that entry
     * being first.
     */
    private static AttornBuyHomeActivity goodsHome(TabMainActivity main) throws Exception {
        SimpleRecyclerView operations = main.findViewById(R.id.operation_recycler);
        ApiStub.idleUntil(() -> AppHost.texts(operations).contains("好物换购"));
        operations.getChildAt(0).performClick();
        return next(main, AttornBuyHomeActivity.class);
    }

    private static List<String> texts(View root) {
        return AppHost.texts(root);
    }

    /** The row of the list whose texts hold this one. */
    private static View row(ViewGroup list, String text) throws Exception {
        // A one-element array lets the polling lambda keep what it found. A view found on one poll
        // stays set on later polls, and within a scan the last matching child wins.
        View[] found = new View[1];
        ApiStub.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // The match uses endsWith, so a wanted text may end a longer label.
                if (texts(list.getChildAt(i)).stream().anyMatch(t -> t.endsWith(text))) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Page 0 holds goods and page 1 holds courses, as the tests use them; both fragments put their
     * list under the same view id.
     */
    private static SimpleRecyclerView goodsList(AttornBuyHomeActivity home, int page) {
        Fragment fragment = home.fragments.get(page);
        return fragment.getView().findViewById(R.id.rc_course);
    }

    @Test
    public void browseGoodsByEnterpriseSeePicturesAndAddToTheCart() throws Exception {
        AttornBuyHomeActivity home = goodsHome();
        // The tab strip stays hidden here and shows in stockRulesAndTheCoursePage after
        // openAndHaveGoodsClass is set on the account.
        assertFalse(home.findViewById(R.id.tab_layout).isShown()); // no courses open for this user
        SimpleRecyclerView goods = goodsList(home, 0);
        row(goods, "电煤保供纪念保温杯");
        assertTrue(texts(goods).containsAll(Arrays.asList("能源主题帆布包", "剩余5件", "剩余1件")));

        SimpleRecyclerView categories = home.fragments.get(0).getView().findViewById(R.id.sv_category);
        row(categories, "中铁建材").performClick();
        // The iv_question view on a goods row adds the item to the cart: the first tap stores
        // G1003 with quantity 1 and sets the cart badge to 1.
        row(goods, "建材工具套装").findViewById(R.id.iv_question).performClick();
        ApiStub.idleUntil(() -> "1".contentEquals(((android.widget.TextView) home.findViewById(R.id.car_num)).getText()));
        assertEquals(1, user.getJSONObject("cart").getLong("G1003"));
        row(goods, "建材工具套装").findViewById(R.id.iv_question).performClick();
        toastSays("已添加到购物车！");

        // Calling onScrolled directly runs the list's end-of-list check; with only one page
        // loaded, it answers with a toast.
        goods.onScrolled(0, 1); // the end of the list: one page only
        toastSays("没有更多项目了");

        row(categories, "华能供应链").performClick();
        row(goods, "电煤保供纪念保温杯").findViewById(R.id.iv_img).performClick();
        PicViewpagerActivity pictures = next(home, PicViewpagerActivity.class);
        // The picture screen gets both image addresses of the tapped goods, in order, in the
        // imagList extra.
        assertEquals(Arrays.asList(state.url("static/goods_1001_a.png"), state.url("static/goods_1001_b.png")),
                pictures.getIntent().getStringArrayListExtra("imagList"));
    }

    @Test
    public void aUserRegisteredOnTheScreensSeesTheGoodsAndFillsAnEmptyCart() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, R.id.activity_welcome_tvRegister);
        RegisterActivity register = next(welcome, RegisterActivity.class);
        // Waits until the stub has issued an image code, so the test can type the same code that
        // it holds.
        ApiStub.idleUntil(() -> !state.imageCodes.isEmpty());
        type(register, R.id.et_phone, "13900001111");
        type(register, R.id.mEtImageCode, state.imageCodes.values().iterator().next());
        click(register, R.id.bt_verify);
        ApiStub.idleUntil(() -> state.smsCodes.containsKey("13900001111"));
        type(register, R.id.et_SMSCode, state.smsCodes.get("13900001111"));
        type(register, R.id.mEtPassword, "abc12345");
        click(register, R.id.bt_submit);
        // Reaching the success screen ends the registration before the account tab is opened
        // without a number.
        next(register, RegisterSuccessActivity.class);

        AttornBuyHomeActivity home = goodsHome(Screens.accountTab());
        SimpleRecyclerView goods = goodsList(home, 0);
        row(goods, "电煤保供纪念保温杯").findViewById(R.id.iv_question).performClick();
        ApiStub.idleUntil(() -> "1".contentEquals(((TextView) home.findViewById(R.id.car_num)).getText()));
        // The new user's cart holds exactly one entry, so it was empty before this single tap.
        assertEquals("{\"G1001\":1}", state.users.get("13900001111").getJSONObject("cart").toString());
    }

    @Test
    public void stockRulesAndTheCoursePage() throws Exception {
        // The seed cart gets the bag that has one piece left, so adding it again from the home
        // list would go beyond the stock.
        user.getJSONObject("cart").put("G1002", 1); // the last one is in the cart already
        user.getJSONObject("account").put("openAndHaveGoodsClass", true);
        AttornBuyHomeActivity home = goodsHome();
        row(goodsList(home, 0), "能源主题帆布包").findViewById(R.id.iv_question).performClick();
        toastSays("超出剩余库存！");
        // The refused add leaves the stored quantity at 1.
        assertEquals(1, user.getJSONObject("cart").getLong("G1002"));

        click(home, R.id.iv_tip);
        ApiStub.idleUntil(() -> dialogSays("好物换购规则"));

        assertTrue(home.findViewById(R.id.tab_layout).isShown());
        click(home, R.id.tab2);
        // Idling the main looper lets the tab switch build the course fragment's view before
        // goodsList reads page 1.
        shadowOfMain();
        SimpleRecyclerView courses = goodsList(home, 1);
        row(courses, "供应链金融入门课").findViewById(R.id.iv_question).performClick();
        // The course row's add button stores C2001 with quantity 1 once the reply is handled.
        ApiStub.idleUntil(() -> user.getJSONObject("cart").optLong("C2001") == 1);
    }

    /** 我的 → 账户设置 → 收货地址管理. */
    private static AddressActivity addressFromSettings(TabMainActivity main) throws Exception {
        main.findViewById(R.id.account_setting).performClick();
        // 账户设置 is reached from the account tab's account_setting view; the helper then waits for
        // the address row's text before tapping it.
        AccountManagerActivity settings = next(main, AccountManagerActivity.class);
        ApiStub.idleUntil(() -> texts(settings.findViewById(R.id.rl_account_useraddress)).contains("收货地址管理"));
        click(settings, R.id.rl_account_useraddress);
        return next(settings, AddressActivity.class);
    }

    /** Turns the region picker's wheels to these rows and confirms. */
    private static void pickRegion(AddressActivity address, int province, int city, int district) {
        click(address, R.id.address_layout);
        // The region picker opens as a popup window, taken as the latest popup that the
        // application shadow recorded.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((AbstractWheel) picker.findViewById(R.id.province)).setCurrentItem(province);
        ((AbstractWheel) picker.findViewById(R.id.city)).setCurrentItem(city);
        ((AbstractWheel) picker.findViewById(R.id.district)).setCurrentItem(district);
        // The sure button applies the three wheel positions to the address field.
        picker.findViewById(R.id.sure).performClick();
    }

    @Test
    public void saveTheDeliveryAddressWithTheRegionPicker() throws Exception {
        TabMainActivity main = Screens.accountTab("13800138000");
        AddressActivity address = addressFromSettings(main);
        type(address, R.id.contact_name, "李华");
        type(address, R.id.mobile, "13912345678");
        // Wheel rows 18, 2 and 2 pick the region shown below; the field separates its parts with
        // spaces.
        pickRegion(address, 18, 2, 2);
        assertEquals("广东省 深圳市 南山区", ((TextView) address.findViewById(R.id.address)).getText().toString());
        type(address, R.id.address_detail, "科技园南路 18 号 3 栋");
        click(address, R.id.submit);
        toastSays("保存成功");
        assertTrue(address.isFinishing());
        Intent result = shadowOf(address).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        // The result's address joins the region and the detail with no spaces between the region
        // parts, while the name and mobile come back as typed.
        assertEquals("广东省深圳市南山区科技园南路 18 号 3 栋", result.getStringExtra("address"));
        assertEquals("李华", result.getStringExtra("name"));
        assertEquals("13912345678", result.getStringExtra("mobile"));
        // The server stores the district as county, which the second visit below reads back.
        assertEquals("南山区", user.getJSONObject("address").getString("county"));

        // Opening the screen again fills the region and the detail from the saved record rather
        // than from the earlier screen.
        AddressActivity again = addressFromSettings(main); // the saved address comes back from the server
        assertEquals("广东省 深圳市 南山区", ((TextView) again.findViewById(R.id.address)).getText().toString());
        assertEquals("科技园南路 18 号 3 栋", ((TextView) again.findViewById(R.id.address_detail)).getText().toString());
    }

    @Test
    public void addressChecksAllFieldsAndTheDetailLength() throws Exception {
        AddressActivity address = addressFromSettings(Screens.accountTab("13800138000"));
        type(address, R.id.contact_name, "李华");
        type(address, R.id.mobile, "13912345678");
        type(address, R.id.address_detail, "科技园南路");
        click(address, R.id.submit);
        // The region is still empty, so the general all-fields toast wins even though the other
        // fields are filled.
        toastSays("请填写全部信息"); // no region yet
        pickRegion(address, 0, 0, 0);
        // Three characters fall below the five-character minimum, so this is refused with the
        // length toast.
        type(address, R.id.address_detail, "18号");
        click(address, R.id.submit);
        toastSays("详细地址请输入到5~60个字符");
        // Neither refused submit stored an address for the user.
        assertFalse(user.has("address"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Adds 保温杯 twice (home, then the cart's plus), ticks it and goes to checkout. */
    private CaseConfirmActivity checkout() throws Exception {
        // One tap on the home list sets quantity 1, and the cart's plus raises it to 2; after
        // ticking, the total is 2 × 120.00 = 240.00.
        AttornBuyHomeActivity home = goodsHome();
        row(goodsList(home, 0), "电煤保供纪念保温杯").findViewById(R.id.iv_question).performClick();
        ApiStub.idleUntil(() -> user.getJSONObject("cart").optLong("G1001") == 1);
        click(home, R.id.ll_car);
        AttornBuyCartActivity cart = next(home, AttornBuyCartActivity.class);
        SimpleRecyclerView rows = cart.findViewById(R.id.rv_goods);
        row(rows, "电煤保供纪念保温杯").findViewById(R.id.iv_question).performClick();
        ApiStub.idleUntil(() -> "2".equals(((TextView) row(rows, "电煤保供纪念保温杯").findViewById(R.id.et_amount)).getText().toString()));
        row(rows, "电煤保供纪念保温杯").findViewById(R.id.checkbox).performClick();
        assertEquals("合计：240.00", text(cart, R.id.tv_total));
        click(cart, R.id.btn_buy);
        CaseConfirmActivity confirm = next(cart, CaseConfirmActivity.class);
        // The confirmation waits for its own sum to load, which matches the cart total.
        ApiStub.idleUntil(() -> text(confirm, R.id.item_sum_price).equals("￥240.00"));
        return confirm;
    }

    /** Taps 使用 on the debt row of this project. */
    private static void useDebt(CaseConfirmActivity confirm, String projectNo) throws Exception {
        // The row lookup waits for the debt list to fill before tapping its add/remove button.
        row(confirm.findViewById(R.id.debt_list), projectNo).findViewById(R.id.button_add_remove_item).performClick();
        // Idling applies the tap's effect on the debt and pay amounts before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The address screen from the confirmation, filled and saved; its result goes back to the confirmation. */
    private static void enterAddress(CaseConfirmActivity confirm) throws Exception {
        click(confirm, R.id.address_container);
        AddressActivity address = next(confirm, AddressActivity.class);
        type(address, R.id.contact_name, "张明");
        type(address, R.id.mobile, "13800138000");
        pickRegion(address, 0, 0, 2);
        type(address, R.id.address_detail, "建国路 93 号万达广场");
        click(address, R.id.submit);
        ApiStub.idleUntil(address::isFinishing);
        // A finished activity's result is not routed back on its own under Robolectric, so the
        // address screen's result code and intent are handed to the confirmation here, which then
        // shows the address.
        shadowOf(confirm).receiveResult(address.getIntent(), shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
    }

    /** Submits, waits out the agreement tip and gives the payment dialog. */
    private static Dialog submitToPayment(CaseConfirmActivity confirm) throws Exception {
        click(confirm, R.id.btn_submit);
        // After submit, an agreement tip appears first, before the payment dialog.
        ApiStub.idleUntil(() -> dialogSays("您将以持有债权的剩余本金换购商品"));
        Button ok = ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_btn);
        assertFalse(ok.isEnabled()); // read for five seconds first
        // Advancing the main looper's clock by five seconds enables the tip's button, which starts
        // out disabled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        ok.performClick();
        // Tapping the enabled button opens the payment dialog, which the helper returns.
        ApiStub.idleUntil(() -> dialogSays("确认支付"));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkoutPaysWithDebtPrincipalAndTheOrderIsListed() throws Exception {
        CaseConfirmActivity confirm = checkout();
        assertEquals("请填写收货地址", text(confirm, R.id.address));
        // The first debt gives all of its 150.00; the second gives only the 90.00 still missing
        // from 240.00, which leaves nothing to pay.
        useDebt(confirm, "GYL2023110101"); // 150.00, all of it
        useDebt(confirm, "GYL2023120202"); // 90.00 of 250.00
        assertEquals("￥240.00", text(confirm, R.id.debt_amount));
        assertEquals("￥0.00", text(confirm, R.id.pay_amount));
        enterAddress(confirm);
        // Rows 0, 0, 2 give this region, and the confirmation joins it to the detail with no
        // spaces.
        assertEquals("北京市市辖区朝阳区建国路 93 号万达广场", text(confirm, R.id.address));
        ((CheckBox) confirm.findViewById(R.id.agreement_check_box)).setChecked(true);

        Dialog payment = submitToPayment(confirm);
        assertTrue(texts(payment.getWindow().getDecorView()).containsAll(Arrays.asList("￥240.00", "￥0.00")));
        payment.findViewById(R.id.send_code).performClick();
        // The stub files the order's SMS code under an order: key for the user's number, separate
        // from sign-up codes.
        ApiStub.idleUntil(() -> state.smsCodes.containsKey("order:13800138000"));
        ((TextView) payment.findViewById(R.id.verification_code)).setText(state.smsCodes.get("order:13800138000"));
        payment.findViewById(R.id.confirm_payment).performClick();
        CaseResultActivity result = next(confirm, CaseResultActivity.class);

        // Paying takes principal from the debts: the first drops from 150 to 0, and the second
        // from 250 to 250 − 90 = 160.
        assertEquals(0, user.getJSONArray("exchangeDebts").getJSONObject(0).getDouble("principal"), 0.001);
        assertEquals(160, user.getJSONArray("exchangeDebts").getJSONObject(1).getDouble("principal"), 0.001);
        // Two cups were bought, so the first goods entry's stock drops to 3, and the cart is
        // emptied.
        assertEquals(3, state.data.getJSONArray("goods").getJSONObject(0).getLong("currentStock"));
        assertEquals(0, user.getJSONObject("cart").length());

        TextView note = result.findViewById(R.id.attorn_note);
        ((Spanned) note.getText()).getSpans(0, note.length(), ClickableSpan.class)[0].onClick(note); // 我的换购订单
        AttornBuyNoteActivity orders = next(result, AttornBuyNoteActivity.class);
        ApiStub.idleUntil(() -> texts(orders.getWindow().getDecorView()).contains("电煤保供纪念保温杯"));
    }

    @Test
    public void cartStockAndDeleteAndTheConfirmationChecks() throws Exception {
        CaseConfirmActivity confirm = checkout();
        // The confirmation checks in this order: the agreement, then enough principal, then the
        // address.
        click(confirm, R.id.btn_submit);
        toastSays("请先勾选协议");
        ((CheckBox) confirm.findViewById(R.id.agreement_check_box)).setChecked(true);
        click(confirm, R.id.btn_submit);
        toastSays("换购本金还不够，请勾选债权");
        useDebt(confirm, "GYL2023110101");
        click(confirm, R.id.btn_submit);
        // One debt of 150.00 does not reach the 240.00 sum, so the same principal toast comes
        // again.
        toastSays("换购本金还不够，请勾选债权"); // 150.00 of 240.00
        useDebt(confirm, "GYL2023120202");
        click(confirm, R.id.btn_submit);
        toastSays("请输入收货地址");

        enterAddress(confirm);
        Dialog payment = submitToPayment(confirm);
        ((TextView) payment.findViewById(R.id.verification_code)).setText("000000"); // no code was sent
        payment.findViewById(R.id.confirm_payment).performClick();
        toastSays("短信验证码错误");
        // The refused payment changes nothing: the first debt keeps its 150 and no order is added.
        assertEquals(150, user.getJSONArray("exchangeDebts").getJSONObject(0).getDouble("principal"), 0.001);
        assertEquals(3, user.getJSONArray("exchangeOrders").length()); // the seed's
    }

    @Test
    public void coursesNeedNoAddressAndTheirOrderBringsCourseCards() throws Exception {
        // The course is put straight into the seed cart, so the cart screen lists it without any
        // tap on the home screen.
        user.getJSONObject("cart").put("C2001", 1);
        AttornBuyHomeActivity home = goodsHome();
        click(home, R.id.ll_car);
        AttornBuyCartActivity cart = next(home, AttornBuyCartActivity.class);
        row(cart.findViewById(R.id.rv_goods), "供应链金融入门课").findViewById(R.id.checkbox).performClick();
        click(cart, R.id.btn_buy);
        CaseConfirmActivity confirm = next(cart, CaseConfirmActivity.class);
        ApiStub.idleUntil(() -> text(confirm, R.id.item_sum_price).equals("￥99.00"));
        // A course order hides the address line, and submit goes on without one.
        assertFalse(confirm.findViewById(R.id.address).isShown());
        useDebt(confirm, "GYL2023110101");
        ((CheckBox) confirm.findViewById(R.id.agreement_check_box)).setChecked(true);
        Dialog payment = submitToPayment(confirm); // no address asked for
        payment.findViewById(R.id.send_code).performClick();
        ApiStub.idleUntil(() -> state.smsCodes.containsKey("order:13800138000"));
        ((TextView) payment.findViewById(R.id.verification_code)).setText(state.smsCodes.get("order:13800138000"));
        payment.findViewById(R.id.confirm_payment).performClick();
        next(confirm, CaseResultActivity.class);
        JSONObject order = user.getJSONArray("exchangeOrders").getJSONObject(0);
        // A course order is stored as received at once, with one course card for its one course.
        assertEquals("RECEIVED", order.getString("expressStatus"));
        assertEquals(1, order.getJSONArray("goodsList").getJSONObject(0).getJSONArray("cards").length());
        // The course costs 99.00, so the first debt keeps 150 − 99 = 51 of its principal.
        assertEquals(51, user.getJSONArray("exchangeDebts").getJSONObject(0).getDouble("principal"), 0.001);
    }

    @Test
    public void cartRefusesBeyondTheStockAndDeletesAtOne() throws Exception {
        user.getJSONObject("cart").put("G1002", 1); // the last one
        AttornBuyHomeActivity home = goodsHome();
        click(home, R.id.ll_car);
        AttornBuyCartActivity cart = next(home, AttornBuyCartActivity.class);
        SimpleRecyclerView rows = cart.findViewById(R.id.rv_goods);
        // In the cart, the plus on a row that already holds the last piece is refused with the
        // stock toast.
        row(rows, "能源主题帆布包").findViewById(R.id.iv_question).performClick();
        toastSays("超出剩余库存！");
        row(rows, "能源主题帆布包").findViewById(R.id.checkbox).performClick();
        // The ticked row counts one bag, so the total is 80.00.
        assertEquals("合计：80.00", text(cart, R.id.tv_total));
        // Minus at quantity 1 asks to delete the row instead of lowering it to 0.
        row(rows, "能源主题帆布包").findViewById(R.id.iv_minus).performClick();
        ApiStub.idleUntil(() -> dialogSays("从购物车中删除此商品？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
        // Waits until both the stored cart and the list have lost the row.
        ApiStub.idleUntil(() -> user.getJSONObject("cart").length() == 0 && !texts(rows).contains("能源主题帆布包"));
        click(cart, R.id.btn_buy); // the deleted row was ticked: nothing is left to order
        // With the only ticked row gone, tapping buy starts no activity.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void aSecondPageOfTheCartCountsInSelectAllAndTheTotal() throws Exception {
        for (int i = 0; i < 11; i++) {
            // Each copy clones the second goods entry with a new id, name, price 10.00 and stock
            // 9, and one of each goes in the cart.
            state.data.getJSONArray("goods").put(new JSONObject(state.data.getJSONArray("goods").getJSONObject(1).toString())
                    .put("goodsId", "G90" + i).put("name", "帆布包" + i).put("price", "10.00").put("currentStock", 9));
            user.getJSONObject("cart").put("G90" + i, 1);
        }
        AttornBuyHomeActivity home = goodsHome();
        click(home, R.id.ll_car);
        AttornBuyCartActivity cart = next(home, AttornBuyCartActivity.class);
        SimpleRecyclerView rows = cart.findViewById(R.id.rv_goods);
        row(rows, "帆布包0");
        // Scrolling far down makes the list load its second page; the wait then needs all 11 rows
        // in the adapter.
        rows.scrollBy(0, 100000);
        ApiStub.idleUntil(() -> rows.getAdapter().getItemCount() == 11);
        click(cart, R.id.all_choose);
        // Select-all covers rows from both pages: 11 × 10.00 = 110.00.
        assertEquals("合计：110.00", text(cart, R.id.tv_total));
    }

    @Test
    public void aVisitorOnTheCartIsAskedToSignInForTheRule() throws Exception {
        // The cart is built directly, with no sign-in.
        AttornBuyCartActivity cart = Robolectric.buildActivity(AttornBuyCartActivity.class).setup().get();
        // Toasts shown while the screen was set up are cleared, so the check below looks at the
        // toast from the tap.
        org.robolectric.shadows.ShadowToast.reset();
        click(cart, R.id.tv_goods_title_tip);
        toastSays("请先登录");
        click(cart, R.id.all_choose);
        // With no signed-in user, select-all leaves the total at zero.
        assertEquals("合计：0.00", text(cart, R.id.tv_total));
    }

    /** The orders (换购记录) from the goods screen, on the tab of this index. */
    private AttornBuyNoteActivity orders() throws Exception {
        // Goes through goodsHome, so the orders belong to the signed-in seed user.
        AttornBuyHomeActivity home = goodsHome();
        click(home, R.id.tv_record);
        return next(home, AttornBuyNoteActivity.class);
    }

    /** Taps the orders tab of this index and gives its list. */
    private static SimpleRecyclerView list(AttornBuyNoteActivity orders, int tab) {
        ((ViewGroup) orders.findViewById(R.id.layout_tab)).getChildAt(tab).performClick();
        // Idling lets the tapped tab's fragment build its view before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return orders.fragments.get(tab).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void ordersByStatusConfirmReceiptAndTheCourseCard() throws Exception {
        AttornBuyNoteActivity orders = orders();
        // Tab 0 lists every order, tab 1 lists orders waiting to be received, and tab 2 lists
        // received orders.
        SimpleRecyclerView all = list(orders, 0);
        row(all, "建材工具套装");
        row(all, "能源主题帆布包");
        row(all, "供应链金融入门课");

        SimpleRecyclerView toReceive = list(orders, 1);
        View bag = row(toReceive, "能源主题帆布包");
        // The tools order is missing from the to-receive tab, which holds only orders in that
        // state.
        assertFalse(texts(toReceive).contains("建材工具套装"));
        // On a shipped order, the left action shows the courier and tracking number, and the right
        // action asks to confirm receipt.
        bag.findViewById(R.id.tv_left_action).performClick();
        ApiStub.idleUntil(() -> dialogSays("快递公司：顺丰速运\n订单号：SF1234567890"));
        bag.findViewById(R.id.tv_right_action).performClick();
        ApiStub.idleUntil(() -> dialogSays("已收到商品？确认收货?"));
        assertEquals(Arrays.asList("取消", "确定收货"), Screens.buttons(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
        // Confirming marks the row as received in place and stores RECEIVED on the seed's second
        // order.
        ApiStub.idleUntil(() -> texts(row(toReceive, "能源主题帆布包")).contains("已收货"));
        assertEquals("RECEIVED", user.getJSONArray("exchangeOrders").getJSONObject(1).getString("expressStatus"));

        SimpleRecyclerView received = list(orders, 2);
        row(received, "能源主题帆布包");
        // On a received course order, the study-plan view opens its course card screen.
        row(received, "供应链金融入门课").findViewById(R.id.tv_goods_study_plan).performClick();
        CourseCardActivity cards = next(orders, CourseCardActivity.class);
        ApiStub.idleUntil(() -> texts(cards.getWindow().getDecorView()).contains("No.KC8Q2M7X"));
        assertTrue(texts(cards.getWindow().getDecorView()).containsAll(Arrays.asList("供应链金融入门课 课程卡", "张明", "使用/赠送好友")));
        click(cards, R.id.tv_use_tips);
        ApiStub.idleUntil(() -> dialogSays("1、课程卡可供自己使用或者赠送给好友使用"));
        ShadowDialog.getLatestDialog().dismiss();
        // The card screen is told it has window focus before the share tap.
        cards.onWindowFocusChanged(true);
        cards.findViewById(R.id.btn_share).performClick(); // the card's picture goes to the share panel (stand-in)
    }

    @Test
    public void pendingShipmentDebtsUsedAgreementAndAddress() throws Exception {
        AttornBuyNoteActivity orders = orders();
        SimpleRecyclerView all = list(orders, 0);
        View tools = row(all, "建材工具套装");
        // On an order waiting for shipment, tapping the status explains the shipping wait in a
        // dialog with one button.
        tools.findViewById(R.id.tv_order_status).performClick(); // 待发货
        ApiStub.idleUntil(() -> dialogSays("商品将在7个工作日内发货，请耐心等待"));
        assertEquals(Arrays.asList("我知道了"), Screens.buttons(ShadowDialog.getLatestDialog()));
        tools.findViewById(R.id.tv_deadline).performClick();
        // The deadline view opens a dialog with the order's total and the debts used for it.
        ApiStub.idleUntil(() -> dialogSays("换购总金额：￥240.00"));
        View debts = ShadowDialog.getLatestDialog().findViewById(R.id.list_items);
        // Tapping a debt's project number starts the investment detail screen with that debt's
        // transId.
        row((ViewGroup) debts, "GYL2023090404").findViewById(R.id.tProjectNo).performClick();
        Intent debt = shadowOf(orders).getNextStartedActivity();
        assertEquals(InvestDetailActivity.class.getName(), debt.getComponent().getClassName());
        assertEquals("90004", debt.getStringExtra("transId"));
        tools.findViewById(R.id.tv_contact_customer).performClick();
        // The contact view opens the exchange agreement PDF, passed in pdf_url.
        assertEquals(state.url("static/exchange_agreement.pdf"), shadowOf(orders).getNextStartedActivity().getStringExtra("pdf_url"));
        tools.findViewById(R.id.tv_study_plan).performClick();
        // On this goods order, the study-plan view shows the delivery address.
        ApiStub.idleUntil(() -> dialogSays("北京市东城区东华门街道金宝街 88 号"));
    }

    /** The dialog shown last is showing and has a text that starts so. */
    private static boolean dialogSays(String start) {
        // Returns false when no dialog has been shown yet or the last one is closed, so a poll
        // keeps waiting; otherwise it matches on the start of any text in the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && texts(dialog.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(start));
    }

    private static void shadowOfMain() {
        // Runs every task queued on the paused main looper, so posted UI work takes effect before
        // the next read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
