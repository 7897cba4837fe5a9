/*
 * Builds and drives a user-center screen: a ListView whose header shows the account card, score
 * and reward figures, a paged grid of top shortcuts and an optional horizontal strip, and whose
 * rows form a configurable left menu. loadTabConfig turns config entries into the three tab lists,
 * olderVersionSwitch inflates the header and wires its views, and refreshAccountUi plus the
 * EventBus subscribers repaint it as login, score and profile events arrive. Third-party login
 * runs through ShareSDK: a tap checks stored privacy consent and app installation, authorize
 * requests the user's info, onComplete passes the result to handleAuthResult, and
 * HomeUserPresenter answers through loginComplete. Most click handlers compare a tapped tab's
 * title with configured names, start the matching screen, and open a login dialog when an account
 * is needed.
 */
package com.belvaren.czzx.home.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.sharesdk.facebook.Facebook
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.framework.ShareSDKCallback
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.belvaren.czzx.R
import com.belvaren.czzx.ReaderApplication
import com.belvaren.czzx.activites.ui.MyActivitesContainerActivity
import com.belvaren.czzx.audio.download.DownloadActivity
import com.belvaren.czzx.baoliao.ui.BaoLiaoActivity
import com.belvaren.czzx.base.BaseActivity
import app.ui.base.BaseFragment
import com.belvaren.czzx.bean.ConfigBean
import com.belvaren.czzx.bean.NewColumn
import com.belvaren.czzx.common.Analytics
import com.belvaren.czzx.common.ColumnItem
import com.belvaren.czzx.common.ColumnManager
import com.belvaren.czzx.common.CommonEvents
import com.belvaren.czzx.common.BundleUtil
import com.belvaren.czzx.common.ScreenLauncher
import com.belvaren.czzx.util.UrlUtils
import com.belvaren.czzx.creation.views.CreationUserActivity
import com.belvaren.czzx.home.ui.adapter.UserHorizontalAdapter
import com.belvaren.czzx.home.ui.newsFragments.CarefullyColumnListActivity
import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity
import com.belvaren.czzx.jifenMall.CreditActivity
import com.belvaren.czzx.memberCenter.beans.Account
import com.belvaren.czzx.memberCenter.ui.AboutActivity
import com.belvaren.czzx.memberCenter.ui.MyMemberCenterActivity
import com.belvaren.czzx.memberCenter.ui.SettingActivity
import com.belvaren.czzx.political.ui.MyPoliticalListActivity
import com.belvaren.czzx.push.PushHistoryListActivity
import com.belvaren.czzx.search.ui.SearchNewsActivity
import com.belvaren.czzx.socialHub.MySocialActivity
import com.belvaren.czzx.systemMsg.SystemMsgActivity
import com.belvaren.czzx.topicPlus.ui.MyTopicPlusHomeActivity
import com.belvaren.czzx.util.AppInstallChecker
import com.belvaren.czzx.util.CityUtils
import com.belvaren.czzx.util.DensityUtil
import com.belvaren.czzx.util.DrawableUtil
import com.belvaren.czzx.util.StringUtils
import com.belvaren.czzx.welcome.presenter.EventTracker
import com.belvaren.czzx.widget.CustomRoundView
import com.belvaren.czzx.widget.WaveView
import com.belvaren.czzx.widget.materialdialogs.MaterialDialog
import com.belvaren.czzx.widget.shadowLayout.ShadowLayout
import callback.ResultCallback
import click.ClickGuard
import logindialog.LoginDialogHelper
import presenter.HomeUserPresenter
import app.login.LoginSession
import contract.LoginView
import paper.PaperLauncher
import app.presenter.SignUtil
import norredor.NorreDorPresenter
import tabadapter.HomeTabAdapter
import com.belvaren.czzx.home.ui.TabGridAdapter
import toast.ToastUtils
import upload.UploadManager
import share.ApiConfig
import userinfo.UserInfoLauncher
import app.user.ShutUpManager
import app.user.UserManager
import tools.GrayUtil
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.security.GeneralSecurityException
import java.util.Collections

/**
 * Acts as its own click listener for the login icons, as the LoginView that HomeUserPresenter
 * reports to, and as the ShareSDK listener for authorization results. All three flows share the
 * per-platform auth flags, the authorizing flag and the single progress dialog held below, so a
 * change to one flow's reset logic affects the others.
 */
class HomeUserCenterFragment : BaseFragment(), View.OnClickListener, LoginView, PlatformActionListener {

    private val logTag = "HomeUserCenterFragmentK"

    /**
     * Codes put into the CommonEvents that onComplete, onCancel and onError post, so subscribers
     * can tell the logging-in, cancel, error and complete messages apart.
     */
    private val msgLogining = 2
    private val msgAuthCancel = 3
    private val msgAuthError = 4
    private val msgAuthComplete = 5

    /**
     * Every parsed left-menu entry after sorting; leftTabList keeps only the entries whose
     * visibility flag is set, and it is the list the HomeTabAdapter shows and onLeftMenuItemClick
     * indexes.
     */
    private val allLeftTabs = ArrayList<ListPageState>()
    private val leftTabList = ArrayList<ListPageState>()
    /**
     * Horizontal strip entries. horizontalTabList receives every sorted entry with no visibility
     * filter, and an empty list hides the strip card in olderVersionSwitch.
     */
    private val allHorizontalTabs = ArrayList<ConfigBean.UserCenterSettingBean.HorizontalTabItemBean>()
    private val horizontalTabList = ArrayList<ConfigBean.UserCenterSettingBean.HorizontalTabItemBean>()
    /**
     * Top shortcut entries; topTabList holds the visible ones, is split into grid pages by
     * olderVersionSwitch and is indexed by onTopTabItemClick.
     */
    private val allTopTabs = ArrayList<ListPageState>()
    private val topTabList = ArrayList<ListPageState>()

    /**
     * Platform name derived in onComplete from the platform's text form; when none of the four
     * names match it keeps the value from the previous login.
     */
    private var lastAuthPlatform = ""
    /**
     * Unit and link for the reward figure, replaced from each JiFenMessageEvent while
     * showRemuneration is true. An empty rewardUrl makes a logged-in tap on the reward text do
     * nothing.
     */
    private var rewardUnit = "金币"
    private var rewardUrl = ""
    /**
     * Read from FenceSetting in olderVersionSwitch; it controls both whether the reward text is
     * visible and whether score events update it.
     */
    private var showRemuneration = true
    /**
     * Login type code chosen in handleAuthResult, one of "1" to "4" or empty for an unknown
     * platform, and turned back into a platform name in loginComplete for the tracking event.
     */
    private var authType = ""

    /**
     * Tabs per grid page and grid columns: with 10 and 5 each page holds two rows of five, and
     * onTopTabItemClick adds columnsPerPage to map a second-page position back into topTabList.
     */
    private var columnsPerPage = 10
    private var gridColumns = 5

    /**
     * Default titles that onTopTabItemClick compares against. loadTabConfig replaces each with the
     * first comma part of its config entry, except circleTabName, which changes only when a social
     * module name is known at that moment.
     */
    private var collectTabName = "收藏"
    private var contributeTabName = "投稿"
    private var activityTabName = "活动"
    private var topicTabName = "话题"
    private var questionTabName = "问答"
    private var governmentTabName = "问政"
    private var pushTabName = "推送"
    private var circleTabName = "圈子"
    private var downloadTabName = "下载"
    private var creationTabName = "创作中心"

    /**
     * Last avatar URL handed to the header image; the avatar is reloaded only when the account's
     * URL differs from it, and the logged-out branch of refreshAccountUi clears it so the next
     * login loads the picture again.
     */
    private var lastFaceUrl = ""
    /**
     * One GridView and one adapter per top-tab page, cleared and rebuilt on every header
     * inflation; the adapters also receive interaction data from score events and are cleared of
     * it on logout.
     */
    private val gridViews = ArrayList<GridView>()
    private val gridAdapters = ArrayList<TabGridAdapter>()
    /**
     * Nicknames longer than this many characters are cut to this length and followed by "...".
     */
    private var maxNickLength = 6
    /**
     * Selects the alternate header layout, which has no top grid, user-details text, reward text
     * or auditing icon; code that touches those views checks this flag first. It is set at the
     * start of initView, before loadTabConfig reads it.
     */
    private var isSyrbVersion = false

    /**
     * Current list header, kept so a rebuild can remove it from the ListView before adding the new
     * one.
     */
    private var headerView: View? = null
    private var loginDialog: MaterialDialog? = null
    private var homePresenter: HomeUserPresenter? = null
    /**
     * While true, dismissLoginDialog leaves the progress dialog open; loginComplete resets it on
     * every outcome.
     */
    private var isDialogPinned = false

    /**
     * Per-platform flags raised when authorization starts. A second tap on the same platform while
     * its flag is raised shows a waiting toast instead of authorizing again. Cancel, error, logout
     * and a failed login clear all four.
     */
    private var authorizeQQ = false
    private var authorizeSina = false
    private var authorizeWechat = false
    private var authorizeFacebook = false
    /**
     * onComplete ignores results unless this is true; authorize raises it, while cancel, error,
     * logout and onDestroy lower it.
     */
    private var authorizing = false
    private var loggedIn = false
    /**
     * Taken from the fragment arguments; when true the top tab card gets a 35dp top margin in
     * olderVersionSwitch.
     */
    private var fromLeftInto = false
    /**
     * Latest interaction data from a score event; the activity row of the left menu passes it as
     * an extra, and the logged-out branch of refreshAccountUi clears it.
     */
    private var interactionEntity: Account.InteractionEntity? = null
    private var pagerAdapter: ViewListPagerAdapter? = null
    private var tabAdapter: HomeTabAdapter? = null
    private var maidianPresenter: EventTracker? = null

    /**
     * Header views looked up in olderVersionSwitch. Several are reassigned on each rebuild, and
     * some exist only in one layout, which is why they are nullable and why the syrb checks guard
     * their use.
     */
    private var userListView: ListView? = null
    private var userDetailsText: TextView? = null
    private var headerShadowImage: ImageView? = null
    private var headerShadowText: TextView? = null
    private var nameRightTag: ImageView? = null
    private var facebookIcon: ImageView? = null
    private var newLoginLayout: LinearLayout? = null
    private var noLoginLayout: LinearLayout? = null
    private var loginLayout: LinearLayout? = null
    private var nameText: TextView? = null
    private var auditingHeadIcon: View? = null
    private var jifenText: TextView? = null
    private var remunerationText: TextView? = null
    private var headImage: ImageView? = null
    private var phoneText: TextView? = null
    private var qqText: TextView? = null
    private var wechatText: TextView? = null
    private var sinaText: TextView? = null
    private var facebookText: TextView? = null

    override fun readArguments(bundle: Bundle?) {
        // The flag defaults to false when the key is absent from the bundle.
        fromLeftInto = bundle!!.getBoolean("fromLeftInto", false)
    }

    override fun getLayoutId() = R.layout.fragment_user_center

    /**
     * Starts a ShareSDK authorization for one platform. The type string selects which per-platform
     * flag is raised, and an unknown type raises none. The request is asynchronous: the result
     * reaches onComplete, onError or onCancel, not a return value.
     */
    private fun authorize(platform: Platform, type: String?) {
        authorizing = true
        Logger.d(logTag, "authorize执行了")
        Logger.d(logTag, "plat==$platform-authorize-$type")
        if (type != null && type == "isAuthorizeQQ") {
            authorizeQQ = true
        } else if (type != null && type == "isAuthorizeSina") {
            authorizeSina = true
        } else if (type != null && type == "isAuthorizeWechat") {
            authorizeWechat = true
        } else if (type != null && type.equals("isAuthorizeFacebook", true)) {
            authorizeFacebook = true
        }
        // Dropping the platform's stored account first makes each tap go through a new
        // authorization instead of reusing an earlier one.
        platform.removeAccount(true)
        // The listener must be set before showUser, since the user-info result is delivered only
        // through this fragment's callbacks.
        platform.setPlatformActionListener(this)
        platform.SSOSetting(false)
        platform.showUser(null)
    }

