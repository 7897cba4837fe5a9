/*
 * Drives a phone-number form that, depending on its launch extras, registers an account, resets a
 * password, or binds or changes the phone of a third-party account. Each code request first opens
 * a web-based slider check in a dialog. The page's result, passed through the messageHandlers
 * bridge, supplies the tokens for the SMS or voice code request, and countdownHandler then ticks
 * the resend timers once per second. Submitting validates the fields, encrypts the password with
 * SignUtil and hands a parameter map to RegisterPresenter, LoginPresenter or AccountService.
 * Results come back through the view callbacks, which cache the account, store the encrypted
 * password, log in and post EventBus events; receivedRegistEvent turns some of those events into
 * toasts or a finish.
 */
package com.belvaren.czzx.memberCenter.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.ThemeData;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.common.Analytics;
import com.belvaren.czzx.common.CommonEvents;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.home.ui.HomeActivity;
import com.belvaren.czzx.home.ui.HomeActivityNew;
import com.belvaren.czzx.home.ui.HomeInviteCodeWebViewActivity;
import com.belvaren.czzx.memberCenter.beans.Account;
import com.belvaren.czzx.memberCenter.beans.AccountBaseInfo;
import com.belvaren.czzx.memberCenter.beans.SMSVerifyCodeBean;
import com.belvaren.czzx.memberCenter.beans.ValidateCodeResponse;
import com.belvaren.czzx.util.CityUtils;
import com.belvaren.czzx.util.DrawableUtil;
import com.belvaren.czzx.util.EditTextStyler;
import com.belvaren.czzx.util.NetworkUtils;
import com.belvaren.czzx.util.RandomUtils;
import com.belvaren.czzx.util.SettingsStore;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.util.UrlUtils;
import com.belvaren.czzx.welcome.beans.ConfigResponse;
import com.belvaren.czzx.welcome.presenter.EventTracker;
import com.belvaren.czzx.widget.TypefaceEditText;
import com.belvaren.czzx.widget.TypefaceTextViewInCircle;
import com.belvaren.czzx.widget.materialdialogs.DialogAction;
import com.belvaren.czzx.widget.materialdialogs.MaterialDialog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.androidsdk.YouzanSDK;

import contract.LoginView;
import contract.NetworkStateListener;
import contract.RegisterView;

import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import presenter.HomeUserPresenter;
import presenter.LoginPresenter;
import presenter.RegisterPresenter;
import logindialog.LoginDialogHelper;
import app.account.AccountService;
import app.presenter.SignUtil;
import app.user.UserManager;
import callback.ResultCallback;
import click.ClickGuard;
import tools.GrayUtil;
import logging.Logger;
import events.UserActionEvent;
import app.cache.CacheManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import toast.ToastUtils;

/**
 * Acts as the view for the register, login and network-state contracts, so presenters report their
 * results by calling the callback methods further down.
 */
public class NewRegisterActivity2 extends BaseActivity implements NetworkStateListener, RegisterView, LoginView {

    /**
     * Web view of the slider-check dialog. It is kept in a field so onResume and a failed code
     * request can still reach it after the dialog has been built.
     */
    WebView webView;
    /**
     * Invite code read from its field in submitRegister. registComplete uses it to choose between
     * logging in directly and binding the invite code first.
     */
    public String shareToCode;
    @BindView(R.id.btn_regist)
    Button btnRegist;
    @BindView(R.id.edit_phone_num)
    TypefaceEditText editPhoneNum;
    @BindView(R.id.edt_regist_code)
    TypefaceEditText edtRegistCode;
    @BindView(R.id.edt_regist_pwd_one)
    TypefaceEditText edtRegistPwdOne;
    @BindView(R.id.edt_regist_pwd_two)
    TypefaceEditText edtRegistPwdTwo;
    @BindView(R.id.tv_vercode_get_null)
    TextView tvVercodeNull;
    @BindView(R.id.lay_regist_pwd_one)
    LinearLayout layRegistPwdOne;
    @BindView(R.id.lay_regist_pwd_two)
    LinearLayout layRegistPwdTwo;
    @BindView(R.id.lay_regist_shareto_code)
    LinearLayout layRegistSharetoCode;
    @BindView(R.id.layout_get_code)
    LinearLayout layoutGetCode;
    @BindView(R.id.tv_login_country_code)
    TextView tvLoginCountryCode;
    @BindView(R.id.ll_new_login_country_code)
    LinearLayout ll_new_login_country_code;
    @BindView(R.id.tv_voice_regist)
    TextView tvVoiceCode;
    /**
     * True once the server accepted an SMS code request. It is cleared when either countdown
     * reaches zero, and it is checked together with voiceSent before a new randomCode is drawn.
     */
    private boolean codeSent;
    private boolean voiceSent = false;
    @BindView(R.id.tv_role_regist)
    TextView tvRole;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Seconds left before another SMS code may be requested; the get-code click is ignored while
     * it is above zero. sendPhoneCode sets it before the request is sent, so a second tap during
     * the network call is blocked too.
     */
    private int countdown;
    /**
     * Seconds left on the voice-code timer, which is driven by message 2 of countdownHandler.
     */
    private int voiceCountdown;
    /**
     * Password as typed, captured by submitRegister and reused after registration both to log in
     * and to store its encrypted form.
     */
    public String PASSWORD;
    public String PASSWORD_CONFIRM;
    private String forgetPhone;
    @BindView(R.id.img_left_navagation_back)
    ImageView imgLeftNavagationBack;
    @BindView(R.id.edt_regist_shareto_code)
    TypefaceEditText edtRegistShareTToCode;

    @BindView(R.id.vercode)
    LinearLayout Vercode;

    @BindView(R.id.iv_regist_pwd_show)
    ImageView ivPwdShow;
    @BindView(R.id.lay_regist_pwd_show)
    LinearLayout layPwdShow;

    @BindView(R.id.tv_get_code)
    TypefaceTextViewInCircle tvGetGode;
    @BindView(R.id.iv_regist_shareto_code)
    ImageView ivRegistShareToCode;

    @BindView(R.id.country_right_back)
    ImageView country_right_back;
    /**
     * Set from the need_login_into_app extra. When it is true, a successful login in loginComplete
     * also opens the home screen before this screen finishes.
     */
    private boolean needLoginIntoApp;
    private String registerFailInfo;
    private String loginFailInfo;
    private String otherPhone; //三方登录手机号

    @BindView(R.id.pwd_hint_1)
    TextView pwd_hint_1;
    @BindView(R.id.pwd_hint_2)
    TextView pwd_hint_2;
    @BindView(R.id.pwd_hint_parent_layout)
    LinearLayout pwd_hint_parent_layout;
    @BindView(R.id.phone_layout)
    LinearLayout phone_layout;

