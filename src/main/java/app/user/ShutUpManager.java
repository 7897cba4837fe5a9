/*
 * Decides whether the current user may post, from the mute status in the account info that
 * UserManager holds. It publishes the answer both through the static canPost flag and through a
 * callback. For a muted user it then shows a dialog that cannot be cancelled, with the server's
 * reason or a built-in notice. A user who is not logged in is allowed, and any exception during
 * the check also resolves to allowed, so missing account info never blocks posting.
 */
package app.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.util.StringUtils;

import java.lang.ref.WeakReference;

public class ShutUpManager {
    /**
     * Static and volatile so other code can read the latest answer without a callback; every path
     * through checkShutUp sets it.
     */
    public static volatile boolean canPost = true;
    private static volatile ShutUpManager instance;
    /**
     * Weak, so the static singleton does not keep the dialog's Activity alive after the check.
     */
    private WeakReference contextRef;

    /**
     * Returns quietly on a null context, which is what a weak reference gives back once its
     * Activity has been collected.
     */
    private void showShutUpDialog(Context context) {
        if(context==null){
            return;
        }
        AlertDialog.Builder dialog_new = new AlertDialog.Builder(context);
        View customView = LayoutInflater.from(context).inflate(R.layout.baned_dialog_custom_view,null);
        dialog_new.setView(customView);
        final AlertDialog alertDialog = dialog_new.create();
        alertDialog.setCancelable(false);
        TextView ok = customView.findViewById(R.id.ok);
        TextView content = customView.findViewById(R.id.content);
        // Shows the server's shutUpReason, or the built-in notice when that reason is blank.
        content.setText(StringUtils.isBlank(UserManager.getInstance().getShutUpInfo().shutUpReason)?"系统检测到您的言论违反相关规定，已对您的账号进行禁言处理，解除禁言前您将不能发表任何言论。":UserManager.getInstance().getShutUpInfo().shutUpReason);
        ok.setTextColor(ReaderApplication.getInstace().dialogColor);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
        // The width is set after show(), to 0.9 of the app's stored screen width, so 1080 px gives
        // 972.
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.width = (int) (ReaderApplication.getInstace().screenWidth * 0.9);
        alertDialog.getWindow().setAttributes(layoutParams);
    }

    public static ShutUpManager getInstance() {
        if (instance == null) {
            synchronized (ShutUpManager.class) {
                if (instance == null) {
                    instance = new ShutUpManager();
                }
            }
        }
        return instance;
    }

    public void checkShutUp(Context context, ShutUpCallback callback) {
        try {
            // Checked first, so a user who is not logged in never reaches getShutUpInfo and is
            // always allowed.
            if (!UserManager.isLoggedIn) {
                canPost = true;
                if (callback != null) {
                    callback.onResult(true);
                }
                return;
            }
            // Only a status of exactly "1" counts as muted; any other value, including null,
            // allows posting.
            if ("1".equals(UserManager.getInstance().getShutUpInfo().shutUpStatus)) {
                canPost = false;
                // Clears the previous reference before replacing it, so only the latest caller's
                // context is held.
                if (contextRef!=null) {
                    contextRef.clear();
                    contextRef=null;
                }
                contextRef=new WeakReference(context);
                // The callback fires before the dialog is built, so the caller learns the result
                // even if building the dialog fails later.
                if (callback != null) {
                    callback.onResult(false);
                }
                showShutUpDialog((Context) contextRef.get());
            } else {
                canPost = true;
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        } catch (Exception e) {
            // Covers the case where getShutUpInfo returns null because no account is loaded: the
            // field access throws, and the user is treated as allowed.
            canPost = true;
            if (callback != null) {
                callback.onResult(true);
            }
            e.printStackTrace();
        }
    }

    public interface ShutUpCallback {
        void onResult(boolean result);
    }

}
