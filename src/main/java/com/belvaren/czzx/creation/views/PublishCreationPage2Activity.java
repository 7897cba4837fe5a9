/*
 * Runs the page where a user fills in a creation-center article's title, title pictures, topic and
 * interest labels, and then publishes it or saves it to the server as a draft. The body HTML
 * arrives through getArticalContent. It is shown in one WebView, and a hidden second WebView
 * measures its height. Picture editing goes through one path for every slot: selectedImage records
 * imageSlot, the gallery or camera answers with request 188, the picked file is cropped, and
 * setImagePath stores the result. Going back with unsaved input caches a local draft, which
 * initView restores on the next visit. Confirming the publish dialog uploads local pictures first,
 * then a local video if there is one, and only then calls submitArticle.
 */
package com.belvaren.czzx.creation.views;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import callback.ResultCallback;

import click.ClickGuard;

import com.bumptech.glide.Glide;
import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.audio.bean.AudioArticleBean;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.classTag.bean.ClassTagBean;
import com.belvaren.czzx.common.ScreenLauncher;
import com.belvaren.czzx.common.CommonEvents;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.FileUtils;
import com.belvaren.czzx.common.TitleImageOptions;
import com.belvaren.czzx.creation.beans.CreationConfigBean;
import com.belvaren.czzx.creation.beans.CreationSubmitBean;
import com.belvaren.czzx.floatingAction.FloatingActionButton;
import com.belvaren.czzx.floatingAction.FloatingActionMenu;
import com.belvaren.czzx.socialHub.ArticalPublishContentActivity2;
import com.belvaren.czzx.util.CropperActivity;
import com.belvaren.czzx.util.DensityUtil;
import com.belvaren.czzx.util.DrawableUtil;
import com.belvaren.czzx.util.FileTypeUtil;
import com.belvaren.czzx.util.NetworkUtils;
import com.belvaren.czzx.util.StatusBarUtil;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.view.CustomGridView;
import com.belvaren.czzx.widget.PickerConfigUtil;
import com.belvaren.czzx.widget.materialdialogs.MaterialDialog;
import com.luck.picture.lib.basic.IBridgePictureBehavior;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import creation.contribute.ContributePresenter;

import topic.presenter.ImageUploadPresenter;

import topic.listener.ImageUploadListener;

import interest.InterestRepository;


import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import label.LabelAdapter;

import logging.Logger;

import media.MediaConfig;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import richeditor.RichEditor3;

import toast.ToastUtils;

import app.politics.PoliticalSubmitPresenter;

import app.political.view.PoliticalActionView;

/**
 *
 * 说明： 创作中心发布类
 */
public class PublishCreationPage2Activity extends BaseActivity implements IBridgePictureBehavior {

