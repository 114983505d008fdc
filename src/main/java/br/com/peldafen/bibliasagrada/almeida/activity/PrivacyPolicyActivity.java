/*
 * Shows the privacy policy page inside a WebView and prints its URL above it. The URL comes from a
 * stored setting with a string-resource default. When it ends in a slash, the user's language code
 * is appended before it is shown and loaded.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;
import common.LanguageUtils;

/**
 * The privacy policy: the page at the privacy_policy_bible_url setting (default the
 * privacy_policy_url string), with its link. A URL ending in "/" gets the language (pt, es, else
 * en), as in SetupActivity.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setTitle(R.string.setup_privacy_policy);
        String url = getSPUtil().getString("privacy_policy_bible_url", getString(R.string.privacy_policy_url));
        // For a Portuguese user, a URL ending in "/" becomes that URL followed by "pt". A URL
        // without a trailing slash is used unchanged.
        if (url.endsWith("/")) url += LanguageUtils.getUserLanguage(this);
        ((TextView) findViewById(R.id.privacy_policy_link)).setText(url);
        WebView page = findViewById(R.id.privacy_policy_web);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        page.setWebViewClient(new WebViewClient());
        page.loadUrl(url);
    }
}
