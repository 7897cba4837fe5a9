package logindialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.belvaren.czzx.R;

/**
 * Shows the dialog that asks the user to log in, or (bundle key isBingPhone) to bind a phone
 * first.
 */
public class LoginDialogHelper {
    public LoginDialogHelper(Activity activity, Context context, Bundle bundle) {
        this(activity, context, bundle, false);
    }

    public LoginDialogHelper(Activity activity, Context context, Bundle bundle, boolean bindPhone) {
        boolean phone = bundle != null && bundle.getBoolean("isBingPhone");
        new AlertDialog.Builder(activity)
                .setMessage(phone ? R.string.bind_phone_first : R.string.login_first)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
