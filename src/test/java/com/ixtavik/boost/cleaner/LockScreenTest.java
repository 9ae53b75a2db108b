/*
 * Tests the lock screen's theme picker and overlay. The picker reads a theme list from the URL in
 * the theme_list_url system property, and from the cache file local_theme.json in the files
 * directory. Tests either serve the list from a local HttpServer or write the cache with image
 * URLs rewritten to local files. A screen-off broadcast adds the LockView overlay when the setting
 * is on. The tests read its clock text, sample the centre pixel of its image, pick themes and
 * swipe it. Native graphics mode gives decoded bitmaps real pixel values.
 */
package com.ixtavik.boost.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.LockScreenSetActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.ScreenSetActivity;
import com.ixtavik.boost.cleaner.lockscreen.lockwindowmanager.LockView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {
    /**
     * A relative path resolved against the working directory; it holds theme_list.json and the
     * theme images.
     */
    private static final File THEMES = new File("stubs/themes/theme_lock");
    private PhotoClearApplication app;
    private File cache;
    private HttpServer server;

    @Before
    public void setUp() {
        app = PhotoClearApplication.getApplication();
        cache = new File(app.getFilesDir(), "local_theme.json");
        // The default points at a local port where no server is started, so a test that never
        // calls serve finds the server down and must fall back to the cache.
        System.setProperty("theme_list_url", "http://127.0.0.1:1/theme_lock/theme_list.json");
    }

    @After
    public void tearDown() {
        // Cleared so one test's URL cannot carry over into the next.
        System.clearProperty("theme_list_url");
        if (server != null) {
            server.stop(0);
        }
    }

    /** Caches the stand-in's theme list with each image as a local file. */
    private void writeCache() throws Exception {
        String json = new String(Files.readAllBytes(new File(THEMES, "theme_list.json").toPath()), "UTF-8");
        Files.write(cache.toPath(), json.replaceAll("http://[^\"]*/", THEMES.getAbsolutePath() + "/").getBytes("UTF-8"));
    }

    /** Answers the theme list's URL with this status and body. */
    private void serve(int status, byte[] list) throws Exception {
        // Port 0 binds a free port, which is then put into the property so the app fetches from
        // this server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/theme_lock/theme_list.json", exchange -> {
            // The status is sent with the body's exact length, so a 500 still carries a body for
            // the error path to receive.
            exchange.sendResponseHeaders(status, list.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(list);
            }
        });
        server.start();
        System.setProperty("theme_list_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/theme_lock/theme_list.json");
    }

    @Test
    public void pickerFetchesTheThemesFromTheServerAndCachesThem() throws Exception {
        final byte[] list = Files.readAllBytes(new File(THEMES, "theme_list.json").toPath());
        serve(200, list);
        RecyclerView grid = (RecyclerView) Robolectric.setupActivity(ScreenSetActivity.class).findViewById(R.id.rv_lock);
        // The served list holds five themes, and the wait also requires the cache file because it
        // is written after a successful fetch.
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5 && cache.exists());
        // The cache must hold exactly the served bytes.
        assertEquals(new String(list, "UTF-8"), new String(Files.readAllBytes(cache.toPath()), "UTF-8"));
    }

    @Test
    public void pickerShowsTheCacheWhenTheServerIsDownAndTapSelects() throws Exception {
        writeCache();
        ScreenSetActivity activity = Robolectric.setupActivity(ScreenSetActivity.class);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_lock);
        // There is no wait here: with the server down, the cached list must already be on the grid
        // when setup returns.
        assertEquals(5, grid.getAdapter().getItemCount());
        Wait.until(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).performClick();
        // Idling runs the rebind that notifyDataSetChanged queued, so the tick visibility can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The second cell is expected to be theme_2, so the grid keeps the cache's order.
        assertEquals("theme_2", app.getSelectThemeId());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_lock_theme_select).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_lock_theme_select).getVisibility());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_applock_set, 0);
        assertEquals(LockScreenSetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerKeepsTheCachedThemesWhenTheServerAnswersAnError() throws Exception {
        writeCache();
        serve(500, "Internal Server Error".getBytes("UTF-8"));
        ScreenSetActivity activity = Robolectric.setupActivity(ScreenSetActivity.class);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.srl);
        refresh.setRefreshing(true);
        // onRefresh is called directly; the 500 answer must end refreshing and leave the five
        // cached themes shown.
        activity.onRefresh();
        Wait.until(() -> !refresh.isRefreshing());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_lock)).getAdapter().getItemCount());
    }

    private LockView lockView() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof LockView) {
                return (LockView) view;
            }
        }
        return null;
    }

    private LockView screenOff() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling delivers the broadcast so any overlay is added before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return lockView();
    }

    /** Waits for the lock screen's image and gives the colour at its centre. */
    private int imageColor(LockView view) throws Exception {
        ImageView image = (ImageView) view.findViewById(R.id.iv_screen_nochanging1);
        Wait.until(() -> image.getDrawable() != null);
        Bitmap bitmap = ((GlideBitmapDrawable) image.getDrawable()).getBitmap();
        // Reads the decoded bitmap itself, which native graphics mode fills with real pixels.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private void assertColor(int expected, int actual) {
        // Each channel may differ by at most 7, and the actual colour in hex is the failure
        // message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    @Test
    public void screenOffShowsTheLockScreenOnlyWhenItIsOn() throws Exception {
        // With the setting off, a screen-off must add no LockView.
        assertNull(screenOff());
        LockScreenSetActivity settings = Robolectric.setupActivity(LockScreenSetActivity.class);
        ((SwitchCompat) settings.findViewById(R.id.sw_lock_screen)).performClick();
        LockView view = screenOff();
        assertTrue(((TextView) view.findViewById(R.id.tv_asnc_time_h1)).getText().toString().matches("\\d\\d:\\d\\d"));
        // The same colour is expected here with no cached list and in the broken-cache test, so it
        // is the image shown without a theme.
        assertColor(0xFF00695C, imageColor(view));
    }

    @Test
    public void lockScreenShowsTheSelectedThemeAndPicksAnother() throws Exception {
        writeCache();
        app.setLockScreenOn(true);
        app.setSelectNextTheme("theme_2");
        assertColor(0xFF283593, imageColor(screenOff()));
        // After theme_2 is shown, the selection must move to another id.
        assertNotEquals("theme_2", app.getSelectThemeId());
        // Twenty rounds alternate theme_1 and theme_5; creating and unregistering a LockView is
        // enough to change the selection, and it must never stay on the current id.
        for (int i = 0; i < 20; i++) {
            String current = i % 2 == 0 ? "theme_1" : "theme_5";
            app.setSelectNextTheme(current);
            new LockView(app).unRegister();
            assertNotEquals(current, app.getSelectThemeId());
        }
    }

    @Test
    public void anEmptyOrBrokenCacheLeavesThePickerEmptyAndTheLockScreenAtTheDefault() throws Exception {
        app.setLockScreenOn(true);
        app.setSelectNextTheme("theme_2");
        // An empty file and a truncated JSON array must each give no adapter and the themeless
        // image.
        for (String broken : new String[]{"", "[{\"themeId\": \"theme_1\""}) {
            Files.write(cache.toPath(), broken.getBytes("UTF-8"));
            assertNull(((RecyclerView) Robolectric.setupActivity(ScreenSetActivity.class).findViewById(R.id.rv_lock)).getAdapter());
            assertColor(0xFF00695C, imageColor(screenOff()));
            // Removing the window between rounds is needed because the second screenOff would
            // otherwise find the first view still shown.
            app.lockWindowManager.removeWindow();
        }
    }

    @Test
    public void lockScreenWithFewerThanFiveThemesPicksOneOfThemOrTheDefault() throws Exception {
        // Only two themes and no image URLs, so picking after theme_1 can only give theme_2 or an
        // empty id.
        Files.write(cache.toPath(), "[{\"themeId\": \"theme_1\"}, {\"themeId\": \"theme_2\"}]".getBytes("UTF-8"));
        for (int i = 0; i < 10; i++) {
            app.setSelectNextTheme("theme_1");
            new LockView(app).unRegister();
            // The pattern matches either theme_2 or the empty string.
            assertTrue(app.getSelectThemeId().matches("theme_2|"));
        }
    }

    private void slide(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        // A down, a midway move and an up, all at y 100, so the view gets a move event between
        // down and up.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 100, 0));
    }

    @Test
    public void slidingRightUnlocksAndLeftOpensTheApp() throws Exception {
        app.setLockScreenOn(true);
        LockView view = screenOff();
        // The width is zero until layout, and the slide distances depend on it.
        Wait.until(() -> view.getWidth() > 0);
        // Almost the full width to the right, well past a third, must remove the overlay.
        slide(view, 10, view.getWidth() - 10);
        assertNull(lockView());

        View second = screenOff();
        // The same distance to the left must remove the overlay and start the home screen
        // activity.
        slide(second, second.getWidth() - 10, 10);
        assertNull(lockView());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SuperCleanActivity.class.getName(), intent.getComponent().getClassName());

        View third = screenOff();
        // A 30 px slide is expected to fall short, so the overlay stays shown.
        slide(third, 10, 40);
        assertNotNull(lockView());
    }
}
