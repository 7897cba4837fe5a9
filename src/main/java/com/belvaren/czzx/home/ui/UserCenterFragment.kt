/*
 * Shows a user-center list: its header holds the account's name, avatar and score, login icons and
 * shortcut buttons, and its rows are tabs parsed from configuration strings. Third-party sign-in
 * runs in two stages. A header icon first passes a privacy gate and starts a ShareSDK
 * authorization; onComplete then maps the platform's profile fields into login parameters for
 * HomeUserPresenter, and the server result comes back through loginComplete. The authorizing
 * flags, the progress dialog and loginPending are shared by these callbacks and are reset on
 * cancel, error, failed login, logout and destroy. Sticky EventBus events keep the header current,
 * and many shortcuts and tabs open the login dialog when no account is logged in.
 */
package com.belvaren.czzx.home.ui

import android.Manifest
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import cn.sharesdk.facebook.Facebook
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.framework.ShareSDKCallback
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.belvaren.czzx.R
import com.belvaren.czzx.ReaderApplication
import com.belvaren.czzx.baoliao.ui.BaoLiaoActivity
import com.belvaren.czzx.base.BaseActivity
import app.ui.base.BaseFragment
import com.belvaren.czzx.bean.Column
import com.belvaren.czzx.common.Analytics
import com.belvaren.czzx.common.ScreenLauncher
import com.belvaren.czzx.common.BundleUtil
import com.belvaren.czzx.common.CommonEvents
import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity
import com.belvaren.czzx.memberCenter.beans.Account
import com.belvaren.czzx.memberCenter.ui.AboutActivity
import com.belvaren.czzx.memberCenter.ui.MyMemberCenterActivity
import com.belvaren.czzx.memberCenter.ui.SettingActivity
import com.belvaren.czzx.search.ui.SearchNewsActivity
import com.belvaren.czzx.subscribe.ui.MySubActivityK
import com.belvaren.czzx.topicPlus.ui.MyTopicPlusHomeActivity
import com.belvaren.czzx.userCenter.UserCenterActivity
import com.belvaren.czzx.util.AppInstallChecker
import com.belvaren.czzx.util.CityUtils
import com.belvaren.czzx.util.DensityUtil
import com.belvaren.czzx.util.StringUtils
import com.belvaren.czzx.util.UrlUtils
import com.belvaren.czzx.widget.materialdialogs.MaterialDialog

import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import org.greenrobot.eventbus.ThreadMode

