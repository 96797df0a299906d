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
import static com.dormerel.examinationjapanese.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Before
    public void setUp() {
        Host.backend();
    }

    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void toast(Activity a, int click, String expected) {
        ShadowToast.reset();
        a.findViewById(click).performClick();
        Host.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static Object store(String name) throws Exception {
        Field f = Host.backend().getClass().getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(Host.backend());
        f = store.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(store);
    }

    static String code(String phone) throws Exception {
        Map<?, ?> codes = (Map<?, ?>) store("codes");
        Host.waitFor(() -> codes.containsKey(phone));
        return String.valueOf(codes.get(phone));
    }

    public static Activity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    public static Activity signIn(Activity login, String phone, String password) {
        type(login, et_login_phone, phone);
        type(login, et_login_password, password);
        ShadowToast.reset();
        login.findViewById(btn_login_sub).performClick();
        Host.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    static MainTwoActivity welcomeToMainTwo() {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), "10001");
        WelcomeActivity welcome = next(login(), WelcomeActivity.class);
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        shadowOf(welcome.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.WELCOME_DELAY));
        assertTrue(welcome.isFinishing());
        return next(welcome, MainTwoActivity.class);
    }

    @Test
    public void launcherShowsSignInAndStoredUidLeadsToWelcomeThenMainTwo() {
        assertFalse(login().isFinishing());
        welcomeToMainTwo();
    }

    @Test
    public void signInChecksFieldsThenStoresUidAndOpensMain() {
        Activity login = login();
        toast(login, btn_login_sub, "手机号不能为空");
        type(login, et_login_phone, "13800000000");
        toast(login, btn_login_sub, "密码不能为空");
        signIn(login, "13800000000", "wrong");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        next(signIn(login, "13800000000", "123456"), MainActivity.class);
        assertEquals("10001", SharedPreferencesUtils.getUid(login));
    }

    /** Opens registration from sign-in, tries the checks, registers and returns the sign-in it opens. */
    static Activity register(String phone, String password) throws Exception {
        Activity login = login();
        login.findViewById(tv_login_to_register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        toast(reg, btn_register_send_code, "手机号不能为空");
        type(reg, et_register_phone, phone);
        type(reg, et_register_password, password);
        reg.findViewById(btn_register_send_code).performClick();
        String code = code(phone);
        Button send = reg.findViewById(btn_register_send_code);
        Host.waitFor(() -> send.getText().toString().endsWith(" s") && !send.isClickable());
        type(reg, et_register_code, code + "9");
        toast(reg, btn_login_sub, "请先同意协议");
        ((CheckBox) reg.findViewById(cb_register_agree)).setChecked(true);
        toast(reg, btn_login_sub, "验证码错误");
        type(reg, et_register_code, code);
        reg.findViewById(btn_login_sub).performClick();
        Host.waitFor(reg::isFinishing);
        return next(reg, LoginActivity.class);
    }

    @Test
    public void registerLeadsToSignInOfTheNewAccountEyeTogglesAndAgreementsOpen() throws Exception {
        next(signIn(register("13711112222", "pw1111"), "13711112222", "pw1111"), MainActivity.class);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView pw = reg.findViewById(et_register_password);
        reg.findViewById(iv_register_password_hide).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pw.getInputType());
        reg.findViewById(iv_register_password_hide).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pw.getInputType());
        for (int i = 0; i < 2; i++) {
            reg.findViewById(i == 0 ? tv_service : tv_privacy_agreement).performClick();
            Class<? extends Activity> page = i == 0 ? WebAgreement.class : WebAgreementTwo.class;
            Activity web = next(reg, page);
            String url = shadowOf((WebView) web.findViewById(web_agreement)).getLastLoadedUrl();
            assertEquals(i == 0 ? "agreement.html" : "agreement_two.html", url.substring(22));
            web.getAssets().open(url.substring(22)).close();
            web.findViewById(tv_web_agreement_back).performClick();
            assertTrue(web.isFinishing());
        }
    }

    @Test
    public void resetPasswordChangesItAndOffersSignIn() throws Exception {
        Activity login = register("13733334444", "old111");
        login.findViewById(tv_login_retrieve_password).performClick();
        RetrievePasswordActivity r = next(login, RetrievePasswordActivity.class);
        type(r, et_retrieve_phone, "13733334444");
        r.findViewById(btn_retrieve_code).performClick();
        type(r, et_retrieve_code, code("13733334444"));
        type(r, et_retrieve_password, "new222");
        type(r, et_retrieve_password_confirm, "new333");
        toast(r, btn_retrieve_sub, "两次密码输入不一致，请检查");
        type(r, et_retrieve_password_confirm, "new222");
        toast(r, btn_retrieve_sub, "成功");
        PopupWindow pop = shadowOf(r.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(tv_pop_retrieve_toLogin).performClick();
        assertFalse(pop.isShowing());
        Activity again = next(r, LoginActivity.class);
        signIn(again, "13733334444", "old111");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        next(signIn(again, "13733334444", "new222"), MainActivity.class);
    }

    static void tabsAndBack(AppCompatActivity a, int[] tabs, Class<?>... fragments) {
        for (int i = 4; i >= 0; i--) {
            a.findViewById(tabs[i % 4]).performClick();
            Host.waitFor(() -> true);
            List<Object> shown = new ArrayList<>();
            a.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getId() == fragment_content && !f.isHidden()).forEach(f -> shown.add(f.getClass()));
            assertEquals(Collections.singletonList(fragments[i % 4]), shown);
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException();
            }
        });
        try {
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail();
        } catch (SecurityException expected) {
            assertTrue(a.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void mainActivityTabsAndDoubleBack() {
        tabsAndBack(next(signIn(login(), "13800000000", "123456"), MainActivity.class),
                new int[]{navigation_home, navigation_dashboard, navigation_notifications, navigation_more1},
                FragmentTwo.class, FragmentOne.class, FragmentThree.class, FragmentFour.class);
    }

    @Test
    public void mainTwoActivityTabsAndDoubleBack() {
        tabsAndBack(welcomeToMainTwo(), new int[]{navigation_home, navigation_open, navigation_class, navigation_circle},
                FragmentHome.class, FragmentOpen.class, FragmentClassmate.class, CircleFragment.class);
    }
}
