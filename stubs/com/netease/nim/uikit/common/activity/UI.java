// Stand-in for the IM UI kit's UI: an AppCompatActivity base with the toolbar hooks (no toolbar is
// built here) and addFragment, which puts a TFragment into its container once.
package com.netease.nim.uikit.common.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.netease.nim.uikit.common.fragment.TFragment;

public class UI extends AppCompatActivity {
    public void setToolBar(int toolBarId, int titleId, int logoId) {
    }

    public void setToolBar(int toolBarId, ToolBarOptions options) {
    }

    /** Returns the fragment already in that container under the same class, else adds and returns this one. */
    public TFragment addFragment(TFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = fragment.getClass().getName() + ":" + fragment.getContainerId();
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing != null) {
            return (TFragment) existing;
        }
        fm.beginTransaction().add(fragment.getContainerId(), fragment, tag).commitAllowingStateLoss();
        return fragment;
    }
}
