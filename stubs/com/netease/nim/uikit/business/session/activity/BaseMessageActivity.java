// Stand-in for the IM UI kit's chat screen (P2P and team): a plain screen naming the session.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Concrete and started directly here, whereas the kit's BaseMessageActivity is abstract and chats
 * open in its P2P and team subclasses.
 */
public class BaseMessageActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";

    public static void start(Context context, String sessionId, SessionTypeEnum type) {
        Intent intent = new Intent(context, BaseMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, sessionId);
        intent.putExtra(EXTRA_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra(EXTRA_ACCOUNT);
        SessionTypeEnum type = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        String name = type == SessionTypeEnum.Team ? NimCloud.teams().get(id) : UserInfoHelper.getUserDisplayName(id);
        TextView title = new TextView(this);
        title.setText(type + ": " + (name != null ? name : id));
        setContentView(title);
        setTitle(title.getText());
    }
}
