package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.ThemeData;
import com.belvaren.czzx.memberCenter.beans.Account;

import app.cache.CacheManager;

public abstract class BaseFragment extends Fragment {
    public ReaderApplication readApp = null;
    public int dialogColor;
    public int iconColor;
    public CacheManager mCache;
    public ThemeData mThemeData;
    public int pendingDialogColor = -1;
    public int pendingIconColor = -1;
    public Account mAccount;

    public Account getAccount() {
        return mAccount;
    }

    public BaseFragment() {
        // These run in the constructor, so ReaderApplication.applicationContext must already be
        // set when any fragment is created.
        mCache = CacheManager.getInstance(ReaderApplication.applicationContext);
        mThemeData = (ThemeData) ReaderApplication.applicationContext;
    }

    public boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readApp stays null until onCreate; fields copied from it are unset before then.
        if (readApp == null)
            readApp = (ReaderApplication) getActivity().getApplication();

        dialogColor = readApp.dialogColor;
        iconColor = readApp.iconColor;

        String cacheaccount = mCache.getString("login");
        // A missing or blank cached login leaves mAccount null, so getAccount callers must handle
        // null.
        if (cacheaccount != null && !cacheaccount.trim().equals("")) {
            mAccount = Account.objectFromData(cacheaccount);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected final String TAG = getClass().getSimpleName();
    /** The fragment's view, inflated from getLayoutId. */
    public View mRootView;
    public Context mContext;
    public Activity mActivity;

    /** The fragment's layout. */
    protected abstract int getLayoutId();

    /** Sets up the views once mRootView is inflated. */
    protected abstract void initView();

    /** Reads the fragment's arguments (called with getArguments() before the view is built). */
    protected void readArguments(Bundle arguments) {
    }

    /** The fragment is seen for the first time. */
    protected void onLazyLoad() {
    }

    /** The fragment is seen again (resumed or shown). */
    protected void onHiddenChanged() {
    }

    /** The fragment is no longer seen (paused or hidden). */
    protected void onPauseLoad() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments(getArguments());
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            becameVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onPauseLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPauseLoad();
        } else {
            becameVisible();
        }
    }

    private void becameVisible() {
        if (!loaded) {
            loaded = true;
            onLazyLoad();
        } else {
            onHiddenChanged();
        }
    }

    /** The logged-in account from the cached login (read each call), null when nobody is logged in. */
    public Account getAccountInfo() {
        String login = mCache.getString("login");
        return login == null || login.trim().isEmpty() ? null : Account.objectFromData(login);
    }

    /** Stores the account JSON as the cached login. */
    public void updateAccountInfo(String accountJson) {
        mCache.put("login", accountJson);
    }

    /** Takes a web view (either kind; null is skipped) off the screen and frees it. */
    public void destroyWebView(android.webkit.WebView webView, com.tencent.smtt.sdk.WebView x5WebView) {
        for (android.webkit.WebView view : new android.webkit.WebView[]{webView, x5WebView}) {
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                view.stopLoading();
                view.removeAllViews();
                view.destroy();
            }
        }
    }
}