    private String countryName;
    String inviteCode;
    private String serverErrorInfo;
    private String netErrorInfo;
    private String usernameOrPasswordNullInfo;
    private String emailFormatErrorInfo;
    private String loginPwdErrorInfo;
    private String passwordConfirmErrorInfo;
    private String registerSuccessInfo;
    private String loginSuccessInfo;
    private HomeUserPresenter homeUserPresenter;
    private final String className = NewRegisterActivity2.class.getSimpleName();
    private RegisterPresenter registerPresenter;
    public Account account = null;
    /**
     * Event type codes carried by CommonEvents and matched in receivedRegistEvent. They are
     * constant fields so they can serve as switch case labels there.
     */
    private final int typeServerError = 3;
    private final int typeNetError = 4;
    private final int typeEmpty = 5;
    private final int typeEmailError = 6;
    private final int typePwdError = 7;
    private final int typeConfirmError = 8;
    private final int typeRegisterSuccess = 9;
    private final int typeUnused = 10;
    private final int typeLoginSuccess = 11;
    private final int typeLoginDone = 12;
    private final int typeLoginFail = 13;
    /**
     * The user_info preferences, opened in initData. A successful register, login or reset stores
     * the encrypted password here under the key password.
     */
    private SharedPreferences userPrefs = null;
    private String phone;
    private LoginPresenter loginPresenter = null;
    private Bundle bundle;
    /**
     * Key passed to SignUtil.encrypt for every password this screen sends or stores.
     */
    private String encryptKey = "ENCRYPTION_KEY_PLACEHOLDER";
    /**
     * Length in seconds of both the SMS and the voice resend timers.
     */
    private int countdownSeconds = 60;
    private int countdownLimit = 5 * 60;
    /**
     * Record which channel the last code request used; sendPhoneCode and sendPhoneVoiceCode always
     * set the two flags as a pair.
     */
    private boolean isSmsMode = true;
    private boolean isVoiceMode = false;
    private int pageMode = -1;  //0:注册；2、3:修改密码
    int lastMode = -1;
    AlertDialog smsDialog;
    /**
     * Slider-check result last delivered by the web page. The voice request reads it from this
     * field, while the SMS request receives it as an argument.
     */
    SMSVerifyCodeBean smsVerifyCode;
    ProgressBar progressBar;
    private String countryCode; //区号
    private String smsCountryCode;//smssdk要用的区号
    // 三方登录相关
    private String otherId = null;
    private boolean isBindPhone = false;   // 三方登录用到的
    private boolean isChangePhone = false; //绑定过手机了再次修改手机时用到的
    private boolean isFromVerify = false;
    /**
     * Progress dialog opened by showMdDialog. dismissMdDialog closes the dialog this field holds.
     */
    private MaterialDialog materialDialog;
    //密码可见不可见
    private boolean pwdHidden = false;
    /**
     * Starts as an empty ConfigResponse. buildRegisterParams replaces it when a cached config
     * string exists.
     */
    private ConfigResponse config = new ConfigResponse();
    /**
     * The application context doubles as the ThemeData holder, which gives access to the in-memory
     * config and the gray-theme flag.
     */
    private ThemeData themeData = (ThemeData) ReaderApplication.applicationContext;

