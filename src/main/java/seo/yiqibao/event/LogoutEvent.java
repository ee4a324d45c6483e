/*
 * Immutable event holding an integer code; SimpleObserver posts it with -1 on HTTP 401.
 */
package seo.yiqibao.event;

public final class LogoutEvent {
    private final int code;

    public LogoutEvent(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

}
