/*
 * Fetches interest labels by type from the backend and keeps each type's list in a process-wide
 * singleton. A call either answers at once from the in-memory map or sends a signed request. The
 * request path parses the reply's list array into ClassTagBean objects, caches them and forwards
 * them. Any request or parse failure reaches the caller as onFailure(null).
 */
package interest;

import com.belvaren.czzx.classTag.bean.ClassTagBean;
import com.belvaren.czzx.common.CommonParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiClient;
import callback.ResultCallback;

/**
 * The interest labels that a contribution can carry, from the backend (/api/getInterestLabels).
 */
public class InterestRepository {
    private static final InterestRepository instance = new InterestRepository();
    /**
     * Keyed by type, this holds the last successful list for that type and is never cleared, so a
     * cached answer may be stale until a call passes useCache false.
     */
    private final HashMap<Integer, ArrayList<ClassTagBean>> loaded = new HashMap<>();

    public static InterestRepository getInstance() {
        return instance;
    }

    /**
     * The labels of type (0: every type) to callback, or null to onFailure; with useCache the
     * labels this type had last time are answered without asking again.
     */
    public void loadLabels(final int type, final ResultCallback<ArrayList<ClassTagBean>> callback, boolean useCache) {
        // A cache hit calls only onSuccess; the caller gets no onStart.
        if (useCache && loaded.containsKey(type)) {
            callback.onSuccess(loaded.get(type));
            return;
        }
        HashMap<String, String> params = CommonParams.getAccountInfo();
        params.put("type", String.valueOf(type));
        // Sends the account parameters plus the type. The sign input is the uid followed by the
        // type, so uid 42 and type 3 give "423".
        ApiClient.getInstance().requestSigned("/api/getInterestLabels", params, params.get("uid") + type, new ResultCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Object result) {
                try {
                    ArrayList<ClassTagBean> labels = new Gson().fromJson(new JSONObject((String) result).getJSONArray("list").toString(),
                            new TypeToken<ArrayList<ClassTagBean>>() {
                            }.getType());
                    loaded.put(type, labels);
                    callback.onSuccess(labels);
                } catch (Exception e) {
                    // Any parse problem, such as a missing list key or a result that is not a
                    // String, is reported like a network failure.
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure(Object result) {
                callback.onFailure(null);
            }
        });
    }
}
