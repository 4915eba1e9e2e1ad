package com.garlarix.caimaosport.ui.fragment.personalcenter;

import static com.garlarix.caimaosport.MainScreen.awaitStill;
import static com.garlarix.caimaosport.MainScreen.clickAndIdle;
import static com.garlarix.caimaosport.MainScreen.fragment;
import static com.garlarix.caimaosport.MainScreen.login;
import static com.garlarix.caimaosport.MainScreen.text;
import static com.garlarix.caimaosport.MainScreen.toast;
import static com.garlarix.caimaosport.MainScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.MessageBean;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.support.db.MessageDB;
import com.garlarix.caimaosport.support.db.UserDB;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.activity.LoginActivity;
import com.garlarix.caimaosport.ui.activity.NewsDetailActivity;
import com.garlarix.caimaosport.ui.activity.ResetUsernameActivity;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.activity.base.WebViewFragmentActivity;

import cn.finalteam.galleryfinal.PhotoSelectActivity;
import com.umeng.message.PushAgent;

import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.APagingFragment;
import org.greenrobot.eventbus.EventBus;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Set;

/** The personal screens of a logged-in user against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SDK sdk = SDK.newInstance();

    @After
    public void clearEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void accountInfoShowsTheUserUploadsAPickedAvatarAndOpensTheRename() throws Exception {
        login("13800000003");
        ActivityController<MyFragmentContainerActivity> account = open(MyAccountInfoFragment.class);
        Activity screen = account.get();
        assertEquals("13800000003", text(screen, R.id.username));
        assertEquals("可修改一次用户名", text(screen, R.id.tip));
        awaitStill(() -> "(已绑定)13800000003".equals(text(screen, R.id.phone)));

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        clickAndIdle(screen, R.id.headLayout);
        ViewGroup custom = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.niftyCustomView);
        ((GridView) custom.getChildAt(0)).performItemClick(null, 0, 0);
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup content = (ViewGroup) picker.findViewById(android.R.id.content);
        ((ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).performItemClick(null, 0, 0);
        awaitStill(toast("上传成功"));
        awaitStill(() -> AppApplication.instance().getLoginUser().getIconPath().contains("/upload/"));
        String icon = AppApplication.instance().getLoginUser().getIconPath();
        assertEquals(icon, UserDB.getUser().getIconPath());
        SimpleDraweeView head = (SimpleDraweeView) screen.findViewById(R.id.headIcon);
        assertTrue(head.getController().toString().contains("uri=" + icon));

        clickAndIdle(screen, R.id.usernameLayout);
        assertEquals(ResetUsernameActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        account.pause().stop().destroy();
    }

    @Test
    public void phoneBindingRefusesAWrongCodeThenBindsAndTheAccountShowsIt() throws Exception {
        login("carol");
        ActivityController<MyFragmentContainerActivity> account = open(MyAccountInfoFragment.class);
        awaitStill(() -> "(未绑定，点击绑定)".equals(text(account.get(), R.id.phone)));
        clickAndIdle(account.get(), R.id.phoneLayout);
        account.pause();
        Activity binding = started(account.get()).get();
        type(binding, R.id.phone, "1390000001");
        clickAndIdle(binding, R.id.requestVerificationCode);
        assertEquals(binding.getString(R.string.pls_input_your_phone), ShadowToast.getTextOfLatestToast());

        String mobile = "13900000011";
        type(binding, R.id.phone, mobile);
        clickAndIdle(binding, R.id.requestVerificationCode);
        awaitStill(() -> binding.findViewById(R.id.verificationLayout).getVisibility() == View.VISIBLE);
        assertFalse(binding.findViewById(R.id.requestVerificationCode).isEnabled());
        type(binding, R.id.verificationCode, "x");
        clickAndIdle(binding, R.id.binding);
        awaitStill(toast("验证码错误"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        type(binding, R.id.verificationCode, backend.server().lastSmsCode(mobile));
        clickAndIdle(binding, R.id.binding);
        String bound = binding.getString(R.string.phone_binding_success);
        awaitStill(() -> bound.equals(text(ShadowDialog.getLatestDialog(), R.id.niftyMessage)));
        ShadowDialog.getLatestDialog().findViewById(R.id.niftyButton1).performClick();
        assertTrue(binding.isFinishing());
        account.resume();
        awaitStill(() -> ("(已绑定)" + mobile).equals(text(account.get(), R.id.phone)));
        account.pause().stop().destroy();
    }

    @Test
    public void idCardBindingRefusesEmptyFieldsThenBindsTheNameAndNumber() throws Exception {
        login("alice");
        Activity screen = open(IDCardBindingFragment.class).get();
        clickAndIdle(screen, R.id.ok);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.name, "Li Lei");
        clickAndIdle(screen, R.id.ok);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.name, "李雷");
        clickAndIdle(screen, R.id.ok);
        assertEquals("身份证不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, JSON.parseObject(sdk.getMyUserInfo()).getIntValue("identityBinded"));

        type(screen, R.id.idcard, "11010519491231002X");
        clickAndIdle(screen, R.id.ok);
        awaitStill(toast("绑定成功"));
        assertTrue(screen.isFinishing());
        assertEquals("李雷", JSON.parseObject(sdk.getMyUserInfo()).getString("realName"));
    }

    @Test
    public void coinDetailsListTheLedgerNewestFirstAndPageByFirstRow() throws Exception {
        login("bob");
        CatCoinDetailListFragment details = fragment(open(CatCoinDetailListFragment.class).get());
        RecyclerView list = details.getRefreshView();
        awaitStill(() -> details.getAdapterItems().size() == 20);
        View first = row(list, 0);
        assertEquals("签到奖励", text(first, R.id.desc));
        assertEquals("+5.00", text(first, R.id.inOut));

        list.scrollToPosition(20);
        awaitStill(() -> details.getAdapterItems().size() == 24);
        assertEquals(APagingFragment.FOOTER_END, details.getFooterState());
        View last = row(list, 23);
        assertEquals("注册赠送", text(last, R.id.desc));
        assertEquals("+100.00", text(last, R.id.inOut));
    }

    @Test
    public void feedbackRefusesEmptyContentAndShowsASubmittedOneAtTheTop() throws Exception {
        login("alice");
        Activity screen = open(FeedbackFragment.class).get();
        FeedbackListFragment history = (FeedbackListFragment) ((FeedbackFragment) fragment(screen))
                .getChildFragmentManager().findFragmentByTag(FeedbackListFragment.TAG_FEEDBACK_LIST);
        awaitStill(() -> history.getAdapterItems().size() == 2);
        clickAndIdle(screen, R.id.submitFeedback);
        Thread.sleep(200);
        assertEquals(2, sdk.getFeedbackList(20, 0).size());

        type(screen, R.id.feedback, "直播偶尔卡顿");
        clickAndIdle(screen, R.id.submitFeedback);
        awaitStill(() -> history.getAdapterItems().size() == 3);
        assertEquals(screen.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.feedback));
        View top = row(history.getRefreshView(), 0);
        assertEquals("直播偶尔卡顿", text(top, R.id.feedbackContent));
        assertEquals("alice", text(top, R.id.userName));
        assertEquals(screen.getString(R.string.feedback_default_reply), text(top, R.id.reply));
        assertEquals("希望增加篮球比分", history.getAdapterItems().get(1).getContent());
    }

    @Test
    public void feedbackRecreatedByARotationKeepsOneHistoryList() throws Exception {
        login("alice");
        ActivityController<MyFragmentContainerActivity> screen = open(FeedbackFragment.class);
        awaitStill(() -> history(screen).getAdapterItems().size() == 2);
        screen.recreate();
        FeedbackFragment feedback = fragment(screen.get());
        assertEquals(1, feedback.getChildFragmentManager().getFragments().stream()
                .filter(child -> child instanceof FeedbackListFragment).count());
        awaitStill(() -> history(screen).getAdapterItems().size() == 2);
    }

    @Test
    public void messagesAreListedNewestFirstPagedAndAReadOneMarkedRead() throws Exception {
        login("bob");
        for (int id = 1; id <= 12; id++) {
            MessageBean message = new MessageBean();
            message.setLogId(id);
            message.setTitle("消息" + id);
            message.setContent("<p>内容" + id + "</p>");
            message.setTimestamp(1700000000000L + id * 60000L);
            MessageDB.insertOrReplaceMessage(message);
        }
        MessageDB.readMessageById(5);
        MessageListFragment messages = fragment(open(MessageListFragment.class).get());
        RecyclerView list = messages.getRefreshView();
        awaitStill(() -> messages.getAdapterItems().size() == 10);
        View first = row(list, 0);
        assertEquals("消息12", text(first, R.id.title));
        int unread = ContextCompat.getColor(list.getContext(), R.color.colorPrimary);
        int read = ContextCompat.getColor(list.getContext(), R.color.darkDivider);
        assertEquals(unread, ((TextView) first.findViewById(R.id.title)).getCurrentTextColor());

        list.scrollToPosition(10);
        awaitStill(() -> messages.getAdapterItems().size() == 12);
        assertEquals(APagingFragment.FOOTER_END, messages.getFooterState());
        View fifth = row(list, 7);
        assertEquals("消息5", text(fifth, R.id.title));
        assertEquals(read, ((TextView) fifth.findViewById(R.id.title)).getCurrentTextColor());

        first = row(list, 0);
        first.findViewById(R.id.checkMessage).performClick();
        assertEquals(read, ((TextView) first.findViewById(R.id.title)).getCurrentTextColor());
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewFragmentActivity.class.getName(), detail.getComponent().getClassName());
        ActivityController<WebViewFragmentActivity> web = Robolectric.buildActivity(WebViewFragmentActivity.class, detail).setup();
        assertEquals("消息12", web.get().getSupportActionBar().getTitle());
        web.pause().stop().destroy();
    }

    @Test
    public void settingsOpenTheirEntriesAndLogOutClearsTheUserAndThePushAlias() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.username, "bob");
        type(login.get(), R.id.password, "123456");
        clickAndIdle(login.get(), R.id.login);
        awaitStill(login.get()::isFinishing);
        login.pause().stop().destroy();
        Set<String> aliases = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getAliases("CAIMAO");
        assertTrue(aliases.contains("bob"));

        Activity settings = open(SettingFragment.class).get();
        clickAndIdle(settings, R.id.feedback);
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackFragment.class.getName(), feedback.getStringExtra("className"));
        clickAndIdle(settings, R.id.aboutUs);
        assertNews(shadowOf(settings).getNextStartedActivity(), 1, "关于我们");
        clickAndIdle(settings, R.id.privacy_protect);
        assertNews(shadowOf(settings).getNextStartedActivity(), 112378, "隐私保护");

        clickAndIdle(settings, R.id.logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.logout), text(confirm, R.id.niftyMessage));
        confirm.findViewById(R.id.niftyButton1).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertNull(UserDB.getUser());
        assertFalse(AppApplication.hasLogged());
        assertEquals(0, JSON.parseObject(sdk.getMyUserInfo()).getIntValue("flag"));
        assertTrue(aliases.isEmpty());
    }

    /** The feedback screen's history list. */
    private static FeedbackListFragment history(ActivityController<MyFragmentContainerActivity> screen) {
        return (FeedbackListFragment) ((FeedbackFragment) fragment(screen.get()))
                .getChildFragmentManager().findFragmentByTag(FeedbackListFragment.TAG_FEEDBACK_LIST);
    }

    private static void assertNews(Intent detail, int id, String title) {
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, ((NewsBean) detail.getSerializableExtra("newsBean")).getId());
        assertEquals(title, detail.getStringExtra("title"));
    }

    /** Launches the fragment in its container screen as the app does. */
    private static ActivityController<MyFragmentContainerActivity> open(Class<? extends Fragment> fragment) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyFragmentContainerActivity.launch(from, fragment, new FragmentArgs());
        return started(from);
    }

    /** The container screen the activity started last. */
    private static ActivityController<MyFragmentContainerActivity> started(Activity from) {
        return Robolectric.buildActivity(MyFragmentContainerActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
