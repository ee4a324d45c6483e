/*
 * Builds the business tab screen. It shows the company name and avatar saved in SpCache, fetches a
 * news count from ApiClient2, and routes taps on eight entries to other screens, an update check
 * or a logout confirmation. onCreateView does all setup in order: it inflates the layout, keeps
 * the avatar view, registers on the default EventBus, fills the labels, starts the loads and binds
 * the clicks. Later view lookups go through findCachedView, whose id cache lives only as long as
 * the current view. The fragment stays on the EventBus until onDestroy and reloads the avatar when
 * a LogoutEvent with code 1 arrives.
 */
package seo.yiqibao.view.business;

import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import seo.yiqibao.AppIds;
import seo.yiqibao.R;
import seo.yiqibao.api.ApiClient2;
import seo.yiqibao.api.SimpleObserver;
import seo.yiqibao.cache.SpCache;
import seo.yiqibao.event.LogoutEvent;
import seo.yiqibao.nim.DemoCache;
import seo.yiqibao.nim.contact.activity.UserProfileSettingActivity;
import seo.yiqibao.rxTool.CommonDialog;
import seo.yiqibao.update.UpdateChecker;
import seo.yiqibao.view.MainActivity;

/**
 * <h1>业务，页面</h1>
 */
public final class BusinessFragment extends Fragment implements View.OnClickListener {

    private final Handler handler = new Handler();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Set in onCreateView from the newly inflated layout before loadAvatar runs. loadAvatar always
     * draws into the view this field last pointed at, including when a LogoutEvent triggers a
     * reload.
     */
    private CircleImageView avatarView;

    /**
     * Tag for the install-packages permission request made in onClick. onRequestPermissionsResult
     * checks incoming codes against it and must use this.requestCode, because its parameter has
     * the same name.
     */
    private final int requestCode = 100;

    /**
     * Makes this fragment the one click listener for all eight tappable entries, and onClick tells
     * them apart by view id. It has to run on the inflated view before onCreateView returns it.
     */
    private final void bindClickListeners(View view) {
        view.findViewById(AppIds.ViewIds.avatar).setOnClickListener(this);
        view.findViewById(AppIds.ViewIds.newsCenter).setOnClickListener(this);
        view.findViewById(AppIds.ViewIds.newsCreate).setOnClickListener(this);
        view.findViewById(AppIds.ViewIds.exchange).setOnClickListener(this);
        view.findViewById(AppIds.ViewIds.units).setOnClickListener(this);
        view.findViewById(AppIds.ViewIds.about).setOnClickListener(this);
        view.findViewById(AppIds.ViewIds.update).setOnClickListener(this);
        view.findViewById(AppIds.ViewIds.logoutBtn).setOnClickListener(this);
    }

