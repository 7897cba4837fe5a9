/*
 * Shows a topic screen driven by three TopicDetailPresenter instances, each bound to a different
 * view interface. One loads the header and the discussion list, one loads a single discussion in
 * full when a row is tapped, and a short-lived one loads the ads. Posting starts in send: when
 * pictures were picked, an ImageUploadPresenter reports back through the listener methods below,
 * where onEndCompressImages starts the upload and onEndUploadedImages stores the path-to-URL map.
 * Its callback's onSuccess then reads that map and calls submit with the URLs in pick order, so it
 * needs onEndUploadedImages to have run first. After a successful post the discussion list is
 * reloaded, and setTopicDetailDiscussListData refills the rows and discussIds together.
 */
package com.belvaren.czzx.topicPlus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.adv.bean.ColumenAdvBean;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.FileUtils;
import com.belvaren.czzx.topicPlus.bean.TopicDetailDiscussListResponse;
import com.belvaren.czzx.topicPlus.bean.TopicDetailMainInfoResponse;
import com.belvaren.czzx.topicPlus.bean.TopicDiscussContentResponse;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import callback.ResultCallback;
import topic.listener.ImageUploadListener;
import topic.presenter.ImageUploadPresenter;
import topic.presenter.TopicDetailPresenter;
import topic.view.TopicAdvView;
import topic.view.TopicDetailView;
import topic.view.TopicDiscussContentView;

/**
 * A topic: its header, its ads and its discussions; a tap shows a discussion in full, and the
 * box at the bottom posts a discussion, with pictures that are uploaded first. Extra: topicID.
 */
public class TopicDetailActivity extends BaseActivity implements TopicDetailView, TopicAdvView, TopicDiscussContentView, ImageUploadListener {
    /**
     * Request code given to the gallery picker and matched in onActivityResult to recognise the
     * picker's result.
     */
    private static final int PICK = 188;
    private String topicID;
    private TopicDetailPresenter detailPresenter;
    /**
     * A second presenter bound as TopicDiscussContentView, so a tapped discussion comes back
     * through setTopicDiscussContent rather than through the list callbacks.
     */
    private TopicDetailPresenter contentPresenter;
    private ArrayAdapter<String> adapter;
    /**
     * Discussion ids in the same order as the adapter rows. A tapped position indexes this list,
     * so both must always be cleared and filled together.
     */
    private final ArrayList<Integer> discussIds = new ArrayList<>();
    /**
     * Sandbox paths of the pictures chosen so far. Repeated picks append to it, and it is emptied
     * only after a successful post.
     */
    private final ArrayList<String> picked = new ArrayList<>();
    private ImageUploadPresenter uploader;
    /**
     * Path-to-URL map from the last finished upload, read by send's success callback to turn each
     * picked path into its URL. It stays null until the first upload ends.
     */
    private HashMap<String, String> uploaded;

    @Override
    protected void getBundleExtras(Bundle extras) {
        topicID = extras.getString("topicID");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_topic_detail;
    }

