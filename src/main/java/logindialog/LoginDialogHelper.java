/*
 * Builds the login dialog in code and serves as the LoginView that HomeUserPresenter answers.
 * Pressing login encrypts the password into encryptedPassword and sends the params, and
 * loginComplete later stores that same value. The field is what links the button press to the
 * server's answer. dialog is assigned only on the path that shows it, and only that path can start
 * a login, so the callbacks never see a null dialog.
 */
package logindialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvaren.czzx.R;
import com.belvaren.czzx.common.CommonEvents;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.memberCenter.beans.Account;
import com.belvaren.czzx.memberCenter.ui.NewRegisterActivity2;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import app.cache.CacheManager;
import app.presenter.SignUtil;
import app.user.UserManager;
import contract.LoginView;
import presenter.HomeUserPresenter;
import toast.ToastUtils;

/**
 * The login dialog: mobile and password, logged in through HomeUserPresenter. A login caches the
 * account under "login", marks the user logged in and posts a sticky LoginRefreshEvent; a failed
 * one shows the server's text; a login also stores the encrypted password in prefs "user_info"
 * under "password". Its two entries open NewRegisterActivity2 to register (isForgetOrRegist 0) or
 * to set a new password (2). A bundle that asks to bind or change a phone (isBingPhone,
 * isChangePhone) opens NewRegisterActivity2 with that bundle instead. Creating the helper shows the
 * dialog.
 */
public class LoginDialogHelper implements LoginView {
    private final Context context;
    private AlertDialog dialog;
    private String encryptedPassword = "";

    public LoginDialogHelper(Activity activity, Context context, Bundle bundle, boolean flag) {
        this(activity, context, bundle);
    }

    public LoginDialogHelper(Activity activity, Context context, Bundle bundle) {
        this.context = context;
        // A null bundle, or one with neither flag, goes on to the dialog; getBoolean gives false
        // for absent keys. Either flag forwards the whole bundle and returns before any view is
        // built.
        if (bundle != null && (bundle.getBoolean("isBingPhone") || bundle.getBoolean("isChangePhone"))) {
            activity.startActivity(new Intent(activity, NewRegisterActivity2.class).putExtras(bundle));
            return;
        }
        final EditText mobile = new EditText(activity);
        mobile.setId(R.id.edit_phone_num);
        mobile.setHint(R.string.login_input_mobile);
        mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        final EditText password = new EditText(activity);
        password.setId(R.id.edt_regist_pwd_one);
        password.setHint(R.string.login_input_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(mobile);
        fields.addView(password);
        fields.addView(entry(activity, R.id.login_register, R.string.login_create_user, 0));
        fields.addView(entry(activity, R.id.login_forget_password, R.string.login_forget_password, 2));
        // The positive button gets a null listener here and its real one after show(). A listener
        // set through the builder would close the dialog on every press, while one set on the
        // button leaves it open, so a failed login keeps the typed fields. getButton only returns
        // the button once show() has created it.
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.login).setView(fields)
                .setPositiveButton(R.string.login, null).setNegativeButton(R.string.base_cancle, null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("countryCode", "0086");
            params.put("mobile", mobile.getText().toString().trim());
            try {
                // The trimmed password is encrypted before sending and kept for loginComplete. If
                // encrypt throws, the params go out without a password entry.
                encryptedPassword = SignUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", password.getText().toString().trim());
                params.put("password", encryptedPassword);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            params.put("sid", CommonParams.SID);
            // A new presenter for each press; its answers come back to this helper's loginComplete
            // and showError.
            new HomeUserPresenter(context, this).loginUser(params);
        });
    }

    /** An entry that closes the dialog and opens NewRegisterActivity2 in the mode isForgetOrRegist. */
    private TextView entry(Activity activity, int id, int text, int isForgetOrRegist) {
        TextView entry = new TextView(activity);
        entry.setId(id);
        entry.setText(text);
        entry.setOnClickListener(v -> {
            // Dismissing first leaves no dialog behind the screen that starts next.
            dialog.dismiss();
            activity.startActivity(new Intent(activity, NewRegisterActivity2.class).putExtra("isForgetOrRegist", isForgetOrRegist));
        });
        return entry;
    }

    @Override
    public void loginComplete(Account account, boolean fromThirdLogin) {
        // A null account, from the presenter's failure path, or one that is not isSuccess stores
        // nothing and leaves the dialog open for another try.
        if (account != null && account.isSuccess()) {
            CacheManager.getInstance(context).put("login", new Gson().toJson(account));
            context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("password", encryptedPassword).apply();
            // The login state is set before the sticky event, so a subscriber handling the event
            // already finds isLoggedIn true.
            UserManager.isLoggedIn = true;
            UserManager.loadAccountInfo(String.valueOf(account.getUid()));
            // Sticky, so a screen that registers later still receives the latest login.
            EventBus.getDefault().postSticky(new CommonEvents.LoginRefreshEvent(account));
            ToastUtils.show(context.getString(R.string.login_success));
            dialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String msg) {
        // A null or empty server text falls back to the generic login_fail string.
        ToastUtils.show(msg == null || msg.isEmpty() ? context.getString(R.string.login_fail) : msg);
    }
}
