/*
 * A single shared holder of the system-message unread count. setUnreadCount simply overwrites it,
 * and it starts at zero.
 */
package seo.yiqibao.nim.main.unread;

/**
 * The system-message unread count last reported.
 */
public class SystemMessageUnreadManager {
    private static final SystemMessageUnreadManager instance = new SystemMessageUnreadManager();

    private int unreadCount;

    public static SystemMessageUnreadManager getInstance() {
        return instance;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
