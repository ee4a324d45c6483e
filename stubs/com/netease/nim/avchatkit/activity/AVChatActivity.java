// Stand-in for the IM call kit's call screen: a plain Activity.
package com.netease.nim.avchatkit.activity;

import android.app.Activity;

public class AVChatActivity extends Activity {
}
