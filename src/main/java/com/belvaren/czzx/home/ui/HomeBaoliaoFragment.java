/*
 * Collects a tip-off form and hands it to TipOffPresenter. Picked media become local file paths in
 * uploadList, and content URIs are copied into the cache folder first. Picking any video switches
 * the whole tip-off to video mode and remembers that file. On submit, the text fields go into a
 * BaoliaoPostBean, a video tip-off gets a first-frame cover added to its file list, and a progress
 * dialog is shared through ProgressDialogHelper while files upload. The presenter answers through
 * showLoading, hideLoading, showResult, showError and showRollMessage, and a successful result
 * resets the list and the mode.
 */
package com.belvaren.czzx.home.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvaren.czzx.R;
import com.belvaren.czzx.home.model.BaoliaoPostBean;
import com.belvaren.czzx.home.model.BaoliaoResponse;
import com.belvaren.czzx.util.StringUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.dialog.ProgressDialogHelper;
import app.presenter.TipOffPresenter;
import toast.ToastUtils;

/**
 * The tip-off form: a topic, the text, the reporter's name and phone, photos or a video with its
 * cover picture. TipOffPresenter uploads the files, then submits; the form shows the header
 * message that the backend sets and the outcome.
 */
public class HomeBaoliaoFragment extends Fragment {
    /**
     * Request code that ties the picker started by the add-media button to onActivityResult.
     */
    private static final int PICK_MEDIA = 1;
    /**
     * Public, and also handed to ProgressDialogHelper; onDestroyView dismisses it and clears that
     * registration.
     */
    public ProgressDialog uploadDialog;
    private TipOffPresenter presenter;
    /**
     * Paths of every picked file, in pick order; the list only grows until a successful result
     * clears it.
     */
    private final ArrayList<String> uploadList = new ArrayList<>();
    /**
     * Either "picture" or "video". It becomes "video" once any picked file has a video MIME type,
     * and goes back to "picture" only after a successful submit.
     */
    private String mediaType = "picture";
    /**
     * Path of the most recently picked video, the one cover() reads a frame from.
     */
    private String video;
    private TextView rollMsg, mediaCount, status;
    private EditText topic, content, userName, phone, location, reporter;
    private View progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_baoliao, container, false);
        rollMsg = root.findViewById(R.id.baoliao_roll_msg);
        topic = root.findViewById(R.id.baoliao_topic);
        content = root.findViewById(R.id.baoliao_content);
        userName = root.findViewById(R.id.baoliao_user_name);
        phone = root.findViewById(R.id.baoliao_phone);
        location = root.findViewById(R.id.baoliao_location);
        reporter = root.findViewById(R.id.baoliao_reporter);
        mediaCount = root.findViewById(R.id.baoliao_media_count);
        status = root.findViewById(R.id.baoliao_status);
        progress = root.findViewById(R.id.baoliao_progress);
        // The picker's own type accepts anything, but EXTRA_MIME_TYPES limits the offered files to
        // images and videos.
        root.findViewById(R.id.baoliao_add_media).setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"}), PICK_MEDIA));
        root.findViewById(R.id.baoliao_submit).setOnClickListener(v -> submit());
        presenter = new TipOffPresenter(this);
        // Created after every view field is bound, because its callbacks write to those fields.
        presenter.start();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled first, so no presenter callback reaches views that are
        // being torn down.
        presenter.cancelRequests();
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            ProgressDialogHelper.getInstance().setDialog(null);
        }
        super.onDestroyView();
    }

    /**
     * A picked photo or video: kept as a file path; a video makes this a video tip-off.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker, and a result that carries no URI.
        if (requestCode != PICK_MEDIA || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The intent's type is preferred; the content resolver is asked only when the intent has
        // none, and the result can still be null.
        String type = data.getType() != null ? data.getType() : requireContext().getContentResolver().getType(uri);
        try {
            // A file: URI is used by its path, and any other scheme is copied into the cache, so
            // later steps always get a readable file path.
            uploadList.add("file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri, type));
        } catch (IOException e) {
            ToastUtils.show(getString(R.string.upload_fail));
            return;
        }
        // Only a video switches the mode. Photos picked after a video keep it in video mode, and
        // video always points at the last video picked.
        if (type != null && type.startsWith("video/")) {
            mediaType = "video";
            video = uploadList.get(uploadList.size() - 1);
        }
        mediaCount.setText(getString(R.string.baoliao_media_count, uploadList.size()));
    }

    /**
     * Streams the URI's bytes in 8 KB chunks into a new cache file named pick_ plus the current
     * milliseconds, with the extension MimeTypeMap gives for the type. Both streams close even if
     * the copy fails, and the IOException goes to the caller.
     */
    private String copyToCache(Uri uri, String type) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = new File(requireContext().getCacheDir(), "pick_" + System.currentTimeMillis() + "." + extension);
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    /**
     * The cover that a video goes up with: its first frame as a .jpg in the cache folder.
     */
    private String cover(String videoPath) throws IOException {
        // The retriever is released in finally, including when no frame exists and the IOException
        // is thrown.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Time 0 asks for the frame at the start of the video. A null frame becomes an
            // IOException, so submit treats it like any other failure.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                throw new IOException("no frame");
            }
            File file = new File(requireContext().getCacheDir(), "cover_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 90 of 100; the .jpg suffix is what submit checks to know that a
                // cover is already in the list.
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getPath();
        } finally {
            retriever.release();
        }
    }

    private void submit() {
        BaoliaoPostBean bean = new BaoliaoPostBean();
        bean.topic = topic.getText().toString();
        bean.content = content.getText().toString();
        bean.userName = userName.getText().toString();
        bean.phone = phone.getText().toString();
        bean.locationAddress = location.getText().toString();
        bean.reporterName = reporter.getText().toString();
        status.setText("");
        // A copy, so the cover added below never enters uploadList.
        ArrayList<String> files = new ArrayList<>(uploadList);
        // A cover is made only in video mode, and only when no path in the copy ends in .jpg. For
        // example, a picked photo.jpg next to a video counts as the cover, and no frame is taken.
        if ("video".equals(mediaType) && files.stream().noneMatch(f -> f.endsWith(".jpg"))) {
            try {
                files.add(cover(video));
            } catch (IOException | IllegalArgumentException e) {
                ToastUtils.show(getString(R.string.upload_fail));
                return;
            }
        }
        // The dialog is shown only when something was picked; a text-only tip-off submits without
        // it.
        if (!uploadList.isEmpty()) {
            uploadDialog = new ProgressDialog(getActivity());
            uploadDialog.setTitle(R.string.uploading);
            uploadDialog.show();
            ProgressDialogHelper.getInstance().setDialog(uploadDialog);
        }
        // A video tip-off goes through uploadMedia with the list that holds the cover. Pictures go
        // through uploadAttachments with a fresh copy of uploadList and the context.
        if ("video".equals(mediaType)) {
            presenter.uploadMedia(bean, files, mediaType);
        } else {
            presenter.uploadAttachments(getContext(), bean, new ArrayList<>(uploadList), mediaType);
        }
    }

    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    /**
     * The backend's answer: on success the form is cleared, else its reason is shown; a text that
     * is no answer (a network failure) is shown as it is.
     */
    public void showResult(String result) {
        BaoliaoResponse response;
        try {
            // Gson throws a RuntimeException, such as JsonSyntaxException, for text that is not
            // valid JSON. That is how a plain error text is recognised and shown unchanged.
            response = new Gson().fromJson(result, BaoliaoResponse.class);
        } catch (RuntimeException e) {
            status.setText(result);
            return;
        }
        // A null response (Gson returns null for empty input), or one with neither success nor
        // msg, leaves the status empty, since submit cleared it.
        if (response != null && response.success) {
            status.setText(R.string.ask_submint_success);
            for (EditText field : new EditText[]{topic, content, userName, phone, location, reporter}) {
                field.setText("");
            }
            uploadList.clear();
            mediaType = "picture";
            mediaCount.setText(getString(R.string.baoliao_media_count, 0));
        } else if (response != null && response.msg != null) {
            status.setText(response.msg);
        }
    }

    /**
     * Hides the spinner, and shows a toast only when the message has text.
     */
    public void showError(String error) {
        hideLoading();
        if (!StringUtils.isEmpty(error)) {
            ToastUtils.show(error);
        }
    }

    /**
     * The header message; roll makes it scroll; the flags show the location and reporter fields.
     */
    public void showRollMessage(String msg, boolean roll, boolean getLocation, boolean toReporter) {
        // A marquee TextView scrolls only while it is selected, so roll switches scrolling on and
        // off through the selected state.
        rollMsg.setText(msg);
        rollMsg.setSelected(roll);
        location.setVisibility(getLocation ? View.VISIBLE : View.GONE);
        reporter.setVisibility(toReporter ? View.VISIBLE : View.GONE);
    }
}
