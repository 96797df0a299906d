/*
 * Robolectric tests of the profile tab and the screens it opens: the greeting and avatar, the
 * sign-out dialog, rating in an app store, and feedback with a picture from the album or camera.
 * The static helpers chain together. signedIn logs in through LoginFlowTest's helpers and opens
 * the tab, evaluate goes on to EvaluateActivity, and choose and pick feed an image into
 * MakeComplaintsActivity. sent reads the feedback list the backend recorded, so tests compare its
 * size before and after a submit.
 */
package com.dormerel.examinationjapanese.profile;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.*;
import com.dormerel.examinationjapanese.Host;
import com.dormerel.examinationjapanese.activity.MainActivity;
import com.dormerel.examinationjapanese.activity.evaluate.*;
import com.dormerel.examinationjapanese.activity.login.LoginActivity;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.util.*;
import static com.dormerel.examinationjapanese.R.id.*;
import static com.dormerel.examinationjapanese.login.LoginFlowTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Toast expected after each feedback submit, including one that posts nothing.
     */
    static final String THANKS = "您的问题我们已经收到！我们会第一时间进行处理！谢谢您的反馈";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.backend();
    }

    static Activity profile(Activity main) {
        click(main, navigation_more1);
        Host.waitFor(() -> true);
        return main;
    }

    static Activity signedIn() {
        return profile(next(signIn(login(), "13800000000", "123456"), MainActivity.class));
    }

    static void greets(Activity a, String text) {
        Host.waitFor(() -> Host.texts(a.findViewById(tv_frag_four_nickname)).contains(text));
    }

    @Test
    public void profileGreeting() {
        Activity main = signedIn();
        greets(main, "您好，晨星学员小林");
        ImageView avatar = main.findViewById(civ_home_my);
        // Only checks that a Glide drawable was set, not its pixels.
        Host.waitFor(() -> avatar.getDrawable().getClass().getName().startsWith("com.bumptech.glide"));
        // A uid the test never signed in as gives the other greeting on a freshly started
        // MainActivity.
        SharedPreferencesUtils.setUid(app, "99999");
        greets(profile(start(MainActivity.class)), "您好，晨星语言学员");
    }

    static AlertDialog exitDialog(Activity main) {
        click(main, rl_frag_four_exit);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否要退出登录", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    @Test
    public void signOut() {
        Activity main = signedIn();
        // The negative button keeps the user signed in and shows a toast. The positive one
        // finishes main, stores uid "0" and starts LoginActivity.
        exitDialog(main).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        Host.waitFor(() -> "取消了退出".equals(lastToast()));
        assertFalse(main.isFinishing());
        exitDialog(main).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(main::isFinishing);
        assertEquals("0", SharedPreferencesUtils.getUid(main));
        assertFalse(next(main, LoginActivity.class).isFinishing());
    }

    Activity evaluate() {
        Activity main = signedIn();
        click(main, rl_frag_four_evaluate);
        return next(main, EvaluateActivity.class);
    }

    @Test
    public void rate() {
        Activity ev = evaluate();
        click(ev, rl_opinion_two);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(ev).getNextStartedActivity().getDataString());
        // From here Robolectric refuses intents that no activity resolves, so the same click finds
        // no store and shows a toast instead.
        shadowOf(app).checkActivities(true);
        click(ev, rl_opinion_two);
        assertEquals("未检测到应用商店", lastToast());
    }

    static Intent choose(Activity mc, int choice) {
        click(mc, iv_makeComplaints);
        PopupWindow pop = shadowOf(mc.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(choice).performClick();
        return shadowOf(mc).getNextStartedActivity();
    }

    static void pick(Activity mc, int size, boolean album) throws IOException {
        int[] px = new int[size * size];
        Random r = new Random(size);
        // Random pixels made opaque by OR with BLACK, seeded by size so each image repeats. Noise
        // keeps the JPEG large, which the 2200-pixel case needs to exceed the 1M limit.
        Arrays.setAll(px, i -> r.nextInt() | Color.BLACK);
        Intent got = choose(mc, album ? item_popupwindows_Photo : item_popupwindows_camera);
        // Album: the bytes are served for a fixed content URI registered below. Camera: the bytes
        // are written to output_image.jpg in the external cache dir, and the result carries no
        // data.
        Uri uri = album ? Uri.parse("content://media/external/images/media/1") : got.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        OutputStream out = album ? new ByteArrayOutputStream() : new FileOutputStream(new File(mc.getExternalCacheDir(), "output_image.jpg"));
        Bitmap.createBitmap(px, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        if (album) {
            shadowOf(mc.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray()));
        }
        shadowOf(mc).receiveResult(got, Activity.RESULT_OK, album ? new Intent().setData(uri) : null);
        // The shown bitmap's width equals size, so the chosen picture reached the view.
        assertEquals(size, ((BitmapDrawable) ((ImageView) mc.findViewById(iv_makeComplaints)).getDrawable()).getBitmap().getWidth());
    }

    static List<?> sent() throws Exception {
        // The pause gives a request in flight time to reach the backend before the list is read.
        Thread.sleep(300);
        Host.waitFor(() -> true);
        return (List<?>) store("feedback");
    }

    @Test
    public void feedbackSentOnce() throws Exception {
        Activity ev = evaluate();
        click(ev, rl_opinion);
        Activity mc = next(ev, MakeComplaintsActivity.class);
        pick(mc, 8, true);
        type(mc, et_makeComplaints, "听力太快");
        int before = sent().size();
        toast(mc, btn_makeComplaints_submit, THANKS);
        Map<?, ?> got = (Map<?, ?>) sent().get(before);
        // The posted content gets the 高考日语1.0版本 prefix, and the image is sent as a base64 JPEG
        // data URI.
        assertEquals("高考日语1.0版本听力太快", got.get("content"));
        assertTrue(got.get("img_url").toString().startsWith("data:image/jpeg;base64,"));
        // Waits past the one-second click guard so the second submit is not ignored; it still
        // shows THANKS but adds nothing to the list.
        Thread.sleep(1100);
        toast(mc, btn_makeComplaints_submit, THANKS);
        assertEquals(before + 1, sent().size());
    }

    @Test
    public void cameraAndSizeLimit() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity mc = start(MakeComplaintsActivity.class);
        pick(mc, 6, false);
        // A cancelled camera result keeps the 6-pixel picture.
        shadowOf(mc).receiveResult(choose(mc, item_popupwindows_camera), Activity.RESULT_CANCELED, null);
        assertEquals(6, ((BitmapDrawable) ((ImageView) mc.findViewById(iv_makeComplaints)).getDrawable()).getBitmap().getWidth());
        pick(mc, 2200, true);
        int before = sent().size();
        // A 2200 by 2200 picture is refused with the size toast, and nothing is posted.
        toast(mc, btn_makeComplaints_submit, "上传的图片请不要超过1M");
        assertEquals(before, sent().size());
    }
}
