/*
 * Supplies DictionaryActivity's two hooks: the file comes from the user's language, and any
 * language other than pt or es gets the English file. The start entry comes from the day of the
 * year, so it moves on each day and wraps around the list.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import common.LanguageUtils;

import java.util.Calendar;

/**
 * The daily bread: the dictionary reader on the file of the user's language (pao_diario.mp3,
 * pao_diario_en.mp3 or pao_diario_es.mp3, as DashboardActivity.playDailyBread names them), opened
 * at the entry of the day.
 */
public class DailyBreadDictionaryActivity extends DictionaryActivity {

    @Override
    protected String getFileName(String tableName) {
        String language = LanguageUtils.getUserLanguage(this);
        return "pt".equals(language) ? "pao_diario.mp3" : "es".equals(language) ? "pao_diario_es.mp3" : "pao_diario_en.mp3";
    }

    @Override
    protected int getStartPosition(int count) {
        // Day 1 gives entry 0, and day 45 with 30 entries gives (45 - 1) % 30 = 14. The caller
        // passes a count only when there is at least one entry.
        return (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1) % count;
    }
}
