/*
 * Serves localized texts keyed by tid from the asset res/DB/language.csv, reading the one column
 * that matches the current locale. The singleton starts from the saved language and country
 * preferences or the system default. init decides whether a reload is needed, and onLocaleChanged
 * runs the parse on a new thread. The map and mLoaded are guarded by the instance monitor: the
 * loader fills the map and then calls notifyAll, while getStringByTid waits until mLoaded is true,
 * so lookups made before the first init block.
 */
package com.ixvotec.game;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.util.SharePreferenceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 *
 * 按Tid取各国语言文本
 *
 */
public class LanguageManager {

    private static final String LANGUAGE_CSV = "language.csv";
    private static final String SECTION_TID = "TID";

    private Locale mCurrentLocale;

    /**
     * Maps tid to text for the current locale; guarded by this instance's monitor and filled only
     * by the loader thread.
     */
    private Map<String, String> mLanguageMap;
    /**
     * True once a parse attempt has finished, even if it failed or found no matching columns;
     * guarded by the monitor.
     */
    private boolean mLoaded;

    private LanguageManager() {
        mCurrentLocale = null;
        mLanguageMap = new HashMap<>();
        mLoaded = false;

        String language = SharePreferenceHelper.getString("key_language_selected", "");
        String country = SharePreferenceHelper.getString("key_country_selected", "");
        // Both empty means nothing was saved, so the system default locale is used.
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(country)) {
            mCurrentLocale = Locale.getDefault();
        } else {
            mCurrentLocale = new Locale(language, country);
        }
    }

    private static LanguageManager sInstance;
    public synchronized static LanguageManager getInstance() {
        if (sInstance == null) {
            sInstance = new LanguageManager();
        }
        return sInstance;
    }

    public void init(Context context, String language, String country) {
        // Nulls become empty strings so init(ctx, null, null) falls back to the default locale the
        // same way two empty strings do.
        if (language == null) {
            language = "";
        }

        if (country == null) {
            country = "";
        }

        Locale locale;
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(country)) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale(language, country);
        }

        synchronized (this) {
            // Reloads when nothing has been loaded yet or the locale differs; for example, init
            // with "zh","TW" after zh_TW finished loading does nothing.
            if (!mLoaded || !locale.equals(mCurrentLocale)) {
                onLocaleChanged(context, locale);
            }
        }
    }


    public String getStringByTid(String tid) {
        synchronized (this) {
            // Blocks until a load finishes; the loader holds the lock while parsing, so a lookup
            // during a reload waits for the new data. Returns null for an unknown tid.
            awaitLoadedLocked();
            return mLanguageMap.get(tid);
        }
    }

    public Locale getCurrentLocale() {
        return mCurrentLocale;
    }

    private void onLocaleChanged(final Context context, Locale locale) {
        synchronized (this) {
            // Cleared before the thread starts so lookups issued after this point wait for the new
            // locale's data instead of reading the old map.
            mLoaded = false;
            mCurrentLocale = locale;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final long start = System.currentTimeMillis();
                // Clearing, parsing and setting mLoaded happen in one lock hold, so no reader ever
                // sees a half-filled map.
                synchronized (LanguageManager.this) {
                    mLanguageMap.clear();
                    parseCsvFile(context);
                    mLoaded = true;
                    LanguageManager.this.notifyAll();
                }
                final long end = System.currentTimeMillis();
            }
        }).start();
    }

    private void parseCsvFile(Context context) {
        InputStream is = null;
        Reader reader;

        try {
            AssetManager assetManager = context.getAssets();
            if (assetManager == null) {
                return;
            }

            String fileName = "res/DB/" + LANGUAGE_CSV;
            is = assetManager.open(fileName);
            // No charset is given, so bytes are decoded with the platform default charset.
            reader = new InputStreamReader(is);

            // 解析CSV文件
            CSVParser csvParser = new CSVParser(reader, CSVFormat.DEFAULT);
            try {
                parseInner(csvParser);
            } finally {
                csvParser.close();
            }
        } catch (IOException e) {
            // IO and runtime errors are only logged; rows already parsed stay in the map, and the
            // loader still marks the data loaded afterwards.
            Log.d("mys", e.toString());
        } catch (RuntimeException e) {
            Log.d("mys", e.toString());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.d("mys", e.toString());
            } catch (RuntimeException e) {
                Log.d("mys", e.toString());
            }
        }
    }

    private void parseInner(CSVParser csvParser) throws IOException, RuntimeException{
        int tidSection = -1;
        int textSection = -1;
        for (CSVRecord record : csvParser) {
            // Record 1 is the header; it fixes the TID column and the column for the current
            // locale, and if either is absent the map stays empty.
            if (record.getRecordNumber() == 1) {
                tidSection = getSectionIndex(record, SECTION_TID);
                if (tidSection < 0) {
                    return;
                }

                String textSection_Tag = getLanguageColumnName(mCurrentLocale.getLanguage(), mCurrentLocale.getCountry());
                textSection = getSectionIndex(record, textSection_Tag);
                if (textSection < 0) {
                    return;
                }
            } else {
                // A row shorter than a chosen column throws, which parseCsvFile catches, ending
                // the parse with the rows read so far; a repeated tid keeps the text of its last
                // row.
                String tid = record.get(tidSection);
                String text = record.get(textSection);
                mLanguageMap.put(tid, text);
            }
        }
    }

    private int getSectionIndex(CSVRecord record, String sectionName) {
        int size = record.size();
        for (int i = 0; i < size; i++) {
            String s = record.get(i);
            // Exact, case-sensitive match on the header cell; the first matching column wins.
            if (TextUtils.equals(s, sectionName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Must be called while holding this monitor, as wait requires; interrupts are swallowed and
     * waiting continues.
     */
    private void awaitLoadedLocked() {
        while (!mLoaded) {
            try {
                LanguageManager.this.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Maps the language code, case-insensitively, to a column header; for example zh_HK gives TW,
     * zh_SG gives CN, pt_BR gives PO, and any unlisted language such as nl gives EN.
     */
    private String getLanguageColumnName(String language, String country) {
        if ("en".equalsIgnoreCase(language)) { //英文
            return "EN";
        }

        if ("zh".equalsIgnoreCase(language)) { //中文
            //zh-cn 简体
            //zh-tw, zh-hk, zh-mo 繁体
            if ("tw".equalsIgnoreCase(country) || "hk".equalsIgnoreCase(country) || "mo".equalsIgnoreCase(country)) {
                return "TW";
            } else {
                return "CN";
            }
        }

        if ("ar".equalsIgnoreCase(language)) { //阿拉伯
            return "AR";
        }

        if ("de".equalsIgnoreCase(language)) { //德国
            return "DE";
        }

        if ("fr".equalsIgnoreCase(language)) { //法国
            return "FR";
        }

        if ("pt".equalsIgnoreCase(language)) { //葡萄牙
            return "PO";
        }

        if ("es".equalsIgnoreCase(language)) { //西班牙
            return "ES";
        }

        if ("ko".equalsIgnoreCase(language)) { //韩国
            return "KR";
        }

        if ("ja".equalsIgnoreCase(language)) { //日本
            return "JP";
        }

        if ("ru".equalsIgnoreCase(language)) { //俄罗斯
            return "RU";
        }

        if ("it".equalsIgnoreCase(language)) { //意大利
            return "IT";
        }

        if ("tr".equalsIgnoreCase(language)) { // 土耳其
            return "TR";
        }

        if ("in".equalsIgnoreCase(language)) { // 印尼语
            return "IN";
        }
        return "EN";
    }

}
