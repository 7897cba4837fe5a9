/*
 * Builds a screen for writing an article to submit, with a title, an optional topic, a title image
 * in one of three layouts (single, big, or three images) and an HTML body. The body arrives
 * through getArticalContent, either as an EventBus event or by direct call. Title images go
 * through a picker (request code 188), are stored as the uncropped temp path of the current
 * imageSlot, then go through CropperActivity, and the cropped result is stored by setImagePath.
 * The fields imageSlot, isBigPic and titleImageType are shared by these steps, so imageSlot must
 * be set in selectedImage's callback before any pick, photo or crop starts. Publishing or saving
 * goes through showPublishDialog, which uploads local images before calling ContributePresenter.
 * Leaving with unsaved input offers to store a draft in mCache, and initView restores that draft
 * on the next open.
 */
package com.belvaren.czzx.creation.views;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import callback.ResultCallback;

import click.ClickGuard;

import com.bumptech.glide.Glide;
import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.audio.bean.AudioArticleBean;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.base.BaseAppCompatActivity;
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


import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;


import logging.Logger;

import media.MediaConfig;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import richeditor.RichEditor3;

import toast.ToastUtils;

import topic.presenter.ImageUploadPresenter;

import topic.listener.ImageUploadListener;

public class PublishCreationActivityOld extends BaseActivity implements IBridgePictureBehavior {

