/*
 * A process-wide singleton that fans out unread counts. updateUnreadCount wraps the count once in
 * an UnreadCountInfo and hands that same object to every listener registered at that moment.
 */
package seo.yiqibao.nim.main.notify;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each new unread count to the registered listeners.
 */
public class SystemMessageNotifier {

    public interface UnreadCountListener {
        void onUnreadCountChanged(UnreadCountInfo info);
    }

    private static final SystemMessageNotifier instance = new SystemMessageNotifier();

    private final List<UnreadCountListener> listeners = new ArrayList<>();

    public static SystemMessageNotifier getInstance() {
        return instance;
    }

    public void registerListener(UnreadCountListener listener) {
        // There is no duplicate check, so a listener added twice is called twice per update.
        listeners.add(listener);
    }

    public void unregisterListener(UnreadCountListener listener) {
        listeners.remove(listener);
    }

    public void updateUnreadCount(int unreadCount) {
        UnreadCountInfo info = new UnreadCountInfo(unreadCount);
        // The loop runs over a copy, so a listener that unregisters itself or another listener
        // during the callback does not disturb it.
        for (UnreadCountListener listener : new ArrayList<>(listeners)) {
            listener.onUnreadCountChanged(info);
        }
    }
}
