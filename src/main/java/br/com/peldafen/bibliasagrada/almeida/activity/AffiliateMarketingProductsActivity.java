/*
 * Reuses RemoteListActivity for loading and showing the list. onCreate asks it for the
 * affiliate-products rows under the books-and-courses title, and the url field of each tapped row
 * is opened.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;

import org.json.JSONObject;

import br.com.peldafen.bibliasagrada.almeida.R;
import common.ActivityLauncher;

/**
 * Books and courses (remote-config/affiliate-products-<language>.json); a tap opens the product's
 * page.
 */
public class AffiliateMarketingProductsActivity extends RemoteListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadRows(R.string.booksAndCoursesString, "affiliate-products");
    }

    @Override
    protected void onRowClick(JSONObject row) {
        // optString does not throw on a row without a url, unlike getString.
        ActivityLauncher.callUrl(this, row.optString("url"));
    }
}
