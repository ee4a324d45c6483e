/*
 * Connects the app's chat pieces to the IM SDK and UI kit. init registers the parser that rebuilds
 * custom message attachments from their JSON, and the two start methods open a one-to-one or team
 * chat through NimUIKit.
 */
package seo.yiqibao.nim.session;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

import seo.yiqibao.nim.session.attachment.ReadBurnAttachment;
import seo.yiqibao.nim.session.attachment.StickerAttachment;

public class SessionHelper {

    /**
     * Registers the parser of the app's custom attachments: {"type": n} picks the attachment class.
     */
    public static void init() {
        // This is the only place the attachment types are mapped back to classes, so it should be
        // registered before custom messages are read.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new MsgAttachmentParser() {
            @Override
            public MsgAttachment parse(String attach) {
                try {
                    // The type number picks the class: 3 gives a StickerAttachment and 6 a
                    // ReadBurnAttachment, matching the JSON their toJson methods write.
                    switch (new JSONObject(attach).getInt("type")) {
                        case StickerAttachment.TYPE:
                            return new StickerAttachment();
                        case ReadBurnAttachment.TYPE:
                            return new ReadBurnAttachment();
                        default:
                            // An unknown type, such as {"type":5}, gives null, so no custom
                            // attachment is built.
                            return null;
                    }
                } catch (JSONException e) {
                    // Text that is not a JSON object, or that lacks an integer type, also gives
                    // null instead of throwing into the SDK.
                    return null;
                }
            }
        });
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String teamId) {
        NimUIKit.startTeamSession(context, teamId);
    }
}
