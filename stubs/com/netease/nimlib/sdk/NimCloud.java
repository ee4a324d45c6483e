// In-memory stand-in for the IM cloud behind the SDK's services (what NIMClient.getService returns).
// It keeps what the app's calls set (account, login state, observers, notification settings) and
// takes, through its public static methods, what the cloud would send: a status change, the other
// logged-in clients, a recent contact, the system-message unread count, users and teams.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static and shared through the one SERVICES instance, so every service that
 * NIMClient.getService hands out sees the same account, observers and lists, and only
 * NIMClient.init clears them. Observers here are called synchronously on whatever thread made the
 * hook or service call, unlike the SDK, which delivers observer events on the main thread.
 */
public final class NimCloud implements AuthService, AuthServiceObserver, MsgService, SystemMessageService,
        SystemMessageObserver {
    static final NimCloud SERVICES = new NimCloud();
    static boolean notificationOn;
    static StatusBarNotificationConfig statusBarConfig;
    private static String account;
    private static StatusCode status = StatusCode.UNLOGIN;
    private static List<OnlineClient> otherClients = new ArrayList<>();
    private static int systemUnread;
    private static int lastId;
    private static MsgAttachmentParser parser;
    private static final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private static final List<Observer<List<OnlineClient>>> clientObservers = new ArrayList<>();
    private static final List<Observer<Integer>> unreadObservers = new ArrayList<>();
    private static final List<Runnable> changeListeners = new ArrayList<>();
    private static final List<RecentContact> recents = new ArrayList<>();
    private static final Map<String, IMMessage> messages = new HashMap<>();
    private static final Map<String, String> users = new LinkedHashMap<>();
    private static final Map<String, String> teams = new LinkedHashMap<>();

    private NimCloud() {
    }

    static void reset(LoginInfo info) {
        account = info == null ? null : info.getAccount();
        status = info == null ? StatusCode.UNLOGIN : StatusCode.LOGINED;
        notificationOn = false;
        statusBarConfig = null;
        otherClients = new ArrayList<>();
        systemUnread = 0;
        parser = null;
        statusObservers.clear();
        clientObservers.clear();
        unreadObservers.clear();
        changeListeners.clear();
        recents.clear();
        messages.clear();
        users.clear();
        teams.clear();
    }

    // ---- what the cloud sends (test hooks) ----

    /** The connection/login state changes; states that end the login also drop the account. */
    public static void setStatus(StatusCode code) {
        status = code;
        if (code.wontAutoLogin()) {
            account = null;
        }
        fire(statusObservers, code);
    }

    /** The account's other logged-in clients are now these (ClientType values); none clears them. */
    public static void setOtherClients(int... clientTypes) {
        List<OnlineClient> list = new ArrayList<>();
        for (int type : clientTypes) {
            list.add(new Client(type));
        }
        otherClients = list;
        fire(clientObservers, list);
    }

    /**
     * A session's latest message arrives: text content, or a custom attachment's JSON (parsed by the
     * parser the app registered; null for none). It replaces that session's entry at the top of the
     * recent contacts.
     */
    public static RecentContact addRecentContact(String contactId, SessionTypeEnum type, String content,
            String attachJson, int unreadCount) {
        MsgAttachment attachment = attachJson != null && parser != null ? parser.parse(attachJson) : null;
        Message msg = new Message("msg" + (++lastId), contactId, type);
        messages.put(msg.uuid, msg);
        Recent recent = new Recent(contactId, type, msg.uuid, content, attachment, unreadCount);
        for (int i = recents.size() - 1; i >= 0; i--) {
            RecentContact r = recents.get(i);
            if (r.getContactId().equals(contactId) && r.getSessionType() == type) {
                recents.remove(i);
            }
        }
        recents.add(0, recent);
        changed();
        return recent;
    }

    /** The system-message unread count changes. */
    public static void setSystemUnreadCount(int count) {
        systemUnread = count;
        fire(unreadObservers, count);
    }

    /** A user (friend) the contacts list shows. */
    public static void addUser(String account, String name) {
        users.put(account, name);
        changed();
    }

    /** A team the contacts list shows. */
    public static void addTeam(String teamId, String name) {
        teams.put(teamId, name);
        changed();
    }

    // ---- what the app's calls set (read back by tests and the UI kit stand-in) ----

    public static String account() {
        return account;
    }

    public static StatusCode status() {
        return status;
    }

    public static boolean isNotificationOn() {
        return notificationOn;
    }

    public static StatusBarNotificationConfig getStatusBarConfig() {
        return statusBarConfig;
    }

    public static List<OnlineClient> otherClients() {
        return Collections.unmodifiableList(otherClients);
    }

    public static List<RecentContact> recentContacts() {
        return Collections.unmodifiableList(recents);
    }

    public static Map<String, String> users() {
        return Collections.unmodifiableMap(users);
    }

    public static Map<String, String> teams() {
        return Collections.unmodifiableMap(teams);
    }

    /** The UI kit's lists register here to be redrawn when contacts or recent contacts change. */
    public static void observeChanges(Runnable listener, boolean register) {
        if (register) {
            changeListeners.add(listener);
        } else {
            changeListeners.remove(listener);
        }
    }

    private static void changed() {
        for (Runnable r : new ArrayList<>(changeListeners)) {
            r.run();
        }
    }

    private static <T> void fire(List<Observer<T>> observers, T event) {
        for (Observer<T> o : new ArrayList<>(observers)) {
            o.onEvent(event);
        }
    }

    private static <T> void register(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    // ---- the services ----

    @Override
    public InvocationFuture<LoginInfo> login(final LoginInfo info) {
        // Unlike the SDK, where login goes over the network, checks the token and can fail, login
        // here ignores the token and always succeeds at once. Status observers hear LOGINED before
        // the caller even holds the future, and setCallback then calls onSuccess immediately on
        // the calling thread, never onFailed or onException.
        account = info.getAccount();
        status = StatusCode.LOGINED;
        fire(statusObservers, status);
        return new InvocationFuture<LoginInfo>() {
            @Override
            public void setCallback(RequestCallback<LoginInfo> callback) {
                callback.onSuccess(info);
            }
        };
    }

    @Override
    public void logout() {
        account = null;
        status = StatusCode.UNLOGIN;
        fire(statusObservers, status);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        register(statusObservers, observer, register);
    }

    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        register(clientObservers, observer, register);
    }

    @Override
    public void observeUnreadCountChange(Observer<Integer> observer, boolean register) {
        register(unreadObservers, observer, register);
    }

    @Override
    public int querySystemMessageUnreadCountBlock() {
        return systemUnread;
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        for (String uuid : uuids) {
            if (messages.containsKey(uuid)) {
                list.add(messages.get(uuid));
            }
        }
        return list;
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser p) {
        parser = p;
    }

    private static class Client implements OnlineClient, Serializable {
        private final int type;

        Client(int type) {
            this.type = type;
        }

        @Override
        public int getClientType() {
            return type;
        }
    }

    private static class Message implements IMMessage {
        final String uuid;
        final String sessionId;
        final SessionTypeEnum type;

        Message(String uuid, String sessionId, SessionTypeEnum type) {
            this.uuid = uuid;
            this.sessionId = sessionId;
            this.type = type;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return type;
        }

        @Override
        public Map<String, Object> getRemoteExtension() {
            return null;
        }
    }

    private static class Recent implements RecentContact {
        private final String contactId;
        private final SessionTypeEnum type;
        private final String msgId;
        private final String content;
        private final MsgAttachment attachment;
        private final int unread;

        Recent(String contactId, SessionTypeEnum type, String msgId, String content, MsgAttachment attachment,
                int unread) {
            this.contactId = contactId;
            this.type = type;
            this.msgId = msgId;
            this.content = content;
            this.attachment = attachment;
            this.unread = unread;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return type;
        }

        @Override
        public String getRecentMessageId() {
            return msgId;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public int getUnreadCount() {
            return unread;
        }
    }
}
