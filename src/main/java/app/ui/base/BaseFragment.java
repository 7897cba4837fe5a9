package app.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.ThemeData;
import com.belvaren.czzx.memberCenter.beans.Account;

import app.cache.CacheManager;

public abstract class BaseFragment extends Fragment {
    public ReaderApplication app = null;
    public int dialogColor;
    public int iconColor;
    public CacheManager cache;
    public ThemeData theme;
    public int pendingDialogColor = -1;
    public int pendingIconColor = -1;
    public Account account;

    public Account getAccount() {
        return account;
    }

    public BaseFragment() {
        // These run in the constructor, so ReaderApplication.applicationContext must already be
        // set when any fragment is created.
        cache = CacheManager.getInstance(ReaderApplication.applicationContext);
        theme = (ThemeData) ReaderApplication.applicationContext;
    }

    public boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app stays null until onCreate; fields copied from it are unset before then.
        if (app == null)
            app = (ReaderApplication) getActivity().getApplication();

        dialogColor = app.dialogColor;
        iconColor = app.iconColor;

        String cacheaccount = cache.getString("login");
        // A missing or blank cached login leaves account null, so getAccount callers must handle
        // null.
        if (cacheaccount != null && !cacheaccount.trim().equals("")) {
            account = Account.objectFromData(cacheaccount);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes a web view down: off its parent, its page stopped and the view destroyed. Either may be
     * null.
     */
    public void destroyWebView(android.webkit.WebView webView, com.tencent.smtt.sdk.WebView x5WebView) {
        for (android.webkit.WebView view : new android.webkit.WebView[]{webView, x5WebView}) {
            if (view != null) {
                if (view.getParent() instanceof android.view.ViewGroup) {
                    ((android.view.ViewGroup) view.getParent()).removeView(view);
                }
                view.stopLoading();
                view.destroy();
            }
        }
    }
}
