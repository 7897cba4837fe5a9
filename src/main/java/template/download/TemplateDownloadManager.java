/*
 * Makes sure the news detail template is present under the app's files directory, first from a zip
 * bundled in assets and then from the templateUrl in the cached config. Success is recorded in
 * ReaderApplication.downloadedTemplate and in preferences. startDownloadIfNeeded runs this work on
 * the shared thread pool, and the downloading flag stops a second run from being queued while one
 * is in progress. A static lock serialises writes into the template folder, and the template
 * counts as ready once that folder holds news_detail.html.
 */
package template.download;

import android.content.res.AssetManager;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.FileUtils;
import com.belvaren.czzx.util.PermissionUtils;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.beans.ConfigResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import app.api.ApiClient;
import callback.ResultCallback;
import logging.Logger;
import app.cache.AppPrefsHolder;
import app.util.ThreadPoolHolder;

public abstract class TemplateDownloadManager {

    private static final Object lock = new Object();
    /**
     * True from submission until runDownload returns; compareAndSet below lets only one caller
     * submit the task.
     */
    private static final AtomicBoolean downloading = new AtomicBoolean(false);

    public static void startDownloadIfNeeded() {
        ReaderApplication app = ReaderApplication.getInstace();
        if (app == null) return;

        // Refreshes the flag from prefs and disk first, so an already installed template never
        // reaches the thread pool.
        checkTemplateDownloaded(app);
        if (app.downloadedTemplate) return;

        if (!downloading.compareAndSet(false, true)) {
            return;
        }

        ThreadPoolHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runDownload();
                } finally {
                    // Cleared in finally so an exception in runDownload cannot leave later calls
                    // blocked for good.
                    downloading.set(false);
                }
            }
        });
    }

    /**
     * The argument checks from unzipArticle are repeated here so invalid input never reaches the
     * pool; the result of the copy is discarded.
     */
    public static void unzipArticleInBackground(String zipPath, int articleId) {
        if (zipPath == null || articleId <= 0) return;
        ThreadPoolHolder.getInstance().getExecutor().execute(new java.lang.Runnable() {
            @Override
            public void run() {
                unzipArticle(zipPath, articleId);
            }
        });
    }

    /**
     * Copies the file at zipPath as is to article_<id>.js in the template folder; for example, id
     * 42 gives article_42.js. It returns false without touching disk for a null path, an id of 0
     * or less, a path that is not a file, or a template that is not ready. Otherwise it returns
     * FileUtils.copyFile's result.
     */
    public static boolean unzipArticle(String zipPath, int articleId) {
        if (zipPath == null || articleId <= 0) {
            return false;
        }
        File zipFile = new File(zipPath);
        if (!zipFile.isFile()) {
            return false;
        }
        if (!isTemplateReady()) {
            return false;
        }
        String targetPath = getTemplateDir().getAbsolutePath() + "/article_" + articleId + ".js";
        synchronized (lock) {
            return FileUtils.copyFile(zipPath, targetPath, true);
        }
    }

    public static File getTemplateDir() {
        return new File(ReaderApplication.getInstace().getFilesDir() + File.separator + "NewsHub"
                + File.separator + "localClientTemplate");
    }

    public static boolean isTemplateReady() {
        File templateDir = getTemplateDir();
        if (!templateDir.exists()) {
            return false;
        }
        File detailHtml = new File(templateDir, "news_detail.html");
        return detailHtml.exists();
    }

    /**
     * Parses the config JSON cached under cache_config; returns null when nothing is cached or the
     * string is empty.
     */
    private static ConfigResponse readConfig() {
        String config = AppPrefsHolder.getInstance().prefs.getString("cache_config");
        if (config != null && config.length() > 0) {
            return ConfigResponse.objectFromData(config);
        }
        return null;
    }

    public static void checkTemplateDownloaded(ReaderApplication application) {
        if (application == null || application.downloadedTemplate) return;
        ConfigResponse configBean = readConfig();
        String templateName = extractTemplateName(configBean);
        // The stored name and the files on disk must both agree. A matching name with the folder
        // deleted leaves the flag false, so a download still runs.
        if (AppPrefsHolder.getInstance().isCurrentTemplate(templateName) && isTemplateReady()) {
            application.downloadedTemplate = true;
        }
    }

    /**
     * Takes everything after the last slash, so a/b/tpl.zip gives tpl.zip. With no slash the whole
     * string is kept, and a missing or one-character URL yields an empty name.
     */
    private static String extractTemplateName(ConfigResponse configBean) {
        String templateName = "";
        if (configBean != null && configBean.templateUrl != null && configBean.templateUrl.length() > 1) {
            templateName = configBean.templateUrl.substring(configBean.templateUrl.lastIndexOf("/") + 1);
        }
        return templateName;
    }

    private static void runDownload() {
        Logger.debug("TemplateDownloadManager", "runDownload");
        final ReaderApplication application = ReaderApplication.getInstace();
        ConfigResponse configBean = readConfig();
        String url = "";
        String templateName = "";
        if (configBean != null) {
            // url keeps the raw value even when no name is extracted; the length check further
            // down decides whether a network fetch happens.
            url = configBean.templateUrl;
            if (configBean.templateUrl != null && configBean.templateUrl.length() > 1) {
                templateName = configBean.templateUrl.substring(configBean.templateUrl.lastIndexOf("/") + 1);
            }
        }

        // When the name is already current and its files are on disk, both the asset copy and the
        // network download are skipped.
        boolean savedName = AppPrefsHolder.getInstance().isCurrentTemplate(templateName);
        if (savedName && isTemplateReady()) {
            application.downloadedTemplate = true;
            Logger.debug("TemplateDownloadManager", "一致,不需要下载");
            return;
        }

        Logger.debug("TemplateDownloadManager", "准备下载模板");
        // The bundled template is unpacked first, so a usable copy exists even if the network
        // download below fails or never runs.
        synchronized (lock) {
            copyTemplateFromAssets(application);
        }
        // Ready here means the asset copy worked; the flag is set before any network result is
        // known.
        if (isTemplateReady()) {
            application.downloadedTemplate = true;
            AppPrefsHolder.getInstance().prefs.putString("newsTemplateDown", "true");
        }

        if (url != null && url.length() > 1) {
            final String saveName = templateName;
            String fileName = "localTemplate.zip";
            // The downloaded file's path arrives as the success object and is unpacked into the
            // template folder. A failure is ignored, which leaves the asset copy in place.
            ApiClient.getInstance().downloadFile(false, url, fileName, true, new ResultCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object object) {
                    try {
                        synchronized (lock) {
                            if (object != null) {
                                String path = application.getApplicationContext().getFilesDir() + "/" + "NewsHub" + "/" + "localClientTemplate" + "/";
                                FileUtils.unzip((String) object, path, false);
                            }
                            copyFontFromAssets(application);
                        }
                        // Stored only once unzip went through, so a broken template is downloaded
                        // again by a later run.
                        AppPrefsHolder.getInstance().prefs.putString("cache_Template_Name_", saveName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Checked even after an exception, so a readable template on disk still marks
                    // the download as done.
                    if (isTemplateReady()) {
                        AppPrefsHolder.getInstance().prefs.putString("newsTemplateDown", "true");
                        application.downloadedTemplate = true;
                        Logger.debug("TemplateDownloadManager", "下载模板成功");
                    }
                }

                @Override
                public void onFailure(Object object) {
                }
            });
        }
    }

    private static void copyTemplateFromAssets(ReaderApplication application) {
        AssetManager am = application.getAssets();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = am.open("template/localClientTemplate.zip");
            // The zip goes to the external dir when write-storage permission is granted and to the
            // internal dir otherwise; missing parent folders are created first.
            File file = new File(PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE") ? FileUtils.externalDir : FileUtils.getInternalDir(application), "localTemplate.zip");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
            FileUtils.extract(application, FileUtils.getTemplateRoot(), 0, null);
            Logger.debug("TemplateDownloadManager", "本地解压成功，准备网络下载");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void copyFontFromAssets(ReaderApplication application) {
        // Nothing is copied when the config names no font; configBean and its OverallSetting must
        // be set before this runs.
        if (StringUtils.isEmpty(application.configBean.OverallSetting.font_name)) {
            return;
        }
        AssetManager am = application.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = am.open("fonts/" + application.configBean.OverallSetting.font_name);
            FileUtils.extract(application, FileUtils.getTemplateRoot(), 0, inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
