/*
 * Builds the settings screen and keeps it in step with the preference store returned by getSPUtil.
 * On each resume, setupScreen reloads stored values into labels, buttons and switches, and the
 * widget listeners write changes straight back under fixed keys. Font type, language and theme
 * color are picked in AlertDialogs built here, while font size, daily bread, reading plan and
 * verse of the day open separate activities. A consent flow runs across a worker thread, User
 * Messaging Platform callbacks and mainHandler, reporting through ConsentCallback to a modal
 * loading dialog and starting MobileAds on success. onCreate must run first because it creates
 * mainHandler and starts loading consentInfo; releaseViews in onDestroy clears the handler,
 * dialogs, listeners and cached references so late callbacks meet nulls and stop.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import common.ActivityLauncher;
import common.AssetUtil;
import common.LanguageUtils;
import common.SettingsStore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.util.AppDialogs;
import br.com.peldafen.bibliasagrada.almeida.util.ThemeUtil;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Activity para configuração de preferências do usuário (UI/UX).
 */
public class SetupActivity extends BaseActivity {

    /**
     * Position into speechRateLabels and into the rate switch of createSpeedClickListener;
     * restored from SPEECH_RATE_INDEX in setupSpeedButton and advanced by each tap, wrapping from
     * 7 back to 0.
     */
    private int speechRateIndex;

    /**
     * Rate saved under AUDIO_BIBLE_SPEECH_RATE; it is assigned only inside the click listener, so
     * it stays 0 until the first tap.
     */
    protected float speechRate;
    /**
     * Eight labels whose order must match the index-to-rate switch in the click listener, e.g.
     * index 3 shows "1.2 X" and saves 1.2f.
     */
    private String[] speechRateLabels = {"0.6 X", "0.9 X", "1 X", "1.2 X", "1.4 X", "1.6 X", "1.8X", "2.0X"};
    /**
     * Used when SPEECH_RATE_INDEX was never stored, so the button first shows "0.9 X".
     */
    private int defaultSpeechRateIndex = 1;

    /**
     * Assigned in setupClickListeners and nulled in releaseViews; a tap on it leads to
     * resetUserConsent.
     */
    public TextView updateUserConsent;
    private final String logTag = "SetupActivity";
    public static final String SHOW_NOT_RELEVANTS_ADS = "SHOW_NOT_RELEVANTS_ADS";

    // Referências para estado
    private LinearLayout themePreviewLayout;
    /**
     * Exposed only through getFontSizeExample and setFontSizeExample, and reset in releaseViews.
     */
    private TextView fontSizeExampleView;
    private TextView fontTypeLabelView;

    // Referências fracas para evitar vazamentos de memória
    private WeakReference speedButtonListenerRef;
    private WeakReference themeButtonListenerRef;
    private WeakReference updateConsentListenerRef;
    private WeakReference privacyListenerRef;
    private WeakReference termsListenerRef;
    private WeakReference themeDialogRef;
    
    // Handler para operações na thread principal
    private Handler mainHandler;
    
    // Instância de ConsentInformation
    private ConsentInformation consentInfo;
    
    // Cache de preferências
    private SettingsStore settingsPrefs;
    
    // Progress dialog reutilizável
    private AlertDialog progressDialog;
    
    // Switches para gerenciamento
    private SwitchCompat darkModeSwitch, secondSwitch, thirdSwitch, fourthSwitch, fifthSwitch, seventhSwitch, removeAudioSwitch;

    /**
     * Carries the result of the consent flow back to the screen. Methods can be called from the
     * worker thread or from a library callback, so the implementation in resetUserConsent moves to
     * the UI thread before touching dialogs. onLoadingChanged(true) is sent when the request
     * starts; onSuccess or onFailure carries a user-facing message.
     */
    public interface ConsentCallback {
        void onSuccess(String message);
        void onFailure(String message);
        void onLoadingChanged(boolean isLoading);
    }

    /**
     * mainHandler is created before anything else so onResume and the consent steps can post to
     * the main looper, then the settings store is cached and consent information starts loading
     * off the main thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());
        setContentView(R.layout.activity_setup);
        settingsPrefs = getSpUtil();
        loadConsentInfoAsync();
    }

    /**
     * Posting defers the whole rebuild until after onResume returns. It runs on every resume, so
     * values changed in the font size or other setup activities appear on return; once
     * releaseViews has nulled the handler nothing is posted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mainHandler != null) {
            mainHandler.post(this::setupScreen);
        }
    }

    /**
     * releaseViews tears down what the screen built during its life: pending posts, dialogs,
     * listeners and cached references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseViews();
    }

    /**
     * The catch wraps the whole sequence, so an exception in one step skips all later steps for
     * this pass and leaves those sections as the layout defines them. applyScreenMode runs last,
     * after every other view has been set up.
     */
    private void setupScreen() {
        try {
            updateLanguageLabel();
            setupSpeedButton();
            showHiddenSection();
            setupAppearanceViews();
            setupTextLabels();
            setupClickListeners();
            applySwitchStates();
            applyScreenMode();
        } catch (Exception e) {
        }
    }

    /**
     * Colors the speed button with the theme color, hides its row when the remove-audio preference
     * is on, shows the label for the stored index and installs a new listener on each rebuild.
     */
    private void setupSpeedButton() {
        Button mBtnSpeed = findViewById(R.id.setup_speech_rate_button);
        
        if (mBtnSpeed == null) return;
        
        mBtnSpeed.setTextColor(Color.WHITE);
        mBtnSpeed.setBackgroundColor(getSavedThemeColor());
        
        // Same key as the remove-audio switch, so the row visibility here and in
        // onRemoveAudioChanged follows one rule.
        boolean hideSpeedBtn = getSPUtil().getBoolean("REMOVE_AUDIO_BIBLE_BUTTON", false);
        
        LinearLayout speedBtnSetup = findViewById(R.id.setup_speech_rate_row);
        if (speedBtnSetup != null) {
            speedBtnSetup.setVisibility(hideSpeedBtn ? View.GONE : View.VISIBLE);
        }
        
        // The stored index directly indexes the eight labels, so it must stay within 0..7; the
        // click listener only ever saves values in that range.
        speechRateIndex = getSPUtil().getInt("SPEECH_RATE_INDEX", defaultSpeechRateIndex);
        mBtnSpeed.setText(speechRateLabels[speechRateIndex]);
        
        View.OnClickListener speedListener = createSpeedClickListener(mBtnSpeed);
        speedButtonListenerRef = new WeakReference<>(speedListener);
        mBtnSpeed.setOnClickListener(speedListener);
    }

