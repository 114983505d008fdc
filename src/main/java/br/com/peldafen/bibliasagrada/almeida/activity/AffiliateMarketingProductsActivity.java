package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;

import br.com.peldafen.bibliasagrada.almeida.R;

/**
 * Books and courses.
 */
public class AffiliateMarketingProductsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiliate_products);
        setTitle(R.string.booksAndCoursesString);
    }
}
