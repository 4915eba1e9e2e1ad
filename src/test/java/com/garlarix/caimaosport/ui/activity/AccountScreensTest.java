package com.garlarix.caimaosport.ui.activity;

import static com.garlarix.caimaosport.MainScreen.awaitStill;
import static com.garlarix.caimaosport.MainScreen.click;
import static com.garlarix.caimaosport.MainScreen.login;
import static com.garlarix.caimaosport.MainScreen.toast;
import static com.garlarix.caimaosport.MainScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.db.UserDB;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.AccountHelper;
import com.garlarix.caimaosport.support.util.ConfigUtil;
import com.sun.net.httpserver.HttpServer;
import com.umeng.message.PushAgent;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import signin.SignInActivity;

/** The account screens against the replacement backend: log in, register, forgot password, rename, third-party login. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SDK sdk = SDK.newInstance();

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenStoresTheUserAndFinishesOk() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        click(login, R.id.login);
        assertEquals(login.getString(R.string.pls_input_username), login.inputLayoutUsername.getError());
        type(login, R.id.username, "alice");
        click(login, R.id.login);
        assertEquals(login.getString(R.string.pls_input_password), login.inputLayoutPassword.getError());

        type(login, R.id.password, "wrong1");
        click(login, R.id.login);
        awaitStill(toast("用户名或密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(AppApplication.hasLogged());

        type(login, R.id.password, "123456");
        click(login, R.id.login);
        awaitStill(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("alice", UserDB.getUser().getUsername());
        // loaded by the app, with the profile of the post-login user fetch
        assertEquals("曼联老球迷", AppApplication.instance().getLoginUser().getWeiboUserBean().getUserInfo());
        controller.destroy();

        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("alice", controller.get().username.getText().toString());
        controller.destroy();
    }

    @Test
    public void loginPostsThePasswordInTheBodyAndNotInTheUrl() throws Exception {
        // a recorder in place of the backend: the request's method, query and body, answered as the backend would
        List<String[]> requests = new CopyOnWriteArrayList<>();
        HttpServer recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        recorder.createContext("/", exchange -> {
            requests.add(new String[] {exchange.getRequestMethod(), String.valueOf(exchange.getRequestURI().getRawQuery()),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            byte[] answer = "{\"flag\":0,\"errorMessage\":\"用户名或密码错误\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        recorder.start();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.username, "alice");
            type(login, R.id.password, "wrong1");
            System.setProperty("http.proxyPort", String.valueOf(recorder.getAddress().getPort()));
            click(login, R.id.login);
            awaitStill(toast("用户名或密码错误"));
        } finally {
            recorder.stop(0);
        }
        assertEquals(1, requests.size());
        assertEquals("POST", requests.get(0)[0]);
        assertFalse(requests.get(0)[1], requests.get(0)[1].contains("password"));
        assertTrue(requests.get(0)[2].contains("username=alice&password=wrong1"));
    }

    @Test
    public void mobileRegistrationChecksTheNameCountsDownAndLogsInWithTheSmsCode() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        MobileRegistActivity regist = Robolectric.buildActivity(MobileRegistActivity.class).setup().get();
        type(regist, R.id.username, "13800000003");
        leaveField(regist.username);
        awaitStill(() -> regist.getString(R.string.username_is_exist).equals(String.valueOf(regist.inputLayoutUsername.getError())));
        click(regist, R.id.requestCode);
        awaitStill(toast("该手机号已注册"));

        String mobile = "13900000009";
        type(regist, R.id.username, mobile);
        leaveField(regist.username);
        awaitStill(() -> regist.getString(R.string.username_is_ok).equals(String.valueOf(regist.inputLayoutUsername.getHint())));
        click(regist, R.id.requestCode);
        awaitStill(toast("验证码已发送"));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后重新获取", regist.requestCode.getText().toString());
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(regist.getString(R.string.request_checkcode), regist.requestCode.getText().toString());

        type(regist, R.id.password, "secret9");
        type(regist, R.id.checkCode, "x");
        click(regist, R.id.regist);
        awaitStill(toast("验证码错误"));
        type(regist, R.id.checkCode, backend.server().lastSmsCode(mobile));
        click(regist, R.id.regist);
        awaitStill(regist::isFinishing);
        assertEquals(mobile, UserDB.getUser().getUsername());
        assertEquals(mobile, AppApplication.instance().getLoginUser().getUsername());
    }

    @Test
    public void forgottenPasswordIsSentOnlyForTheRightNameAndMobile() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.username, "alice");
        type(forget, R.id.mobile, "13800000009");
        click(forget, R.id.ok);
        awaitStill(toast("手机号与账号不匹配"));
        assertNull(backend.server().lastResetPassword("alice"));

        type(forget, R.id.mobile, "13800000001");
        click(forget, R.id.ok);
        awaitStill(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的手机将会收到新密码短信", ((TextView) dialog.findViewById(R.id.niftyMessage)).getText().toString());
        String sent = backend.server().lastResetPassword("alice");
        assertEquals(1, JSON.parseObject(sdk.caimaoLogin("alice", sent)).getIntValue("flag"));
        dialog.findViewById(R.id.niftyButton1).performClick();
        assertTrue(forget.isFinishing());
    }

    @Test
    public void resetUsernameValidatesTheNameRefusesMismatchedPasswordsAndUpdatesTheStoredUser() throws Exception {
        login("13800000003");
        ResetUsernameActivity reset = Robolectric.buildActivity(ResetUsernameActivity.class).setup().get();
        type(reset, R.id.username, "new_name");
        leaveField(reset.username);
        awaitStill(() -> reset.getString(R.string.username_is_ok).equals(String.valueOf(reset.inputLayoutUsername.getHint())));

        type(reset, R.id.password, "654321");
        type(reset, R.id.repeatPassword, "654320");
        click(reset, R.id.regist);
        assertEquals(reset.getString(R.string.password_twice_not_equal), ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());

        type(reset, R.id.repeatPassword, "654321");
        click(reset, R.id.regist);
        awaitStill(reset::isFinishing);
        assertEquals("new_name", UserDB.getUser().getUsername());
        assertEquals("new_name", ConfigUtil.getLastLoginUserName());
        // the stored session is the new one, and the new pair logs in
        assertEquals("new_name", JSON.parseObject(sdk.getMyUserInfo()).getString("username"));
        assertEquals(1, JSON.parseObject(sdk.caimaoLogin("new_name", "654321")).getIntValue("flag"));
    }

    @Test
    public void thirdPartyLoginBindsOrCreatesAnAccountTheFirstTimeAndLogsInDirectlyNextTime() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        BindCaimaoAccountActivity bind = signInToBindScreen(controller.get(), R.id.qqLogin);
        type(bind, R.id.username, "alice");
        type(bind, R.id.password, "123456");
        click(bind, R.id.bind);
        awaitStill(controller.get()::isFinishing);
        assertTrue(bind.isFinishing());
        assertEquals("alice", loggedOut(controller));

        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        signIn(controller.get(), R.id.qqLogin);
        awaitStill(controller.get()::isFinishing);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals("alice", loggedOut(controller));

        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        click(signInToBindScreen(controller.get(), R.id.sinalogin), R.id.oneStepLogin);
        awaitStill(controller.get()::isFinishing);
        assertNotEquals("alice", loggedOut(controller));
    }

    @Test
    public void aHelperOfTheApplicationLogsInAndOutWithThePushAliasAndOpensTheBindScreenInANewTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        AccountHelper helper = new AccountHelper(app, new AccountHelper.SimpleAccountChangeListener() {
            @Override
            public void onLoginSuccess(UserBean account) {
                heard.add("in " + account.getUsername());
            }

            @Override
            public void onLogoutSuccess() {
                heard.add("out");
            }
        });
        Set<String> aliases = PushAgent.getInstance(app).getAliases("CAIMAO");
        helper.login("alice", "123456");
        awaitStill(() -> !heard.isEmpty());
        assertEquals(Set.of("alice"), aliases);
        helper.logout();
        assertEquals(List.of("in alice", "out"), heard);
        assertTrue(aliases.isEmpty());

        helper.openUserloginIfExist("qq-nobody-bound", "OPEN_PLATFORM_QQ");
        awaitStill(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(BindCaimaoAccountActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("qq-nobody-bound", bind.getStringExtra("openId"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, bind.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Clicks the platform's button and hands the platform's answer back to the login screen. */
    private static void signIn(LoginActivity login, int button) {
        click(login, button);
        Intent request = shadowOf(login).getNextStartedActivity();
        Activity platform = Robolectric.buildActivity(SignInActivity.class, request).setup().get();
        shadowOf(login).receiveResult(request, shadowOf(platform).getResultCode(), shadowOf(platform).getResultIntent());
    }

    private static BindCaimaoAccountActivity signInToBindScreen(LoginActivity login, int button) throws Exception {
        signIn(login, button);
        awaitStill(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(BindCaimaoAccountActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** The logged-in user's name; then closes the login screen and logs out. */
    private static String loggedOut(ActivityController<LoginActivity> controller) {
        String name = AppApplication.instance().getLoginUser().getUsername();
        controller.destroy();
        UserDB.deleteAllUser();
        AppApplication.instance().loadUser();
        return name;
    }

    private static void leaveField(View field) {
        field.getOnFocusChangeListener().onFocusChange(field, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
