/*
 * Drives a politics question board through three presenters. PoliticalPresenter loads the catalog
 * for the group and region spinners, the politics columns, the question list, and a tapped
 * question's details and counters. SearchPresenter pages search results, and
 * PoliticalSubmitPresenter uploads a media file and submits the form. The list and the search
 * share one adapter and one paging cursor, nextLastFileID and nextRowNumber, which showPage
 * refreshes from every page it receives; the searching flag decides which presenter the load-more
 * footer calls. Uploaded media URLs are held until the question is submitted, and a successful
 * submit clears the form and reloads the first page.
 */
package com.belvaren.czzx.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.bean.NewColumn;
import com.belvaren.czzx.newsdetail.bean.ArticalStatCountBean;
import com.belvaren.czzx.political.model.PoliticalBean;
import com.belvaren.czzx.political.model.PoliticalCatalogResponse;
import com.belvaren.czzx.political.model.PoliticalColumnsResponse;
import com.belvaren.czzx.political.model.PoliticalDetailsResponse;
import com.belvaren.czzx.political.model.PoliticalStatResponse;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cache.CacheManager;
import app.political.view.ArticleStatCountView;
import app.political.view.PoliticalActionView;
import app.political.view.PoliticalDataView;
import app.political.view.SearchDataView;
import app.politics.PoliticalPresenter;
import app.politics.PoliticalSubmitPresenter;
import app.politics.SearchPresenter;

/**
 * A politics column's question board; PoliticalColumnHelper opens it for a column whose keyword
 * has showSubPolicy 1. Extras: thisAttID (the column's id), theParentColumnName, and the column
 * as column and political_column_list. It shows the politics columns, the questions to this
 * column page by page, a search over the questions, a question's details and counters when it is
 * tapped, and a form that asks this column a question, with a video or audio file.
 */
