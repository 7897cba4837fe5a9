/*
 * Covers parsing the config and columns replies and converting columns between NewColumn, Column,
 * map and AudioArticleBean forms. ConfigResponse.objectFromData writes the theme colours into the
 * application's fields as a side effect. It picks the active themeColor from app.isDarkMode at
 * parse time, so that flag must be set before parsing. The columns test asks the local backend for
 * the list and converts its first entry. The other tests pin how style names become codes and how
 * isHide and colSubRelID carry over.
 */
package com.belvaren.czzx.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.audio.bean.AudioArticleBean;
import com.belvaren.czzx.bean.Column;
import com.belvaren.czzx.bean.ExchangeColumnBean;
import com.belvaren.czzx.bean.NewColumn;
import com.belvaren.czzx.welcome.beans.ColumnsResponse;
import com.belvaren.czzx.welcome.beans.ConfigResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiClient;
import callback.ResultCallback;
import support.Backend;

/** The config and columns replies, and the column converters. */
@RunWith(RobolectricTestRunner.class)
public class ConfigAndColumnsTest {
    private ReaderApplication app;

    @Before
    public void setUp() {
        Backend.start();
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        // Fixes the device ID that requests may read, so every run sends the same value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");
    }

    @Test
    public void configSetsTheThemeColoursDarkModeTakesTheDarkOne() {
        // Set before parsing, because the active colour is chosen during objectFromData, not when
        // it is read.
        app.isDarkMode = false;
        ConfigResponse config = ConfigResponse.objectFromData("{\"templateUrl\":\"http://t.example/tpl.zip\",\"theme\":{\"themeColor\":\"#1976D2\",\"darkThemeColor\":\"#0D47A1\"}}");
        assertEquals("#1976D2", app.normalThemeColor);
        assertEquals("#0D47A1", app.darkThemeColor);
        assertEquals("#1976D2", app.themeColor);
        assertEquals("http://t.example/tpl.zip", config.templateUrl);
        app.isDarkMode = true;
        ConfigResponse.objectFromData("{\"theme\":{\"themeColor\":\"#1976D2\",\"darkThemeColor\":\"#0D47A1\"}}");
        // Same reply with dark mode on: the active colour becomes the dark one, while the normal
        // and dark fields keep their values.
        assertEquals("#0D47A1", app.themeColor);
        app.isDarkMode = false;
        // An empty theme object falls back to the colour in the app's overall settings.
        assertEquals(app.configBean.OverallSetting.theme_color, ConfigResponse.objectFromData("{\"theme\":{}}").theme.themeColor);
    }

    @Test
    public void columnsReplyParsesAndConvertsToTheAppsColumn() {
        AtomicReference<Object> reply = new AtomicReference<>();
        ApiClient.getInstance().requestColumns("0", "", new ResultCallback() {
            public void onStart() {
            }

            public void onSuccess(Object r) {
                reply.set(r);
            }

            public void onFailure(Object r) {
                // A failure stores a marker string, so the wait below ends instead of hanging;
                // parsing it would then fail the test.
                reply.set("failed");
            }
        });
        Backend.await(() -> reply.get() != null);
        ColumnsResponse columns = ColumnsResponse.objectFromData((String) reply.get());
        assertEquals(3, columns.columns.size());
        NewColumn news = columns.columns.get(0);
        assertEquals("新闻", news.columnName);
        Column column = ExchangeColumnBean.exchangeNewColumn(news);
        // The Column keeps the style name "新闻", and the conversion back to NewColumn turns that
        // name into the code "201".
        assertEquals(1, column.columnId);
        assertEquals(0, column.colSubRelID);
        assertFalse(column.isForbidden);
        assertEquals("新闻", column.columnStyle);
        assertEquals("201", ExchangeColumnBean.exchangeNewsColumn(column).columnStyle);
    }

    @Test
    public void mapConverterMapsStyleNamesToCodes() {
        HashMap<String, String> row = new HashMap<>();
        // Map values are all strings; the converter parses the ids, giving columnID 7 and
        // colSubRelID 3.
        row.put("columnID", "7");
        row.put("columnName", "读报");
        row.put("columnStyle", "读报");
        row.put("colSubRelID", "3");
        NewColumn paper = ExchangeColumnBean.exchangeHashMapNewColumn(row);
        assertEquals(7, paper.columnID);
        // The style name "读报" becomes the code "102".
        assertEquals("102", paper.columnStyle);
        assertEquals(3, ExchangeColumnBean.exchangeNewColumn(paper).colSubRelID);
        // A style that is already a code is kept unchanged.
        row.put("columnStyle", "201");
        assertTrue("201".equals(ExchangeColumnBean.exchangeHashMapNewColumn(row).columnStyle));
    }

    @Test
    public void theHideFlagSurvivesTheConversionsBackToANewColumn() {
        Column hidden = new Column();
        hidden.isHide = 1;
        assertEquals(1, ExchangeColumnBean.exchangeNewsColumn(hidden).isHide);
        // A fresh Column converts to isHide 0, so only an explicit flag carries over.
        assertEquals(0, ExchangeColumnBean.exchangeNewsColumn(new Column()).isHide);
        AudioArticleBean audio = new AudioArticleBean();
        audio.isHide = 1;
        // An empty colSubRelID on the audio bean comes out as "0".
        audio.colSubRelID = "";
        NewColumn fromAudio = ExchangeColumnBean.exchangeNewsColumn(audio);
        assertEquals(1, fromAudio.isHide);
        assertEquals("0", fromAudio.colSubRelID);
        assertEquals(0, ExchangeColumnBean.exchangeNewsColumn(new AudioArticleBean()).isHide);
    }
}
