/*
 * Robolectric tests for the news page (index 0) of the enterprise tab, plus the static helpers the
 * other enterprise tests import. Each test starts from a reset stub state and then signs in as the
 * seed user or uses a guest main screen. Vote counts are checked both on screen and in state.data
 * and state.users, so the screen and the server must agree. row finds a news row by scanning the
 * adapter for its id and scrolling to it, since only bound rows have views. until idles the main
 * looper before every check.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.image.browse.planb.ImageGalleryV2Activity;
import com.daldafen.image.model.ImageItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseIssure;
import com.teldalix.daokoudai.view.activity.common.VideoActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.api.ApiStubState;

/** The news page of the 核心企业 tab, its votes, pictures, videos and the tab badge. */
@RunWith(RobolectricTestRunner.class)
public class ShowEnterpriseTrendsFragmentTest {

    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    /** The main tabs of the seed user, signed in through sign-in and gesture setup. */
    static TabMainActivity signedIn() throws Exception {
        // Signing in leads to the gesture screen, where the same pattern is drawn twice before the
        // main tabs open.
        Activity gesture = Screens.signIn("13800138000", "abc12345");
        Screens.draw(gesture.findViewById(R.id.gesture_lock), "01258");
        Screens.draw(gesture.findViewById(R.id.gesture_lock), "01258");
        return Screens.next(gesture, TabMainActivity.class);
    }