    /**
     * Maps a platform's user-info map to the fields the server login needs and calls the
     * presenter. Each platform stores nickname and avatar under different keys; for a name outside
     * the four handled here the type stays empty and all three fields are empty strings, yet the
     * request is still sent.
     */
    private fun handleAuthResult(platformName: String, res: HashMap<String, Any>?, userId: String) {
        // Both flags are raised before the server answers; loginComplete lowers isLoggedIn again
        // if the login fails.
        UserManager.isLoggedIn = true
        UserManager.isSessionValid = true
        // A null or empty result map sends nothing, and the login fails as a refused one does.
        if (res != null && res.size > 0) {
            var type = ""
            val nickName: String
            val userPhoto: String
            val unionid: String
            when (platformName) {
                "Wechat" -> {
                    nickName = BundleUtil.getString(res, "nickname")
                    userPhoto = BundleUtil.getString(res, "headimgurl")
                    unionid = BundleUtil.getString(res, "unionid")
                    type = "3"
                }
                "QZone" -> {
                    nickName = BundleUtil.getString(res, "nickname")
                    userPhoto = BundleUtil.getString(res, "figureurl_qq_2")
                    type = "2"
                    unionid = ""
                }
                "SinaWeibo" -> {
                    nickName = BundleUtil.getString(res, "name")
                    userPhoto = BundleUtil.getString(res, "avatar_large")
                    type = "1"
                    unionid = ""
                }
                "facebook" -> {
                    nickName = BundleUtil.getString(res, "nickname")
                    userPhoto = BundleUtil.getString(res, "headimgurl")
                    type = "4"
                    unionid = ""
                }
                else -> {
                    nickName = ""
                    userPhoto = ""
                    unionid = ""
                }
            }
            // Kept so loginComplete can name the platform in its tracking event after the server
            // replies.
            authType = type
            Logger.d(logTag, "NICKNAME===$nickName,userPhoto===$userPhoto,userId===$userId")
            // The third-party id and union id are written to LoginSession before the request is
            // sent, whatever the server later returns.
            LoginSession.getInstance().setThirdUserId(userId)
            LoginSession.getInstance().saveUnionId(mActivity, unionid)
            // The avatar URL is passed beside the parameter map; if homePresenter has not been
            // created the call is skipped and no loginComplete follows.
            homePresenter?.thirdLogin(buildAuthParams(type, nickName, userId, unionid), userPhoto)
        } else {
            // Passing null sends loginComplete down its failure path: flags reset, dialog closed
            // and the failure toast shown.
            loginComplete(null, true)
        }
    }

    /**
     * Closes the progress dialog when one exists, is showing and is not pinned; in every other
     * case it does nothing.
     */
    private fun dismissLoginDialog() {
        if (loginDialog != null) {
            if (loginDialog!!.isShowing && !isDialogPinned) {
                loginDialog?.dismiss()
            }
        }
    }

    /**
     * Fills the featured-column card once the header is laid out. It needs shadowLayout2's
     * measured width, so it is called from a post; with a width of zero nothing is requested and
     * the card keeps its inflated visibility. The column's name and the "more" link are set on any
     * success, but the card is shown and its content replaced only when the loaded item carries a
     * view.
     */
    private fun loadActivityColumn(
        shadowLayout2: ShadowLayout,
        fragment: HomeUserCenterFragment,
        columnId: Int,
        activiteName: TextView,
        activiteMore: TextView,
        activiteLayout: LinearLayout
    ) {
        val width = shadowLayout2.width
        if (width > 0) {
            // Results come back through the callback; onStart and onFailure are empty, so a failed
            // load leaves the card unchanged.
            ColumnManager.getInstance().loadColumn(fragment.mActivity, columnId, object : ResultCallback<ColumnItem> {
                override fun onFailure(item: ColumnItem?) {}

                override fun onSuccess(item: ColumnItem?) {
                    val itemView = item?.view
                    activiteName.text = item?.column?.columnName
                    // The "more" link is bound even when the item has no view, opening the list
                    // for whatever column was loaded.
                    activiteMore.setOnClickListener { view -> openColumnList(fragment, item, view) }
                    if (itemView != null) {
                        // The card becomes a 3:1 strip: a width of 900 px gives a height of 300
                        // px, using integer division.
                        shadowLayout2.layoutParams.height = width / 3
                        activiteLayout.visibility = View.VISIBLE
                        shadowLayout2.visibility = View.VISIBLE
                        // Earlier content is removed first so a repeated load does not stack two
                        // views inside the card.
                        shadowLayout2.removeAllViews()
                        shadowLayout2.addView(itemView)
                    }
                }

                override fun onStart() {}
            })
        }
    }

    /**
     * Opens the column list screen for the loaded column; the column extra is null when the item
     * or its column is null.
     */
    private fun openColumnList(fragment: HomeUserCenterFragment, item: ColumnItem?, view: View) {
        val intent = Intent()
        intent.setClass(fragment.mContext, CarefullyColumnListActivity::class.java)
        intent.putExtra("column", item?.column)
        fragment.startActivity(intent)
    }

    /**
     * Called from a post so the RecyclerView has a measured width, which the adapter receives. The
     * adapter holds horizontalTabList itself rather than a copy.
     */
    private fun setupHorizontalTabs(horizontalScrollView: RecyclerView, fragment: HomeUserCenterFragment) {
        val width = horizontalScrollView.width
        val manager = LinearLayoutManager(fragment.mContext, RecyclerView.HORIZONTAL, false)
        horizontalScrollView.layoutManager = manager
        val adapter = UserHorizontalAdapter(fragment.horizontalTabList, fragment.mContext, width)
        horizontalScrollView.adapter = adapter
        adapter.setOnItemClickListener { view, position, bean -> onHorizontalTabClick(fragment, view, position, bean) }
    }