    @Override
    protected boolean isHideNavigation() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.newregister2;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return R.layout.newregister2_older;
    }

    /**
     * Bind mode takes precedence over change mode, and change mode over pageMode. Bind mode also
     * reveals tvRole as a side effect. Any pageMode other than 0 gets the modify-password title.
     */
    @Override
    protected String ActivityTitle() {
        if (isBindPhone) {
            tvRole.setVisibility(View.VISIBLE);
            return getResources().getString(R.string.other_bing_phone_title);
        } else if (isChangePhone) {
            return getResources().getString(R.string.other_bing_phone_again_text);
        } else {
            if (pageMode == 0) {
                return getResources().getString(R.string.login_create_user);
            } else {
                return getString(R.string.modify_password);
            }
        }
    }


    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }

    /**
     * Single handler for all bound click targets. ClickGuard.isFastClick drops rapid repeat taps.
     * The register, get-code and voice actions stop at the privacy dialog until the user has
     * agreed.
     */
    @OnClick({R.id.btn_regist, R.id.layout_get_code, R.id.lay_regist_pwd_show, R.id.tv_voice_regist, R.id.tv_login_country_code, R.id.img_left_navagation_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_regist:
                if (ClickGuard.isFastClick()) return;
                if (!readApp.isAgreePrivacy) {
                    showPrivacyDialog();
                    return;
                }
                // The checks run in a fixed order, and each one stops at its first failure: phone
                // present, phone at most 11 characters, new password present in mode 2, password
                // rules outside bind and change modes, then a verification code.
                if (StringUtils.isEmpty(editPhoneNum.getText().toString().trim())) {
                    new MaterialDialog.Builder(mContext).content(getResources().getString(R.string.login_input_mobile)).positiveText(getString(R.string.base_sure)).positiveColor(dialogColor).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    }).typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).show();
                    return;
                }
                // A 12-character entry such as 138123456789 is rejected here. Length is the only
                // format check applied to the phone at this point.
                if (!StringUtils.isEmpty(editPhoneNum.getText().toString().trim()) && editPhoneNum.getText().toString().trim().length() > 11) {
                    ToastUtils.show(getResources().getString(R.string.login_phone_error));
                    return;
                }
                if (pageMode == 2) {
                    if (StringUtils.isEmpty(edtRegistPwdOne.getText().toString().trim())) {
                        ToastUtils.show(getResources().getString(R.string.str_input_new_pwd));
                        return;
                    }
                }
                // Bind and change modes hide the password rows in initView, so the password rule
                // only applies in register and reset modes.
                if (!isBindPhone && !isChangePhone) {
                    if (!StringUtils.isValidPassword(edtRegistPwdOne.getText().toString().trim())) {
                        customEasyDalog(NewRegisterActivity2.this, dialogColor, "", "", getResources().getString(R.string.login_pwd_error), "确定", true, null, null);
                        return;
                    }
                }
                if (StringUtils.isEmpty(edtRegistCode.getText().toString())) {
                    new MaterialDialog.Builder(mContext).content(getResources().getString(R.string.please_input_mm_code)).positiveText(getString(R.string.base_sure)).positiveColor(dialogColor).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    }).typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).show();
                } else {
                    // submitRegister is reached only when the code field is non-empty.
                    if (edtRegistCode.getText().toString().length() > 0) {
                    } else {
                        new MaterialDialog.Builder(mContext).content(getResources().getString(R.string.please_input_mm_code)).positiveText(getString(R.string.base_sure)).positiveColor(dialogColor).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        }).typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).show();
                        return;
                    }
                    if (edtRegistCode.getText().toString().length() > 0) {
                        submitRegister();
                    }
                }
                break;
            case R.id.layout_get_code:
                if (ClickGuard.isFastClick()) return;
                // A running SMS countdown blocks a new request. Because countdown is set before
                // the network call, this also covers a request that is still in flight.
                if (countdown > 0) {
                    return;
                }
                if (!readApp.isAgreePrivacy) {
                    showPrivacyDialog();
                    return;
                }
                // checkPhoneNum does not read its argument. The code request uses the fresh slider
                // result delivered by the dialog it opens.
                checkPhoneNum(smsVerifyCode);
                break;
            case R.id.lay_regist_pwd_show:
                if (ClickGuard.isFastClick()) return;
                // When pwdHidden is true the text is shown: the open-eye icon is loaded and the
                // first password field switches to a visible-password input type. When it is
                // false, the masked type and the closed-eye icon return.
                pwdHidden = !pwdHidden;
                if (pwdHidden) {
                    Glide.with(mContext).
                            load(R.drawable.icon_eye_open).
                            placeholder(R.drawable.icon_eye_close).
                            diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                            into(ivPwdShow);
                    edtRegistPwdOne.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    Glide.with(mContext).
                            load(R.drawable.icon_eye_close).
                            placeholder(R.drawable.icon_eye_close).
                            diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                            into(ivPwdShow);
                    edtRegistPwdOne.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.tv_voice_regist:
                if (ClickGuard.isFastClick()) return;
                if (!readApp.isAgreePrivacy) {
                    showPrivacyDialog();
                    return;
                }
                showVoiceCodeDialog();
                break;
            case R.id.tv_login_country_code:
                if (ClickGuard.isFastClick()) return;
                // The picker is given the current code. This screen updates its own code only when
                // getCountryCode receives a CountryCodeEvent.
                Intent i = new Intent(mContext, CountryCodeChoiceActivity.class);
                Bundle bd = new Bundle();
                bd.putString("currentCode", countryCode);
                i.putExtras(bd);
                startActivity(i);
                break;
            case R.id.img_left_navagation_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the progress dialog held in materialDialog, and does nothing when none is showing.
     */
    private void dismissMdDialog() {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
    }

    /**
     * Runs the same phone checks as the get-code path, then opens the slider dialog with type 1,
     * so a passed check requests a voice code instead of an SMS.
     */
    private void showVoiceCodeDialog() {
        if (StringUtils.isEmpty(editPhoneNum.getText().toString().trim())) {
            new MaterialDialog.Builder(mContext).content(getResources().getString(R.string.login_input_mobile)).positiveText(getString(R.string.base_sure)).positiveColor(dialogColor).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                }
            }).typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).show();
        } else if (!StringUtils.isEmpty(editPhoneNum.getText().toString().trim()) && editPhoneNum.getText().toString().trim().length() > 11) {
            ToastUtils.show(getResources().getString(R.string.login_phone_error));
            return;
        } else if (editPhoneNum.getText() != null && editPhoneNum.getText().toString() != null && editPhoneNum.getText().toString().length() <= 11) {
            // A new randomCode is drawn only when neither an SMS nor a voice code is outstanding,
            // so a retry within a running countdown keeps the current value.
            if (!voiceSent) {
                if (!codeSent) {
                    randomCode = RandomUtils.randomNumeric(4);
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(NewRegisterActivity2.this);
            View view = LayoutInflater.from(NewRegisterActivity2.this).inflate(R.layout.sms_dialog, null);
            showSlideVerifyDialog(view, 1);
            builder.setView(view);
            smsDialog = builder.create();
            smsDialog.show();

        }
    }

    /**
     * Four random digits, drawn in initData and redrawn before a slider dialog opens while no code
     * is outstanding.
     */
    String randomCode = "";

    /**
     * Wires the dialog's web view to the slider-check page. Type 0 leads to sendPhoneCode and type
     * 1 to sendPhoneVoiceCode once the page reports its result. The caller creates and shows
     * smsDialog right after this returns, and the bridge methods later dismiss it.
     */
    private void showSlideVerifyDialog(View view, int type) {
        TextView message = (TextView) view.findViewById(R.id.message);
        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_pbar);
        ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
        progressBar.setIndeterminateTintList(colorStateList);

        String useragent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(useragent + " xkyApp");

        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webView.getSettings().setLoadWithOverviewMode(true);//设置此属性，同上

        // Caching is off, so every dialog loads the check page fresh from the server.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });/*拦截器*/


        webView.getSettings().setJavaScriptEnabled(true);
        // Bridge exposed to the page as messageHandlers. The page calls closeSlideAlert to cancel,
        // and getSlideData to pass the check result.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void closeSlideAlert() {
                smsDialog.dismiss();

            }

            @JavascriptInterface
            public void getSlideData(String data) {
                // JavaScript bridge methods are invoked off the UI thread, so the parsing and the
                // presenter call are moved to the UI thread, where they may touch views and
                // dialogs.
                runOnUiThread(() -> {
                    // The result is stored in smsVerifyCode because sendPhoneVoiceCode reads it
                    // from this field rather than from a parameter.
                    smsVerifyCode = SMSVerifyCodeBean.arraySMSVerifyCodeBean(data);
                    if (type == 0) {
                        sendPhoneCode(smsVerifyCode);
                    } else if (type == 1) {
                        sendPhoneVoiceCode();
                    }
                    smsDialog.dismiss();
                });
            }
        }, "messageHandlers");

        // Installing this client replaces the one set above. From here on the client only shows
        // the spinner when a page starts and hides it when the page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

                progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // The spinner is also hidden once progress passes 80 percent, which can happen
                // before onPageFinished fires.
                if (i > 80) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });


        // Formatting the current time and parsing it back yields its epoch milliseconds. For
        // example, a parsed Date whose getTime() is 123456 produces time=123456, so each load
        // requests a distinct URL.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String dateString = sdf.format(new Date());
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String time = date.getTime() + "";
        String domain = ReaderApplication.getInstace().getBaseUrl();
        // The check page is requested from the app's base URL at the zmguid path.
        String sendUrl = domain + "zmguid?time=" + time;
        //第一次加载的是一个页面，通过postMessage函数与js交互

        webView.loadUrl(sendUrl);
        // onResume repeats these two calls whenever the activity comes back while a web view
        // exists.
        webView.onResume();

        webView.resumeTimers();


    }


    /**
     * Builds the bind or change-phone request. The password entry carries the cached thirdCode
     * value, and uid is added only when an account is known. otherPhone is prefixed with the
     * country code unless the code is empty or 0086; for example, 0852 and 91234567 give
     * 085291234567. The method also updates phone and otherPhone, which modifyInfo reads later.
     */
    private HashMap buildBindPhoneParams(Account account) {
        String openId = mCache.getString("thirdCode");
        HashMap params = new HashMap();
        phone = editPhoneNum.getText().toString();
        if (!StringUtils.isEmpty(countryCode) && !countryCode.equals("0086")) {
            otherPhone = countryCode + phone;
        } else {
            otherPhone = phone;
        }
        params.put("sid", "YOUR_SITE_ID");
        if (account != null) {
            params.put("uid", String.valueOf(account.getUid()));
        }
        params.put("password", openId);
        params.put("encryptMode", "1");
        params.put("otherPhone", otherPhone);
        Logger.debug("getModifyInfo ", "modifyBingInfo : " + params.keySet());
        return params;
    }


    private HashMap buildRegisterParams() {
        String password = edtRegistPwdOne.getText().toString().trim();
        try {
            // The encrypted text has any space turned into '+' before it goes into the map.
            password = SignUtil.encrypt(encryptKey, password);
            password = password.replaceAll(" ", "+");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        HashMap params = new HashMap();
        String str_config = mCache.getString("cache_config");
        // The cached config string only gates the lookup. When it is present, the application's
        // in-memory ConfigResponse is preferred, and the string is parsed only when that object is
        // null. Without a cached string, config keeps its previous value.
        if (str_config != null && !"null".equalsIgnoreCase(str_config) && str_config.length() > 0) {
            ConfigResponse configResponse = themeData.configresponse;
            if (configResponse != null) {
                this.config = configResponse;
            } else {
                this.config = ConfigResponse.objectFromData(str_config);
            }
        }
        String appName = "示例资讯";
        if (config != null && !StringUtils.isEmpty(config.getAppName())) {
            appName = config.getAppName();
        }
        // The app name is cut to its first 4 characters; for example, a 6-character name keeps
        // only its first 4.
        if (appName.length() > 4) {
            appName = appName.substring(0, 4);
        }
        phone = editPhoneNum.getText().toString();
        // Nickname is the first 4 characters of the app name plus the last 4 characters of the
        // phone. For example, "示例资讯" and "13812345678" give "示例资讯5678". A shorter phone is
        // taken whole.
        String nickName = appName + phone.substring(Math.max(0, phone.length() - 4), phone.length());
        // With regist_app_normal_name set, the nickname is only the last 4 phone digits, such as
        // 5678 for 13812345678.
        if (readApp.configBean.UserCenterSetting.regist_app_normal_name) {
            nickName = phone.substring(Math.max(0, phone.length() - 4), phone.length());
        }
        params.put("nickName", nickName);
        // countryCode goes into its own entry and mobile stays unprefixed, unlike in the bind and
        // modify-password maps.
        params.put("countryCode", countryCode);
        if (phone == null) {
            phone = mCache.getString("voicephone");
        }
        params.put("mobile", phone);
        params.put("password", password);
        params.put("verifyCode", edtRegistCode.getText().toString().trim());
        params.put("sid", "YOUR_SITE_ID");
        params.put("owncity", CityUtils.getCity());
        params.put("encryptMode", "1");
        // otherID is sent only when the launch extras supplied a non-empty value.
        if (!StringUtils.isEmpty(otherId)) {
            params.put("otherID", otherId);
        }
        return params;
    }

    /**
     * Login map used after registration. Unlike the register map, the password is encrypted
     * without the space replacement and without an encryptMode entry. On a
     * GeneralSecurityException the password entry stays empty.
     */
    private HashMap buildLoginParams(String phone, String PASSWORD) {
        String password = "";
        HashMap params = new HashMap();
        try {
            password = SignUtil.encrypt(encryptKey, PASSWORD);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        params.put("countryCode", countryCode);
        params.put("mobile", phone);
        params.put("password", password);
        params.put("sid", "YOUR_SITE_ID");
        return params;
    }

    /**
     * Reset-password map. mobile is prefixed with the country code outside the empty or 0086 case,
     * and isForgetOrRegist carries pageMode (2 or 3). Any exception, including a failed
     * encryption, makes the method return null instead of a map.
     */
    private HashMap buildModifyPasswordParams() {
        HashMap params = new HashMap();
        String password = "";
        phone = editPhoneNum.getText().toString();
        try {
            if (StringUtils.isEmpty(countryCode) || countryCode.equals("0086")) {
                params.put("mobile", phone);
            } else {
                params.put("mobile", countryCode + phone);
            }
            password = edtRegistPwdOne.getText().toString().trim();
            params.put("password", SignUtil.encrypt(encryptKey, password));
            params.put("sid", "YOUR_SITE_ID");
            params.put("encryptMode", "1");
            params.put("countryCode", countryCode);
            params.put("isForgetOrRegist", "" + pageMode);
            params.put("verifyCode", edtRegistCode.getText().toString().trim());
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the four slider-check tokens into a code-request map. isVoice is 0 for SMS and 1 for
     * voice. The shared session token in CommonParams is reset before each request.
     */
    private HashMap buildSmsParams(String countryCode, String phoneNumber, String isVoice, SMSVerifyCodeBean smsVerifyCodeBean) {
        String csessionIn = smsVerifyCodeBean.getCsessionid();
        String nc_token = smsVerifyCodeBean.getNc_token();
        String scenenc = smsVerifyCodeBean.getScenenc();
        String sig = smsVerifyCodeBean.getSig();


        CommonParams.setSessionToken("");
        HashMap params_key = new HashMap();
        params_key.put("sid", "YOUR_SITE_ID");
        params_key.put("appName", "示例资讯");
        params_key.put("countryCode", countryCode);
        params_key.put("mobile", phoneNumber);
        params_key.put("isVoice", isVoice);
        params_key.put("Platform", "1");
        params_key.put("csessionid", csessionIn);
        params_key.put("nc_token", nc_token);
        params_key.put("nc_scene", scenenc);
        params_key.put("sig", sig);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return params_key;
    }

    /**
     * Validates the typed phone. An entry of at most 11 characters opens the slider dialog with
     * type 0, so a passed check sends an SMS code. A longer number only gets a toast, and an empty
     * one gets the prompt dialog.
     */
    public void checkPhoneNum(SMSVerifyCodeBean smsVerifyCodeBean) {
        phone = editPhoneNum.getText().toString();
        if (editPhoneNum.getText() != null && phone != null && phone.length() > 0) {
            if (editPhoneNum.getText() != null && phone != null && phone.length() > 11 && phone.length() > 0) {
                ToastUtils.show(getResources().getString(R.string.login_phone_error));
            }
            if (editPhoneNum.getText() != null && phone != null && phone.length() <= 11) {
                if (!codeSent) {
                    if (!voiceSent) {
                        randomCode = RandomUtils.randomNumeric(4);
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(NewRegisterActivity2.this);
                View view = LayoutInflater.from(NewRegisterActivity2.this).inflate(R.layout.sms_dialog, null);
                showSlideVerifyDialog(view, 0);
                builder.setView(view);
                smsDialog = builder.create();
                smsDialog.show();
            }
        } else {
            // In this branch phone is empty, so the dialog shows the enter-mobile prompt.
            new MaterialDialog.Builder(mContext).content(phone != null && phone.length() > 0 ? phone + "\n" : getResources().getString(R.string.login_input_mobile)).positiveText(getString(R.string.base_sure)).positiveColor(dialogColor).negativeText(getString(R.string.base_cancle)).negativeColor(dialogColor).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                }
            }).typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).show();
        }

    }

    /**
     * 调用短信接口
     */
    public void sendPhoneCode(SMSVerifyCodeBean smsVerifyCodeBean) {
        String sendDialogMessage = ReaderApplication.getInstace().getResources().getString(R.string.redister_dialog_alert);
        String showMessage = String.format(sendDialogMessage, editPhoneNum.getText().toString());
        isVoiceMode = false;
        isSmsMode = true;
        showMdDialog("发送验证码中...");
        if (isSmsMode) {
            // countdown is set to 60 before the request, so further get-code taps are ignored.
            // loadvalidateCode then either starts the per-second ticks on success or zeroes
            // countdown on failure.
            countdown = countdownSeconds;
            Logger.debug("======showTime======", "" + isSmsMode + countdown);
            registerPresenter.sendVerifyCode(buildSmsParams(countryCode, editPhoneNum.getText().toString(), "0", smsVerifyCodeBean));
        } else {
            countdown = countdownSeconds;
            Logger.debug("======showTime======", "" + isSmsMode + countdown);
            isSmsMode = true;
            String smsCountryCode1 = countryCode;
            smsCountryCode = smsCountryCode1.substring(2, smsCountryCode1.length());
            Logger.info(TAG_LOG, TAG_LOG + ",countryCodeForSMSSDK:" + smsCountryCode);
        }
    }

    /**
     * 调用语音验证码接口
     */
    public void sendPhoneVoiceCode() {
        // Sets the voice timer before the request; loadVoiceCode then starts its ticks or zeroes
        // it. The slider tokens come from the smsVerifyCode field set by the bridge.
        isVoiceMode = true;
        isSmsMode = false;
        voiceCountdown = countdownSeconds;
        registerPresenter.sendVoiceCode(buildSmsParams(countryCode, editPhoneNum.getText().toString(), "1", smsVerifyCode));
    }

    /**
     * 上传数据到服务端
     */
    private void submitRegister() {
        // The register button stays disabled for the whole request. Validation failures below
        // re-enable it right away; otherwise the bind handlers, forgetPwd and the failure branches
        // of registComplete do.
        btnRegist.setClickable(false);
        btnRegist.setFocusable(false);


        PASSWORD = edtRegistPwdOne.getText().toString();
        PASSWORD_CONFIRM = edtRegistPwdTwo.getText().toString();
        shareToCode = edtRegistShareTToCode.getText().toString();//邀请码
        // The empty and length failures are posted as CommonEvents, and receivedRegistEvent shows
        // them as toasts.
        if (!isBindPhone && !isChangePhone && PASSWORD.equals("")) {
            EventBus.getDefault().post(new CommonEvents(typeEmpty, usernameOrPasswordNullInfo));
            btnRegist.setClickable(true);
            btnRegist.setFocusable(true);

        } else if (!isBindPhone && !isChangePhone && PASSWORD.length() < 6 || PASSWORD.length() > 18) {
            EventBus.getDefault().post(new CommonEvents(typePwdError, loginPwdErrorInfo));
            btnRegist.setClickable(true);
            btnRegist.setFocusable(true);
        } else if (isBindPhone) {
            showMdDialog(getResources().getString(R.string.other_binging_phone));
            submitBindPhone();
        } else if (isChangePhone) {
            showMdDialog(getResources().getString(R.string.other_changing_phone));
            submitBindPhone();
        } else {
            // pageMode 0 registers and pageMode 2 or 3 resets the password. Any other value shows
            // no dialog and sends nothing.
            if (pageMode == 0) {
                showMdDialog(getResources().getString(R.string.login_registering));
                registerPresenter.register(buildRegisterParams());
            } else if (pageMode == 2 || pageMode == 3) {
                showMdDialog(getResources().getString(R.string.login_pwd_modifying));
                registerPresenter.modifyPassword(buildModifyPasswordParams());
            }

        }

    }

    /**
     * Takes one of two routes. If the screen was opened from a third-party login and single-phone
     * mode is on, it logs in through AccountService with the bind data. Otherwise
     * LoginPresenter.bindPhone sends the plain bind map.
     */
    private void submitBindPhone() {
        HashMap params = buildBindPhoneParams(getAccountInfo());
        //是否从 三方登录 上来
        boolean fromThirdLogin = bundle.getBoolean("fromThirdLogin", false);
        boolean open_single_phone = readApp.configBean.FenceSetting.open_single_phone;
        if (fromThirdLogin && open_single_phone) {
            String code = edtRegistCode.getText().toString().trim();
            String bindDataCode = bundle.getString("bindDataCode");
            Set<String> keys = bundle.keySet();
            // Every String or Integer launch extra is copied in and overwrites any entry with the
            // same name. The three puts after the loop then set bindDataCode, verifyCode and
            // mobile, with mobile taken from otherPhone.
            for (String key : keys) {
                Object obj = bundle.get(key);
                if (obj instanceof String || obj instanceof Integer) {
                    params.put(key, obj);
                }

            }
            params.put("bindDataCode", bindDataCode);
            params.put("verifyCode", code);
            params.put("mobile", params.get("otherPhone"));
            AccountService.getInstance().loginByOtherNew(params, new ResultCallback<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {
                    handleLoginResult(result);
                }

                @Override
                public void onFailure(String msg) {
                    handleBindResult(msg);
                }

                public void handleLoginResult(String result) {
                    try {
                        Account account = Account.objectFromData(result);
                        CacheManager mCache = CacheManager.getInstance(ReaderApplication.applicationContext);
                        // app_token is removed from the shared cache before the new login is
                        // recorded.
                        mCache.remove("app_token");
                        //登录成功后置true
                        UserManager.isSessionValid = true;
                        if (account != null) {
                            List<AccountBaseInfo.UserGroupInfoEntity> groupCodes = account.getUserGroupInfo();
                            if (groupCodes == null || groupCodes.size() <= 0) {
                                UserManager.getInstance().groupIds = "";
                            } else {
                                UserManager.getInstance().groupIds = "";
                                // Group ids are joined with commas; for example, groups 3 and 7
                                // give 3,7, and no groups give an empty string.
                                for (AccountBaseInfo.UserGroupInfoEntity groupInfoEntity : groupCodes) {

                                    UserManager.getInstance().groupIds = UserManager.getInstance().groupIds + (StringUtils.isEmpty(UserManager.getInstance().groupIds) ? "" : ",") + groupInfoEntity.getId();
                                }
                            }

                            // Only a successful account is cached and marks the user logged in,
                            // and a first registration also opens PersonalInfoActivity. This is
                            // the only branch in which the activity finishes.
                            if (account.isSuccess()) {
                                mCache.remove("login");
                                mCache.put("user_id", account.getUid() + "");
                                mCache.put("login", new Gson().toJson(account));
                                UserManager.isLoggedIn = true;
                                EventBus.getDefault().postSticky(new CommonEvents.LoginRefreshEvent(account));
                                ToastUtils.show(getResources().getString(R.string.login_success));
                                if (account.isFirstRegister()) {
                                    Analytics.getInstance().track("1", "0");
                                    Analytics.getInstance().track("2", "0");
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, PersonalInfoActivity.class);
                                    startActivity(intent);
                                } else {
                                    Analytics.getInstance().track("2", "0");
                                }
                                Analytics.getInstance().setUserId(account.getUid() + "");
                                initSDKMethod();
                                checkReadPhoneStatusPermissions();
                                finish();
                            }
                        }
                        dismissMdDialog();
                        btnRegist.setClickable(true);
                        btnRegist.setFocusable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleBindResult("");
                    }

                }

                // Failure path: re-enables the button and passes the raw message to modifyInfo,
                // which toasts the server msg when the message is JSON.
                public void handleBindResult(String result) {
                    btnRegist.setClickable(true);
                    btnRegist.setFocusable(true);
                    hideLoading();
                    modifyInfo(result);
                }
            });
        } else {
            loginPresenter.bindPhone(params);
        }
    }

    /**
     * Shows a non-cancelable, indeterminate progress dialog and keeps it in materialDialog so
     * dismissMdDialog can close it.
     */
    private void showMdDialog(String msg) {
        materialDialog = new MaterialDialog.Builder(this).content(msg).cancelable(false).widgetColor(dialogColor).progress(true, 0).typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).show();
    }


    /**
     * Runs both resend timers on the thread that created it by sending itself a delayed message
     * every 1000 ms. what 1 drives countdown for SMS and what 2 drives voiceCountdown. The first
     * message of each comes from loadvalidateCode or loadVoiceCode after a successful request.
     */
    final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Starting from 60, the first tick shows 59秒 and the last shows 0秒 before the
                    // retry text replaces it. Vercode stays hidden while seconds remain.
                    countdown--;
                    tvGetGode.setText(countdown + "秒");
                    if (countdown > 0) {
                        Message countdownMessage = countdownHandler.obtainMessage(1);
                        countdownHandler.sendMessageDelayed(countdownMessage, 1000);
                        Vercode.setVisibility(View.GONE);
                    } else {
                        // At zero both sent flags are cleared, so the next request draws a new
                        // randomCode.
                        codeSent = false;
                        voiceSent = false;
                        countdown = 0;
                        tvGetGode.setText(getResources().getString(R.string.redister_vercode_again));
                        Vercode.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    // Shows the remaining seconds in tvVercodeNull, and hides the voice link and
                    // the get-code view until the count ends.
                    voiceCountdown--;
                    String alertText = ReaderApplication.getInstace().getResources().getString(R.string.redister_voice_alert);
                    alertText = String.format(alertText, "" + voiceCountdown);

                    tvVercodeNull.setText(alertText);
                    tvVercodeNull.setTextColor(getResources().getColor(R.color.login_gray));
                    tvVoiceCode.setVisibility(View.GONE);
                    if (voiceCountdown > 0) {
                        Message voiceMessage = countdownHandler.obtainMessage(2);
                        countdownHandler.sendMessageDelayed(voiceMessage, 1000);
                        tvGetGode.setVisibility(View.INVISIBLE);
                    } else {
                        codeSent = false;
                        voiceSent = false;
                        voiceCountdown = 0;
                        tvVercodeNull.setText(getResources().getString(R.string.register_vercode_get_null));
                        tvVercodeNull.setTextColor(getResources().getColor(R.color.login_gray));
                        tvVoiceCode.setVisibility(View.VISIBLE);
                        tvGetGode.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void leftMoveEvent() {

    }

    @Override
    public void rightMoveEvent() {
        finish();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public boolean canBackFinish() {
        return false;
    }

    /**
     * The privacy listener starts the SDKs and the permission check only after the user agrees,
     * and it clears materialPrivacyDialog in either case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
            @Override
            public void onPrivacyClick(boolean agreed) {
                Logger.debug("privacy", "listener :" + agreed);
                if (agreed) {
                    initSDKMethod();
                    checkReadPhoneStatusPermissions();
                }
                materialPrivacyDialog = null;
            }
        });
    }

    @Override
    protected void initData() {
//        回显国家码
        String countryCodeDateString = SettingsStore.getCountryCode("中国大陆,0086");
        if (!StringUtils.isEmpty(countryCodeDateString)) {
            String codes[] = countryCodeDateString.split(",");
            if (codes.length == 2) {
                countryName = codes[0];
                countryCode = codes[1];
            } else {
                countryName = "中国";
                countryCode = "0086";
            }
            tvLoginCountryCode.setText(countryName);
        }
        userPrefs = getSharedPreferences("user_info", MODE_PRIVATE);
        randomCode = RandomUtils.randomNumeric(4);

    }

    @Override
    protected void initView() {
        // pageMode 3 collects only the new password, so the country, invite and phone rows are
        // hidden.
        if (pageMode == 3) {  // 只需输入新密码，隐藏其他布局
            ll_new_login_country_code.setVisibility(View.GONE);
            layRegistSharetoCode.setVisibility(View.GONE);
            phone_layout.setVisibility(View.GONE);
            edtRegistPwdOne.setHint(getResources().getString(R.string.str_input_new_pwd));
        }

        // Returning false from onCreateActionMode stops the text-selection action bar from
        // appearing, so copy and cut are not offered on the password field.
        edtRegistPwdOne.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        if (ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce) {
            if (pageMode == 0) {
                new EventTracker().track("regis_page_view", "{\"page_title\":\"" + getResources().getString(R.string.login_create_user) + "\"," + "\"page_source\":\"登录\"}");
            }
        }
        // The messages are read once here; submitRegister and receivedRegistEvent use these cached
        // strings.
        serverErrorInfo = getResources().getString(R.string.SERVER_ERROR_INFO);
        netErrorInfo = getResources().getString(R.string.NET_ERROR_INFO);
        usernameOrPasswordNullInfo = getResources().getString(R.string.USERNAME_OR_PASSWORD_ISNULL_INFO);
        emailFormatErrorInfo = getResources().getString(R.string.EMAIL_FORMATE_ERROR_INFO);
        loginPwdErrorInfo = getResources().getString(R.string.login_pwd_error);
        passwordConfirmErrorInfo = getResources().getString(R.string.PASSWORD_CONFIRM_ERROR_INFO);
        registerSuccessInfo = getResources().getString(R.string.login_register_success);
        registerFailInfo = getResources().getString(R.string.login_register_fail);
        loginSuccessInfo = getResources().getString(R.string.login_success);
        loginFailInfo = getResources().getString(R.string.login_fail);

        setStatusBar();
        EditTextStyler.applyStyle(edtRegistPwdOne, dialogColor);
        EditTextStyler.applyStyle(edtRegistPwdTwo, dialogColor);
        EditTextStyler.applyStyle(editPhoneNum, dialogColor);
        EditTextStyler.applyStyle(edtRegistCode, dialogColor);
        EditTextStyler.applyStyle(edtRegistShareTToCode, dialogColor);
        if (inviteCode != null && !inviteCode.equals("")) {
            edtRegistShareTToCode.setText(inviteCode);
        }
        pwd_hint_parent_layout.setVisibility(View.VISIBLE);
        pwd_hint_1.setTextColor(dialogColor);
        pwd_hint_2.setTextColor(dialogColor);
        // Registration is guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // submitRegister, the code requests and the registration callbacks all call these
        // presenters.
        homeUserPresenter = new HomeUserPresenter(this, this);
        homeUserPresenter.start();
        registerPresenter = new RegisterPresenter(this);
        loginPresenter = new LoginPresenter(this);
        loginPresenter.init();
        // Layout by mode: bind and change modes hide both password rows and the invite row, and
        // register hides only the confirm row. Any other pageMode prefills the forgetPhone number
        // and hides the confirm and invite rows.
        if (isBindPhone || isChangePhone) {
            if (isBindPhone) {
                btnRegist.setText(getResources().getString(R.string.finish));
            }
            if (isChangePhone) {
                btnRegist.setText(getResources().getString(R.string.finish));
            }
            layRegistPwdOne.setVisibility(View.GONE);
            layRegistPwdTwo.setVisibility(View.GONE);
            layRegistSharetoCode.setVisibility(View.GONE);
        } else if (pageMode == 0) {  //正常注册的操作
            btnRegist.setText(getResources().getString(R.string.str_register));
            layRegistPwdTwo.setVisibility(View.GONE);
        } else {
            editPhoneNum.setText(forgetPhone);
            edtRegistPwdOne.setHint(getResources().getString(R.string.str_input_new_pwd));
            layRegistPwdTwo.setVisibility(View.GONE);
            layRegistSharetoCode.setVisibility(View.GONE);
            btnRegist.setText(getResources().getString(R.string.base_sure1));
        }
        // In the gray theme the invite icon is loaded through Glide and then desaturated with
        // GrayUtil.
        if (themeData.themeGray == 1) {
            Glide.with(this).load(R.drawable.ic_login_share_to_people).into(ivRegistShareToCode);
            GrayUtil.setGray(ivRegistShareToCode);
        }
        tvVoiceCode.setTextColor(dialogColor);
        // The register button gets a rounded fill in dialogColor, which
        // DrawableUtil.createStateDrawable combines with the pressed-state resource.
        GradientDrawable answerBtnBackgroundListen = new GradientDrawable();
        answerBtnBackgroundListen.setColor(dialogColor);
        answerBtnBackgroundListen.setCornerRadius(15);
        answerBtnBackgroundListen.setStroke(1, dialogColor);
        Drawable drawablelisten = DrawableUtil.createStateDrawable(this, answerBtnBackgroundListen, R.drawable.first_quick_customize_ok_press, R.drawable.first_quick_customize_ok_press, R.drawable.first_quick_customize_ok_press);
        btnRegist.setBackgroundDrawable(drawablelisten);

        // The get-code view's background must be a GradientDrawable from the layout; only its
        // stroke and text colours are changed.
        GradientDrawable gradientDrawableGetGodde = (GradientDrawable) tvGetGode.getBackground();
        gradientDrawableGetGodde.setStroke(1, dialogColor);
        tvGetGode.setTextColor(dialogColor);
        EditTextStyler.applyStyle(edtRegistPwdOne, dialogColor);
        EditTextStyler.applyStyle(edtRegistPwdTwo, dialogColor);
        EditTextStyler.applyStyle(edtRegistShareTToCode, dialogColor);
        EditTextStyler.applyStyle(editPhoneNum, dialogColor);
        EditTextStyler.applyStyle(edtRegistCode, dialogColor);
    }

    /**
     * Login result after registration. alreadyLogged only updates the session flag. Otherwise a
     * successful account posts typeLoginSuccess, which receivedRegistEvent turns into the
     * logged-in state and a finish, and this method also stores the encrypted password and posts a
     * sticky RegistToLoginEvent. A null account means the registration worked but the login did
     * not, and the screen closes.
     */
    @Override
    public void loginComplete(Account account, boolean alreadyLogged) {
        if (account != null) {
            this.account = account;
            UserManager.isSessionValid = alreadyLogged;
            if (!alreadyLogged) {
                if (account.isSuccess()) {
                    EventBus.getDefault().post(new CommonEvents(typeLoginSuccess, getResources().getString(R.string.login_success)));
                    String password = "";
                    try {
                        password = SignUtil.encrypt(encryptKey, PASSWORD);
                        userPrefs.edit().putString("password", password).apply();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                    Analytics.getInstance().track("1", "0");
                    Analytics.getInstance().track("2", "0");
                    EventBus.getDefault().postSticky(new CommonEvents.RegistToLoginEvent(true));
                    // needLoginIntoApp opens HomeActivityNew or HomeActivity, depending on
                    // readApp.userNewHome.
                    if (needLoginIntoApp) {
                        Intent intent = new Intent();
                        intent.setClass(getApplication().getApplicationContext(), readApp.userNewHome ? HomeActivityNew.class : HomeActivity.class);
                        startActivity(intent);
                        ToastUtils.show(getResources().getString(R.string.login_success));
                    }
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    EventBus.getDefault().post(new CommonEvents(typeLoginFail, account.getMsg()));
                }
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.login_register_success_notlogin));
            finish();
        }


    }

    /**
     * Handles the JSON result of a phone bind or change, and an empty result does nothing but log.
     * On success, the locally cached account gets the country code and phone and is written back
     * under login. A BindPhoneEvent is posted when otherPhone was set, and when binding is
     * mandatory, a first bind continues to PersonalInfoActivity. On a failure the msg is toasted
     * when present, and unparsable text toasts the bind or change failure message.
     */
    @Override
    public void modifyInfo(String result) {
        String successInfo = "";
        String errorInfo = "";
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                if (success) {
                    if (isBindPhone) {
                        successInfo = getResources().getString(R.string.other_binging_phone_succes);
                    } else if (isChangePhone) {
                        successInfo = getResources().getString(R.string.other_changing_phone_succes);
                    }
                    if (!StringUtils.isEmpty(successInfo)) {
                        ToastUtils.show(successInfo);
                    }
                    dismissMdDialog();
                    account = getAccountInfo();
                    // The country code is written only when it is not blank, while the phone is
                    // always written.
                    if (!StringUtils.isBlank(countryCode)) {
                        account.setCountryCode(countryCode);
                    }
                    account.setMobile(phone);
                    mCache.remove("login");
                    mCache.put("user_id", account.getUid() + "");
                    mCache.put("login", new Gson().toJson(account));
                    if (!StringUtils.isEmpty(otherPhone)) {
                        EventBus.getDefault().postSticky(new CommonEvents.BindPhoneEvent(countryCode, phone));
                    }
                    if (ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone && !isChangePhone) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PersonalInfoActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    String msg = jsonObject.optString("msg");
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                        dismissMdDialog();
                    }
                }
            } catch (Exception e) {
                if (isBindPhone) {
                    errorInfo = getResources().getString(R.string.other_binging_phone_fail);
                } else if (isChangePhone) {
                    errorInfo = getResources().getString(R.string.other_changing_phone_fail);
                }
                if (!StringUtils.isEmpty(errorInfo)) {
                    ToastUtils.show(errorInfo);
                }
                dismissMdDialog();
                e.printStackTrace();
            }
        }
        Logger.info(TAG_LOG, TAG_LOG + ",modifyInfo:" + result);
    }

    /**
     * When binding a phone is mandatory, leaving without an account, or with a third-party account
     * (uType above 0) that has no mobile, logs the user out. Caches are cleared, sticky logout
     * events are posted, the Youzan session ends if that SDK is allowed to run, and the login
     * dialog is shown. The screen finishes in every case.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if ((getAccountInfo() == null || getAccountInfo() != null && getAccountInfo().getuType() > 0
                && StringUtils.isBlank(getAccountInfo().getMobile()))
                && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
            ReaderApplication.getInstace().LoginOutClearCacheData(this);
            EventBus.getDefault().postSticky(new CommonEvents.LogoutEvent(true));
            EventBus.getDefault().postSticky(new CommonEvents.MessageEvent("LoginOut"));
            if (readApp.isAgreePrivacy && readApp.configBean.OverallSetting.OthersSDK.youzan_sdk_init_switch) {
                YouzanSDK.userLogout(mContext);
            }
            new LoginDialogHelper(this, mContext, null);
        }
        finish();
    }

    @Override
    public void registComplete(boolean success, Account account, String message) {
        dismissMdDialog();
        // A non-null account means the server answered, and its isSuccess decides the branch. A
        // null account is a request failure, toasted with message or with the generic failure
        // text.
        if (account != null) {
            if (account.isSuccess()) {
                mCache.remove("login");
                mCache.put("login", new Gson().toJson(account));
                String password = "";
                try {
                    password = SignUtil.encrypt(encryptKey, PASSWORD);
                    userPrefs.edit().putString("password", password).apply();
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                //没有填写邀请码
                if (StringUtils.isEmpty(shareToCode.trim())) {
                    // Without an invite code the user is logged in right away with the typed phone
                    // and password. With one, bindInvitedCode runs first, and registInvitedCode
                    // performs the login after its delay.
                    if (ReaderApplication.getInstace().trackerManager != null) {
                        ReaderApplication.getInstace().trackerManager.trackEvent(new UserActionEvent());
                    }
                    if (ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce && pageMode == 0) {
                        new EventTracker().track("register_app", "{\"user_nickname\":\"" + account.getNickName() + "\"," + "\"phone_number\":\"" + account.getMobile() + "\"," + "\"is_success\":true}");
                    }
                    ToastUtils.show(getResources().getString(R.string.login_register_success_andlogin));
                    homeUserPresenter.loginUser(buildLoginParams(phone, PASSWORD));
                } else {
                    registerPresenter.bindInvitedCode(account.getUid() + "", shareToCode);
                }
                initSDKMethod();
                checkReadPhoneStatusPermissions();
            } else {
                btnRegist.setClickable(true);
                btnRegist.setFocusable(true);
                if (ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce && pageMode == 0) {
                    new EventTracker().track("register_app", "{\"user_nickname\":\"" + (account.getNickName() != null ? account.getNickName() : "") + "\"," + "\"phone_number\":\"" + (account.getMobile() != null ? account.getMobile() : editPhoneNum.getText().toString().trim()) + "\"," + "\"is_success\":\"" + false + "\"," + "\"fail_reason\":\"" + (!StringUtils.isEmpty(account.getMsg()) ? account.getMsg() : "") + "\"}");
                }
                // The server msg is appended after a comma when present, giving the failure text,
                // a comma and then msg.
                ToastUtils.show(getResources().getString(R.string.login_register_fail_simple) + (!StringUtils.isEmpty(account.getMsg()) ? ("," + account.getMsg()) : ""));
            }
        } else {
            btnRegist.setClickable(true);
            btnRegist.setFocusable(true);
            ToastUtils.show(!StringUtils.isEmpty(message) ? message : registerFailInfo);
            if (ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce && pageMode == 0) {
                new EventTracker().track("register_app", "{\"user_nickname\":\"" + "" + "\"," + "\"phone_number\":\"" + editPhoneNum.getText().toString().trim() + "\"," + "\"is_success\":\"" + false + "\"," + "\"fail_reason\":\"" + (!StringUtils.isEmpty(message) ? message : "") + "\"}");
            }
        }
    }

    /**
     * message is parsed as an Account, and the reset counts as successful when either that account
     * reports success or success is true. On success the new encrypted password replaces the
     * stored one. On failure the server msg is shown when message was non-empty, and the generic
     * failure text otherwise. The register button is re-enabled in both cases.
     */
    @Override
    public void forgetPwd(boolean success, String message) {
        dismissMdDialog();
        Account account = new Account();
        if (!StringUtils.isEmpty(message)) {
            account = Account.objectFromData(message);
        }
        if (account != null && account.isSuccess() || success) {
            if (pageMode == 3) {
                ToastUtils.show("重置密码成功");
            } else {
                ToastUtils.show(getResources().getString(R.string.FORGETPW_SUCCESS_INFO));
            }
            String password = "";
            try {
                password = SignUtil.encrypt(encryptKey, edtRegistPwdOne.getText().toString().trim());
                userPrefs.edit().putString("password", password).apply();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            finish();
        } else {
            if (account != null && !account.isSuccess() && message != null && message.length() > 0) {
                ValidateCodeResponse health = ValidateCodeResponse.objectFromData(message);
                ToastUtils.show(health.msg + "");
            } else {
                ToastUtils.show(getResources().getString(R.string.RORGETPW_FAIL_INFO));
            }
        }
        btnRegist.setClickable(true);
        btnRegist.setFocusable(true);
    }

    @Override
    public void loadvalidateCode(boolean success, String message) {
        layoutGetCode.setClickable(true);
        layoutGetCode.setFocusable(true);
        btnRegist.setClickable(true);
        btnRegist.setFocusable(true);
        dismissMdDialog();
        if (success && !StringUtils.isEmpty(message)) {
            ValidateCodeResponse health = ValidateCodeResponse.objectFromData(message);
            if (health == null) {
                return;
            }
            // codeSent is set and the first tick is scheduled one second later; countdown already
            // holds 60 from sendPhoneCode.
            if (health.success) {
                codeSent = true;
                ToastUtils.show(getResources().getString(R.string.register_vercode_success));
                if (mCache == null) {
                    mCache = CacheManager.getInstance(this);
                }
                Message countdownMessage = countdownHandler.obtainMessage(1);
                countdownHandler.sendMessageDelayed(countdownMessage, 1000);
            } else {
                codeSent = false;
                countdown = 0;
                if (mCache == null) {
                    mCache = CacheManager.getInstance(this);
                }
                // health.msg may itself be JSON. Its inner msg is shown when it parses, and the
                // raw text otherwise.
                try {
                    JSONObject jsonObject = new JSONObject(health.msg);
                    String msg = jsonObject.optString("msg");
                    Logger.info(TAG_LOG, TAG_LOG + ",response.msg,+" + health.msg);
                    ToastUtils.show(msg);
                } catch (Exception e) {
                    ToastUtils.show(health.msg);
                }
            }
        } else {
            countdown = 0;
            if (StringUtils.isEmpty(message)) {
                ToastUtils.show(getResources().getString(R.string.base_check_net_error));
            } else {
                ToastUtils.show(message);
            }
            // On a transport failure, a slider dialog that is still open is blanked by loading
            // about:blank with headers from WebViewUtils.buildRefererHeader, and is then closed.
            if (smsDialog != null && smsDialog.isShowing()) {
                if (webView != null) {

                    webView.loadUrl("about:blank", WebViewUtils.buildRefererHeader(webView.getUrl()));
                }
                smsDialog.dismiss();
            }
        }
    }

    /**
     * Mirrors loadvalidateCode for voice codes, using timer message 2. tvVoiceCode is made
     * clickable again whether the server accepted or rejected the request, and the slider dialog
     * is left alone on failure.
     */
    @Override
    public void loadVoiceCode(boolean success, String message) {
        layoutGetCode.setClickable(true);
        layoutGetCode.setFocusable(true);
        btnRegist.setClickable(true);
        btnRegist.setFocusable(true);
        dismissMdDialog();
        if (success && !StringUtils.isEmpty(message)) {
            ValidateCodeResponse health = ValidateCodeResponse.objectFromData(message);
            if (health == null) {
                return;
            }
            if (health.success) {
                voiceSent = true;
                tvVoiceCode.setClickable(true);
                Message voiceMessage = countdownHandler.obtainMessage(2);
                countdownHandler.sendMessageDelayed(voiceMessage, 1000);
            } else {
                voiceSent = false;
                tvVoiceCode.setClickable(true);
                voiceCountdown = 0;
                if (mCache == null) {
                    mCache = CacheManager.getInstance(this);
                }
                try {
                    JSONObject jsonObject = new JSONObject(health.msg);
                    String msg = jsonObject.optString("msg");
                    Logger.info(TAG_LOG, TAG_LOG + ",response.msg,+" + health.msg);
                    ToastUtils.show(msg);
                } catch (Exception e) {
                    ToastUtils.show(health.msg);
                }
            }

        } else {
            voiceCountdown = 0;
            if (StringUtils.isEmpty(message)) {
                ToastUtils.show(getResources().getString(R.string.base_check_net_error));
            } else {
                ToastUtils.show(message);
            }
        }

    }

    public void setLayoutErrorShow(boolean isError) {
    }

    public void showException(String message) {
    }

    @Override
    public void showNetError() {

    }

    @Override
    public void onNetConnected(NetworkUtils.NetType netType) {
    }

    @Override
    public void onNetDisConnect() {
    }

    /**
     * Only the first back-key event is routed to onBackPressed and consumed, so the mandatory-bind
     * logout check also runs for the hardware key. Repeated events fall through to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean toggleOverridePendingTransitionFinish() {
        return false;
    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.MyAppThemeDark;
    }

    @Override
    protected int setNormalModeTheme() {
        return R.style.MyAppTheme;
    }

    public void toBindPhone(Account account) {
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void RegistToLogin(CommonEvents.RegistToLoginEvent registToLoginEvent) {
    }

    /**
     * pageMode defaults to 0 (register) when isForgetOrRegist is absent, because Bundle.getInt
     * returns 0 for a missing key. The bundle is kept because submitBindPhone later reads
     * fromThirdLogin and bindDataCode from it and copies its extras into the bind request.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        bundle = extras;
        pageMode = extras.getInt("isForgetOrRegist");
        if (bundle.containsKey("forgetPhone")) {
            forgetPhone = bundle.getString("forgetPhone");
        }
        needLoginIntoApp = bundle.getBoolean("need_login_into_app", false);
        isBindPhone = bundle.getBoolean("isBingPhone", false);
        isChangePhone = bundle.getBoolean("isChangePhone", false);
        otherId = bundle.getString("otherID", "");
        isFromVerify = bundle.getBoolean("isFromVerify", false);
        inviteCode = bundle.getString("inviteCode");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the slider page's web view and its timers when the activity returns, but only
        // once a dialog has created the web view.
        if (webView != null) {
            webView.onResume();

            webView.resumeTimers();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // After unregistering, the pending mobSceneData is passed to mobLinkJumpArticle only when
        // the app required a login first and the user is now logged in.
        if (readApp.mobSceneData != null && readApp.isNeedLoginIntoApp && UserManager.isLoggedIn) {
            mobLinkJumpArticle(readApp.mobSceneData, null);
        }
    }

    /**
     * Turns the type codes posted by this screen into toasts. Login success and done also mark the
     * user logged in, post a sticky LoginRefreshEvent with the current account, and finish. Types
     * without a case, such as typeLoginFail, show nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedRegistEvent(CommonEvents baseEvent) {
        switch (baseEvent.type) {
            case typeServerError:
                ToastUtils.show(serverErrorInfo);
                break;
            case typeNetError:
                ToastUtils.show(netErrorInfo);
                break;
            case typeEmpty:
                ToastUtils.show(usernameOrPasswordNullInfo);
                break;
            case typeEmailError:
                ToastUtils.show(emailFormatErrorInfo);
                break;
            case typePwdError:
                ToastUtils.show(loginPwdErrorInfo);
                break;
            case typeConfirmError:
                ToastUtils.show(passwordConfirmErrorInfo);
                break;
            case typeRegisterSuccess:
                ToastUtils.show(registerSuccessInfo);
                break;
            case typeLoginSuccess:
            case typeLoginDone:
                UserManager.isLoggedIn = true;
                EventBus.getDefault().postSticky(new CommonEvents.LoginRefreshEvent(account));
                ToastUtils.show(getResources().getString(R.string.login_success));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Result of binding the invite code after registration. A rejected code posts a sticky
     * InviteCodeEvent(false) and toasts the msg. Unless readApp.isOpenWebView is set, it also
     * opens the invite page built from the account's own code. Whatever the outcome, including
     * unparsable text, the login runs two seconds later.
     */
    @Override
    public void registInvitedCode(boolean success, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            boolean success_1 = jsonObject.optBoolean("success");
            if (!success_1) {
                EventBus.getDefault().postSticky(new CommonEvents.InviteCodeEvent(false, edtRegistShareTToCode.getText().toString()));
                Intent intent = new Intent();
                ToastUtils.show(jsonObject.optString("msg"));
                if (!(readApp.isOpenWebView)) {
                    Bundle bundle = new Bundle();
                    String inviteCode = "";
                    if (getAccountInfo() != null) {
                        String userId = getAccountInfo().getUid() + "";
                        inviteCode = getAccountInfo().inviteCode;
                    }
                    String UrlBase = UrlUtils.getInviteUrl(inviteCode, 0);
                    // The inviteCode extra is appended as a query parameter; for example, ABC adds
                    // &inviteCode=ABC to the URL.
                    if (this.inviteCode != null && !this.inviteCode.equals("")) {
                        UrlBase = UrlBase + "&inviteCode=" + this.inviteCode;
                    }
                    bundle.putString("url", UrlBase);
                    bundle.putString("columnName", getResources().getString(R.string.share_invite_code));
                    bundle.putString("isInviteCode", "1");
                    intent.putExtras(bundle);
                    intent.setClass(mContext, HomeInviteCodeWebViewActivity.class);
                    startActivity(intent);
                }
            } else {
                EventBus.getDefault().postSticky(new CommonEvents.InviteCodeEvent(true, edtRegistShareTToCode.getText().toString()));
            }
            Logger.info(TAG_LOG, TAG_LOG + "-registInvitedCode-0-");
        } catch (Exception e) {
            Logger.info(TAG_LOG, TAG_LOG + "-registInvitedCode-1-");
            ToastUtils.show(getResources().getString(R.string.shareto_code_error));
        }
        // The delay runs on the main looper. After 2000 ms the encrypted password is stored, and
        // homeUserPresenter logs in with the typed phone and password.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG_LOG, TAG_LOG + "-registInvitedCode-2-");
                        String password = "";
                        try {
                            password = SignUtil.encrypt(encryptKey, PASSWORD);
                            userPrefs.edit().putString("password", password).apply();
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                        ToastUtils.show(getResources().getString(R.string.login_register_success_andlogin));
                        homeUserPresenter.loginUser(buildLoginParams(phone, PASSWORD));
                        dismissMdDialog();
                    }
                });

            }
        }, 2000);

    }

    /**
     * The subscription is sticky, so a choice posted while this screen was not subscribed is still
     * delivered. The event is removed once applied so it is not applied again. 中国大陆 is shown as
     * 中国, matching the fallback name in initData.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getCountryCode(CommonEvents.CountryCodeEvent event) {
        countryName = event.name;
        countryCode = event.code;
        if (countryName.equals("中国大陆")) {
            countryName = "中国";
        }
        tvLoginCountryCode.setText(countryName);

        EventBus.getDefault().removeStickyEvent(event);
    }
}