    /** Opens the 核心企业 tab and gives its page (0 news, 1 enterprises) once it has loaded. */
    static View enterprisePage(TabMainActivity main, int page) throws Exception {
        ((ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(2).performClick();
        // Child 2 of the tab bar is the enterprise tab; its fragment's list of page fragments is
        // read directly.
        Fragment fragment = ((TabEnterpriseFragment) main.fragments.get(2)).fragments.get(page);
        // Page 0 maps to tab_0 and any other value to tab_1.
        main.findViewById(page == 0 ? R.id.tab_0 : R.id.tab_1).performClick();
        // The page counts as loaded once its view exists and shows more than two texts.
        ApiStub.idleUntil(() -> fragment.getView() != null && AppHost.texts(fragment.getView()).size() > 2);
        return fragment.getView();
    }

    /** Waits for the condition, letting frames pass (changed rows are bound anew on the next frame). */
    static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        ApiStub.idleUntil(() -> {
            // Each pass advances the looper by 16 ms, about one frame at 60 Hz.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The row of the news with this id once it is shown. */
    static View row(View page, String id) throws Exception {
        SimpleRecyclerView list = page.findViewById(R.id.vf_recyclerView);
        // A one-element array lets the lambda hand the found view back out.
        View[] row = new View[1];
        until(() -> {
            // Items whose data is not an EnterpriseIssure are skipped.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (list.getItem(i).getData() instanceof EnterpriseIssure
                        && id.equals(((EnterpriseIssure) list.getItem(i).getData()).getIssureId())) {
                    list.scrollToPosition(i);
                    // Scrolling first gets the row bound; the view holder can still be null until
                    // a later frame, and then the whole scan runs again.
                    row[0] = list.findViewHolderForAdapterPosition(i) == null ? null : list.findViewHolderForAdapterPosition(i).itemView;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The text of a view in the row of the news with this id, once it shows text. */
    static void waitForText(View page, String id, int view, String text) throws Exception {
        // The row is looked up anew on each check, because a rebound row may be a different view.
        ApiStub.idleUntil(() -> text.equals(((TextView) row(page, id).findViewById(view)).getText().toString()));
    }

    /**
     * Finds the server-side news entry with this id; tests edit it directly to change what the
     * server serves.
     */
    private JSONObject news(String id) throws Exception {
        for (int i = 0; i < state.data.getJSONArray("enterpriseNews").length(); i++) {
            if (state.data.getJSONArray("enterpriseNews").getJSONObject(i).getString("id").equals(id)) {
                return state.data.getJSONArray("enterpriseNews").getJSONObject(i);
            }
        }
        // A missing id fails the test, with the id as the message.
        throw new AssertionError(id);
    }

    @Test
    public void newsBadgeLikeDislikePicturesAndVideo() throws Exception {
        TabMainActivity main = signedIn();
        // The badge is the tab_divider view inside tab 2 of the bar.
        View badge = ((ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(2).findViewById(R.id.tab_divider);
        // The badge becomes visible after sign-in.
        ApiStub.idleUntil(() -> badge.getVisibility() == View.VISIBLE);

        View page = enterprisePage(main, 0);
        assertTrue(AppHost.texts(page).toString(), AppHost.texts(page).containsAll(java.util.Arrays.asList(
                "海信商贸", "海信商贸新一代智慧仓储中心投入使用，请看现场视频。")));
        // The badge goes away once the news page has been opened.
        ApiStub.idleUntil(() -> badge.getVisibility() == View.GONE);

        waitForText(page, "5001", R.id.textView_like, "12");
        row(page, "5001").findViewById(R.id.textView_like).performClick();
        waitForText(page, "5001", R.id.textView_like, "13");
        // A like raises the count from 12 to 13 on screen and on the server.
        assertEquals("13", news("5001").getString("likeNum"));
        row(page, "5001").findViewById(R.id.textView_dislike).performClick();
        waitForText(page, "5001", R.id.textView_dislike, "1");
        // A dislike after a like takes the like back: likes return to 12 and dislikes become 1.
        assertEquals("12", ((TextView) row(page, "5001").findViewById(R.id.textView_like)).getText().toString());
        assertEquals("12", news("5001").getString("likeNum"));
        assertEquals("1", news("5001").getString("disLikeNum"));

        ((ViewGroup) row(page, "5001").findViewById(R.id.gridLayout_images)).getChildAt(0).performClick();
        ImageGalleryV2Activity gallery = Screens.next(main, ImageGalleryV2Activity.class);
        assertEquals(state.url("static/trend_5001.png"),
                ((java.util.List<ImageItem>) gallery.getIntent().getSerializableExtra("images")).get(0).getPath());
        ((ViewGroup) row(page, "5003").findViewById(R.id.gridLayout_images)).getChildAt(0).performClick();
        // News 5003's first grid item is a video, so it opens VideoActivity instead of the
        // gallery.
        VideoActivity video = Screens.next(main, VideoActivity.class);
        assertEquals(state.url("static/trend_5003.mp4"), video.getIntent().getStringExtra("videoUrl"));
    }

    @Test
    public void votesNeedSignInAndTheSameVoteAgainTakesItBack() throws Exception {
        TabMainActivity guest = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        View page = enterprisePage(guest, 0);
        row(page, "5002").findViewById(R.id.textView_like).performClick();
        // Voting as a guest starts the login screen, and the server's like count stays at 7.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertEquals("7", news("5002").getString("likeNum"));

        page = enterprisePage(signedIn(), 0);
        row(page, "5002").findViewById(R.id.textView_dislike).performClick();
        // The dislike count goes from 1 to 2.
        waitForText(page, "5002", R.id.textView_dislike, "2");
        row(page, "5002").findViewById(R.id.textView_dislike).performClick();
        // Pressing the same dislike again takes it back, returning the count to 1.
        waitForText(page, "5002", R.id.textView_dislike, "1");
        assertEquals("1", news("5002").getString("disLikeNum"));
        // The user's vote on 5002 is NORMAL again.
        assertEquals("NORMAL", state.users.get("13800138000").getJSONObject("dynamicVotes").getString("5002"));
    }

    @Test
    public void theNewsComeTenAPageAndScrollingToTheEndAppendsTheNext() throws Exception {
        // Nine copies of 5002 get ids 600 to 608, each released one day (86400000 ms) before the
        // last, so 608 has the earliest time; the counts below show 12 news in all.
        for (int i = 0; i < 9; i++) {
            state.data.getJSONArray("enterpriseNews").put(new JSONObject(news("5002").toString()).put("id", "60" + i)
                    .put("releasedTime", new JSONObject().put("time", 1714000000000L - i * 86400000L)));
        }
        View page = enterprisePage(Robolectric.buildActivity(TabMainActivity.class).setup().get(), 0);
        SimpleRecyclerView list = page.findViewById(R.id.vf_recyclerView);
        // The first page holds 10 news.
        until(() -> list.getAllCells().size() == 10);
        until(() -> {
            // The list scrolls 200 px per pass until the next page is appended, giving 12 cells.
            list.scrollBy(0, 200);
            return list.getAllCells().size() == 12;
        });
        // The last cell is 608, the copy with the earliest time.
        assertEquals("608", ((EnterpriseIssure) list.getItem(11).getData()).getIssureId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lines are counted from real text widths
    public void longNewsFoldToFiveLinesAndOpenWithTheirSwitch() throws Exception {
        // new char[12] gives 12 NUL characters, each replaced by the sentence, so the content is
        // that sentence 12 times over.
        news("5003").put("content", new String(new char[12]).replace("\0", "海信商贸智慧仓储中心投入使用，日吞吐量提升一倍。"));
        View page = enterprisePage(Robolectric.buildActivity(TabMainActivity.class).setup().get(), 0);
        waitForText(page, "5003", R.id.textView_toggle, "全文");
        // Folded, the content shows at most 5 lines.
        assertEquals(5, ((TextView) row(page, "5003").findViewById(R.id.textView_content)).getMaxLines());
        row(page, "5003").findViewById(R.id.textView_toggle).performClick();
        waitForText(page, "5003", R.id.textView_toggle, "收起");
        // Opened, the content's line limit is lifted to Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, ((TextView) row(page, "5003").findViewById(R.id.textView_content)).getMaxLines());
        // Short news gets no toggle at all.
        assertTrue(row(page, "5002").findViewById(R.id.textView_toggle).getVisibility() == View.GONE);
    }
}