    /**
     * Routes a strip tap by the text of the entry's icon name. A certificate entry opens a signed
     * web page, a credit entry forwards the tap to the score label, and any other entry opens its
     * function value. All but the credit entry need a logged-in user with account info and open
     * the login dialog otherwise.
     */
    private fun onHorizontalTabClick(
        fragment: HomeUserCenterFragment,
        view: View?,
        position: Int,
        bean: ConfigBean.UserCenterSettingBean.HorizontalTabItemBean
    ) {
        val function = bean.function
        val icon = bean.icon
        // Matching uses contains, so any icon name holding this text takes this branch.
        if (icon.contains("icon_tab_cert")) {
            // A tap that ClickGuard reports as fast is dropped before any login check.
            if (!ClickGuard.isFastClick()) {
                val intent = Intent()
                val bundle = Bundle()
                if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                    val uid = fragment.accountInfo.uid
                    try {
                        // The URL is the base address with its "api/" segment removed, then the
                        // path, the uid and a signature over "zscz" followed by the uid; for uid
                        // 42 the signed text is "zscz42".
                        bundle.putString(
                            "url",
                            "https://h5.newsapp.example/api/".replace("api/", "") +
                                "wenjuan/myCoupon?sid=zscz&uid=" + uid + "&sign=" +
                                SignUtil.sign("YOUR_SIGN_KEY", "zscz" + uid)
                        )
                    } catch (e: GeneralSecurityException) {
                        // If signing throws, the url extra is never set but the web page is still
                        // opened.
                        e.printStackTrace()
                    }
                    bundle.putString("columnName", fragment.getString(R.string.my_duanhuanquan))
                    intent.putExtras(bundle)
                    intent.setClass(fragment.mContext, HomeServiceWebViewActivity::class.java)
                    fragment.startActivity(intent)
                    (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                        "my_interaction", "my_interaction_click",
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_duihuanquan
                    )
                } else {
                    // Constructing the helper is what shows the login dialog; no extras are passed
                    // on this path.
                    LoginDialogHelper(fragment.activity, fragment.context, null)
                }
            }
        } else {
            if (icon.contains("icon_tab_credit")) {
                // performClick runs the score label's own listener, onCreditClick, so this entry
                // gets that method's login and fast-click checks rather than the ones here.
                fragment.jifenText!!.performClick()
            } else if (!ClickGuard.isFastClick()) {
                val intent = Intent()
                val bundle = Bundle()
                if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                    fragment.accountInfo.uid
                    try {
                        bundle.putString("url", function)
                    } catch (e: GeneralSecurityException) {
                        e.printStackTrace()
                    }
                    bundle.putString("columnName", bean.name)
                    intent.putExtras(bundle)
                    // An app link is opened in-app and none of the screen branches below run,
                    // though the click is still counted.
                    if (StringUtils.isAppLink(function)) {
                        StringUtils.openAppLink(function, fragment.mContext, true, null)
                    } else {
                        // Checked in order, so the first substring match picks the screen; the
                        // second branch replaces the URL with the app home URL from the config
                        // response before opening.
                        if (function.contains("duiba")) {
                            intent.setClass(fragment.mContext, CreditActivity::class.java)
                            fragment.startActivity(intent)
                        } else if (function.contains("小鹅通")) {
                            bundle.putString("url", fragment.readApp.configresponse.getValvoza().getApp_home_url())
                            intent.putExtras(bundle)
                            intent.setClass(fragment.mContext, ValvoZaTongWebViewActivity::class.java)
                            fragment.startActivity(intent)
                        } else {
                            intent.setClass(fragment.mContext, HomeServiceWebViewActivity::class.java)
                            fragment.startActivity(intent)
                        }
                    }
                    (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                        "my_interaction", "my_interaction_click", bean.name
                    )
                } else {
                    LoginDialogHelper(fragment.activity, fragment.context, null)
                }
            }
        }
    }

    /**
     * Dispatches a tap on a top grid cell. The cell's title is compared in turn with the tab name
     * fields set by loadTabConfig, so those names must equal the titles stored in topTabList. Most
     * targets need a logged-in user with account info and open the login dialog with
     * isRedirectLogin otherwise; push opens without a login check, and contribute goes through the
     * upload and mute checks instead.
     */
    private fun onTopTabItemClick(
        viewPager: ViewPager,
        fragment: HomeUserCenterFragment,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Later pages continue the list after the tabs of the first page
        val addCount = if (viewPager.currentItem > 0) fragment.columnsPerPage else 0
        // Example: with columnsPerPage 10, the fourth cell (position 3) on the second page reads
        // topTabList[13].
        val tabState = fragment.topTabList[position + addCount]
        // Declared var because several branches start over with a fresh Intent; the contribute
        // branch hands this one and the bundle to its callback.
        var intent = Intent()
        val bundle = Bundle()
        val title = tabState.title
        // The creation screen is opened with its top switch and sub-list flags both set.
        if (title == fragment.creationTabName) {
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                intent.setClass(fragment.mContext, CreationUserActivity::class.java)
                bundle.putBoolean("openTopSwitch", true)
                bundle.putBoolean("isSubList", true)
                intent.putExtras(bundle)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "my_interaction", "my_interaction_click", "创作中心"
                )
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isRedirectLogin", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        } else if (title == msgTabName) {
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                intent.setClass(fragment.mContext, SystemMsgActivity::class.java)
                bundle.putString("title", msgTabName)
                intent.putExtras(bundle)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "my_interaction", "my_interaction_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_msg
                )
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isRedirectLogin", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        } else if (title == fragment.circleTabName) {
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                intent.setClass(fragment.mContext, MySocialActivity::class.java)
                intent.putExtras(bundle)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "my_interaction", "my_interaction_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_soical
                )
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isRedirectLogin", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        } else if (title == fragment.collectTabName) {
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                intent.setClass(fragment.mContext, MyMemberCenterActivity::class.java)
                // The same member-center screen serves the collect and comment tabs, told apart by
                // mctype 4 and 1.
                bundle.putInt("mctype", 4)
                intent.putExtras(bundle)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "my_interaction", "my_interaction_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_collect
                )
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isRedirectLogin", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        } else if (title == commentTabName) {
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                intent.setClass(fragment.mContext, MyMemberCenterActivity::class.java)
                bundle.putInt("mctype", 1)
                intent.putExtras(bundle)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "my_interaction", "my_interaction_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interactionmy_my_comment
                )
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isRedirectLogin", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        } else if (title == fragment.contributeTabName) {
            // A running upload blocks a new contribution with a toast. Otherwise the mute check
            // answers asynchronously and only a true result opens the form.
            if (!UploadManager.getInstance().isUploading()) {
                if (!ClickGuard.isFastClick()) {
                    ShutUpManager.getInstance().checkShutUp(fragment.mContext) { z ->
                        onContributeCheckResult(intent, fragment, bundle, z)
                    }
                }
            } else {
                ToastUtils.show(fragment.resources.getString(R.string.baoliao_uploading_waiting))
            }
        } else if (title == fragment.pushTabName) {
            // Push history is the one tab in this method that opens with no login or upload check.
            intent = Intent()
            intent.setClass(fragment.mContext, PushHistoryListActivity::class.java)
            fragment.startActivity(intent)
            (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                "my_interaction", "my_interaction_click", fragment.getString(R.string.my_push)
            )
        } else if (title == fragment.downloadTabName) {
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                intent = Intent()
                intent.setClass(fragment.mContext, DownloadActivity::class.java)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "my_interaction", "my_interaction_click", "我的下载"
                )
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isRedirectLogin", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        } else if (title == fragment.activityTabName) {
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                intent = Intent()
                intent.setClass(fragment.mContext, MyActivitesContainerActivity::class.java)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "my_interaction", "my_interaction_click", fragment.getString(R.string.my_activity)
                )
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isRedirectLogin", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        } else if (title == fragment.topicTabName) {
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                intent = Intent()
                bundle.putString(
                    "columnName",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_topic_plus
                )
                bundle.putString(
                    "myTopicTitle",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_topic_plus
                )
                intent.putExtras(bundle)
                intent.setClass(fragment.mContext, MyTopicPlusHomeActivity::class.java)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "my_interaction", "my_interaction_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_topic_plus
                )
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isRedirectLogin", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        } else if (title == fragment.questionTabName) {
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                val uid = fragment.accountInfo.uid
                try {
                    bundle.putString(
                        "url",
                        "https://h5.newsapp.example/api/".replace("api/", "") +
                            "my_ask?sid=zscz&sc=zscz&uid=" + uid + "&sign=" +
                            SignUtil.sign("YOUR_SIGN_KEY", "zscz" + uid)
                    )
                } catch (e: GeneralSecurityException) {
                    e.printStackTrace()
                }
                bundle.putString("columnName", fragment.getString(R.string.my_ask))
                intent.putExtras(bundle)
                intent.setClass(fragment.mContext, HomeServiceWebViewActivity::class.java)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "my_interaction", "my_interaction_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_ask
                )
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isRedirectLogin", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        } else if (title == fragment.governmentTabName) {
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                intent = Intent()
                // A made-up column with id -1 and the localized title is passed to the list screen
                // along with the isMyPolitical flag.
                val column = NewColumn()
                column.columnName = fragment.getString(R.string.my_political)
                column.columnID = -1
                bundle.putString("columnName", fragment.getString(R.string.my_political))
                bundle.putBoolean("isMyPolitical", true)
                bundle.putSerializable("column", column)
                intent.putExtras(bundle)
                intent.setClass(fragment.mContext, MyPoliticalListActivity::class.java)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "my_interaction", "my_interaction_click", fragment.getString(R.string.my_political)
                )
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isRedirectLogin", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        }
    }

    /**
     * Callback of the mute check started from the contribute tab: true opens the report form
     * marked with isHomeLeft, false does nothing. It reuses the Intent and Bundle built by the
     * caller, so both must not be changed after the check starts.
     */
    private fun onContributeCheckResult(intent: Intent, fragment: HomeUserCenterFragment, bundle: Bundle, z: Boolean) {
        if (z) {
            intent.setClass(fragment.mContext, BaoLiaoActivity::class.java)
            intent.putExtra("isHomeLeft", true)
            intent.putExtras(bundle)
            fragment.startActivity(intent)
            (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                "tab_function", "home_tab_select_click",
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao
            )
        }
    }

    /**
     * Forwards a tap on the user-details text to the name label, so it takes the same path as
     * onNameClick.
     */
    private fun onTopTabClick(fragment: HomeUserCenterFragment, view: View) {
        fragment.nameText!!.performClick()
    }

    /**
     * Opens the profile or a login dialog. A logged-in third-party account (uType above zero) with
     * no mobile number goes to the bind-phone dialog when the config requires binding. This check
     * reads mAccount, while onNameClick and onHeadClick read accountInfo, so the two can differ if
     * those values diverge.
     */
    private fun onLoginButtonClick(fragment: HomeUserCenterFragment, view: View) {
        if (!ClickGuard.isFastClick()) {
            Intent()
            if (UserManager.isLoggedIn) {
                val account = fragment.mAccount
                if (account != null && account.getuType() > 0 && StringUtils.isEmpty(fragment.mAccount.mobile)
                    && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone
                ) {
                    val bundle = Bundle()
                    bundle.putBoolean("isBingPhone", true)
                    bundle.putBoolean("isChangePhone", false)
                    LoginDialogHelper(fragment.mActivity, fragment.mContext, bundle, true)
                } else {
                    UserInfoLauncher().open(fragment.mContext)
                }
            } else {
                LoginDialogHelper(fragment.activity, fragment.context, null)
            }
        }
    }

    /**
     * Same rule as onLoginButtonClick, for the score label shown to logged-out users; it also
     * reads mAccount.
     */
    private fun onNoJifenClick(fragment: HomeUserCenterFragment, view: View) {
        if (!ClickGuard.isFastClick()) {
            Intent()
            if (UserManager.isLoggedIn) {
                val account = fragment.mAccount
                if (account != null && account.getuType() > 0 && StringUtils.isEmpty(fragment.mAccount.mobile)
                    && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone
                ) {
                    val bundle = Bundle()
                    bundle.putBoolean("isBingPhone", true)
                    bundle.putBoolean("isChangePhone", false)
                    LoginDialogHelper(fragment.mActivity, fragment.mContext, bundle, true)
                } else {
                    UserInfoLauncher().open(fragment.mContext)
                }
            } else {
                LoginDialogHelper(fragment.activity, fragment.context, null)
            }
        }
    }

    /**
     * Same rule as onLoginButtonClick, but the bind-phone test reads accountInfo.
     */
    private fun onNameClick(fragment: HomeUserCenterFragment, view: View) {
        if (!ClickGuard.isFastClick()) {
            Intent()
            if (UserManager.isLoggedIn) {
                if (fragment.accountInfo != null && fragment.accountInfo.getuType() > 0
                    && StringUtils.isEmpty(fragment.accountInfo.mobile)
                    && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone
                ) {
                    val bundle = Bundle()
                    bundle.putBoolean("isBingPhone", true)
                    bundle.putBoolean("isChangePhone", false)
                    LoginDialogHelper(fragment.mActivity, fragment.mContext, bundle, true)
                } else {
                    UserInfoLauncher().open(fragment.mContext)
                }
            } else {
                LoginDialogHelper(fragment.activity, fragment.context, null)
            }
        }
    }

    /**
     * Handles an avatar tap with the same rule and account source as onNameClick.
     */
    private fun onHeadClick(fragment: HomeUserCenterFragment, view: View) {
        if (!ClickGuard.isFastClick()) {
            Intent()
            if (UserManager.isLoggedIn) {
                if (fragment.accountInfo != null && fragment.accountInfo.getuType() > 0
                    && StringUtils.isEmpty(fragment.accountInfo.mobile)
                    && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone
                ) {
                    val bundle = Bundle()
                    bundle.putBoolean("isBingPhone", true)
                    bundle.putBoolean("isChangePhone", false)
                    LoginDialogHelper(fragment.mActivity, fragment.mContext, bundle, true)
                } else {
                    UserInfoLauncher().open(fragment.mContext)
                }
            } else {
                LoginDialogHelper(fragment.activity, fragment.context, null)
            }
        }
    }

    /**
     * Opens the score page for a logged-in user. The URL is the base address plus
     * "/myScore?uid=<uid>&sid=zscz", and the page title is the fixed prefix followed by the
     * configured score unit. A logged-out tap opens the login dialog with isdetail set.
     */
    private fun onScoreMallClick(fragment: HomeUserCenterFragment, view: View) {
        if (!ClickGuard.isFastClick()) {
            val intent = Intent()
            val bundle = Bundle()
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                val uid = fragment.accountInfo.uid
                bundle.putString("url", ApiConfig.getInstance().getBaseUrl() + "/myScore?uid=" + uid + "&sid=zscz")
                bundle.putString("isInviteCode", "1")
                bundle.putBoolean("isMall", true)
                bundle.putString("columnName", "我的" + fragment.readApp.configBean.OverallSetting.scoreMallUnit)
                intent.putExtras(bundle)
                intent.setClass(fragment.mContext, HomeInviteCodeWebViewActivity::class.java)
                fragment.startActivity(intent)
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isdetail", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        }
    }

    /**
     * Opens the reward page only once rewardUrl has been filled from a score event; with an empty
     * URL a logged-in tap does nothing and shows nothing.
     */
    private fun onRemunerationClick(fragment: HomeUserCenterFragment, view: View) {
        if (!ClickGuard.isFastClick()) {
            val intent = Intent()
            val bundle = Bundle()
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                if ("" != fragment.rewardUrl) {
                    val url = fragment.rewardUrl
                    bundle.putString("web_url", url)
                    intent.putExtras(bundle)
                    intent.setClass(fragment.mContext, RemunerationActivity::class.java)
                    fragment.startActivity(intent)
                }
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isdetail", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        }
    }

    /**
     * Same target and extras as onScoreMallClick; as the score label's listener it also runs when
     * the credit strip entry is tapped.
     */
    private fun onCreditClick(fragment: HomeUserCenterFragment, view: View) {
        if (!ClickGuard.isFastClick()) {
            val intent = Intent()
            val bundle = Bundle()
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                val uid = fragment.accountInfo.uid
                bundle.putString("url", ApiConfig.getInstance().getBaseUrl() + "/myScore?uid=" + uid + "&sid=zscz")
                bundle.putString("isInviteCode", "1")
                bundle.putBoolean("isMall", true)
                bundle.putString("columnName", "我的" + fragment.readApp.configBean.OverallSetting.scoreMallUnit)
                intent.putExtras(bundle)
                intent.setClass(fragment.mContext, HomeInviteCodeWebViewActivity::class.java)
                fragment.startActivity(intent)
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isdetail", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        }
    }

    /**
     * Lifts the wave layout params by the animation value plus 12 px: a value of 7.8 truncates to
     * 7 and gives a bottom margin of 19.
     */
    private fun applyWaveMargin(lp: FrameLayout.LayoutParams, f: Float) {
        lp.setMargins(0, 0, 0, f.toInt() + 12)
    }

    /**
     * Dispatches a tap on a left-menu row by comparing its title with the configured
     * UserLeftSetting names and then with the companion's fixed names. Branches differ in what
     * they need: some check login, some only drop fast taps, and the score, message and paper rows
     * skip the fast-tap guard. Most opened screens are reported through AnalysisColumnClickCount
     * with a category and the row's name.
     */
    private fun onLeftMenuItemClick(
        fragment: HomeUserCenterFragment,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Position 0 is the list header
        val tabState = fragment.leftTabList[position - 1]
        val intent = Intent()
        val bundle = Bundle()
        // Titles are compared for equality, so a row whose title matches no name does nothing when
        // tapped.
        val title = tabState.title
        if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_wodejifen) {
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                val bundle1 = Bundle()
                // The uid comes from the application's account info, while the check above used
                // the fragment's.
                val uid = ReaderApplication.getInstace().accountInfo.uid
                bundle1.putString("url", ApiConfig.getInstance().getBaseUrl() + "/myScore?uid=" + uid + "&sid=zscz")
                bundle1.putString("isInviteCode", "1")
                bundle1.putBoolean("isMall", true)
                bundle1.putString(
                    "columnName",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_wodejifen
                )
                intent.putExtras(bundle1)
                // Analytics is reported before startActivity here, while the other branches report
                // afterwards.
                intent.setClass(fragment.mActivity, HomeInviteCodeWebViewActivity::class.java)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "left_function", "home_left_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_wodejifen
                )
                fragment.startActivity(intent)
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isRedirectLogin", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jubao) {
            if (!ClickGuard.isFastClick()) {
                // A general report: target, target id and target type are all "0".
                intent.setClass(fragment.mContext, ReportActivity::class.java)
                bundle.putString("target", "0")
                bundle.putString("targetID", "0")
                bundle.putString("targetType", "0")
                intent.putExtras(bundle)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "left_function", "home_tab_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jubao
                )
            }
        } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jifen) {
            if (!ClickGuard.isFastClick()) {
                // A custom link takes priority: an app link is opened in-app, and anything else
                // opens in a web view titled with the row's name.
                val link = fragment.readApp.configBean.UserCenterSetting.custom_jifen_link_url
                if (!StringUtils.isBlank(link)) {
                    if (StringUtils.isAppLink(link)) {
                        StringUtils.openAppLink(link, fragment.mActivity, true, object : ResultCallback<String> {
                            override fun onFailure(result: String?) {}

                            override fun onSuccess(result: String?) {}

                            // Before the link opens, the application object stores it in
                            // preparLoadMaileJifenUrl and, when no user is logged in, sets
                            // fromMaileJiFenLoginLoad.
                            override fun onStart() {
                                if (!UserManager.isLoggedIn) {
                                    ReaderApplication.getInstace().fromMaileJiFenLoginLoad = true
                                }
                                ReaderApplication.getInstace().preparLoadMaileJifenUrl = link
                            }
                        })
                    } else {
                        val intent1 = Intent()
                        val bundle1 = Bundle()
                        bundle1.putString(
                            "columnName",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jifen
                        )
                        bundle1.putString("url", link)
                        intent1.putExtras(bundle1)
                        intent1.setClass(fragment.context!!, HomeServiceWebViewActivity::class.java)
                        fragment.startActivity(intent1)
                    }
                } else if (!StringUtils.openAppLink("home", fragment.mActivity, true, null)) {
                    intent.setClass(fragment.mContext, CreditActivity::class.java)
                    val mallUrl = fragment.readApp?.configresponse?.duibaMallUrl
                    intent.putExtra("url", mallUrl)
                    intent.putExtras(bundle)
                    fragment.startActivity(intent)
                }
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "left_function", "home_tab_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jifen
                )
            }
        } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.youZanLeftName) {
            if (!ClickGuard.isFastClick()) {
                // Without recorded privacy agreement the privacy dialog appears instead; accepting
                // it initializes the SDKs but does not open the mall, so the user must tap again.
                if (fragment.readApp.isAgreePrivacy) {
                    intent.setClass(fragment.mContext, YouZanBasicActivity::class.java)
                    fragment.startActivity(intent)
                    (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                        "left_function", "home_tab_select_click",
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.youZanLeftName
                    )
                } else {
                    // Only a BaseActivity host can show the privacy dialog; with any other host
                    // the tap has no effect.
                    if (fragment.mActivity is BaseActivity) {
                        (fragment.mActivity as BaseActivity).showPrivacyDialog()
                        (fragment.mActivity as BaseActivity).setmOnPrivacyClickListener { z ->
                            onYouZanPrivacyResult(fragment, z)
                        }
                    }
                }
            }
        } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_active) {
            if (!ClickGuard.isFastClick()) {
                // The interaction extra is added only after a score event has supplied one.
                intent.setClass(fragment.mContext, MyInteractionActivity::class.java)
                val entity = fragment.interactionEntity
                if (entity != null) {
                    intent.putExtra("interaction", entity)
                }
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "left_function", "home_tab_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_active
                )
            }
        } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment) {
            if (!ClickGuard.isFastClick()) {
                if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                    intent.setClass(fragment.mContext, MyMemberCenterActivity::class.java)
                    bundle.putInt("mctype", 1)
                    intent.putExtras(bundle)
                    fragment.startActivity(intent)
                    (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                        "left_function", "home_tab_select_click",
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment
                    )
                } else {
                    LoginDialogHelper(fragment.activity, fragment.context, null)
                }
            }
        } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_zhanneixin) {
            // No fast-tap guard here, and the analytics event uses the message category of the top
            // grid rather than the left-menu one.
            if (UserManager.isLoggedIn && fragment.accountInfo != null) {
                intent.setClass(fragment.mContext, SystemMsgActivity::class.java)
                bundle.putString("title", title)
                intent.putExtras(bundle)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "my_interaction", "my_interaction_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_msg
                )
            } else {
                val bundle1 = Bundle()
                bundle1.putBoolean("isRedirectLogin", true)
                LoginDialogHelper(fragment.activity, fragment.context, bundle1)
            }
        } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect) {
            // Unlike the top collect tab, this row opens the member center with no login check.
            if (!ClickGuard.isFastClick()) {
                intent.setClass(fragment.mContext, MyMemberCenterActivity::class.java)
                bundle.putInt("mctype", 4)
                intent.putExtras(bundle)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "tab_function", "home_tab_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect
                )
            }
        } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_search) {
            if (!ClickGuard.isFastClick()) {
                // Search starts with a column id of "0", passed as a string extra.
                intent.putExtra("columnId", "0")
                intent.setClass(fragment.mContext, SearchNewsActivity::class.java)
                intent.putExtras(bundle)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "tab_function", "home_tab_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_search
                )
            }
        } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_pager) {
            // Opens the paper screen with the argument "1"; there is no fast-tap guard on this
            // row.
            PaperLauncher(fragment.mContext).open("1", null)
            (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                "tab_function", "home_tab_select_click",
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_pager
            )
        } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao) {
            // Same upload and mute checks as the top contribute tab, with onBaoliaoCheckResult as
            // the callback.
            if (!UploadManager.getInstance().isUploading()) {
                if (!ClickGuard.isFastClick()) {
                    ShutUpManager.getInstance().checkShutUp(fragment.mContext) { z ->
                        onBaoliaoCheckResult(intent, fragment, bundle, z)
                    }
                }
            } else {
                ToastUtils.show(fragment.resources.getString(R.string.baoliao_uploading_waiting))
            }
        } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting) {
            if (!ClickGuard.isFastClick()) {
                intent.setClass(fragment.mContext, SettingActivity::class.java)
                intent.putExtras(bundle)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "tab_function", "home_tab_select_click",
                    ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting
                )
            }
        } else if (title == aboutUsName) {
            if (!ClickGuard.isFastClick()) {
                intent.setClass(fragment.mContext, AboutActivity::class.java)
                fragment.startActivity(intent)
                (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                    "tab_function", "home_tab_select_click", aboutUsName
                )
            }
        } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan) {
            if (!ClickGuard.isFastClick()) {
                val string = fragment.mContext.resources.getString(R.string.camera_can)
                val instace = ReaderApplication.getInstace()
                // Camera permission goes through the application's privacy-aware request; the
                // scanner opens only from a granted result in onScanPermissionResult.
                instace.checkPrivacyAndStartPermissionRequest(
                    fragment.mActivity as BaseActivity, string,
                    { z -> onScanPermissionResult(intent, fragment, bundle, z) }, "android.permission.CAMERA"
                )
            }
        } else {
            // Stays 0 when there is no account info, so the invite URL is then built from an empty
            // code and a count of 0.
            var inviteNum = 0
            if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_yaoqing) {
                if (!ClickGuard.isFastClick()) {
                    val bundle1 = Bundle()
                    val inviteCode: String
                    if (fragment.accountInfo != null) {
                        fragment.accountInfo.uid
                        inviteCode = fragment.accountInfo.inviteCode
                        inviteNum = fragment.accountInfo.inviteNum
                    } else {
                        inviteCode = ""
                    }
                    bundle1.putString("url", UrlUtils.getInviteUrl(inviteCode, inviteNum))
                    bundle1.putString("columnName", fragment.resources.getString(R.string.share_invite_code))
                    bundle1.putString("isInviteCode", "1")
                    intent.putExtras(bundle1)
                    intent.setClass(fragment.mContext, HomeInviteCodeWebViewActivity::class.java)
                    fragment.startActivity(intent)
                }
            } else if (title == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_block) {
                if (!ClickGuard.isFastClick()) {
                    // The block row hands the host activity to ScreenLauncher and reports no
                    // analytics event.
                    ScreenLauncher.launch(fragment.mActivity)
                }
            } else if (title == userAgreementName) {
                if (!ClickGuard.isFastClick()) {
                    // Agreement and privacy pages are fixed file names under the configured base
                    // URL, opened in a web view with sharing turned off.
                    val url = fragment.readApp.configUrl + "/protocol.html"
                    val bundle1 = Bundle()
                    bundle1.putString("url", url)
                    bundle1.putString("columnName", fragment.resources.getString(R.string.user_rule))
                    bundle1.putBoolean("isShowShare", false)
                    ScreenLauncher.openWebView(fragment.mContext, bundle1)
                }
            } else if (title == privacyPolicyName && !ClickGuard.isFastClick()) {
                val url = fragment.readApp.configUrl + "/privacy.html"
                val bundle1 = Bundle()
                bundle1.putString("url", url)
                bundle1.putString("columnName", fragment.resources.getString(R.string.privacy_title_nor))
                bundle1.putBoolean("isShowShare", false)
                ScreenLauncher.openWebView(fragment.mContext, bundle1)
            }
        }
    }

    /**
     * Result of the privacy dialog shown for the mall row: the dialog reference is cleared either
     * way, and acceptance initializes the SDKs without opening the mall.
     */
    private fun onYouZanPrivacyResult(fragment: HomeUserCenterFragment, z: Boolean) {
        (fragment.mActivity as BaseActivity).materialPrivacyDialog = null
        if (z) {
            (fragment.mActivity as BaseActivity).initSDKMethod()
        }
    }

    /**
     * Same as onContributeCheckResult, for the left-menu report row.
     */
    private fun onBaoliaoCheckResult(intent: Intent, fragment: HomeUserCenterFragment, bundle: Bundle, z: Boolean) {
        if (z) {
            intent.setClass(fragment.mContext, BaoLiaoActivity::class.java)
            intent.putExtra("isHomeLeft", true)
            intent.putExtras(bundle)
            fragment.startActivity(intent)
            (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                "tab_function", "home_tab_select_click",
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao
            )
        }
    }

    /**
     * Runs after the camera permission request; when AR is enabled in the config the scanner also
     * gets an empty key and path and ar_type 7.
     */
    private fun onScanPermissionResult(intent: Intent, fragment: HomeUserCenterFragment, bundle: Bundle, z: Boolean) {
        if (z) {
            intent.setClass(fragment.mContext, ScanActivity::class.java)
            if (fragment.readApp.configBean.OverallSetting.ArSDK.use_ar) {
                bundle.putString("ar_key", "")
                bundle.putInt("ar_type", 7)
                bundle.putString("ar_path", "")
            }
            intent.putExtras(bundle)
            fragment.startActivity(intent)
            (fragment.activity as BaseActivity).AnalysisColumnClickCount(
                "tab_function", "home_tab_select_click",
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan
            )
        }
    }

    /**
     * Continues a QQ login after the install check. A missing app shows a toast. Otherwise consent
     * is stored as "true" in both the cache and the app state, the progress dialog is shown, and
     * authorization starts unless a QQ authorization is already pending.
     */
    private fun onQqShareResult(fragment: HomeUserCenterFragment, installed: Boolean) {
        if (!installed) {
            ToastUtils.show(fragment.mContext.getString(R.string.open_error_not_install_qq))
        } else {
            fragment.mCache.put("cache_private_where_or_not_approve", "true")
            fragment.readApp.isAgreePrivacy = true
            val string = fragment.resources.getString(R.string.login_shouquanzhong)
            // The dialog is shown before the pending check, so a repeated tap replaces the dialog
            // while the toast reports the wait.
            fragment.showLoginDialog(string)
            if (fragment.authorizeQQ) {
                ToastUtils.show(fragment.resources.getString(R.string.login_waiting))
            } else {
                fragment.authorize(QZone(), "isAuthorizeQQ")
            }
        }
    }

    /**
     * Privacy dialog result for the QQ icon: the dialog reference is cleared and, on acceptance,
     * the SDKs are initialized and the phone-state permission is checked. Login itself waits for
     * another tap.
     */
    private fun onQqPrivacyResult(homeActivity: BaseActivity, z: Boolean) {
        homeActivity.materialPrivacyDialog = null
        if (z) {
            homeActivity.initSDKMethod()
            homeActivity.checkReadPhoneStatusPermissions()
        }
    }

    /**
     * Same flow as onQqShareResult, except the WeChat platform is looked up with
     * ShareSDK.getPlatform and authorization is skipped when it is null.
     */
    private fun onWechatShareResult(fragment: HomeUserCenterFragment, installed: Boolean) {
        if (!installed) {
            ToastUtils.show(fragment.mContext.getString(R.string.open_error_not_install_wechat))
        } else {
            fragment.mCache.put("cache_private_where_or_not_approve", "true")
            fragment.readApp.isAgreePrivacy = true
            val string = fragment.resources.getString(R.string.login_shouquanzhong)
            fragment.showLoginDialog(string)
            if (fragment.authorizeWechat) {
                ToastUtils.show(fragment.resources.getString(R.string.login_waiting))
            } else {
                val platform = ShareSDK.getPlatform(Wechat.NAME)
                if (platform != null) {
                    fragment.authorize(platform, "isAuthorizeWechat")
                }
            }
        }
    }

    /**
     * Same handling as onQqPrivacyResult, for the WeChat icon.
     */
    private fun onWechatPrivacyResult(homeActivity: BaseActivity, z: Boolean) {
        homeActivity.materialPrivacyDialog = null
        if (z) {
            homeActivity.initSDKMethod()
            homeActivity.checkReadPhoneStatusPermissions()
        }
    }

    /**
     * Same flow as onQqShareResult, for Sina Weibo.
     */
    private fun onSinaShareResult(fragment: HomeUserCenterFragment, installed: Boolean) {
        if (!installed) {
            ToastUtils.show(fragment.mContext.getString(R.string.open_error_not_install_sina))
        } else {
            fragment.mCache.put("cache_private_where_or_not_approve", "true")
            fragment.readApp.isAgreePrivacy = true
            val string = fragment.resources.getString(R.string.login_shouquanzhong)
            fragment.showLoginDialog(string)
            if (fragment.authorizeSina) {
                ToastUtils.show(fragment.resources.getString(R.string.login_waiting))
            } else {
                fragment.authorize(SinaWeibo(), "isAuthorizeSina")
            }
        }
    }

    /**
     * Same handling as onQqPrivacyResult, for the Sina Weibo icon.
     */
    private fun onSinaPrivacyResult(homeActivity: BaseActivity, z: Boolean) {
        homeActivity.materialPrivacyDialog = null
        if (z) {
            homeActivity.initSDKMethod()
            homeActivity.checkReadPhoneStatusPermissions()
        }
    }

    /**
     * Same handling as onQqPrivacyResult, for the Facebook icon.
     */
    private fun onFacebookPrivacyResult(homeActivity: BaseActivity, z: Boolean) {
        homeActivity.materialPrivacyDialog = null
        if (z) {
            homeActivity.initSDKMethod()
            homeActivity.checkReadPhoneStatusPermissions()
        }
    }

    /**
     * Closes the dialog built before and replaces the reference, so dismissLoginDialog closes the
     * one that shows.
     */
    private fun showLoginDialog(content: String) {
        loginDialog?.dismiss()
        // Built non-cancelable with an indeterminate progress bar, tinted with dialogColor and
        // using the app typeface in both typeface slots.
        loginDialog = MaterialDialog.Builder(mActivity).content(content).cancelable(false).widgetColor(dialogColor).progress(true, 0)
            .typeface(ReaderApplication.getInstace().typeface, ReaderApplication.getInstace().typeface).show()
    }

    /**
     * Builds the server login parameters. Example: type "2", nickname N and id X give sid "zscz",
     * code X, uType "2", nickName N and owncity, with no unionid key, which only type "3" adds.
     */
    fun buildAuthParams(type: String, nickName: String, userId: String, unionid: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["sid"] = "zscz"
        params["code"] = userId
        // The third-party id is also cached under thirdCode each time the parameters are built.
        mCache.put("thirdCode", userId)
        params["uType"] = type
        params["nickName"] = nickName
        params["owncity"] = CityUtils.getCity()
        if (type == "3") {
            params["unionid"] = unionid
        }
        return params
    }

    /**
     * Repaints the header from accountInfo and, when an account exists, sets the score text and
     * the analytics user id. It dereferences header views, so it must run after olderVersionSwitch
     * has assigned them.
     */
    fun refreshUserHeader() {
        val account = accountInfo
        refreshAccountUi(account)
        if (account != null) {
            loggedIn = true
            // The score text is the formatted score, then the configured unit, then " >" outside
            // the syrb layout.
            jifenText!!.text = "${StringUtils.formatNumber(account.scores)}${readApp.configBean.OverallSetting.scoreMallUnit}${if (!isSyrbVersion) " >" else ""}"
            Analytics.getInstance().setUserId("" + account.uid)
        }
    }

    /**
     * Builds the three tab lists from config. Each top and left entry is a comma-separated string
     * turned into a ListPageState whose fields are reused: title holds the name, pageCount the
     * drawable id, subtitle the icon name, isLoading the visibility flag and total the fourth
     * part. It also creates and starts the presenter, so it must run before any third-party login
     * can complete.
     */
    fun loadTabConfig() {
        // The social module name is fetched only when blank, and the callback stores it only if
        // still blank. The top tabs below use the value present now, so a fetched name affects
        // only a later build.
        if (StringUtils.isBlank(readApp.socialModuleName)) {
            NorreDorPresenter(mContext).loadCircleSetting(object : ResultCallback<String> {
                override fun onFailure(result: String?) {}

                override fun onSuccess(socialModuleName: String?) {
                    if (StringUtils.isBlank(readApp.socialModuleName)) {
                        readApp.socialModuleName = socialModuleName
                    }
                }

                override fun onStart() {}
            })
        }
        // The syrb layout has no top grid, so both top lists stay empty there.
        if (!isSyrbVersion) {
            val topTabComparator = UserCenterFragment.HomeTabComparator()
            val homeUserTopTab = readApp.configBean.UserCenterSetting.home_user_top_tab
            val tabs = ArrayList<String>()
            // Each entry is added whole, and its first comma part becomes the matching tab name
            // field; an entry "A,msg,1,2" sets msgTabName to "A".
            tabs.add(homeUserTopTab.msg)
            val arr1 = homeUserTopTab.msg.split(",")
            if (arr1.isNotEmpty()) msgTabName = arr1[0]
            tabs.add(homeUserTopTab.collect)
            val arr2 = homeUserTopTab.collect.split(",")
            if (arr2.isNotEmpty()) collectTabName = arr2[0]
            tabs.add(homeUserTopTab.comment)
            val arr3 = homeUserTopTab.comment.split(",")
            if (arr3.isNotEmpty()) commentTabName = arr3[0]
            tabs.add(homeUserTopTab.tougao)
            val arr4 = homeUserTopTab.tougao.split(",")
            if (arr4.isNotEmpty()) contributeTabName = arr4[0]
            tabs.add(homeUserTopTab.push)
            val arr5 = homeUserTopTab.push.split(",")
            if (arr5.isNotEmpty()) pushTabName = arr5[0]
            tabs.add(homeUserTopTab.activites)
            val arr6 = homeUserTopTab.activites.split(",")
            if (arr6.isNotEmpty()) activityTabName = arr6[0]
            tabs.add(homeUserTopTab.huati)
            val arr7 = homeUserTopTab.huati.split(",")
            if (arr7.isNotEmpty()) topicTabName = arr7[0]
            tabs.add(homeUserTopTab.wenda)
            val arr8 = homeUserTopTab.wenda.split(",")
            if (arr8.isNotEmpty()) questionTabName = arr8[0]
            tabs.add(homeUserTopTab.wenzheng)
            val arr9 = homeUserTopTab.wenzheng.split(",")
            if (arr9.isNotEmpty()) governmentTabName = arr9[0]
            tabs.add(homeUserTopTab.download)
            val arr10 = homeUserTopTab.download.split(",")
            if (arr10.isNotEmpty()) downloadTabName = arr10[0]
            // With a social module name, that name replaces the fixed circle word inside the entry
            // and becomes circleTabName; otherwise the entry and the default name stay as they
            // are.
            if (!StringUtils.isBlank(readApp.socialModuleName)) {
                tabs.add(homeUserTopTab.social.replace("圈子", readApp.socialModuleName).let { circleTabName = readApp.socialModuleName; it })
            } else {
                tabs.add(homeUserTopTab.social)
            }
            // The creation entry is offered only when the config response enables user
            // contribution or subscription.
            if (homeUserTopTab.creation != null) {
                val config = readApp.configresponse
                if (config != null && (config.userContribute == 1 || config.getUserSubscribeEnable() == 1)) {
                    tabs.add(homeUserTopTab.creation)
                }
            }
            // Each entry reads "name,key,show,order"
            for (i in 0 until tabs.size) {
                // Trailing empty parts are dropped, so "A,msg,1," yields three parts.
                val parts = tabs[i].split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val icon: Int
                val iconName: String
                // The key is matched by substring; an unknown key gets icon 0 and an empty icon
                // name but still becomes a tab.
                if (parts[1].contains("msg")) {
                    icon = R.drawable.icon_tab_msg
                    iconName = "icon_tab_msg"
                } else if (parts[1].contains("collect")) {
                    icon = R.drawable.icon_tab_collect
                    iconName = "icon_tab_collect"
                } else if (parts[1].contains("comment")) {
                    icon = R.drawable.icon_tab_comment
                    iconName = "icon_tab_comment"
                } else if (parts[1].contains("tougao")) {
                    icon = R.drawable.icon_tab_tougao
                    iconName = "icon_tab_tougao"
                } else if (parts[1].contains("push")) {
                    icon = R.drawable.icon_tab_push
                    iconName = "icon_tab_push"
                } else if (parts[1].contains("activites")) {
                    icon = R.drawable.icon_tab_activites
                    iconName = "icon_tab_activites"
                } else if (parts[1].contains("huati")) {
                    icon = R.drawable.icon_tab_huati
                    iconName = "icon_tab_huati"
                } else if (parts[1].contains("wenda")) {
                    icon = R.drawable.icon_tab_wenda
                    iconName = "icon_tab_wenda"
                } else if (parts[1].contains("wenzheng")) {
                    icon = R.drawable.icon_tab_wenzheng
                    iconName = "icon_tab_wenzheng"
                } else if (parts[1].contains("social")) {
                    icon = R.drawable.icon_tab_social
                    iconName = "icon_tab_social"
                } else if (parts[1].contains("download")) {
                    icon = R.drawable.icon_tab_download
                    iconName = "icon_tab_download"
                } else if (parts[1].contains("creation")) {
                    icon = R.drawable.icon_tab_creation
                    iconName = "icon_tab_creation"
                } else {
                    icon = 0
                    iconName = ""
                }
                val tabState = ListPageState()
                tabState.title = parts[0]
                tabState.pageCount = icon
                tabState.subtitle = iconName
                // A third part of "1" or "2" makes the tab visible; any other value leaves it only
                // in allTopTabs.
                tabState.isLoading = parts[2] == "1" || parts[2] == "2"
                // Each entry needs four parts with a whole number in the fourth, or the index read
                // or Integer.valueOf throws.
                tabState.total = Integer.valueOf(parts[3])
                tabState.hasMore = false
                allTopTabs.add(tabState)
            }
            // Sorted before filtering, so topTabList keeps the comparator's order.
            Collections.sort(allTopTabs, topTabComparator)
            val size = allTopTabs.size - 1
            if (size >= 0) {
                for (k in 0..size) {
                    if (allTopTabs[k].isLoading) {
                        topTabList.add(allTopTabs[k])
                    }
                    if (k == size) break
                }
            }
        }
        // The presenter is created and started here, once per call; handleAuthResult calls it
        // through homePresenter.
        homePresenter = HomeUserPresenter(mActivity, this)
        homePresenter!!.start()
        val leftTabComparator = UserCenterFragment.HomeTabComparator()
        val leftTabsRaw = ArrayList<String>()
        val userLeft = ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting
        // Optional entries are added only when present in the config; the others are added
        // unconditionally.
        userLeft.home_left_name.home_left_wodequnzu?.let { leftTabsRaw.add(it) }
        leftTabsRaw.add(userLeft.home_left_name.home_left_zhanneixin)
        leftTabsRaw.add(userLeft.home_left_name.home_left_jifenshangcheng)
        leftTabsRaw.add(userLeft.home_left_name.home_left_youzanshangcheng)
        leftTabsRaw.add(userLeft.home_left_name.home_left_active)
        leftTabsRaw.add(userLeft.home_left_name.home_left_zhuanjifen)
        leftTabsRaw.add(userLeft.home_left_name.home_left_comment)
        leftTabsRaw.add(userLeft.home_left_name.home_left_collect)
        leftTabsRaw.add(userLeft.home_left_name.home_left_search)
        leftTabsRaw.add(userLeft.home_left_name.home_left_paper)
        leftTabsRaw.add(userLeft.home_left_name.home_left_baoliao)
        leftTabsRaw.add(userLeft.home_left_name.home_left_setting)
        leftTabsRaw.add(userLeft.home_left_name.home_left_qrscan)
        leftTabsRaw.add(userLeft.home_left_name.home_left_yaoqing)
        userLeft.home_left_name.home_left_jubao?.let { leftTabsRaw.add(it) }
        userLeft.home_left_name.home_left_block?.let { leftTabsRaw.add(it) }
        userLeft.home_left_name.home_left_service_link?.let { leftTabsRaw.add(it) }
        userLeft.home_left_name.home_left_privacy_link?.let { leftTabsRaw.add(it) }
        userLeft.home_left_name.home_left_about_we?.let { leftTabsRaw.add(it) }
        for (i in 0 until leftTabsRaw.size) {
            val parts = leftTabsRaw[i].split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val icon: Int
            val iconName: String
            // Order matters: "zhuanjifen" is tested before "jifen", which it contains, and an
            // unmatched key falls back to the baoliao icon rather than 0.
            if (parts[1].contains("zhanneixin")) {
                icon = R.drawable.icon_tab_zhanneixin
                iconName = "icon_tab_zhanneixin"
            } else if (parts[1].contains("zhuanjifen")) {
                icon = R.drawable.icon_tab_my_zhuanjifen
                iconName = "icon_tab_my_zhuanjifen"
            } else if (parts[1].contains("youzan")) {
                icon = R.drawable.icon_tab_youzan_mall
                iconName = "icon_tab_youzan_mall"
            } else if (parts[1].contains("active")) {
                icon = R.drawable.icon_tab_my_active
                iconName = "icon_tab_my_active"
            } else if (parts[1].contains("jifen")) {
                icon = R.drawable.icon_tab_jifen_mall
                iconName = "icon_tab_jifen_mall"
            } else if (parts[1].contains("comment")) {
                icon = R.drawable.icon_tab_my_comment
                iconName = "icon_tab_my_comment"
            } else if (parts[1].contains("collect")) {
                icon = R.drawable.icon_left_my_collect
                iconName = "icon_left_my_collect"
            } else if (parts[1].contains("search")) {
                icon = R.drawable.icon_tab_search
                iconName = "icon_tab_search"
            } else if (parts[1].contains("pager")) {
                icon = R.drawable.icon_tab_pager
                iconName = "icon_tab_pager"
            } else if (parts[1].contains("baoliao")) {
                icon = R.drawable.icon_tab_baoliao
                iconName = "icon_tab_baoliao"
            } else if (parts[1].contains("setting")) {
                icon = R.drawable.icon_tab_setting
                iconName = "icon_tab_setting"
            } else if (parts[1].contains("qrc_scan")) {
                icon = R.drawable.icon_tab_qrc_scan
                iconName = "icon_tab_qrc_scan"
            } else if (parts[1].contains("about")) {
                icon = R.drawable.icon_tab_about
                iconName = "icon_tab_about"
            } else if (parts[1].contains("yaoqing")) {
                icon = R.drawable.icon_tab_yaoqing
                iconName = "icon_tab_yaoqing"
            } else if (parts[1].contains("jubao")) {
                icon = R.drawable.icon_tab_jubao
                iconName = "icon_tab_jubao"
            } else {
                icon = R.drawable.icon_tab_baoliao
                iconName = "icon_tab_baoliao"
            }
            val tabState = ListPageState()
            tabState.title = parts[0]
            tabState.pageCount = icon
            tabState.subtitle = iconName
            // Same visibility and fourth-part parsing as the top tabs.
            tabState.isLoading = parts[2] == "1" || parts[2] == "2"
            tabState.total = Integer.valueOf(parts[3])
            tabState.hasMore = false
            allLeftTabs.add(tabState)
        }
        Collections.sort(allLeftTabs, leftTabComparator)
        val size = allLeftTabs.size - 1
        if (size >= 0) {
            for (m in 0..size) {
                if (allLeftTabs[m].isLoading) {
                    leftTabList.add(allLeftTabs[m])
                }
                if (m == size) break
            }
        }
        val horizontalTabComparator = HorizontalTabComparator()
        val horizontalTabsRaw = ArrayList<ConfigBean.UserCenterSettingBean.HorizontalTabItemBean>()
        val horizontalTabConfig = ReaderApplication.getInstace().configBean.UserCenterSetting.horizontal_tab
        // Strip entries arrive as objects; one is used only when present with an order of 0 or
        // more, so a negative order hides it.
        if (horizontalTabConfig != null) {
            val jifen = horizontalTabConfig.jifen
            if (jifen != null && jifen.order >= 0) horizontalTabsRaw.add(jifen)
            val duihuanquan = horizontalTabConfig.duihuanquan
            if (duihuanquan != null && duihuanquan.order >= 0) horizontalTabsRaw.add(duihuanquan)
            val xiaoetong = horizontalTabConfig.custom1
            if (xiaoetong != null && xiaoetong.order >= 0) horizontalTabsRaw.add(xiaoetong)
            for (i in 0 until horizontalTabsRaw.size) {
                val tab = horizontalTabsRaw[i]
                // The drawable is chosen from the icon text; an unknown icon gets 0.
                tab.drawableIcon = when {
                    tab.icon.contains("icon_tab_cert") -> R.drawable.icon_tab_cert
                    tab.icon.contains("icon_tab_credit") -> R.drawable.icon_tab_credit
                    tab.icon.contains("icon_tab_xiaoetong") -> R.drawable.icon_tab_xiaoetong
                    else -> 0
                }
                allHorizontalTabs.add(tab)
            }
            Collections.sort(allHorizontalTabs, horizontalTabComparator)
            // Unlike the other two lists, no visibility filter applies; every collected entry is
            // shown.
            horizontalTabList.addAll(allHorizontalTabs)
        }
    }

    /**
     * Order matters: the syrb flag must be set before loadTabConfig, the lists must be filled
     * before the adapter and header are built, and refreshUserHeader needs the views that
     * olderVersionSwitch assigns.
     */
    override fun initView() {
        isSyrbVersion = "zscz" == "syrb"
        loadTabConfig()
        userListView = mRootView.findViewById<ListView>(R.id.user_center_mlv)
        tabAdapter = HomeTabAdapter(leftTabList, mContext, isSyrbVersion)
        userListView?.adapter = tabAdapter
        // Called directly to build the header the first time; later OlderVersionEvents rebuild it
        // through the subscription.
        olderVersionSwitch(CommonEvents.OlderVersionEvent(readApp.olderVersion))
        refreshUserHeader()
    }

    override fun onLazyLoad() {}

    override fun onPauseLoad() {}

    override fun onHiddenChanged() {}

    /**
     * Applies a sticky score event to the account and header, then removes the event so it is
     * handled once. Interaction data is forwarded to the list and grid adapters even when there is
     * no account.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getUserJiFenScore(jiFenMessageEvent: CommonEvents.JiFenMessageEvent) {
        val account = accountInfo
        refreshAccountUi(account)
        // addScores is applied first, and a positive totalScores then overwrites the result.
        // Without an account the three values are ignored.
        if (account != null && jiFenMessageEvent.addScores > 0) {
            account.scores = account.scores + jiFenMessageEvent.addScores
        }
        // Example: scores 100 with addScores 5 and totalScores 0 ends at 105; with totalScores 200
        // it ends at 200.
        if (account != null && jiFenMessageEvent.totalScores > 0) {
            account.scores = jiFenMessageEvent.totalScores
        }
        if (account != null && jiFenMessageEvent.inviteNum > 0) {
            account.inviteNum = jiFenMessageEvent.inviteNum
        }
        if (jiFenMessageEvent.interaction != null) {
            interactionEntity = jiFenMessageEvent.interaction
            // tabAdapter is set in initView before olderVersionSwitch registers with EventBus, so
            // it exists when this runs.
            tabAdapter!!.setInteraction(jiFenMessageEvent.interaction)
            if (gridAdapters.size > 0) {
                for (i in 0 until gridAdapters.size) {
                    gridAdapters[i].setInteraction(jiFenMessageEvent.interaction)
                }
            }
        }
        if (account != null) {
            jifenText!!.text = "${StringUtils.formatNumber(account.scores)}${readApp.configBean.OverallSetting.scoreMallUnit}${if (!isSyrbVersion) " >" else ""}"
            // The reward text is the claimable count, the unit and " >"; unit and URL are kept for
            // onRemunerationClick.
            if (showRemuneration) {
                rewardUnit = jiFenMessageEvent.userReward.rewardUnit
                rewardUrl = jiFenMessageEvent.userReward.userRewardUrl
                remunerationText!!.text = "${jiFenMessageEvent.userReward.canApplyRewardCount}${rewardUnit}${if (!isSyrbVersion) " >" else ""}"
            }
            // Example: with maxNickLength 6, an 8-character nickname shows its first 6 characters
            // followed by "...".
            if (account.nickName.length > maxNickLength) {
                var nickName = account.nickName.toString().substring(0, maxNickLength)
                nickName += "..."
                nameText!!.text = nickName
            } else {
                nameText!!.text = account.nickName
            }
            // Bounds must be set for setCompoundDrawables to draw the icon at its intrinsic size.
            val drawable = resources.getDrawable(R.drawable.auditing_name_icon_new)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // The audit icon appears after the name only while a nickname audit is pending and the
            // user is logged in.
            nameText!!.setCompoundDrawables(null, null, if (UserManager.getInstance().hasAuditNick && UserManager.isLoggedIn) drawable else null, null)
            if (account.faceUrl != lastFaceUrl) {
                // Glide skips both its memory and disk caches for this load.
                var builder: RequestBuilder<*> = Glide.with(mContext)
                    .load(account.faceUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.sub_normal_icon11)
                builder.into(headImage!!)
                if (readApp.isOneKeyGray) {
                    GrayUtil.setGray(headImage)
                }
            }
            lastFaceUrl = account.faceUrl
        } else {
            nameText!!.setCompoundDrawables(null, null, null, null)
        }
        // The account is stored as JSON; Gson writes "null" when there is no account.
        updateAccountInfo(Gson().toJson(account))
        EventBus.getDefault().removeStickyEvent(jiFenMessageEvent)
    }

    override fun hideLoading() {
    }

    /**
     * A null or unsuccessful account is a failed login: all auth flags are reset and isLoggedIn is
     * cleared.
     */
    override fun loginComplete(account: Account?, success: Boolean) {
        if (account != null && account.isSuccess) {
            mAccount = account
            // With an account but success false, only the account and the session flag are stored;
            // no login event or toast follows.
            UserManager.isSessionValid = success
            if (success) {
                // Maps authType back to a name: "2" is QQ, "1" SinaWeibo, "3" Wechat, "4"
                // facebook, anything else empty.
                val typeName = when {
                    authType == "2" -> "QQ"
                    authType == "1" -> "SinaWeibo"
                    authType == "3" -> "Wechat"
                    authType == "4" -> "facebook"
                    else -> ""
                }
                if (account.isSuccess) {
                    if (ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce) {
                        maidianPresenter = EventTracker()
                        // Tracking is sent only when the config forces the tracking SDK on.
                        maidianPresenter!!.track("login_app", "{\"login_type\":\"$typeName\",\"is_success\":true}")
                    }
                    mCache.remove("login")
                    // The cached login JSON is replaced, and the sticky LoginRefreshEvent then
                    // repaints the header through refreshLoginInfo.
                    mCache.put("login", Gson().toJson(account))
                    UserManager.isLoggedIn = true
                    UserManager.loadAccountInfo(account.uid.toString())
                    EventBus.getDefault().postSticky(CommonEvents.LoginRefreshEvent(account))
                    ToastUtils.show(resources.getString(R.string.login_success))
                    dismissLoginDialog()
                    // A first registration and a returning login are tracked with different codes.
                    if (account.isFirstRegister) {
                        Analytics.getInstance().track("1", "0")
                    } else {
                        Analytics.getInstance().track("2", "0")
                    }
                    val acc = accountInfo
                    if (acc != null) {
                        // Same bind-phone rule as the header taps, applied right after the login
                        // succeeds.
                        if (acc.getuType() > 0 && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone && StringUtils.isEmpty(acc.mobile)) {
                            val bundle = Bundle()
                            bundle.putBoolean("isBingPhone", true)
                            bundle.putBoolean("isChangePhone", false)
                            LoginDialogHelper(mActivity, mContext, bundle, true)
                        }
                        Analytics.getInstance().setUserId("" + acc.uid)
                    }
                }
                // Sent for every successful third-party login.
                EventBus.getDefault().postSticky(CommonEvents.LoginStateEvent(true))
            }
        } else {
            authorizeQQ = false
            authorizeSina = false
            authorizeWechat = false
            authorizeFacebook = false
            UserManager.isLoggedIn = false
            dismissLoginDialog()
            ToastUtils.show(resources.getString(R.string.login_fail))
        }
        // Cleared on every outcome, success or failure.
        isDialogPinned = false
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun loginout(event: CommonEvents.LogoutEvent) {
        authorizing = false
        authorizeQQ = false
        authorizeSina = false
        authorizeWechat = false
        authorizeFacebook = false
        dismissLoginDialog()
        // Identity fields are zeroed only when the user is no longer logged in and an account was
        // held.
        if (!UserManager.isLoggedIn && mAccount != null) {
            mAccount!!.setUid(0)
            mAccount!!.userID = "0"
            mAccount!!.isSuccess = false
        }
        refreshAccountUi(mAccount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun olderVersionSwitch(event: CommonEvents.OlderVersionEvent?) {
        if (headerView != null) {
            // Removed first so repeated events do not stack a second header on the list.
            userListView?.removeHeaderView(headerView)
        }
        if (isSyrbVersion) {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.view_user_header_sy, null)
            val line111 = headerView!!.findViewById<View>(R.id.line_111)
            val line222 = headerView!!.findViewById<View>(R.id.line_222)
            // In gray mode the two divider lines of the syrb header take dialogColor.
            if (readApp.isOneKeyGray) {
                line111.setBackgroundColor(dialogColor)
                line222.setBackgroundColor(dialogColor)
            }
        } else {
            headerView = LayoutInflater.from(mContext).inflate(
                if (readApp.olderVersion) R.layout.view_user_header_older_new else R.layout.view_user_header_new, null
            )
            userDetailsText = headerView!!.findViewById(R.id.top_tab_user_details)
            remunerationText = headerView!!.findViewById(R.id.top_tab_right_remuneration_tv)
            val topTabLayout = headerView!!.findViewById<ShadowLayout>(R.id.top_tabLayout)
            val shadowLayout = headerView!!.findViewById<ShadowLayout>(R.id.shadow_layout)
            val viewPager = headerView!!.findViewById<ViewPager>(R.id.view_pager)
            val indicatorLayout = headerView!!.findViewById<LinearLayout>(R.id.indicator_layout)
            val indicator1 = headerView!!.findViewById<ImageView>(R.id.indicator1)
            val indicator2 = headerView!!.findViewById<ImageView>(R.id.indicator2)
            val topBgView = headerView!!.findViewById<CustomRoundView>(R.id.top_bg_view)
            val horizontalScrollView = headerView!!.findViewById<RecyclerView>(R.id.horizontalScollView)
            val shadowLayout2 = headerView!!.findViewById<ShadowLayout>(R.id.shadow_layout2)
            val activiteLayout = headerView!!.findViewById<LinearLayout>(R.id.activite_layout)
            val activiteName = headerView!!.findViewById<TextView>(R.id.activite_name)
            val activiteMore = headerView!!.findViewById<TextView>(R.id.activite_more)
            // The featured column id comes from the first column's keyword read as JSON; a keyword
            // without that key hides the card, and a parse error leaves it as inflated.
            val column = ColumnManager.getInstance().columns[0] as NewColumn?
            if (column != null) {
                val keyword = column.keyword
                if (keyword.contains("个人中心精选栏目ID")) {
                    try {
                        val columnId = JSONObject(column.keyword).getInt("个人中心精选栏目ID")
                        // Loading waits for a post so the card has a measured width.
                        if (columnId > 0) {
                            shadowLayout2.post { loadActivityColumn(shadowLayout2, this@HomeUserCenterFragment, columnId, activiteName, activiteMore, activiteLayout) }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    activiteLayout.visibility = View.GONE
                    shadowLayout2.visibility = View.GONE
                }
            } else {
                activiteLayout.visibility = View.GONE
                shadowLayout2.visibility = View.GONE
            }
            topBgView.setColor(dialogColor)
            // An empty strip hides its card; otherwise the adapter is attached after layout.
            if (horizontalTabList.size == 0) {
                shadowLayout.visibility = View.GONE
            } else {
                horizontalScrollView.post { setupHorizontalTabs(horizontalScrollView, this@HomeUserCenterFragment) }
            }
            if (readApp.isDarkMode) {
                shadowLayout.setLayoutBackground(resources.getColor(R.color.card_bg_color_dark))
                topTabLayout.setLayoutBackground(resources.getColor(R.color.card_bg_color_dark))
            }
            if (fromLeftInto) {
                // Shifts the top card down 35dp when the screen is opened from the left side.
                val lp = topTabLayout.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = DensityUtil.dip2px(mContext, 35f)
                topTabLayout.layoutParams = lp
            }
            pagerAdapter = ViewListPagerAdapter()
            viewPager.adapter = pagerAdapter
            // Pages are the tab count divided by columnsPerPage, rounded up: 12 tabs give 2 pages,
            // 10 give 1, and none gives 0 pages and no grid.
            val pageCount: Int = if (topTabList.size % columnsPerPage == 0) {
                topTabList.size / columnsPerPage
            } else {
                topTabList.size / columnsPerPage + 1
            }
            // Only two indicator dots exist; the current one uses dialogColor and the other a
            // translucent black, and the page listener swaps them.
            if (pageCount > 1) {
                indicatorLayout.visibility = View.VISIBLE
                val drawable = DrawableUtil.createRoundDrawable(DensityUtil.dip2px(mContext, 50f), dialogColor, true, 0)
                val drawable1 = DrawableUtil.createRoundDrawable(DensityUtil.dip2px(mContext, 50f), Color.parseColor("#30000000"), true, 0)
                indicator1.background = drawable
                indicator2.background = drawable1
                viewPager.addOnPageChangeListener(PageChangeListener(indicator1, drawable, indicator2, drawable1, this@HomeUserCenterFragment))
            } else if (topTabList.size <= 5) {
                val tabLayoutParam = topTabLayout.layoutParams
                tabLayoutParam.height = DensityUtil.dip2px(context, 150f)
                topTabLayout.layoutParams = tabLayoutParam
                val bgViewParam = topBgView.layoutParams
                bgViewParam.height = tabLayoutParam.height - DensityUtil.dip2px(context, 15f)
                topBgView.layoutParams = bgViewParam
            }
            gridViews.clear()
            gridAdapters.clear()
            for (i in 0 until pageCount) {
                val homeTabGridView = GridView(mContext)
                // Each adapter gets the full topTabList, its page index and dialogColor.
                val homeTabAdp = TabGridAdapter(mContext, topTabList, i, dialogColor)
                homeTabGridView.numColumns = gridColumns
                homeTabGridView.adapter = homeTabAdp
                // A transparent selector removes the default press highlight on the cells.
                homeTabGridView.selector = ColorDrawable(0)
                gridViews.add(homeTabGridView)
                gridAdapters.add(homeTabAdp)
                // The pager is passed along so the click handler can tell which page was tapped.
                homeTabGridView.onItemClickListener = AdapterView.OnItemClickListener { parent, v, position, id ->
                    onTopTabItemClick(viewPager, this@HomeUserCenterFragment, parent, v, position, id)
                }
            }
            pagerAdapter!!.setViews(gridViews)
            userDetailsText!!.setOnClickListener { v -> onTopTabClick(this@HomeUserCenterFragment, v) }
        }
        // Added as not selectable, which is why left-menu positions start one after the header.
        userListView?.addHeaderView(headerView, null, false)
        val waveView = headerView!!.findViewById<WaveView>(R.id.user_header_wv)
        val loginBtn = headerView!!.findViewById<TextView>(R.id.user_header_login_tv)
        val jifenBtn = headerView!!.findViewById<TextView>(R.id.user_header_no_jifen_tv)
        // These lookups serve the syrb layout; for the other layouts the name, avatar and score
        // views are reassigned below to their top-card counterparts.
        nameText = headerView!!.findViewById(R.id.user_header_name_tv)
        jifenText = headerView!!.findViewById(R.id.user_header_jifen_tv)
        headImage = headerView!!.findViewById(R.id.user_header_url_iv)
        val score = headerView!!.findViewById<ImageView>(R.id.user_header_jifen_iv)
        facebookIcon = headerView!!.findViewById(R.id.user_header_facebook_iv)
        val qq = headerView!!.findViewById<ImageView>(R.id.user_header_qq_iv)
        val wechat = headerView!!.findViewById<ImageView>(R.id.user_header_wechat_iv)
        val phone = headerView!!.findViewById<ImageView>(R.id.user_header_phone_iv)
        val sina = headerView!!.findViewById<ImageView>(R.id.user_header_sina_iv)
        if (!isSyrbVersion) {
            phoneText = headerView!!.findViewById(R.id.phone_tv)
            qqText = headerView!!.findViewById(R.id.qq_tv)
            wechatText = headerView!!.findViewById(R.id.wechat_tv)
            sinaText = headerView!!.findViewById(R.id.sina_tv)
            facebookText = headerView!!.findViewById(R.id.facebook_tv)
        }
        loginLayout = headerView!!.findViewById(R.id.user_header_login_lay)
        headerShadowImage = headerView!!.findViewById(R.id.header_shadow_img)
        headerShadowText = headerView!!.findViewById(R.id.header_shadow_tv)
        nameRightTag = headerView!!.findViewById(R.id.name_right_tag)
        newLoginLayout = headerView!!.findViewById(R.id.user_header_new_login_lay)
        noLoginLayout = headerView!!.findViewById(R.id.user_header_no_login_lay)
        if (!isSyrbVersion) {
            nameText = headerView!!.findViewById<TextView>(R.id.top_tab_name)
            auditingHeadIcon = headerView!!.findViewById(R.id.auditing_head_icon)
            headImage = headerView!!.findViewById<ImageView>(R.id.top_tab_head)
            jifenText = headerView!!.findViewById<TextView>(R.id.top_tab_right_credit_tv)
            remunerationText = headerView!!.findViewById(R.id.top_tab_right_remuneration_tv)
            // The older top block is hidden, and the top card takes its place.
            headerView!!.findViewById<FrameLayout>(R.id.user_header_top_lay).visibility = View.GONE
            // The config can hide the score label entirely.
            if (ReaderApplication.getInstace().configBean.UserCenterSetting.close_my_integral) {
                jifenText!!.visibility = View.GONE
            }
            showRemuneration = readApp.configBean.FenceSetting.open_remuneration
            remunerationText!!.visibility = if (showRemuneration) View.VISIBLE else View.GONE
        } else {
            if (readApp.isDarkMode) {
                // -0x1000000 is 0xFF000000, opaque black, used for both wave colors in dark mode.
                waveView.setWaveColors(-0x1000000, -0x1000000)
            }
        }
        // The text labels under the login icons show only in the older layout, each also gated by
        // its platform's config flag.
        phoneText?.visibility = if (readApp.olderVersion) View.VISIBLE else View.GONE
        qqText?.visibility = if (readApp.olderVersion && readApp.configBean.UserCenterSetting.isShowQQLogin) View.VISIBLE else View.GONE
        wechatText?.visibility = if (readApp.olderVersion && readApp.configBean.UserCenterSetting.isShowWeiXinLogin) View.VISIBLE else View.GONE
        sinaText?.visibility = if (readApp.olderVersion && readApp.configBean.UserCenterSetting.isShowWeiBoLogin) View.VISIBLE else View.GONE
        facebookText?.visibility = if (readApp.olderVersion && readApp.configBean.UserCenterSetting.isShowFacebook) View.VISIBLE else View.GONE
        if (readApp.configBean.UserCenterSetting.isShowFacebook) {
            facebookIcon!!.visibility = View.VISIBLE
        } else {
            facebookIcon!!.visibility = View.GONE
        }
        // Guarded because this method runs again on each OlderVersionEvent, and registering the
        // same subscriber twice throws in EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        loginBtn.setOnClickListener { v -> onLoginButtonClick(this@HomeUserCenterFragment, v) }
        jifenBtn.setOnClickListener { v -> onNoJifenClick(this@HomeUserCenterFragment, v) }
        nameText!!.setOnClickListener { v -> onNameClick(this@HomeUserCenterFragment, v) }
        headImage!!.setOnClickListener { v -> onHeadClick(this@HomeUserCenterFragment, v) }
        score.setOnClickListener { v -> onScoreMallClick(this@HomeUserCenterFragment, v) }
        remunerationText?.setOnClickListener { v -> onRemunerationClick(this@HomeUserCenterFragment, v) }
        jifenText!!.setOnClickListener { v -> onCreditClick(this@HomeUserCenterFragment, v) }
        if (readApp.configBean.UserCenterSetting.isShowQQLogin) {
            qq.visibility = View.VISIBLE
        } else {
            qq.visibility = View.GONE
        }
        if (readApp.configBean.UserCenterSetting.isShowWeiXinLogin) {
            wechat.visibility = View.VISIBLE
        } else {
            wechat.visibility = View.GONE
        }
        if (readApp.configBean.UserCenterSetting.isShowWeiBoLogin) {
            sina.visibility = View.VISIBLE
        } else {
            sina.visibility = View.GONE
        }
        // The login icons route through this fragment's onClick.
        facebookIcon!!.setOnClickListener(this)
        phone.setOnClickListener(this)
        qq.setOnClickListener(this)
        wechat.setOnClickListener(this)
        sina.setOnClickListener(this)
        val waveRl = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        waveRl.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // The listener writes the new margin into waveRl on each animation step.
        waveView.setOnWaveAnimationListener { f -> applyWaveMargin(waveRl, f) }
        if (readApp.isOneKeyGray) {
            GrayUtil.setGray(phone)
            GrayUtil.setGray(qq)
            GrayUtil.setGray(wechat)
            GrayUtil.setGray(sina)
            GrayUtil.setGray(facebookIcon)
            GrayUtil.setGray(headImage)
            if (!isSyrbVersion) {
                val d1 = resources.getDrawable(R.drawable.credit_icon)
                d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight())
                val matrix = ColorMatrix()
                // Saturation 0 turns the credit icons gray in gray mode.
                matrix.setSaturation(0f)
                val filter = ColorMatrixColorFilter(matrix)
                d1.colorFilter = filter
                jifenText!!.setCompoundDrawables(d1, null, null, null)
                jifenText!!.setTextColor(Color.BLACK)
                (jifenText!!.background as GradientDrawable).setColor(dialogColor)
                val d2 = resources.getDrawable(R.drawable.credit_icon)
                d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight())
                val matrix2 = ColorMatrix()
                matrix2.setSaturation(0f)
                val filter2 = ColorMatrixColorFilter(matrix2)
                d2.colorFilter = filter2
                remunerationText!!.setCompoundDrawables(d2, null, null, null)
                remunerationText!!.setTextColor(Color.BLACK)
                (remunerationText!!.background as GradientDrawable).setColor(dialogColor)
            }
        }
        if (isSyrbVersion) {
            headerView!!.setBackgroundColor(dialogColor)
        }
        // Row clicks go to onLeftMenuItemClick, which subtracts the header position.
        userListView?.setOnItemClickListener { parent, v, position, id -> onLeftMenuItemClick(this@HomeUserCenterFragment, parent, v, position, id) }
        // A rebuilt header shows the user again.
        refreshUserHeader()
    }

    /**
     * Only action code 8 resets the auth state, closes the dialog and posts the cancel message;
     * other codes are ignored.
     */
    override fun onCancel(platform: Platform, i: Int) {
        if (i == 8) {
            authorizing = false
            authorizeQQ = false
            authorizeSina = false
            authorizeWechat = false
            authorizeFacebook = false
            dismissLoginDialog()
            EventBus.getDefault().post(CommonEvents(msgAuthCancel, resources.getString(R.string.auth_cancel)))
        }
    }

    /**
     * Handles the login icons on the header. The phone icon opens the profile or a login dialog;
     * QQ, WeChat and Sina need the cached privacy consent, then check that the app is installed,
     * then authorize. Without consent the value is stored as "false" and the privacy dialog is
     * shown, and a later tap starts over.
     */
    override fun onClick(view: View?) {
        if (!ClickGuard.isFastClick()) {
            Intent()
            Bundle()
            when (view?.id) {
                R.id.user_header_phone_iv -> if (UserManager.isLoggedIn) {
                    if (mAccount != null && mAccount.getuType() > 0 && StringUtils.isEmpty(mAccount.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginDialogHelper(mActivity, mContext, bundle, true)
                    } else {
                        UserInfoLauncher().open(mContext)
                    }
                } else {
                    val bundle = Bundle()
                    // A logged-out phone tap opens the dialog with isNewLogin set.
                    bundle.putBoolean("isNewLogin", true)
                    LoginDialogHelper(activity, context, bundle)
                }
                R.id.user_header_qq_iv -> {
                    val s = mCache.getString("cache_private_where_or_not_approve")
                    if (!StringUtils.isEmpty(s) && s == "true") {
                        // The install check answers asynchronously through the callback.
                        AppInstallChecker.checkInstalled(mContext, "com.tencent.mobileqq", ShareSDKCallback<Boolean> { installed ->
                            onQqShareResult(this@HomeUserCenterFragment, installed)
                        })
                    } else {
                        // Stored as "false" before the dialog, so a declined dialog leaves consent
                        // off.
                        mCache.put("cache_private_where_or_not_approve", "false")
                        readApp.isAgreePrivacy = false
                        val homeActivity = mActivity as BaseActivity
                        homeActivity.showPrivacyDialog()
                        homeActivity.setmOnPrivacyClickListener { z -> onQqPrivacyResult(homeActivity, z) }
                    }
                }
                R.id.user_header_wechat_iv -> {
                    val s = mCache.getString("cache_private_where_or_not_approve")
                    if (!StringUtils.isEmpty(s) && s == "true") {
                        AppInstallChecker.checkInstalled(mContext, "com.tencent.mm", ShareSDKCallback<Boolean> { installed ->
                            onWechatShareResult(this@HomeUserCenterFragment, installed)
                        })
                    } else {
                        mCache.put("cache_private_where_or_not_approve", "false")
                        readApp.isAgreePrivacy = false
                        val homeActivity = mActivity as BaseActivity
                        homeActivity.showPrivacyDialog()
                        homeActivity.setmOnPrivacyClickListener { z -> onWechatPrivacyResult(homeActivity, z) }
                    }
                }
                R.id.user_header_sina_iv -> {
                    val s = mCache.getString("cache_private_where_or_not_approve")
                    if (!StringUtils.isEmpty(s) && s == "true") {
                        AppInstallChecker.checkInstalled(mContext, "com.sina.weibo", ShareSDKCallback<Boolean> { installed ->
                            onSinaShareResult(this@HomeUserCenterFragment, installed)
                        })
                    } else {
                        mCache.put("cache_private_where_or_not_approve", "false")
                        readApp.isAgreePrivacy = false
                        val homeActivity = mActivity as BaseActivity
                        homeActivity.showPrivacyDialog()
                        homeActivity.setmOnPrivacyClickListener { z -> onSinaPrivacyResult(homeActivity, z) }
                    }
                }
                // Facebook skips the install check and authorizes directly once consent is
                // recorded.
                R.id.user_header_facebook_iv -> {
                    val s = mCache.getString("cache_private_where_or_not_approve")
                    if (!StringUtils.isEmpty(s) && s == "true") {
                        mCache.put("cache_private_where_or_not_approve", "true")
                        readApp.isAgreePrivacy = true
                        showLoginDialog(resources.getString(R.string.login_shouquanzhong))
                        if (authorizeFacebook) {
                            ToastUtils.show(resources.getString(R.string.login_waiting))
                        } else {
                            authorize(Facebook(), "isAuthorizeFacebook")
                        }
                    } else {
                        mCache.put("cache_private_where_or_not_approve", "false")
                        readApp.isAgreePrivacy = false
                        val homeActivity = mActivity as BaseActivity
                        homeActivity.showPrivacyDialog()
                        homeActivity.setmOnPrivacyClickListener { z -> onFacebookPrivacyResult(homeActivity, z) }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Receives ShareSDK's user info. Results arriving while no authorization is in progress are
     * ignored. For action 8 it posts the completion and logging-in messages with a localized
     * platform name; it then derives lastAuthPlatform from the platform's text form and passes the
     * map and stored user id to handleAuthResult.
     */
    override fun onComplete(platform: Platform, i: Int, res: HashMap<String, Any>) {
        if (authorizing) {
            if (i == 8) {
                EventBus.getDefault().post(CommonEvents(msgAuthComplete, resources.getString(R.string.auth_complete)))
                val platformStr: String
                if (QZone.NAME == platform.getName()) {
                    platformStr = resources.getString(R.string.ssdk_qq)
                } else if (SinaWeibo.NAME == platform.getName()) {
                    platformStr = resources.getString(R.string.ssdk_sinaweibo)
                } else if (Wechat.NAME == platform.getName()) {
                    platformStr = resources.getString(R.string.weixin)
                } else {
                    platformStr = platform.getName()
                }
                EventBus.getDefault().post(CommonEvents(msgLogining, resources.getString(R.string.logining, platformStr)))
            }
            Logger.d(logTag, "res===$res")
            Logger.d(logTag, "User Name===" + platform.db.userName)
            Logger.d(logTag, "User ID===" + platform.db.userId)
            // These names match the keys handleAuthResult switches on, including the lower-case
            // "facebook".
            if (platform.toString().contains("SinaWeibo")) {
                lastAuthPlatform = "SinaWeibo"
            } else if (platform.toString().contains("QZone")) {
                lastAuthPlatform = "QZone"
            } else if (platform.toString().contains("Wechat")) {
                lastAuthPlatform = "Wechat"
            } else if (platform.toString().contains("facebook")) {
                lastAuthPlatform = "facebook"
            }
            handleAuthResult(lastAuthPlatform, res, platform.db.userId)
        }
    }

    /**
     * Closes the dialog, stops accepting auth results and unregisters from EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissLoginDialog()
        authorizing = false
        EventBus.getDefault().unregister(this)
    }

    /**
     * Like onCancel, only action 8 resets state and posts the error message; the stack trace is
     * printed for every code.
     */
    override fun onError(platform: Platform, i: Int, e: Throwable) {
        if (i == 8) {
            authorizing = false
            authorizeQQ = false
            authorizeSina = false
            authorizeWechat = false
            authorizeFacebook = false
            dismissLoginDialog()
            EventBus.getDefault().post(CommonEvents(msgAuthError, resources.getString(R.string.auth_error)))
        }
        e.printStackTrace()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Switches the header between the logged-in card and the login prompt. It needs both a
     * non-null account and isLoggedIn; otherwise it shows the logged-out layout, resets the avatar
     * and clears interaction data in the adapters. Outside the syrb layout it then sets the
     * user-details visibility and, when logged out, the placeholder texts. It dereferences header
     * views, so it must not run before olderVersionSwitch.
     */
    fun refreshAccountUi(account: Account?) {
        if (account != null && UserManager.isLoggedIn) {
            newLoginLayout!!.visibility = View.GONE
            noLoginLayout!!.visibility = View.GONE
            loginLayout!!.visibility = View.VISIBLE
            if (account.nickName.length > maxNickLength) {
                var nickName = account.nickName.toString().substring(0, maxNickLength)
                nickName += "..."
                nameText!!.text = nickName
            } else {
                nameText!!.text = account.nickName
            }
            val drawable = resources.getDrawable(R.drawable.auditing_name_icon_new)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            nameText!!.setCompoundDrawables(null, null, if (UserManager.getInstance().hasAuditNick && UserManager.isLoggedIn) drawable else null, null)
            jifenText!!.text = "${StringUtils.formatNumber(account.scores)}${readApp.configBean.OverallSetting.scoreMallUnit}${if (!isSyrbVersion) " >" else ""}"
            if (!StringUtils.isEmpty(account.faceUrl)) {
                // When picture loading is not agreed, the placeholder is shown instead of the
                // avatar.
                if (!readApp.isAgreeWifiLoadPic) {
                    headImage!!.setImageDrawable(mContext.resources.getDrawable(R.drawable.sub_normal_icon11))
                } else if (account.faceUrl != lastFaceUrl) {
                    var builder: RequestBuilder<*> = Glide.with(mContext)
                        .load(account.faceUrl)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.sub_normal_icon11)
                    builder.into(headImage!!)
                    if (readApp.isOneKeyGray) {
                        GrayUtil.setGray(headImage)
                    }
                }
                lastFaceUrl = account.faceUrl
            }
            // A pending avatar audit shows the shadow overlay and, outside syrb, the auditing
            // icon.
            if (UserManager.getInstance().hasAuditFace) {
                headerShadowImage!!.visibility = View.VISIBLE
                headerShadowText!!.visibility = View.VISIBLE
                if (!isSyrbVersion) {
                    auditingHeadIcon!!.visibility = View.VISIBLE
                }
            } else {
                headerShadowImage!!.visibility = View.GONE
                headerShadowText!!.visibility = View.GONE
                if (!isSyrbVersion) {
                    auditingHeadIcon!!.visibility = View.GONE
                }
            }
            // A pending nickname audit shows the tag after the name.
            if (UserManager.getInstance().hasAuditNick) {
                nameRightTag!!.visibility = View.VISIBLE
            } else {
                nameRightTag!!.visibility = View.GONE
            }
        } else {
            // Cleared so the next login reloads the avatar even if its URL is unchanged.
            lastFaceUrl = ""
            if (!isSyrbVersion) {
                auditingHeadIcon!!.visibility = View.GONE
            }
            noLoginLayout!!.visibility = View.GONE
            loginLayout!!.visibility = View.GONE
            newLoginLayout!!.visibility = View.VISIBLE
            headImage!!.setImageDrawable(mContext.resources.getDrawable(R.drawable.sub_normal_icon11))
            nameText!!.setCompoundDrawables(null, null, null, null)
            tabAdapter?.setInteraction(null)
            if (gridAdapters.size > 0) {
                for (i in 0 until gridAdapters.size) {
                    gridAdapters[i].setInteraction(null)
                }
            }
            interactionEntity = null
        }
        // Logged-out texts replace any name, score and reward left from the last user.
        if (!isSyrbVersion) {
            if (UserManager.isLoggedIn) {
                userDetailsText!!.visibility = View.VISIBLE
            } else {
                nameText!!.text = "点击登录"
                jifenText!!.text = "我的积分 >"
                remunerationText!!.text = "我的稿酬 >"
                userDetailsText!!.visibility = View.GONE
            }
        }
    }

    /**
     * Sticky login refresh posted by loginComplete; the event is not removed here, so a later
     * registration receives it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun refreshLoginInfo(event: CommonEvents.LoginRefreshEvent) {
        refreshAccountUi(event.account)
    }

    override fun showError(s: String?) {
    }

    override fun showLoading() {
    }

    /**
     * Updates the analytics user id when the profile changed, then removes the sticky event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: CommonEvents.UserInfoUpdateEvent) {
        if (event.updated && mAccount != null) {
            Logger.d(TAG, TAG + "-update user info")
            Analytics.getInstance().setUserId("" + mAccount.uid)
        }
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Shows a new avatar bitmap directly; a null bitmap leaves the image unchanged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateUserPic(event: CommonEvents.UserPicEvent) {
        if (event.bitmap != null) {
            headImage!!.setImageBitmap(event.bitmap)
        }
    }

    /**
     * Static names shared by all instances and visible from Java. loadTabConfig overwrites
     * msgTabName and commentTabName; the other three keep these values and are matched in
     * onLeftMenuItemClick.
     */
    companion object {
        @JvmField
        var msgTabName = "消息"
        @JvmField
        var commentTabName = "评论"
        @JvmField
        var userAgreementName = "用户协议"
        @JvmField
        var privacyPolicyName = "隐私政策"
        @JvmField
        var aboutUsName = "关于我们"
    }
}
