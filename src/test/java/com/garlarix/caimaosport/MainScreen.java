package com.garlarix.caimaosport;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Helpers of the main-screen tests: open a screen, wait for the tasks, log in, tap a bottom tab,
 * find views. As a rule it destroys the screens it opened (their fragments leave the EventBus).
 */
public final class MainScreen extends ExternalResource {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the activity with this intent (null: a plain one) through its visible state. */
    public <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : opened)
            controller.destroy();
    }

    /** Runs the main looper (100 ms of its clock a step) while the HTTP calls go on, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the tasks started so far answer (a second of real time, two of the looper's clock). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Logs in as the app does after LoginActivity: the server's user stored and loaded. */
    public static void login(String name) throws Exception {
        UserDB.insertOrReplaceUser(JSON.parseObject(SDK.newInstance().caimaoLogin(name, "123456"), UserBean.class));
        AppApplication.instance().loadUser();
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
