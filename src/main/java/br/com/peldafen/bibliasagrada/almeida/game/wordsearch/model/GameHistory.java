/*
 * Keeps a history of word-search games in SettingsStore as one JSON array string. record parses
 * the stored array, builds a new array with the new game first, and writes the whole array back.
 * list parses the array again and turns each object into the localized ws_game_stat text, so the
 * first line shown is the newest game. JSON errors are only printed; nothing is thrown to the
 * caller.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.model;

import android.content.Context;

import br.com.peldafen.bibliasagrada.almeida.R;

import common.SettingsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The word-search games played, newest first, kept in the setting WORD_SEARCH_HISTORY as a JSON
 * array. Each game is shown as the text of its statistics.
 */
public final class GameHistory {
    private static final String KEY = "WORD_SEARCH_HISTORY";

    private GameHistory() {
    }

    public static void record(Context context, String theme, int rows, int cols, int words, int wrongLines, long seconds) {
        SettingsStore store = new SettingsStore(context);
        try {
            // The new game is put into a fresh array and the old entries are appended after it,
            // which keeps the newest-first order. The array grows by one entry per call.
            JSONArray games = new JSONArray().put(new JSONObject().put("theme", theme).put("rows", rows)
                    .put("cols", cols).put("words", words).put("wrong", wrongLines).put("seconds", seconds)
                    .put("date", System.currentTimeMillis()));
            // A missing setting reads as "[]", so the first game recorded yields a one-element
            // array.
            JSONArray old = new JSONArray(store.getString(KEY, "[]"));
            for (int i = 0; i < old.length(); i++) {
                games.put(old.get(i));
            }
            store.putString(KEY, games.toString());
        } catch (JSONException e) {
            // On a JSONException, for example when the stored value is not a JSON array, the
            // stored history is left unchanged.
            e.printStackTrace();
        }
    }

    /** The statistics of every game, newest first. */
    public static List<String> list(Context context) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray games = new JSONArray(new SettingsStore(context).getString(KEY, "[]"));
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            for (int i = 0; i < games.length(); i++) {
                JSONObject game = games.getJSONObject(i);
                // Seconds are split into minutes and remainder for the text: 125 seconds gives 2
                // and 5.
                long seconds = game.getLong("seconds");
                list.add(context.getString(R.string.ws_game_stat, game.getString("theme"), game.getInt("rows"),
                        game.getInt("cols"), game.getInt("words"), seconds / 60, seconds % 60, game.getInt("wrong"),
                        dateFormat.format(new Date(game.getLong("date")))));
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop, so the returned list holds only the entries before
            // it.
            e.printStackTrace();
        }
        return list;
    }
}