    /**
     * Set by selectedImage to 0 when the slot holds an http(s) URL, 1 when it holds a local path
     * and 2 when it is empty. The dialog callback reads it later to decide which options array the
     * chosen text is compared against.
     */
    private int selectedImageType;
    /**
     * The choice handler compares the chosen item's text against these arrays by index, so
     * reordering an array changes which action each entry runs. Only the local-file list offers
     * re-cropping first, because cropLocalImage needs a local file.
     */
    protected String[] retakeOptions = new String[]{"重新剪裁", "本地选择", "拍照", "删除"};
    protected String[] imageOptionsWithImage = new String[]{"本地选择", "拍照", "删除"};
    protected String[] imageOptionsEmpty = new String[]{"本地选择", "拍照"};
    /**
     * True while the big-image title type (spinner position 1) is active. The shared single_image
     * view then edits bigImagePath as slot 1 instead of singleImagePath as slot 0, and saveData
     * and the publish handler turn this flag into the bean's bigPic value.
     */
    private boolean singleImageMode;
    /**
     * Read from the extras and passed unchanged to submitContribute.
     */
    private boolean isSubList;
    /**
     * Request code for CropperActivity. Both cropLocalImage and the picker branch of
     * onActivityResult start the cropper with it, and onActivityResult matches it to apply the
     * cropped file.
     */
    protected int cropRequestCode = 0x03EA;
    @BindView(R.id.left_back)
    ImageView left_back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.editor)
    RichEditor3 editor;
    @BindView(R.id.editor_height)
    WebView editor_height;
    @BindView(R.id.top_parent_layout)
    RelativeLayout top_parent_layout;
    @BindView(R.id.article_content_hint)
    TextView article_content_hint;
    @BindView(R.id.single_image_title_layout)
    RelativeLayout single_image_parent_layout;
    @BindView(R.id.edt_article_title)
    EditText edt_article_title;
    @BindView(R.id.single_image_layout)
    RelativeLayout single_image_layout;
    @BindView(R.id.single_image)
    ImageView single_image;
    //三图
    @BindView(R.id.three_images_title_layout)
    LinearLayout three_images_title_layout;
    @BindView(R.id.three_image1)
    ImageView three_image1;
    @BindView(R.id.three_image2)
    ImageView three_image2;
    @BindView(R.id.three_image3)
    ImageView three_image3;
    //标签
    @BindView(R.id.label_layout)
    RelativeLayout label_layout;
    @BindView(R.id.label_gridview)
    CustomGridView label_gridview;
    @BindView(R.id.fa_artical_operation)
    FloatingActionMenu fa_artical_operation;
    @BindView(R.id.add_icon)
    ImageView add_icon;
    @BindView(R.id.red_dot)
    TextView red_dot;
    @BindView(R.id.button_save)
    FloatingActionButton button_save;
    @BindView(R.id.button_publish)
    FloatingActionButton button_publish;
    /**
     * Each slot keeps a current picture path, which is either a server URL or a local cropped
     * file, and a separate temp path for the file originally picked. The temp file is kept so that
     * re-cropping always starts from the uncropped image.
     */
    private String singleImagePath = "";
    private String bigImagePath = "";
    private String singleImageTempPath = "";
    private String bigImageTempPath = "";
    private String image1Path = "";
    private String image2Path = "";
    private String image3Path = "";

    private String image1TempPath = "";
    private String image2TempPath = "";
    /**
     * Holds the picked-file path for slot 4, the third of the three images. cropLocalImage,
     * onActivityResult and setImagePath all use it for that slot.
     */
    private String cropImagePath = "";
    /**
     * Target slot: 0 single image, 1 big image, 2 to 4 the three images. It is written when a
     * dialog item is chosen and read afterwards by cropLocalImage, getImgTypeRatio,
     * getImgTypeRatioFloag, onActivityResult and setImagePath. It must therefore not change
     * between picking a file and receiving the crop result.
     */
    private int imageSlot;

    @BindView(R.id.dash)
    ImageView dash;
    @BindView(R.id.three_framelayout1)
    FrameLayout three_framelayout1;
    @BindView(R.id.three_framelayout2)
    FrameLayout three_framelayout2;
    @BindView(R.id.three_framelayout3)
    FrameLayout three_framelayout3;
    @BindView(R.id.three_dash1)
    ImageView three_dash1;
    @BindView(R.id.three_dash2)
    ImageView three_dash2;
    @BindView(R.id.three_dash3)
    ImageView three_dash3;

    /**
     * Article body HTML. It is set by getArticalContent, by a restored draft or by fetched article
     * info, and it is read by checkUseSave, saveData, the publish dialog and openContentEditor.
     */
    private String content;
    private AudioArticleBean article;
    private MaterialDialog publishDialog;
    @BindView(R.id.spinner_title_image)
    Spinner spinnerTitleImage;
    /**
     * Doubles as the spinner position: 0 single image, 1 big image, 2 three images. It selects
     * which path fields count as the title picture everywhere.
     */
    private int titleImageType = 0; //是单图、大图、还是三图, 默认为单图

    /**
     * Maps bean field names (pic1, pic2, pic3, thumbTail) to local files that still need
     * uploading. It is rebuilt on every confirm, and its size is compared with the upload result
     * map.
     */
    private LinkedHashMap uploadImageMap = new LinkedHashMap(); //需要上传的图片
    /**
     * Zero means no topic. checkUseSave treats a nonzero value as content worth saving, and the
     * publish handler copies it into linkID.
     */
    private long topicId = 0;  //话题id
    @BindView(R.id.topic_layout)
    LinearLayout topic_layout;
    @BindView(R.id.topic_tv)
    TextView topic_tv;
    @BindView(R.id.topic_delete)
    ImageView topic_delete;
    /**
     * Chooses between the video and the article title-image option lists in
     * setupTitleImageSpinner.
     */
    boolean isVideoArticle = false;     //是否视频文章
    /**
     * Created in initView. Of its view callbacks only showMessage does anything, and it finishes
     * the video step of publishing.
     */
    private PoliticalSubmitPresenter videoUploader;
    private ImageUploadPresenter uploader;
    /**
     * Together with clickThreshold, this lets the editor's touch listener tell a tap (press and
     * release within 200 ms) from a longer press.
     */
    private long lastTouchTime;
    private int clickThreshold = 200;
    private boolean pageLoaded;
    private boolean uploading = false;
    /**
     * The first onResume is skipped because initView has already called initOSS. Every later
     * resume calls it again.
     */
    private boolean firstResume = true;
    /**
     * Created lazily by showUploadProgress and reused for both the image and the video upload
     * messages.
     */
    private ProgressDialog progressDialog;
    @BindView(R.id.view1)
    View view1;


    @Override
    protected int setDarkModeTheme() {
        return R.style.TopicDetailTheme_Dark;
    }

    @Override
    protected int setNormalModeTheme() {
        return R.style.TopicDetailTheme;
    }

    @Override
    protected String ActivityTitle() {
        return "发布文章";
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }


    /**
     * Runs on the main thread when an ArticleContent event is posted, and initView also calls it
     * directly to show a restored draft. It cleans the HTML, loads it into the visible editor and
     * into the measuring editor_height view, and switches between the hint and the editor
     * depending on whether anything is left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getArticalContent(final CommonEvents.ArticleContent articleContentEvent) {

        content = articleContentEvent.content;

        // Non-greedy, case-insensitive match of a whole width="..." attribute, newlines included.
        // For example, <img width="640" src="a.jpg"> becomes <img  src="a.jpg">, so the max-width
        // style added in replaceStr decides the size.
        String pat1 = "(width=\"[\\s\\S]*?\")";
        Matcher m = Pattern.compile(pat1, Pattern.CASE_INSENSITIVE).matcher(content);
        content = m.replaceAll("");

        // replaceStr reads the content field, so the width-stripped text has to be stored in the
        // field first.
        content = replaceStr();
        editor.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);

        // The same HTML goes into the hidden WebView, whose onPageFinished handler measures the
        // body height and resizes the visible editor to it.
        editor_height.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);

        article_content_hint.setVisibility(StringUtils.isEmpty(content) ? View.VISIBLE : View.GONE);
        editor.setVisibility(StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // Removing the sticky copy keeps the same body from being delivered to this page again
        // later.
        EventBus.getDefault().removeStickyEvent(articleContentEvent);
    }

    /**
     * 给图片和视频标签加上自适应宽度的样式，并去掉首尾的引号.
     */
    public String replaceStr() {
        // Works on the trimmed field, so whitespace-only content comes back as "". Example: the
        // stored text "<p>Hi<img src=x></p>" with Java escapes and wrapping quotes is unescaped
        // first. It becomes <p>Hi<img style="max-width:100%;height:auto" src=x></p>, and then the
        // first and last quote characters are dropped.
        String s = content.trim();
        if (s.length() > 0) {
            // Java escapes such as \" and \n are unescaped before the tag replacements, so escaped
            // quotes inside attributes don't stop the plain-text matches below.
            s = StringEscapeUtils.unescapeJava(s);
            s = s.replace("<img", "<img style=\"max-width:100%;height:auto\"");
            // Only video tags that start with exactly this class attribute get the full-width
            // style. Any other video markup is left unchanged.
            s = s.replace("<video class=\"mediaTarget\"", "<video class=\"mediaTarget\" style=\"width:100%;height:auto\"");
            if (s.length() > 0 && s.startsWith("\"")) {
                s = s.substring(1, s.length());
            }
            if (s.length() > 0 && s.endsWith("\"")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }


    /**
     * Applied only to the measuring WebView. JavaScript must be on for the evaluateJavascript
     * height query in initView, and with LOAD_NO_CACHE every load is rendered again.
     */
    private void configWebView(WebView editor_height) {
        editor_height.getSettings().setBlockNetworkLoads(false);
        //启用或禁用Dom的存储API
        editor_height.getSettings().setDomStorageEnabled(true);
        //设置加载模式
        editor_height.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        editor_height.getSettings().setJavaScriptEnabled(true);
        //启用或禁止WebView访问文件数据。
        editor_height.getSettings().setAllowFileAccess(true);
        editor_height.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        editor_height.getSettings().setLoadWithOverviewMode(true);
    }


    /**
     * Handles every tap on the page. The four picture views each pass a fixed slot number to
     * selectedImage, and the two floating buttons open the same confirmation dialog, for
     * publishing or for saving a draft.
     */
    @OnClick({ R.id.button_publish, R.id.button_save, R.id.topic_layout, R.id.topic_delete, R.id.topic_tv, R.id.left_back, R.id.single_image_layout, R.id.three_image1,
            R.id.three_image2, R.id.three_image3,R.id.article_content_hint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.article_content_hint:
                openContentEditor();
                break;
            case R.id.left_back:
                // checkUseSave is false whenever an existing article is being edited. Edits
                // therefore always take the else branch and send their title-image and label state
                // out through postPublishEvent instead of a local draft.
                boolean use = checkUseSave();
                if (use) {
                    saveData();
                    finish();
                } else {
                    postPublishEvent();
                    onBackPressed();
                }
                break;
            case R.id.topic_delete:
                topic_tv.setVisibility(View.GONE);
                topic_delete.setVisibility(View.GONE);
                topic_tv.setText("");
                // Resetting to 0 means checkUseSave and the submitted linkID both treat the
                // article as having no topic.
                topicId = 0;
                break;
            case R.id.topic_layout:
            case R.id.topic_tv:
                //打开话题选择页面
                ScreenLauncher.launchForResult(PublishCreationPage2Activity.this, topicId, true, "选择话题", 18811);
                break;
            case R.id.single_image_layout:
                if (ClickGuard.isFastClick()) {  //防止多次点击
                    return;
                }
               // The single_image view stands for slot 1 in big-image mode and for slot 0
               // otherwise. Example: with singleImageMode true, a tap opens the dialog for
               // bigImagePath with slot 1.
               int  index =singleImageMode ? 1 : 0;
               String imgPath = singleImageMode ? bigImagePath : singleImagePath;
               selectedImage(imgPath,index);
                break;
            case R.id.three_image1:
                if (ClickGuard.isFastClick()) {  //防止多次点击
                    return;
                }
                selectedImage(image1Path,2);
                break;
            case R.id.three_image2:
                if (ClickGuard.isFastClick()) {  //防止多次点击
                    return;
                }
                selectedImage(image2Path,3);
                break;
            case R.id.three_image3:
                if (ClickGuard.isFastClick()) {  //防止多次点击
                    return;
                }
                selectedImage(image3Path,4);
                break;
            case R.id.button_publish: //发布
                // 0 and 1 become isDarft 0 (publish) and 1 (server draft) when the dialog is
                // confirmed.
                showPublishDialog(0);
                break;
            case R.id.button_save: //保存到草稿
                showPublishDialog(1);
                break;

        }
    }

    /**
     * 打开文章编辑界面
     */
    private void openContentEditor() {
        ToastUtils.show("打开编辑器页面");
        // Hands over the current body so editing starts from it. This is started without a request
        // code, so nothing returns through onActivityResult.
        Intent intent2 = new Intent(mContext, ArticalPublishContentActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putString("articalPublishContent", content);
        intent2.putExtras(bundle);
        startActivity(intent2);
    }


    /**
     * Picks the option list from the current path. Any path starting with "http" counts as a
     * server image, which also covers "https". Example: "/sdcard/a.jpg" gives the four local
     * options, including re-cropping. imageSlot is updated only when an item is chosen, so
     * dismissing the dialog leaves the previous slot in place.
     */
    public void selectedImage(String img_path, int index) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        if (!StringUtils.isEmpty(img_path)) {
            if (img_path.startsWith("https") || img_path.startsWith("http")) {
                selectedImageType = 0;
                builder.items(imageOptionsWithImage);
            } else {
                selectedImageType = 1;
                builder.items(retakeOptions);
            }
        } else {
            selectedImageType = 2;
            builder.items(imageOptionsEmpty);
        }
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence
                    charSequence) {

                // Written before the action runs, because the picker, the cropper and setImagePath
                // all read imageSlot later to know which fields to update.
                imageSlot = index;
                switch (selectedImageType) {
                    case 0: //网络图片
                        if (imageOptionsWithImage[0].equals(charSequence)) {
                            openGallery();
                        } else if (imageOptionsWithImage[1].equals(charSequence)) {
                            takePhotos();
                        } else if (imageOptionsWithImage[2].equals(charSequence)) {
                            deleteSelectedImage();
                        }
                        break;
                    case 1: //本地图片
                        if (retakeOptions[0].equals(charSequence)) {
                            cropLocalImage();
                        } else if (retakeOptions[1].equals(charSequence)) {
                            openGallery();
                        } else if (retakeOptions[2].equals(charSequence)) {
                            takePhotos();
                        } else if (retakeOptions[3].equals(charSequence)) {
                            deleteSelectedImage();
                        }
                        break;
                    case 2:  //空数据
                        if (imageOptionsEmpty[0].equals(charSequence)) {
                            openGallery();
                        } else if (imageOptionsEmpty[1].equals(charSequence)) {
                            takePhotos();
                        }
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Re-crops from the slot's temp file, which is the originally picked image and not the earlier
     * cropped output. If that file is missing or its path is empty, nothing happens. The crop
     * comes back under cropRequestCode and is applied by onActivityResult through setImagePath.
     */
    private void cropLocalImage() {
        String img_path = "";
        switch (imageSlot) {
            case 0:
                if (!StringUtils.isEmpty(singleImageTempPath) && new File(singleImageTempPath).exists()) {
                    img_path = singleImageTempPath;
                }
                break;
            case 1:
                if (!StringUtils.isEmpty(bigImageTempPath) && new File(bigImageTempPath).exists()) {
                    img_path = bigImageTempPath;
                }
                break;
            case 2:
                if (!StringUtils.isEmpty(image1TempPath) && new File(image1TempPath).exists()) {
                    img_path = image1TempPath;
                }
                break;
            case 3:
                if (!StringUtils.isEmpty(image2TempPath) && new File(image2TempPath).exists()) {
                    img_path = image2TempPath;
                }
                break;
            case 4:
                if (!StringUtils.isEmpty(cropImagePath) && new File(cropImagePath).exists()) {
                    img_path = cropImagePath;
                }
                break;
        }
        if (!StringUtils.isEmpty(img_path)) {
            Intent intent = new Intent(mContext, CropperActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cropper_filePath", img_path);
            // The cropper receives the ratio both as the configured string and as a float. The two
            // can differ: with the config blank, slot 1 gets the string "169" but the float 0.0.
            bundle.putString("imgRatio", getImgTypeRatio());
            bundle.putFloat("imgRatioFloat", getImgTypeRatioFloag());
            intent.putExtras(bundle);
            startActivityForResult(intent, cropRequestCode);
        }
    }

    /**
     * Slots 0 and 1 use the normal list-image ratio, and slots 2 to 4 use the three-image ratio.
     * The hard-coded values apply only when the matching config string is blank. Example:
     * imageSlot 3 with a blank imgTypeRatioThree gives "43", and slot 1 with a blank imgTypeRatio
     * gives "169".
     */
    public String getImgTypeRatio() {
        if (imageSlot == 0 || imageSlot == 1) {
            if (!StringUtils.isBlank(imgTypeRatio)) {
                return imgTypeRatio;
            }
        } else {
            if (!StringUtils.isBlank(imgTypeRatioThree)) {
                return imgTypeRatioThree;
            }
        }
        if (imageSlot == 1) {
            return "169";
        }
        return "43"; //默认的
    }

    /**
     * 发送数据 给话题页面
     */
    private void postPublishEvent() {
        // Only runs for an edited article. The picture arguments follow the current title type,
        // the bigPic argument is 1 only for type 1, and the labels come from the article, which
        // the label listener keeps up to date.
        if (article != null) {
            String pic1 = "";
            String pic2 = "";
            String pic3 = "";
            if(titleImageType==0){
                pic1 = singleImagePath;
            }else if(titleImageType==1){
                pic1 = bigImagePath;
            }else if(titleImageType==2)
            {
                pic1 = image1Path;
                pic2 = image2Path;
                pic3 = image3Path;
            }
            EventBus.getDefault().post(new CommonEvents.PublishEvent(pic1, pic2, pic3, article.getLabels(), titleImageType==1 ? 1 : 0,titleImageType, topicId));
        }
    }

    private void deleteSelectedImage() { //删除当前选择的文件图片
        // An empty path clears the slot. The true flag also deletes the picked temp file, so a
        // later re-crop finds nothing for this slot.
        setImagePath("", true);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_publish_creation_page2;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return R.layout.activity_publish_creation_older_page2;
    }

    /**
     * A non-null article means an existing article is being edited. Many later branches depend on
     * this: no local draft is loaded or saved, and title, content and bigPic for submission come
     * from the article.
     */
    @Override
    protected void getBundleExtras(Bundle b) {
        if (b != null) {
            article = (AudioArticleBean) b.getSerializable("changeData");
            isSubList = b.getBoolean("isSubList", false);
        }
    }

    /**
     * Sets up the page in a fixed order. It registers for events, creates the video uploader,
     * sizes the picture frames from the config ratios and styles the toolbar. Next it restores a
     * draft or starts a new bean, settles the title type, builds the spinner, wires both WebViews
     * and finally loads the article data and labels.
     */
    @Override
    protected void initView() {
        // The isRegistered check avoids EventBus's exception on a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setupNavigationBarBehavior(findViewById(R.id.layout_setting_content));
        // In dark mode the dashed placeholder backgrounds lose their fill. The casts assume those
        // backgrounds are GradientDrawables.
        if (readApp.isDarkMode) {
            ((GradientDrawable) dash.getBackground()).setColor(Color.TRANSPARENT);
            ((GradientDrawable) three_dash1.getBackground()).setColor(Color.TRANSPARENT);
            ((GradientDrawable) three_dash2.getBackground()).setColor(Color.TRANSPARENT);
            ((GradientDrawable) three_dash3.getBackground()).setColor(Color.TRANSPARENT);
        }
        videoUploader = new PoliticalSubmitPresenter(mContext, new PoliticalActionView() {
            @Override
            public void showError(String errorMsg) {
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void setLoading(boolean isLoading) {

            }

            @Override
            public void showMessage(String message) {
                // A non-empty message is taken as the uploaded video URL: it is stored, the video
                // progress closed and the article submitted. An empty message (the upload failed)
                // resets the uploader and ends the upload; nothing is submitted.
                if (!StringUtils.isEmpty(message)) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("url", message);
                        String url = message;
                        submitBean.videoHttpPath = url;
                        showUploadProgress(1, true);
                        submitArticle();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    videoUploader.reset();
                    uploading = false;
                    showUploadProgress(1, true);
                }
            }

            @Override
            public void setPlayProgress(long curr, int progress) {

            }
        });
        videoUploader.start();
        add_icon.setImageDrawable(getResources().getDrawable(R.drawable.custom_column).mutate());
        fa_artical_operation.setClosedOnTouchOutside(true);

        // The frame height is width divided by the configured ratio. Example: a ratio of "1.5" and
        // a 100 dp width of 300 px at density 3 give a height of 200 px.
        imgTypeRatio = readApp.configBean.NewsListSetting.leftImageShowNormalRatio;
        if (!StringUtils.isBlank(imgTypeRatio)) {
            ViewGroup.LayoutParams lp = single_image_layout.getLayoutParams();
            Float aFloat = Float.valueOf(imgTypeRatio);
            lp.width = DensityUtil.dip2px(mContext, readApp.olderVersion ? 120 : 100);
            lp.height = (int) (lp.width / aFloat);
            single_image_layout.setLayoutParams(lp);
        }
        // All three picture frames get the size computed for the first one, so they stay equal.
        imgTypeRatioThree = readApp.configBean.NewsListSetting.listThreeArticalImageShowNormalRatio;
        if (!StringUtils.isBlank(imgTypeRatioThree)) {
            Float aFloat = Float.valueOf(imgTypeRatioThree);
            ViewGroup.LayoutParams lp1 = three_framelayout1.getLayoutParams();

            lp1.width = DensityUtil.dip2px(mContext, readApp.olderVersion ? 120 : 100);
            lp1.height = (int) (lp1.width / aFloat);

            three_framelayout1.setLayoutParams(lp1);

            ViewGroup.LayoutParams lp2 = three_framelayout2.getLayoutParams();
            lp2.width = lp1.width;
            lp2.height = lp1.height;
            three_framelayout2.setLayoutParams(lp2);

            ViewGroup.LayoutParams lp3 = three_framelayout3.getLayoutParams();
            lp3.width = lp1.width;
            lp3.height = lp1.height;
            three_framelayout3.setLayoutParams(lp3);

        }

        initOSS();
        if (readApp.isOneKeyGray) {
            red_dot.setTextColor(dialogColor);
            button_publish.setImageDrawable(getResources().getDrawable(R.drawable.ic_artical_publish_gray));
            button_save.setImageDrawable(getResources().getDrawable(R.drawable.ic_artical_save_gray));
        }

        // For a theme-colored toolbar the status bar is made transparent and view1 is sized to the
        // status-bar height, which keeps the header below it. Otherwise the toolbar takes the
        // configured color and the title and back icon are tinted.
        if(ReaderApplication.getInstace().isThemeColor(readApp.configBean.TopOldSetting.toolbar_bg)){
            //主题色等于白色 或灰色

            view1.setBackgroundColor(dialogColor);
            top_parent_layout.setBackgroundColor(dialogColor);
            StatusBarUtil.setTransparentStatusBar(this);
            //设置view高度为状态栏的高度
            ViewGroup.LayoutParams lp_v = view1.getLayoutParams();
            lp_v.height = readApp.staBarHeight;
            view1.setLayoutParams(lp_v);

        }else{
            top_parent_layout.setBackgroundColor(Color.parseColor(ReaderApplication.getInstace().configBean.TopOldSetting.toolbar_bg));
            title.setTextColor(dialogColor);
            left_back.setColorFilter(dialogColor);

        }
        if( Color.WHITE == Color.parseColor(readApp.configBean.TopOldSetting.toolbar_bg)){
            //设置白色
            setStatusBar();
        }


        // A draft is restored only when saveFlag is set and no article was passed in (drafts are
        // for new articles). Otherwise a new bean is created, and the contribute config may
        // pre-fill the topic.
        submitBean = (CreationSubmitBean) mCache.getAsObject(draftKey);
        // In a restored draft, bigPic is checked before titleImageType, so a big-image draft
        // restores as type 1 even if its stored type says otherwise.
        if (submitBean != null && submitBean.saveFlag && article == null) { //加载保存的数据内容
            edt_article_title.setText(""+submitBean.title);
            titleImageType =  submitBean.titleImageType;
            labelIDMap = submitBean.currentLabelID;
            // An older or partial draft may carry no label map. An empty map keeps the label
            // listener and joinLabelIds from working on null.
            if(labelIDMap==null){
                labelIDMap = new HashMap<Integer,String>();
            }

                //设置话题
            topicId = submitBean.topicID;
            String topicName = submitBean.topicName;
            // The topic row is shown only when there is both a name and a nonzero ID.
            if(!StringUtils.isBlank(topicName)&&topicId!=0){
                topic_tv.setText(topicName);
                topic_tv.setVisibility(View.VISIBLE);
                topic_delete.setVisibility(View.VISIBLE);
            }
            //设置正文
            content = submitBean.content;
            if(!StringUtils.isEmpty(content)){
                // Sending the saved body through the event handler applies the same width
                // stripping and styling as a freshly edited body.
                getArticalContent(new CommonEvents.ArticleContent(content,content));
            }

            //设置标题图片
            if(submitBean.bigPic ==1){
                bigImagePath = submitBean.pic1;
                titleImageType = 1;
                singleImageMode = true;
                Glide.with(mContext).load(bigImagePath).into(single_image);
            }else if(submitBean.titleImageType == 2){
                image1Path = submitBean.pic1;
                image2Path = submitBean.pic2;
                image3Path = submitBean.pic3;
                titleImageType = 2;
                Glide.with(mContext).load(image1Path).into(three_image1);
                Glide.with(mContext).load(image2Path).into(three_image2);
                Glide.with(mContext).load(image3Path).into(three_image3);
            }else
            {
                singleImagePath = submitBean.pic1;
                Glide.with(mContext).load(singleImagePath).into(single_image);
            }

        }else { //新建草稿
            // The fresh bean is what the publish handler fills in later. The config request runs
            // asynchronously and may set the topic after the page is already showing.
            submitBean = new CreationSubmitBean();
            ContributePresenter presenter = new ContributePresenter(mContext);
            String uid = CommonParams.getAccountInfo().get("uid");
            presenter.fetchContributeConfig(uid, new ResultCallback<CreationConfigBean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(CreationConfigBean result) {
                    handleSuccess(result);
                }

                @Override
                public void onFailure(CreationConfigBean error) {
                    handleFailure(error);
                }

                private void handleFailure(CreationConfigBean result) {

                }

                private void handleSuccess(CreationConfigBean result) {
                    // An edited article keeps the topic that its info gives, whichever answer
                    // comes first.
                    if (result != null && article == null) {
                        topic_tv.setText(result.topicTitle);
                        if(!StringUtils.isBlank(result.topicTitle))
                        {
                            topic_tv.setVisibility(View.VISIBLE);
                            topic_delete.setVisibility(View.VISIBLE);
                        }
                        topicId = result.topicID;
                    }
                }
            });
        }
        // For an edited article, its own type and title-image type replace whatever was decided
        // above. The spinner built next depends on both values.
        if(article!=null)
        {
            isVideoArticle =  article.getArticleType() == 2;
            titleImageType = article.titleImageType;
        }else {
            isVideoArticle =  submitBean.isVideoArticle ;
        }
        // Must run after titleImageType and isVideoArticle are final, because it picks the option
        // list by isVideoArticle and limits the stored type to that list.
        setupTitleImageSpinner();


            //文章未加载前 提示内容
            article_content_hint.setVisibility(View.VISIBLE);
            //没有正文时隐藏编辑器
            if(StringUtils.isBlank(content))
                editor.setVisibility(View.GONE);


        // Returning true takes every touch event, so the editor WebView cannot scroll or select
        // text itself. Example: down at t and up at t+150 ms opens the content editor, while an up
        // at t+250 ms does nothing.
        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //记录开始时间
                        lastTouchTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        //如果按下时间小于指定值 则判定为点击
                        if (System.currentTimeMillis() - lastTouchTime < clickThreshold){
                            openContentEditor();
                        }
                        break;
                }
                return true;
            }
        });

        editor_height.setWebChromeClient(new WebChromeClient());
        editor_height.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!pageLoaded) {
                    // scrollHeight is in CSS pixels and is scaled by the screen density for the
                    // layout height. Example: "1200" at density 2.75 gives 3300 px. Only a numeric
                    // result is applied, so the editor shows the whole body without inner
                    // scrolling.
                    editor_height.evaluateJavascript("javascript: document.querySelector(\"body\").scrollHeight", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (!StringUtils.isBlank(value) && StringUtils.isNumeric(value)) {
                                final int paddingTop = Integer.valueOf(value);
                                ViewGroup.LayoutParams layoutParams = editor.getLayoutParams();
                                int dis = (int) (paddingTop*getResources().getDisplayMetrics().density);
                                layoutParams.height = dis;
                                editor.setLayoutParams(layoutParams);
                            }
                        }
                    });
                }
            }
        });
        // Settings go onto the measuring WebView after its clients are set and before any article
        // content is loaded into it.
        configWebView(editor_height);
        loadArticleData();
        loadInterestLabels();




    }

    /**
     * Fills the spinner from the video or article type list and limits the stored type to its
     * length. Example: with two items, a stored type of 2 becomes 1. The listener then applies the
     * chosen type to the layout.
     */
    private void setupTitleImageSpinner() {
        String[] imgtypes = isVideoArticle?TitleImageOptions.VIDEO_TITLE_IMAGE_TYPES : TitleImageOptions.ARTICLE_TITLE_IMAGE_TYPES;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,R.layout.title_image_spinner_item, imgtypes);
        int size = adapter.getCount();
        // Keeps the stored type within the adapter; a value at or above the item count becomes the
        // last index.
        if(titleImageType>=size){  //避免下标越界
            titleImageType= size-1;
        }
        //添加到spinner
        adapter.setDropDownViewResource(R.layout.title_image_spinner_dropdown_item);
        spinnerTitleImage.setAdapter(adapter);
        spinnerTitleImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each type keeps its own stored paths, so switching away and back shows that
                // type's picture again. A type with no picture blanks the view.
                switch (position) {
                    case 0: //单图
                        titleImageType = 0;
                        three_images_title_layout.setVisibility(View.GONE);
                        single_image_parent_layout.setVisibility(View.VISIBLE);
                        singleImageMode = false;
                        if (!StringUtils.isEmpty(singleImagePath)) {
                            Glide.with(mContext).load(singleImagePath).into(single_image);
                        } else {
                            single_image.setImageBitmap(null);
                        }
                        break;
                    case 1: //大图
                        titleImageType = 1;
                        three_images_title_layout.setVisibility(View.GONE);
                        single_image_parent_layout.setVisibility(View.VISIBLE);
                        singleImageMode = true;
                        if (!StringUtils.isEmpty(bigImagePath)) {
                            Glide.with(mContext).load(bigImagePath).into(single_image);
                        } else {
                            single_image.setImageBitmap(null);
                        }
                        break;
                    case 2: //三图
                        titleImageType = 2;
                        three_images_title_layout.setVisibility(View.VISIBLE);
                        single_image_parent_layout.setVisibility(View.GONE);
                        singleImageMode = false;
                        if (!StringUtils.isEmpty(image1Path)) {
                            Glide.with(mContext).load(image1Path).into(three_image1);
                        } else {
                            three_image1.setImageBitmap(null);
                        }

                        if (!StringUtils.isEmpty(image2Path)) {
                            Glide.with(mContext).load(image2Path).into(three_image2);
                        } else {
                            three_image2.setImageBitmap(null);
                        }

                        if (!StringUtils.isEmpty(image3Path)) {
                            Glide.with(mContext).load(image3Path).into(three_image3);
                        } else {
                            three_image3.setImageBitmap(null);
                        }
                        break;
                }
                // An edited article gets the new bigPic and title type at once, because
                // postPublishEvent and the publish handler read them from the article.
                if (article != null) {
                    article.setBigPic(singleImageMode ? 1 : 0);
                    article.titleImageType= titleImageType;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selecting the stored position makes the spinner call onItemSelected, which applies the
        // layout and picture for that type.
        spinnerTitleImage.setSelection(titleImageType);
    }

    /**
     * 编辑界面的数据 来自于上一个页面
     */
    private void loadArticleData() {
        // Applies the passed article's title and pictures, using the same order as draft restore:
        // big image first, then either three-image flag, else single image. The detail request
        // afterwards only supplies the topic and link ID. A null or broken answer throws inside
        // the try and is only printed.
        if (article != null) {
            String pic1 = article.getPic1();
            String pic2 = article.getPic2();
            String pic3 = article.getPic3();
            int bigPic = article.getBigPic();
            int isTripleGraph = article.getIsTripleGraph();
            int isThreeArticleImg = article.getIsThreeArticleImg(); //是否三图
            edt_article_title.setText(article.getTitle() + "");//标题
            if (bigPic == 1) {
                bigImagePath = pic1;
                titleImageType = 1;
                singleImageMode = true;
                // Keeps the spinner in step with the type just derived, so its listener does not
                // switch the layout back.
                spinnerTitleImage.setSelection(titleImageType);
                Glide.with(mContext).load(bigImagePath).into(single_image);
            } else if (isTripleGraph == 1 || isThreeArticleImg == 1) {
                image1Path = pic1;
                image2Path = pic2;
                image3Path = pic3;
                titleImageType = 2;
                spinnerTitleImage.setSelection(titleImageType);
                Glide.with(mContext).load(image1Path).into(three_image1);
                Glide.with(mContext).load(image2Path).into(three_image2);
                Glide.with(mContext).load(image3Path).into(three_image3);
            } else {
                singleImagePath = pic1;
                Glide.with(mContext).load(singleImagePath).into(single_image);
            }
            ContributePresenter presenter = new ContributePresenter(mContext);
            String uid = CommonParams.getAccountInfo().get("uid");
            presenter.fetchArticleInfo(uid, article.getFileID() + "", new ResultCallback<AudioArticleBean>() { //加载文章的详细信息
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(AudioArticleBean result) {
                    handleSuccess(result);
                }

                @Override
                public void onFailure(AudioArticleBean error) {
                    handleFailure(error);
                }

                private void handleFailure(AudioArticleBean result) {

                }

                private void handleSuccess(AudioArticleBean result) {
                    try {
                        content = article.getContent();
                        //topic
                        if (!StringUtils.isEmpty(result.getTopicName())) {
                            topic_tv.setText(result.getTopicName());
                            topic_tv.setVisibility(View.VISIBLE);
                            topic_delete.setVisibility(View.VISIBLE);
                        }
                        topicId = result.getLinkID();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 检测是否使用保存功能  就是本地缓存 等待下次直接使用
     */
    public boolean checkUseSave() {
        //是否使用保存功能
        if (article != null) {
            // Edited articles never make a local draft.
            return false;
        } else {
            // A new article is worth saving when it has a body, a trimmed title, a picture for the
            // current type or a topic. For type 2 any one of the three images counts. Example: a
            // title of "  " with no picture, no body and topicId 0 gives false, so back just
            // leaves the page.
            String content = this.content;
            String title = edt_article_title.getText().toString().trim();
            String pic1 = "";
            boolean picExists = false;
            if (titleImageType == 0) {
                pic1 = singleImagePath;
                picExists = !StringUtils.isBlank(pic1);
            } else if (titleImageType == 1) {
                pic1 = bigImagePath;
                picExists = !StringUtils.isBlank(pic1);
            } else if (titleImageType == 2) {
                picExists = !(StringUtils.isBlank(image1Path)&& StringUtils.isBlank(image2Path)&& StringUtils.isBlank(image3Path));
            }
            //如果这些数据都为空的话 就不用去保存数据了
            return !StringUtils.isBlank(content) || !StringUtils.isBlank(title) || picExists || topicId != 0;
        }
    }

    /***
     * 未发布的草稿 保存
     * **/
    private void saveData() {
        // Fields that are not reassigned below, such as video paths, survive from the cached bean
        // only when it has saveFlag set. Otherwise a fresh bean replaces it. Only the pictures of
        // the current title type are written, so another type's paths are not part of the draft.
        AudioArticleBean _article = this.article;
        if(_article !=null)
            return;
        CreationSubmitBean submitBean = (CreationSubmitBean) mCache.getAsObject(draftKey);
        if(submitBean==null||!submitBean.saveFlag){
            submitBean = new CreationSubmitBean();
        }
        submitBean.content = content;
        submitBean.title = edt_article_title.getText().toString().trim();
        submitBean.bigPic = singleImageMode ? 1 : 0;
        submitBean.isThreeArticleImg = (titleImageType ==2)?1:0;
        // The topic name is read from the label text, which the topic delete button empties. A
        // removed topic is therefore saved with an empty name and ID 0.
        submitBean.topicName = topic_tv.getText().toString();
        submitBean.topicID = topicId;
        submitBean.titleImageType = titleImageType;
        submitBean.currentLabelID = labelIDMap;
        submitBean.saveFlag =true;
        String pic1 = "";
        String pic2 = "";
        String pic3 = "";
        if(titleImageType == 0){
            pic1 = singleImagePath;
        }else if(titleImageType == 1){
            pic1 = bigImagePath;
        }else  if(titleImageType == 2)
        {
            pic1 = image1Path;
            pic2 = image2Path;
            pic3 = image3Path;
        }
        submitBean.pic1 = pic1;
        submitBean.pic2 = pic2;
        submitBean.pic3 = pic3;
        mCache.put(draftKey,submitBean);
    }

    /**
     * One cache key serves restore in initView, writing in saveData and removal after a successful
     * submit.
     */
    private String draftKey = "save_creation_data";
    /**
     * Filled by initView and completed by the publish confirm handler. The image-upload and video
     * callbacks write server URLs into it before submitArticle sends it.
     */
    CreationSubmitBean submitBean;
    String labelIds = "";

    /**
     * Success and failure both clear uploading and dismiss publishDialog. Success also drops a new
     * article's local draft, now on the server, creates a CloseEvent and finishes the page; a
     * failure keeps the page, so the article can be published again. Every submit path starts
     * from the dialog's confirm button, so publishDialog is already set.
     */
    private void submitArticle() {
        // Sends the bean together with isSubList and the comma-joined label IDs. It is reached
        // only after every required upload has finished.
        ContributePresenter presenter = new ContributePresenter(mContext);
        presenter.submitContribute(isSubList, submitBean, joinLabelIds(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Boolean result) {
                handleSuccess(result);
            }

            @Override
            public void onFailure(Boolean error) {
                handleFailure(error);
            }

            private void handleFailure(Boolean result) {
                uploading =false;
                publishDialog.dismiss();
            }

            private void handleSuccess(Boolean result) {
                uploading =false;
                if (article == null) mCache.remove(draftKey);
                publishDialog.dismiss();
                EventBus.getDefault().post(new CommonEvents.CloseEvent("关闭页面"));
                finish();
            }
        });
    }

    /**
     * Joins the map values with commas and drops the final comma. Example: entries 3 and 7 give
     * "3,7" or "7,3", since HashMap iteration order is not sorted. A null map returns the field as
     * it is.
     */
    private String joinLabelIds() {
        HashMap<Integer, String > map = labelIDMap;
        if (map != null) {
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                labelIds += entry.getValue() + ",";
            }
            if (labelIds.endsWith(",")) {
                labelIds = labelIds.substring(0, labelIds.length() - 1);
            }
        }
        return labelIds;
    }

    /**
     * Replaces the picture of the current slot. The old current file is deleted only if it exists
     * locally; a server URL is not a local file and is skipped. The picked temp file is deleted
     * only when useFeedBackFilePath is true, as in a delete, so after a crop the original stays
     * for re-cropping. Slots 0 and 1 are told apart by singleImageMode, not by the slot number.
     */
    private void setImagePath(final String filePath, boolean useFeedBackFilePath) {
        switch (imageSlot) {
            case 0:
            case 1:
                if (singleImageMode) {
                    if (!StringUtils.isEmpty(bigImagePath) && new File(bigImagePath).exists()) {
                        new File(bigImagePath).delete();
                    }

                    if (useFeedBackFilePath && !StringUtils.isEmpty(bigImageTempPath) && new File(bigImageTempPath).exists()) {
                        new File(bigImageTempPath).delete();
                        bigImageTempPath = "";
                    }
                    bigImagePath = filePath;
                } else {
                    if (!StringUtils.isEmpty(singleImagePath) && new File(singleImagePath).exists()) {
                        new File(singleImagePath).delete();
                    }

                    if (useFeedBackFilePath && !StringUtils.isEmpty(singleImageTempPath) && new File(singleImageTempPath).exists()) {
                        new File(singleImageTempPath).delete();
                        singleImageTempPath = "";
                    }
                    singleImagePath = filePath;
                }
                // Deleting passes an empty path here, which leaves the view without an image.
                Glide.with(mContext).load(filePath).into(single_image);
                break;
            case 2:
                if (!StringUtils.isEmpty(image1Path) && new File(image1Path).exists()) {
                    new File(image1Path).delete();
                }

                if (useFeedBackFilePath && !StringUtils.isEmpty(image1TempPath) && new File(image1TempPath).exists()) {
                    new File(image1TempPath).delete();
                    image1TempPath = "";
                }
                image1Path = filePath;
                Glide.with(mContext).load(filePath).into(three_image1);

                break;
            case 3:
                if (!StringUtils.isEmpty(image2Path) && new File(image2Path).exists()) {
                    new File(image2Path).delete();
                }

                if (useFeedBackFilePath && !StringUtils.isEmpty(image2TempPath) && new File(image2TempPath).exists()) {
                    new File(image2TempPath).delete();
                    image2TempPath = "";
                }
                image2Path = filePath;
                Glide.with(mContext).load(filePath).into(three_image2);

                break;
            case 4:
                if (!StringUtils.isEmpty(image3Path) && new File(image3Path).exists()) {
                    new File(image3Path).delete();
                }

                if (useFeedBackFilePath && !StringUtils.isEmpty(cropImagePath) && new File(cropImagePath).exists()) {
                    new File(cropImagePath).delete();
                    cropImagePath = "";
                }
                image3Path = filePath;
                Glide.with(mContext).load(filePath).into(three_image3);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the back arrow. When a draft is saved, returning true takes the key
        // event, so the superclass does not handle the same press again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            boolean use = checkUseSave();
            if (use) {
                saveData();
                finish();
                return true;
            }
            postPublishEvent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetConnected(NetworkUtils.NetType type) {

    }

    @Override
    public void onNetDisConnect() {

    }


    /**
     * 选中的兴趣标签ID
     */
    public HashMap<Integer, String> labelIDMap = new HashMap<>();

    /**
     * Starts the selection map from an edited article's labels, keyed by integer ID with the ID as
     * text. It then loads every label and shows them with that selection. The adapter and its
     * listener are created once, and later loads only reset its data.
     */
    private void loadInterestLabels() {

        if(article!=null&&article.getLabels().size()>0)
        {
            for(int i=0;i<article.getLabels().size();i++) {
                AudioArticleBean.labelsBean _bean = article.getLabels().get(i);
                labelIDMap.put(_bean.labelID, _bean.labelID + "");
            }
        }
        InterestRepository mRepository = InterestRepository.getInstance();
        //先获取整个列表
        mRepository.loadLabels(0, new ResultCallback<ArrayList<ClassTagBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ArrayList<ClassTagBean> result) {
                handleSuccess(result);
            }

            @Override
            public void onFailure(ArrayList<ClassTagBean> error) {
                handleFailure(error);
            }

            private void handleFailure(ArrayList<ClassTagBean> result) {
                Logger.info(TAG_LOG, "获取全部兴趣标签失败 468");
            }

            private void handleSuccess(ArrayList<ClassTagBean> result) {
                Logger.info(TAG_LOG, "获取全部兴趣标签");
                if (result != null) {
                    if (labelAdapter == null) {
                        labelAdapter = new LabelAdapter(mContext);
                        labelAdapter.setLabelChangeListener(new LabelAdapter.LabelChangeListener() {
                            @Override
                            public void onLabelChanged(final ClassTagBean bean, boolean isAdd) {
                                //该项发生变化 修改 文章的 labels列表
                                int labelID = bean.id;
                                // For an edited article the label list is changed as well, because
                                // postPublishEvent sends article.getLabels(). Removal stops at the
                                // first matching ID, and adding does not check for duplicates.
                                if (article != null) {
                                    List<AudioArticleBean.labelsBean> labels = article.getLabels();
                                    if (!isAdd) {
                                        for (int i = 0; i < labels.size(); i++) {
                                            AudioArticleBean.labelsBean _labels = labels.get(i);
                                            if (_labels.labelID == labelID) {
                                                labels.remove(i);
                                                article.setLabels(labels);
                                                break;
                                            }
                                        }
                                    } else {  //add
                                        AudioArticleBean.labelsBean _newLabels = new AudioArticleBean.labelsBean();
                                        _newLabels.labelID = labelID;
                                        _newLabels.labelName = bean.tagName;
                                        labels.add(_newLabels);
                                        article.setLabels(labels);
                                    }
                                }
                                if (isAdd) { //选中
                                    labelIDMap.put(labelID, labelID + "");
                                } else {
                                    // The int ID is boxed to an Integer, so it matches the keys
                                    // put into the map.
                                    labelIDMap.remove(labelID);
                                }
                            }
                        });

                    }
                    // The layout becomes visible only after a successful load. A failure is only
                    // logged.
                    labelAdapter.setData(result,labelIDMap);
                    label_gridview.setAdapter(labelAdapter);
                    if(label_layout.getVisibility()!=View.VISIBLE)
                        label_layout.setVisibility(View.VISIBLE);
                }
            }

        }, false);
    }

    LabelAdapter labelAdapter;

    @Override
    protected void initData() {

    }


    /**
     * 处理话题选择、图片裁剪和图片选择的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three results: 18811 for topic choice, cropRequestCode for a finished crop and
        // 188 for the gallery or camera. The picker result must come before the crop result,
        // because it is what starts the cropper.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18811 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String id = bundle.getString("id", "");
                String name = bundle.getString("name", "");
                // A topic is taken only when both id and name are present. topicId changes only
                // for a numeric id.
                if (!StringUtils.isBlank(id) && !StringUtils.isBlank(name)) {
                    topic_tv.setText(name);
                    topic_tv.setVisibility(View.VISIBLE);
                    topic_delete.setVisibility(View.VISIBLE);
                    if (StringUtils.isNumeric(id)) {
                        topicId = Long.valueOf(id);
                    }
                }
            }
        }
        else if (requestCode == cropRequestCode && resultCode == RESULT_OK && data != null) { //处理裁减后的图片
            String cropImage = data.getExtras().getString("cropper_image");
            String imgRatio = data.getExtras().getString("imgRatio");
            Logger.debug(TAG_LOG, TAG_LOG + "cropper image:" + cropImage);
            Logger.debug(TAG_LOG, TAG_LOG + "cropper imgRatio:" + imgRatio);
            //裁剪后的图片
            setImagePath(cropImage, false);

        } else if (requestCode == 188 && data != null) { //获取照片
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            if (selectList != null && selectList.size() == 1) {
                LocalMedia media = selectList.get(0);
                String path = media.getSandboxPath();
                if (StringUtils.isBlank(path))
                    path = media.getRealPath();
                // The picked file becomes the slot's temp path, never its picture directly. Every
                // pick goes through the cropper, and only the cropped file reaches setImagePath.
                switch (imageSlot) {
                    case 0:
                        singleImageTempPath = path;
                        break;
                    case 1:
                        bigImageTempPath = path;
                        break;
                    case 2:
                        image1TempPath = path;
                        break;
                    case 3:
                        image2TempPath = path;
                        break;
                    case 4:
                        cropImagePath = path;
                        break;
                }
                if (!StringUtils.isEmpty(path)) {
                    //去裁剪图片
                    Intent intent = new Intent(mContext, CropperActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cropper_filePath", path);
                    bundle.putString("imgRatio", getImgTypeRatio());
                    bundle.putFloat("imgRatioFloat", getImgTypeRatioFloag());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, cropRequestCode);

                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ends event delivery to this destroyed page.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initOSS runs again on every resume after the first.
        if(!firstResume)
            initOSS();
        firstResume =false;
    }

    @Override
    public void onSelectFinish(PictureCommonFragment.SelectorResult result) {
        // Feeds the picker fragment's result into the request-188 branch of onActivityResult, so
        // it goes through the same slot and crop handling.
        onActivityResult(188,RESULT_OK,result.mResultData);
    }
    private String imgTypeRatio; //正常文章图片的比例

    private String imgTypeRatioThree; //三图文章图片比例


    /**
     * Uses the same slot split as getImgTypeRatio but has no hard-coded fallback. A blank config
     * ratio gives 0.0f. Example: imageSlot 0 with imgTypeRatio "1.5" gives 1.5f.
     */
    public float getImgTypeRatioFloag() {
        float ratio = 0.0f;

        if (imageSlot == 0 || imageSlot == 1) {
            if (!StringUtils.isBlank(imgTypeRatio)) {
                ratio = Float.valueOf(imgTypeRatio);
            }
        } else {
            if (!StringUtils.isBlank(imgTypeRatioThree)) {
                ratio = Float.valueOf(imgTypeRatioThree);
            }
        }
        return ratio;
    }


    /**
     * 从相册选择图片
     */
    private void openGallery() {
        // The gallery opens only after permission is granted. Exactly one image can be selected,
        // shown four per row, and it returns under request code 188.
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(this, String.format(mContext.getResources().getString(R.string.permission_media_hint), "示例资讯"), new ReaderApplication.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean hasPermission) {
                if (hasPermission) {//权限允许
                    PictureSelector
                            .create(PublishCreationPage2Activity.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setSelectorUIStyle(PickerConfigUtil.getPickerStyle())
                            .setImageEngine(MediaConfig.getInstance().getImageEngine())
                            .setMaxSelectNum(1)
                            .setMinSelectNum(1)
                            .setImageSpanCount(4)
                            .setSelectionMode(1)
                            .g(true)
                            .h(true)
                            .c(false)
                            .i(true)
                            .u(new FileTypeUtil.PictureFileType())
                            .d(false)
                            .forResult(188);//结果回调onActivityResult code

                }
            }
        }, FileUtils.getMediaPermissions());

    }
    /**
     * 拍照获取图片
     */
    private void takePhotos() {
        // The camera also returns under request code 188, so a photo goes through the same slot
        // handling and crop step as a gallery pick.
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(this, mContext.getResources().getString(R.string.camera_can),
                new ReaderApplication.PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean hasPermission) {
                        if (hasPermission) {
                            PictureSelector.create(PublishCreationPage2Activity.this).openCamera(SelectMimeType.ofImage()).u(new FileTypeUtil.PictureFileType()).forResult(188);//结果回调onActivityResult code
                        }
                    }
                },Manifest.permission.CAMERA);
    }


    /**
     * 显示发布弹出框
     */
    private void showPublishDialog(final int which) {
        // One upload at a time. uploading is set before image or video uploads start and cleared
        // when an upload fails or submitArticle completes.
        if(uploading) {
            // Checked again on confirm, since an upload may start while the dialog is open.
            ToastUtils.show("正在上传，请稍后");
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                .cancelable(true)
                .customView(R.layout.publish_artical_ok_dialog,false);
        // A new dialog is built and stored on each call. The submit callbacks dismiss whatever
        // publishDialog holds when they finish.
        publishDialog = builder.show();
        if (publishDialog.getWindow() != null) {
            GradientDrawable drawable = DrawableUtil.createRoundDrawable(DensityUtil.dip2px(mContext,16),getResources().getColor(readApp.isDarkMode?R.color.card_bg_color_dark:R.color.white_light),true,0);
            publishDialog.getWindow().setBackgroundDrawable(drawable);
        }
        View diaLayout = publishDialog.getCustomView();
        if (diaLayout != null) {
            TextView tv_publish_top_title = (TextView) diaLayout.findViewById(R.id.tv_publish_top_title);
            View line1 = (View) diaLayout.findViewById(R.id.line1);
            View line2 = (View) diaLayout.findViewById(R.id.line2);
            View line3 = (View) diaLayout.findViewById(R.id.line3);
            TextView tv_artical_title = (TextView) diaLayout.findViewById(R.id.tv_artical_title);
            CheckBox cb_artical_title = (CheckBox) diaLayout.findViewById(R.id.cb_artical_title);
            CheckBox cb_artical_pic = (CheckBox) diaLayout.findViewById(R.id.cb_artical_pic);
            TextView tv_artical_pic = (TextView) diaLayout.findViewById(R.id.tv_artical_pic);
            CheckBox cb_artical_content = (CheckBox) diaLayout.findViewById(R.id.cb_artical_content);
            TextView tv_artical_content = (TextView) diaLayout.findViewById(R.id.tv_artical_content);
            TextView tv_artical_publish_ok = (TextView) diaLayout.findViewById(R.id.tv_artical_publish_ok);
            TextView tv_artical_publish_cancel = (TextView) diaLayout.findViewById(R.id.tv_artical_publish_cancel);

            if (readApp.isOneKeyGray) {
                cb_artical_title.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
                cb_artical_pic.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
                cb_artical_content.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
            }
            if (readApp.isDarkMode) {
                line1.setBackgroundColor(getResources().getColor(R.color.item_divider_color_dark));
                line2.setBackgroundColor(getResources().getColor(R.color.item_divider_color_dark));
                line3.setBackgroundColor(getResources().getColor(R.color.item_divider_color_dark));
                tv_artical_publish_cancel.setTextColor(getResources().getColor(R.color.gray_999_dark));
                tv_publish_top_title.setTextColor(getResources().getColor(R.color.title_text_color_dark));
                tv_artical_title.setTextColor(getResources().getColor(R.color.title_text_color_dark));
                tv_artical_pic.setTextColor(getResources().getColor(R.color.title_text_color_dark));
                tv_artical_content.setTextColor(getResources().getColor(R.color.title_text_color_dark));
            }
            //check status
            final boolean hasContent = !StringUtils.isEmpty(content);
            cb_artical_content.setChecked(hasContent);
            tv_artical_content.setText("稿件内容:" + (hasContent ? "已设置" : "未设置"));
            String mainPic = "";
            boolean mainPicExists = false;
            // Same picture rules as checkUseSave, but empty rather than blank strings count as
            // missing. For type 2 one image is enough to mark the title picture as set.
            if (titleImageType == 0) {
                    mainPic = singleImagePath;
                mainPicExists = !StringUtils.isEmpty(mainPic);
            } else if (titleImageType == 1) {
                    mainPic = bigImagePath;
                mainPicExists = !StringUtils.isEmpty(mainPic);
            } else if (titleImageType == 2) {
                    mainPicExists = !(StringUtils.isEmpty(image1Path)&& StringUtils.isEmpty(image2Path)&& StringUtils.isEmpty(image3Path));
            }

            final boolean hasTitleImage = mainPicExists;
            cb_artical_pic.setChecked(hasTitleImage);
            tv_artical_pic.setText("稿件标题图:" + (hasTitleImage ? "已设置" : "未设置"));

            final String title =  edt_article_title.getText().toString().trim(); //标题
            final boolean hasTitle = !StringUtils.isEmpty(title);
            cb_artical_title.setChecked(hasTitle);
            tv_artical_title.setText("稿件标题:" + (hasTitle ? "已设置" : "未设置"));
            if (which == 0) {
                tv_publish_top_title.setText("发布");
            } else if (which == 1) {
                tv_publish_top_title.setText("保存到草稿");
            }

            tv_artical_publish_ok.setOnClickListener(new View.OnClickListener() {

                /**
                 * 视频地址已有时直接提交，否则先上传视频文件
                 */
                private void uploadVideoThenSubmit() {
                    // With a video URL already present, the article is submitted straight away.
                    // Otherwise the local file is uploaded on a new thread. Its result arrives
                    // through videoUploader's showMessage, which submits on success.
                    // showUploadProgress posts to the UI thread, so those callbacks can call it
                    // from any thread.
                    if (publishDialog != null) {
                        publishDialog.dismiss();
                    }
                    if (!StringUtils.isBlank(submitBean.videoHttpPath)) {
                        submitArticle();
                    } else {
                        uploading =true;
                        showUploadProgress(1,false);
                        //上传视频文件
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                videoUploader.uploadVideo(submitBean.videoFilePath, 1);
                            }
                        }).start();
                    }
                }

                @Override
                public void onClick(View v) {
                    // Order of checks: body, then any upload still running, then title. Only after
                    // all three pass is the bean filled.
                    if (!hasContent) {
                        ToastUtils.show("请输入正文内容");
                        return;
                    }
                    if(uploading){
                        ToastUtils.show("正在上传，请稍后");
                        return;
                    }
                    //title
                    if (!hasTitle) {
                        ToastUtils.show("请输入标题");
                        return;
                    }
                    // An edited article's video fields are copied from the article. Local paths
                    // are used only when the matching URL is blank, which makes them candidates
                    // for upload below.
                    if (article != null) { //含有视频文件 如果没有上传成功，就继续上传视频文件
                        submitBean.videoPicHttpPath = article.getVideoImgUrl();
                        submitBean.videoHttpPath = article.getVideoUrl();
                        submitBean.isVideoArticle = article.getArticleType() ==2?true:false;
                        if(StringUtils.isBlank(article.getVideoImgUrl())&&!StringUtils.isBlank(article.getVideoImgUrlLocalPath())){
                            submitBean.videoPicPath = article.getVideoImgUrlLocalPath();
                        }
                        if(StringUtils.isBlank(article.getVideoUrl())&&!StringUtils.isBlank(article.getVideoUrlLocalPath())){
                            submitBean.videoFilePath = article.getVideoUrlLocalPath();
                        }
                    }
                    // When editing, the title and body sent are the article's own values, not the
                    // text in the page fields.
                    submitBean.content = article!=null?article.getContent(): PublishCreationPage2Activity.this.content;
                    submitBean.title = article!=null?article.getTitle(): edt_article_title.getText().toString().trim();
                    //含有一种类型 则只需要 pic1 图片
                    submitBean.bigPic = article !=null?article.getBigPic():(singleImageMode?1:0);
                    submitBean.isThreeArticleImg = (titleImageType==2)?1:0;
                    String pic1 = "";
                    String pic2 = "";
                    String pic3 = "";
                    if(titleImageType == 0){
                        pic1 = singleImagePath;
                    }else if(titleImageType == 1){
                        pic1 = bigImagePath;
                    }else  if(titleImageType == 2)
                    {
                        pic1 = image1Path;
                        pic2 = image2Path;
                        pic3 = image3Path;
                    }
                    // Blank values become "", so the contains checks below never run on null.
                    if(StringUtils.isBlank(pic1)) pic1 = "";
                    if(StringUtils.isBlank(pic2)) pic2 = "";
                    if(StringUtils.isBlank(pic3)) pic3 = "";
                    // Emptied on every confirm so entries from an earlier attempt are not uploaded
                    // again, and so are the bean's pictures, which a restored draft filled.
                    uploadImageMap.clear();
                    submitBean.pic1 = submitBean.pic2 = submitBean.pic3 = "";
                    // A path that contains "http" is taken as already on the server and copied
                    // into the bean. Any other non-empty path is queued for upload under its field
                    // name. Example: pic1 an http URL and pic2 a local file give submitBean.pic1
                    // set and the map {pic2: file}.
                    if(pic1.contains("http")) { //服务器地址
                        submitBean.pic1 = pic1;
                    }else if(!StringUtils.isEmpty(pic1)){
                        uploadImageMap.put("pic1",pic1);
                    }

                    if(pic2.contains("http")) { //服务器地址
                        submitBean.pic2 = pic2;
                    }else if(!StringUtils.isEmpty(pic2)){
                        uploadImageMap.put("pic2",pic2);
                    }

                    if(pic3.contains("http")) { //服务器地址
                        submitBean.pic3 = pic3;
                    }else if(!StringUtils.isEmpty(pic3)){
                        uploadImageMap.put("pic3",pic3);
                    }
                    // A local video thumbnail is uploaded with the pictures under the thumbTail
                    // key.
                    if(!StringUtils.isEmpty(submitBean.videoPicPath)&& !submitBean.videoPicPath.contains("http"))
                        uploadImageMap.put("thumbTail", submitBean.videoPicPath);
                    submitBean.linkID = topicId;
                    if (article != null)
                        submitBean.aid = article.getFileID();

                    if (which == 0) { //直接发布的情况下
                        submitBean.isDarft = 0;
                    } else if (which == 1) { //保存到草稿
                        submitBean.isDarft = 1;
                    }
                    // Picture uploads come first. Their completion callback then runs the same
                    // video-or-submit choice as the no-picture branch below.
                    if (uploadImageMap.size() > 0) { //需要上传图片
                        uploading =true;
                        showUploadProgress(0,false);
                        uploader = new ImageUploadPresenter(mContext, new ImageUploadListener() {
                            @Override
                            public void onStartUploadedImages() {

                            }

                            @Override
                            public void onStartCompressImages() {

                            }

                            @Override
                            public void onCompressImagesProgress(int progress) {

                            }

                            @Override
                            public void onEndCompressImages(LinkedHashMap filePathMap) {

                            }

                            @Override
                            public void onUploadImagesProgress(int progress) {

                            }

                            @Override
                            public void onEndUploadedImages(HashMap resutMap) {
                                // A picture that did not go up submits nothing; onFailure ends
                                // the upload.
                                if (resutMap.size() < uploadImageMap.size()) return;
                                //得到上传后的服务器的 图片地址 完成修改
                                if (!StringUtils.isBlank((String) resutMap.get("pic1"))) {
                                    submitBean.pic1 = (String) resutMap.get("pic1");

                                }
                                if (!StringUtils.isBlank((String) resutMap.get("pic2"))) {
                                    submitBean.pic2 = (String) resutMap.get("pic2");

                                }
                                if (!StringUtils.isBlank((String) resutMap.get("pic3"))) {
                                    submitBean.pic3 = (String) resutMap.get("pic3");
                                }
                                // A thumbnail URL from the upload is used only when the edited
                                // article did not already have one.
                                if(StringUtils.isBlank(submitBean.videoPicHttpPath)){
                                    submitBean.videoPicHttpPath = (String) resutMap.get("thumbTail");
                                }
                                showUploadProgress(0,true);
                                if (submitBean.isVideoArticle && !StringUtils.isBlank(submitBean.videoFilePath)) { //上传视频文件
                                    uploadVideoThenSubmit();
                                } else {
                                    submitArticle();
                                }
                            }
                        }, new ResultCallback<Boolean>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                            }

                            @Override
                            public void onFailure(Boolean error) {
                                uploading =false;
                                showUploadProgress(0,true);
                                ToastUtils.show(getString(R.string.upload_fail));
                            }
                        });
                        uploader.uploadImages("creation", "pic", uploadImageMap);
                    } else {
                        //含有视频文件 --> 上传视频文件
                        if (submitBean.isVideoArticle && !StringUtils.isBlank(submitBean.videoFilePath)) { //上传视频文件
                            // With nothing to upload, a local video file is the only thing between
                            // confirming and submitting.
                            uploadVideoThenSubmit();
                        } else { //不用上传图片和视频
                            submitArticle();
                        }
                    }

                }
            });
            tv_artical_publish_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling only closes the dialog. The bean has not been changed yet,
                    // because filling it happens in the confirm handler.
                    publishDialog.dismiss();
                }
            });
        }
    }

    /**
     * type 0 shows the image-upload message and type 1 the video message; isEnd true dismisses the
     * dialog. The work runs on the UI thread, so background upload callbacks can call this, and it
     * does nothing once the page is finishing.
     */
    private void showUploadProgress(final int type, final boolean isEnd){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            if(!isFinishing()) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                if (!isEnd) {
                    progressDialog.setMessage(type==0 ? "正在上传图片，请稍后" : "正在上传视频，请稍后");
                    progressDialog.setCancelable(true);
                    if (!progressDialog.isShowing() && !isFinishing() && mContext != null)
                        progressDialog.show();
                } else {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
            }
        });


    }

}
