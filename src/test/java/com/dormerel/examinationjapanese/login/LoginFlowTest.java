/*
 * Robolectric tests of sign-in, registration, password reset, the launcher path and both tab
 * screens, run against the backend from Host. Small helpers type into fields, click views and read
 * the latest toast; toast clears recorded toasts, clicks, then waits for exactly the expected
 * text. Verification codes are read by reflection from the backend's store: code removes the
 * phone's entry, requests a code, and waits until the store and the activity's own code field
 * agree. A SecurityManager that throws on exit lets the double-back exit be checked without ending
 * the JVM.
 */
package com.dormerel.examinationjapanese.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.*;
import com.dormerel.examinationjapanese.*;
import com.dormerel.examinationjapanese.activity.*;
import com.dormerel.examinationjapanese.activity.login.*;
import com.dormerel.examinationjapanese.activity.web.*;
import com.dormerel.examinationjapanese.fragment.*;
import com.dormerel.examinationjapanese.fragment.home.FragmentHome;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;
import static com.dormerel.examinationjapanese.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Before
    public void setUp() {
        Host.backend();
    }

    /**
     * Does not wait: the start must already have happened, so callers wait first, as signIn does
     * on finishing or a toast.
     */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits for the expected text itself, not for any toast, so a different toast keeps it
     * waiting.
     */
    public static void toast(Activity a, int id, String expected) {
        ShadowToast.reset();
        click(a, id);
        Host.waitFor(() -> expected.equals(lastToast()));
    }

    /**
     * Finds only fields declared on the object's own class, not inherited ones; any failure
     * becomes an AssertionError carrying the cause.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Object store(String name) {
        return field(field(Host.backend(), "store"), name);
    }

    static String code(Activity a, int send, String phone) {
        Map<?, ?> codes = (Map<?, ?>) store("codes");
        // Removing the old entry first keeps a code from an earlier request from satisfying the
        // wait.
        codes.remove(phone);
        click(a, send);
        // The activity's code field must match too, so the screen holds the same code the backend
        // issued.
        Host.waitFor(() -> codes.containsKey(phone) && codes.get(phone).equals(field(a, "code")));
        return String.valueOf(codes.get(phone));
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    public static Activity login() {
        return start(LoginActivity.class);
    }

    public static Activity signIn(Activity login, String phone, String pw) {
        type(login, et_login_phone, phone);
        type(login, et_login_password, pw);
        ShadowToast.reset();
        click(login, btn_login_sub);
        // Either outcome ends the wait: a finishing login screen means success, a toast means a
        // rejected attempt. The reset above keeps an earlier toast from counting.
        Host.waitFor(() -> login.isFinishing() || lastToast() != null);
        return login;
    }

    static MainTwoActivity welcome() {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), "10001");
        WelcomeActivity welcome = next(login(), WelcomeActivity.class);
        // A stored uid sends LoginActivity to the welcome screen; advancing its looper by
        // WELCOME_DELAY lets it finish and start MainTwoActivity.
        shadowOf(welcome.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.WELCOME_DELAY));
        assertTrue(welcome.isFinishing());
        return next(welcome, MainTwoActivity.class);
    }

    @Test
    public void signIn() {
        Activity login = login();
        toast(login, btn_login_sub, "手机号不能为空");
        type(login, et_login_phone, "13800000000");
        toast(login, btn_login_sub, "密码不能为空");
        signIn(login, "13800000000", "wrong");
        assertEquals("账号或密码错误", lastToast());
        next(signIn(login, "13800000000", "123456"), MainActivity.class);
        assertEquals("10001", SharedPreferencesUtils.getUid(login));
    }

    static Activity register(String phone, String pw) {
        Activity login = login();
        click(login, tv_login_to_register);
        Activity reg = next(login, RegisterActivity.class);
        toast(reg, btn_register_send_code, "手机号不能为空");
        type(reg, et_register_phone, phone);
        type(reg, et_register_password, pw);
        String code = code(reg, btn_register_send_code, phone);
        Button send = reg.findViewById(btn_register_send_code);
        // After sending, the button shows a countdown ending in " s" and cannot be clicked.
        Host.waitFor(() -> send.getText().toString().endsWith(" s") && !send.isClickable());
        // Appending a digit makes the code wrong. The agreement is checked before the code, so the
        // first toast asks for the agreement.
        type(reg, et_register_code, code + "9");
        toast(reg, btn_login_sub, "请先同意协议");
        ((CheckBox) reg.findViewById(cb_register_agree)).setChecked(true);
        toast(reg, btn_login_sub, "验证码错误");
        type(reg, et_register_code, code);
        click(reg, btn_login_sub);
        Host.waitFor(reg::isFinishing);
        // A successful registration finishes the screen and opens a new login screen.
        return next(reg, LoginActivity.class);
    }

    @Test
    public void registration() {
        // The password holds & and +, and its prefix "pw" is rejected, so the full string must
        // reach the backend unchanged for the later sign-in to pass.
        Activity login = register("13711112222", "pw&1+1");
        signIn(login, "13711112222", "pw");
        assertEquals("账号或密码错误", lastToast());
        next(signIn(login, "13711112222", "pw&1+1"), MainActivity.class);
        Activity reg = start(RegisterActivity.class);
        TextView pw = reg.findViewById(et_register_password);
        int hidden = pw.getInputType();
        click(reg, iv_register_password_hide);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pw.getInputType());
        click(reg, iv_register_password_hide);
        assertEquals(hidden, pw.getInputType());
        // i = 0 opens the service agreement, i = 1 the privacy page; the loaded URL from index 22
        // on is compared with the page's file name.
        for (int i = 0; i < 2; i++) {
            reg.findViewById(i == 0 ? tv_service : tv_privacy_agreement).performClick();
            Class<? extends Activity> page = i == 0 ? WebAgreement.class : WebAgreementTwo.class;
            Activity web = next(reg, page);
            String url = shadowOf((WebView) web.findViewById(web_agreement)).getLastLoadedUrl();
            assertEquals(i == 0 ? "agreement.html" : "agreement_two.html", url.substring(22));
            click(web, tv_web_agreement_back);
            assertTrue(web.isFinishing());
        }
    }

    @Test
    public void codeNotRequestedOrPhoneTaken() {
        Activity reg = start(RegisterActivity.class);
        type(reg, et_register_phone, "13800000000");
        type(reg, et_register_password, "pw2222");
        ((CheckBox) reg.findViewById(cb_register_agree)).setChecked(true);
        type(reg, et_register_code, "0");
        // A code that was never requested fails as wrong.
        toast(reg, btn_login_sub, "验证码错误");
        type(reg, et_register_code, code(reg, btn_register_send_code, "13800000000"));
        // With a real code, this already-registered phone fails registration and the screen stays
        // open.
        toast(reg, btn_login_sub, "注册失败");
        assertFalse(reg.isFinishing());
        Activity r = start(RetrievePasswordActivity.class);
        type(r, et_retrieve_phone, "13800000000");
        type(r, et_retrieve_code, "0");
        type(r, et_retrieve_password, "new222");
        type(r, et_retrieve_password_confirm, "new222");
        // Reset with a code that was never requested fails the same way.
        toast(r, btn_retrieve_sub, "验证码错误");
    }

    @Test
    public void bodyCutShort() throws Exception {
        // A one-shot server declares a 99-byte body, sends a few bytes and closes, so reading the
        // body fails and onError must be called.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            new Thread(() -> {
                try (java.net.Socket c = s.accept()) {
                    c.getInputStream().read(new byte[4096]);
                    c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 99\r\n\r\n{\"rc\"".getBytes());
                } catch (java.io.IOException ignored) {
                }
            }).start();
            Host.usePort(s.getLocalPort());
            Exception[] got = {null};
            com.dormerel.examinationjapanese.http.OkHttpManager.INSTANCE.getAsync(RuntimeEnvironment.getApplication(), Constant.INSTANCE.getLogin(),
                    new com.dormerel.examinationjapanese.http.ResultCallback<String>() {
                        public void onError(okhttp3.Request q, Exception e) { got[0] = e; }
                        public void onResponse(String b) { }
                    }, null);
            Host.waitFor(() -> got[0] != null);
        } finally {
            // Restores the backend even when the wait fails.
            Host.useBackend();
        }
    }

    @Test
    public void resetPassword() {
        Activity login = register("13733334444", "old111");
        click(login, tv_login_retrieve_password);
        Activity r = next(login, RetrievePasswordActivity.class);
        type(r, et_retrieve_phone, "13733334444");
        type(r, et_retrieve_code, code(r, btn_retrieve_code, "13733334444"));
        type(r, et_retrieve_password, "new222");
        type(r, et_retrieve_password_confirm, "new333");
        toast(r, btn_retrieve_sub, "两次密码输入不一致，请检查");
        type(r, et_retrieve_password_confirm, "new222");
        toast(r, btn_retrieve_sub, "成功");
        shadowOf(r.getApplication()).getLatestPopupWindow().getContentView().findViewById(tv_pop_retrieve_toLogin).performClick();
        Activity again = next(r, LoginActivity.class);
        signIn(again, "13733334444", "old111");
        assertEquals("账号或密码错误", lastToast());
        next(signIn(again, "13733334444", "new222"), MainActivity.class);
    }

    static void tabs(AppCompatActivity a, int[] tabs, Class<?>... fragments) {
        // Clicks tabs in the order 0, 3, 2, 1, 0, so the first tab is both left and entered again.
        // After each click, exactly one visible fragment in fragment_content must be of the
        // expected class.
        for (int i = 4; i >= 0; i--) {
            a.findViewById(tabs[i % 4]).performClick();
            Host.waitFor(() -> true);
            assertEquals(Arrays.asList(fragments[i % 4]), a.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getId() == fragment_content && !f.isHidden()).map(Object::getClass).collect(Collectors.toList()));
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only toasts.
        a.onKeyDown(back.getKeyCode(), back);
        assertEquals("再按一次退出程序", lastToast());
        // The second press is expected to exit; this SecurityManager turns checkExit into a
        // SecurityException, and checkPermission is overridden so it can be removed again.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkExit(int status) { throw new SecurityException(); }
        });
        try {
            a.onKeyDown(back.getKeyCode(), back);
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally, so no later test runs under it.
            System.setSecurityManager(null);
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void mainTabs() {
        tabs(next(signIn(login(), "13800000000", "123456"), MainActivity.class),
                new int[]{navigation_home, navigation_dashboard, navigation_notifications, navigation_more1},
                FragmentTwo.class, FragmentOne.class, FragmentThree.class, FragmentFour.class);
    }

    @Test
    public void mainRecreatedOnProfile() {
        Intent i = shadowOf(signIn(login(), "13800000000", "123456")).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
        // The profile tab is clicked and the activity recreated while the test holds the lock on
        // the backend's store object.
        synchronized (field(Host.backend(), "store")) {
            click(c.get(), navigation_more1);
            Host.waitFor(() -> true);
            c.recreate();
        }
        MainActivity a = c.get();
        // The client sits behind a Kotlin lazy delegate in OkHttpManager. Its dispatcher's
        // running-call count reaching zero means every request, including any from the old
        // instance, has finished.
        okhttp3.Dispatcher http = ((okhttp3.OkHttpClient) ((kotlin.Lazy<?>) field(com.dormerel.examinationjapanese.http.OkHttpManager.INSTANCE, "mOkHttpClient$delegate")).getValue()).dispatcher();
        Host.waitFor(() -> http.runningCallsCount() == 0 && Host.texts(a.findViewById(tv_frag_four_nickname)).contains("您好，晨星学员小林"));
        tabs(a, new int[]{navigation_home, navigation_dashboard, navigation_notifications, navigation_more1},
                FragmentTwo.class, FragmentOne.class, FragmentThree.class, FragmentFour.class);
    }

    @Test
    public void launcherAndMainTwoTabs() {
        // Without a stored uid the login screen stays open; welcome() then stores one to reach the
        // second tab screen.
        assertFalse(login().isFinishing());
        tabs(welcome(), new int[]{navigation_home, navigation_open, navigation_class, navigation_circle},
                FragmentHome.class, FragmentOpen.class, FragmentClassmate.class, CircleFragment.class);
    }
}
