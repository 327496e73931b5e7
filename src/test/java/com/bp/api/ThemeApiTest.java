/*
 * Tests ThemeApi and PreviewPresenter against the BackendServer, using a Screen view whose
 * lifecycle starts RESUMED and a Result observer that records what reaches its TimedObserver
 * callbacks. Replies are delivered through the main looper, so each test polls with await, which
 * idles that looper between short sleeps until its condition holds. The cases cover list and
 * detail fetches, paging with a guard against a second pending refresh, a server error code
 * reaching both observer and view, an unparseable body, and disposal when the view pauses.
 */
package com.bp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import base.mvp.view.RxLifecycleUtils;

import com.bp.base.TimedObserver;
import com.bp.model.ThemeBean;
import com.bp.module.themestore.previewer.PreviewPresenter;
import com.bp.module.themestore.previewer.PreviewView;
import com.lwp.mvp.exception.ApiException;
import com.uber.autodispose.AutoDisposeConverter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.ResponseBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeApiTest {

    /** A theme screen with its own lifecycle, resumed. */
    static class Screen implements PreviewView, LifecycleOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
        final List<ApiException> errors = new ArrayList<>();
        List<ThemeBean> themes;

        Screen() {
            lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        }

        @Override public Lifecycle getLifecycle() { return lifecycle; }
        /**
         * Ties subscriptions to this screen's LifecycleRegistry; the pause in the last test ends a
         * pending request through this binding.
         */
        @Override public <T> AutoDisposeConverter<T> bindAutoDispose() { return RxLifecycleUtils.bindLifecycle(this); }
        @Override public void showThemes(List<ThemeBean> list) { themes = list; }
        @Override public void showError(ApiException e) { errors.add(e); }
    }

    /**
     * Each override calls the TimedObserver version first, so its handling, such as passing errors
     * to the screen, still happens before these fields are set.
     */
    static class Result<T> extends TimedObserver<T> {
        T value;
        Throwable error;
        boolean completed;

        Result(Screen screen) { super(screen); }

        @Override protected void onSuccess(T t) { super.onSuccess(t); value = t; }
        @Override public void onError(Throwable e) { super.onError(e); error = e; }
        @Override public void onComplete() { super.onComplete(); completed = true; }
    }

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // The 10-second limit fails the test through the assert instead of letting it hang, and
        // each pass idles the looper so posted callbacks can run before the next check.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static List<String> titles(List<ThemeBean> themes) {
        List<String> titles = new ArrayList<>();
        for (ThemeBean theme : themes) {
            titles.add(theme.title);
        }
        return titles;
    }

    @Test
    public void recommendAndDetailArriveOnTheMainThread() throws Exception {
        Screen screen = new Screen();
        Result<List<ThemeBean>> recommend = new Result<>(screen);
        Result<ThemeBean> detail = new Result<>(screen);
        ThemeApi.fetchRecommendThemes(1, "live.wallpaper.winter.snow.flake", recommend);
        ThemeApi.fetchThemeDetail("live.wallpaper.aurora.night", detail);
        await(() -> recommend.completed && detail.completed);

        assertEquals(List.of("Aurora", "Spring Blossom"), titles(recommend.value));
        assertEquals("Aurora", detail.value.title);
        assertEquals(List.of("http://cdn.vendor.example/themes/aurora_1.png"), detail.value.getImgPreviewList());
        assertEquals("aurora", detail.value.icon.typeName);
        assertTrue(screen.errors.isEmpty());
    }

    @Test
    public void refreshShowsTheNextPageAndRefusesASecondCallWhilePending() throws Exception {
        Screen screen = new Screen();
        PreviewPresenter presenter = new PreviewPresenter(screen);
        presenter.refreshThemes("1", 1);
        // The second call comes while the first is still pending. It is refused at once, and the
        // view receives an ApiException with code -1 before any response arrives.
        presenter.refreshThemes("1", 1);
        assertEquals(1, screen.errors.size());
        assertEquals(-1, screen.errors.get(0).getCode());

        await(() -> screen.themes != null);
        assertEquals(List.of("Aurora", "Frozen Lake"), titles(screen.themes));
        // Clearing themes lets the next await detect the arrival of page 2 instead of seeing page
        // 1 again.
        screen.themes = null;
        presenter.refreshThemes("1", 2);
        await(() -> screen.themes != null);
        assertEquals(List.of("Spring Blossom"), titles(screen.themes));
        // The error count stays at one, so a refresh started after the first one finished is
        // accepted.
        assertEquals(1, screen.errors.size());
    }

    @Test
    public void aServerErrorCodeReachesOnErrorAndTheView() throws Exception {
        Screen screen = new Screen();
        Result<ThemeBean> detail = new Result<>(screen);
        ThemeApi.fetchThemeDetail("no.such.theme", detail);
        await(() -> detail.error != null);

        // The server's 404 arrives as an ApiException carrying that code, the same instance is
        // given to the view, and no value is delivered.
        assertEquals(404, ((ApiException) detail.error).getCode());
        assertSame(detail.error, screen.errors.get(0));
        assertNull(detail.value);
    }

    /** A body that is not JSON reaches the caller as an error, not as a null result. */
    @Test(expected = IOException.class)
    public void anUnparseableBodyIsAnError() throws Exception {
        // The converter is built directly, without Retrofit or the server, so only the parsing of
        // the body is under test.
        GsonConverterFactory.createDefault().responseBodyConverter(ThemeBean.class, new Annotation[0], null)
                .convert(ResponseBody.create(null, "<html>Service Unavailable</html>"));
    }

    @Test
    public void aPendingRequestEndsWithTheViewsLifecycle() throws Exception {
        Screen screen = new Screen();
        Result<ThemeBean> detail = new Result<>(screen);
        ThemeApi.fetchThemeDetail("live.wallpaper.aurora.night", detail);
        // Pausing disposes the subscription through bindAutoDispose, and the observer must report
        // completion synchronously inside handleLifecycleEvent.
        screen.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        assertTrue(detail.completed);

        // The sleep and idle give a late response the chance to arrive; a value that stays null
        // shows nothing was delivered after disposal.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(detail.value);
    }
}
