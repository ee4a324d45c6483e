// Stand-in for the IM SDK's MsgService: messages kept by the in-memory cloud, custom attachment parsing.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgService {
    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
