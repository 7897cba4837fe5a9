/*
 * Prepares comment posting in two ways: it builds the parameter map for a new comment, and it
 * routes a user toward the comment screen. The routing first checks login, then the phone-binding
 * rule, and only then starts CommentActivity with the article's details in a Bundle.
 */
package app.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.comment.ui.CommentActivity;
import com.belvaren.czzx.memberCenter.beans.Account;
import com.belvaren.czzx.util.StringUtils;

import java.util.HashMap;

import logindialog.LoginDialogHelper;
import app.user.UserManager;

public abstract class CommentHelper {


    /**
     * context is not read here. rootID and the two type codes are turned into decimal strings.
     */
    public static HashMap buildCommentParams(Context context, int parentID, int rootID, String topic, String content, int sourceType, int articleType, String userID, String userName) {
        HashMap params = new HashMap();
        params.put("sid", "YOUR_SID");
        params.put("rootID", rootID + "");
        // Any parentID of 0 or below means a top-level comment and is sent as "-1". For example,
        // parentID 0 gives "-1" and parentID 42 gives "42".
        if (parentID>0)
            params.put("parentID", String.valueOf(parentID));
        else
            params.put("parentID", "-1");
        params.put("sourceType", sourceType + "");
        params.put("articleType", articleType + "");
        // Only topic goes through StringUtils.encode; content is stored as given.
        params.put("topic", StringUtils.encode(topic));
        params.put("content", content);
        params.put("userID", userID);
        params.put("userName", userName);

        return params;
    }


    public static void openCommentActivity(Activity parent,
                                           boolean isInput,
                                           ReaderApplication readerApplication,
                                           Context context,
                                           Account mAccount,
                                           String newsId,
                                           String topic,
                                           String columnFullName,
                                           int newsTypeId,
                                           int sourceType
                                           ) {

        Intent intent = new Intent();
        // This path is taken only when the user is logged out and the config forbids logged-out
        // comments. If logged-out commenting is allowed, the code falls through with a possibly
        // null mAccount.
        if (!UserManager.isLoggedIn && !readerApplication.configBean.DetailsSetting.isOpenNotLoggedInCommitComment) {
            Bundle bd = new Bundle();
            bd.putBoolean("isRedirectLogin", true);
            bd.putBoolean("isdetail", true);

            // context is cast to Activity here, so on this path it must be an Activity.
            new LoginDialogHelper((Activity) context, context, bd);
        } else {
            // A user with uType above 0 and no mobile number is sent to phone binding when the
            // config requires it; a null mAccount skips this check.
            if (mAccount != null && mAccount.getuType() > 0 && StringUtils.isEmpty(mAccount.getMobile()) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                Bundle bd = new Bundle();
                bd.putBoolean("isBingPhone", true);
                bd.putBoolean("isChangePhone", false);
                new LoginDialogHelper(parent, context, bd, true);
            } else {
                intent.setClass(context, CommentActivity.class);
                Bundle bd = new Bundle();
                bd.putBoolean("isInput",isInput);
                // newsid is omitted when newsId is null, empty or "null" in any case. A
                // non-numeric value such as "abc" is also omitted because the parse error is
                // swallowed, while "123" gives 123.
                if (newsId != null && !newsId.equalsIgnoreCase("null") && !"".equals(newsId)) {
                    try {
                        bd.putInt("newsid", Integer.parseInt(newsId));
                    } catch (Exception e) {
                    }
                }
                bd.putString("topic", topic);
                bd.putInt("sourceType", sourceType);
                bd.putString("columnFullName", columnFullName);
                try {
                    bd.putInt("articleType", newsTypeId);
                } catch (Exception e) {
                }
                intent.putExtras(bd);

                context.startActivity(intent);
            }
        }
    }

}
