/*
 * Checks how the app's screens react to IM events that the tests drive through NimCloud: users,
 * teams, recent contacts, connection status, other logged-in clients and unread counts.
 * Api.server() is started once for the class. Most tests open MainActivity through openMain,
 * locate the session list inside nested fragments, and search view trees for text with findText.
 * Navigation is checked by taking the next started intent and comparing its component, its account
 * extra and its session type. AccountManager values are set only by the tests that check them.
 */
package seo.yiqibao.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seo.yiqibao.Api;
import seo.yiqibao.R;
import seo.yiqibao.bean.YQBLoginBean;
import seo.yiqibao.cache.SpCache;
import seo.yiqibao.nim.main.activity.MultiportActivity;
import seo.yiqibao.nim.main.activity.WelcomeActivity;
import seo.yiqibao.nim.preference.AccountManager;
import seo.yiqibao.view.MainActivity;
import seo.yiqibao.view.login.LoginActivity;
import seo.yiqibao.view.tab.SessionListFragment;

@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    @BeforeClass
    public static void startApi() {
        Api.server();
    }

    /**
     * Runs the tasks queued on the main looper, so work posted during setup is done before views
     * are searched.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * visible() attaches the window so views are laid out and clickable; idling afterwards lets
     * posted work finish first.
     */
    private static MainActivity openMain() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        idle();
        return c.get();
    }

    /**
     * The session list is a child of a top-level fragment, so both fragment managers are scanned;
     * only those two levels are searched, and a missing list fails the test.
     */
    private static View sessionView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof SessionListFragment) {
                    return child.getView();
                }
            }
        }
        throw new AssertionError("no session list");
    }

    /**
     * Searches depth first and checks a view before its children, returning the first TextView
     * whose text contains part; because it matches substrings, "7" would also match "17"; it
     * returns null when nothing matches.
     */
    private static TextView findText(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), part);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Does not wait and returns null when nothing was started; a found intent is removed from the
     * queue.
     */
    private static String started(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void welcomeOpensMainWithSavedAccountAndHandsOnExtras() {
        AccountManager.setAccount("bob");
        AccountManager.setToken("tok");
        // The saved IM account, token and login bean together make up the logged-in state under
        // which the welcome screen must open main.
        SpCache.INSTANCE.saveLoginBean(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"token\":\"t\",\"data\":{\"Token\":\"i\"}}", YQBLoginBean.class));
        // The extra checks that the welcome screen copies the incoming intent's extras onto the
        // intent for main.
        Intent in = new Intent().putExtra("k", "v");
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, in).setup().get();
        Intent next = shadowOf(w).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v", next.getStringExtra("k"));
    }

    @Test
    public void messagesTabListsRecentContactsWithDigests() {
        MainActivity main = openMain();
        NimCloud.addUser("ann", "Ann");
        // The two attachment payloads must render as the two digest labels asserted below; the
        // contact with null attachment shows its plain text instead.
        NimCloud.addRecentContact("ann", SessionTypeEnum.P2P, "", "{\"type\":3}", 2);
        NimCloud.addRecentContact("t1", SessionTypeEnum.Team, "", "{\"type\":6}", 0);
        NimCloud.addRecentContact("joe", SessionTypeEnum.P2P, "hello", null, 0);
        View v = sessionView(main);
        assertNotNull(findText(v, "[贴图]"));
        assertNotNull(findText(v, "[阅后即焚]"));
        assertNotNull(findText(v, "hello"));
        // Clicking the row shown under the display name must open the P2P chat with the account id
        // "ann", not the name.
        findText(v, "Ann").performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("ann", chat.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));
        // The team row is found through its digest text, and its chat must carry the Team session
        // type.
        findText(v, "[阅后即焚]").performClick();
        chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SessionTypeEnum.Team, chat.getSerializableExtra(BaseMessageActivity.EXTRA_TYPE));
    }

    @Test
    public void statusBarShowsConnectionStates() {
        MainActivity main = openMain();
        View v = sessionView(main);
        TextView label = v.findViewById(R.id.status_desc_label);
        // Each status is asserted right after it is set, so the bar and label must update without
        // idling the looper.
        NimCloud.setStatus(StatusCode.NET_BROKEN);
        assertEquals(View.VISIBLE, v.findViewById(R.id.status_notify_bar).getVisibility());
        assertEquals(main.getString(R.string.net_broken), label.getText().toString());
        NimCloud.setStatus(StatusCode.UNLOGIN);
        assertEquals(main.getString(R.string.nim_status_unlogin), label.getText().toString());
        NimCloud.setStatus(StatusCode.CONNECTING);
        assertEquals(main.getString(R.string.nim_status_connecting), label.getText().toString());
        NimCloud.setStatus(StatusCode.LOGINING);
        assertEquals(main.getString(R.string.nim_status_logining), label.getText().toString());
        // Only the logged-in status hides the bar again.
        NimCloud.setStatus(StatusCode.LOGINED);
        assertEquals(View.GONE, v.findViewById(R.id.status_notify_bar).getVisibility());
    }

    @Test
    public void kickOutReturnsToLogin() {
        AccountManager.setAccount("bob");
        AccountManager.setToken("tok");
        MainActivity main = openMain();
        // A kick-out must open login, finish main and empty both the stored account and the token.
        NimCloud.setStatus(StatusCode.KICKOUT);
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
        assertEquals("", AccountManager.getAccount());
        assertEquals("", AccountManager.getToken());
    }

    @Test
    public void wrongPasswordToastsAndReturnsToLogin() {
        MainActivity main = openMain();
        // A password error shows the login_failed toast and then goes to login.
        NimCloud.setStatus(StatusCode.PWD_ERROR);
        assertEquals(main.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void notificationOpensChatAndAppQuitLogsOut() {
        // The activity is only set up; newIntent delivers later intents to this same instance, as
        // a notification tap would.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        RecentContact r = NimCloud.addRecentContact("ann", SessionTypeEnum.P2P, "hi", null, 1);
        IMMessage m = NIMClient.getService(MsgService.class)
                .queryMessageListByUuidBlock(Collections.singletonList(r.getRecentMessageId())).get(0);
        // The notification extra carries the IMMessage, and the chat it opens targets that
        // message's session.
        c.newIntent(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", m));
        Intent chat = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(BaseMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("ann", chat.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));
        r = NimCloud.addRecentContact("t1", SessionTypeEnum.Team, "yo", null, 1);
        m = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Collections.singletonList(r.getRecentMessageId())).get(0);
        // A newly created main started with the notification intent must also open the chat, here
        // for the team session.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", m)).setup().get();
        do chat = shadowOf(fresh).getNextStartedActivity(); // past any 401's return to login
        while (!chat.getComponent().getClassName().equals(BaseMessageActivity.class.getName()));
        assertEquals(SessionTypeEnum.Team, chat.getSerializableExtra(BaseMessageActivity.EXTRA_TYPE));
        assertEquals("t1", chat.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));
        // The account is set just before the quit, so its clearing can be observed.
        AccountManager.setAccount("bob");
        // APP_QUIT delivered to the running main logs out and opens login.
        c.newIntent(new Intent().putExtra("APP_QUIT", true));
        assertEquals(LoginActivity.class.getName(), started(c.get()));
        assertEquals("", AccountManager.getAccount());
    }

    @Test
    public void otherClientsShowTheMultiportBar() {
        MainActivity main = openMain();
        View v = sessionView(main);
        // A Windows client must label the bar as multiport_logging followed by computer_version.
        NimCloud.setOtherClients(ClientType.Windows);
        View bar = v.findViewById(R.id.multiport_notify_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(main.getString(R.string.multiport_logging) + main.getString(R.string.computer_version),
                ((TextView) v.findViewById(R.id.multiport_desc_label)).getText().toString());
        bar.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MultiportActivity.class.getName(), next.getComponent().getClassName());
        // Multiport is built from the intent the bar click produced, so it lists the same client.
        MultiportActivity m = Robolectric.buildActivity(MultiportActivity.class, next).setup().get();
        assertNotNull(findText(m.getWindow().getDecorView(), main.getString(R.string.computer_version)));
        // Calling with no clients clears the list and hides the bar.
        NimCloud.setOtherClients();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void unreadCountSetsTheMessagesBadge() {
        MainActivity main = openMain();
        // The unread count must appear as text inside the bottom navigation; this is a substring
        // match.
        NimCloud.setSystemUnreadCount(7);
        assertNotNull(findText(main.findViewById(R.id.pageNavigationView), "7"));
    }

    @Test
    public void contactsListOpensP2PAndTeamChats() {
        MainActivity main = openMain();
        NimCloud.addUser("ann", "Ann");
        NimCloud.addTeam("t1", "Sales");
        // The whole window is searched because the contacts list sits outside the session list.
        View root = main.getWindow().getDecorView();
        findText(root, "Ann").performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SessionTypeEnum.P2P, chat.getSerializableExtra(BaseMessageActivity.EXTRA_TYPE));
        findText(root, "Sales").performClick();
        chat = shadowOf(main).getNextStartedActivity();
        assertEquals("t1", chat.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));
        // A chat screen built from the team intent must show the team name, not its id.
        BaseMessageActivity screen = Robolectric.buildActivity(BaseMessageActivity.class, chat).setup().get();
        assertNotNull(findText(screen.getWindow().getDecorView(), "Sales"));
    }

    @Test
    public void callKitHooks() {
        // The call kit's providers must resolve names from users added through NimCloud; the
        // team-member name for "ann" in "t1" is expected to be the user's name, although no team
        // is added in this test.
        NimCloud.addUser("ann", "Ann");
        assertEquals("Ann", AVChatKit.getUserInfoProvider().getUserDisplayName("ann"));
        assertEquals("Ann", AVChatKit.getUserInfoProvider().getUserInfo("ann").getName());
        assertEquals("Ann", AVChatKit.getTeamDataProvider().getTeamMemberDisplayName("t1", "ann"));
        // Not set up; the activity only serves as the context passed to logout.
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).get();
        // The logout hook must start main with APP_QUIT, which main turns into a logout as checked
        // above.
        AVChatKit.getAvChatOptions().logout(w);
        Intent next = shadowOf(w).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("APP_QUIT"));
    }

    @Test
    public void runningCallReopensTheCallScreen() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The flag is reset after the check because the state held by AVChatProfile.getInstance()
        // stays in place after this test.
        AVChatProfile.getInstance().setAVChatting(true);
        c.newIntent(new Intent().putExtra("INTENT_ACTION_AVCHAT", true));
        assertEquals(AVChatActivity.class.getName(), started(c.get()));
        AVChatProfile.getInstance().setAVChatting(false);
    }
}
