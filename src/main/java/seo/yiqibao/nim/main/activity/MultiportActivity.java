/*
 * This activity shows the account's logged-in clients as a vertical list built in code, with no
 * layout file. start copies the clients into the intent, and onCreate reads them back and adds one
 * padded TextView per client. Each row joins a fixed prefix string with a label chosen from the
 * client type.
 */
package seo.yiqibao.nim.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.ArrayList;
import java.util.List;

import seo.yiqibao.R;

/**
 * Lists the account's other logged-in clients, one line per client.
 */
public class MultiportActivity extends Activity {
    private static final String EXTRA_CLIENTS = "online_clients";

    public static void start(Context context, List<OnlineClient> clients) {
        Intent intent = new Intent(context, MultiportActivity.class);
        // Copying into an ArrayList gives a Serializable list, so the clients can travel as a
        // single extra.
        intent.putExtra(EXTRA_CLIENTS, new ArrayList<>(clients));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        @SuppressWarnings("unchecked")
        List<OnlineClient> clients = (List<OnlineClient>) getIntent().getSerializableExtra(EXTRA_CLIENTS);
        // This assumes the activity was opened through start, which always puts the extra.
        for (OnlineClient client : clients) {
            TextView row = new TextView(this);
            row.setPadding(24, 24, 24, 24);
            row.setText(getString(R.string.multiport_logging) + getString(versionName(client.getClientType())));
            list.addView(row);
        }
        setContentView(list);
    }

    /**
     * Windows and MAC share the computer label and Web has its own. Every other type, including an
     * unknown one, falls to the mobile label.
     */
    private static int versionName(int clientType) {
        switch (clientType) {
            case ClientType.Windows:
            case ClientType.MAC:
                return R.string.computer_version;
            case ClientType.Web:
                return R.string.web_version;
            default:
                return R.string.mobile_version;
        }
    }
}