    /**
     * Forces the text-to-speech section visible whatever the layout's initial visibility is.
     */
    private void showHiddenSection() {
        LinearLayout setupTts = findViewById(R.id.setup_tts_section);
        if (setupTts != null) {
            setupTts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prepares the appearance rows: the font type row is shown only when a locale-specific
     * OpenSans asset exists, the theme row and change-theme button take the saved color, and the
     * font size and font type labels are filled from preferences.
     */
    private void setupAppearanceViews() {
        LinearLayout themeSetup = findViewById(R.id.setup_theme_row);
        LinearLayout fontSetup = findViewById(R.id.setup_font_type_row);
        
        // The asset name is built from getLocaleCode, so each locale needs its own file; without
        // it the font type option is hidden for that language.
        boolean hasOpenSans = AssetUtil.isAssetExists(this, "fonts/OpenSans-Regular" + getLocaleCode() + ".ttf");
        
        if (fontSetup != null) {
            fontSetup.setVisibility(hasOpenSans ? View.VISIBLE : View.GONE);
        }
        
        int savedThemeColor = getSavedThemeColor();

        // A saved color of 0 leaves the row's layout background as it is, while the button below
        // still receives the value.
        if (themeSetup != null && savedThemeColor != 0) {
            themeSetup.setBackgroundColor(savedThemeColor);
        }
        
        TextView currentTheme = findViewById(R.id.setup_current_theme);
        if (currentTheme != null) {
            currentTheme.setText(getString(R.string.setup_current_theme));
        }
        
        Button buttonChangeTheme = findViewById(R.id.setup_change_theme_button);
        if (buttonChangeTheme != null) {
            buttonChangeTheme.setBackgroundColor(savedThemeColor);
            View.OnClickListener themeListener = v -> onThemeButtonClicked(v);
            themeButtonListenerRef = new WeakReference<>(themeListener);
            buttonChangeTheme.setOnClickListener(themeListener);
        }
        
        TextView fontSizeLabel = findViewById(R.id.setup_font_size_label);
        if (fontSizeLabel != null) {
            // The size is stored as a float and truncated for display, e.g. 18.7 shows as 18; 18
            // is the fallback when nothing is stored.
            int savedFontSize = (int) getSPUtil().getFloat("FONT_SIZE", 18);
            fontSizeLabel.setText(getString(R.string.setup_font_size_label) + " " + savedFontSize);
        }
        
        updateFontTypeLabel();
    }

    /**
     * Binds the consent, privacy policy and terms rows; each listener is also tracked by a weak
     * reference so releaseViews can clear it. Rows absent from the layout are skipped.
     */
    private void setupClickListeners() {
        updateUserConsent = findViewById(R.id.setup_update_consent);
        if (updateUserConsent != null) {
            View.OnClickListener consentListener = v -> onUpdateConsentClicked(v);
            updateConsentListenerRef = new WeakReference<>(consentListener);
            updateUserConsent.setOnClickListener(consentListener);
        }
        
        TextView privacyPolicyButton = findViewById(R.id.setup_privacy_policy);
        if (privacyPolicyButton != null) {
            View.OnClickListener privacyListener = createPrivacyClickListener();
            privacyListenerRef = new WeakReference<>(privacyListener);
            privacyPolicyButton.setOnClickListener(privacyListener);
        }

        TextView tosPolicyAction = findViewById(R.id.setup_terms_of_service);
        if (tosPolicyAction != null) {
            View.OnClickListener termsListener = createTermsClickListener();
            termsListenerRef = new WeakReference<>(termsListener);
            tosPolicyAction.setOnClickListener(termsListener);
        }
    }

    /**
     * Reads the theme color once and hands it to each switch. The generic switches only persist
     * their own key; dark mode and remove-audio get dedicated setup because toggling them also
     * changes the screen. Book initials and keep-screen-on default to checked, the others to
     * unchecked.
     */
    private void applySwitchStates() {
        int themeColor = getSavedThemeColor();
        setupSwitch(R.id.switch_book_initials, "SHOW_BOOK_INITIALS", true, themeColor);
        setupSwitch(R.id.switch_full_screen, "IS_FULL_SCREEN_MODE", false, themeColor);
        setupSwitch(R.id.switch_sort_books, "SORT_BOOK_ORDER", false, themeColor);
        setupSwitch(R.id.switch_keep_screen_on, "KEEP_SCREEN_ACTIVE", true, themeColor);
        setupSwitch(R.id.switch_remove_titles, "REMOVE_TITLES", false, themeColor);
        
        setupDarkModeSwitch(themeColor);
        setupRemoveAudioSwitch(themeColor);
    }

    /**
     * Fills every title and switch label from string resources; setTextById skips any view missing
     * from the layout.
     */
    private void setupTextLabels() {
        setTextById(R.id.setup_tts_title, R.string.setup_tts_title);
        setTextById(R.id.setup_tts_engine_label, R.string.setup_tts_engine_label);
        setTextById(R.id.setup_daily_bread_label, R.string.setup_daily_bread_label);
        setTextById(R.id.setup_verse_of_day_label, R.string.setup_verse_of_day_label);
        setTextById(R.id.setup_language_title, R.string.setup_language_title);
        setTextById(R.id.setup_font_size_title, R.string.setup_font_size_title);
        setTextById(R.id.setup_font_type_title, R.string.setup_font_type_title);
        setTextById(R.id.setup_font_type_hint, R.string.setup_font_type_hint);
        setTextById(R.id.setup_book_initials_title, R.string.setup_book_initials_title);
        setTextById(R.id.switch_book_initials, R.string.switch_book_initials);
        setTextById(R.id.setup_full_screen_title, R.string.setup_full_screen_title);
        setTextById(R.id.switch_full_screen, R.string.switch_full_screen);
        setTextById(R.id.setup_dark_mode_title, R.string.setup_dark_mode_title);
        setTextById(R.id.switch_dark_mode, R.string.switch_dark_mode);
        setTextById(R.id.setup_sort_books_title, R.string.setup_sort_books_title);
        setTextById(R.id.switch_sort_books, R.string.switch_sort_books);
        setTextById(R.id.setup_keep_screen_on_title, R.string.setup_keep_screen_on_title);
        setTextById(R.id.switch_keep_screen_on, R.string.switch_keep_screen_on);
        setTextById(R.id.setup_remove_titles_title, R.string.setup_remove_titles_title);
        setTextById(R.id.switch_remove_titles, R.string.switch_remove_titles);
        setTextById(R.id.setup_remove_audio_title, R.string.setup_remove_audio_title);
        setTextById(R.id.switch_remove_audio_button, R.string.switch_remove_audio_button);
        setTextById(R.id.setup_speech_rate_title, R.string.setup_speech_rate_title);
        setTextById(R.id.setup_theme_title, R.string.setup_theme_title);
    }

    private void setTextById(int viewId, int stringResId) {
        TextView textView = findViewById(viewId);
        if (textView != null) {
            textView.setText(getString(stringResId));
        }
    }

    private void onUpdateConsentClicked(View view) {
        resetUserConsent();
    }

    private void onThemeButtonClicked(View view) {
        onChangeTheme(view);
    }

    /**
     * Writes the new state straight to the store under the switch's own key; buttonView is
     * ignored.
     */
    private void onSwitchChanged(String key, CompoundButton buttonView, boolean isChecked) {
        getSPUtil().putBoolean(key, isChecked);
    }

    /**
     * Persists the flag and toggles the speed row at once, mirroring the rule in setupSpeedButton
     * so the screen matches without a rebuild.
     */
    private void onRemoveAudioChanged(CompoundButton buttonView, boolean isChecked) {
        getSPUtil().putBoolean("REMOVE_AUDIO_BIBLE_BUTTON", isChecked);
        LinearLayout layout = findViewById(R.id.setup_speech_rate_row);
        if (layout != null) {
            layout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Dark mode is stored twice: the DARK_MODE flag and SCREEN_MODE, where 0 means dark and 1
     * light. applyScreenMode then rereads the mode through ThemeUtil and repaints the root layout
     * right away.
     */
    private void onDarkModeChanged(CompoundButton buttonView, boolean isChecked) {
        getSPUtil().putBoolean("DARK_MODE", isChecked);
        getSPUtil().putInt("SCREEN_MODE", isChecked ? 0 : 1);
        applyScreenMode();
    }

    /**
     * The dialog is dismissed first so it closes even if saving throws; position is the tapped
     * row, which indexes both the save mapping and the label array.
     */
    private void onFontTypeSelected(AlertDialog dialog, String[] fontArray, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        saveFontType(position, fontArray);
    }

    /**
     * Positions follow the languages array in showLanguageDialog: 0 English, 1 Spanish, 2
     * Portuguese; any other position keeps "en". After updating the language the dashboard is
     * started and this screen finishes instead of refreshing in place.
     */
    private void onLanguageSelected(AlertDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        String languageCode = "en";
        
        switch (position) {
            case 0: languageCode = "en"; break;
            case 1: languageCode = "es"; break;
            case 2: languageCode = "pt"; break;
        }
        
        updateAppLanguage(languageCode);
        ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, DashboardActivity.class);
        overridePendingTransition(2130772024, 2130772026);
        finish();
    }

    /**
     * Maps the list position to the stored FONT_TYPE. Positions 0 to 2 store Typeface constant
     * names, 4 to 9 store font names, and position 3, labeled NORMAL, has no case and keeps
     * "Typeface.DEFAULT". The label shows fontTypes[position] directly, so the array passed in
     * must share the order of this switch and of applyFontTypeface.
     */
    private void saveFontType(int position, String[] fontTypes) {
        String fontType = "Typeface.DEFAULT";
        
        switch(position) {
            case 0: fontType = "Typeface.MONOSPACE"; break;
            case 1: fontType = "Typeface.SANS_SERIF"; break;
            case 2: fontType = "Typeface.SERIF"; break;
            case 4: fontType = "Book Antiqua"; break;
            case 5: fontType = "Bookman Old Style"; break;
            case 6: fontType = "Century Schoolbook"; break;
            case 7: fontType = "Georgia"; break;
            case 8: fontType = "Goudy Old Style"; break;
            case 9: fontType = "Palatino Linotype"; break;
        }
        
        getSPUtil().putString("FONT_TYPE", fontType);
        TextView fontTypeLabelView = findViewById(R.id.setup_font_type_label);
        
        if (fontTypeLabelView != null) {
            fontTypeLabelView.setText(fontTypes[position]);
        }
    }

    /**
     * Each tap advances the index and wraps after the last entry, e.g. from 7 ("2.0X") back to 0
     * ("0.6 X"), then saves both the rate and the index so setupSpeedButton can restore the label
     * on the next rebuild.
     */
    private View.OnClickListener createSpeedClickListener(Button speedButton) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                if (speechRateIndex == 7) {
                    speechRateIndex = 0;
                } else {
                    speechRateIndex++;
                }
                
                // These rates must stay in step with speechRateLabels; index 2 is the normal 1.0
                // speed.
                switch (speechRateIndex) {
                    case 0: speechRate = 0.6f; break;
                    case 1: speechRate = 0.9f; break;
                    case 2: speechRate = 1.0f; break;
                    case 3: speechRate = 1.2f; break;
                    case 4: speechRate = 1.4f; break;
                    case 5: speechRate = 1.6f; break;
                    case 6: speechRate = 1.8f; break;
                    case 7: speechRate = 2.0f; break;
                }
                
                speedButton.setText(speechRateLabels[speechRateIndex]);
                getSPUtil().putFloat("AUDIO_BIBLE_SPEECH_RATE", speechRate);
                getSPUtil().putInt("SPEECH_RATE_INDEX", speechRateIndex);
            }
        };
    }

