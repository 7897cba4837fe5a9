/*
 * Runs a form screen where the user enters a name and a description, picks a header image and a
 * background image, ticks an agreement box and submits. On submit the fields are checked in order,
 * and the local image paths go to ImageUploadPresenter. The uploader calls back through the
 * ImageUploadListener methods here to compress, then upload, then report the remote URLs. Those
 * URLs and the typed text then go to NorreDorPresenter.createCircle. Progress text is posted
 * through DialogHandler, so one MaterialDialog is built once and then updated. Input can be kept
 * as a draft under a fixed cache key: leaving with content opens a save-or-discard dialog, and
 * initView restores a draft whose flag is set.
 */
package com.belvaren.czzx.socialHub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.common.ScreenLauncher;
import com.belvaren.czzx.common.FileUtils;
import com.belvaren.czzx.socialHub.bean.SocialBean;
import com.belvaren.czzx.topicPlus.ui.TopicDiscussImageShowActivity;
import com.belvaren.czzx.util.DensityUtil;
import com.belvaren.czzx.util.FileTypeUtil;
import com.belvaren.czzx.util.NetworkUtils;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.widget.materialdialogs.MaterialDialog;
import com.belvaren.czzx.widget.PickerConfigUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import tools.GrayUtil;
import utils.OsUtils;

import media.MediaConfig;

import callback.ResultCallback;
import mvp.BaseView;
import topic.listener.ImageUploadListener;
import norredor.NorreDorPresenter;
import topic.presenter.ImageUploadPresenter;
import toast.ToastUtils;

/**
 * Implements ImageUploadListener so the uploader reports each stage back to this screen; the
 * BaseView callbacks near the end have empty bodies.
 */
public class CreateSocialActivity extends BaseActivity implements ImageUploadListener, BaseView {

    @BindView(R.id.img_left_navagation_back)
    ImageView img_left_navagation_back;
    @BindView(R.id.baoliao_save)
    TextView baoliao_save;
    @BindView(R.id.social_name_hint)
    TextView social_name_hint;
    @BindView(R.id.edit_name)
    EditText edit_name;
    @BindView(R.id.hint_name_count)
    TextView hint_name_count;
    @BindView(R.id.social_abs_hint)
    TextView social_abs_hint;
    @BindView(R.id.edit_des)
    EditText edit_des;
    @BindView(R.id.hint_des_count)
    TextView hint_des_count;
    @BindView(R.id.social_header_hint)
    TextView social_header_hint;
    @BindView(R.id.upload_11)
    ImageView upload_11;
    @BindView(R.id.checkbox)
    AppCompatCheckBox cb_agreement;
    @BindView(R.id.privacy_tv)
    TextView privacy_tv;
    @BindView(R.id.upload21_delete_icon)
    ImageView upload21_delete_icon;
    @BindView(R.id.upload11_delete_icon)
    ImageView upload11_delete_icon;
    @BindView(R.id.social_bg_hint)
    TextView social_bg_hint;
    @BindView(R.id.upload_21)
    ImageView upload_21;
    @BindView(R.id.icon1)
    ImageView icon1;
    @BindView(R.id.icon2)
    ImageView icon2;
    @BindView(R.id.icon3)
    ImageView icon3;
    @BindView(R.id.icon4)
    ImageView icon4;

    /**
     * Created in initView; dimissMdDialog and showUploadingDialog post to it, so they depend on
     * initView having run first.
     */
    private DialogHandler dialogHandler;

    // 本地存储图片路径
    private String headerImgPath = "";
    /**
     * An empty string marks an empty slot; updateImagePreview resets a slot's path and URL to
     * empty together.
     */
    private String bgImgPath = "";

    /**
     * Set just before the upload starts and cleared only by createSocial's failure handler; while
     * it is true, submitForm refuses a new tap.
     */
    private boolean uploading;
    /**
     * Built lazily by DialogHandler on the first show message and reused after that.
     */
    private MaterialDialog progressDialog;

    /**
     * Replaced by a new instance on each submit; onEndCompressImages uses the current one to start
     * the upload step.
     */
    private ImageUploadPresenter imageUploader;
    // 最终上传成功的图片URL
    private String headerImgUrl = "";
    /**
     * Filled from the upload result in onEndUploadedImages and cleared when the matching image is
     * removed.
     */
    private String bgImgUrl = "";

