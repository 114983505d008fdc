/*
 * Base class for screens that download a JSON array and show each row's name and description in a
 * two-line list. Subclasses call loadRows from onCreate with a title and a file stem, and
 * implement onRowClick, which receives the original JSONObject of the tapped row. The URL is built
 * from the server base, db_file_url, the remote-config folder and the user's language. A status
 * text shows while loading, is hidden on success, and shows a failure message on error.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.peldafen.bibliasagrada.almeida.R;
import common.LanguageUtils;
import common.NetworkUtils;
import network.RequestQueueSingleton;

/**
 * A screen listing the rows of a JSON array that the content server keeps in its remote-config
 * folder as "<file>-<language>.json" (read with Volley, as the radio reads its stations) under the
 * screen's title: each row shows its "name" and "description", and a tap hands the row to onRowClick.
 */
public abstract class RemoteListActivity extends BaseActivity {

    /**
     * Receives the full JSON object of the tapped row, including fields that are not displayed.
     */
    protected abstract void onRowClick(JSONObject row);

    /**
     * Call this once from the subclass's onCreate, since it sets the content view. For example,
     * file "more-apps" and language "pt" give a URL ending in "/remote-config/more-apps-pt.json".
     */
    protected void loadRows(int titleId, String file) {
        setContentView(R.layout.activity_remote_list);
        setTitle(titleId);
        ((TextView) findViewById(R.id.screen_title)).setText(titleId);
        String language = LanguageUtils.getUserLanguage(this);
        String url = NetworkUtils.getServerBaseUrl(this)
                + getString(R.string.db_file_url) + "/remote-config/" + file + "-" + language + ".json";
        TextView status = findViewById(R.id.remote_list_status);
        ListView list = findViewById(R.id.remote_list);
        status.setText(R.string.remote_list_loading);
        JsonArrayRequest request = new JsonArrayRequest(url, response -> {
            // A response that arrives after the screen has started finishing is ignored.
            if (isFinishing()) return;
            List<JSONObject> rows = new ArrayList<>();
            List<Map<String, String>> texts = new ArrayList<>();
            for (int i = 0; i < response.length(); i++) {
                JSONObject row = response.optJSONObject(i);
                // Entries that are not objects are skipped in both lists together. This keeps rows
                // and texts the same length, so a list position maps straight to its row.
                if (row == null) continue;
                Map<String, String> text = new HashMap<>();
                text.put("name", row.optString("name"));
                text.put("description", row.optString("description"));
                rows.add(row);
                texts.add(text);
            }
            list.setAdapter(new SimpleAdapter(this, texts, android.R.layout.simple_list_item_2,
                    new String[]{"name", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
            // The position comes from the adapter built on texts, which is aligned with rows.
            list.setOnItemClickListener((parent, view, position, id) -> onRowClick(rows.get(position)));
            status.setVisibility(View.GONE);
        }, error -> status.setText(R.string.remote_list_failed));
        RequestQueueSingleton.getInstance(this).addToRequestQueue(this, request);
    }
}