    /**
     * Builds a list dialog whose custom title is tinted with the theme color. Each row is drawn in
     * its own typeface at 22sp and centered, so the user previews the font before choosing; a tap
     * dismisses and saves through onFontTypeSelected.
     */
    private void showFontTypeDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_list, null);
        ListView listView = dialogView.findViewById(R.id.listView);
        
        // A dialog layout without the list gives no dialog at all.
        if (listView == null) return;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View titleView = LayoutInflater.from(this).inflate(R.layout.dialog_title_only, null);
        
        LinearLayout llHeader = titleView.findViewById(R.id.dialog_title_upper1_linear_layout);
        if (llHeader != null) {
            llHeader.setBackgroundColor(getSavedThemeColor());
        }
        
        TextView tvTitle = titleView.findViewById(R.id.dialog_title_only_layout);
        if (tvTitle != null) {
            tvTitle.setText(getString(R.string.setup_font_type_dialog_title));
        }
        
        builder.setCustomTitle(titleView);
        AlertDialog dialog = builder.create();
        // Zero spacing lets the list fill the dialog without the default padding around a custom
        // view.
        dialog.setView(dialogView, 0, 0, 0, 0);
        
        // Display names in the same order as the cases of saveFontType and applyFontTypeface;
        // reordering one without the others saves or previews the wrong font.
        String[] fontArray = {"MONOSPACE", "SAN-SERIF", "SERIF", "NORMAL", "Book Antiqua", "Bookman Old Style", "Century Schoolbook", "Georgia", "Goudy Old Style", "Palatino Linotype"};
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, fontArray) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setGravity(Gravity.CENTER);
                return view;
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Positions 4 to 9 load their font file from the assets on every getView call.
                applyFontTypeface(view, position);
                TextView tv = (TextView) view;
                tv.setTextSize(22);
                tv.setGravity(Gravity.CENTER);
                return view;
            }
        };
        
        listView.setAdapter(adapter);
        // The lambda captures the dialog so the row click can dismiss it.
        listView.setOnItemClickListener((parent, view, position, id) -> onFontTypeSelected(dialog, fontArray, parent, view, position, id));
        
        // Showing a dialog on a finishing activity can fail with a window error, so it is skipped
        // then.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Inflates the color palette, wires every color button, and stores the dialog in
     * themeDialogRef before showing it so a color tap can close it. The preview area starts with
     * the saved color.
     */
    private void showThemeDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_theme_color, null);
        TextView titleView = dialogView.findViewById(R.id.dialog_title);
        
        if (titleView != null) {
            titleView.setText(getString(R.string.selectColorString));
        }
        
        // Kept in a field because ThemeColorClickListener repaints it when a color is tapped.
        themePreviewLayout = dialogView.findViewById(R.id.customizeContainerLayout);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        setupThemeColorButtons(dialogView);
        builder.setView(dialogView);
    
        Dialog themeDialog = builder.create();
        // The theme dialog is kept in themeDialogRef. dismissThemeDialog closes it after a
        // color is picked, and releaseViews closes it on destroy.
        themeDialogRef = new WeakReference<>(themeDialog); 
        
        int savedColor = getSavedThemeColor();
        if (themePreviewLayout != null) {
            themePreviewLayout.setBackgroundColor(savedColor);
        }
        
        if (!isFinishing() && !isDestroyed()) {
            themeDialog.show();
        }
    }

    /**
     * Gives each palette button present in the dialog its own ThemeColorClickListener bound to the
     * screen's theme row; ids not found in the dialog layout are skipped. The listener's
     * constructor casts the row's context to SetupActivity, so the row must belong to this
     * activity.
     */
    private void setupThemeColorButtons(View dialogView) {
        // O layout do tema é o da tela, não o do diálogo
        LinearLayout themeContainer = findViewById(R.id.setup_theme_row);
        
        int[] colorButtonIds = {
            R.id.color_11, R.id.color_22, R.id.color_33, R.id.color_44,
            R.id.color_52, R.id.color_53, R.id.color_54, R.id.color_55,
            R.id.color_56, R.id.color_1, R.id.color_2, R.id.color_3,
            R.id.color_4, R.id.color_5, R.id.color_6, R.id.color_7,
            R.id.color_8, R.id.color_9, R.id.color_10, R.id.color_12,
            R.id.color_13, R.id.color_14, R.id.color_15, R.id.color_16,
            R.id.color_17, R.id.color_18, R.id.color_19, R.id.color_20,
            R.id.color_21, R.id.color_23, R.id.color_24, R.id.color_25,
            R.id.color_26, R.id.color_27, R.id.color_28, R.id.color_29,
            R.id.color_30, R.id.color_31, R.id.color_32, R.id.color_34,
            R.id.color_35, R.id.color_36, R.id.color_37, R.id.color_38,
            R.id.color_39, R.id.color_40, R.id.color_41, R.id.color_42,
            R.id.color_43, R.id.color_45, R.id.color_46, R.id.color_47,
            R.id.color_48, R.id.color_49, R.id.color_50, R.id.color_51
        };
        
        for (int buttonId : colorButtonIds) {
            Button colorButton = dialogView.findViewById(buttonId);
            if (colorButton != null) {
                colorButton.setOnClickListener(new ThemeColorClickListener(themeContainer));
            }
        }
    }

    /**
     * Same list dialog pattern as the font dialog, but the header takes getSavedThemeColorForTitle
     * and the rows show localized language names.
     */
    private void showLanguageDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_list, null);
        ListView listView = dialogView.findViewById(R.id.listView);
        
        if (listView == null) return;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View titleView = LayoutInflater.from(this).inflate(R.layout.dialog_title_only, null);
        builder.setCustomTitle(titleView);
        
        LinearLayout llHeader = titleView.findViewById(R.id.dialog_title_upper1_linear_layout);
        if (llHeader != null) {
            llHeader.setBackgroundColor(getSavedThemeColorForTitle());
        }
        
        TextView tvTitle = titleView.findViewById(R.id.dialog_title_only_layout);
        if (tvTitle != null) {
            tvTitle.setText(getString(R.string.languageString));
        }
        
        AlertDialog dialog = builder.create();
        dialog.setView(dialogView, 0, 0, 0, 0);
        
        // This order defines the position mapping in onLanguageSelected.
        String[] languages = {getString(R.string.EnglishUnitedStatesString), getString(R.string.SpanishString), getString(R.string.BrazilianPortugueseString)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, languages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onLanguageSelected(dialog, parent, view, position, id));
        
        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * These public (View) methods have the signature Android requires for click handlers named in
     * a layout; each opens a separate setup activity through ActivityLauncher.
     */
    public void onChangeFontSize(View view) {
        ActivityLauncher.callActivity(this, SetupFontSizeActivity.class);
    }

    public void onConfigDailyBread(View view) {
        ActivityLauncher.callActivity(this, SetupDailyBreadActivity.class);
    }

    public void onConfigReadingPlan(View view) {
        ActivityLauncher.callActivity(this, SetupReadingPlanActivity.class);
    }

    public void onConfigWordOfDay(View view) {
        ActivityLauncher.callActivity(this, SetupVerseOfTheDayActivity.class);
    }

    /**
     * Does nothing on a finishing or destroyed activity and swallows dialog errors, so a failure
     * leaves the screen as it was.
     */
    public void onChangeFontType(View view) {
        if (!isFinishing() && !isDestroyed()) {
            try {
                showFontTypeDialog();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The dialog is not shown directly: a short-lived thread posts the work back to mainHandler,
     * so the dialog is built and shown on the main thread after the current click returns.
     * mainHandler must still be set when that thread runs.
     */
    public void onChangeTheme(View view) {
        if (!isFinishing() && !isDestroyed()) {
            Thread dialogShowThread = new Thread(() -> scheduleThemeDialog());
            dialogShowThread.start();
        }
    }

    private void scheduleThemeDialog() {
        mainHandler.post(() -> showThemeDialogSafely());
    }

    /**
     * Any failure while building or showing the palette is swallowed, leaving the screen open
     * without a dialog.
     */
    private void showThemeDialogSafely() {
        try {
            showThemeDialog();
        } catch (Exception ignored) {
        }
    }

    public void onSelectLanguage(View view) {
        if (!isFinishing() && !isDestroyed()) {
            try {
                showLanguageDialog();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Back returns to the dashboard with the same transition as a language change instead of only
     * finishing this screen.
     */
    @Override
    public void onBackPressed() {
        ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, DashboardActivity.class);
        overridePendingTransition(2130772024, 2130772026);
        finish();
    }

    /**
     * Opens the system text-to-speech settings by action string; the NEW_TASK flag lets that
     * screen start in its own task.
     */
    public void onChangeTtsEngine(View v) {
        Intent intent = new Intent();
        intent.setAction("com.android.settings.TTS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(this, intent);
    }

    /**
     * Runs on a background thread; until it finishes consentInfo is null, isReadyForConsent
     * returns false and the consent row shows the not-available dialog.
     */
    private void loadConsentInfoAsync() {
        Thread consentThread = new Thread(this::loadConsentInformation);
        consentThread.start();
    }

    /**
     * A failure leaves consentInfo null, which keeps the consent flow disabled for this activity
     * instance.
     */
    private void loadConsentInformation() {
        try {
            consentInfo = UserMessagingPlatform.getConsentInformation(this);
        } catch (Exception e) {
        }
    }

    /**
     * Entry of the consent flow: checks readiness on the caller's thread, then moves the update
     * request to a new thread. If not ready, the callback receives a failure at once.
     */
    private void startConsentUpdate(Activity activity, ConsentCallback callback) {
        if (!isReadyForConsent()) {
            if (callback != null) {
                callback.onFailure("Operation cannot be performed at this time");
            }
            return;
        }
        Thread consentUpdateThread = new Thread(() -> requestConsentInfoUpdate(callback, activity));
        consentUpdateThread.start();
    }

    /**
     * Runs on the worker thread, so callback methods fire off the UI thread from here. Readiness
     * is checked again because the activity can start finishing between the thread start and this
     * point. Success continues in onConsentInfoUpdated and errors in onConsentUpdateFailed.
     */
    private void requestConsentInfoUpdate(ConsentCallback callback, Activity activity) {
        try {
            if (callback != null) {
                callback.onLoadingChanged(true);
            }
            
            if (isReadyForConsent()) {
                ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
                
                consentInfo.requestConsentInfoUpdate(
                    activity,
                    params,
                    () -> onConsentInfoUpdated(activity, callback),
                    formError -> onConsentUpdateFailed(callback, formError)
                );
            } else {
                if (callback != null) {
                    callback.onFailure("Application status changed during operation");
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure("Unexpected error:" + e.getMessage());
            }
        }
    }

    /**
     * Moves the rest of the flow to the main thread; a null mainHandler means releaseViews has
     * run, so the flow ends with a failure.
     */
    private void onConsentInfoUpdated(Activity activity, ConsentCallback callback) {
        if (!isReadyForConsent()) {
            if (callback != null) {
                callback.onFailure("Operation canceled: screen was closed");
            }
            return;
        }
        
        if (mainHandler != null) {
            mainHandler.post(() -> checkConsentOnUiThread(activity, callback));
        } else {
            if (callback != null) {
                callback.onFailure("Operation canceled: screen was closed");
            }
        }
    }

    private void checkConsentOnUiThread(Activity activity, ConsentCallback callback) {
        showConsentFormWhenReady(activity, callback);
    }

    /**
     * Last checks before touching the UI, since releaseViews may have cleared consentInfo and the
     * activity may be closing. The form is loaded only when the library reports one available;
     * otherwise the callback gets a failure.
     */
    private void showConsentFormWhenReady(Activity activity, ConsentCallback callback) {
        if (consentInfo == null) {
            if (callback != null) {
                callback.onFailure("Internal error: Consent information not available");
            }
            return;
        }
        
        if (activity.isFinishing() || activity.isDestroyed()) {
            if (callback != null) {
                callback.onFailure("Operation canceled: screen is closing");
            }
            return;
        }
        
        int consentStatus = consentInfo.getConsentStatus();
        String statusDescription = describeConsentStatus(consentStatus);
        
        if (consentInfo.isConsentFormAvailable()) {
            loadConsentFormSafely(activity, callback);
        } else {
            if (callback != null) {
                callback.onFailure("Consent form not currently available");
            }
        }
    }

    /**
     * Turns a ConsentStatus code into a readable name; an unlisted code keeps its number, e.g. 9
     * becomes "UNDEFINED (9)".
     */
    private String describeConsentStatus(int consentStatus) {
        switch (consentStatus) {
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return "NOT_REQUIRED";
            case ConsentInformation.ConsentStatus.REQUIRED:
                return "REQUIRED";
            case ConsentInformation.ConsentStatus.OBTAINED:
                return "OBTAINED";
            case ConsentInformation.ConsentStatus.UNKNOWN:
                return "UNKNOWN";
            default:
                return "UNDEFINED (" + consentStatus + ")";
        }
    }

    /**
     * Rechecks the activity because the post ran later than the request; the loaded form goes to
     * showConsentForm and load errors to onFormLoadFailed.
     */
    private void loadConsentFormSafely(Activity activity, ConsentCallback callback) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            if (callback != null) {
                callback.onFailure("Unable to display form: screen has been closed");
            }
            return;
        }
        
        UserMessagingPlatform.loadConsentForm(
            activity,
            consentForm -> showConsentForm(activity, callback, consentForm),
            formError -> onFormLoadFailed(callback, formError)
        );
    }

    /**
     * The dismissal listener receives null on a normal close and a FormError otherwise, which
     * handleConsentFormResult splits.
     */
    private void showConsentForm(Activity activity, ConsentCallback callback, ConsentForm consentForm) {
        consentForm.show(
            activity,
            formError -> handleConsentFormResult(callback, formError)
        );
    }

    /**
     * A clean dismissal does not say what the user chose, so the stored status is read again
     * through checkConsentStatus.
     */
    private void handleConsentFormResult(ConsentCallback callback, FormError formError) {
        if (formError != null) {
            String errorMessage = formError.getMessage();
            if (callback != null) {
                callback.onFailure("Error: " + errorMessage);
            }
        } else {
            checkConsentStatus(callback);
        }
    }

    /**
     * Passes the library's message to the user after a fixed "Failed to load: " prefix.
     */
    private void onFormLoadFailed(ConsentCallback callback, FormError formError) {
        String errorMessage = formError.getMessage();
        if (callback != null) {
            callback.onFailure("Failed to load: " + errorMessage);
        }
    }

    /**
     * The user sees the library message after a fixed prefix; the error code is not passed to the
     * callback.
     */
    private void onConsentUpdateFailed(ConsentCallback callback, FormError formError) {
        String errorMsg = String.format("Consent update failed - Code: %d, Message: %s", formError.getErrorCode(), formError.getMessage());
        
        if (callback != null) {
            callback.onFailure(String.format("Error updating consent: %s", formError.getMessage()));
        }
    }

    /**
     * Final step after the form closes. OBTAINED stores GDPR_CONSENT true with the current time in
     * LAST_CONSENT_UPDATE, reports success and starts ad initialization. NOT_REQUIRED reports
     * success without storing anything; REQUIRED and any other status report failure. Writes are
     * skipped when settingsPrefs was cleared by releaseViews.
     */
    private void checkConsentStatus(ConsentCallback callback) {
        if (consentInfo == null) {
            if (callback != null) {
                callback.onFailure("Consent information unavailable");
            }
            return;
        }
        
        int consentStatus = consentInfo.getConsentStatus();
        String statusDesc = describeConsentStatus(consentStatus);
        
        switch (consentStatus) {
            case ConsentInformation.ConsentStatus.OBTAINED:
                if (settingsPrefs != null) {
                    settingsPrefs.putBoolean("GDPR_CONSENT", true);
                    settingsPrefs.putLong("LAST_CONSENT_UPDATE", System.currentTimeMillis());
                }
                if (callback != null) {
                    callback.onSuccess("Consent settings updated!");
                }
                initializeAdsOnUiThread();
                break;
                
            case ConsentInformation.ConsentStatus.REQUIRED:
                if (callback != null) {
                    callback.onFailure("Consent is still mandatory");
                }
                break;
                
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                if (callback != null) {
                    callback.onSuccess("Consent not required for your location");
                }
                break;
                
            default:
                if (callback != null) {
                    callback.onFailure("Configuration was not completed");
                }
                break;
        }
    }
    
    /**
     * Shows an error dialog while consent data is not ready and an information dialog when the
     * stored IS_GDPR_AREA flag is false, so the form is offered only inside that area. Otherwise
     * it shows the loading dialog, clears the stored consent before asking again, and runs the
     * flow with a callback that updates the UI.
     */
    private void resetUserConsent() {
        if (!isReadyForConsent()) {
            AppDialogs.showSimpleTitledDialog(SetupActivity.this, getString(R.string.error_title), getString(R.string.not_available_now));
            return;
        }
        
        boolean isGdprArea = getSPUtil().getBoolean("IS_GDPR_AREA", false);
        if (!isGdprArea) {
            AppDialogs.showSimpleTitledDialog(SetupActivity.this, getString(R.string.consent_info_title)
            , getString(R.string.consent_not_required_message));
            return;
        }
        
        // Mostra progresso
        showLoadingDialog(true);
        
        // Reseta consentimento
        if (settingsPrefs != null) {
            // Clearing first means a failed or abandoned update leaves consent recorded as not
            // given with timestamp 0.
            settingsPrefs.putBoolean("GDPR_CONSENT", false);
            settingsPrefs.putLong("LAST_CONSENT_UPDATE", 0);
        }
        
        // Inicia processo de consentimento
        startConsentUpdate(this, new ConsentCallback() {
            // Each callback method switches to the UI thread because the flow may call it from the
            // worker thread or a library callback. Success hides the loading dialog, refreshes the
            // timestamp, initializes ads and shows the message.
            @Override
            public void onSuccess(String message) {
                runOnUiThread(() -> {
                    showLoadingDialog(false);
                    if (settingsPrefs != null) {
                        settingsPrefs.putLong("LAST_CONSENT_UPDATE", System.currentTimeMillis());
                    }
                    initializeAdsOnUiThread();
                    AppDialogs.showSimpleTitledDialog(SetupActivity.this, getString(R.string.consent_updated_title), message);
                });
            }

            // Failure only hides the loading dialog and shows the message; the consent values
            // cleared before the request stay as written.
            @Override
            public void onFailure(String message) {
                runOnUiThread(() -> {
                    showLoadingDialog(false);
                    AppDialogs.showSimpleTitledDialog(SetupActivity.this, getString(R.string.error_title), message);
                });
            }

            // Loading changes arrive from the worker thread; showLoadingDialog(true) builds a
            // dialog only if none is showing.
            @Override
            public void onLoadingChanged(boolean isLoading) {
                runOnUiThread(() -> showLoadingDialog(isLoading));
            }
        });
    }

    /**
     * True only while the activity is alive and both consentInfo and settingsPrefs are set;
     * releaseViews nulls both, so any step after teardown fails this check.
     */
    private boolean isReadyForConsent() {
        return !isFinishing() && !isDestroyed() && consentInfo != null && settingsPrefs != null;
    }

    private View.OnClickListener createPrivacyClickListener() {
        return this::openPrivacyPolicy;
    }

    private View.OnClickListener createTermsClickListener() {
        return this::openTermsOfService;
    }

    /**
     * The URL comes from the stored privacy_policy_bible_url, falling back to the string resource
     * when it is missing or null. A URL ending in "/" gets a language suffix chosen by substring:
     * a code such as "es-ES" appends "es", and a code containing none of en, es or pt appends
     * "en". A URL without a trailing slash opens unchanged.
     */
    private void openPrivacyPolicy(View v) {
        String url = getSPUtil().getString("privacy_policy_bible_url", getString(R.string.privacy_policy_url));
        
        if (url == null) {
            url = getString(R.string.privacy_policy_url);
        }
        
        String currentLanguageCode = LanguageUtils.getCurrentLanguageCode(this);
        if (url.endsWith("/") && currentLanguageCode != null) {
            if (currentLanguageCode.contains("en")) url += "en";
            else if (currentLanguageCode.contains("es")) url += "es";
            else if (currentLanguageCode.contains("pt")) url += "pt";
            else url += "en";
        }
        
        ActivityLauncher.callUrl(this, url);
    }

    /**
     * Same fallback and language-suffix rules as openPrivacyPolicy, using the
     * terms_of_service_bible_url key and the terms resource.
     */
    private void openTermsOfService(View v) {
        String url = getSPUtil().getString("terms_of_service_bible_url", getString(R.string.terms_of_service_url));
        
        if (url == null) {
            url = getString(R.string.terms_of_service_url);
        }
        
        String currentLanguageCode = LanguageUtils.getCurrentLanguageCode(this);
        if (url.endsWith("/") && currentLanguageCode != null) {
            if (currentLanguageCode.contains("en")) url += "en";
            else if (currentLanguageCode.contains("es")) url += "es";
            else if (currentLanguageCode.contains("pt")) url += "pt";
            else url += "en";
        }
        
        ActivityLauncher.callUrl(this, url);
    }

    /**
     * The stored userlanguage takes precedence over the device language code. Only exact "en",
     * "es" and "pt" get their own names; anything else, such as "pt-BR", shows the English name.
     */
    private void updateLanguageLabel() {
        String currentLang = getSPUtil().getString("userlanguage", LanguageUtils.getCurrentLanguageCode(this));
        TextView languageLabelView = findViewById(R.id.setup_language_label);
        
        if (languageLabelView == null) return;
        
        String languageName;
        switch (currentLang) {
            case "en": languageName = getString(R.string.language_name_en); break;
            case "es": languageName = getString(R.string.language_name_es); break;
            case "pt": languageName = getString(R.string.language_name_pt); break;
            default: languageName = getString(R.string.language_name_en);
        }
        
        languageLabelView.setText(languageName);
    }

    /**
     * Turns the stored FONT_TYPE into label text: the part after the first dot is kept, DEFAULT
     * becomes NORMAL and underscores become hyphens. E.g. "Typeface.SANS_SERIF" gives
     * "SANS-SERIF", "Typeface.DEFAULT" gives "NORMAL", and "Book Antiqua" has no dot and stays as
     * is.
     */
    private void updateFontTypeLabel() {
        String currentFont = getSPUtil().getString("FONT_TYPE", "Typeface.DEFAULT");
        int position = currentFont.indexOf(".");
        
        // A value ending in a dot would leave an empty name, so it is cut only when a character
        // follows the dot.
        if (position > -1 && position + 1 < currentFont.length()) {
            currentFont = currentFont.substring(position + 1);
        }
        
        if ("DEFAULT".equals(currentFont)) {
            currentFont = "NORMAL";
        }
        
        if (currentFont.contains("_")) {
            currentFont = currentFont.replace('_', '-');
        }
        
        TextView fontTypeLabelView = findViewById(R.id.setup_font_type_label);
        if (fontTypeLabelView != null) {
            fontTypeLabelView.setText(currentFont);
        }
    }

    /**
     * Reads the mode through ThemeUtil and applies it to the root layout; a missing root leaves
     * the screen unchanged.
     */
    private void applyScreenMode() {
        int screenMode = ThemeUtil.getScreenMode(getSPUtil());
        ViewGroup rootLayout = findViewById(R.id.setup_root);
        
        if (rootLayout != null) {
            ThemeUtil.applyScreenMode(screenMode, rootLayout);
        }
    }

    /**
     * Repaints the speed button right after a color pick without rebuilding the screen.
     */
    private void applyThemeToButton(int savedColor) {
        Button btnSpeed = findViewById(R.id.setup_speech_rate_button);
        if (btnSpeed != null) {
            btnSpeed.setTextColor(Color.WHITE);
            btnSpeed.setBackgroundColor(savedColor);
        }
    }

    /**
     * Tints the thumb with the theme color when checked and white otherwise. The track uses the
     * theme color at alpha 77 of 255, about 30 percent, when checked, and black at that same alpha
     * when unchecked. The checked state is listed first because a ColorStateList takes the first
     * matching state set and the empty set matches everything.
     */
    public static void setSwitchColor(SwitchCompat mSwitch, int themeColor) {
        if (mSwitch == null) return;
        
        try {
            int trackColor = Color.argb(77,
                    Color.red(themeColor),
                    Color.green(themeColor),
                    Color.blue(themeColor));

            Drawable thumbDrawable = mSwitch.getThumbDrawable();
            int[][] thumbStates = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
            };
            
            int[] thumbColors = new int[]{
                themeColor,
                Color.WHITE
            };
            
            ColorStateList thumbTint = new ColorStateList(thumbStates, thumbColors);
            DrawableCompat.setTintList(thumbDrawable, thumbTint);
            
            Drawable trackDrawable = mSwitch.getTrackDrawable();
            int[][] trackStates = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
            };
            
            int[] trackColors = new int[]{
                trackColor,
                Color.parseColor("#4D000000") // 30% black
            };
            
            ColorStateList trackTint = new ColorStateList(trackStates, trackColors);
            DrawableCompat.setTintList(trackDrawable, trackTint);
            
        } catch (Exception ignored) {
        }
    }

    /**
     * Recolors each switch field that holds a view; null fields are skipped.
     */
    private void setSwitchColors(int color) {
        if (darkModeSwitch != null) setSwitchColor(darkModeSwitch, color);
        if (secondSwitch != null) setSwitchColor(secondSwitch, color);
        if (thirdSwitch != null) setSwitchColor(thirdSwitch, color);
        if (fourthSwitch != null) setSwitchColor(fourthSwitch, color);
        if (fifthSwitch != null) setSwitchColor(fifthSwitch, color);
        if (removeAudioSwitch != null) setSwitchColor(removeAudioSwitch, color);
        if (seventhSwitch != null) setSwitchColor(seventhSwitch, color);
    }

    /**
     * Preview typefaces by list position; positions 4 to 9 need those font files under the assets'
     * fonts folder, since createFromAsset throws when a file is absent.
     */
    private void applyFontTypeface(View view, int position) {
        TextView textView = (TextView) view;
        switch (position) {
            case 0: textView.setTypeface(Typeface.MONOSPACE); break;
            case 1: textView.setTypeface(Typeface.SANS_SERIF); break;
            case 2: textView.setTypeface(Typeface.SERIF); break;
            case 3: textView.setTypeface(Typeface.DEFAULT); break;
            case 4: textView.setTypeface(Typeface.createFromAsset(AssetUtil.getAssetManager(this), "fonts/BookAntiqua.ttf")); break;
            case 5: textView.setTypeface(Typeface.createFromAsset(AssetUtil.getAssetManager(this), "fonts/BookmanOldStyle.ttf")); break;
            case 6: textView.setTypeface(Typeface.createFromAsset(AssetUtil.getAssetManager(this), "fonts/CenturySchoolbook.ttf")); break;
            case 7: textView.setTypeface(Typeface.createFromAsset(AssetUtil.getAssetManager(this), "fonts/Georgia.ttf")); break;
            case 8: textView.setTypeface(Typeface.createFromAsset(AssetUtil.getAssetManager(this), "fonts/GoudyOldStyle.ttf")); break;
            case 9: textView.setTypeface(Typeface.createFromAsset(AssetUtil.getAssetManager(this), "fonts/PalatinoLinotype.ttf")); break;
        }
    }

    /**
     * Posts to the UI thread because this is reached from library callbacks as well as from UI
     * code.
     */
    private void initializeAdsOnUiThread() {
        runOnUiThread(this::initializeAds);
    }

    /**
     * Skips initialization once the activity is closing; if initialize throws, the user sees the
     * not-available dialog instead.
     */
    private void initializeAds() {
        if (isFinishing() || isDestroyed()) return;
        
        try {
            MobileAds.initialize(this, initializationStatus -> {
                logAdapterStatuses(initializationStatus);
            });
        } catch (Exception e) {
            AppDialogs.showSimpleTitledDialog(SetupActivity.this, getString(R.string.error_title), getString(R.string.not_available_now));
        }
    }

    /**
     * Walks each adapter in the initialization result and formats its state and description.
     */
    private void logAdapterStatuses(InitializationStatus status) {
        Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
            AdapterStatus adapterStatus = statusMap.get(adapterClass);
            if (adapterStatus != null) {
                String dataMsg = String.format("Adapter: %s, State: %s, Description: %s", adapterClass, adapterStatus.getInitializationState(), adapterStatus.getDescription());
            }
        }
    }

    /**
     * Keeps one loading dialog at a time: showing builds a new non-cancelable dialog only when
     * none is visible, and hiding dismisses it and drops the reference so the next show builds a
     * fresh one. Being non-cancelable keeps the user from closing it while the consent request
     * runs.
     */
    private void showLoadingDialog(boolean show) {
        if (show) {
            if (progressDialog == null || !progressDialog.isShowing()) {
                View customView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
                TextView textView = customView.findViewById(R.id.loading_text);
                textView.setText(getString(R.string.loading));
                
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(customView);
                builder.setCancelable(false);
                progressDialog = builder.create();
                
                if (!isFinishing() && !isDestroyed()) {
                    progressDialog.show();
                }
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Generic binding for a boolean preference: tint, restore the stored state with the given
     * default, then attach the listener. setChecked runs before the listener exists, so restoring
     * the state writes nothing back.
     */
    private void setupSwitch(int viewId, String key, boolean defaultValue, int themeColor) {
        SwitchCompat switchView = findViewById(viewId);
        if (switchView == null) return;
        
        setSwitchColor(switchView, themeColor);
        boolean isChecked = getSPUtil().getBoolean(key, defaultValue);
        switchView.setChecked(isChecked);
        
        switchView.setOnCheckedChangeListener((buttonView, checked) -> onSwitchChanged(key, buttonView, checked));
    }

    /**
     * Same order as setupSwitch, but the listener also hides or shows the speed row.
     */
    private void setupRemoveAudioSwitch(int themeColor) {
        removeAudioSwitch = findViewById(R.id.switch_remove_audio_button);
        if (removeAudioSwitch == null) return;
        
        setSwitchColor(removeAudioSwitch, themeColor);
        boolean isChecked = getSPUtil().getBoolean("REMOVE_AUDIO_BIBLE_BUTTON", false);
        removeAudioSwitch.setChecked(isChecked);
        
        removeAudioSwitch.setOnCheckedChangeListener((buttonView, checked) -> onRemoveAudioChanged(buttonView, checked));
    }

    /**
     * The checked state comes from DARK_MODE, while onDarkModeChanged also writes SCREEN_MODE;
     * this switch is what keeps the two keys in step.
     */
    private void setupDarkModeSwitch(int themeColor) {
        darkModeSwitch = findViewById(R.id.switch_dark_mode);
        if (darkModeSwitch == null) return;
        
        setSwitchColor(darkModeSwitch, themeColor);
        boolean isDarkModeEnabled = getSPUtil().getBoolean("DARK_MODE", false);
        darkModeSwitch.setChecked(isDarkModeEnabled);
        
        darkModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onDarkModeChanged(buttonView, isChecked));
    }

    /**
     * Clearing a weak reference drops only the tracker; each view still holds its own listener.
     */
    private void clearReference(WeakReference ref) {
        if (ref != null) {
            ref.clear();
        }
    }

    /**
     * Detaches listeners before dropping each field, so no change event reaches this activity
     * during teardown.
     */
    private void clearSwitchListeners() {
        if (darkModeSwitch != null) {
            darkModeSwitch.setOnCheckedChangeListener(null);
            darkModeSwitch = null;
        }
        if (secondSwitch != null) {
            secondSwitch.setOnCheckedChangeListener(null);
            secondSwitch = null;
        }
        if (thirdSwitch != null) {
            thirdSwitch.setOnCheckedChangeListener(null);
            thirdSwitch = null;
        }
        if (fourthSwitch != null) {
            fourthSwitch.setOnCheckedChangeListener(null);
            fourthSwitch = null;
        }
        if (fifthSwitch != null) {
            fifthSwitch.setOnCheckedChangeListener(null);
            fifthSwitch = null;
        }
        if (removeAudioSwitch != null) {
            removeAudioSwitch.setOnCheckedChangeListener(null);
            removeAudioSwitch = null;
        }
        if (seventhSwitch != null) {
            seventhSwitch.setOnCheckedChangeListener(null);
            seventhSwitch = null;
        }
    }

    /**
     * Closes the palette if it is still reachable and showing; ThemeColorClickListener calls it
     * after saving a color.
     */
    private void dismissThemeDialog() {
        if (themeDialogRef != null) {
            Dialog dialog = (AlertDialog) themeDialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Pending posts are removed and mainHandler nulled first, so no queued setupScreen or palette
     * runs and consent steps stop at their null check. Then dialogs are dismissed, listener
     * references and switch listeners cleared, and the consent and preference references nulled,
     * which makes isReadyForConsent false.
     */
    private void releaseViews() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        
        // Fecha diálogos não destruídos corretamente
        if (themeDialogRef != null) {
            Dialog dialog = (AlertDialog) themeDialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            themeDialogRef.clear();
            themeDialogRef = null;
        }
        showLoadingDialog(false);
        
        // Limpa todas as referências WeakReference
        clearReference(speedButtonListenerRef);
        clearReference(themeButtonListenerRef);
        clearReference(updateConsentListenerRef);
        clearReference(privacyListenerRef);
        clearReference(termsListenerRef);
        
        // Limpa listeners dos switches
        clearSwitchListeners();
        
        // Limpa referências de preferências
        settingsPrefs = null;
        
        // Limpa consent info
        consentInfo = null;
        
        // Limpa referências de views
        updateUserConsent = null;
        currentFontSizeView = null;
        fontSizeExampleView = null;
        fontTypeLabelView = null;
        themePreviewLayout = null;
    }

    /**
     * Handles one palette button. It holds the screen's theme row and the activity weakly, saves
     * the tapped button's color as THEME_COLOR, repaints the preview, theme row, change-theme
     * button, switches and speed button, then closes the palette.
     */
    static class ThemeColorClickListener implements View.OnClickListener {
        private final WeakReference<LinearLayout> layoutRef;
        private final WeakReference<SetupActivity> activityRef;
        
        public ThemeColorClickListener(LinearLayout parentLayout) {
            this.layoutRef = new WeakReference<>(parentLayout);
            // The activity comes from the row's context, so the row must belong to this activity's
            // own view hierarchy.
            this.activityRef = new WeakReference<>((SetupActivity) parentLayout.getContext());
        }
        
        @Override
        public void onClick(View v) {
            SetupActivity activity = activityRef.get();
            LinearLayout layout = layoutRef.get();
            
            // Either reference may already be cleared, or the activity closing; the tap is then
            // ignored.
            if (activity == null || layout == null || activity.isFinishing()) {
                return;
            }
            
            try {
                // The color is read from the button's background, which must be a plain
                // ColorDrawable; any other background throws before anything is saved, and the
                // catch leaves the theme unchanged.
                ColorDrawable colorDrawable = (ColorDrawable) v.getBackground();
                int backgroundColor = colorDrawable.getColor();
                activity.getSPUtil().putInt("THEME_COLOR", backgroundColor);
                
                if (activity.themePreviewLayout != null) {
                    activity.themePreviewLayout.setBackgroundColor(backgroundColor);
                }
                
                layout.setBackgroundColor(backgroundColor);
                Button btnChangeTheme = activity.findViewById(R.id.setup_change_theme_button);
                
                if (btnChangeTheme != null) {
                    btnChangeTheme.setBackgroundColor(backgroundColor);
                }
                
                activity.setSwitchColors(backgroundColor);
                activity.applyThemeToButton(backgroundColor);
                activity.dismissThemeDialog();
                
                
            } catch (Exception ignored) {
            }
        }
    }

    // Getters e setters
    public TextView getCurrentFontSize() { return currentFontSizeView; }
    /**
     * These accessors expose the cached views to other code; releaseViews resets the underlying
     * fields to null.
     */
    public void setCurrentFontSize(TextView currentFontSize) { this.currentFontSizeView = currentFontSize; }
    public TextView getFontSizeExample() { return fontSizeExampleView; }
    public void setFontSizeExample(TextView fontSizeExample) { this.fontSizeExampleView = fontSizeExample; }
    /**
     * Reads the language code on each call instead of caching it.
     */
    public String getCurrentLocaleCode() { return LanguageUtils.getCurrentLanguageCode(this); }
    /**
     * Set only through setCurrentFontSize and reset in releaseViews.
     */
    private TextView currentFontSizeView;

    /**
     * Returns without doing anything when the intent is null; otherwise it writes a fixed log line
     * and starts the intent on the given context.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        
        if (intent == null) return;
        
        context.startActivity(intent);
    }
}
