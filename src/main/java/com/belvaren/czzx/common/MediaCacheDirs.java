/*
 * Prepares the app's cache and picture folders and places .nomedia marker files in them, which
 * Android's media scanner uses to skip a folder. It covers the cache root and its zscz subfolder,
 * external Pictures/zscz, and external Mob; the external markers are written only when storage
 * permission is granted. It then clears the cache once it grows past 50 MB. Everything runs in one
 * try block, so the first exception skips all later steps, including the size check.
 */
package com.belvaren.czzx.common;

import android.os.Environment;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.memberCenter.ui.fragments.MyCollectFragment;

import java.io.File;

import logging.Logger;
import utils.OsUtils;

public abstract class MediaCacheDirs {
    public static final void createCacheDirectories() {
        try {
            // A marker at the cache root hides everything beneath it.
            String img_cache_path = OsUtils.getCacheDirPath(ReaderApplication.getInstace().getApplicationContext()) + File.separator + ".nomedia";

            File noMediaFlag = new File(img_cache_path);
            if (!noMediaFlag.exists()) {
                noMediaFlag.createNewFile();
            }
            String img_cache_path1 = OsUtils.getCacheDirPath(ReaderApplication.getInstace().getApplicationContext()) + File.separator + "zscz";

            File cacheFoler = new File(img_cache_path1);
            // Starts as true so an existing folder still gets its marker; only a failed mkdirs
            // skips it.
            boolean isCreated = true;
            if (!cacheFoler.exists()) {
                isCreated = cacheFoler.mkdirs();
                Logger.info("ImagePicturesHidden", "img_cache_path文件夹新建：" + isCreated);
            }
            File cacheFileHidden = new File(img_cache_path1 + File.separator + ".nomedia");
            if (isCreated && !cacheFileHidden.exists()) {
                cacheFileHidden.createNewFile();
            }


            String img_cache_path2 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Pictures" + File.separator + "zscz";
            File cacheFileHidden2 = new File(img_cache_path2 + File.separator + ".nomedia");
            File cacheFoler2 = new File(img_cache_path2);
            boolean isCreated2 = true;
            // The external folders are attempted whether or not permission is granted. Only the
            // marker creation below checks it, and a failed mkdirs here sets isCreated2 to false.
            if (!cacheFoler2.exists()) {
                isCreated2 = cacheFoler2.mkdirs();
                Logger.info("ImagePicturesHidden", "img_cache_path2文件夹新建：" + isCreated2);
            }
            if (MyCollectFragment.hasStoragePermission(ReaderApplication.getInstace().getApplicationContext()) && isCreated2 && !cacheFileHidden2.exists()) {
                cacheFileHidden2.createNewFile();
            }


            String img_cache_path3 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Mob";
            File cacheFileHidden3 = new File(img_cache_path3 + File.separator + ".nomedia");
            File cacheFoler3 = new File(img_cache_path3);
            boolean isCreated3 = true;
            if (!cacheFoler3.exists()) {
                isCreated3 = cacheFoler3.mkdirs();
                Logger.info("ImagePicturesHidden", "img_cache_path3文件夹新建：" + isCreated3);
            }
            if (MyCollectFragment.hasStoragePermission(ReaderApplication.getInstace().getApplicationContext()) && isCreated3 && !cacheFileHidden3.exists()) {
                cacheFileHidden3.createNewFile();
            }

            // 缓存超过 50MB 时清除
            long currentCacheSize = CacheUtils.getCacheSize(ReaderApplication.getInstace().getApplicationContext());
            Logger.info("ImagePicturesHidden", "缓存文件大小：" + currentCacheSize);
            // 50 * 1024 * 1024 is 52,428,800 bytes, which fits in int before the comparison widens
            // it to long.
            if (currentCacheSize > 50 * 1024 * 1024) {
                CacheUtils.clearCache(ReaderApplication.getInstace().getApplicationContext());
                Logger.info("ImagePicturesHidden", " 缓存文件大于规定限制，清除缓存文件夹");
            }
        } catch (Exception ex) {
            // Failures are only printed; callers are not told which steps ran.
            ex.printStackTrace();
        }
    }

}
