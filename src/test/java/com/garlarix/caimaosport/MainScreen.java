package com.garlarix.caimaosport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.db.UserDB;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.activity.MainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Helpers of the screen tests: open a screen, wait for the tasks, log in, type, click, tap a bottom
 * tab, find views. As a rule it destroys the screens it opened (their fragments leave the EventBus).
 */
public final class MainScreen extends ExternalResource {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the activity with this intent (null: a plain one) through its visible state. */
    public <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** Starts the activity the intent names, checking it names this class. */
    public <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : opened)
            controller.destroy();
    }

    /** Runs the main looper (100 ms of its clock a step) while the HTTP calls go on, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(200, Duration.ofMillis(100), done);
    }

    /** As await, but up to 250 steps, and the looper's clock stays: only the tasks already due run. */
    public static void awaitStill(BooleanSupplier done) throws InterruptedException {
        await(250, Duration.ZERO, done);
    }

    /**
     * Up to steps times, until done holds: 20 ms of real time for the background tasks, then the
     * main looper runs, its clock moved on by clock (zero: not moved).
     */
    public static void await(int steps, Duration clock, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            if (clock.isZero())
                ShadowLooper.idleMainLooper();
            else
                ShadowLooper.idleMainLooper(clock.toMillis(), TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Points the app's requests at a port nothing listens on, so they fail at once. */
    public static void proxyToClosedPort() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Whether the latest toast shows this text. */
    public static BooleanSupplier toast(String text) {
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Lets the tasks started so far answer (a second of real time, two of the looper's clock). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Logs in as the app does after LoginActivity: the server's user stored and loaded (returned). */
    public static UserBean login(String name) throws Exception {
        UserDB.insertOrReplaceUser(JSON.parseObject(SDK.newInstance().caimaoLogin(name, "123456"), UserBean.class));
        AppApplication.instance().loadUser();
        return AppApplication.instance().getLoginUser();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks, then runs what the click posted to the main looper. */
    public static void clickAndIdle(Activity activity, int id) {
        click(activity, id);
        ShadowLooper.idleMainLooper();
    }

    /** The text of the view with this id under parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The fragment in the screen's fragment container. */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F fragment(Activity screen) {
        return (F) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The shown views under root (itself included) that pass the test, in tree order. */
    public static List<View> find(View root, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        if (root.isShown() && test.test(root))
            found.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            found.addAll(find(((ViewGroup) root).getChildAt(i), test));
        return found;
    }

    /** The texts of the shown views with this id under root, in tree order. */
    public static List<String> texts(View root, int id) {
        return find(root, view -> view.getId() == id).stream()
                .map(view -> ((TextView) view).getText().toString()).collect(Collectors.toList());
    }

    /** The titles of the bottom tabs, in their order. */
    public static List<String> tabTitles(MainActivity main) {
        return find(main.findViewById(R.id.bottomNavigation), view -> view instanceof TextView).stream()
                .map(view -> ((TextView) view).getText().toString()).collect(Collectors.toList());
    }

    /** Taps the bottom tab with this title and returns the fragment MainActivity keeps under it. */
    public static Fragment tab(MainActivity main, int title) {
        String name = main.getString(title);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomNavigation)).getChildAt(0);
        tabs.getChildAt(tabTitles(main).indexOf(name)).performClick();
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag("MainActivity_" + name);
    }
}
