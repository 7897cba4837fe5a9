/*
 * Starts the profile screen from the given context.
 */
package userinfo;

import android.content.Context;
import android.content.Intent;

import com.belvaren.czzx.memberCenter.ui.PersonalInfoActivity;

/**
 * Opens the logged-in user's profile.
 */
public class UserInfoLauncher {
    public void open(Context context) {
        // Only the activity class is set, with no extras or flags, so the context must be able to
        // start activities.
        context.startActivity(new Intent(context, PersonalInfoActivity.class));
    }
}