    /**
     * Shows the cleaned article HTML. Its touch listener in initView turns a short tap into
     * opening the editor screen.
     */
    @BindView(R.id.editor)
    RichEditor3 editor;
    /**
     * Gets the same HTML as editor. Only its onPageFinished is used: it reads the body's
     * scrollHeight, which then sets editor's height.
     */
    @BindView(R.id.editor_height)
    WebView editor_height;
    @BindView(R.id.left_back)
    ImageView left_back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.top_parent_layout)
    RelativeLayout top_parent_layout;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.red_dot)
    TextView red_dot;
    @BindView(R.id.spinner_title_image)
    Spinner spinnerTitleImage;
    @BindView(R.id.single_image_title_layout)
    RelativeLayout single_image_parent_layout;
    @BindView(R.id.three_images_title_layout)
    LinearLayout three_images_title_layout;
    @BindView(R.id.single_image)
    ImageView single_image;
    @BindView(R.id.dash)
    ImageView dash;
    @BindView(R.id.three_image1)
    ImageView three_image1;
    @BindView(R.id.three_dash1)
    ImageView three_dash1;
    @BindView(R.id.three_image2)
    ImageView three_image2;
    @BindView(R.id.three_dash2)
    ImageView three_dash2;
    @BindView(R.id.three_image3)
    ImageView three_image3;
    @BindView(R.id.three_dash3)
    ImageView three_dash3;
    @BindView(R.id.edt_article_title)
    EditText edt_article_title;
    @BindView(R.id.topic_tv)
    TextView topic_tv;
    @BindView(R.id.topic_delete)
    ImageView topic_delete;
    @BindView(R.id.topic_layout)
    LinearLayout topic_layout;
    @BindView(R.id.single_image_layout)
    RelativeLayout single_image_layout;
    @BindView(R.id.add_icon)
    ImageView add_icon;
    @BindView(R.id.fa_artical_operation)
    FloatingActionMenu fa_artical_operation;
    @BindView(R.id.button_save)
    FloatingActionButton button_save;
    @BindView(R.id.button_publish)
    FloatingActionButton button_publish;
    @BindView(R.id.article_content_hint)
    TextView article_content_hint;
    @BindView(R.id.three_framelayout1)
    FrameLayout three_framelayout1;
    @BindView(R.id.three_framelayout2)
    FrameLayout three_framelayout2;
    @BindView(R.id.three_framelayout3)
    FrameLayout three_framelayout3;


    /**
     * Body HTML after getArticalContent's cleanup. It stays null until a draft, the edited
     * article's info or a content event supplies it, so checks go through
     * StringUtils.isEmpty/isBlank rather than direct calls.
     */
    private String articleContent;
    /** 编辑已有的文章 **/
    private AudioArticleBean editingArticle;
    /**
     * Ratio strings read from the news list config in initView. They are parsed as floats to size
     * the previews and are passed to the cropper.
     */
    private String singleImageRatio;
    private String threeImageRatio;
    /**
     * Read from the "isSubList" extra, which defaults to false when absent, and passed unchanged
     * to submitContribute.
     */
    private boolean isSubList;

    private ImageUploadPresenter imageUploader;

    /**
     * Request code for CropperActivity. onActivityResult matches it against RESULT_OK to accept a
     * crop.
     */
    protected int requestCodeCrop = 1002;
    /**
     * True while the big-image type is chosen. setImagePath uses it to pick the big or the single
     * field pair for slots 0 and 1, and onViewClicked uses it to choose slot 1 over slot 0.
     */
    private boolean isBigPic;
    /**
     * Which menu selectedImage last built: 0 for a remote image (no crop), 1 for a local file
     * (with crop), 2 for no image. The menu callback reads it to match the tapped text.
     */
    private int selectedImageType;
    /**
     * 当前要选择图片的位置
     */
    private int imageSlot;
    /**
     * Each *Path holds the image currently shown for a slot, either a local cropped file or an
     * http URL, and each *TempPath holds the uncropped picked file so it can be cropped again. An
     * empty string means no image.
     */
    private String singlePicPath = "";
    private String bigPicPath = "";
    private String singlePicTempPath = "";
    private String bigPicTempPath = "";
    private String threePic1Path = "";
    private String threePic2Path = "";
    private String threePic3Path = "";
    private String threePic1TempPath = "";
    private String threePic2TempPath = "";
    private String threePic3TempPath = "";
    /**
     * 0为单图，1为大图，2为三图,默认为0
     */
    private int titleImageType = 0;
    /**
     * Maps the keys pic1 to pic3 to local files to upload. It is rebuilt on every publish click,
     * its http entries are removed, and its keys decide which upload results are copied into the
     * bean.
     */
    private LinkedHashMap uploadImageMap = new LinkedHashMap();
    /**
     * 0 means no topic. Any other value counts as user input in checkUseSave and is sent as
     * linkID.
     */
    private long topicId = 0;
    private boolean heightMeasured;

    /**
     * A press on the editor shorter than this many milliseconds, from down to up, counts as a tap.
     */
    private int clickIntervalMs = 200;
    private long lastTouchTime;

    /**
     * Passes an empty path with wantToDelete true, so both the shown file and the temp original of
     * the current slot are deleted and the preview is loaded with an empty path.
     */
    private void clearImage() {
        setImagePath("", true);
    }

    /**
     * 配置WebView属性
     */
    private void configureWebView(WebView webView) {
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        //设置单列布局
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * Sends the current articleContent, which may be null, under "articalPublishContent". The new
     * content is applied only through getArticalContent, not through onActivityResult.
     */
    private void openArticleEditor() {
        ToastUtils.show("打开编辑器页面");
        Intent intent = new Intent(mContext, ArticalPublishContentActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putString("articalPublishContent", articleContent);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Asks for media permission first and opens the picker only if it is granted. The picker is
     * limited to exactly one image and returns under request code 188, which onActivityResult
     * handles, directly or through onSelectFinish, using the imageSlot set before this call.
     */
    private void pickImageFromAlbum() {
        String message = String.format(mContext.getResources().getString(R.string.permission_media_hint), "示例资讯");
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(this, message,
                new ReaderApplication.PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean ok) {
                        if (ok) {
                            // 打开相册选择图片
                            PictureSelector.create(PublishCreationActivityOld.this)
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
                                    .forResult(188);
                        }
                    }
                }, FileUtils.getMediaPermissions());

    }

    /**
     * Crops again from the uncropped temp file of the current slot, not from the previous crop. If
     * the temp path is empty or its file is gone, as for images restored from a draft or an edited
     * article, nothing happens.
     */
    private void cropSelectedImage() {
        String imagePath = "";
        switch (imageSlot) {
            case 0:
                if (!StringUtils.isEmpty(singlePicTempPath) && new File(singlePicTempPath).exists()) {
                    imagePath = singlePicTempPath;
                }
                break;
            case 1:
                if (!StringUtils.isEmpty(bigPicTempPath) && new File(bigPicTempPath).exists()) {
                    imagePath = bigPicTempPath;
                }
                break;
            case 2:
                if (!StringUtils.isEmpty(threePic1TempPath) && new File(threePic1TempPath).exists()) {
                    imagePath = threePic1TempPath;
                }
                break;
            case 3:
                if (!StringUtils.isEmpty(threePic2TempPath) && new File(threePic2TempPath).exists()) {
                    imagePath = threePic2TempPath;
                }
                break;
            case 4:
                if (!StringUtils.isEmpty(threePic3TempPath) && new File(threePic3TempPath).exists()) {
                    imagePath = threePic3TempPath;
                }
                break;
        }
        // Sends the same ratio string and float that a new pick would send, both derived from
        // imageSlot by getImgTypeRatio and getImgTypeRatioFloag.
        if (!StringUtils.isEmpty(imagePath)) {
            Intent intent = new Intent(mContext, CropperActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cropper_filePath", imagePath);
            bundle.putString("imgRatio", getImgTypeRatio());
            bundle.putFloat("imgRatioFloat", getImgTypeRatioFloag());
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCodeCrop);
        }

    }

    /**
     * Deletes the file currently shown for the slot before storing the new path, so each earlier
     * crop is removed. An http URL is never deleted because File.exists is false for it. With
     * wantToDelete true, the temp original is also deleted and cleared. For example, a crop result
     * for slot 2 deletes the old threePic1Path file, stores the new path and loads it into
     * three_image1.
     */
    private void setImagePath(String newImagePath, boolean wantToDelete) {
        switch (imageSlot) {
            case 0:
            case 1:
                // Slots 0 and 1 share single_image. The field pair replaced is chosen by isBigPic,
                // not by the slot number.
                if (isBigPic) {
                    if (!StringUtils.isEmpty(bigPicPath) && new File(bigPicPath).exists()) {
                        new File(bigPicPath).delete();
                    }
                    if (wantToDelete) {
                        if (!StringUtils.isEmpty(bigPicTempPath) && new File(bigPicTempPath).exists()) {
                            new File(bigPicTempPath).delete();
                            bigPicTempPath = "";
                        }
                    }
                    bigPicPath = newImagePath;
                } else {
                    if (!StringUtils.isEmpty(singlePicPath) && new File(singlePicPath).exists()) {
                        new File(singlePicPath).delete();
                    }
                    if (wantToDelete) {
                        if (!StringUtils.isEmpty(singlePicTempPath) && new File(singlePicTempPath).exists()) {
                            new File(singlePicTempPath).delete();
                            singlePicTempPath = "";
                        }
                    }
                    singlePicPath = newImagePath;
                }
                Glide.with(mContext).load(newImagePath).into(single_image);
                break;
            case 2:
                if (!StringUtils.isEmpty(threePic1Path) && new File(threePic1Path).exists()) {
                    new File(threePic1Path).delete();
                }
                if (wantToDelete) {
                    if (!StringUtils.isEmpty(threePic1TempPath) && new File(threePic1TempPath).exists()) {
                        new File(threePic1TempPath).delete();
                        threePic1TempPath = "";
                    }
                }
                threePic1Path = newImagePath;
                Glide.with(mContext).load(newImagePath).into(three_image1);
                break;
            case 3:
                if (!StringUtils.isEmpty(threePic2Path) && new File(threePic2Path).exists()) {
                    new File(threePic2Path).delete();
                }
                if (wantToDelete) {
                    if (!StringUtils.isEmpty(threePic2TempPath) && new File(threePic2TempPath).exists()) {
                        new File(threePic2TempPath).delete();
                        threePic2TempPath = "";
                    }
                }
                threePic2Path = newImagePath;
                Glide.with(mContext).load(newImagePath).into(three_image2);
                break;
            case 4:
                if (!StringUtils.isEmpty(threePic3Path) && new File(threePic3Path).exists()) {
                    new File(threePic3Path).delete();
                }
                if (wantToDelete) {
                    if (!StringUtils.isEmpty(threePic3TempPath) && new File(threePic3TempPath).exists()) {
                        new File(threePic3TempPath).delete();
                        threePic3TempPath = "";
                    }
                }
                threePic3Path = newImagePath;
                Glide.with(mContext).load(newImagePath).into(three_image3);
                break;
        }
    }

    /**
     * Type 0 publishes and type 1 saves to drafts on the server, through isDarft. The dialog shows
     * a checklist for title, title image and body, but only body and title are required by the OK
     * button, and the title image is not. While an upload runs, only a toast is shown.
     */
    private void showPublishDialog(final int type) {
        if (isUploading) {
            ToastUtils.show("正在上传，请稍后");
        } else {
            // Reflects only whether the body is present, taken once when the dialog opens.
            final boolean infoIsComplete;
            final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                    .cancelable(true)
                    .customView(R.layout.publish_artical_ok_dialog, false)
                    .show();
            // Gives the dialog window a round background with a 16 dp radius, in the dark or the
            // light card color.
            if (null!=dialog.getWindow()){
                int dialogBackgroundColor= readApp.isDarkMode?R.color.card_bg_color_dark:R.color.white_light;
                GradientDrawable drawable=  DrawableUtil.createRoundDrawable(
                        DensityUtil.dip2px(mContext, 16), getResources().getColor(dialogBackgroundColor),true,0);
                dialog.getWindow().setBackgroundDrawable(drawable);
            }
            View coustView = dialog.getCustomView();
            if (null != coustView) {
                TextView tv_publish_top_title =  coustView.findViewById(R.id.tv_publish_top_title);
                TextView tv_artical_title =  coustView.findViewById(R.id.tv_artical_title);
                CheckBox cb_artical_titleImg =coustView.findViewById(R.id.cb_artical_title);
                View line1 = coustView.findViewById(R.id.line1);
                View line2 = coustView.findViewById(R.id.line2);
                View line3 = coustView.findViewById(R.id.line3);
                CheckBox cb_artical_pic =coustView.findViewById(R.id.cb_artical_pic);
                TextView tv_artical_pic =  coustView.findViewById(R.id.tv_artical_pic);
                CheckBox cb_artical_content = coustView.findViewById(R.id.cb_artical_content);
                TextView tv_artical_content =  coustView.findViewById(R.id.tv_artical_content);

                TextView tv_artical_publish_ok =  coustView.findViewById(R.id.tv_artical_publish_ok);
                TextView tv_artical_publish_cancel = (TextView) coustView.findViewById(R.id.tv_artical_publish_cancel);
                if (readApp.isOneKeyGray) {
                    cb_artical_titleImg.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
                    cb_artical_pic.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
                    cb_artical_content.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
                }
                if (readApp.isDarkMode){
                    line1.setBackgroundColor(getResources().getColor(R.color.item_divider_color_dark));
                    line2.setBackgroundColor(getResources().getColor(R.color.item_divider_color_dark));
                    line3.setBackgroundColor(getResources().getColor(R.color.item_divider_color_dark));
                    tv_artical_publish_cancel.setTextColor(getResources().getColor(R.color.gray_999_dark));
                    tv_publish_top_title.setTextColor(getResources().getColor(R.color.title_text_color_dark));
                    tv_artical_title.setTextColor(getResources().getColor(R.color.title_text_color_dark));
                    tv_artical_pic.setTextColor(getResources().getColor(R.color.title_text_color_dark));
                    tv_artical_content.setTextColor(getResources().getColor(R.color.title_text_color_dark));
                }
                infoIsComplete=!StringUtils.isEmpty(articleContent);
                cb_artical_content.setChecked(infoIsComplete);
                tv_artical_content.setText("稿件内容:"+(!StringUtils.isEmpty(articleContent)?"已设置":"未设置"));

                // Checks the field pair of the current title image type only. For three images,
                // any one of the three paths is enough.
                boolean isChoiceImg = false;
                if (titleImageType == 0) {
                    isChoiceImg = !StringUtils.isEmpty(singlePicPath);
                } else if (titleImageType == 1) {
                    isChoiceImg = !StringUtils.isEmpty(bigPicPath);
                } else if (titleImageType == 2) {
                    isChoiceImg = !StringUtils.isEmpty(threePic1Path) || !StringUtils.isEmpty(threePic2Path) || !StringUtils.isEmpty(threePic3Path);
                }
                cb_artical_pic.setChecked(isChoiceImg);
                tv_artical_pic.setText("稿件标题图:"+ (isChoiceImg ? "已设置" : "未设置"));

                // Captured when the dialog opens, like infoIsComplete, and read later by the OK
                // button.
                boolean hasTitle=!StringUtils.isEmpty(edt_article_title.getText().toString().trim());
                cb_artical_titleImg.setChecked(hasTitle);
                tv_artical_title.setText("稿件标题:"+ (hasTitle ? "已设置" : "未设置"));
                if (type == 0) {
                    tv_publish_top_title.setText("发布");
                } else if (type == 1) {
                    tv_publish_top_title.setText("保存到草稿");
                }
                tv_artical_publish_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked in order: body present, no upload running, title present. The
                        // first check that fails shows a toast and stops.
                        if (!infoIsComplete){
                            ToastUtils.show("请输入正文内容");
                            return;
                        }
                        if (isUploading) {
                            ToastUtils.show("正在上传，请稍后");
                        }else{
                            if (!hasTitle) {
                                ToastUtils.show("请输入标题");
                                return;
                            }else{
                                final CreationSubmitBean contributeBean = new CreationSubmitBean();
                                contributeBean.content = articleContent;
                                contributeBean.title = edt_article_title.getText().toString().trim();
                                contributeBean.bigPic = isBigPic?1:0;
                                contributeBean.isThreeArticleImg = titleImageType == 2?1:0;
                                // subPicture holds the single image, and subPicture1 holds the big
                                // image or the first of three. Both go under key pic1. For
                                // example, a single type with a local file gives the map {pic1:
                                // that file}.
                                String subPicture1 = "", subPicture2 = "", subPicture3 = "", subPicture = "";
                                if (titleImageType == 0) {
                                    subPicture = singlePicPath;
                                } else if (titleImageType == 1) {
                                    subPicture1 = bigPicPath;
                                } else if (titleImageType == 2) {
                                    subPicture1 = threePic1Path;
                                    subPicture2 = threePic2Path;
                                    subPicture3 = threePic3Path;
                                }
                                // Cleared so entries from an earlier click, such as pic2 after
                                // switching away from three images, don't carry over.
                                uploadImageMap.clear();
                                if(!StringUtils.isEmpty(subPicture)){
                                    uploadImageMap.put("pic1", subPicture);
                                }
                                if(!StringUtils.isEmpty(subPicture1)){
                                    uploadImageMap.put("pic1", subPicture1);
                                }
                                if(!StringUtils.isEmpty(subPicture2)){
                                    uploadImageMap.put("pic2", subPicture2);
                                }
                                if(!StringUtils.isEmpty(subPicture3)){
                                    uploadImageMap.put("pic3", subPicture3);
                                }
                                // Pictures already on the server (an edited article's) are sent as
                                // they are; only local files go to the uploader.
                                contributeBean.pic1 = (String) uploadImageMap.get("pic1");
                                contributeBean.pic2 = (String) uploadImageMap.get("pic2");
                                contributeBean.pic3 = (String) uploadImageMap.get("pic3");
                                // Removing through values() also removes the map entries. For
                                // example, an edited article with an http URL in pic1 and a new
                                // local file in pic2 keeps the URL in bean.pic1, leaves only pic2
                                // in the map and uploads one file.
                                uploadImageMap.values().removeIf(picture -> ((String) picture).startsWith("http"));

                                // Sent as 0 when no topic is chosen.
                                contributeBean.linkID = topicId;
                                if (null != editingArticle) {
                                    contributeBean.aid = editingArticle.getFileID();
                                }
                                if (type == 0) {
                                    contributeBean.isDarft = 0;
                                } else if (type == 1) {
                                    contributeBean.isDarft = 1;
                                }
                                // Images go through the uploader first, and the bean is submitted
                                // only after every image went up, with the returned pic1 to pic3
                                // values. With no images, the bean is submitted at once.
                                // isUploading is set only on the upload path, and it is cleared
                                // again in submit's callbacks or when an upload fails.
                                if (uploadImageMap.size() > 0) {
                                    // Set before the asynchronous upload so that both the dialog
                                    // and the OK button refuse a second submission.
                                    isUploading = true;
                                    ToastUtils.show("正在上传标题图，请稍后");
                                    // A new presenter is built for each publish click. Of its
                                    // callbacks, only onEndUploadedImages and onFailure act.
                                    imageUploader = new ImageUploadPresenter(mContext, new ImageUploadListener() {
                                        @Override
                                        public void onStartCompressImages() {

                                        }

                                        @Override
                                        public void onCompressImagesProgress(int progress) {

                                        }

                                        @Override
                                        public void onEndCompressImages(LinkedHashMap mapImages) {

                                        }

                                        @Override
                                        public void onStartUploadedImages() {

                                        }

                                        @Override
                                        public void onEndUploadedImages(HashMap mapImages) {
                                            // A picture that did not go up submits nothing;
                                            // onFailure ends the upload.
                                            if (mapImages.size() < uploadImageMap.size()) return;
                                            // Only keys that were uploaded are overwritten. Keys
                                            // that held remote URLs keep the values set before the
                                            // upload. For example, with only pic2 uploaded, pic1
                                            // keeps its URL and pic2 takes the returned value.
                                            if (uploadImageMap.containsKey("pic1")) contributeBean.pic1 = (String) mapImages.get("pic1");
                                            if (uploadImageMap.containsKey("pic2")) contributeBean.pic2 = (String) mapImages.get("pic2");
                                            if (uploadImageMap.containsKey("pic3")) contributeBean.pic3 = (String) mapImages.get("pic3");
                                            submit(contributeBean);
                                        }

                                        @Override
                                        public void onUploadImagesProgress(int progress) {

                                        }
                                    }, new ResultCallback<Boolean>() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(Boolean aBoolean) {

                                        }

                                        @Override
                                        public void onFailure(Boolean aBoolean) {
                                            isUploading = false;
                                            ToastUtils.show(getString(R.string.upload_fail));
                                        }
                                    });
                                    imageUploader.uploadImages("creation", "pic", uploadImageMap);
                                } else {
                                    // With no local images, the bean is submitted at once without
                                    // setting isUploading.
                                    submit(contributeBean);
                                }
                            }
                        }
                    }

                    // Both callbacks clear isUploading and close the dialog; success also drops a new
                    // article's local draft, now on the server, and closes the screen, which a
                    // failure keeps, so the article can be published again.
                    private void submit(CreationSubmitBean contributeBean) {
                        // Each submission builds its own presenter. isSubList comes from the
                        // launch extras.
                        ContributePresenter contributePresenter = new ContributePresenter(mContext);
                        contributePresenter.submitContribute(isSubList, contributeBean, "", new ResultCallback<Boolean>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                isUploading = false;
                                if (null == editingArticle) mCache.remove(draftCacheKey);
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onFailure(Boolean aBoolean) {
                                isUploading = false;
                                dialog.dismiss();
                            }
                        });
                    }
                });
                // Closing the dialog here sends nothing and leaves all fields as they are.
                tv_artical_publish_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

        }
    }

    /**
     * Fills the title and title images at once from editingArticle, then loads the body and topic
     * through fetchArticleInfo, since those come from the fetched info and not from the passed
     * bean. bigPic == 1 takes priority, then either three-image flag. Otherwise the single image
     * is used, with titleImageType left at its current value and the spinner left unchanged.
     */
    private void loadEditingArticle() {
        if (editingArticle != null) {
            String picture = editingArticle.getPic1();
            String picture2 = editingArticle.getPic2();
            String picture3 = editingArticle.getPic3();
            int bigPic = editingArticle.getBigPic();
            int isTripleGraph = editingArticle.getIsTripleGraph();
            int isThreeArticleImg = editingArticle.getIsThreeArticleImg();

            edt_article_title.setText("" + editingArticle.getTitle());

            if (bigPic == 1) {
                bigPicPath = picture;
                titleImageType = 1;
                isBigPic = true;
                // The spinner listener registered in initView applies the matching layout
                // visibility and flags for this index.
                spinnerTitleImage.setSelection(1);
                Glide.with(mContext).load(bigPicPath).into(single_image);
            } else {
                // Either flag being 1 is enough to choose the three-image layout.
                if (isTripleGraph == 1 || isThreeArticleImg == 1) {
                    threePic1Path = picture;
                    threePic2Path = picture2;
                    threePic3Path = picture3;
                    titleImageType = 2;

                    spinnerTitleImage.setSelection(2);
                    Glide.with(mContext).load(threePic1Path).into(three_image1);
                    Glide.with(mContext).load(threePic2Path).into(three_image2);
                    Glide.with(mContext).load(threePic3Path).into(three_image3);
                } else {
                    singlePicPath = picture;
                    Glide.with(mContext).load(singlePicPath).into(single_image);
                }

            }
            // Sends the account uid and the file ID as a string. Failure does nothing, so the form
            // keeps only what was filled above.
            new ContributePresenter(mContext).fetchArticleInfo(CommonParams.getAccountInfo().get("uid"), editingArticle.getFileID() + "", new ResultCallback<AudioArticleBean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(AudioArticleBean audioArticleBean) {
                    // Any exception while applying the response is printed and ignored, leaving
                    // the fields set so far.
                    try {
                        String content = audioArticleBean.getContent();
                        editingArticle.setContent(content);
                        articleContent = editingArticle.getContent();
                        //填充本地稿件的topic
                        if (!StringUtils.isEmpty(audioArticleBean.getTopicName())) {
                            topic_tv.setText(audioArticleBean.getTopicName());
                            topic_tv.setVisibility(View.VISIBLE);
                            topic_delete.setVisibility(View.VISIBLE);
                        }
                        // Replaces topicId even when the topic name is empty, in which case the
                        // label stays hidden.
                        topicId = audioArticleBean.getLinkID();
                        if (!StringUtils.isEmpty(articleContent)) {
                            // Goes through the same cleanup and WebView loading as a content event
                            // from the editor screen.
                            getArticalContent(new CommonEvents.ArticleContent(articleContent, articleContent));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(AudioArticleBean audioArticleBean) {

                }
            });
        }
    }

    /**
     * Asks for camera permission. The photo returns under the same request code 188 as the album
     * pick, so it goes through the same temp-path and crop steps.
     */
    private void takePhotos() {
        String message = mContext.getResources().getString(R.string.camera_can);
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(this, message,
                new ReaderApplication.PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean ok) {
                        if (ok) {
                            PictureSelector.create(PublishCreationActivityOld.this)
                                    .openCamera(SelectMimeType.ofImage())
                                    .u(new FileTypeUtil.PictureFileType())
                                    .forResult(188);
                        }
                    }
                }, Manifest.permission.CAMERA);
    }

    /**
     * Menus built by selectedImage: crop is offered only for local files, and delete only when an
     * image exists. The callback matches the tapped text against these same arrays, so only the
     * text decides the action, not the position.
     */
    protected String[] imageOptionsWithCrop = new String[]{"重新剪裁", "本地选择", "拍照", "删除"};
    protected String[] imageOptionsNoCrop = new String[]{"本地选择", "拍照", "删除"};
    protected String[] imageOptionsEmpty = new String[]{"本地选择", "拍照"};


    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }

    @Override
    protected String ActivityTitle() {
        return "发布文章";
    }

    /**
     * Called when leaving with unsaved input. Saving writes the whole form with saveFlag true
     * under draftCacheKey. Discarding writes an empty bean with saveFlag false, which replaces any
     * earlier draft, so initView won't restore it. Both choices close the screen.
     */
    @Override
    public void cancelAction() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.video_edit_dialog, null);
        ((TextView) view.findViewById(R.id.edit_content)).setTextColor(dialogColor);
        TextView edit_save = (TextView) view.findViewById(R.id.edit_save);
        edit_save.setTextColor(dialogColor);
        TextView edit_cancle = (TextView) view.findViewById(R.id.edit_cancle);
        View view1 = view.findViewById(R.id.view1);
        View view2 = view.findViewById(R.id.view2);
        if (readApp.isDarkMode){
            view1.setBackgroundColor(getResources().getColor(R.color.item_bg_color_dark));
            view2.setBackgroundColor(getResources().getColor(R.color.item_bg_color_dark));
        }
        edit_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also stores titleImageType and the topic name so initView can restore the
                // spinner and the topic label. The single and the big image both go to pic1.
                CreationSubmitBean contributeBean = new CreationSubmitBean();
                contributeBean.content = articleContent;
                contributeBean.title = edt_article_title.getText().toString().trim();
                contributeBean.bigPic = isBigPic?1:0;
                contributeBean.isThreeArticleImg = titleImageType == 2?1:0;
                contributeBean.topicName = topic_tv.getText().toString();
                contributeBean.topicID = topicId;
                contributeBean.titleImageType = titleImageType;
                String subPicture1 = "", subPicture2 = "", subPicture3 = "";
                if (titleImageType == 0) {
                    subPicture1 = singlePicPath;
                } else if (titleImageType == 1) {
                    subPicture1 = bigPicPath;
                } else if (titleImageType == 2) {
                    subPicture1 = threePic1Path;
                    subPicture2 = threePic2Path;
                    subPicture3 = threePic3Path;
                }
                contributeBean.pic1 = subPicture1;
                contributeBean.pic2 = subPicture2;
                contributeBean.pic3 = subPicture3;
                contributeBean.saveFlag = true;
                mCache.put(draftCacheKey, contributeBean);
                // The dialog is assigned at the end of this method, before any of its buttons can
                // be tapped.
                if (null != alertDialog) {
                    alertDialog.dismiss();
                }
                finish();
            }
        });
        edit_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreationSubmitBean contributeBean = new CreationSubmitBean();
                contributeBean.saveFlag = false;
                mCache.put(draftCacheKey, contributeBean);
                if (null != alertDialog) {
                    alertDialog.dismiss();
                }
                finish();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        // Sets the dialog width to 300 dp with a wrapped height.
        alertDialog.getWindow().setLayout(DensityUtil.dip2px(mContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    AlertDialog alertDialog = null;
    /** 编辑文章草稿缓存的Key值 **/
    private String draftCacheKey = "save_creation_data";

    /**
     * 判定是否要保存编辑的文章内容
     */
    public boolean checkUseSave() {
        if (null != editingArticle) {
            return false;
        }
        boolean isChoiceImg = false;
        String article_content = articleContent;
        String article_title = edt_article_title.getText().toString().trim();
        if (titleImageType == 0) {
            isChoiceImg = !StringUtils.isBlank(singlePicPath);
        } else if (titleImageType == 1) {
            isChoiceImg = !StringUtils.isBlank(bigPicPath);
        } else if (titleImageType == 2) {
            isChoiceImg = !StringUtils.isBlank(threePic1Path) || !StringUtils.isBlank(threePic2Path) || !StringUtils.isBlank(threePic3Path);
        }
        if (!StringUtils.isBlank(article_content) || !StringUtils.isBlank(article_title) || isChoiceImg || topicId != 0) {
            return true;
        }
        return false;
    }


    @Override
    protected void getBundleExtras(Bundle extras) {
        if (null != extras) {
            this.editingArticle = (AudioArticleBean) extras.getSerializable("changeData");
            this.isSubList = extras.getBoolean("isSubList");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_publish_creation_old;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return R.layout.activity_publish_creation_old_older;
    }

    /**
     * Slots 0 and 1 use singleImageRatio, and slots 2 to 4 use threeImageRatio. Only when the
     * chosen config string is blank does it fall back to "169" for slot 1 or "43" for the others.
     * For example, slot 1 with singleImageRatio "1.5" returns "1.5", not the fallback.
     */
    public String getImgTypeRatio() {
        String ratio = "";
        if (imageSlot == 0 || imageSlot == 1) {
            if (!StringUtils.isBlank(this.singleImageRatio)) {
                ratio = this.singleImageRatio;
            }
        } else {
            if (!StringUtils.isBlank(this.threeImageRatio)) {
                ratio = this.threeImageRatio;
            }
        }
        if (ratio.equals("")) {
            if (imageSlot == 1) {
                ratio = "169";
            } else {
                ratio = "43";
            }
        }
        return ratio;
    }
    /**
     * Uses the same choice as getImgTypeRatio but has no fallback, so a blank config gives 0.0f.
     * Float.valueOf throws NumberFormatException if the config string is not a number.
     */
    public float getImgTypeRatioFloag() {
        float ratioFloag = 0.0f;
        if (imageSlot == 0 || imageSlot == 1) {
            if (!StringUtils.isBlank(this.singleImageRatio)) {
                ratioFloag = Float.valueOf(this.singleImageRatio);
            }
        } else {
            if (!StringUtils.isBlank(this.threeImageRatio)) {

                ratioFloag = Float.valueOf(this.threeImageRatio);
            }
        }
        return ratioFloag;
    }

    @Override
    protected void initData() {

    }

    /**
     * Order matters. EventBus is registered first so content events can arrive, the draft or the
     * config is applied before the spinner gets its selection, and loadEditingArticle runs last so
     * an edited article's values and spinner index override the defaults.
     */
    @Override
    protected void initView() {
        // 注册自己，接收返回值
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //--------通用处理--------
        setupNavigationBarBehavior(findViewById(R.id.layout_setting_content));
        // In dark mode, the dashed placeholders keep their shape but lose their fill. This assumes
        // their backgrounds are GradientDrawables.
        if(readApp.isDarkMode){
            ((GradientDrawable) dash.getBackground()).setColor(Color.TRANSPARENT);
            ((GradientDrawable) three_dash1.getBackground()).setColor(Color.TRANSPARENT);
            ((GradientDrawable) three_dash2.getBackground()).setColor(Color.TRANSPARENT);
            ((GradientDrawable) three_dash3.getBackground()).setColor(Color.TRANSPARENT);
        }

        add_icon.setImageDrawable(getResources().getDrawable(R.drawable.custom_column).mutate());


        fa_artical_operation.setClosedOnTouchOutside(true);
        //--------通用处理--------

        //------初始和变换尺寸------

        singleImageRatio = readApp.configBean.NewsListSetting.leftImageShowNormalRatio;
        // The preview width is 100 dp, or 120 dp in olderVersion, and its height is width divided
        // by the ratio. For example, 300 px wide with ratio "1.5" gives 200 px high.
        if (!StringUtils.isBlank(singleImageRatio)) {
            Float ratio = Float.valueOf(singleImageRatio);
            ViewGroup.LayoutParams lp = single_image_layout.getLayoutParams();
            lp.width = DensityUtil.dip2px(mContext, readApp.olderVersion ? 120 : 100);
            lp.height = (int) (lp.width / ratio);
            single_image_layout.setLayoutParams(lp);
        }

        threeImageRatio = readApp.configBean.NewsListSetting.listThreeArticalImageShowNormalRatio;
        if (!StringUtils.isBlank(threeImageRatio)) {
            //设置三图的预览
            Float ratio = Float.valueOf(threeImageRatio);

            // All three frames take the size computed for the first.
            ViewGroup.LayoutParams lp = three_framelayout1.getLayoutParams();
            lp.width = DensityUtil.dip2px(mContext, readApp.olderVersion ? 120 : 100);
            lp.height = (int) (lp.width / ratio);
            three_framelayout1.setLayoutParams(lp);

            ViewGroup.LayoutParams lp2 = three_framelayout2.getLayoutParams();
            lp2.width = lp.width;
            lp2.height = lp.height;
            three_framelayout2.setLayoutParams(lp2);

            ViewGroup.LayoutParams lp3 = three_framelayout3.getLayoutParams();
            lp3.width = lp.width;
            lp3.height = lp.height;
            three_framelayout3.setLayoutParams(lp3);
        }

        initOSS();
        //------初始和变换尺寸------

        //------变换颜色------
        if (readApp.isOneKeyGray) {    //置灰
            red_dot.setTextColor(dialogColor);
            button_publish.setImageDrawable(getResources().getDrawable(R.drawable.ic_artical_publish_gray));
            button_save.setImageDrawable(getResources().getDrawable(R.drawable.ic_artical_save_gray));
        }
        // With a theme-colored toolbar, the bar and view1 use dialogColor, the status bar becomes
        // transparent and view1 is sized to the status bar height as a spacer. Otherwise the
        // toolbar takes the configured color and the title and back icon are tinted instead.
        if(ReaderApplication.getInstace().isThemeColor(readApp.configBean.TopOldSetting.toolbar_bg)) {
            view1.setBackgroundColor(dialogColor);
            top_parent_layout.setBackgroundColor(dialogColor);
            StatusBarUtil.setTransparentStatusBar(this);

            ViewGroup.LayoutParams lp = view1.getLayoutParams();
            lp.height = readApp.staBarHeight;
            view1.setLayoutParams(lp);
        } else {
            top_parent_layout.setBackgroundColor(Color.parseColor(ReaderApplication.getInstace().configBean.TopOldSetting.toolbar_bg));

            title.setTextColor(dialogColor);
            left_back.setColorFilter(dialogColor);
        }
        // Color.parseColor throws IllegalArgumentException for an unparseable config string. Only
        // a white toolbar leads to setStatusBar.
        if(Color.WHITE == Color.parseColor(readApp.configBean.TopOldSetting.toolbar_bg)) {
            setStatusBar();
        }
        //------变换颜色------

        //------数据和对应的初始化操作------
        final CreationSubmitBean caData = (CreationSubmitBean) mCache.getAsObject(draftCacheKey);
        int spinnerIndexSelect = 0;
        // A draft is restored only when saveFlag is true and no article is being edited (drafts
        // are for new articles). Choosing not to save writes a bean with saveFlag false, so that
        // draft is ignored here. bigPic == 1 takes priority over titleImageType when the images
        // are chosen, and pic1 holds either the single or the big image.
        if (null != caData && caData.saveFlag && null == editingArticle) {
            edt_article_title.setText("" + caData.title);
            // The stored type index is applied to the spinner only at the end, after its listener
            // is attached, so the listener sets the matching layout and flags.
            spinnerIndexSelect = caData.titleImageType;
            topicId = caData.topicID;
            String topicNameString=caData.topicName;
            // The topic label is shown only when both the name and a nonzero id were saved.
            if(!StringUtils.isBlank(topicNameString)&&(topicId !=0)){
                topic_tv.setText(topicNameString);
                topic_tv.setVisibility(View.VISIBLE);
                topic_delete.setVisibility(View.VISIBLE);
            }
            articleContent = caData.content;
            if (!StringUtils.isEmpty(articleContent)) {
                getArticalContent(new CommonEvents.ArticleContent(articleContent, articleContent));
            }


            if (caData.bigPic == 1) {
                bigPicPath = caData.pic1;
                titleImageType = 1;
                isBigPic = true;
                Glide.with(mContext).load(bigPicPath).into(single_image);
            } else {
                if (caData.titleImageType == 2) {
                    threePic1Path = caData.pic1;
                    threePic2Path = caData.pic2;
                    threePic3Path = caData.pic3;
                    titleImageType = 2;

                    Glide.with(mContext).load(threePic1Path).into(three_image1);
                    Glide.with(mContext).load(threePic2Path).into(three_image2);
                    Glide.with(mContext).load(threePic3Path).into(three_image3);
                } else {
                    singlePicPath = caData.pic1;
                    Glide.with(mContext).load(singlePicPath).into(single_image);
                }
            }
        } else {
            //预获取配置信息
            new ContributePresenter(mContext).fetchContributeConfig(CommonParams.getAccountInfo().get("uid"), new ResultCallback<CreationConfigBean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(CreationConfigBean config) {
                    // An edited article keeps the topic that its info gives, whichever answer
                    // comes first.
                    if(null != config && null == editingArticle){
                        topic_tv.setText(config.topicTitle);
                        if (!StringUtils.isBlank(config.topicTitle)){
                            topic_tv.setVisibility(View.VISIBLE);
                            topic_delete.setVisibility(View.VISIBLE);
                        }
                        // topicId is taken even when the topic title is blank, in which case the
                        // label stays hidden while the id is still nonzero.
                        topicId = config.topicID;
                    }
                }

                @Override
                public void onFailure(CreationConfigBean config) {

                }
            });
        }

        // The listener below maps positions 0, 1 and 2 to single, big and three images, so the
        // option list must keep that order.
        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.title_image_spinner_item, TitleImageOptions.ARTICLE_TITLE_IMAGE_TYPES);
        adapter.setDropDownViewResource(R.layout.title_image_spinner_dropdown_item);
        spinnerTitleImage.setAdapter(adapter);

        spinnerTitleImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each case sets titleImageType and isBigPic together. Paths of the other types
                // are kept, so switching back shows the earlier image, and an empty path clears
                // the preview.
                switch (i) {
                    case 0:
                        titleImageType = 0;
                        three_images_title_layout.setVisibility(View.GONE);
                        single_image_parent_layout.setVisibility(View.VISIBLE);
                        isBigPic = false;
                        if (!StringUtils.isEmpty(singlePicPath)) {
                            Glide.with(mContext).load(singlePicPath).into(single_image);
                        } else {
                            single_image.setImageBitmap(null);
                        }
                        break;
                    case 1:
                        titleImageType = 1;
                        three_images_title_layout.setVisibility(View.GONE);
                        single_image_parent_layout.setVisibility(View.VISIBLE);
                        isBigPic = true;
                        if (!StringUtils.isEmpty(bigPicPath)) {
                            Glide.with(mContext).load(bigPicPath).into(single_image);
                        } else {
                            single_image.setImageBitmap(null);
                        }
                        break;
                    case 2:
                        titleImageType = 2;
                        three_images_title_layout.setVisibility(View.VISIBLE);
                        single_image_parent_layout.setVisibility(View.GONE);
                        isBigPic = false;
                        if (!StringUtils.isEmpty(threePic1Path)) {
                            Glide.with(mContext).load(threePic1Path).into(three_image1);
                        } else {
                            three_image1.setImageBitmap(null);
                        }
                        if (!StringUtils.isEmpty(threePic2Path)) {
                            Glide.with(mContext).load(threePic2Path).into(three_image2);
                        } else {
                            three_image2.setImageBitmap(null);
                        }
                        if (!StringUtils.isEmpty(threePic3Path)) {
                            Glide.with(mContext).load(threePic3Path).into(three_image3);
                        } else {
                            three_image3.setImageBitmap(null);
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerTitleImage.setSelection(spinnerIndexSelect);
        //------数据和对应的初始化操作------
        //正文部分操作
        article_content_hint.setVisibility(View.VISIBLE);
        if (readApp.isDarkMode){
            editor.setEditorBackgroundColor(getResources().getColor(R.color.card_bg_color_dark));
        }
        // The editor stays hidden until there is content. getArticalContent shows it once content
        // arrives.
        if (StringUtils.isBlank(articleContent)){
            editor.setVisibility(View.GONE);
        }

        //设置WebView的触摸事件
        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        long currentTime = System.currentTimeMillis();
                        // 判断是否为单击事件
                        boolean isClickEvent = (currentTime - lastTouchTime) < clickIntervalMs;
                        if (isClickEvent) {
                            openArticleEditor();
                        }
                        break;
                }
                return true;

            }
        });

        editor_height.setWebChromeClient(new WebChromeClient());
        editor_height.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                if (!heightMeasured) {
                    // 用内容高度设置编辑器高度
                    editor_height.evaluateJavascript("javascript: document.querySelector(\"body\").scrollHeight", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (!StringUtils.isBlank(value)) {
                                if (StringUtils.isNumeric(value)) {
                                    int activityContentHeight = Integer.valueOf(value);
                                    ViewGroup.LayoutParams layoutParams = editor.getLayoutParams();
                                    layoutParams.height = (int) (activityContentHeight * getResources().getDisplayMetrics().density);
                                    editor.setLayoutParams(layoutParams);
                                }
                            }
                        }
                    });
                }
            }
        });
        configureWebView(editor_height);

        //初始化编辑内容
        loadEditingArticle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the topic picker. Both a non-blank id and a non-blank name are required. The
        // label is updated even when the id isn't numeric, but topicId changes only for a numeric
        // id.
        if (requestCode == 18811 && null != data) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                final String tag_id = bundle.getString("id", "");
                final String tag_name = bundle.getString("name", "");
                if (!StringUtils.isBlank(tag_id) && !StringUtils.isBlank(tag_name)) {
                    topic_tv.setText(tag_name);
                    topic_tv.setVisibility(View.VISIBLE);
                    topic_delete.setVisibility(View.VISIBLE);
                    if(StringUtils.isNumeric(tag_id)){
                        topicId = Long.valueOf(tag_id);
                    }
                }
            }
        } else if (requestCode == requestCodeCrop && resultCode == RESULT_OK && data != null) {
            String newImagePath = data.getExtras().getString("cropper_image");
            String imgRatio = data.getExtras().getString("imgRatio");
            Logger.d(BaseAppCompatActivity.TAG_LOG, BaseAppCompatActivity.TAG_LOG + "cropper image:" + newImagePath);
            Logger.d(BaseAppCompatActivity.TAG_LOG, BaseAppCompatActivity.TAG_LOG + "cropper imgRatio:" + imgRatio);
            // wantToDelete is false here so the uncropped original stays available for a later
            // crop.
            setImagePath(newImagePath, false);
        } else if (requestCode == 188 && data != null) {
            ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            if (null != selectList && selectList.size() == 1) {
                LocalMedia media = selectList.get(0);
                // The sandbox copy is preferred, and the real path is used only when it is blank.
                String chooseImage = media.getSandboxPath();
                if (StringUtils.isBlank(chooseImage)) {
                    chooseImage = media.getRealPath();
                }
                // The pick is stored as the temp original of the slot chosen in selectedImage, and
                // cropping starts at once with that slot's ratio.
                if (imageSlot == 0) {
                    singlePicTempPath = chooseImage;
                } else if (imageSlot == 1) {
                    bigPicTempPath = chooseImage;
                } else if (imageSlot == 2) {
                    threePic1TempPath = chooseImage;
                } else if (imageSlot == 3) {
                    threePic2TempPath = chooseImage;
                } else if (imageSlot == 4) {
                    threePic3TempPath = chooseImage;
                }
                if (!StringUtils.isEmpty(chooseImage)) {
                    Intent intent = new Intent(mContext, CropperActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cropper_filePath", chooseImage);
                    bundle.putString("imgRatio", getImgTypeRatio());
                    bundle.putFloat("imgRatioFloat", getImgTypeRatioFloag());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, requestCodeCrop);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销事件接收
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with unsaved input opens the save dialog and consumes the key. Otherwise the
        // default back handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (checkUseSave()) {
                cancelAction();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetConnected(NetworkUtils.NetType type) {

    }

    @Override
    public void onNetDisConnect() {

    }


    @Override
    public void onSelectFinish(PictureCommonFragment.SelectorResult result) {
        // This routes the selection through the same code-188 branch
        // as onActivityResult.
        onActivityResult(188, RESULT_OK, result.mResultData);
    }

    /**
     * The topic picker is launched with the current topicId and request code 18811. Each image
     * slot ignores rapid repeat taps through ClickGuard.isFastClick. The left back button follows
     * the same save rule as the back key.
     */
    @OnClick({R.id.topic_layout, R.id.article_content_hint, R.id.left_back, R.id.topic_delete, R.id.topic_tv, R.id.single_image_layout, R.id.three_image1, R.id.three_image2, R.id.three_image3, R.id.button_save, R.id.button_publish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.article_content_hint:
                openArticleEditor();
                break;
            case R.id.left_back:
                if (checkUseSave()) {
                    cancelAction();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.topic_delete:
                topic_tv.setVisibility(View.GONE);
                topic_delete.setVisibility(View.GONE);
                topic_tv.setText("");
                // Resetting to 0 also stops the topic from counting in checkUseSave and sends
                // linkID 0.
                topicId = 0;
                break;
            case R.id.topic_tv:
            case R.id.topic_layout:
                // 选择话题
                ScreenLauncher.launchForResult(this, topicId, true, "选择话题", 18811);
                break;
            case R.id.single_image_layout:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The single-image frame serves slot 1 when the big type is chosen, and slot 0
                // otherwise.
                int slotIndex = 0;
                if (isBigPic) {
                    slotIndex = 1;
                }
                selectedImage(slotIndex == 0 ? singlePicPath : bigPicPath, slotIndex);
                break;
            case R.id.three_image1:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                selectedImage(threePic1Path, 2);
                break;
            case R.id.three_image2:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                selectedImage(threePic2Path, 3);
                break;
            case R.id.three_image3:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                selectedImage(threePic3Path, 4);
                break;
            case R.id.button_save:
                showPublishDialog(1);
                break;
            case R.id.button_publish:
                showPublishDialog(0);
                break;
        }
    }


    /**
     * Trims and unescapes Java escapes, then adds a max-width style to every img tag and a
     * full-width style to videos with class mediaTarget, and finally strips one leading and one
     * trailing double quote. For example, a quoted "<p>a</p>" becomes <p>a</p>. articleContent
     * must be non-null, because trim is called on it first.
     */
    public String replaceStr() {
        String content = articleContent.trim();

        if (content != null && content.length() > 0) {
            content = StringEscapeUtils.unescapeJava(content)
                    .replace("<img", "<img style=\"max-width:100%;height:auto\"")
                    .replace("<video class=\"mediaTarget\"", "<video class=\"mediaTarget\" style=\"width:100%;height:auto\"");

        }
        if (null != content && content.length() > 0) {
            if (content.startsWith("\"")) {
                content = content.substring(1, content.length());
            }
            if (content.endsWith("\"")) {
                content = content.substring(0, content.length() - 1);
            }
        }
        return content;
    }


    /**
     * Chooses the menu from the slot's current path: an http or https URL gets no crop, a local
     * path gets crop, and an empty path gets only pick and photo. imageSlot is set only when an
     * item is tapped, so dismissing the menu leaves the previous slot. For example, tapping
     * three_image2 with a local crop and choosing the first item sets slot 3 and crops again from
     * threePic2TempPath.
     */
    public void selectedImage(final String imagePath, final int slot) {
        /**根据用户选择图片的类型，确定用户的操作*/
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        if (!StringUtils.isEmpty(imagePath)) {
            if (imagePath.startsWith("https") || imagePath.startsWith("http")) {
                selectedImageType = 0;
                builder.items(imageOptionsNoCrop);
            } else {
                selectedImageType = 1;
                builder.items(imageOptionsWithCrop);
            }
        } else {
            selectedImageType = 2;
            builder.items(imageOptionsEmpty);
        }
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                imageSlot = slot;
                switch (selectedImageType) {
                    case 0:
                        if (imageOptionsNoCrop[0].equals(text)) {
                            pickImageFromAlbum();
                        } else if (imageOptionsNoCrop[1].equals(text)) {
                            takePhotos();
                        } else if (imageOptionsNoCrop[2].equals(text)) {
                            clearImage();
                        }
                        break;
                    case 1:
                        if (imageOptionsWithCrop[0].equals(text)) {
                            cropSelectedImage();
                        } else if (imageOptionsWithCrop[1].equals(text)) {
                            pickImageFromAlbum();
                        } else if (imageOptionsWithCrop[2].equals(text)) {
                            takePhotos();
                        } else if (imageOptionsWithCrop[3].equals(text)) {
                            clearImage();
                        }
                        break;
                    case 2:
                        if (imageOptionsEmpty[0].equals(text)) {
                            pickImageFromAlbum();
                        } else if (imageOptionsEmpty[1].equals(text)) {
                            takePhotos();
                        }
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * True only from the start of an image upload until the submit callbacks or an upload failure
     * clear it.
     */
    private boolean isUploading = false;

    /**
     * Runs on the main thread for events and is also called directly for drafts and edited
     * articles. Width attributes are removed case-insensitively, then replaceStr adds styles. For
     * example, <img width="600" src="a"> becomes <img style="max-width:100%;height:auto"
     * src="a">. Both WebViews then load the result, and the hint and editor visibility are
     * toggled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getArticalContent(CommonEvents.ArticleContent content) {
        this.articleContent = content.content;
        this.articleContent = Pattern.compile("(width=\"[\\s\\S]*?\")", Pattern.CASE_INSENSITIVE)
                .matcher(this.articleContent)
                .replaceAll("");
        articleContent = replaceStr();
        editor.loadDataWithBaseURL("", articleContent, "text/html", "UTF-8", null);
        editor_height.loadDataWithBaseURL("", articleContent, "text/html", "UTF-8", null);
        if(StringUtils.isEmpty(articleContent)) {
            article_content_hint.setVisibility(View.VISIBLE);
        } else {
            article_content_hint.setVisibility(View.GONE);
        }
        editor.setVisibility(StringUtils.isEmpty(articleContent)?View.GONE:View.VISIBLE);
        // Removes the sticky copy of this event, if it is the current one, so a later registration
        // doesn't get the same content again.
        EventBus.getDefault().removeStickyEvent(content);
    }

    @Override
    protected int setNormalModeTheme() {
        return R.style.TopicDetailTheme;
    }
    @Override
    protected int setDarkModeTheme() {
        return R.style.TopicDetailTheme_Dark;
    }
}
