/*
 * Builds account endpoint URLs by appending a fixed endpoint name to the base URL from
 * ReaderApplication's getUcUrl(), and builds a full query URL for a user's comments or replies.
 * The instance is a lazily created singleton; its creation also fills the static service with a
 * Retrofit ApiService, so that field stays null until getInstance() first runs.
 */
package app.account;

import com.belvaren.czzx.ReaderApplication;

import logging.Logger;
import network.ApiService;
import network.RetrofitClient;

public class AccountUrls {

    private static final String TAG = "a";
    private volatile static AccountUrls instance;

    private static ApiService service;

    private AccountUrls() {
    }


    /**
     * Double-checked locking: the volatile instance lets the unlocked first check see a fully
     * built object, and the second check inside the lock stops two threads from both creating it.
     */
    public static AccountUrls getInstance() {
        if (instance == null) {
            synchronized (AccountUrls.class) {
                if (instance == null) {
                    instance = new AccountUrls();
                    service = RetrofitClient.create(ApiService.class);
                }
            }
        }
        return instance;
    }

    /**
     * No separator is added, so getUcUrl() must end with one; a base ending in "/uc/" gives
     * "/uc/loginDy".
     */
    public String getLoginUrl() {
        return ReaderApplication.getInstace().getUcUrl() + "loginDy";
    }

    public String getLoginByOtherUrl() {
        return ReaderApplication.getInstace().getUcUrl() + "loginByOtherDy";
    }


    public String getLoginByOtherNewUrl() {
        return ReaderApplication.getInstace().getUcUrl() + "loginByOtherNewDy";
    }

    public String getSendSmsVerifyCodeUrl() {
        return ReaderApplication.getInstace().getUcUrl() + "sendSMSVerifyCode";
    }

    public String getRegisterUrl() {
        return ReaderApplication.getInstace().getUcUrl() + "registerDy";
    }

    public String getForgetPasswordUrl() {
        return ReaderApplication.getInstace().getUcUrl() + "forgetPasswordDy";
    }

    public String getModifyUserInfoUrl() {
        return ReaderApplication.getInstace().getUcUrl() + "modifyUserInfoDy";
    }

    /**
     * Values are appended without URL encoding, so callers must pass query-safe text.
     */
    public String getMyCommentUrl(int isHf, String userId, int rowNumber, String lastFileId, String deviceId, String source, String sign
    ) {
        StringBuffer mBuff = new StringBuffer("https://h5.example/api/");

        // isHf selects the endpoint: 0 gives getMyCommentDy, and any other value, such as 1 or -1,
        // gives getMyCommentReply.
        mBuff.append(isHf == 0 ? "getMyCommentDy" : "getMyCommentReply");
        mBuff.append("?").append("sid=YOUR_SID")
                .append("&userID=").append(userId)
                .append("&rowNumber=").append(rowNumber)
                .append("&lastFileID=").append(lastFileId)
                .append("&deviceID=").append(deviceId)
                .append("&source=").append(source)
                .append("&sign=").append(sign);
        // The logged URL includes every parameter, sign among them.
        Logger.debug(TAG, TAG + "-loadingData-" + mBuff.toString());

        return mBuff.toString();
    }
}