    private int uploadCount = 0;
    private boolean agreed;
    /**
     * Optional title from the launch bundle; ActivityTitle falls back to a fixed text when it is
     * empty.
     */
    private String title;

    /**
     * Holds the last picker result; each onActivityResult for the two picker codes overwrites it.
     */
    private ArrayList<LocalMedia> selectedMedia;

    /**
     * The leave dialog built by cancelAction; both of its buttons dismiss it before finishing the
     * screen.
     */
    AlertDialog alertDialog = null;

    /**
     * Created in initData and used both for the setting request and for the create request in
     * createSocial.
     */
    private NorreDorPresenter socialApi;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // A null bundle leaves title unset, so ActivityTitle shows its fixed fallback.
        if (bundle != null) {
            title = bundle.getString("title");
        }
    }

    /**
     * Returns null until DialogHandler has handled its first show message.
     */
    public MaterialDialog getDialog() {
        return progressDialog;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.create_social_activity_layout;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return R.layout.create_social_activity_layout_older;
    }

    @Override
    protected void initView() {
        setStatusBar();
        setupSaveButton(0);
        // Dark mode swaps in dark placeholder art for the two upload slots.
        if (readApp.isDarkMode) {
            upload_11.setImageDrawable(getResources().getDrawable(R.drawable.upload11_icon_dark));
            upload_21.setImageDrawable(getResources().getDrawable(R.drawable.upload21_icon_dark));

        }
        if (readApp.isOneKeyGray) {
            GrayUtil.setGray(icon1);
            GrayUtil.setGray(icon2);
            GrayUtil.setGray(icon3);
            GrayUtil.setGray(icon4);
        }

        privacy_tv.setTextColor(dialogColor);
        img_left_navagation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow opens the save-or-discard dialog when there is unsent input, and
                // closes the screen at once otherwise.
                if (checkUseSave()) {
                    cancelAction();
                } else {
                    finish();
                }
            }
        });

        initOSS();

        // Must exist before the draft restore below, which can lead to dialog use only later, and
        // before any upload callback posts messages.
        dialogHandler = new DialogHandler(this);
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The count is in Java chars, so a seven-letter name shows "7/10" and an emoji
                // outside the basic plane counts as 2; the watcher only displays the number and
                // does not cut the text.
                int length = charSequence.toString().length();
                hint_name_count.setText(length + "/10");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edit_des.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                int length = charSequence.toString().length();
                // Same counting as the name field, with 200 as the shown limit.
                hint_des_count.setText(length + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A draft is restored only when saveFlag is set; discardDraft stores a bean with the flag
        // false, so a discarded draft is skipped here.
        SocialBean postData = (SocialBean) mCache.getAsObject(cacheKey);
        if (postData != null && postData.saveFlag) {
            if (!StringUtils.isEmpty(postData.title)) {
                edit_name.setText(postData.title);
                // The counter is set again from the restored text, so a five-character title shows
                // "5/10".
                int length = edit_name.getText().toString().length();
                hint_name_count.setText(length + "/10");
            }

            if (!StringUtils.isEmpty(postData.content)) {
                edit_des.setText(postData.content);
                int length = edit_des.getText().toString().length();
                hint_des_count.setText(length + "/200");
            }

            if (!StringUtils.isEmpty(postData.headerImgPath)) {
                // The path field is set before updateImagePreview because that method loads
                // whatever path is stored. Uploaded URLs are not part of the draft, so a restored
                // image is uploaded again on submit.
                headerImgPath = postData.headerImgPath;
                updateImagePreview(0, true);
            }

            if (!StringUtils.isEmpty(postData.bgImgPath)) {
                bgImgPath = postData.bgImgPath;
                updateImagePreview(1, true);
            }
        }

        // Checking the box also records privacy consent on readApp and starts the SDK setup and
        // phone-state permission check; unchecking only swaps the icon and clears the flag.
        cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
                if (agreed) {
                    Drawable cb_icon = getResources().getDrawable(R.drawable.checkbox_circle_sel_icon);
                    if (readApp.isOneKeyGray) {
                        // In gray mode the checked icon is tinted with dialogColor.
                        cb_icon.setColorFilter(dialogColor, PorterDuff.Mode.SRC_IN);

                    }
                    cb_agreement.setBackgroundDrawable(cb_icon);
                    readApp.isAgreePrivacy = true;
                    initSDKMethod();
                    checkReadPhoneStatusPermissions();
                } else {
                    cb_agreement.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_circle_normal_icon));
                    readApp.isAgreePrivacy = false;
                }
            }
        });
        privacy_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacy_tv.getPaint().setAntiAlias(true);
    }

    @Override
    protected void initData() {
        socialApi = new NorreDorPresenter(mContext);
        // The setting request is made only when readApp.socialModuleName is non-empty.
        if (!StringUtils.isEmpty(readApp.socialModuleName)) {
            socialApi.loadCircleSetting(new ResultCallback<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String data) {
                    handleSuccess(data);
                }

                public void handleSuccess(String data) {
                    // On success the four labels get fixed texts whatever the returned data is; on
                    // failure they keep the texts from the layout.
                    social_name_hint.setText("名称：");
                    social_abs_hint.setText("简介：");
                    social_header_hint.setText("头像");
                    social_bg_hint.setText("背景图");
                }

                @Override
                public void onFailure(String data) {
                    handleFailure(data);
                }

                public void handleFailure(String data) {

                }
            });
        }
    }

    @OnClick({R.id.baoliao_save, R.id.upload_11, R.id.privacy_tv, R.id.upload11_delete_icon, R.id.upload21_delete_icon, R.id.upload_21})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.baoliao_save:
                submitForm();
                break;
            case R.id.upload_11:
                previewOrPickImage(0);
                break;
            case R.id.upload_21:
                previewOrPickImage(1);
                break;
            case R.id.upload11_delete_icon:
                updateImagePreview(0, false);
                break;
            case R.id.upload21_delete_icon:
                updateImagePreview(1, false);
                break;
            case R.id.privacy_tv:
                if (!StringUtils.isEmpty(readApp.createDeclare)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", readApp.createDeclare);
                    bundle.putString("columnName", getResources().getString(R.string.user_rule));
                    bundle.putBoolean("isShowShare", false);
                    ScreenLauncher.openWebView(mContext, bundle);
                }
                break;
        }
    }

    /**
     * An id of 0 means the header slot and any other value means the background slot. If the slot
     * already holds an image, the tap opens the full-screen viewer on that single path and
     * returns.
     */
    private void previewOrPickImage(final int id) {
        if (id == 0) {
            if (!StringUtils.isEmpty(headerImgPath)) {
                ArrayList<String> currentImages = new ArrayList<>();
                currentImages.add(headerImgPath);
                Intent intent = new Intent(mContext, TopicDiscussImageShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("topic_discuss_images_list", currentImages);
                bundle.putInt("current_image_positon", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                return;
            }
        } else {
            if (!StringUtils.isEmpty(bgImgPath)) {
                ArrayList<String> currentImages = new ArrayList<>();
                currentImages.add(bgImgPath);
                Intent intent = new Intent(mContext, TopicDiscussImageShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("topic_discuss_images_list", currentImages);
                bundle.putInt("current_image_positon", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                return;
            }
        }

        // Only an empty slot reaches the permission request. The picker opens only when the
        // callback reports granted, and a refusal leaves the slot as it was.
        String mediaMsg = String.format(mContext.getResources().getString(R.string.permission_media_hint), "示例资讯");
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(this, mediaMsg, new ReaderApplication.PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean granted) {
                        if (granted) {
                            // Allows exactly one image (max and min 1). The request code tells the
                            // slots apart, 188 for the header and 189 for the background, matching
                            // onActivityResult; the file type filter gets 1 or 2 by slot in the
                            // same way.
                            PictureSelector.create(CreateSocialActivity.this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(MediaConfig.getInstance().getImageEngine())
                                    .setSelectorUIStyle(PickerConfigUtil.getPickerStyle())
                                    .setMaxSelectNum(1)
                                    .setMinSelectNum(1)
                                    .setImageSpanCount(4)
                                    .setSelectionMode(1).g(true)
                                    .h(true)
                                    .c(false)
                                    .i(true)
                                    .setOutputCameraDir(OsUtils.getCacheDirPath(CreateSocialActivity.this.mContext))
                                    .j(new FileTypeUtil.AllFileType())
                                    .k(new FileTypeUtil.FileTypeFilter(id == 0 ? 1 : 2, 1))
                                    .u(new FileTypeUtil.PictureFileType())
                                    .d(false)
                                    .forResult(id == 0 ? 188 : 189);
                        }
                    }
                }, FileUtils.getMediaPermissions()
        );
    }

    /**
     * With visiable true it shows the stored path and the delete icon, so callers must set the
     * path field first. With false it restores the light placeholder, hides the icon and clears
     * that slot's path and uploaded URL, so submit will ask for a new image.
     */
    private void updateImagePreview(int id, boolean visiable) {
        if (id == 0) {
            Glide.with(mContext).load(visiable ? headerImgPath : getResources().getDrawable(R.drawable.upload11_icon)).into(upload_11);
            upload11_delete_icon.setVisibility(visiable ? View.VISIBLE : View.GONE);
            if (!visiable) {
                headerImgPath = "";
                headerImgUrl = "";
            }
        } else {

            Glide.with(mContext).load(visiable ? bgImgPath : getResources().getDrawable(R.drawable.upload21_icon)).into(upload_21);
            upload21_delete_icon.setVisibility(visiable ? View.VISIBLE : View.GONE);
            if (!visiable) {
                bgImgPath = "";
                bgImgUrl = "";
            }

        }
    }

    private void setupSaveButton(int type) {
        baoliao_save.setVisibility(View.VISIBLE);
        // Text contrasts with the configured toolbar color: a toolbar color of exactly white gives
        // black text, and any other color gives white. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        int color = Color.parseColor(ReaderApplication.getInstace().configBean.TopOldSetting.toolbar_bg) == Color.WHITE ? Color.BLACK : Color.WHITE;
        baoliao_save.setTextColor(color);
        String content = "创建";
        baoliao_save.setText(content);

        int dp8 = DensityUtil.dip2px(mContext, 8);
        int dp4 = DensityUtil.dip2px(mContext, 4);
        baoliao_save.setPadding(dp8, dp4, dp8, dp4);
        baoliao_save.setBackground(null);
        ViewGroup.LayoutParams layoutParams = baoliao_save.getLayoutParams();
        // The right margin is applied only for RelativeLayout or LinearLayout params; any other
        // parent keeps its params unchanged.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).rightMargin = DensityUtil.dip2px(mContext, 6);
            baoliao_save.setLayoutParams(layoutParams);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).rightMargin = DensityUtil.dip2px(mContext, 6);
            baoliao_save.setLayoutParams(layoutParams);
        }
    }

    /**
     * A tap while the form is being sent is refused. Checks run in order, and the first missing
     * field shows its toast and stops. Name and description are not trimmed here, so
     * whitespace-only text passes.
     */
    private void submitForm() {

        if (uploading) {
            ToastUtils.show("正在上传，请稍后");
            return;
        }

        if (StringUtils.isEmpty(edit_name.getText().toString())) {
            ToastUtils.show("请输入圈子名称");
            return;
        }

        if (StringUtils.isEmpty(edit_des.getText().toString())) {
            ToastUtils.show("请输入圈子简介");
            return;
        }

        if (StringUtils.isEmpty(headerImgPath)) {
            ToastUtils.show("请上传圈子头像");
            return;
        }

        if (StringUtils.isEmpty(bgImgPath)) {
            ToastUtils.show("请上传圈子背景图");
            return;
        }

        if (!cb_agreement.isChecked()) {
            ToastUtils.show("请勾选同意服务条款");
            return;
        }

        if (!StringUtils.isEmpty(headerImgPath) || !StringUtils.isEmpty(bgImgPath)) {
            // A new uploader per submit. Its ResultCallback bodies are empty, so progress and
            // results reach this screen only through the ImageUploadListener methods.
            imageUploader = new ImageUploadPresenter(mContext, this, new ResultCallback<Boolean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Boolean data) {
                    handleSuccess(data);
                }

                public void handleSuccess(Boolean data) {

                }

                @Override
                public void onFailure(Boolean data) {
                    handleFailure(data);
                }

                public void handleFailure(Boolean data) {

                }
            });
            // Set before startUpload so a second tap during compression or upload gets the busy
            // toast.
            uploading = true;
            HashMap<String, String> params = new HashMap<>();
            if (!StringUtils.isEmpty(headerImgPath)) {
                // Each path is both key and value; onEndUploadedImages finds the returned URLs by
                // these same paths. If both slots hold the same path, the map keeps one entry and
                // both URLs come from it.
                params.put(headerImgPath, headerImgPath);
            }
            if (!StringUtils.isEmpty(bgImgPath)) {
                params.put(bgImgPath, bgImgPath);
            }
            imageUploader.startUpload(params);
        } else {
            createSocial();
        }
    }

    private void createSocial() {
        // Sends the text as typed, untrimmed, together with the uploaded URLs rather than the
        // local paths; a URL the upload step left empty is sent empty.
        String name = edit_name.getText().toString();
        String desc = edit_des.getText().toString();
        String header = headerImgUrl;
        String bg = bgImgUrl;
        socialApi.createCircle(new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) {
                // The screen closes only on success, and the draft goes with it. On failure it
                // stays open with the input intact, to be sent again.
                discardDraft();
                finish();
                handleSuccess(data);
            }

            public void handleSuccess(String data) {

            }

            @Override
            public void onFailure(String data) {
                handleFailure(data);
            }

            public void handleFailure(String data) {
                // Clears the busy flag so the user can tap create again with the input still in
                // place.
                uploading = false;
            }
        }, name, desc, header, bg);
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }

    @Override
    protected String ActivityTitle() {
        // Falls back to the fixed title when no title came in the launch bundle.
        return StringUtils.isEmpty(title) ? "创建圈子" : title;
    }

    @Override
    public void onStartCompressImages() {
        String content = getResources().getString(R.string.upload_compress_start_hint, "图片");
        showUploadingDialog(content);
    }

    @Override
    public void onCompressImagesProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String content = getResources().getString(R.string.upload_ing_hint, "图片");
                content = content + progress + "%";
                showUploadingDialog(content);
            }
        });
    }

    @Override
    public void onEndCompressImages(
            LinkedHashMap<String, String> picAddressAfterCompress) {
        // Once compression ends, the compressed files go to the upload step unchanged, with fixed
        // type arguments.
        imageUploader.uploadImages("report", "pic", picAddressAfterCompress);
    }

    @Override
    public void onStartUploadedImages() {
        String content = getResources().getString(R.string.upload_start_hint, "图片");
        showUploadingDialog(content);
    }

    @Override
    public void onUploadImagesProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String content = getResources().getString(R.string.upload_ing_hint2, "图片");
                content = content + progress + "%";
                showUploadingDialog(content);
                if (progress == 100) {
                    dimissMdDialog(true);
                }
            }
        });
    }

    @Override
    public void onEndUploadedImages(HashMap<String, String> URLafterUploaded) {
        if (URLafterUploaded != null) {
            String header = URLafterUploaded.get(headerImgPath);
            if (!StringUtils.isEmpty(header)) {
                headerImgUrl = header;
            }
            String bg = URLafterUploaded.get(bgImgPath);
            if (!StringUtils.isEmpty(bg)) {
                bgImgUrl = bg;
            }
        }

        createSocial();
    }

    /**
     * Posts a message with what=2 carrying the flag; only true dismisses the dialog.
     */
    public void dimissMdDialog(boolean result) {
        Message message = dialogHandler.obtainMessage();
        message.what = 2;
        message.obj = result;
        dialogHandler.sendMessage(message);
    }

    /**
     * Stops posting once the activity is finishing or destroyed, so a closing screen gets no new
     * dialog.
     */
    public void showUploadingDialog(String result) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        Message message = dialogHandler.obtainMessage();
        message.obj = result;
        message.what = 1;
        dialogHandler.sendMessage(message);
    }

    /**
     * Handles what=1 (show the dialog or update its text) and what=2 (dismiss it). Built with the
     * no-argument Handler constructor, so it runs on the looper of the thread that creates it in
     * initView.
     */
    private class DialogHandler extends Handler {
        WeakReference activityRef = null;

        DialogHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = (Activity) activityRef.get();
            // Does nothing once the weakly held activity is gone or mContext is null.
            if (activity == null || mContext == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    String content = (String) msg.obj;
                    if (progressDialog == null) {
                        // The first show builds a non-cancelable, indeterminate progress dialog;
                        // later messages only change its text and show it again if it is hidden.
                        progressDialog = new MaterialDialog.Builder(mContext).content(content).cancelable(false)
                                .widgetColor(dialogColor).progress(true, 0).
                                        typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).show();
                        progressDialog.setCancelable(false);
                    } else {
                        progressDialog.setContent(content);
                        if (!progressDialog.isShowing() && !isDestroyed()) {
                            progressDialog.show((Activity) activityRef.get());
                        }
                    }
                    break;
                case 2:
                    // A false flag leaves the dialog as it is.
                    boolean result = (boolean) msg.obj;
                    if (progressDialog != null) {
                        if (result) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two picker codes are handled here, and a null intent changes nothing; every
        // result then goes on to the superclass.
        if (requestCode == 188 || requestCode == 189) {
            if (data != null) {
                // 图片选择结果回调
                selectedMedia = PictureSelector.obtainSelectorList(data);
                for (LocalMedia path : selectedMedia) {
                    String picPath;
                    // On Android Q and later the sandbox copy path is used, otherwise the original
                    // file path. With one image allowed the loop runs once; if several came back,
                    // the last one would win.
                    if (OsUtils.isAtLeastQ()) {
                        picPath = path.getSandboxPath();
                    } else {
                        picPath = path.getPath();
                    }
                    if (requestCode == 188) {
                        headerImgPath = picPath;
                        updateImagePreview(0, true);
                    } else {
                        bgImgPath = picPath;
                        updateImagePreview(1, true);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One fixed key, so only one draft is kept; every save or discard overwrites it.
     */
    private String cacheKey = "save_social_data";

    /**
     * 检查是否需要保存
     *
     * @return true:要保存/ false：不用保存
     */
    public boolean checkUseSave() {

        // Text is trimmed here, so whitespace-only input does not prompt the dialog. Either image
        // path alone is enough to prompt it.
        String content = edit_name.getText().toString().trim();
        if (!StringUtils.isEmpty(edit_des.getText().toString().trim()) ||
                !StringUtils.isEmpty(content) ||
                !StringUtils.isEmpty(headerImgPath) ||
                !StringUtils.isEmpty(bgImgPath)) {
            return true;
        }
        return false;
    }

    /**
     * 保存草稿
     */
    private void cacheDraft() {
        // Stores the untrimmed text and the local paths only; uploaded URLs are not kept, and
        // saveFlag marks the entry for restore by initView.
        SocialBean bean = new SocialBean();
        bean.title = edit_name.getText().toString();
        bean.content = edit_des.getText().toString();
        bean.headerImgPath = headerImgPath;
        bean.bgImgPath = bgImgPath;
        bean.saveFlag = true;
        mCache.put(cacheKey, bean);
    }

    /**
     * 不保存草稿 直接将草稿的内存置空
     */
    private void discardDraft() {
        // Overwrites the entry with an empty bean whose flag is false, rather than removing the
        // key.
        SocialBean bean = new SocialBean();
        bean.saveFlag = false;
        mCache.put(cacheKey, bean);
    }

    @Override
    public void cancelAction() {
        // Builds the leave dialog from a shared layout: save stores the draft and finishes, cancel
        // discards it and finishes.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.video_edit_dialog, null);
        ((TextView) dialogView.findViewById(R.id.edit_content)).setTextColor(dialogColor);
        TextView save = (TextView) dialogView.findViewById(R.id.edit_save);
        save.setTextColor(dialogColor);
        TextView cancle = (TextView) dialogView.findViewById(R.id.edit_cancle);
        View view1 = dialogView.findViewById(R.id.view1);
        View view2 = dialogView.findViewById(R.id.view2);

        if (readApp.isDarkMode) {
            view1.setBackgroundColor(getResources().getColor(R.color.item_bg_color_dark));
            view2.setBackgroundColor(getResources().getColor(R.color.item_bg_color_dark));
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cacheDraft();
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                finish();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardDraft();
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                finish();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();
        // The window width is fixed at 300dp after show, with height wrapping the content.
        alertDialog.getWindow().setLayout(DensityUtil.dip2px(mContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with pending input opens the leave dialog and consumes the key; otherwise default
        // handling closes the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (checkUseSave()) {
                cancelAction();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These BaseView and network callbacks have empty bodies.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showNetError() {

    }

    public void showException(String msg) {
    }

    @Override
    public void onNetConnected(NetworkUtils.NetType type) {

    }

    @Override
    public void onNetDisConnect() {

    }

    @Override
    public void showError(String msg) {
    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.TopicDetailTheme_Dark;
    }

    @Override
    protected int setNormalModeTheme() {
        return R.style.TopicDetailTheme;
    }
}
