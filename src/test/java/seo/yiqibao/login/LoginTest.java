/*
 * Exercises the login screen end to end under Robolectric, with Api.server() started and a fresh
 * LoginActivity built before every test. Each test fills the account and password fields through
 * submit and clicks the login button. It then checks the outcome through toasts, the next started
 * activity, SpCache entries, and the IM and push account state. Outcomes that arrive after a
 * request are read only once Api.await sees the toast or the started intent appear.
 * Form-validation toasts are read straight after the click.
 */
package seo.yiqibao.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import com.netease.nimlib.sdk.NimCloud;
import seo.yiqibao.Api;
import seo.yiqibao.R;
import seo.yiqibao.api.ApiClient2;
import seo.yiqibao.api.SimpleObserver;
import seo.yiqibao.bean.HomeDataBean;
import seo.yiqibao.cache.SpCache;
import seo.yiqibao.nim.main.activity.WelcomeActivity;
import seo.yiqibao.nim.preference.AccountManager;
import seo.yiqibao.view.MainActivity;
import seo.yiqibao.view.home.chart.RankingTrendActivity;
import seo.yiqibao.view.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity activity;

    /**
     * Runs before every test, so each test works on a newly created activity; setup() takes it
     * through create, start and resume.
     */
    @Before
    public void open() {
        Api.server();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are written before the click because the click handler reads them; empty strings
     * reach the handler unchanged, which the form test uses to trigger the empty-field warning.
     */
    private void submit(String account, String password) {
        ((EditText) activity.findViewById(R.id.accountText)).setText(account);
        ((EditText) activity.findViewById(R.id.passwordText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    /**
     * The wait is for any toast, not a given text, so callers reset ShadowToast first; otherwise a
     * toast left by an earlier submit would end the wait at once.
     */
    private static String awaitToast() {
        Api.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * peekNextStartedActivity only looks, so the wait leaves the intent queued;
     * getNextStartedActivity then removes it, and a later call sees the following start or
     * nothing.
     */
    private static String started(Activity from) {
        Api.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginSavesTheSessionAndOpensMain() {
        submit("demo", "demo123");
        assertEquals(MainActivity.class.getName(), started(activity));
        assertEquals("demo", SpCache.INSTANCE.readString(activity, "Account", ""));
        assertEquals("", SpCache.INSTANCE.readString(activity, "Password", ""));   // no password is kept
        assertTrue(SpCache.INSTANCE.readString(activity, "Company", "").length() > 0);
        // A successful login finishes the login screen as well as starting main.
        assertTrue(activity.isFinishing());
        assertEquals("im_demo", NimCloud.account());
        assertEquals("im_demo", AccountManager.getAccount());
        assertEquals("imtk-demo-01", AccountManager.getToken());
        assertEquals(WelcomeActivity.class, NimCloud.getStatusBarConfig().notificationEntrance);
        assertTrue(NimCloud.isNotificationOn());
        assertEquals("demo", JPushInterface.getAlias());
    }

    @Test
    public void refusedLoginsToastTheirState() {
        // Each row is account, password and expected toast; the first two rows expect the same
        // text, one for a wrong password and one for an unknown account.
        String[][] cases = {{"demo", "wrong", "用户名或密码错误"}, {"nobody", "x", "用户名或密码错误"},
                {"noright", "noright123", "您没有登陆权限"}, {"locked", "locked123", "账号已被锁定"},
                {"expired", "expired123", "账号失效"}};
        for (String[] c : cases) {
            // Reset for each case so awaitToast waits for this case's reply instead of returning
            // the previous case's toast.
            ShadowToast.reset();
            submit(c[0], c[1]);
            // The account is passed as the assertion message, so a failure names the case.
            assertEquals(c[0], c[2], awaitToast());
        }
        // No refused case may start an activity; getNextStartedActivity returns null when nothing
        // was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void formWarnsClearsAndShowsThePassword() {
        submit("demo", "");
        // Read without waiting, so the empty-field check must show its toast inside the click
        // itself.
        assertEquals("账号或密码为空！", ShadowToast.getTextOfLatestToast());
        submit("", "demo123");
        assertEquals("账号或密码为空！", ShadowToast.getTextOfLatestToast());
        // After submit("", ...) the account field is empty, and its clear button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.cleanAccount).getVisibility());
        ((EditText) activity.findViewById(R.id.accountText)).setText("demo");
        EditText password = activity.findViewById(R.id.passwordText);
        View showPwd = activity.findViewById(R.id.showPwd);
        showPwd.performClick();
        assertEquals(0x91, password.getInputType());   // text class, visible password
        showPwd.performClick();
        // A second click restores 0x81, the text class with the password variation, so the button
        // toggles between the two types.
        assertEquals(0x81, password.getInputType());
        // The account text set above makes its clear button visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cleanAccount).getVisibility());
        activity.findViewById(R.id.cleanAccount).performClick();
        activity.findViewById(R.id.cleanPassword).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.accountText)).getText().toString());
        // Clearing the password hides its clear button, just as the empty account hid its own.
        assertEquals(View.GONE, activity.findViewById(R.id.cleanPassword).getVisibility());
    }

    @Test
    public void registerLogsTheNewUserIn() {
        // Switching to register mode shows the email row and relabels the login button.
        activity.findViewById(R.id.registerPage).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emailLinear).getVisibility());
        assertEquals("注册", ((Button) activity.findViewById(R.id.loginButton)).getText().toString());
        submit("demo", "pw");
        // With no email the form refuses the submit at once, so the toast is read without waiting.
        assertEquals("邮箱不得为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.emailText)).setText("a@b.c");
        // Reset so awaitToast waits for the server's reply instead of returning the email warning.
        ShadowToast.reset();
        submit("demo", "pw");
        assertEquals("用户名已被注册", awaitToast());
        // The nanoTime suffix gives a name not yet registered, so registration succeeds and opens
        // main.
        submit("user" + System.nanoTime(), "pw");
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void aSavedLoginRestartsUntilAnExpiredTokenReturnsToLogin() {
        // Logs in first so a session is saved; started consumes the start of main.
        submit("demo", "demo123");
        started(activity);
        ApiClient2.getInstance().saveTokens("", "", ""); // a new process keeps no header tokens
        // A welcome screen built after the header tokens are emptied must still reach main from
        // the saved login.
        assertEquals(MainActivity.class.getName(), started(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));
        HomeDataBean[] home = new HomeDataBean[1];
        // The home-data request must complete with the restored session before the tokens are
        // replaced with expired ones.
        ApiClient2.getInstance().loadHomeData((SimpleObserver<HomeDataBean>) t -> home[0] = t);
        Api.await(() -> home[0] != null);
        ApiClient2.getInstance().saveTokens("demo", "expired", "expired");
        RankingTrendActivity screen = Robolectric.buildActivity(RankingTrendActivity.class).setup().get();
        // The expired tokens make the screen's request fail, and the screen sends the user to
        // login, shows the expiry toast and finishes.
        assertEquals(LoginActivity.class.getName(), started(screen));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // After the expiry, a new welcome screen leads to login instead of main.
        assertEquals(LoginActivity.class.getName(), started(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));
    }
}
