/*
 * Carries no data except its type, 6, which is the whole JSON it writes and what SessionHelper's
 * parser maps back to this class.
 */
package seo.yiqibao.nim.session.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A read-then-burn message's attachment.
 */
public class ReadBurnAttachment implements MsgAttachment {
    public static final int TYPE = 6;

    @Override
    public String toJson(boolean send) {
        return "{\"type\":" + TYPE + "}";
    }
}
