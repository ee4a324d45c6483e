/*
 * Lets an activity or fragment install the layout's toolbar as its support action bar with a
 * custom title. The activity overload goes through DefaultImpls to ToolbarDelegateKt.setupToolbar,
 * and the view overload calls setupToolbarInView directly.
 */
package seo.yiqibao.component;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import seo.yiqibao.AppIds;

/**
 * toolbar 扩展
 */
public interface ToolbarDelegate {

  default void setupToolbar(AppCompatActivity activity, String title) {
    DefaultImpls.setupToolbar(this, activity, title);
  }

  default void setupToolbar(View view, AppCompatActivity activity, String title) {
    ToolbarDelegateKt.setupToolbarInView(this, view, activity, title);
  }

  final class DefaultImpls {
    public static void setupToolbar(ToolbarDelegate delegate, AppCompatActivity activity, String title) {
      ToolbarDelegateKt.setupToolbar(delegate, activity, title);
    }
  }

  final class ToolbarDelegateKt {
    /**
     * Initialize the toolbar
     */
    public static void setupToolbar(ToolbarDelegate delegate, final AppCompatActivity activity, String title) {
      Toolbar toolbar = activity.findViewById(AppIds.ViewIds.toolbar);
      TextView toolbarTitle = activity.findViewById(AppIds.ViewIds.toolbar_title);

      // Does nothing unless both the toolbar and its title view are in the activity's layout.
      if (toolbar != null) {
        if (toolbarTitle == null) {
          return ;
        }
        toolbarTitle.setText(title);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null) {
          // The built-in title is hidden because the text goes in the custom title view, and
          // clicks on the up arrow act like the back key.
          actionBar.setDisplayShowTitleEnabled(false);
          actionBar.setDisplayHomeAsUpEnabled(true);
          toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              activity.onBackPressed();
            }
          });
        }

      }
    }

    /**
     * Searches the given view rather than the activity, for layouts inflated outside it, and
     * unlike setupToolbar adds no up arrow or navigation listener.
     */
    public static void setupToolbarInView(ToolbarDelegate delegate, View view, AppCompatActivity activity, String title) {
      Toolbar toolbar = view.findViewById(AppIds.ViewIds.toolbar);
      TextView toolbarTitle = view.findViewById(AppIds.ViewIds.toolbar_title);

      if (toolbar != null) {
        if (toolbarTitle == null) {
          return ;
        }
        toolbarTitle.setText(title);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null) {
          actionBar.setDisplayShowTitleEnabled(false);
        }
      }
    }


    /**
     * The activity's layout must contain the title view, since the lookup result is used without a
     * check.
     */
    public static void setToolbarTitle(ToolbarDelegate delegate, AppCompatActivity activity, String title) {
      TextView toolbarTitle = activity.findViewById(AppIds.ViewIds.toolbar_title);
      toolbarTitle.setText(title);
    }

  }
}
