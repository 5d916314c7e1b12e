/*
 * Robolectric tests of the account screens against the stub rebate server: login, registration and
 * password reset, the input checks on each screen, and the countdown on the code button. Helpers
 * type into fields in id order, click a view and wait for the toast it leads to, and advance the
 * main looper clock in whole seconds. Users are created directly over HTTP, each with a fresh
 * unique phone number, so no test depends on another.
 */
package com.syvevex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.FindPwdActivity;
import com.syvevex.tbbrowser.activity.LoginActivity;
import com.syvevex.tbbrowser.activity.RegisterActivity;
import com.syvevex.tbbrowser.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.RebateServer;

public class AccountTest extends AppTest {

    /**
     * Counter mixed into newPhone so that two calls within the same microsecond still get
     * different numbers.
     */
    private static final AtomicInteger seq = new AtomicInteger();
    /**
     * Field ids in the order type fills them: phone, then password.
     */
    private static final int[] LOGIN = {R.id.et_phone, R.id.et_psd};
    /**
     * Shared by the register and reset screens: phone, password, repeated password, code.
     */
    private static final int[] FORM = {R.id.et_register_phone, R.id.et_register_psd, R.id.et_register_psd2, R.id.et_register_code};

    /** Job 8: a wrong password shows the server's msg; the right one stores the server's token and uid and closes. */
    @Test
    public void login() throws Exception {
        // Created directly at the server, so this test needs no registration screen.
        JSONObject user = newUser("secret1");
        String phone = user.getString("phone");
        // A wrong password leaves the screen open and stores no token.
        assertFalse(login(phone, "secret2").isFinishing());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(SharedPreferencesUtil.getToken(app));
        assertTrue(login(phone, "secret1").isFinishing());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(user.getString("uid"), SharedPreferencesUtil.getUid(app));
        // The stored token is checked against the server, which must return this user's own info
        // for it.
        JSONObject info = post("front/user_infoAction.jhtml", "token=" + SharedPreferencesUtil.getToken(app));
        assertEquals(phone, info.getJSONObject("data").getJSONObject("user").getString("phone"));
    }

    /** Job 9: a scene-1 code is sent and the button counts down; the code registers a user who can then log in. */
    @Test
    public void register() throws Exception {
        String phone = newPhone();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button code = a.findViewById(R.id.btn_register_code);
        type(a, FORM, phone);
        assertEquals("验证码已发送！", click(a, R.id.btn_register_code));
        // The button stops taking clicks as soon as the code is sent.
        assertFalse(code.isClickable());
        // After one simulated second the label shows 60, the top of the count.
        idle(1);
        assertEquals("60秒后重新获取", code.getText().toString());
        // The code is the stub server's last code for this phone.
        type(a, FORM, phone, "secret1", "secret1", RebateServer.lastCode(phone));
        assertEquals("注册成功！", click(a, R.id.ll_register));
        assertTrue(a.isFinishing());
        assertTrue(login(phone, "secret1").isFinishing());
    }

    /** Job 10: a scene-2 code and a new password; afterwards only the new password logs in. */
    @Test
    public void resetPassword() throws Exception {
        String phone = newUser("secret1").getString("phone");
        FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(a, FORM, phone);
        assertEquals("验证码已发送！", click(a, R.id.btn_register_code));
        type(a, FORM, phone, "secret9", "secret9", RebateServer.lastCode(phone));
        assertEquals("密码重置成功！", click(a, R.id.ll_register));
        assertTrue(a.isFinishing());
        // The old password now fails with the same message as any other wrong password.
        assertFalse(login(phone, "secret1").isFinishing());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(login(phone, "secret9").isFinishing());
    }

    /** Login checks stop at the first failure with its toast and send nothing. */
    @Test
    public void loginChecks() throws Exception {
        // Each case is the expected toast followed by the field texts. The password "12345 " is
        // six characters including its trailing space, so the test expects the space not to count
        // toward the minimum length.
        checks(Robolectric.buildActivity(LoginActivity.class).setup().get(), LOGIN, R.id.ll_login, R.id.ll_login_loading,
                new String[] {"手机号码不可为空！", "", "secret1"},
                new String[] {"请输入正确的手机号码！", "1390000abcd", "secret1"},
                new String[] {"密码长度不可少于6！", "13900000000", "12345 "});
    }

    /** Register checks (and the code button's phone check) stop at the first failure and send nothing. */
    @Test
    public void registerChecks() throws Exception {
        formChecks(Robolectric.buildActivity(RegisterActivity.class).setup().get());
    }

    /** Reset checks (and the code button's phone check) stop at the first failure and send nothing. */
    @Test
    public void resetChecks() throws Exception {
        formChecks(Robolectric.buildActivity(FindPwdActivity.class).setup().get());
    }

    /** The code button counts 60 s after a "0" reply and the server's data.time after a "1000" reply, then is clickable again. */
    @Test
    public void codeCountdown() throws Exception {
        countdown(Robolectric.buildActivity(RegisterActivity.class).setup().get(), newPhone());
        countdown(Robolectric.buildActivity(FindPwdActivity.class).setup().get(), newUser("secret1").getString("phone"));
    }

