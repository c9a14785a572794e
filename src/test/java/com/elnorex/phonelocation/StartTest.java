/*
 * Checks the app's start-up path against the inherited server: first-run setup of the map style
 * file and AppConfig, and the splash screen's choice between log-in with saved credentials and the
 * log-in screen. It also covers the log-in form and the register form with its protocol dialog and
 * field checks. Each test drives real activities with Robolectric and clicks views by id, then
 * waits for a toast, a dialog, a started activity or a change in server state.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.ad.config.AppConfig;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.RegisterActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.LoginDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Start-up, splash, log in and register.
 */
public class StartTest extends AppTest {

    @Test
    public void startUpCopiesTheMapStyleOnceAndFillsAppConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application is created before the test runs, so the style file under the external
        // files dir must already exist with its expected text.
        File style = new File(app.getExternalFilesDir(""), "Theme/night_baidu.data");
        assertEquals("placeholder map style\n", new String(Files.readAllBytes(style.toPath()), "UTF-8"));
        assertEquals(186, AppConfig.versioncode);
        assertEquals("stand-in-appkey", AppConfig.APPKEY);
        assertEquals("dortatra", AppConfig.Channel);
        assertEquals("gzh_cache", AppConfig.GZHPath);

        // A second onCreate must leave an existing style file untouched; that is what makes the
        // copy happen only once.
        Files.write(style.toPath(), "kept".getBytes());
        app.onCreate();
        assertEquals("kept", new String(Files.readAllBytes(style.toPath())));
    }

    @Test
    public void splashLogsInWithSavedCredentials() throws Exception {
        loginAs("13800000001");
        WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals("手机定位", ((TextView) splash.findViewById(R.id.tvName)).getText().toString());
        assertEquals("V1.8.6", ((TextView) splash.findViewById(R.id.tvVersionName)).getText().toString());
        awaitStarted(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        // The splash reports the device whether or not anyone is logged in: PhoneLocationServer's
        // newDeviceUser adds it to the set that getDevices returns, and the next test checks the
        // same.
        await(() -> !server.getDevices().isEmpty());
    }

    @Test
    public void splashWithoutCredentialsOpensLogInAfter1500Ms() throws Exception {
        WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
        // After 1400 ms of looper time nothing has started yet, so the awaitStarted below has to
        // pass the rest of the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Back during the delay is swallowed: the splash neither finishes nor skips LoginActivity.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        awaitStarted(splash, LoginActivity.class);
        await(() -> !server.getDevices().isEmpty());
    }

    @Test
    public void logInSavesTheCredentialsOrShowsWhyNot() throws Exception {
        loginAs("13800000002");
        // loginAs has made the user, and then the saved credentials are emptied, so whatever
        // CacheUtils holds after the good log-in below was saved by this screen.
        CacheUtils.setUserPassword(new LoginDto("", ""));
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etUserName)).setText("13800000002");
        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong1");
        login.findViewById(R.id.btLogin).performClick();
        // The server's login answers a wrong password with code 1 and this message; the screen
        // shows it as a toast and stays open.
        awaitToast("用户名或密码错误");
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.etPassword)).setText(PASSWORD);
        login.findViewById(R.id.btLogin).performClick();
        awaitStarted(login, MainActivity.class);
        assertEquals(PASSWORD, CacheUtils.getUserPassword().getPassword());
        assertEquals("13800000002", CacheUtils.getLoginData().getUserName());

        login.findViewById(R.id.tvRegister).performClick();
        awaitStarted(login, RegisterActivity.class);
    }

    @Test
    public void registrationReachesTheServerOnceTheProtocolIsAccepted() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        fill(register, "13800000003", PASSWORD, PASSWORD);
        register.findViewById(R.id.register).performClick();
        // Cancelling the protocol dialog must not register: a second of looper time later the
        // screen is still open.
        awaitDialog(ProtocolDialog.class).findViewById(R.id.bt_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(register.isFinishing());

        register.findViewById(R.id.register).performClick();
        awaitDialog(ProtocolDialog.class).findViewById(R.id.bt_ok).performClick();
        awaitToast("注册成功!");
        assertTrue(register.isFinishing());

        // Registering the same number again reaches the server, which now answers resultCode 1,
        // and the toast shows that message.
        register = Robolectric.setupActivity(RegisterActivity.class);
        fill(register, "13800000003", PASSWORD, PASSWORD);
        register.findViewById(R.id.register).performClick();
        awaitDialog(ProtocolDialog.class).findViewById(R.id.bt_ok).performClick();
        awaitToast("该用户已注册");
    }

    @Test
    public void registerChecksRunInTheirOrder() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // Each row is user, password, confirmation and expected toast. Every row also breaks
        // checks that come later than the expected one, which pins the order: blanks (one space
        // counts as blank), password length 6 to 16, confirmation length, user as a phone number,
        // letters and digits in each password, then equality. Row four, for example, has user x,
        // which the phone check rejects, yet its 5-character password fails first.
        String[][] cases = {
                {" ", PASSWORD, PASSWORD, "用户名不能为空"},
                {"13800000004", "", PASSWORD, "密码不能为空"},
                {"13800000004", PASSWORD, " ", "确认密码不能为空"},
                {"x", "12345", "1", "密码不能少于6位"},
                {"x", "12345678901234567", "1", "密码不能多于16位"},
                {"x", PASSWORD, "12345", "确认密码不能少于6位"},
                {"x", PASSWORD, "12345678901234567", "确认密码不能多于16位"},
                {"23800000004", "abc!23", "abc!23", "用户名只能是手机号码"},
                {"13800000004", "abc!23", "abc!23", "密码只能是字母和数字"},
                {"13800000004", PASSWORD, "abc!23", "确认密码只能是字母和数字"},
                {"13800000004", PASSWORD, "abc124", "两次输入的密码不一致"},
        };
        for (String[] c : cases) {
            fill(register, c[0], c[1], c[2]);
            register.findViewById(R.id.register).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The fields still hold the last row, which fails only the equality check, yet with no
        // active network the toast asks for a connection, so the network check runs before
        // equality.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        register.findViewById(R.id.register).performClick();
        assertEquals("请链接网络", ShadowToast.getTextOfLatestToast());
    }

    private static void fill(RegisterActivity register, String user, String password, String confirm) {
        ((EditText) register.findViewById(R.id.account_edt)).setText(user);
        ((EditText) register.findViewById(R.id.pwd_edt)).setText(password);
        ((EditText) register.findViewById(R.id.con_edt)).setText(confirm);
    }
}