import tabadapter.HomeTabAdapter
import share.ApiConfig
import upload.UploadManager
import click.ClickGuard
import userinfo.UserInfoLauncher
import logindialog.LoginDialogHelper
import contract.LoginView
import paper.PaperLauncher
import presenter.HomeUserPresenter
import app.login.LoginSession
import app.presenter.SignUtil
import toast.ToastUtils
import tools.GrayUtil
import logging.Logger
import app.user.ShutUpManager
import app.user.UserManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserCenterFragment : BaseFragment(), View.OnClickListener, LoginView, PlatformActionListener {

    private var listView: ListView? = null
    /**
     * Read from the "fromLeftInto" argument; when true, initView hides topView.
     */
    private var fromLeft = false
    private var avatarImage: ImageView? = null
    private var nameText: TextView? = null
    private var scoreText: TextView? = null
    private var noScoreText: TextView? = null
    private var loginText: TextView? = null
    private var settingText: TextView? = null
    private var subText: TextView? = null
    private var courseText: TextView? = null
    private var bookText: TextView? = null
    private var applyText: TextView? = null
    private var orderLayout: LinearLayout? = null
    private var addressLayout: LinearLayout? = null
    private var commentLayout: LinearLayout? = null
    private var scanLayout: LinearLayout? = null
    private var topView: View? = null
    private var inviteLayout: LinearLayout? = null
    private var feedbackLayout: LinearLayout? = null
    private var askLayout: LinearLayout? = null

    private var storeTopImage: ImageView? = null
    private var storeTopText: TextView? = null
    private var storeCollectLayout: LinearLayout? = null
    private var qqIcon: ImageView? = null
    private var wechatIcon: ImageView? = null
    private var sinaIcon: ImageView? = null
    private var phoneIcon: ImageView? = null
    private var collectText: TextView? = null
    private var jifenIcon: ImageView? = null
    private var facebookIcon: ImageView? = null

    /**
     * Set to true by loadAccountInfo once getAccountInfo returns an account.
     */
    private var accountLoaded = false

    private var headerView: View? = null
    /**
     * The progress dialog shown while a platform authorizes. showAuthDialog replaces it, and
     * dismissAuthDialog closes it only while loginPending is false.
     */
    private var dialog: MaterialDialog? = null

    /**
     * Created and started in initTabs. loginWithThirdParty sends the server login through it only
     * when it is non-null.
     */
    private var presenter: HomeUserPresenter? = null
    private val logTag = "HomeUserCenterFragmentK"

    /**
     * Event codes carried by CommonEvents. onComplete posts loggingInType and completeType,
     * onCancel posts cancelType and onError posts errorType.
     */
    private val loggingInType = 2
    private val cancelType = 3
    private val errorType = 4
    private val completeType = 5

    /**
     * Read by dismissAuthDialog: while it is true, the dialog stays open. loginComplete sets it to
     * false on both its success and failure paths.
     */
    private var loginPending = false

    /**
     * The key onApplyClick passes to SignUtil.sign when it builds the signed activity URL.
     */
    private var signKey = "YOUR_SIGN_KEY"

    /**
     * Per-platform guards set by authorize. While a platform's flag is true, another tap on its
     * icon shows the wait toast and does not start a second authorization. onCancel, onError, a
     * failed loginComplete and loginout clear all four.
     */
    private var isAuthorizingQQ = false
    private var isAuthorizingSina = false
    private var isAuthorizingWechat = false
    private var isAuthorizingFacebook = false

    /**
     * Gates all of onComplete. authorize sets it to true; onCancel, onError, loginout and
     * onDestroy set it to false.
     */
    private var isAuthorizing = false

    private var listAdapter: HomeTabAdapter? = null
    private var topBgImage: ImageView? = null
    /**
     * Comes from a JiFenMessageEvent and is passed as the "interaction" extra when the active tab
     * opens MyInteractionActivity.
     */
    private var interactionEntity: Account.InteractionEntity? = null

    /**
     * tabBeans holds every parsed tab in sorted order. visibleTabBeans holds only those whose
     * loading flag is set, and it is the list the adapter shows.
     */
    private var tabBeans: ArrayList<ListPageState> = ArrayList<ListPageState>()
    private var visibleTabBeans: ArrayList<ListPageState> = ArrayList<ListPageState>()

    /**
     * Requires a non-null argument bundle, because the !! throws otherwise. The flag defaults to
     * false when the key is absent.
     */
    override fun readArguments(arg: Bundle?) {
        fromLeft = arg!!.getBoolean("fromLeftInto", false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_center_jrnsh
    }

    override fun initView() {
        // initTabs must run first. It fills visibleTabBeans before the adapter is built on it, and
        // it creates the presenter that the login callbacks use.
        initTabs()

        listView = mRootView.findViewById(R.id.user_center_mlv) as ListView?

        val inflater = LayoutInflater.from(mContext)

        headerView = inflater.inflate(R.layout.view_user_header_jrnsh, null)
        // The header is added before the adapter is set, and it is not selectable. Header taps
        // therefore never reach the item listener, but every row position is one higher than its
        // index in visibleTabBeans.
        listView?.addHeaderView(headerView, null, false)
        listAdapter = HomeTabAdapter(visibleTabBeans, mContext, false)
        listView?.adapter = listAdapter

        loginText = headerView?.findViewById(R.id.user_header_login_tv) as TextView?
        noScoreText = headerView?.findViewById(R.id.user_header_no_jifen_tv) as TextView?
        nameText = headerView?.findViewById(R.id.user_header_name_tv) as TextView?
        settingText = headerView?.findViewById(R.id.right_setting) as TextView?
        collectText = headerView?.findViewById(R.id.top_collect) as TextView?
        storeCollectLayout = headerView?.findViewById(R.id.store_collect_layout) as LinearLayout?
        scoreText = headerView?.findViewById(R.id.user_header_jifen_tv) as TextView?
        storeTopText = headerView?.findViewById(R.id.store_top_tv) as TextView?

        orderLayout = headerView?.findViewById(R.id.store_order_layout) as LinearLayout?
        addressLayout = headerView?.findViewById(R.id.store_address_layout) as LinearLayout?
        commentLayout = headerView?.findViewById(R.id.my_comment_layout) as LinearLayout?
        askLayout = headerView?.findViewById(R.id.my_ask_layout) as LinearLayout?
        scanLayout = headerView?.findViewById(R.id.zxing_layout) as LinearLayout?
        feedbackLayout = headerView?.findViewById(R.id.feedback_layout) as LinearLayout?
        inviteLayout = headerView?.findViewById(R.id.invite_layout) as LinearLayout?
        subText = headerView?.findViewById(R.id.top_sub) as TextView?
        courseText = headerView?.findViewById(R.id.top_course) as TextView?
        bookText = headerView?.findViewById(R.id.top_book) as TextView?
        applyText = headerView?.findViewById(R.id.top_apply) as TextView?


        avatarImage = headerView?.findViewById(R.id.user_header_url_iv) as ImageView?
        jifenIcon = headerView?.findViewById(R.id.user_header_jifen_iv) as ImageView?

        facebookIcon = headerView?.findViewById(R.id.user_header_facebook_iv) as ImageView?
        phoneIcon = headerView?.findViewById(R.id.user_header_phone_iv) as ImageView?
        sinaIcon = headerView?.findViewById(R.id.user_header_sina_iv) as ImageView?
        wechatIcon = headerView?.findViewById(R.id.user_header_wechat_iv) as ImageView?
        qqIcon = headerView?.findViewById(R.id.user_header_qq_iv) as ImageView?
        topBgImage = headerView?.findViewById(R.id.top_bg) as ImageView?
        storeTopImage = headerView?.findViewById(R.id.store_top_img_bg) as ImageView?
        topView = headerView?.findViewById(R.id.top_view) as View?

        EventBus.getDefault().register(this)
        // Each header view forwards to its own private handler. The five login icons are routed
        // separately, through onClick.
        loginText?.setOnClickListener { view -> onLoginHeaderClick(view) }
        noScoreText?.setOnClickListener { view -> onJifenHeaderClick(view) }
        nameText?.setOnClickListener { view -> onNameClick(view) }
        avatarImage?.setOnClickListener { view -> onAvatarClick(view) }
        settingText?.setOnClickListener { view -> onSettingClick(view) }
        subText?.setOnClickListener { view -> onSubscribeClick(view) }
        courseText?.setOnClickListener { view -> onCourseClick(view) }
        bookText?.setOnClickListener { view -> onBookClick(view) }
        applyText?.setOnClickListener { view -> onApplyClick(view) }
        collectText?.setOnClickListener { view -> onCollectClick(view) }
        storeCollectLayout?.setOnClickListener { view -> onMallCollectClick(view) }
        orderLayout?.setOnClickListener { view -> onOrderClick(view) }
        addressLayout?.setOnClickListener { view -> onAddressClick(view) }
        commentLayout?.setOnClickListener { view -> onCommentClick(view) }
        askLayout?.setOnClickListener { view -> onAskClick(view) }
        scanLayout?.setOnClickListener { view -> onScanClick(view) }
        feedbackLayout?.setOnClickListener { view -> onFeedbackClick(view) }
        inviteLayout?.setOnClickListener { view -> onInviteClick(view) }
        jifenIcon?.setOnClickListener { view -> onScoreMallClick(view) }
        scoreText?.setOnClickListener { view -> onScoreTextClick(view) }


        // Configuration flags show or hide the Facebook, QQ, WeChat and Weibo icons. The phone
        // icon is always left visible.
        if (readApp.configBean.UserCenterSetting.isShowFacebook) facebookIcon?.visibility = View.VISIBLE else facebookIcon?.visibility = View.GONE
        if (readApp.configBean.UserCenterSetting.isShowQQLogin) qqIcon?.visibility = View.VISIBLE else qqIcon?.visibility = View.GONE
        if (readApp.configBean.UserCenterSetting.isShowWeiXinLogin) wechatIcon?.visibility = View.VISIBLE else wechatIcon?.visibility = View.GONE
        if (readApp.configBean.UserCenterSetting.isShowWeiBoLogin) sinaIcon?.visibility = View.VISIBLE else sinaIcon?.visibility = View.GONE

        // The login icons share onClick, which dispatches on the view id.
        facebookIcon?.setOnClickListener(this)
        phoneIcon?.setOnClickListener(this)
        qqIcon?.setOnClickListener(this)
        wechatIcon?.setOnClickListener(this)
        sinaIcon?.setOnClickListener(this)
        // A themeGray of 1 turns the login icons grey. updateAccountInfo applies the same rule to
        // the avatar.
        if (mThemeData.themeGray == 1) {
            GrayUtil.setGray(phoneIcon)
            GrayUtil.setGray(qqIcon)
            GrayUtil.setGray(wechatIcon)
            GrayUtil.setGray(sinaIcon)
            GrayUtil.setGray(facebookIcon)
        }

        // dialogColor themes the top strip, the header background, the store icon tint, the store
        // text and the progress dialog.
        topView?.setBackgroundColor(dialogColor)
        if (fromLeft) {
            topView?.visibility = View.GONE
        }

        // The top_bg background must be a GradientDrawable, or this cast throws. mutate() gives
        // this view its own drawable state, so recolouring it does not change other views that
        // share the same resource.
        val drawable = topBgImage?.background as GradientDrawable
        drawable.mutate()
        drawable.setStroke(0, dialogColor)
        drawable.setColor(dialogColor)
        // cornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Zeros in the first four slots keep the top corners square. The last four
        // slots round the bottom corners by 10dp, converted to pixels by DensityUtil.dip2px.
        val roundRadius = FloatArray(8, { i -> 0.0F })
        val radius = DensityUtil.dip2px(mContext, 10F).toFloat()
        roundRadius[0] = 0F
        roundRadius[1] = 0F
        roundRadius[2] = 0F
        roundRadius[3] = 0F
        roundRadius[4] = radius
        roundRadius[5] = radius
        roundRadius[6] = radius
        roundRadius[7] = radius
        drawable.cornerRadii = roundRadius
        storeTopImage?.setColorFilter(dialogColor)
        storeTopText?.setTextColor(dialogColor)

        // The fragment itself is passed as this_, and onTabItemClick reaches fields and methods
        // through it.
        listView?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id -> onTabItemClick(this, parent, view, position, id) }

        // Fills the header once from the stored account. Sticky events delivered at registration
        // may already have updated it before this line.
        loadAccountInfo()

    }

    override fun onLazyLoad() {
    }

    override fun onHiddenChanged() {
    }

    override fun onPauseLoad() {
    }

    /**
     * Calls updateAccountInfo first, which shows either the logged-out placeholders or the
     * account. With an account present it then writes the score line again and reports the uid to
     * Analytics. For example, unit U and 120 scores give "U：120" with a full-width colon.
     */
    fun loadAccountInfo() {
        val account = getAccountInfo()
        updateAccountInfo(account)
        if (account != null) {
            accountLoaded = true
            val scores = account.getScores()
            scoreText?.text = readApp.configBean.OverallSetting.scoreMallUnit + "：" + scores
            Analytics.getInstance().setUserId("" + account.getUid())
        }
    }

    override fun onClick(v: View?) {
        // A rapid second tap is dropped before any branch runs.
        if (ClickGuard.isFastClick())
            return

        var intent = Intent()
        val bundle = Bundle()

        when (v?.id) {
            R.id.user_header_wechat_iv -> {//微信登录
                // The privacy gate: login continues only when the cached flag is exactly "true". A
                // missing, empty or "false" value writes "false", clears isAgreePrivacy and shows
                // the privacy dialog. Accepting only initializes the SDK and checks the
                // phone-state permission, so the user has to tap the icon again to log in.
                val tempPrivate = mCache.getString("cache_private_where_or_not_approve")
                if (StringUtils.isEmpty(tempPrivate) || tempPrivate != "true") {
                    mCache.put("cache_private_where_or_not_approve", "false")
                    readApp.isAgreePrivacy = false
                    val activity = mActivity as BaseActivity
                    activity.showPrivacyDialog()
                    activity.setmOnPrivacyClickListener { b ->
                        activity.materialPrivacyDialog = null
                        if (b) {
                            //业务初始化
                            activity.initSDKMethod()
                            activity.checkReadPhoneStatusPermissions()
                        }
                    }
                } else {
                    // The install check answers through a callback. The flag is written as "true"
                    // again and authorization starts only if WeChat is installed; otherwise a
                    // not-installed toast appears.
                    AppInstallChecker.checkInstalled(mContext, "com.tencent.mm", ShareSDKCallback<Boolean> { installed ->
                        if (installed) {
                            mCache.put("cache_private_where_or_not_approve", "true")
                            readApp.isAgreePrivacy = true
                            val authorize = resources.getString(R.string.login_shouquanzhong)
                            showAuthDialog(authorize)
                            // showAuthDialog has already run at this point, so a repeated tap
                            // shows a new dialog in place of the first as well as the wait toast.
                            if (!isAuthorizingWechat) {
                                // WeChat is fetched through ShareSDK.getPlatform, while the QQ,
                                // Weibo and Facebook branches create their platform objects
                                // directly.
                                val wechat = ShareSDK.getPlatform(Wechat.NAME)
                                authorize(wechat, "isAuthorizeWechat")
                            } else {
                                ToastUtils.show(resources.getString(R.string.login_waiting))
                            }
                        } else {
                            ToastUtils.show(mContext.getString(R.string.open_error_not_install_wechat))
                        }
                    })

                }

            }
            // The same gate and install check as WeChat, here for the QQ package. Authorization
            // goes through a new QZone instance with the "isAuthorizeQQ" type.
            R.id.user_header_qq_iv -> {//QQ登录
                val tempPrivate = mCache.getString("cache_private_where_or_not_approve")
                if (StringUtils.isEmpty(tempPrivate) || tempPrivate != "true") {
                    mCache.put("cache_private_where_or_not_approve", "false")
                    readApp.isAgreePrivacy = false
                    val activity = mActivity as BaseActivity
                    activity.showPrivacyDialog()
                    activity.setmOnPrivacyClickListener { b ->

                        activity.materialPrivacyDialog = null
                        if (b) {
                            //业务初始化
                            activity.initSDKMethod()
                            activity.checkReadPhoneStatusPermissions()
                        }
                    }
                } else {
                    AppInstallChecker.checkInstalled(mContext, "com.tencent.mobileqq", ShareSDKCallback<Boolean> { installed ->
                        if (installed) {
                            mCache.put("cache_private_where_or_not_approve", "true")
                            readApp.isAgreePrivacy = true
                            val authorize = resources.getString(R.string.login_shouquanzhong)
                            showAuthDialog(authorize)
                            if (!isAuthorizingQQ) {
                                val qq = QZone()
                                authorize(qq, "isAuthorizeQQ")
                            } else {
                                ToastUtils.show(resources.getString(R.string.login_waiting))
                            }
                        } else {
                            ToastUtils.show(mContext.getString(R.string.open_error_not_install_qq))
                        }
                    })

                }

            }
            // The same gate and install check, here for the Weibo package, using a SinaWeibo
            // instance and the "isAuthorizeSina" type.
            R.id.user_header_sina_iv -> {//微博登录
                val tempPrivate = mCache.getString("cache_private_where_or_not_approve")
                if (StringUtils.isEmpty(tempPrivate) || tempPrivate != "true") {
                    mCache.put("cache_private_where_or_not_approve", "false")
                    readApp.isAgreePrivacy = false
                    val activity = mActivity as BaseActivity
                    activity.showPrivacyDialog()
                    activity.setmOnPrivacyClickListener { b ->
                        activity.materialPrivacyDialog = null
                        if (b) {
                            //业务初始化
                            activity.initSDKMethod()
                            activity.checkReadPhoneStatusPermissions()
                        }
                    }
                } else {
                    AppInstallChecker.checkInstalled(mContext, "com.sina.weibo", ShareSDKCallback<Boolean> { installed ->
                        if (installed) {
                            mCache.put("cache_private_where_or_not_approve", "true")
                            readApp.isAgreePrivacy = true
                            val authorize = resources.getString(R.string.login_shouquanzhong)
                            showAuthDialog(authorize)
                            if (!isAuthorizingSina) {
                                val weibo = SinaWeibo()
                                authorize(weibo, "isAuthorizeSina")
                            } else {
                                ToastUtils.show(resources.getString(R.string.login_waiting))
                            }
                        } else {
                            ToastUtils.show(mContext.getString(R.string.open_error_not_install_sina))
                        }
                    })

                }

            }
            // Unlike the other platforms, Facebook has no install check. Once the privacy flag is
            // "true", the dialog shows and authorization starts at once.
            R.id.user_header_facebook_iv -> //Facebook  Login
            {
                val tempPrivate = mCache.getString("cache_private_where_or_not_approve")
                if (StringUtils.isEmpty(tempPrivate) || tempPrivate != "true") {
                    mCache.put("cache_private_where_or_not_approve", "false")
                    readApp.isAgreePrivacy = false
                    val activity = mActivity as BaseActivity
                    activity.showPrivacyDialog()
                    activity.setmOnPrivacyClickListener { b ->
                        activity.materialPrivacyDialog = null
                        if (b) {
                            //业务初始化
                            activity.initSDKMethod()
                            activity.checkReadPhoneStatusPermissions()
                        }
                    }
                } else {
                    mCache.put("cache_private_where_or_not_approve", "true")
                    readApp.isAgreePrivacy = true
                    val authorize = resources.getString(R.string.login_shouquanzhong)
                    showAuthDialog(authorize)
                    if (!isAuthorizingFacebook) {
                        val facebook = Facebook()
                        authorize(facebook, "isAuthorizeFacebook")
                    } else {
                        ToastUtils.show(resources.getString(R.string.login_waiting))
                    }
                }

            }
            // A logged-in third-party account (uType above 0) with no mobile number, under a
            // configuration that requires phone binding, opens the bind-phone dialog. Any other
            // logged-in account opens the user-info screen. When logged out, the login dialog
            // opens with isNewLogin set.
            R.id.user_header_phone_iv -> {//点击手机登录
                if (UserManager.isLoggedIn) {
                    if (mAccount != null && mAccount.getuType() > 0 && StringUtils.isEmpty(mAccount.getMobile()) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                        // This bundle shadows the unused one made at the top of onClick.
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginDialogHelper(mActivity, mContext, bundle, true)
                    } else {
                        UserInfoLauncher().open(mContext)
                    }
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("isNewLogin", true)
                    LoginDialogHelper(activity, context, bundle)
                }
            }
        }
    }

    /**
     * Builds the server's third-party login form and caches userId under "thirdCode" as a side
     * effect. The type is the code chosen in loginWithThirdParty, and only "3" (WeChat) adds
     * unionid. For example, ("3", "Ann", "u1", "x") gives sid=zscz, code=u1, uType=3,
     * nickName=Ann, owncity=<city> and unionid=x.
     */
    fun buildLoginParams(type: String, nickName: String, userId: String, unionid: String): HashMap<String, String> {
        val loginParams = HashMap<String, String>()

        loginParams.put("sid", "zscz")

        loginParams.put("code", userId)
        mCache.put("thirdCode", userId)


        loginParams.put("uType", type)//第三方登录
        loginParams.put("nickName", nickName)


        loginParams.put("owncity", CityUtils.getCity())


        if (type == "3") {
            loginParams.put("unionid", unionid)
        }
        return loginParams
    }


    //第三方登录验证通过之后回调到这里
    /**
     * 说明授权成功和获取信息完成会在这里返回结果
     *  userId 是用户唯一标识可以 platform.getDb().getUserId();来获取再传给服务器
     */
    override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>) {
        // Nothing happens unless an authorization started by authorize is in progress. Action 8
        // only controls the two status events; the server login below runs for any action value.
        if (isAuthorizing) {//如果是授权
            if (action == 8) {
                EventBus.getDefault().post(CommonEvents(completeType, resources.getString(R.string.auth_complete)))
                var name: String? = null

                // Only QQ, Weibo and WeChat map to localized names. Any other platform, Facebook
                // included, is shown by its raw name in the "logging in" message.
                if (QZone.NAME == platform.name) {
                    name = resources.getString(R.string.ssdk_qq)
                } else if (SinaWeibo.NAME == platform.name) {
                    name = resources.getString(R.string.ssdk_sinaweibo)
                } else if (Wechat.NAME == platform.name) {
                    name = resources.getString(R.string.weixin)
                } else {
                    name = platform.name
                }
                EventBus.getDefault().post(CommonEvents(loggingInType, resources.getString(R.string.logining, name)))
            }

            Logger.d(logTag, "res===" + res)
            Logger.d(logTag, "User Name===" + platform.getDb().getUserName())
            Logger.d(logTag, "User ID===" + platform.getDb().getUserId())


            // The platform is recognised by a substring of its toString(), with Facebook matched
            // in lower case. When nothing matches, platformName keeps its previous value, which is
            // empty before the first match.
            if (platform.toString().contains("SinaWeibo")) {
                platformName = "SinaWeibo"
            } else if (platform.toString().contains("QZone")) {
                platformName = "QZone"
            } else if (platform.toString().contains("Wechat")) {
                platformName = "Wechat"
            } else if (platform.toString().contains("facebook")) {
                platformName = "facebook"
            }
            val clienType = platformName

            // This is the user id the platform database holds after authorization. It becomes the
            // "code" parameter and the stored third-party user id.
            val userId = platform.getDb().getUserId()

            val photo = clienType

            // photo holds the platform name, not an image, and is passed as the first (clienType)
            // argument.
            loginWithThirdParty(photo, res, userId)


        }
    }

    //标记哪个平台
    private var platformName = ""

    /**
     * Both UserManager flags are set to true before the server has answered. If the login later
     * fails, loginComplete resets isLoggedIn but leaves isSessionValid set.
     */
    private fun loginWithThirdParty(clienType: String, res: HashMap<String, Any>, userId: String) {


        UserManager.isLoggedIn = true
        UserManager.isSessionValid = true

        // With a null or empty result map nothing is sent to the server, and the login fails as a
        // refused one does.
        if (res != null && res.size > 0) {
            var nickName: String? = ""
            var userPhoto: String? = ""
            var code = ""
            var unionid = ""
            //noinspection IfCanBeSwitch
            if ("QZone" == clienType) {
                code = "2"
                nickName = BundleUtil.getString(res, "nickname")
                userPhoto = BundleUtil.getString(res, "figureurl_qq_2")
            } else if ("SinaWeibo" == clienType) {
                code = "1"
                nickName = BundleUtil.getString(res, "name")
                userPhoto = BundleUtil.getString(res, "avatar_large")
            } else if ("Wechat" == clienType) {
                code = "3"
                nickName = BundleUtil.getString(res, "nickname")
                userPhoto = BundleUtil.getString(res, "headimgurl")
                unionid = BundleUtil.getString(res, "unionid")
            } else if ("facebook" == clienType) {
                code = "4"
                nickName = BundleUtil.getString(res, "nickname")
                userPhoto = BundleUtil.getString(res, "headimgurl")
            }
            Logger.d(logTag, "NICKNAME===" + nickName + ",userPhoto===" + userPhoto + ",userId===" + userId)
            // The unionid is saved even when it is empty, which is the case for every platform
            // except WeChat.
            LoginSession.getInstance().setThirdUserId(userId)
            LoginSession.getInstance().saveUnionId(mActivity, unionid)
            if (null != presenter) {
                // nickName and userPhoto are forced non-null here, so the BundleUtil lookups above
                // must return values.
                presenter!!.thirdLogin(buildLoginParams(code, nickName!!, userId, unionid), userPhoto!!)
            }
        } else {
            loginComplete(null, true)
        }
    }


    override fun onCancel(platform: Platform, action: Int) {
        // Only action 8 clears the flags and closes the dialog. The dialog stays open if
        // loginPending is set.
        if (action == 8) {
            isAuthorizing = false
            isAuthorizingQQ = false
            isAuthorizingSina = false
            isAuthorizingWechat = false
            isAuthorizingFacebook = false
            dismissAuthDialog()
            EventBus.getDefault().post(CommonEvents(cancelType, resources.getString(R.string.auth_cancel)))
        }
    }

    //操作第三方登录类的时候回到的回调函数
    override fun onError(platform: Platform, action: Int, t: Throwable) {
        // Mirrors onCancel but posts the error event. The stack trace is printed for every action,
        // not only action 8.
        if (action == 8) {
            isAuthorizing = false
            isAuthorizingQQ = false
            isAuthorizingSina = false
            isAuthorizingWechat = false
            isAuthorizingFacebook = false
            dismissAuthDialog()
            EventBus.getDefault().post(CommonEvents(errorType, resources.getString(R.string.auth_error)))
        }
        t.printStackTrace()
    }


    /**
     * Marks the platform as in progress, then asks it for the user's profile. The type strings
     * must match those passed from onClick, and Facebook's is matched case-insensitively as a
     * prefix. An unknown type sets only isAuthorizing.
     */
    private fun authorize(plat: Platform, type: String) {
        isAuthorizing = true
        Logger.d(logTag, "authorize执行了")


        Logger.d(logTag, "plat==$plat-authorize-$type")
        if (type != null && type == "isAuthorizeQQ") {
            isAuthorizingQQ = true
        } else if (type != null && type == "isAuthorizeSina") {
            isAuthorizingSina = true
        } else if (type != null && type == "isAuthorizeWechat") {
            isAuthorizingWechat = true
        } else if (type != null && type.startsWith("isAuthorizeFacebook", ignoreCase = true)) {
            isAuthorizingFacebook = true
        }
        // Removing the stored account forces a fresh authorization on each tap. The listener has
        // to be attached before showUser, because showUser reports back through onComplete,
        // onCancel or onError on this fragment.
        plat.removeAccount(true)
        plat.setPlatformActionListener(this@UserCenterFragment)
        plat.SSOSetting(false)
        plat.showUser(null)


    }


    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Closes the dialog, clears isAuthorizing and unregisters from EventBus, balancing the
     * register call in initView. The per-platform flags are left as they are.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissAuthDialog()
        isAuthorizing = false
        EventBus.getDefault().unregister(this)
    }

    /**
     * Empty LoginView callbacks: loading and error states from the presenter show nothing here.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(s: String?) {
    }

    /**
     * A null or unsuccessful account means the server login failed. Otherwise the account is
     * stored, and only when it came from a third-party login (fromOutService) is it cached and
     * announced.
     */
    override fun loginComplete(account: Account?, fromOutService: Boolean) {
        // The account counts only if it is non-null and its isSuccess flag is set. isSessionValid
        // is set to fromOutService, so a login that did not come from a third party clears the
        // session flag.
        if (account != null && account.isSuccess) {
            mAccount = account
            UserManager.isSessionValid = fromOutService
            if (fromOutService) {
                // Only a successful third-party result is cached and announced.
                if (account.isSuccess) {//当前处在登录状态
                    // The old cached login is removed before the new JSON is written, and the uid
                    // is stored separately under "user_id".
                    mCache.remove("login")
                    mCache.put("user_id", account.uid.toString())
                    //缓存本地，供以后使用
                    mCache.put("login", Gson().toJson(account))
                    UserManager.isLoggedIn = true
                    UserManager.loadAccountInfo(account.uid.toString())
                    //更新全局登录信息
                    EventBus.getDefault().postSticky(CommonEvents.LoginRefreshEvent(account))
                    ToastUtils.show(resources.getString(R.string.login_success))
                    dismissAuthDialog()
                    // Analytics receives "1" for a first registration and "2" for a returning
                    // account.
                    if (account.isFirstRegister) {
                        Analytics.getInstance().track("1", "0")
                    } else {
                        Analytics.getInstance().track("2", "0")
                    }
                    // The account is read back through getAccountInfo, and the bind-phone dialog
                    // opens under the same three conditions the header clicks check.
                    var userInfo = getAccountInfo()
                    if (userInfo != null) {
                        if (userInfo.getuType() > 0 && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone && StringUtils.isEmpty(userInfo.getMobile())) {
                            val bundle = Bundle()
                            bundle.putBoolean("isBingPhone", true)
                            bundle.putBoolean("isChangePhone", false)
                            LoginDialogHelper(mActivity, mContext, bundle, true)
                        }
                        Analytics.getInstance().setUserId(userInfo.uid.toString() + "")
                    }
                }
                //通知其它界面登录状态改变
                EventBus.getDefault().postSticky(CommonEvents.LoginStateEvent(true))
            }
        } else {
            // Failure clears the four per-platform flags and isLoggedIn, but isAuthorizing keeps
            // its value.
            isAuthorizingQQ = false
            isAuthorizingSina = false
            isAuthorizingWechat = false
            isAuthorizingFacebook = false
            UserManager.isLoggedIn = false
            dismissAuthDialog()
            ToastUtils.show(resources.getString(R.string.login_fail))
        }
        loginPending = false
    }

    private fun showAuthDialog(content: String) {
        // The dialog cannot be cancelled by the user; only the login callbacks, logout and
        // onDestroy dismiss it. A later call closes the one before and replaces the reference.
        dialog?.dismiss()
        // An indeterminate spinner, tinted with dialogColor and using the application typeface for
        // both text slots.
        dialog = MaterialDialog.Builder(mActivity)
                .content(content).cancelable(false).widgetColor(dialogColor).
                progress(true, 0).
                typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).show()
    }

    /**
     * Closes the dialog only if it exists, is showing and no login is pending. The reference is
     * kept after dismissal.
     */
    private fun dismissAuthDialog() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                if (!loginPending) {
                    dialog?.dismiss()
                }
            }
        }
    }


    /**
     * 更新我的页面中个人信息
     */
    fun updateAccountInfo(account: Account?) {
        // Both a null account and a logged-out state show the placeholder name, the default icon
        // and an empty score, and clear the interaction data in the adapter and in
        // interactionEntity.
        if (account == null || !UserManager.isLoggedIn) {
            nameText?.text = resources.getString(R.string.login_zhuan_jifen)
            Glide.with(mContext).load(resources.getDrawable(R.drawable.new_user_icon)).into(avatarImage!!)
            scoreText?.text = ""

            if (listAdapter != null) {
                listAdapter!!.setInteraction(null)
            }
            interactionEntity = null
        } else {
            nameText?.text = account.getNickName()
            // The score line uses the configured unit, so 50 scores with unit U reads "U：50".
            scoreText?.text = readApp.configBean.OverallSetting.scoreMallUnit + "：" + account.getScores()
            // An empty face URL leaves whatever avatar was shown before.
            if (!StringUtils.isEmpty(account.getFaceUrl())) {
                // DiskCacheStrategy.NONE skips Glide's disk cache, so a changed avatar behind the
                // same URL is fetched again. The default icon is shown until it loads.
                Glide.with(mContext).load(account.getFaceUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.new_user_icon).into(avatarImage!!)
                if (mThemeData.themeGray == 1) {
                    GrayUtil.setGray(avatarImage)
                }
            }

        }
    }

    /**
     * 接受到登录信息更新的消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun refreshLoginInfo(event: CommonEvents.LoginRefreshEvent) {
        // The sticky subscription means the latest LoginRefreshEvent is delivered as soon as
        // initView registers, even if it was posted before this fragment existed. The event is not
        // removed, so each later registration receives it again.
        updateAccountInfo(event.account)
    }

    /**
     * 接收到退出登录的消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun loginout(event: CommonEvents.LogoutEvent) {
        // Logout abandons any authorization in progress and closes the dialog, unless a login is
        // pending.
        isAuthorizing = false
        isAuthorizingQQ = false
        isAuthorizingSina = false
        isAuthorizingWechat = false
        isAuthorizingFacebook = false
        dismissAuthDialog()
        // When logged out, a held mAccount is reset in place: uid 0, userID "0", not successful.
        if (!UserManager.isLoggedIn && mAccount != null) {//退出登录后用户信息去除
            mAccount.setUid(0)
            mAccount.userID = "0"
            mAccount.setSuccess(false)
        }
        // mAccount is passed whether or not it was reset. A logged-out state always takes the
        // placeholder branch of updateAccountInfo.
        updateAccountInfo(mAccount)
    }

    /**
     * 用户信息更新消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: CommonEvents.UserInfoUpdateEvent) {
        // Only an updated event with an account present reports the uid again to Analytics.
        if (event.updated && mAccount != null) {
            Logger.d(TAG, TAG + "-update user info")
            Analytics.getInstance().setUserId("" + mAccount.uid)
        }
        // Removing the sticky event means it is handled once. Without this it would replay on
        // every later registration.
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * 账号分数更新消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getUserJiFenScore(jiFenMessageEvent: CommonEvents.JiFenMessageEvent) {
        // The header is painted from the stored account first, and the event's changes are then
        // applied to that same object.
        var account = getAccountInfo()
        updateAccountInfo(account)
        // The order matters: a positive addScores is added first, then a positive totalScores
        // overwrites the result. Scores of 100 with add 5 and total 0 give 105, while add 5 and
        // total 300 give 300.
        if (account != null && jiFenMessageEvent.addScores > 0) {
            account.setScores(account.getScores() + jiFenMessageEvent.addScores)
        }
        if (account != null && jiFenMessageEvent.totalScores > 0) {
            account.setScores(jiFenMessageEvent.totalScores)
        }
        if (account != null && jiFenMessageEvent.inviteNum > 0) {
            account.setInviteNum(jiFenMessageEvent.inviteNum)
        }
        // Interaction data is applied even without an account. The adapter must already exist,
        // which initView ensures before it registers.
        if (jiFenMessageEvent.interaction != null) {
            interactionEntity = jiFenMessageEvent.interaction
            listAdapter!!.setInteraction(jiFenMessageEvent.interaction)
        }
        if (account != null) {
            scoreText?.text = readApp.configBean.OverallSetting.scoreMallUnit + "：" + account.getScores()
            nameText?.text = account.getNickName()
            Glide.with(mContext).load(account.getFaceUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.new_user_icon).into(avatarImage!!)
            if (mThemeData.themeGray == 1) {
                GrayUtil.setGray(avatarImage)
            }
        }
        updateAccountInfo(Gson().toJson(account))
        // The sticky event is removed so a score change is applied only once.
        EventBus.getDefault().removeStickyEvent(jiFenMessageEvent)
    }

    /**
     * The same routing as the phone icon, taken from mAccount. The only difference is that logging
     * in here opens the dialog with no bundle.
     */
    private fun onLoginHeaderClick(view: View) {
        if (ClickGuard.isFastClick())
            return

        val intent = Intent()

        if (UserManager.isLoggedIn) {
            if (mAccount != null && mAccount.getuType() > 0 && StringUtils.isEmpty(mAccount.getMobile()) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                val bundle = Bundle()
                bundle.putBoolean("isBingPhone", true)
                bundle.putBoolean("isChangePhone", false)
                LoginDialogHelper(mActivity, mContext, bundle, true)
            } else {
                UserInfoLauncher().open(mContext)
            }
        } else {
            LoginDialogHelper(activity, context, null)
        }

    }

    /**
     * Identical routing to onLoginHeaderClick, for the no-score label.
     */
    private fun onJifenHeaderClick(view: View) {
        if (ClickGuard.isFastClick())
            return

        val intent = Intent()

        if (UserManager.isLoggedIn) {
            if (mAccount != null && mAccount.getuType() > 0 && StringUtils.isEmpty(mAccount.getMobile()) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                val bundle = Bundle()
                bundle.putBoolean("isBingPhone", true)
                bundle.putBoolean("isChangePhone", false)
                LoginDialogHelper(mActivity, mContext, bundle, true)
            } else {
                UserInfoLauncher().open(mContext)
            }
        } else {
            LoginDialogHelper(activity, context, null)
        }

    }

    private fun onNameClick(view: View) {
        if (ClickGuard.isFastClick())
            return

        val intent = Intent()

        if (UserManager.isLoggedIn) {
            // Here the account comes from getAccountInfo(), called once per check, rather than from
            // mAccount.
            if (getAccountInfo() != null && getAccountInfo().getuType() > 0 && StringUtils.isEmpty(getAccountInfo().getMobile()) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                val bundle = Bundle()
                bundle.putBoolean("isBingPhone", true)
                bundle.putBoolean("isChangePhone", false)
                LoginDialogHelper(mActivity, mContext, bundle, true)
            } else {
                UserInfoLauncher().open(mContext)
            }
        } else {
            LoginDialogHelper(activity, context, null)
        }

    }

    /**
     * Same as onNameClick: the account is read through getAccountInfo on each check.
     */
    private fun onAvatarClick(view: View) {
        if (ClickGuard.isFastClick())
            return

        val intent = Intent()

        if (UserManager.isLoggedIn) {
            if (getAccountInfo() != null && getAccountInfo().getuType() > 0 && StringUtils.isEmpty(getAccountInfo().getMobile()) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                val bundle = Bundle()
                bundle.putBoolean("isBingPhone", true)
                bundle.putBoolean("isChangePhone", false)
                LoginDialogHelper(mActivity, mContext, bundle, true)
            } else {
                UserInfoLauncher().open(mContext)
            }
        } else {
            LoginDialogHelper(activity, context, null)
        }

    }

    /**
     * A logged-in account opens its score page in the invite-code web view. The URL joins the
     * ApiConfig base with /myScore, so uid 42 gives <base>/myScore?uid=42&sid=zscz. Otherwise the
     * login dialog opens with isdetail set.
     */
    private fun onScoreTextClick(view: View) {
        if (ClickGuard.isFastClick())
            return

        val intent = Intent()
        val bundle = Bundle()
        if (UserManager.isLoggedIn && getAccountInfo() != null) {
            var accountId = getAccountInfo().getUid()
            bundle.putString("url", ApiConfig.getInstance().getBaseUrl() + "/myScore?uid=" + accountId + "&sid=zscz")
            bundle.putString("isInviteCode", "1")
            bundle.putBoolean("isMall", true)
            bundle.putString("columnName", "我的" + readApp.configBean.OverallSetting.scoreMallUnit)
            intent.putExtras(bundle)
            intent.setClass(mContext, HomeInviteCodeWebViewActivity::class.java!!)
            startActivity(intent)
        } else {
            val bundle = Bundle()
            bundle.putBoolean("isdetail", true)
            LoginDialogHelper(activity, context, bundle)
        }
    }

    /**
     * Same destination and extras as onScoreTextClick, reached from the score icon.
     */
    private fun onScoreMallClick(view: View) {
        if (ClickGuard.isFastClick())
            return

        val intent = Intent()
        val bundle = Bundle()
        if (UserManager.isLoggedIn && getAccountInfo() != null) {
            var accountId = getAccountInfo().getUid()
            bundle.putString("url", ApiConfig.getInstance().getBaseUrl() + "/myScore?uid=" + accountId + "&sid=zscz")
            bundle.putString("isInviteCode", "1")
            bundle.putBoolean("isMall", true)
            bundle.putString("columnName", "我的" + readApp.configBean.OverallSetting.scoreMallUnit)
            intent.putExtras(bundle)
            intent.setClass(mContext, HomeInviteCodeWebViewActivity::class.java!!)
            startActivity(intent)
        } else {
            val bundle = Bundle()
            bundle.putBoolean("isdetail", true)
            LoginDialogHelper(activity, context, bundle)
        }
    }

    /**
     * The fast-click guard is applied inside openSettings, which takes these fresh objects.
     */
    private fun onSettingClick(view: View) {
        val intent = Intent()
        val bundle = Bundle()
        openSettings(intent, bundle)
    }

    /**
     * The guard runs after the intent is built. context!! throws if the fragment is detached.
     */
    private fun onSubscribeClick(view: View) {
        val intent = Intent()
        val bundle = Bundle()
        if (ClickGuard.isFastClick())
            return

        if (UserManager.isLoggedIn && getAccountInfo() != null) {
            intent.putExtra("cid", "0")
            intent.setClass(context!!, MySubActivityK::class.java!!)
            startActivity(intent)

        } else {
            LoginDialogHelper(activity, context, null)
        }
    }

    /**
     * openReadHistory takes a history type and a title, with "1" for courses and "2" for books.
     */
    private fun onCourseClick(view: View) {
        openReadHistory("1", "我的课程")
    }

    private fun onBookClick(view: View) {
        openReadHistory("2", "我的书籍")
    }

    /**
     * Builds a signed URL: every "api/" is removed from the base, then sid, uid and a signature of
     * "zscz" plus the uid are appended. For uid 42 the signed text is "zscz42". If signing throws,
     * the activity still opens, just without a url extra.
     */
    private fun onApplyClick(view: View) {
        val intent = Intent()
        val bundle = Bundle()
        if (ClickGuard.isFastClick())
            return
        if (UserManager.isLoggedIn && getAccountInfo() != null) {
            intent.setClass(mContext, HomeServiceWebViewActivity::class.java!!)
            bundle.putString("columnName", getString(R.string.my_activity))
            try {
                bundle.putString("url", "https://h5.portal.example/api/".replace("api/", "") + "myactivity?sid=zscz&uid=" + getAccountInfo().getUid() + "&sign=" + SignUtil.sign(signKey, "zscz" + getAccountInfo().getUid()))
            } catch (e: GeneralSecurityException) {
                e.printStackTrace()
            }

            intent.putExtras(bundle)
            startActivity(intent)
            // Analytics is recorded only when the host is HomeActivity or UserCenterActivity;
            // other hosts record nothing.
            if (getActivity() is HomeActivity) {
                (getActivity() as HomeActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", getString(R.string.my_activity))
            } else if (getActivity() is UserCenterActivity) {
                (getActivity() as UserCenterActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", getString(R.string.my_activity))
            }

        } else {
            LoginDialogHelper(activity, context, null)
        }
    }

    private fun onCollectClick(view: View) {
        openCollectPage()
    }

    /**
     * Opens the shop's order list with the web view toolbar hidden and records a click under
     * "商品订单".
     */
    private fun onOrderClick(view: View) {
        if (ClickGuard.isFastClick())
            return

        val intent = Intent()
        val bundle = Bundle()
        if (UserManager.isLoggedIn && getAccountInfo() != null) {
            intent.setClass(mContext, HomeServiceWebViewActivity::class.java!!)
            bundle.putString("columnName", "商品订单")
            bundle.putString("url", "http://shop.example:8888/#/myOrder?type=0&isUserCenter=true")
            bundle.putBoolean("isShowToolbar", false)
            intent.putExtras(bundle)
            startActivity(intent)
            if (getActivity() is HomeActivity) {
                (getActivity() as HomeActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", "商品订单")
            } else if (getActivity() is UserCenterActivity) {
                (getActivity() as UserCenterActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", "商品订单")
            }
        } else {
            LoginDialogHelper(activity, context, null)
        }
    }

    /**
     * Opens the shop's favourites page, with the toolbar hidden, for a logged-in account.
     */
    private fun onMallCollectClick(view: View) {
        if (ClickGuard.isFastClick())
            return
        val intent = Intent()
        val bundle = Bundle()
        if (UserManager.isLoggedIn && getAccountInfo() != null) {
            intent.setClass(mContext, HomeServiceWebViewActivity::class.java!!)
            bundle.putString("url", "http://shop.example:8888/#/collection?isUserCenter=true");
            bundle.putString("columnName", "商品收藏");
            bundle.putBoolean("isShowToolbar", false);
            intent.putExtras(bundle);
            startActivity(intent);
            if (getActivity() is HomeActivity) {
                (getActivity() as HomeActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", "商品收藏");
            } else if (getActivity() is UserCenterActivity) {
                (getActivity() as UserCenterActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", "商品收藏");
            }
        } else {
            LoginDialogHelper(activity, context, null)
        }
    }

    /**
     * Opens the shop's address page, with the toolbar hidden, for a logged-in account.
     */
    private fun onAddressClick(view: View) {
        if (ClickGuard.isFastClick())
            return
        val intent = Intent()
        val bundle = Bundle()
        if (UserManager.isLoggedIn && getAccountInfo() != null) {
            intent.setClass(mContext, HomeServiceWebViewActivity::class.java!!)
            bundle.putString("columnName", "我的地址")
            bundle.putString("url", "http://shop.example:8888/#/addressManage?isUserCenter=true")
            bundle.putBoolean("isShowToolbar", false)
            intent.putExtras(bundle)
            startActivity(intent)
            if (getActivity() is HomeActivity) {
                (getActivity() as HomeActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", "我的地址")
            } else if (getActivity() is UserCenterActivity) {
                (getActivity() as UserCenterActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", "我的地址")
            }
        } else {
            LoginDialogHelper(activity, context, null)
        }
    }

    private fun onCommentClick(view: View) {
        val intent = Intent()
        val bundle = Bundle()
        openMyComments(intent, bundle)
    }

    private fun onAskClick(view: View) {
        openTopicPage()
    }

    private fun onScanClick(view: View) {
        openScan()
    }

    private fun onFeedbackClick(view: View) {
        openBaoliao()
    }

    private fun onInviteClick(view: View) {
        openInvite()
    }

    /**
     * Public so other code can open the history list. The list is opened with the
     * isReadHistoryClassBook flag, the given type and title, and a Column whose id is -1.
     * Logged-out users get the login dialog.
     */
    fun openReadHistory(type: String, title: String) {
        val intent = Intent()
        val bundle = Bundle()
        if (ClickGuard.isFastClick()) {
            return
        }
        if (UserManager.isLoggedIn && getAccountInfo() != null) {
            intent.setClass(mContext, NewsListActivity::class.java!!)
            bundle.putBoolean("isReadHistoryClassBook", true)
            bundle.putString("historyType", type)
            bundle.putString("titleName", title)
            var column = Column()
            column.columnId = -1
            bundle.putSerializable("column", column)
            intent.putExtras(bundle)
            startActivity(intent)
            if (getActivity() is HomeActivity) {
                (getActivity() as HomeActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", title)
            } else if (getActivity() is UserCenterActivity) {
                (getActivity() as UserCenterActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", title)
            }
        } else {
            LoginDialogHelper(activity, context, null)
        }


    }


    /**
     * Opens MyTopicPlusHomeActivity with mctype 1 and the configured topic column name. The
     * analytics label is taken from navigation_left_comment.
     */
    private fun openTopicPage() {
        val intent = Intent()
        val bundle = Bundle()
        if (ClickGuard.isFastClick())
            return
        if (UserManager.isLoggedIn && getAccountInfo() != null) {
            intent.setClass(mContext, MyTopicPlusHomeActivity::class.java)
            bundle.putString("columnName", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_topic_plus)
            bundle.putString("myTopicTitle", "我的话题")
            bundle.putInt("mctype", 1)
            intent.putExtras(bundle)
            startActivity(intent)
            if (getActivity() is HomeActivity) {
                (getActivity() as HomeActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment)
            } else if (getActivity() is UserCenterActivity) {
                (getActivity() as UserCenterActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment)
            }
        } else {
            LoginDialogHelper(activity, context, null)
        }
    }

    private fun openScan() {
        val intent = Intent()
        val bundle = Bundle()
        if (ClickGuard.isFastClick())
            return

        val rationale = mContext.resources.getString(R.string.camera_can)
        // The camera permission is requested through the application, which receives the rationale
        // text. Everything after that happens in the callback, and only when it reports success.
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(mActivity as BaseActivity, rationale, { isOK ->
            if (isOK) {
                intent.setClass(mContext, ScanActivity::class.java!!)
                // With AR enabled, the scanner receives AR type 7 with an empty key and path.
                if (readApp.configBean.OverallSetting.ArSDK.use_ar) {
                    bundle.putString("ar_key", "")
                    bundle.putInt("ar_type", 7)
                    bundle.putString("ar_path", "")
                }
                intent.putExtras(bundle)
                startActivity(intent)
                // A host that is a BaseActivity takes the first branch.
                if (mActivity is BaseActivity) {
                    (mActivity as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan)
                } else if (mActivity is UserCenterActivity) {
                    (mActivity as UserCenterActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan)
                }
            }

        }, Manifest.permission.CAMERA)

    }

    /**
     * Opens MyMemberCenterActivity with mctype 4 for a logged-in account.
     */
    private fun openCollectPage() {
        val intent = Intent()
        val bundle = Bundle()
        if (ClickGuard.isFastClick())
            return
        if (UserManager.isLoggedIn && getAccountInfo() != null) {
            intent.setClass(mContext, MyMemberCenterActivity::class.java!!)
            bundle.putInt("mctype", 4)
            intent.putExtras(bundle)
            startActivity(intent)
            if (getActivity() is HomeActivity) {
                (getActivity() as HomeActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect)
            } else if (getActivity() is UserCenterActivity) {
                (getActivity() as UserCenterActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect)
            }
        } else {
            LoginDialogHelper(activity, context, null)
        }

    }

    /**
     * Needs no login and has no fast-click guard. Without an account the invite URL is built from
     * an empty code and 0 invites.
     */
    private fun openInvite() {
        val bundle = Bundle()
        val intent = Intent()

        var invCode = ""
        var invNum = 0
        if (getAccountInfo() != null) {
            var accountId = getAccountInfo().getUid()
            invCode = getAccountInfo().inviteCode
            invNum = getAccountInfo().getInviteNum()
        }

        bundle.putString("url", UrlUtils.getInviteUrl(invCode, invNum))
        bundle.putString("columnName", resources.getString(R.string.share_invite_code))
        bundle.putString("isInviteCode", "1")
        intent.putExtras(bundle)
        intent.setClass(mContext, HomeInviteCodeWebViewActivity::class.java!!)
        startActivity(intent)
    }

    private fun openBaoliao() {
        val intent = Intent()
        val bundle = Bundle()
        // While an upload is running, only a toast appears. Otherwise the shut-up check decides
        // asynchronously whether the feedback screen opens, titled "意见反馈".
        if (!UploadManager.getInstance().isUploading()) {
            if (!ClickGuard.isFastClick()) {
                ShutUpManager.getInstance().checkShutUp(mContext, { isOK ->
                    if (isOK) {
                        intent.setClass(mContext, BaoLiaoActivity::class.java!!)
                        intent.putExtra("isHomeLeft", true)
                        intent.putExtra("title", "意见反馈")
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                })
                // This analytics call runs right after the check is requested, whatever its
                // outcome, unlike the tab path, which records only inside the callback.
                if (getActivity() is HomeActivity) {
                    (getActivity() as HomeActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao)
                } else if (getActivity() is UserCenterActivity) {
                    (getActivity() as UserCenterActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao)
                }
            }
        } else {
            ToastUtils.show(resources.getString(R.string.baoliao_uploading_waiting))
        }
    }

    /**
     * Public, and it uses the caller's intent and bundle. A fast repeat tap is ignored.
     */
    fun openSettings(intent: Intent, bundle: Bundle) {
        if (!ClickGuard.isFastClick()) {
            intent.setClass(mContext, SettingActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            if (getActivity() is HomeActivity) {
                (getActivity() as HomeActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting)
            } else if (getActivity() is UserCenterActivity) {
                (getActivity() as UserCenterActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting)
            }
        }
    }

    /**
     * Public. For a logged-in account it opens MyMemberCenterActivity with mctype 1; otherwise it
     * shows the login dialog.
     */
    fun openMyComments(intent: Intent, bundle: Bundle) {
        if (!ClickGuard.isFastClick()) {
            if (UserManager.isLoggedIn && getAccountInfo() != null) {
                intent.setClass(mContext, MyMemberCenterActivity::class.java!!)
                bundle.putInt("mctype", 1)
                intent.putExtras(bundle)
                startActivity(intent)
                if (getActivity() is HomeActivity) {
                    (getActivity() as HomeActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment)
                } else if (getActivity() is UserCenterActivity) {
                    (getActivity() as UserCenterActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment)
                }
            } else {
                LoginDialogHelper(activity, context, null)
            }
        }

    }

    // Orders tabs by their configured index
    class HomeTabComparator : Comparator<ListPageState> {
        /**
         * Sorts ascending by getTotal: a total of 2 comes before 5 because 2 − 5 is negative. A
         * null entry throws.
         */
        override fun compare(a: ListPageState?, b: ListPageState?): Int {
            return a!!.getTotal() - b!!.getTotal()
        }
    }

    fun initTabs() {

        // The presenter is created and started here, so initTabs must run before any login
        // callback needs it.
        presenter = HomeUserPresenter(mActivity, this)
        presenter!!.start()
        var comparator = HomeTabComparator()
        val tempTab = ArrayList<String>()
        var attr = ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting
        // Thirteen entries are always added. The report, block and about entries are added only
        // when their configuration values are non-null.
        tempTab.add(attr.home_left_name.home_left_zhanneixin)
        tempTab.add(attr.home_left_name.home_left_jifenshangcheng)
        tempTab.add(attr.home_left_name.home_left_youzanshangcheng)
        tempTab.add(attr.home_left_name.home_left_active)
        tempTab.add(attr.home_left_name.home_left_zhuanjifen)
        tempTab.add(attr.home_left_name.home_left_comment)
        tempTab.add(attr.home_left_name.home_left_collect)
        tempTab.add(attr.home_left_name.home_left_search)
        tempTab.add(attr.home_left_name.home_left_paper)
        tempTab.add(attr.home_left_name.home_left_baoliao)
        tempTab.add(attr.home_left_name.home_left_setting)
        tempTab.add(attr.home_left_name.home_left_qrscan)
        tempTab.add(attr.home_left_name.home_left_yaoqing)
        if (attr.home_left_name.home_left_jubao != null) {
            tempTab.add(attr.home_left_name.home_left_jubao)
        }
        if (attr.home_left_name.home_left_block != null) {
            tempTab.add(attr.home_left_name.home_left_block)
        }
        if (attr.home_left_name.home_left_about_we != null) {
            tempTab.add(attr.home_left_name.home_left_about_we)
        }
        var countyamChannelsInfoArray = tempTab
        for (i in countyamChannelsInfoArray.indices) {
            // Each entry is "name,key,show,index"
            var str = countyamChannelsInfoArray[i].split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var pic_Nor_Res = 0
            var icon_Type = ""
            val countyamChannelsStr: String = str[1]

            // Keys are matched by substring in this order, so the first match wins. "zhuanjifen"
            // must be tested before "jifen", which it contains. A key that matches nothing gets
            // icon 0 and an empty icon type.
            if (countyamChannelsStr.contains("zhanneixin")) {
                pic_Nor_Res = R.drawable.icon_tab_zhanneixin
                icon_Type = "icon_tab_zhanneixin"
            } else if (countyamChannelsStr.contains("zhuanjifen")) {
                pic_Nor_Res = R.drawable.icon_tab_my_zhuanjifen
                icon_Type = "icon_tab_my_zhuanjifen"
            } else if (countyamChannelsStr.contains("youzan")) {
                pic_Nor_Res = R.drawable.icon_tab_youzan_mall
                icon_Type = "icon_tab_youzan_mall"
            } else if (countyamChannelsStr.contains("active")) {
                pic_Nor_Res = R.drawable.icon_tab_my_active
                icon_Type = "icon_tab_my_active"
            } else if (countyamChannelsStr.contains("jifen")) {
                pic_Nor_Res = R.drawable.icon_tab_jifen_mall
                icon_Type = "icon_tab_jifen_mall"
            } else if (countyamChannelsStr.contains("comment")) {
                pic_Nor_Res = R.drawable.icon_tab_my_comment
                icon_Type = "icon_tab_my_comment"
            } else if (countyamChannelsStr.contains("collect")) {
                pic_Nor_Res = R.drawable.icon_left_my_collect
                icon_Type = "icon_left_my_collect"
            } else if (countyamChannelsStr.contains("search")) {
                pic_Nor_Res = R.drawable.icon_tab_search
                icon_Type = "icon_tab_search"
            } else if (countyamChannelsStr.contains("pager")) {
                pic_Nor_Res = R.drawable.icon_tab_pager
                icon_Type = "icon_tab_pager"
            } else if (countyamChannelsStr.contains("baoliao")) {
                pic_Nor_Res = R.drawable.icon_tab_baoliao
                icon_Type = "icon_tab_baoliao"
            } else if (countyamChannelsStr.contains("setting")) {
                pic_Nor_Res = R.drawable.icon_tab_setting
                icon_Type = "icon_tab_setting"
            } else if (countyamChannelsStr.contains("qrc_scan")) {
                pic_Nor_Res = R.drawable.icon_tab_qrc_scan
                icon_Type = "icon_tab_qrc_scan"
            } else if (countyamChannelsStr.contains("about")) {
                pic_Nor_Res = R.drawable.icon_tab_about
                icon_Type = "icon_tab_about"
            } else if (countyamChannelsStr.contains("yaoqing")) {
                pic_Nor_Res = R.drawable.icon_tab_yaoqing
                icon_Type = "icon_tab_yaoqing"
            } else if (countyamChannelsStr.contains("jubao")) {
                pic_Nor_Res = R.drawable.icon_tab_jubao
                icon_Type = "icon_tab_jubao"
            }

            tabBeans.add(ListPageState().apply {
                setTitle(str[0])
                setPageCount(pic_Nor_Res)
                setSubtitle(icon_Type)
                // A show value of "1" or "2" makes the tab visible; any other value hides it. A
                // non-numeric index makes Integer.valueOf throw.
                setLoading(str[2] == "1" || str[2] == "2")
                setTotal(Integer.valueOf(str[3]))
                setHasMore(false)
            })

        }
        // Collections.sort is stable, so tabs with equal indexes keep their configuration order.
        // Visible tabs are then copied in that sorted order.
        Collections.sort(tabBeans, comparator)
        for (i in 0..tabBeans.size - 1) {
            if (tabBeans[i].isLoading()) {
                visibleTabBeans.add(tabBeans[i])
            }
        }
    }


    /**
     * The analytics calls in this method go to the host, HomeActivity or UserCenterActivity.
     */
    private fun onTabItemClick(this_: UserCenterFragment, parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The header occupies position 0, so the first tab is at position 1.
        val tab = visibleTabBeans.get(position - 1)//需要减一，因为有头

        val intent = Intent()
        val bundle = Bundle()
        // Tabs are dispatched by comparing their title with the configured navigation names. The
        // first equal branch wins, and a title that matches none does nothing.
        val keyName = tab.getTitle()

        if (keyName == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jifen) {
            // The score tab only consumes the fast-click guard and opens nothing.
            ClickGuard.isFastClick()

        } else if (keyName == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.youZanLeftName) {
            if (!ClickGuard.isFastClick()) {
                // Without privacy consent the store does not open. Instead the privacy dialog
                // appears, and accepting only initializes the SDK.
                if (this_.readApp.isAgreePrivacy) {
                    intent.setClass(this_.mContext, YouZanBasicActivity::class.java)
                    this_.startActivity(intent)
                    (this_.getActivity() as BaseActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.youZanLeftName)
                } else {
                    var d = this_.mActivity
                    if (d is BaseActivity) {
                        d.showPrivacyDialog()
                        (this_.mActivity as BaseActivity).setmOnPrivacyClickListener { b ->
                            (this_.mActivity as BaseActivity).materialPrivacyDialog = null
                            if (b) {
                                //业务初始化
                                (this_.mActivity as BaseActivity).initSDKMethod()
                            }
                        }
                    }

                }
            }

        } else if (keyName == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_active) {
            if (!ClickGuard.isFastClick()) {
                intent.setClass(this_.mContext, MyInteractionActivity::class.java!!)
                // The interaction entity from the last score event is attached when one exists.
                if (this_.interactionEntity != null) {
                    intent.putExtra("interaction", this_.interactionEntity)
                }
                this_.startActivity(intent)
                (this_.getActivity() as BaseActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_active)
            }
        } else if (keyName == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment) {
            if (!ClickGuard.isFastClick()) {
                if (UserManager.isLoggedIn && this_.getAccountInfo() != null) {
                    intent.setClass(this_.mContext, MyMemberCenterActivity::class.java!!)
                    bundle.putInt("mctype", 1)
                    intent.putExtras(bundle)
                    this_.startActivity(intent)
                    (this_.getActivity() as BaseActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment)
                } else {
                    LoginDialogHelper(this_.activity, this_.context, null)
                }
            }
        } else if (keyName == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect) {
            if (!ClickGuard.isFastClick()) {
                intent.setClass(this_.mContext, MyMemberCenterActivity::class.java!!)
                bundle.putInt("mctype", 4)
                intent.putExtras(bundle)
                this_.startActivity(intent)
                (this_.getActivity() as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect)
            }
        } else if (keyName == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_search) {
            if (!ClickGuard.isFastClick()) {
                intent.putExtra("columnId", "0")
                intent.setClass(this_.mContext, SearchNewsActivity::class.java!!)
                intent.putExtras(bundle)
                this_.startActivity(intent)
                (this_.getActivity() as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_search)
            }
        } else if (keyName == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_pager) {
            // The paper tab has no fast-click guard.
            PaperLauncher(this_.mContext).open("1", null)
            (this_.getActivity() as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_pager)
        } else if (keyName == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao) {
            // Unlike openBaoliao, the analytics call here runs inside the shut-up callback, so it
            // is recorded only when the screen opens.
            if (!UploadManager.getInstance().isUploading()) {
                if (!ClickGuard.isFastClick()) {
                    ShutUpManager.getInstance().checkShutUp(this_.mContext, { isOK ->
                        if (isOK) {
                            intent.setClass(this_.mContext, BaoLiaoActivity::class.java!!)
                            intent.putExtra("isHomeLeft", true)
                            intent.putExtras(bundle)
                            this_.startActivity(intent)
                            (this_.getActivity() as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao)
                        }
                    })
                }
            } else {
                ToastUtils.show(this_.resources.getString(R.string.baoliao_uploading_waiting))
            }
        } else if (keyName == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting) {
            if (!ClickGuard.isFastClick()) {
                intent.setClass(this_.mContext, SettingActivity::class.java!!)
                intent.putExtras(bundle)
                this_.startActivity(intent)
                (this_.getActivity() as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting)
            }
        } else if (keyName == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_about) {
            if (!ClickGuard.isFastClick()) {
                intent.setClass(this_.mContext, AboutActivity::class.java!!)
                this_.startActivity(intent)
                (this_.getActivity() as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_about)
            }
        } else if (keyName == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan) {
            if (!ClickGuard.isFastClick()) {
                val rationale = this_.mContext.resources.getString(R.string.camera_can)
                ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(this_.mActivity as BaseActivity, rationale, { isOK ->
                    if (isOK) {
                        intent.setClass(this_.mContext, ScanActivity::class.java!!)
                        // Same AR extras as openScan: type 7 with an empty key and path.
                        if (this_.readApp.configBean.OverallSetting.ArSDK.use_ar) {
                            bundle.putString("ar_key", "")
                            bundle.putInt("ar_type", 7)
                            bundle.putString("ar_path", "")
                        }
                        intent.putExtras(bundle)
                        this_.startActivity(intent)
                        (this_.mActivity as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan)
                    }

                }, Manifest.permission.CAMERA)
            }
        } else if (keyName == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_yaoqing) {
            // openInvite has no fast-click guard and needs no login.
            this_.openInvite()
        } else if (keyName == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_block) {
            // The block tab opens through ScreenLauncher with the host activity.
            ScreenLauncher.launch(this_.mActivity)
        }

    }


}
