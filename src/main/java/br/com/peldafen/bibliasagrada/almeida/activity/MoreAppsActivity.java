/*
 * Lists other apps through RemoteListActivity from the remote "more-apps" JSON file, and opens the
 * store page for the packageName of the tapped row.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;

import org.json.JSONObject;

import br.com.peldafen.bibliasagrada.almeida.R;
import common.AppStoreUtils;

/**
 * The maker's other apps (remote-config/more-apps-<language>.json); a tap opens the app's store
 * page.
 */
public class MoreAppsActivity extends RemoteListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadRows sets the content view and starts the fetch. Each tapped row then arrives in
        // onRowClick below.
        loadRows(R.string.moreAppsString, "more-apps");
    }

    @Override
    protected void onRowClick(JSONObject row) {
        AppStoreUtils.showAppStore(this, row.optString("packageName"));
    }
}
