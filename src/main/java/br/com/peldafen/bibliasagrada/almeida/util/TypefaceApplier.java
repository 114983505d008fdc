/*
 * Sets a TextView's typeface from the FONT_TYPE preference. Null or "Typeface.DEFAULT" gives the
 * system default; three other "Typeface." strings give the built-in monospace, sans-serif and
 * serif faces; and six font names load a .ttf file from the assets fonts folder through AssetUtil.
 * Each check is a separate if, but the compared values are distinct, so at most one matches. An
 * unknown value makes no call and leaves the view's current typeface.
 */
package br.com.peldafen.bibliasagrada.almeida.util;

import common.AssetUtil;
import common.SettingsStore;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public abstract class TypefaceApplier {

    public static void applyFont(final Context context, final TextView bibleText, final SettingsStore prefs) {
        final String fontType = prefs.
                getString("FONT_TYPE", null);
        // Example: with no FONT_TYPE saved, the preference reads null and lands here, so the text
        // gets Typeface.DEFAULT.
        if (fontType == null || fontType.equals("Typeface.DEFAULT")) {
            bibleText.setTypeface(Typeface.DEFAULT);
        }
        if (fontType != null && fontType.equals("Typeface.MONOSPACE")) {
            bibleText.setTypeface(Typeface.MONOSPACE);
        }
        if (fontType != null && fontType.equals("Typeface.SANS_SERIF")) {
            bibleText.setTypeface(Typeface.SANS_SERIF);
        }
        if (fontType != null && fontType.equals("Typeface.SERIF")) {
            bibleText.setTypeface(Typeface.SERIF);
        }
        if (fontType != null && fontType.equals("Palatino Linotype")) {
            // Each match creates a new Typeface from the asset on every call, with nothing cached
            // here. createFromAsset needs the file at exactly this path.
            bibleText.setTypeface(Typeface.createFromAsset(
                    AssetUtil.getAssetManager(context),
                    "fonts/PalatinoLinotype.ttf"));
        }
        if (fontType != null && fontType.equals("Goudy Old Style")) {
            bibleText.setTypeface(Typeface.createFromAsset(
                    AssetUtil.getAssetManager(context),
                    "fonts/GoudyOldStyle.ttf"));
        }
        if (fontType != null && fontType.equals("Georgia")) {
            bibleText.setTypeface(Typeface.createFromAsset(
                    AssetUtil.getAssetManager(context),
                    "fonts/Georgia.ttf"));
        }
        if (fontType != null && fontType.equals("Century Schoolbook")) {
            bibleText.setTypeface(Typeface.createFromAsset(
                    AssetUtil.getAssetManager(context),
                    "fonts/CenturySchoolbook.ttf"));
        }
        if (fontType != null && fontType.equals("Bookman Old Style")) {
            bibleText.setTypeface(Typeface.createFromAsset(
                    AssetUtil.getAssetManager(context),
                    "fonts/BookmanOldStyle.ttf"));
        }
        if (fontType != null && fontType.equals("Book Antiqua")) {
            bibleText.setTypeface(Typeface.createFromAsset(
                    AssetUtil.getAssetManager(context),
                    "fonts/BookAntiqua.ttf"));
        }
    }

}