    private static void formChecks(Activity a) throws Exception {
        // A valid number, so that the later cases get past the phone check to the password, match
        // and code checks.
        String ok = "13900000000";
        checks(a, FORM, R.id.ll_register, R.id.ll_register_loading,
                new String[] {"手机号码不可为空！", "", "secret1", "secret1", "123456"},
                new String[] {"请输入正确的手机号码！", "1390000abcd", "secret1", "secret1", "123456"},
                new String[] {"密码长度不可少于6！", ok, "12345 ", "12345 ", "123456"},
                new String[] {"两次密码输入不一致！", ok, "secret1", "secret2", "123456"},
                new String[] {"请输入验证码！", ok, "secret1", "secret1", " "});
        // The code button checks only the phone, so only one field is typed, and the button must
        // stay clickable because nothing was sent.
        checks(a, FORM, R.id.btn_register_code, R.id.ll_register_loading, new String[] {"请输入正确的手机号码！", "1390000abcd"});
        assertTrue(a.findViewById(R.id.btn_register_code).isClickable());
    }

    /**
     * For each case, types c[1..] into the fields in order, clicks, and expects the toast c[0]
     * with the loading view hidden. c[0] also labels the visibility assertion when it fails.
     */
    private static void checks(Activity a, int[] fields, int button, int loading, String[]... cases) throws Exception {
        for (String[] c : cases) {
            // Fields beyond the case's texts keep whatever the previous case typed.
            type(a, fields, Arrays.copyOfRange(c, 1, c.length));
            assertEquals(c[0], click(a, button));
            assertEquals(c[0], View.GONE, a.findViewById(loading).getVisibility());
        }
    }

    /**
     * The first request must count down the full 60 seconds. A second request made soon after it
     * ends must be answered with a wait, whose seconds the button then counts down.
     */
    private static void countdown(Activity a, String phone) throws Exception {
        Button b = a.findViewById(R.id.btn_register_code);
        type(a, FORM, phone);
        assertEquals("验证码已发送！", click(a, R.id.btn_register_code));
        ticks(b, 60);
        // Sleeps in real time, apart from the simulated clock that idle moves, so that the wait
        // asserted below is under 60 by the next click.
        Thread.sleep(1100);
        // Strips every non-digit, so a toast whose only digits are 58 gives 58.
        int left = Integer.parseInt(click(a, R.id.btn_register_code).replaceAll("\\D", ""));
        assertTrue(left < 60);
        ticks(b, left);
    }

    /**
     * Advances one second at a time. At each step the label shows the seconds left, counting from
     * seconds down to 1, and the button stays unclickable. One more second restores the idle label
     * and clickability, so seconds = 60 takes 61 idle calls.
     */
    private static void ticks(Button b, int seconds) {
        for (int left = seconds; left > 0; left--) {
            idle(1);
            assertEquals(left + "秒后重新获取", b.getText().toString());
            assertFalse(b.isClickable());
        }
        idle(1);
        assertTrue(b.isClickable());
        assertEquals("重新获取验证码", b.getText().toString());
    }

    /**
     * Opens a fresh login screen, submits the form, and returns the screen so the caller can check
     * whether it closed.
     */
    private LoginActivity login(String phone, String pwd) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, LOGIN, phone, pwd);
        // click waits for the toast, so the server's answer has been handled by the time this
        // returns.
        click(a, R.id.ll_login);
        return a;
    }

    private static void type(Activity a, int[] fields, String... texts) {
        for (int i = 0; i < texts.length; i++) ((EditText) a.findViewById(fields[i])).setText(texts[i]);
    }

    /** Clicks the view and returns the toast it leads to, after the server's reply if any. */
    private static String click(Activity a, int id) throws Exception {
        // Counting toasts instead of reading the latest text separates a new toast from an earlier
        // one with the same text.
        int before = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        // The assertion fails when Host.waitFor reports false.
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() > before));
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs the tasks posted for that span, such as
        // the countdown's updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String newPhone() {
        // Microseconds plus the counter, cut to eight digits after 137. For example, 1234567890123
        // ns gives 1234567890 µs, plus 1 gives 1234567891, mod 10^8 gives 34567891, and the result
        // is 13734567891.
        return String.format("137%08d", (System.nanoTime() / 1000 + seq.incrementAndGet()) % 100_000_000L);
    }

    /** Registers a new user straight at the server; returns the server's data {uid, phone}. */
    static JSONObject newUser(String pwd) throws Exception {
        String phone = newPhone();
        // Scene 1 requests a registration code, the same kind the register screen asks for.
        post("api/sendCode", "scene=1&phone=" + phone);
        return post("front/registerAction.jhtml", "phone=" + phone + "&pwd=" + pwd + "&repwd=" + pwd
                + "&code=" + RebateServer.lastCode(phone)).getJSONObject("data");
    }

    static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://server.example/" + path).openConnection();
        // With output enabled, writing the body turns the request into a POST; the caller passes
        // the body already form-encoded.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(UTF_8));
        // Reading the reply sends the request, and the whole reply is parsed as one JSON object.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
    }
}
