/*
 * Hosts the recent-contacts list on the main session tab and adds two notice bars, one for the
 * connection state and one for other logged-in devices. onViewReady finds the bars, registers both
 * auth observers, then adds a RecentContactsFragment whose callback supplies message digests,
 * unread counts and item navigation. Status events either update the status bar or, for states
 * that will not log in again by themselves, clear the saved account and send the user to the login
 * screen. The observers stay registered until onDestroy removes them using the same objects.
 */
package seo.yiqibao.view.tab;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import seo.yiqibao.R;
import seo.yiqibao.nim.preference.AccountManager;
import seo.yiqibao.nim.main.activity.MultiportActivity;
import seo.yiqibao.nim.main.fragment.BaseTabFragment;
import seo.yiqibao.nim.main.notify.SystemMessageNotifier;
import seo.yiqibao.nim.session.attachment.ReadBurnAttachment;
import seo.yiqibao.nim.session.attachment.StickerAttachment;
import seo.yiqibao.nim.session.SessionHelper;
import seo.yiqibao.view.login.LoginActivity;
import seo.yiqibao.view.login.LogoutHelper;

public class SessionListFragment extends BaseTabFragment {

    /**
     * 会话列表
     */
    private RecentContactsFragment recentFragment;

    /**
     * 状态栏
     */
    private View statusNotifyBar;

    private TextView statusDescLabel;

    private View multiportNotifyBar;

    /**
     * Holds the last list passed to handleClients so that a tap on the multiport bar can hand it
     * to MultiportActivity; it is null until the first event arrives.
     */
    private List<OnlineClient> onlineClients; // 在线客户端列表

    public SessionListFragment() {
        // Uses the RECENT_CONTACTS tab's container id, which equals its id 0.
        setContainerId(MainTab.RECENT_CONTACTS.containerId);
    }

    /**
     * Kept in a field so that the same instance can be unregistered; observeAuthStatus passes it
     * with true and later with false.
     */
    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            handleStatus(code);
        }
    };

    Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> onlineClients) {
            handleClients(onlineClients);
        }
    };

    private void handleKickOrError(StatusCode code) {
        // The saved account is cleared for every code, but only PWD_ERROR also shows a failure
        // toast; other codes are only logged.
        AccountManager.setAccount("");
        if (code == StatusCode.PWD_ERROR) {
            LogUtil.e("Auth", "user password error");
            Toast.makeText(getActivity(), R.string.login_failed, Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.i("Auth", "Kicked!");
        }
        navigateToLogin();
    }

    /**
     * true subscribes both observers and false removes them; onViewReady and onDestroy pair these
     * calls.
     */
    private void observeAuthStatus(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, register);
    }

    private void handleStatus(StatusCode status) {
        // States that will not log in again end the session here; every other state only changes
        // the status bar.
        if (status.wontAutoLogin()) {
            handleKickOrError(status);
        } else {
            if (status == StatusCode.NET_BROKEN) {
                statusNotifyBar.setVisibility(View.VISIBLE);
                statusDescLabel.setText(R.string.net_broken);
            } else if (status == StatusCode.UNLOGIN) {
                statusNotifyBar.setVisibility(View.VISIBLE);
                statusDescLabel.setText(R.string.nim_status_unlogin);
            } else if (status == StatusCode.CONNECTING) {
                statusNotifyBar.setVisibility(View.VISIBLE);
                statusDescLabel.setText(R.string.nim_status_connecting);
            } else if (status == StatusCode.LOGINING) {
                statusNotifyBar.setVisibility(View.VISIBLE);
                statusDescLabel.setText(R.string.nim_status_logining);
            } else {
                // Any state not listed above hides the bar.
                statusNotifyBar.setVisibility(View.GONE);
            }
        }
    }

    private void handleClients(List<OnlineClient> onlineClients) {
        // Stored even when null or empty, so the field always reflects the latest event.
        this.onlineClients = onlineClients;
        if (onlineClients == null || onlineClients.size() == 0) {
            multiportNotifyBar.setVisibility(View.GONE);
            return;
        }

        multiportNotifyBar.setVisibility(View.VISIBLE);

        TextView desc = multiportNotifyBar.findViewById(R.id.multiport_desc_label);

        // Only the first client picks the label: a list with a Web client first shows the logging
        // text plus the web version text, and an unknown type hides the bar again.
        int client = onlineClients.get(0).getClientType();
        switch (client) {
            case ClientType.Windows:
            case ClientType.MAC:
                desc.setText(getString(R.string.multiport_logging) + getString(R.string.computer_version));
                break;
            case ClientType.Web:
                desc.setText(getString(R.string.multiport_logging) + getString(R.string.web_version));
                break;
            case ClientType.Android:
            case ClientType.iOS:
                desc.setText(getString(R.string.multiport_logging) + getString(R.string.mobile_version));
                break;
            default:
                multiportNotifyBar.setVisibility(View.GONE);
                break;
        }
    }

    private void navigateToLogin() {
        // Logs out, opens login with the kick-out flag set, then finishes the host activity.
        LogoutHelper.logout(getActivity());
        LoginActivity.Launcher.startWithKickOut(getActivity(), true);
        getActivity().finish();
    }

    private void initStatusViews() {
        // Needs getView() to be ready, so it runs from onViewReady.
        statusNotifyBar = getView().findViewById(R.id.status_notify_bar);
        statusDescLabel = getView().findViewById(R.id.status_desc_label);
        // Both bars start hidden until an observer event shows them.
        statusNotifyBar.setVisibility(View.GONE);

        multiportNotifyBar = getView().findViewById(R.id.multiport_notify_bar);
        multiportNotifyBar.setVisibility(View.GONE);
        multiportNotifyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever onlineClients holds at the time of the tap.
                MultiportActivity.start(getActivity(), onlineClients);
            }
        });
    }

    /**
     * ****************************** 最近联系人列表 ***************************************
     */

    private void initRecentContacts() {
        recentFragment = new RecentContactsFragment();
        recentFragment.setContainerId(R.id.messages_fragment);
        // The field keeps the fragment that addFragment returns rather than the instance created
        // above.
        recentFragment = (RecentContactsFragment) ((UI) getActivity()).addFragment(recentFragment);
        recentFragment.setCallback(new RecentContactsCallback() {
            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment msgAttachment) {
                // Gives fixed labels for sticker and read-burn attachments and returns null for
                // any other attachment.
                if (msgAttachment instanceof StickerAttachment) {
                    return "[贴图]";
                }
                if (msgAttachment instanceof ReadBurnAttachment) {
                    return "[阅后即焚]";
                }
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Looks up the recent message by its uuid with a blocking query, then returns the
                // "content" value of its remote extension, or null when the message or the
                // extension is missing or empty.
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        return (String) content.get("content");
                    }
                }
                return null;
            }

            @Override
            public void onRecentContactsLoaded() {
                // 最近联系人列表加载完毕
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // Forwards the list's unread total to the shared notifier.
                SystemMessageNotifier.getInstance().updateUnreadCount(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Only P2P and Team sessions open a chat; a click on any other type does nothing.
                switch (recent.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PSession(getActivity(), recent.getContactId());
                        break;
                    case Team:
                        SessionHelper.startTeamSession(getActivity(), recent.getContactId());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onViewReady() {
        // The views are found before the observers register because handleStatus and handleClients
        // write to them.
        initStatusViews();
        observeAuthStatus(true);
        initRecentContacts();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCurrent();
    }

    @Override
    public void onDestroy() {
        // Removes the same observer objects that onViewReady registered.
        observeAuthStatus(false);
        super.onDestroy();
    }

}
