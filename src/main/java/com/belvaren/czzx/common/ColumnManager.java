/*
 * Fetches columns and articles through ApiClient and reports the results on a ResultCallback,
 * using one shared instance. loadColumns refills the cached list of the home column's children.
 * loadColumn chains two requests: it reads the column first, then its articles, and builds a
 * vertical list of title views from them. requestLocation is separate: it picks the newest
 * last-known location from the enabled providers, looks up its address and stores the result in
 * CityUtils. Every failure path calls onFailure with null rather than passing on an exception.
 */
package com.belvaren.czzx.common;

import java.util.Locale;
import java.io.IOException;
import com.belvaren.czzx.util.CityUtils;
import android.location.LocationManager;
import android.location.Location;
import android.location.Geocoder;
import android.location.Address;
import android.content.Context;
import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.czzx.bean.NewColumn;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiClient;
import callback.ResultCallback;

/**
 * The app's columns: the home column's children as the backend lists them, and single columns
 * shown as a view of their latest articles.
 */
public class ColumnManager {
    private static final ColumnManager instance = new ColumnManager();
    /**
     * The same list object is handed to callers and refilled in place by loadColumns, so a caller
     * that keeps it sees later reloads too.
     */
    private final List<NewColumn> columns = new ArrayList<>();

    public static ColumnManager getInstance() {
        return instance;
    }

    /** The home column's children, in the backend's order; empty until loadColumns succeeded. */
    public List<NewColumn> getColumns() {
        return columns;
    }

    /** Reads the home column's children into getColumns(); the callback gets them, or a failure. */
    public void loadColumns(final ResultCallback<List<NewColumn>> callback) {
        ApiClient.getInstance().requestColumns("0", null, new ResultCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // A reply without a "columns" array throws before the list is cleared, so the
                    // previous columns survive a bad reply.
                    JSONArray list = new JSONObject(result).getJSONArray("columns");
                    columns.clear();
                    for (int i = 0; i < list.length(); i++) {
                        // Each entry is parsed on its own by Gson into a NewColumn; keys that
                        // NewColumn has no field for are ignored.
                        columns.add(new Gson().fromJson(list.getJSONObject(i).toString(), NewColumn.class));
                    }
                    callback.onSuccess(columns);
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure(String result) {
                callback.onFailure(null);
            }
        });
    }

    /**
     * Reads column columnId and its latest articles: the callback gets the column and a view that
     * lists the articles' titles.
     */
    public void loadColumn(final Activity activity, final int columnId, final ResultCallback<ColumnItem> callback) {
        ApiClient.getInstance().requestColumns(String.valueOf(columnId), null, new ResultCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                final NewColumn column;
                try {
                    // The column must parse before the articles are requested; a reply without a
                    // "column" object stops here with onFailure.
                    column = new Gson().fromJson(new JSONObject(result).getJSONObject("column").toString(), NewColumn.class);
                } catch (Exception e) {
                    callback.onFailure(null);
                    return;
                }
                // This request runs only after the column parsed, so the ColumnItem built below
                // always pairs a non-null column with its view.
                ApiClient.getInstance().requestArticles(activity, 0, 0, String.valueOf(columnId), 0, 20, new ResultCallback<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String page) {
                        // The view is built before the page is parsed. If the page lacks a "list"
                        // array, the view is discarded and onFailure is sent instead.
                        LinearLayout view = new LinearLayout(activity);
                        view.setOrientation(LinearLayout.VERTICAL);
                        try {
                            JSONArray list = new JSONObject(page).getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                TextView title = new TextView(activity);
                                // optString gives "" for an article without a title, so each
                                // article still gets a row.
                                title.setText(list.getJSONObject(i).optString("title"));
                                view.addView(title);
                            }
                        } catch (Exception e) {
                            callback.onFailure(null);
                            return;
                        }
                        callback.onSuccess(new ColumnItem(column, view));
                    }

                    @Override
                    public void onFailure(String page) {
                        callback.onFailure(null);
                    }
                });
            }

            @Override
            public void onFailure(String result) {
                callback.onFailure(null);
            }
        });
    }

    /** Hears the device's address. */
    public interface LocationCallback {
        void onLocation(Address address);
    }

    /**
     * Takes the device's last known location, looks up its address (just the coordinates when
     * the lookup finds none), keeps it in CityUtils and hands it to the callback. Without a
     * location the callback is not called. Needs a location permission.
     */
    public void requestLocation(Context context, LocationCallback callback) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked, and the fix with the latest time wins. For example, a
        // network fix from a minute ago beats a GPS fix from an hour ago.
        for (String provider : manager.getProviders(true)) {
            @SuppressWarnings("MissingPermission")
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best == null) {
            return;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            // When the lookup finds no address, a blank Address in the default locale is used, so
            // the coordinates still reach CityUtils and the callback.
            Address address = found == null || found.isEmpty() ? new Address(Locale.getDefault()) : found.get(0);
            // The fix's own coordinates overwrite whatever the lookup returned, so the stored
            // address always carries the device's position.
            address.setLatitude(best.getLatitude());
            address.setLongitude(best.getLongitude());
            CityUtils.setLocation(address);
            callback.onLocation(address);
        } catch (IOException e) {
            // An IOException from the lookup is only printed; nothing is stored and the callback
            // is not called.
            e.printStackTrace();
        }
    }
}