public class HomePoliticalActivity extends BaseActivity implements PoliticalDataView, SearchDataView, PoliticalActionView, ArticleStatCountView {
    /**
     * Request code linking the media picker to onActivityResult.
     */
    private static final int PICK_MEDIA = 1;
    /**
     * The question type of the list: "0", every group.
     */
    private static final String ALL_TYPES = "0";
    /**
     * Read from the thisAttID extra. It scopes the list through setColumnId and is sent as
     * acceptDep when a question is asked.
     */
    private int columnId;
    private String columnName;
    private PoliticalPresenter presenter;
    private SearchPresenter searchPresenter;
    private PoliticalSubmitPresenter submitPresenter;
    /**
     * Questions in display order; adapter rows and click positions index into this list one to
     * one.
     */
    private final ArrayList<PoliticalBean.PoliticalListchildBean> questions = new ArrayList<>();
    /**
     * Catalog items kept in the same order as their spinner entries, so selected() can map a
     * spinner position back to an id.
     */
    private final List<PoliticalCatalogResponse.CatalogItem> groups = new ArrayList<>();
    private final List<PoliticalCatalogResponse.CatalogItem> regions = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Footer button, visible only when the last page reported more.
     */
    private Button more;
    /**
     * Whether the list shows search results (for keyword) rather than the column's questions.
     */
    private boolean searching;
    /**
     * Set just before the next page of questions is requested, so getPoliticalList appends rather
     * than replaces; it is reset after each list page.
     */
    private boolean loadingMore;
    private String keyword;
    /**
     * Paging cursor taken from the last page shown; load more passes it back to whichever
     * presenter is active.
     */
    private int nextLastFileID;
    private int nextRowNumber;
    /**
     * URLs of the uploaded video and audio. They stay empty until an upload reports back, and are
     * cleared after a successful submit.
     */
    private String videoUrl = "";
    private String audioUrl = "";

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getInt gives 0 when the extra is absent.
        columnId = extras.getInt("thisAttID");
        columnName = extras.getString("theParentColumnName");
        NewColumn column = (NewColumn) extras.getSerializable("column");
        // The column's own name is used only when no parent name was passed.
        if (columnName == null && column != null) {
            columnName = column.columnName;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_political;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.political_title)).setText(columnName);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.political_list);
        more = new Button(this);
        more.setText(R.string.load_more);
        more.setVisibility(View.GONE);
        more.setOnClickListener(v -> loadMore());
        // The footer is added before setAdapter. It sits at position questions.size(), which the
        // click guard below skips.
        list.addFooterView(more);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Positions at or past the list size belong to the footer.
            if (position < questions.size()) {
                String newsId = String.valueOf(questions.get(position).fileID);
                // Details and counters are loaded as two separate requests keyed by the question's
                // fileID.
                presenter.loadDetails(newsId);
                presenter.loadStat(newsId);
            }
        });
        findViewById(R.id.political_search).setOnClickListener(v -> {
            keyword = ((TextView) findViewById(R.id.political_keyword)).getText().toString();
            // A new search starts at row 0 and file id 0, and replaces the list because loadMore
            // is false.
            searchPresenter.search(keyword, 0, 0, false);
        });
        findViewById(R.id.political_add_media).setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "audio/*"}), PICK_MEDIA));
        findViewById(R.id.political_submit).setOnClickListener(v -> submit());
        presenter = new PoliticalPresenter(this, this);
        presenter.setListener(this);
        presenter.setColumnId(String.valueOf(columnId));
        searchPresenter = new SearchPresenter(this, this);
        submitPresenter = new PoliticalSubmitPresenter(this, this);
    }

    @Override
    protected void initData() {
        // The catalog, the columns and the first page are three separate requests, and each one
        // fills its own views in its callback.
        presenter.loadCatalog();
        presenter.loadColumns();
        // Row 0 and file id 0 ask for the first page.
        presenter.loadPoliticalList(ALL_TYPES, 0, 0);
    }

    @Override
    protected void onDestroy() {
        // All three presenters are cancelled, so no callback touches the views after the activity
        // is gone.
        presenter.cancelRequests();
        searchPresenter.cancel();
        submitPresenter.cancel();
        super.onDestroy();
    }

    /**
     * Follows whichever list is on screen. A search continues with the same keyword and loadMore
     * true, while the column list sets loadingMore so that its answer is appended. The search call
     * takes the row number before the file id; the list call takes them the other way round.
     */
    private void loadMore() {
        if (searching) {
            searchPresenter.search(keyword, nextRowNumber, nextLastFileID, true);
        } else {
            loadingMore = true;
            presenter.loadPoliticalList(ALL_TYPES, nextLastFileID, nextRowNumber);
        }
    }

    /**
     * Rebuilds every adapter row from questions instead of adding only the new ones; with 10 shown
     * and 10 appended, all 20 rows are added again. The cursor always takes the newest page's
     * values, and an empty result writes the empty-list text to the status line.
     */
    private void showPage(boolean haveMore, int lastFileID, int rowNumber, ArrayList list, boolean append) {
        if (!append) {
            questions.clear();
        }
        if (list != null) {
            questions.addAll(list);
        }
        adapter.clear();
        for (PoliticalBean.PoliticalListchildBean q : questions) {
            adapter.add(getString(R.string.political_item, q.title, q.userName, q.replyCount));
        }
        nextLastFileID = lastFileID;
        nextRowNumber = rowNumber;
        more.setVisibility(haveMore ? View.VISIBLE : View.GONE);
        if (questions.isEmpty()) {
            status(getString(R.string.list_empty));
        }
    }

    /**
     * Gathers the form. Spinner ids fall back to "0", the column is the accepting department, and
     * the nickname and mobile come from the cached login JSON; without a login, optString gives
     * empty strings for both. Secrecy and anonymity are fixed at "0", and the media URLs stay
     * empty when nothing was uploaded.
     */
    private void submit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupID", selected(groups, R.id.political_group));
        params.put("regionID", selected(regions, R.id.political_region));
        params.put("acceptDep", String.valueOf(columnId));
        params.put("title", ((TextView) findViewById(R.id.political_ask_title)).getText().toString());
        params.put("content", ((TextView) findViewById(R.id.political_ask_content)).getText().toString());
        JSONObject login = new JSONObject();
        try {
            login = new JSONObject(CacheManager.getInstance(this).getString("login"));
        } catch (Exception e) {
            // nobody is logged in: the backend refuses the question
        }
        params.put("userName", login.optString("nickName"));
        params.put("phone", login.optString("mobile"));
        params.put("isSecrecy", "0");
        params.put("isAnonymous", "0");
        params.put("videoUrl", videoUrl);
        params.put("audioUrl", audioUrl);
        submitPresenter.submitPolitical(params);
    }

    /**
     * Maps the spinner's position to the catalog item's id. A position of -1 (nothing selected, as
     * with an empty catalog) or one past the list gives "0".
     */
    private String selected(List<PoliticalCatalogResponse.CatalogItem> items, int spinner) {
        int i = ((Spinner) findViewById(spinner)).getSelectedItemPosition();
        return i >= 0 && i < items.size() ? items.get(i).id : "0";
    }

    /**
     * Replaces the backing list and the spinner's adapter together, so positions in both stay
     * aligned; null input leaves both empty.
     */
    private void fill(int spinner, List<PoliticalCatalogResponse.CatalogItem> items, List<PoliticalCatalogResponse.CatalogItem> from) {
        items.clear();
        ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        if (from != null) {
            items.addAll(from);
        }
        for (PoliticalCatalogResponse.CatalogItem item : items) {
            names.add(item.name);
        }
        ((Spinner) findViewById(spinner)).setAdapter(names);
    }

    private void status(String text) {
        ((TextView) findViewById(R.id.political_status)).setText(text);
    }

    /**
     * A picked video or audio file goes up at once: type 1 for a video, 2 for audio.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_MEDIA || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String type = data.getType() != null ? data.getType() : getContentResolver().getType(uri);
        try {
            // A file: URI is used by its path and others are copied to the cache. Audio MIME types
            // upload as type 2, and everything else, including a null type, uploads as 1.
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri, type);
            submitPresenter.uploadVideo(path, type != null && type.startsWith("audio/") ? 2 : 1);
        } catch (IOException e) {
            // A failed copy is reported through the presenter, the same way as a failed upload.
            submitPresenter.showUploadFailure();
        }
    }

    /**
     * Streams the content in 8 KB chunks into a new cache file named pick_ plus the current
     * milliseconds and the extension MimeTypeMap gives for the type. Both streams close even on
     * failure, and the IOException reaches onActivityResult.
     */
    private String copyToCache(Uri uri, String type) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "." + extension);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    @Override
    public void getPoliticalCatalogList(PoliticalCatalogResponse.ListBean listBean) {
        // A null catalog still calls fill, which clears both spinners.
        fill(R.id.political_group, groups, listBean == null ? null : listBean.group);
        fill(R.id.political_region, regions, listBean == null ? null : listBean.region);
    }

    @Override
    public void getPoliticalColumnsData(PoliticalColumnsResponse response) {
        StringBuilder names = new StringBuilder();
        if (response != null && response.list != null) {
            for (NewColumn column : response.list) {
                // Joins the names with " · " and puts no separator before the first, so columns A
                // and B give "A · B".
                names.append(names.length() == 0 ? "" : " · ").append(column.columnName);
            }
        }
        ((TextView) findViewById(R.id.political_columns)).setText(names);
    }

    @Override
    public void getPoliticalList(boolean haveMore, int lastFileID, int rowNumber, ArrayList beanList) {
        // Any list page ends search mode, so the next load more pages the column list again.
        searching = false;
        // loadingMore decides between append and replace; the reload after a submit arrives with
        // it false and replaces the list.
        showPage(haveMore, lastFileID, rowNumber, beanList, loadingMore);
        loadingMore = false;
    }

    @Override
    public void loadSearchDataView(boolean haveMore, int rowNumber, int lastFileID, ArrayList newsList, boolean loadMore) {
        searching = true;
        // A search page states for itself whether it appends.
        showPage(haveMore, lastFileID, rowNumber, newsList, loadMore);
    }

    @Override
    public void getMyPoliticalList(boolean haveMore, int lastFileID, int rowNumber, ArrayList beanList) {
    }

    @Override
    public void getPoliticalDetailsData(PoliticalDetailsResponse response) {
        StringBuilder replies = new StringBuilder();
        // Replies are written one per line as the name, a full-width colon, then the content.
        if (response.replies != null) {
            for (PoliticalDetailsResponse.Reply reply : response.replies) {
                replies.append(reply.userName).append("：").append(reply.content).append('\n');
            }
        }
        ((TextView) findViewById(R.id.political_detail)).setText(getString(R.string.political_detail, response.title, response.content, replies));
    }

    @Override
    public void getPoliticalStat(PoliticalStatResponse response) {
        ((TextView) findViewById(R.id.political_stat)).setText(getString(R.string.political_stat, response.readCount, response.replyCount, response.praiseCount));
    }

    /**
     * PoliticalPresenter keeps this view as its listener but calls it with no counts.
     */
    @Override
    public void getArticleStatCount(ArticalStatCountBean bean) {
    }

    @Override
    public void setLoading(boolean submitted) {
        // True means the question was accepted. The form and the media URLs are cleared and the
        // first page is reloaded; false shows the failure text and keeps the form as it is.
        if (submitted) {
            status(getString(R.string.ask_submint_success));
            ((TextView) findViewById(R.id.political_ask_title)).setText("");
            ((TextView) findViewById(R.id.political_ask_content)).setText("");
            videoUrl = "";
            audioUrl = "";
            presenter.loadPoliticalList(ALL_TYPES, 0, 0);
        } else {
            status(getString(R.string.political_submit_fail));
        }
    }

    @Override
    public void showMessage(String url) {
        // An empty URL means the video upload failed.
        if (url.isEmpty()) {
            submitPresenter.showUploadFailure();
            return;
        }
        // Stored until submit sends it as videoUrl.
        videoUrl = url;
        status(getString(R.string.political_uploaded));
    }

    @Override
    public void showAudioMessage(String url) {
        // An empty URL means the audio upload failed; otherwise the URL is kept for submit's
        // audioUrl.
        if (url.isEmpty()) {
            submitPresenter.showUploadFailure();
            return;
        }
        audioUrl = url;
        status(getString(R.string.political_uploaded));
    }

    @Override
    public void setPlayProgress(long percent, int mediaType) {
        // The percentage is shown as an int in the status line.
        status(getString(R.string.political_uploading, (int) percent));
    }

    @Override
    public void showLoading() {
        findViewById(R.id.political_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.political_progress).setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        // A null or empty message falls back to the generic load-failure text.
        status(msg == null || msg.isEmpty() ? getString(R.string.load_fail) : msg);
    }
}