    /**
     * The counter arrives asynchronously and is written through findCachedView, which returns null
     * once this fragment's view is gone; a count arriving then is dropped.
     */
    private final void loadNewsCount() {
        ApiClient2.Companion.getInstance().loadNewsTotal(new SimpleObserver() {
            public void showNewsCount(int count) {
                // getView() is still null while onCreateView runs, so this lookup can only find
                // the label after the view has been handed back to the framework; a count
                // delivered earlier would be dropped.
                TextView newsCount = (TextView) BusinessFragment.this.findCachedView(AppIds.ViewIds.newsCount);
                if (newsCount == null) {
                    return;
                }
                // For a count of 5 the label reads 新闻数量：（5）.
                newsCount.setText((CharSequence) ("新闻数量：（" + count + "）"));
            }

            @Override
            public void onSubscribe(Disposable d) {
                SimpleObserver.DefaultImpls.onSubscribe(this, d);
            }

            // Failures are swallowed, so the label keeps whatever text the layout gave it.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                // Each emitted item is cast to Number and narrowed to int before it is shown.
                showNewsCount(((Number) o).intValue());
            }

            @Override
            public void onComplete() {
                SimpleObserver.DefaultImpls.onComplete(this);
            }
        });
    }

    /**
     * Reads the avatar address stored under avatarKey, or an empty string when none is stored, and
     * has Glide load it into avatarView. The same placeholder image is shown while loading and on
     * failure. avatarView must already be assigned, which onCreateView does first.
     */
    private final void loadAvatar() {
        Glide.with(BusinessFragment.this.getActivity()).load(SpCache.INSTANCE.readString(BusinessFragment.this.getActivity(), "avatarKey", "")).apply(new RequestOptions().placeholder(R.mipmap.avatar_place_holder).error(R.mipmap.avatar_place_holder)).into(avatarView);
    }

    /**
     * Asks before logging out, with the dialog title hidden and only the content text shown.
     * Confirming logs out of the NIM AuthService, sends the server signOut call and relaunches
     * MainActivity through startWithQuit without waiting for the signOut reply. Cancelling only
     * closes the dialog.
     */
    private final void showLogoutDialog() {
        final CommonDialog dialog = new CommonDialog((Activity) getActivity());
        TextView titleView = dialog.getTitleView();
        titleView.setVisibility(View.GONE);
        dialog.setContentText("账户退出");
        dialog.setSureListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                ((AuthService) NIMClient.getService(AuthService.class)).logout();
                // The reply is not used and errors are ignored, so the relaunch below happens
                // whatever the request's outcome.
                ApiClient2.Companion.getInstance().signOut(new SimpleObserver() {
                    public void showNewsCount(int count) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        SimpleObserver.DefaultImpls.onSubscribe(this, d);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        showNewsCount(((Number) o).intValue());
                    }

                    @Override
                    public void onComplete() {
                        SimpleObserver.DefaultImpls.onComplete(this);
                    }
                });
                MainActivity.LAUNCHER.startWithQuit(BusinessFragment.this.getActivity(), true);
            }
        }));

        dialog.setCancelListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                dialog.cancel();
            }
        }));

        dialog.show();
    }

    /**
     * Id-to-view cache for the current view hierarchy only. It is created on the first lookup and
     * emptied in onDestroyView, so a recreated view never gets views from the old one.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Returns null without caching anything when the fragment has no view yet, or no longer has
     * one. A lookup that finds nothing stores null; because get then returns null again, the next
     * call repeats the search.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View v = this.viewCache.get(id);
        if (v == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }
            v = rootView.findViewById(id);
            this.viewCache.put(id, v);
        }
        return v;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    private boolean stopped;

    @Override
    public void onClick(View it) {
        // A null view gives a null id, and the click is ignored.
        Integer viewId = it != null ? it.getId() : null;
        if (viewId == null) {
            return;
        }
        if (viewId == R.id.avatar) {
            UserProfileSettingActivity.start(BusinessFragment.this.getActivity(), DemoCache.getAccount());
        } else if (viewId == R.id.newsCenter) {
            NewsCenterActivity.companion.start(BusinessFragment.this.getActivity());
        } else if (viewId == R.id.newsCreate) {
            NewsCreateActivity.companion.start(BusinessFragment.this.getActivity());
        } else if (viewId == R.id.exchange) {
            ExchangeActivity.Companion.start(BusinessFragment.this.getActivity());
        } else if (viewId == R.id.units) {
            UnitsConversionActivity.companion.start(BusinessFragment.this.getActivity());
        } else if (viewId == R.id.about) {
            AboutActivity.companion.start(BusinessFragment.this.getActivity());
        } else if (viewId == R.id.update) {
            // On API 26 and above it asks for REQUEST_INSTALL_PACKAGES under requestCode. The
            // UpdateChecker below is constructed whether or not that request is made or granted.
            if (Build.VERSION.SDK_INT >= 26) {
                MPermission.with((Activity) BusinessFragment.this.getActivity())
                        .setRequestCode(requestCode)
                        .permissions("android.permission.REQUEST_INSTALL_PACKAGES")
                        .request();
            }
            new UpdateChecker(BusinessFragment.this.getActivity(), false);
        } else if (viewId == R.id.logoutBtn) {
            showLogoutDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: avatarView must be set before loadAvatar runs, and the layout must
        // exist before bindClickListeners attaches to its views.
        View view = inflater.inflate(R.layout.fragment_business, container, false);
        avatarView = (CircleImageView) view.findViewById(R.id.avatar);
        // Unregistered only in onDestroy, so a view made again for the same fragment registers nothing.
        if (!EventBus.getDefault().isRegistered(BusinessFragment.this)) {
            EventBus.getDefault().register(BusinessFragment.this);
        }
        TextView company = (TextView) view.findViewById(AppIds.ViewIds.company);
        // The company name comes from the SpCache key Company and is empty when that key is
        // missing.
        company.setText(SpCache.INSTANCE.readString(BusinessFragment.this.getActivity(), "Company", ""));
        loadAvatar();
        loadNewsCount();
        bindClickListeners(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView. Unregistering here rather than in
        // onDestroyView keeps the fragment subscribed while its view is torn down and rebuilt.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so that findCachedView resolves against the next view instead of
        // keeping the destroyed one.
        clearViewCache();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onMessageEvent(LogoutEvent it) {
        if (it.getCode() == 1) {
            loadAvatar();
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the install-packages request start another UpdateChecker; results for
        // other request codes do nothing here.
        if (requestCode == this.requestCode) {
            new UpdateChecker(BusinessFragment.this.getActivity(), false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }
}
