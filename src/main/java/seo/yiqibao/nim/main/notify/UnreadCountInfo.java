/*
 * An immutable carrier for one unread count, shared by all listeners of an update.
 */
package seo.yiqibao.nim.main.notify;

public class UnreadCountInfo {
    private final int unreadCount;

    public UnreadCountInfo(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int unreadCount() {
        return unreadCount;
    }
}