    @Override
    protected void initView() {
        ListView list = findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // The position is used directly as an index into discussIds. This list has no header or
        // footer views, so each row's position matches its id's index.
        list.setOnItemClickListener((parent, view, position, id) -> contentPresenter.loadDiscussContent(String.valueOf(discussIds.get(position))));
        // The gallery opens only after the privacy check passes and the media permissions from
        // FileUtils are granted. A refusal does nothing.
        findViewById(R.id.discuss_pick).setOnClickListener(v -> readApp.checkPrivacyAndStartPermissionRequest(this,
                getString(R.string.permission_media_hint, getString(R.string.app_name)), granted -> {
                    if (granted) {
                        // At most nine images per pick, and the result arrives in onActivityResult
                        // under PICK.
                        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).setMaxSelectNum(9).forResult(PICK);
                    }
                }, FileUtils.getMediaPermissions()));
        findViewById(R.id.discuss_send).setOnClickListener(v -> send());
        detailPresenter = new TopicDetailPresenter((TopicDetailView) this);
        contentPresenter = new TopicDetailPresenter((TopicDiscussContentView) this);
    }

    @Override
    protected void initData() {
        detailPresenter.loadTopicInfo(topicID, "", "1");
        // A separate presenter instance bound as TopicAdvView. The ads come back through this
        // callback, not through a view method.
        new TopicDetailPresenter((TopicAdvView) this).loadTopicAdv(topicID, new ResultCallback<List<ColumenAdvBean.ListBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<ColumenAdvBean.ListBean> ads) {
                // Joins the ad titles one per line, and trim drops the last newline. For example,
                // titles A and B build "A\nB\n", which shows as "A\nB". An empty list leaves the
                // text empty.
                StringBuilder text = new StringBuilder();
                for (ColumenAdvBean.ListBean ad : ads) {
                    text.append(ad.title).append('\n');
                }
                ((TextView) findViewById(R.id.topic_adv)).setText(text.toString().trim());
            }

            @Override
            public void onFailure(List<ColumenAdvBean.ListBean> ads) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a PICK result that carries an Intent is read. Each chosen item adds its sandbox
        // path, and the label shows the running total.
        if (requestCode == PICK && data != null) {
            for (LocalMedia media : PictureSelector.obtainSelectorList(data)) {
                picked.add(media.getSandboxPath());
            }
            ((TextView) findViewById(R.id.discuss_images)).setText(getString(R.string.discuss_images, picked.size()));
        }
    }

    /**
     * Uploads the picked pictures, if any, then posts the discussion with their URLs.
     */
    private void send() {
        // With no pictures the post goes straight out with a null URL list.
        if (picked.isEmpty()) {
            submit(null);
            return;
        }
        // A new uploader is made for each send. The activity is passed as the ImageUploadListener,
        // so compression and upload steps arrive in the on... methods below.
        uploader = new ImageUploadPresenter(this, this, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Boolean ok) {
                // Rebuilds the URLs in picked order by looking each path up in uploaded, and a
                // path missing from the map adds null. For example, picked [a, b] with uploaded
                // {a: u1, b: u2} gives [u1, u2].
                ArrayList<String> urls = new ArrayList<>();
                for (String path : picked) {
                    urls.add(uploaded.get(path));
                }
                submit(urls);
            }

            @Override
            public void onFailure(Boolean ok) {
                // A failed upload leaves picked as it was, so the next send uploads the same
                // pictures again.
                showError(getString(R.string.upload_fail));
            }
        });
        // Each picked path is both key and value. Because this is a HashMap, a path picked twice
        // becomes a single entry.
        HashMap<String, String> paths = new HashMap<>();
        for (String path : picked) {
            paths.put(path, path);
        }
        uploader.startUpload(paths);
    }

    private void submit(ArrayList<String> urls) {
        // The text is read when submit runs, which can be after an upload. Edits made during the
        // upload are therefore posted.
        EditText input = findViewById(R.id.discuss_input);
        // The uid comes from the shared account-info map. The URL list is null when nothing was
        // picked.
        detailPresenter.submitDiscuss(null, input.getText().toString(), CommonParams.getAccountInfo().get("uid"), "1", topicID, urls, new ResultCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String json) {
                // On success the input, the picked list and its count label are reset before the
                // list is reloaded to show the new discussion.
                input.setText("");
                picked.clear();
                ((TextView) findViewById(R.id.discuss_images)).setText("");
                detailPresenter.loadDiscussList(topicID, CommonParams.getAccountInfo().get("uid"), "1");
            }

            @Override
            public void onFailure(String msg) {
                showError(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending detail work is cancelled before the base class's teardown.
        detailPresenter.cancelAll();
        super.onDestroy();
    }

    @Override
    public void setTopicDetailBaseInfo(TopicDetailMainInfoResponse info) {
        if (info != null) {
            ((TextView) findViewById(R.id.list_title)).setText(info.title);
            ((TextView) findViewById(R.id.topic_info)).setText(getString(R.string.topic_info, info.description, info.followCount, info.discussCount));
        }
    }

    @Override
    public void setTopicDetailDiscussListData(boolean haveMore, int rowNumber, int lastFileID, TopicDetailDiscussListResponse list) {
        // Replaces rather than appends. The adapter and discussIds are cleared together and
        // refilled in list order, so a row's position is its id's index. haveMore, rowNumber and
        // lastFileID are not used here.
        adapter.clear();
        discussIds.clear();
        for (TopicDetailDiscussListResponse.ListBean discuss : list.getList()) {
            discussIds.add(discuss.discussID);
            adapter.add(discuss.nickName + ": " + discuss.content);
        }
    }

    /**
     * A null result shows the load-failure text. Otherwise it shows the nickname and text, plus a
     * count line when pics is non-empty; for example, three pics adds "\n" followed by
     * discuss_images formatted with 3.
     */
    @Override
    public void setTopicDiscussContent(TopicDiscussContentResponse content) {
        ((TextView) findViewById(R.id.topic_discuss_content)).setText(content == null ? getString(R.string.load_fail)
                : content.nickName + ": " + content.content + (content.pics.isEmpty() ? "" : "\n" + getString(R.string.discuss_images, content.pics.size())));
    }

    @Override
    public void showLoading() {
        findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.list_progress).setVisibility(View.GONE);
    }

    /**
     * A null or empty message falls back to load_fail.
     */
    @Override
    public void showError(String msg) {
        ((TextView) findViewById(R.id.list_status)).setText(msg == null || msg.isEmpty() ? getString(R.string.load_fail) : msg);
    }

    @Override
    public void onStartCompressImages() {
        ((TextView) findViewById(R.id.list_status)).setText(R.string.uploading);
    }

    @Override
    public void onCompressImagesProgress(int progress) {
    }

    /**
     * Compression is done, so the compressed images are handed to the upload with the "topic" and
     * "pic" arguments. This moves the flow on from compression to upload.
     */
    @Override
    public void onEndCompressImages(LinkedHashMap<String, String> allImages) {
        uploader.uploadImages("topic", "pic", allImages);
    }

    @Override
    public void onStartUploadedImages() {
    }

    @Override
    public void onUploadImagesProgress(int progress) {
        ((TextView) findViewById(R.id.list_status)).setText(getString(R.string.uploading) + " " + progress + "%");
    }

    /**
     * Stores the map that send's success callback reads, then clears the upload status line.
     */
    @Override
    public void onEndUploadedImages(HashMap<String, String> pathToUrlMap) {
        uploaded = pathToUrlMap;
        ((TextView) findViewById(R.id.list_status)).setText("");
    }
}
