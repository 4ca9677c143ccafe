/*
 * Robolectric tests for media in the enterprise tab's news list. Tapping a news item's first
 * picture opens the image gallery, and its save button asks for storage permission through
 * PermissionActivity before writing the downloaded picture to the album. Tapping a video opens
 * VideoActivity. The open helper starts a guest main screen and goes to news page 0. Before
 * tapping, it waits by reflection until the app-wide loading dialog and the request manager's set
 * of running requests are both gone. The saved file is compared byte for byte with what the stub
 * server serves, and the player's prepared and error callbacks are driven by hand.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.view.activity.enterprise.ShowEnterpriseTrendsFragmentTest.enterprisePage;
import static com.teldalix.daokoudai.view.activity.enterprise.ShowEnterpriseTrendsFragmentTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.VideoView;

import com.daldafen.image.browse.planb.ImageGalleryV2Activity;
import com.daldafen.image.util.permission.PermissionActivity;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.VideoActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import stubs.api.ApiStubState;

/** The pictures and videos of the 核心企业 tab's news: a picture opened in the gallery, downloaded and saved
 *  to the album; a video handed to the player. */
@RunWith(RobolectricTestRunner.class)
public class NewsMediaTest {

    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        // The stub state is reset so the news and picture URLs edited by a test do not carry over.
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    /** The screen that the first picture of a news item opens, from the news page. */
    private static <T extends Activity> T open(String news, Class<T> screen) throws Exception {
        // A guest main screen: no sign-in is done in this class.
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        View page = enterprisePage(main, 0);
        // the tab's requests have all been answered and its loading dialog has gone before the screen opens: the
        // loading dialog is one for the whole app, which a late answer to the tab would close
        java.lang.reflect.Field loading = com.teldalix.daokoudai.util.DialogUtils.class.getDeclaredField("progressDialog");
        java.lang.reflect.Field requests = com.daldafen.gain.RequestManager.class.getDeclaredField("instance");
        java.lang.reflect.Field running = com.daldafen.gain.RequestManager.class.getDeclaredField("currentRequests");
        loading.setAccessible(true);
        requests.setAccessible(true);
        running.setAccessible(true);
        // A null manager means no request has been made yet, which also counts as idle.
        ApiStub.idleUntil(() -> loading.get(null) == null
                && (requests.get(null) == null || ((java.util.Set<?>) running.get(requests.get(null))).isEmpty()));
        ((ViewGroup) row(page, news).findViewById(R.id.gridLayout_images)).getChildAt(0).performClick();
        // next returns the activity that main started, typed as the screen asked for.
        return next(main, screen);
    }

    private static ImageGalleryV2Activity gallery() throws Exception {
        // News 5001's first picture opens the gallery.
        return open("5001", ImageGalleryV2Activity.class);
    }

    private static void save(ImageGalleryV2Activity gallery) {
        // Toasts are cleared first, so a toast read after the click can only come from this save.
        ShadowToast.reset();
        gallery.findViewById(R.id.done_text).performClick();
    }

    @Test
    public void newsPictureSavedToTheAlbumAfterTheStoragePermission() throws Exception {
        ImageGalleryV2Activity gallery = gallery();
        View preview = gallery.findViewById(R.id.preview_image);
        // Saving waits until the full picture view is shown and the preview is hidden, so the
        // picture has been loaded before the button is pressed.
        ApiStub.idleUntil(() -> gallery.findViewById(R.id.liv).isShown() && preview.getVisibility() == View.GONE);

        save(gallery);
        // Without storage permission granted, saving starts PermissionActivity.
        next(gallery, PermissionActivity.class);
        // Returning result code 30 to the gallery lets the save go on, as the album toast that
        // follows shows.
        shadowOf(gallery).receiveResult(new Intent(gallery, PermissionActivity.class), 30, null);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("保存在相册："));
        // After its six-character prefix, the toast's text is the album directory; exactly one
        // .jpg file is expected there.
        File[] saved = new File(toast.substring(6)).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        // The saved .jpg must hold exactly the bytes the server serves for the .png, so the
        // picture is written unchanged.
        try (InputStream served = new URL(state.url("static/trend_5001.png")).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved[0].toPath()));
        }
    }

    @Test
    public void galleryWithoutStoragePermissionOrPicture() throws Exception {
        ImageGalleryV2Activity gallery = gallery();
        save(gallery);
        next(gallery, PermissionActivity.class);
        // Result code 31 takes the refusal path, which is answered with the missing-permission
        // toast.
        shadowOf(gallery).receiveResult(new Intent(gallery, PermissionActivity.class), 31, null);
        toastSays("当前应用缺少必要权限，请去设置中打开权限！");

        // the picture is gone from the server: the download fails and saving says so
        state.data.getJSONArray("enterpriseNews").getJSONObject(1).getJSONArray("pictures").getJSONObject(0)
                .put("url", state.url("files/trend_gone.png"));
        // Permissions are now granted on the application, so the next save no longer opens
        // PermissionActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageGalleryV2Activity missing = gallery();
        // The gallery's intent carries the changed URL, which confirms that index 1 of
        // enterpriseNews is the entry whose picture this gallery opened.
        assertEquals(state.url("files/trend_gone.png"),
                ((java.util.List<com.daldafen.image.model.ImageItem>) missing.getIntent().getSerializableExtra("images")).get(0).getPath());
        long end = System.currentTimeMillis() + 1000; // the download's answer (not found) comes meanwhile
        // The loop idles for one second of wall time, so the failed download is answered before
        // the save.
        ApiStub.idleUntil(() -> System.currentTimeMillis() > end);
        save(missing);
        toastSays("保存失败");
    }

    @Test
    public void newsVideoHandedToThePlayerWhichStartsWhenReadyAndResumesAfterAnError() throws Exception {
        // News 5003's first grid item is a video, so VideoActivity opens instead of the gallery.
        VideoActivity video = open("5003", VideoActivity.class);
        VideoView view = video.findViewById(R.id.nsvv);
        ShadowVideoView player = shadowOf(view);
        // The video view was given the served video URL.
        assertEquals(state.url("static/trend_5003.mp4"), player.getVideoURIString());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog is the loading dialog, shown while the video prepares.
        assertTrue(loading.isShowing());

        // the host plays nothing: the player's callbacks come as a device's media player would give them
        MediaPlayer media = new MediaPlayer();
        // Once prepared, the loading dialog is hidden and playback starts from position 0.
        player.getOnPreparedListener().onPrepared(media);
        assertFalse(loading.isShowing());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(0, view.getCurrentPosition());

        shadowOf(media).setState(ShadowMediaPlayer.State.STARTED);
        // The player is marked as started at 42000 ms before the error, so that position is what
        // gets kept.
        shadowOf(media).setCurrentPosition(42000);
        player.getOnErrorListener().onError(media, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // The error shows the loading dialog again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        player.getOnPreparedListener().onPrepared(media);
        // Preparing again seeks back to 42000, starts playing and hides the dialog.
        assertEquals(42000, view.getCurrentPosition());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // turned sideways: full screen, the video's container filling it
        RuntimeEnvironment.setQualifiers("+land");
        // The configuration change is delivered by calling onConfigurationChanged directly, after
        // switching the qualifiers to landscape.
        video.onConfigurationChanged(video.getResources().getConfiguration());
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View container = video.findViewById(R.id.rl_video);
        // The container's height equals the display height, and the video view stays inside it.
        assertEquals(video.getResources().getDisplayMetrics().heightPixels, container.getLayoutParams().height);
        assertEquals(container, view.getParent());
    }
}
