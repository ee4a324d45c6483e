package seo.yiqibao.nim.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.fragment.TFragment;

import seo.yiqibao.view.tab.MainTab;

/**
 * A page of the messages tab. Its containerId is its MainTab's id, which picks the layout; the page
 * sets itself up in onViewReady, once, the first time it becomes current.
 */
public abstract class BaseTabFragment extends TFragment {
    private boolean viewReady;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(MainTab.findById(getContainerId()).layoutRes, container, false);
    }

    public void onCurrent() {
        if (!viewReady && getView() != null) {
            viewReady = true;
            onViewReady();
        }
    }

    protected abstract void onViewReady();
}
