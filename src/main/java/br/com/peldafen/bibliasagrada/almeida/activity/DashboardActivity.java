/*
 * Runs the app's home screen. onCreate lays out a draggable grid of feature icons, records the
 * access time, starts first-run database extraction and creates the catholic-books table, then
 * runs one of four startup side tasks chosen by a counter kept in a "cycle_prefs" preference file.
 * A tap on the grid is routed by the icon's drawable to a launcher, a list dialog or a download
 * flow. Screens that need settings get them from preference keys written through getSPUtil, and no
 * Intent built in this class carries extras. Missing mp3 files under the app data directory are
 * fetched on TaskRunner behind non-cancelable progress dialogs, and nearly every method catches
 * and drops its own exceptions, so a failure leaves the dashboard as it was.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import tooltip.Tooltip;

import common.ActivityLauncher;
import common.AppStoreUtils;
import common.ConfigDialogUtils;
import common.EmailUtils;
import common.LanguageUtils;
import common.LocationUtils;
import common.NetworkUtils;
import common.ShareUtils;
import common.ToastUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.bible.BibleDataLoader;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.game.activity.GameGalleryActivity;
import br.com.peldafen.bibliasagrada.almeida.model.Campaign;
import br.com.peldafen.bibliasagrada.almeida.model.DashboardIcon;
import br.com.peldafen.bibliasagrada.almeida.model.DictionaryDefinition;
import br.com.peldafen.bibliasagrada.almeida.util.ActivityHelper;
import br.com.peldafen.bibliasagrada.almeida.util.AppDialogs;
import br.com.peldafen.bibliasagrada.almeida.util.DatabaseUtils;
import br.com.peldafen.bibliasagrada.almeida.util.InAppCampaignPromotionUtil;
import br.com.peldafen.bibliasagrada.almeida.util.NotificationUtils;
import br.com.peldafen.bibliasagrada.almeida.util.ScreenModeUtils;
import br.com.peldafen.bibliasagrada.almeida.util.StartupUtils;
import br.com.peldafen.bibliasagrada.almeida.util.ThemeUtil;
import br.com.peldafen.bibliasagrada.almeida.view.DynamicGridView;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adapter.DashboardIconAdapter;
import adapter.DictionaryAdapter;

import ads.ConnectivityChecker;

import task.AutoAjudaDownloadTask;
import task.CampaignImageTask;
import task.DictionaryDownloadTask;
import task.ExtractionTask;
import task.NotificationSetupTask;

import config.AppThemeUtils;

import async.TaskRunner;

import dialogs.DialogBuilderFactory;

/**
 * Besides being the dashboard screen, the class takes runtime permission results:
 * onRequestPermissionsResult reacts only to request code 112, which is the code
 * initNotificationsAndCampaign uses when it asks for the notification permission on newer Android
 * versions.
 */
public class DashboardActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * These three task references are kept in fields only so that onDestroy can cancel them. The
     * dictionary and hymn download tasks started from the dictionary menus are local variables, so
     * onDestroy does not reach them.
     */
    private AutoAjudaDownloadTask autoAjudaDownloadTask;
    private CampaignImageTask campaignImageTask;
    private ExtractionTask extractionTask;

    /**
     * Kept in a field so that the colour-button listener can dismiss it after a pick, and so that
     * onDestroy can close it if it is still on screen when the activity goes away.
     */
    private AlertDialog themeDialog;

    /**
     * Assigned in buildIconGrid, which runs again after every theme colour pick. The grid
     * listeners reach it through the activity rather than capturing it, so they always use the
     * current instance and skip work once onDestroy has set it to null.
     */
    private DynamicGridView iconGrid;
    /**
     * Colour preview strip inside the theme dialog. showThemeDialog must assign it before any
     * colour button can be clicked, because the shared click listener paints it with the chosen
     * colour.
     */
    private LinearLayout themeColorContainer;

    /**
     * Created only on launches whose cycle index is CYCLE_START_PERMISSIONS. On the other three
     * launches it stays null, which is why onActivityResult and onDestroy check it before use.
     */
    private ActivityHelper helper;

    /**
     * Created in onCreate before anything reads it. Several methods bail out when get() returns
     * null, and onDestroy clears it and sets it to null.
     */
    private WeakReference<Context> activityRef;

    // Constants for cycle indices
    private static final int CYCLE_NONE = 0;
    /**
     * The values stored under "cycle_index". getCycleIndex only accepts 0 to 3, and onCreate runs
     * one branch per value, so four consecutive launches each take a different branch before the
     * rotation repeats.
     */
    private static final int CYCLE_START_PERMISSIONS = 1;
    private static final int CYCLE_SHOW_IN_APP_CAMPAIGN_PROMOTION = 2;
    private static final int CYCLE_ALL_THREE = 3;
    /**
     * Grid titles, filled by loadIconTitles right before each grid build so they follow the
     * current resource locale. If a lookup throws part way through, the remaining fields keep
     * their earlier value, which is null on the first build.
     */
    private String mainTitle;
    private String searchBibleTitle;
    private String searchAnnotationsTitle;
    private String searchMarksTitle;
    private String searchFavoritesTitle;
    private String historyTitle;
    private String setupTitle;
    private String selectTranslationTitle;
    private String readingPlanTitle;
    private String appStoreTitle;
    private String verseOfTheDayTitle;
    private String booksTitle;
    private String themeTitle;
    private String missionTitle;
    private String dailyBreadTitle;
    private String dailyBreadAudioTitle;
    private String dictionariesTitle;
    private String radioTitle;
    private String helpTitle;
    private String languageTitle;
    private String shareTitle;
    private String listOfListsTitle;
    private String readingProgressTitle;
    private String gameTitle;
    private String shareRateTitle;
    private String mapsTitle;

    private static final String TAG = DashboardActivity.class.getSimpleName();

    private Campaign campaign, pendingCampaign;

    /**
     * Chooses the daily-bread mp3 and image names from the stored "userlanguage" (it falls back to
     * the current language code). If the mp3 already exists under dataDir/mp3 it opens the reader
     * through callDailyBread. Otherwise it either asks the user to enable the connection or starts
     * downloadDailyBread, depending on connectivity.
     */
    private void playDailyBread() {
        try {
            Context context = activityRef.get();
            if (context != null) {
                String currentLanguage = LanguageUtils.getCurrentLanguageCode(context);
                String userLanguage = getSPUtil().getString("userlanguage", currentLanguage);

                String dailyBreadFileName;
                String dailyBreadImage;
                // pt, en and es each get their own file pair; any other code uses the English
                // pair. For example, a stored "fr" resolves to pao_diario_en.mp3 and
                // pao_diario_en.jpg.
                switch (userLanguage) {
                    case "pt":
                        dailyBreadFileName = getApplicationInfo().dataDir + "/mp3/pao_diario.mp3";
                        dailyBreadImage = "pao_diario.jpg";
                        break;
                    case "en":
                        dailyBreadFileName = getApplicationInfo().dataDir + "/mp3/pao_diario_en.mp3";
                        dailyBreadImage = "pao_diario_en.jpg";
                        break;
                    case "es":
                        dailyBreadFileName = getApplicationInfo().dataDir + "/mp3/pao_diario_es.mp3";
                        dailyBreadImage = "pao_diario_es.jpg";
                        break;
                    default:
                        dailyBreadFileName = getApplicationInfo().dataDir + "/mp3/pao_diario_en.mp3";
                        dailyBreadImage = "pao_diario_en.jpg";
                        break;
                }

                // Only the mp3's presence decides the branch. The name passed on to the download
                // is the image name, not the mp3 path.
                boolean dailyBreadFileExists = new File(dailyBreadFileName).exists();

                Context activityContext = activityRef.get();
                if (activityContext != null) {
                    if (!dailyBreadFileExists) {
                        // Verify if can proceed with the download
                        if (!NetworkUtils.hasInternetConnection(activityContext)) {
                            final String enableConnectionUsageString = getString(R.string.enableConnectionUsageString);
                            ConfigDialogUtils.showEnableInternetConfig(this, getSavedThemeColor(), enableConnectionUsageString, true);
                        } else {
                            downloadDailyBread(dailyBreadImage);
                            // DAILY_BREAD_ON is set to true right after downloadDailyBread is
                            // called. It does not wait for the download to finish, and the offline
                            // branch never sets it.
                            getSPUtil().putBoolean("DAILY_BREAD_ON", true);
                        }
                    } else {
                        callDailyBread();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the help list dialog with three rows: self-help, contacting by e-mail and the list of
     * lists. The row's position picks the action, so reordering the items array means updating the
     * position checks in the click listener too.
     */
    private void showHelpMenu() {
        try {
            // Resolves the 79 AndroidApps strings before the dialog is built. The values are not
            // used here.
            preloadStrings();

            View view;
            AlertDialog alertDialog;
            ArrayAdapter arrayAdapter;
            ListView listView;
            AlertDialog.Builder builder;
            View titleBar;
            TextView title;
            LinearLayout linearLayout;

            final String[] items = {getString(R.string.AutoAjudaBibliaString),
                    getString(R.string.contactUsString),
                    getString(R.string.listOfListsTitle)};

            view = View.inflate(this, R.layout.dialog_list, null);

            listView = (ListView) view.findViewById(R.id.listView);

            builder = new AlertDialog.Builder(this);
            titleBar = LayoutInflater.from(this).inflate(R.layout.dialog_title_only, null);
            builder.setCustomTitle(titleBar);

            linearLayout = (LinearLayout) titleBar.findViewById(R.id.dialog_title_upper1_linear_layout);
            linearLayout.setBackgroundColor(getSavedThemeColorForTitle());

            title = (TextView) titleBar.findViewById(R.id.dialog_title_only_layout);
            title.setText(getString(R.string.appHelpTitleString));

            alertDialog = builder.create();

            // Sets the list view with zero spacing on every side, so the list fills the dialog
            // under the custom coloured title bar. The same layout and title pattern repeats in
            // every list dialog in this class.
            alertDialog.setView(view, 0, 0, 0, 0);

            arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
            listView.setAdapter(arrayAdapter);

            // The click listener holds the activity only weakly. If the activity has been
            // collected when a row is tapped, the tap does nothing and the dialog stays open.
            WeakReference<DashboardActivity> weakReference = new WeakReference<>(this);

            listView.setOnItemClickListener((parent, itemView, position, id) -> {
                DashboardActivity activity = weakReference.get();
                if (activity != null) {
                    // The menu is dismissed before the chosen action runs, so the next dialog or
                    // screen opens over a closed menu.
                    alertDialog.dismiss();

                    if (position == 0) {
                        // Auto Ajuda Biblia
                        activity.openAutoAjudaBiblia();
                    } else if (position == 1) {
                        // contact us by e-mail
                        EmailUtils.sendEmail(activity, activity.getString(R.string.emailDescription),  activity.getString(R.string.contactUsString), null, null);
                    } else if (position == 2) {
                        // List of Lists
                        activity.openDictionaryTopics();
                    }
                }
            });

            alertDialog.show();

            // Registered after show and forwards to a static no-op, so dismissing the menu has no
            // further effect.
            alertDialog.setOnDismissListener(dialog -> onTopicMenuDismissed(arrayAdapter, dialog));
        } catch (Exception ex) {
        }
    }



    public static void onTopicMenuDismissed(ArrayAdapter arrayAdapter, DialogInterface dialogInterface) {
    }


    /**
     * Looks up AndroidApps1 through AndroidApps79 against the current configuration and discards
     * every result. A missing id would throw into showHelpMenu's catch and stop the help dialog
     * from appearing.
     */
    private void preloadStrings() {
        getString(R.string.AndroidApps1);
        getString(R.string.AndroidApps2);
        getString(R.string.AndroidApps3);
        getString(R.string.AndroidApps4);
        getString(R.string.AndroidApps5);
        getString(R.string.AndroidApps6);
        getString(R.string.AndroidApps7);
        getString(R.string.AndroidApps8);
        getString(R.string.AndroidApps9);
        getString(R.string.AndroidApps10);
        getString(R.string.AndroidApps11);
        getString(R.string.AndroidApps12);
        getString(R.string.AndroidApps13);
        getString(R.string.AndroidApps14);
        getString(R.string.AndroidApps15);
        getString(R.string.AndroidApps16);
        getString(R.string.AndroidApps17);
        getString(R.string.AndroidApps18);
        getString(R.string.AndroidApps19);
        getString(R.string.AndroidApps20);
        getString(R.string.AndroidApps21);
        getString(R.string.AndroidApps22);
        getString(R.string.AndroidApps23);
        getString(R.string.AndroidApps24);
        getString(R.string.AndroidApps25);
        getString(R.string.AndroidApps26);
        getString(R.string.AndroidApps27);
        getString(R.string.AndroidApps28);
        getString(R.string.AndroidApps29);
        getString(R.string.AndroidApps30);
        getString(R.string.AndroidApps31);
        getString(R.string.AndroidApps32);
        getString(R.string.AndroidApps33);
        getString(R.string.AndroidApps34);
        getString(R.string.AndroidApps35);
        getString(R.string.AndroidApps36);
        getString(R.string.AndroidApps37);
        getString(R.string.AndroidApps38);
        getString(R.string.AndroidApps39);
        getString(R.string.AndroidApps40);
        getString(R.string.AndroidApps41);
        getString(R.string.AndroidApps42);
        getString(R.string.AndroidApps43);
        getString(R.string.AndroidApps44);
        getString(R.string.AndroidApps45);
        getString(R.string.AndroidApps46);
        getString(R.string.AndroidApps47);
        getString(R.string.AndroidApps48);
        getString(R.string.AndroidApps49);
        getString(R.string.AndroidApps50);
        getString(R.string.AndroidApps51);
        getString(R.string.AndroidApps52);
        getString(R.string.AndroidApps53);
        getString(R.string.AndroidApps54);
        getString(R.string.AndroidApps55);
        getString(R.string.AndroidApps56);
        getString(R.string.AndroidApps57);
        getString(R.string.AndroidApps58);
        getString(R.string.AndroidApps59);
        getString(R.string.AndroidApps60);
        getString(R.string.AndroidApps61);
        getString(R.string.AndroidApps62);
        getString(R.string.AndroidApps63);
        getString(R.string.AndroidApps64);
        getString(R.string.AndroidApps65);
        getString(R.string.AndroidApps66);
        getString(R.string.AndroidApps67);
        getString(R.string.AndroidApps68);
        getString(R.string.AndroidApps69);
        getString(R.string.AndroidApps70);
        getString(R.string.AndroidApps71);
        getString(R.string.AndroidApps72);
        getString(R.string.AndroidApps73);
        getString(R.string.AndroidApps74);
        getString(R.string.AndroidApps75);
        getString(R.string.AndroidApps76);
        getString(R.string.AndroidApps77);
        getString(R.string.AndroidApps78);
        getString(R.string.AndroidApps79);
    }



    /**
     * Opens the self-help list if dataDir/mp3/autoajudabiblia.mp3 exists. Otherwise it needs a
     * connection to start AutoAjudaDownloadTask for the matching image; without one it shows the
     * enable-internet prompt and does nothing else.
     */
    public void openAutoAjudaBiblia() {
        try {
            String autoAjudaBibliaFileName = getApplicationInfo().dataDir + "/mp3/autoajudabiblia.mp3";
            final boolean autoAjudaBibliaFileExists = new File(autoAjudaBibliaFileName).exists();

            if (!autoAjudaBibliaFileExists) {
                // Verify if can proceed with the file download
                if (!NetworkUtils.hasInternetConnection(this)) {
                    final String enableConnectionUsageString = getString(R.string.enableConnectionUsageString);
                    ConfigDialogUtils.showEnableInternetConfig(this, getSavedThemeColor(), enableConnectionUsageString, true);
                } else {
                    // Find details about the server file paths
                    final String serverBaseUrl = getSPUtil().getString("server_base_url", getString(R.string.serverBaseURLString));
                    String autoAjudaBibliaImageFileURL = serverBaseUrl + "/bd/autoajudabiblia.jpg";

                    // The dialog is non-cancelable and is handed to the task. This method never
                    // dismisses it, so closing it is left to the task.
                    AlertDialog progressDialog = new DialogBuilderFactory.AlertDialogBuilder()
                            .setContext(this)
                            .setMessage(getString(R.string.autoajudaBibliaDownloadMessage))
                            .setCancelable(false)
                            .build();
                    progressDialog.show();

                    autoAjudaDownloadTask = new AutoAjudaDownloadTask(this, autoAjudaBibliaImageFileURL, progressDialog, "autoajudabiblia.jpg");
                    // Every background task in this class is started this way, with a single
                    // empty-string argument.
                    TaskRunner.execute(autoAjudaDownloadTask, new String[]{""});
                }
            } else {
                String autoajudaBibliaMessageText = getString(R.string.AutoAjudaBibliaInformationDialogMessage);

                // Re-reads the current category strings and passes them back to openListOfList,
                // which stores them again unchanged. Only the app name, icon, mp3 name and
                // introduction differ from the list-of-lists entry.
                String tableCategoryString = getSPUtil().getString("TABLE_CATEGORY_STRING", "");
                String tableCategoryItemString = getSPUtil().getString("TABLE_CATEGORY_ITEM_STRING", "");
                final String autoAjudaBibliaDictionaryString = getString(R.string.AutoAjudaBibliaString);

                // Has its own catch, so a failure to store dictAppName does not stop the list from
                // opening.
                try {
                    getSPUtil().putString("dictAppName", getString(R.string.appHelpTitleString));
                } catch (Exception ex) {
                }

                openListOfList(tableCategoryString, tableCategoryItemString, autoAjudaBibliaDictionaryString, R.drawable.ajuda, R.string.appHelpTitleString, "autoajudabiblia.mp3", autoajudaBibliaMessageText);
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Shows the four mission titles in the themed list dialog. The tapped position is passed
     * straight to openMission, which maps it to a mission id.
     */
    private void showMissionMenu() {
        try {
            View view;
            AlertDialog alertDialog;
            ArrayAdapter arrayAdapter;
            ListView listView;
            AlertDialog.Builder builder;
            View titleBar;
            TextView title;
            LinearLayout linearLayout;

            final String[] items = {getString(R.string.mission01TitleString),
                    getString(R.string.mission02TitleString),
                    getString(R.string.mission03TitleString),
                    getString(R.string.mission04TitleString)};

            view = View.inflate(this, R.layout.dialog_list, null);

            listView = (ListView) view.findViewById(R.id.listView);

            builder = new AlertDialog.Builder(this);
            titleBar = LayoutInflater.from(this).inflate(R.layout.dialog_title_only, null);
            builder.setCustomTitle(titleBar);

            linearLayout = (LinearLayout) titleBar.findViewById(R.id.dialog_title_upper1_linear_layout);
            linearLayout.setBackgroundColor(getSavedThemeColorForTitle());

            title = (TextView) titleBar.findViewById(R.id.dialog_title_only_layout);
            title.setText(getString(R.string.missionTitle));

            alertDialog = builder.create();

            alertDialog.setView(view, 0, 0, 0, 0);

            arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
            listView.setAdapter(arrayAdapter);

            WeakReference<DashboardActivity> weakReference = new WeakReference<>(this);

            listView.setOnItemClickListener((parent, itemView, position, id) -> {
                DashboardActivity activity = weakReference.get();
                if (activity != null) {
                    alertDialog.dismiss();

                    try {
                        activity.openMission(position);
                    } catch (Exception ex) {
                    }
                }
            });

            alertDialog.show();

            // The dismiss listener removes itself on the first dismissal, so it runs once per
            // dialog.
            alertDialog.setOnDismissListener(dialog -> {
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).setOnDismissListener(null);
                }
            });

        } catch (Exception ex) {
        }
    }

    /**
     * Maps a menu position to a title and id and needs a connection. When online, it stores both
     * in preferences and starts MissionMapsActivity; when offline, it only shows the
     * enable-internet prompt and the previous preference values stay.
     */
    private void openMission(int position) {
        try {
            if (activityRef.get() != null) {
                int missionId;
                String selectedMissionTitle;

                // The id is the position plus one: position 2 gives mission03TitleString and id 3.
                // Any other position gives a null title and id -1, which are still stored if the
                // device is online.
                switch (position) {
                    case 0:
                        selectedMissionTitle = getString(R.string.mission01TitleString);
                        missionId = 1;
                        break;
                    case 1:
                        selectedMissionTitle = getString(R.string.mission02TitleString);
                        missionId = 2;
                        break;
                    case 2:
                        selectedMissionTitle = getString(R.string.mission03TitleString);
                        missionId = 3;
                        break;
                    case 3:
                        selectedMissionTitle = getString(R.string.mission04TitleString);
                        missionId = 4;
                        break;
                    default:
                        selectedMissionTitle = null;
                        missionId = -1;
                        break;
                }

                if (NetworkUtils.hasInternetConnection(this)) {
                    getSPUtil().putString("MISSION_TITLE", selectedMissionTitle);
                    getSPUtil().putInt("MISSION_SELECTED_ID", missionId);

                    Intent intent = new Intent(this, MissionMapsActivity.class);
                    // The connectivity check runs just before the launch, in the same order used
                    // by the other Intent-based launches in this class.
                    new ConnectivityChecker(this).check();
                    startActivitySafely(this, intent);
                } else {
                    final String enableConnectionUsageString = getString(R.string.enableConnectionUsageString);
                    ConfigDialogUtils.showEnableInternetConfig(this, getSavedThemeColor(), enableConnectionUsageString, true);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the books menu. It has two rows unless "books-and-courses-off" is explicitly stored
     * as false, in which case a third affiliate-products row is added.
     */
    private void showBooksMenu() {
        try {
            View view;
            AlertDialog alertDialog;
            ArrayAdapter arrayAdapter;
            ListView listView;
            AlertDialog.Builder builder;
            View titleBar;
            TextView title;
            LinearLayout linearLayout;

            view = View.inflate(this, R.layout.dialog_list, null);

            listView = (ListView) view.findViewById(R.id.listView);

            builder = new AlertDialog.Builder(this);
            titleBar = LayoutInflater.from(this).inflate(R.layout.dialog_title_only, null);
            builder.setCustomTitle(titleBar);

            linearLayout = (LinearLayout) titleBar.findViewById(R.id.dialog_title_upper1_linear_layout);
            linearLayout.setBackgroundColor(getSavedThemeColorForTitle());

            title = (TextView) titleBar.findViewById(R.id.dialog_title_only_layout);
            title.setText(getString(R.string.appBooksString));

            alertDialog = builder.create();

            alertDialog.setView(view, 0, 0, 0, 0);

            String[] items = null;
            // Because the default is true, a device that never received this key sees only "more
            // apps" and "download app".
            boolean booksAndCoursesOff = getSPUtil().getBoolean("books-and-courses-off", true);

            String moreAppsString = getString(R.string.moreAppsString);
            String downloadAppString = getString(R.string.downloadApp);
            String booksAndCoursesString = getString(R.string.booksAndCoursesString);

            if (booksAndCoursesOff) {
                items = new String[]{moreAppsString, downloadAppString};
            } else {
                items = new String[]{moreAppsString, downloadAppString, booksAndCoursesString};
            }

            arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
            listView.setAdapter(arrayAdapter);

            WeakReference<DashboardActivity> weakReference = new WeakReference<>(this);

            listView.setOnItemClickListener((parent, itemView, position, id) -> {
                DashboardActivity activity = weakReference.get();
                if (activity != null) {
                    alertDialog.dismiss();

                    if (position == 0) {
                        // More Apps needs a connection. The early return leaves the menu already
                        // dismissed and shows only the prompt.
                        if (!NetworkUtils.hasInternetConnection(activity)) {
                            final String enableConnectionUsageString = activity.getString(R.string.enableConnectionUsageString);
                            ConfigDialogUtils.showEnableInternetConfig(activity, activity.getSavedThemeColor(), enableConnectionUsageString, true);
                            return;
                        }

                        // More Apps
                        ActivityLauncher.callStartActivityFromOutsideOfAnActivity(activity, MoreAppsActivity.class);
                        activity.overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
                    } else if (position == 1) {
                        // show the saved campaign
                        activity.showCampaignFromPrefs();
                    } else if (position == 2) {
                        // Books and Courses
                        if (!activity.getSPUtil().getBoolean("books-and-courses-off", true)) {
                            if (!NetworkUtils.hasInternetConnection(activity)) {
                                final String enableConnectionUsageString = activity.getString(R.string.enableConnectionUsageString);
                                ConfigDialogUtils.showEnableInternetConfig(activity, activity.getSavedThemeColor(), enableConnectionUsageString, true);
                                return;
                            }

                            ActivityLauncher.callStartActivityFromOutsideOfAnActivity(activity, AffiliateMarketingProductsActivity.class);
                            activity.overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
                        }
                    }
                }
            });

            alertDialog.show();
        } catch (Exception ex) {
        }
    }



    /**
     * Checks location first, then connectivity, and shows at most one settings dialog. The search
     * opens only when both checks pass.
     */
    private void openMapsIfReady() {
        try {
            if (!LocationUtils.isGpsEnabled(this)) {
                final String enableLocationUsageString = getString(R.string.enableLocationUsageString);
                ConfigDialogUtils.showGPSConfig(this, getSavedThemeColor(), enableLocationUsageString, true);
                return;
            }

            if (!NetworkUtils.hasInternetConnection(this)) {
                final String enableConnectionUsageString = getString(R.string.enableConnectionUsageString);
                ConfigDialogUtils.showEnableInternetConfig(this, getSavedThemeColor(), enableConnectionUsageString, true);
                return;
            }

            openMapsSearch();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a maps search URL for the localPlacesString term, centred on the device's last known
     * position when one is available, and hands it to ActivityLauncher.callUrl.
     */
    private void openMapsSearch() {
        try {

            String locationInformationUrl;
            String latitude;
            String longitude;
            Location location = null;

            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();

            try {
                // The provider lookup runs only when fine location is granted. Passing false to
                // getBestProvider lets it return disabled providers too, and any exception from
                // this lookup just leaves location null.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
                }
            } catch (Exception ex) {
            }

            // Fallback for when the permission is missing, no fix exists or the lookup failed.
            if (location == null) {
                location = LocationUtils.getLastKnownLocation(this);
            }

            if (location != null) {
                // found
                double latitudeExact = location.getLatitude();
                double longitudeExact = location.getLongitude();

                latitude = Double.toString(latitudeExact);
                longitude = Double.toString(longitudeExact);

                // Double.toString keeps full precision. For example, latitude -23.55 and longitude
                // -46.63 produce "/search/<term>/@-23.55,-46.63".
                locationInformationUrl = "http://www.google.com.br/maps/search/" + getString(R.string.localPlacesString) + "/@" + latitude + "," + longitude;
            } else {
                // not found
                locationInformationUrl = "http://www.google.com.br/maps/search/" + getString(R.string.localPlacesString);
            }

            ActivityLauncher.callUrl(this, locationInformationUrl);
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the entry at index i of the filtered dictionary list. The entry opens directly if its
     * mp3 already exists; otherwise, when online, the image is fetched from the hymns folder on
     * the server before anything can open.
     */
    private void openDictionaryItem(List dictionaries, int i) {
        try {
            DictionaryDefinition dictionaryDefinition;
            dictionaryDefinition = (DictionaryDefinition) dictionaries.get(i);

            // The file name is the entry's table name: a table "abc" is looked for at
            // dataDir/mp3/abc.mp3.
            String fileName = getApplicationInfo().dataDir + "/mp3/" + dictionaryDefinition.getTableName() + ".mp3";
            final boolean fileExists = new File(fileName).exists();

            Context context = activityRef.get();
            if (context != null) {
                if (fileExists) {
                    // read a Dictionary
                    openDictionary(dictionaryDefinition);
                } else {
                    // Verify if can proceed with the download
                    if (NetworkUtils.hasInternetConnection(context)) {
                        // Find details about the server file paths
                        final String serverBaseUrl = getSPUtil().getString("server_base_url", getString(R.string.serverBaseURLString));
                        // Uses the "/hymns/" server folder, while openDictionaryAt uses
                        // "/dictionaries/". For table "abc" this gives "base/hymns/abc.jpg".
                        String imageFileURL = serverBaseUrl.concat("/hymns/").concat(dictionaryDefinition.getTableName()).concat(".jpg");

                        final String downloadHymnFileString = getString(R.string.downloadHymnFileString);
                        AlertDialog progressDialog = new DialogBuilderFactory.AlertDialogBuilder()
                                .setContext(context)
                                .setMessage(downloadHymnFileString)
                                .setCancelable(false)
                                .build();
                        progressDialog.show();

                        // Kept as a local variable, so onDestroy does not cancel this task.
                        DictionaryDownloadTask dictionaryDownloadTask = new DictionaryDownloadTask(context, imageFileURL, progressDialog, dictionaryDefinition.getTableName().concat(".jpg"), dictionaryDefinition);
                        TaskRunner.execute(dictionaryDownloadTask, new String[]{""});
                    } else {
                        // not connected
                        final String enableConnectionUsageString = getString(R.string.enableConnectionUsageString);
                        ConfigDialogUtils.showEnableInternetConfig(this, getSavedThemeColor(), enableConnectionUsageString, true);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Loads the audio dictionaries for the user's language, appends a list-of-lists row, and shows
     * the result in the themed dialog.
     */
    private void showDictionaryMenu() {
        try {
            BibleDataLoader bibleDataLoader = new BibleDataLoader();

            String language = "en";
            Locale locale;
            String userLanguage;

            // get user language
            locale = Resources.getSystem().getConfiguration().locale;
            switch (locale.getLanguage()) {
                case "pt":
                    language = "pt";
                    break;
                case "en":
                    language = "en";
                    break;
                case "es":
                    language = "es";
                    break;
            }

            userLanguage = getSPUtil().getString("userlanguage", language);

            List<DictionaryDefinition> dictionaries = bibleDataLoader.loadDictionaries(this, userLanguage);

            // add topics
            DictionaryDefinition dictionaryDefinition;
            // The sentinel entry with table name "showTopics" is appended last, so it is always
            // the final row. openDictionaryAt sends it to openDictionaryTopics instead of a file
            // check.
            dictionaryDefinition = new DictionaryDefinition();
            dictionaryDefinition.setDictAppName(getString(R.string.listOfListString));
            dictionaryDefinition.setTableName("showTopics");
            dictionaries.add(dictionaryDefinition);

            String[] items = new String[dictionaries.size()];

            for (int i = 0; i < dictionaries.size(); i++) {
                dictionaryDefinition = dictionaries.get(i);
                items[i] = dictionaryDefinition.getDictAppName();
            }

            Context context = activityRef.get();
            if (context != null) {
                showDictionaryList(dictionaries, items);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows every entry of dictionaries, including the sentinel. Because the adapter and
     * openDictionaryAt use the same list, a row position is also a valid index into it.
     */
    private void showDictionaryList(List dictionaries, String[] items) {
        try {
            View view;
            AlertDialog alertDialog;
            DictionaryAdapter arrayAdapter;
            ListView listView;
            AlertDialog.Builder builder;
            View titleBar;
            TextView title;
            LinearLayout linearLayout;
            Context context = activityRef.get();

            if (context != null) {
                view = View.inflate(context, R.layout.dialog_list, null);

                listView = (ListView) view.findViewById(R.id.listView);

                builder = new AlertDialog.Builder(context);
                titleBar = LayoutInflater.from(context).inflate(R.layout.dialog_title_only, null);
                builder.setCustomTitle(titleBar);

                linearLayout = (LinearLayout) titleBar.findViewById(R.id.dialog_title_upper1_linear_layout);
                linearLayout.setBackgroundColor(getSavedThemeColorForTitle());

                title = (TextView) titleBar.findViewById(R.id.dialog_title_only_layout);
                title.setText(getString(R.string.selectDictionaryString));

                alertDialog = builder.create();

                alertDialog.setView(view, 0, 0, 0, 0);

                arrayAdapter = new DictionaryAdapter(context, R.id.designed_checked_item, R.layout.designed_check_item, dictionaries);
                listView.setAdapter(arrayAdapter);

                WeakReference<DashboardActivity> weakReference = new WeakReference<>(this);

                listView.setOnItemClickListener((parent, itemView, position, id) -> {
                    DashboardActivity activity = weakReference.get();
                    if (activity != null) {
                        alertDialog.dismiss();

                        try {
                            activity.openDictionaryAt(dictionaries, position);
                        } catch (Exception ex) {
                        }
                    }
                });

                alertDialog.show();

                alertDialog.setOnDismissListener(dialog -> onDictionaryListDismissed(arrayAdapter, dialog));
            }
        } catch (Exception ex) {
        }
    }

    public static void onDictionaryListDismissed(DictionaryAdapter arrayAdapter, DialogInterface dialogInterface) {
    }

    /**
     * Sends the sentinel row to the topics screen. Any other row opens directly if its mp3 exists,
     * or is downloaded from the server's dictionaries folder first.
     */
    private void openDictionaryAt(List dictionaries, int i) {
        try {
            DictionaryDefinition dictionaryDefinition;
            dictionaryDefinition = (DictionaryDefinition) dictionaries.get(i);
            if (dictionaryDefinition != null && "showTopics".equals(dictionaryDefinition.getTableName())) {
                openDictionaryTopics();

                return;
            }

            String fileName = getApplicationInfo().dataDir + "/mp3/" + dictionaryDefinition.getTableName() + ".mp3";
            final boolean fileExists = new File(fileName).exists();

            Context context = activityRef.get();
            if (context != null) {
                if (fileExists) {
                    // read a Dictionary
                    openDictionary(dictionaryDefinition);
                } else {
                    // Verify if can proceed with the download
                    if (NetworkUtils.hasInternetConnection(context)) {
                        // Find details about the server file paths
                        final String serverBaseUrl = getSPUtil().getString("server_base_url", getString(R.string.serverBaseURLString));
                        // For table "abc" and base "base" this gives "base/dictionaries/abc.jpg".
                        // The image file name saved locally is "abc.jpg".
                        String imageFileURL = serverBaseUrl.concat("/dictionaries/").concat(dictionaryDefinition.getTableName()).concat(".jpg");

                        final String downloadDictionaryFileString = getString(R.string.downloadDictionaryFileString);
                        AlertDialog progressDialog = new DialogBuilderFactory.AlertDialogBuilder()
                                .setContext(context)
                                .setMessage(downloadDictionaryFileString)
                                .setCancelable(false)
                                .build();
                        progressDialog.show();

                        DictionaryDownloadTask dictionaryDownloadTask = new DictionaryDownloadTask(context, imageFileURL, progressDialog, dictionaryDefinition.getTableName().concat(".jpg"), dictionaryDefinition);
                        TaskRunner.execute(dictionaryDownloadTask, new String[]{""});
                    } else {
                        // not connected
                        final String enableConnectionUsageString = getString(R.string.enableConnectionUsageString);
                        ConfigDialogUtils.showEnableInternetConfig(this, getSavedThemeColor(), enableConnectionUsageString, true);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Loads every dictionary for the user's language, drops the hymnal when "harpa-off" is true,
     * and shows the remaining entries.
     */
    private void showDictionaries() {
        try {
            BibleDataLoader bibleDataLoader = new BibleDataLoader();
            List<DictionaryDefinition> dictionaries;

            String language = "en";
            Locale locale;
            String userLanguage;

            // get user language
            locale = Resources.getSystem().getConfiguration().locale;
            switch (locale.getLanguage()) {
                case "pt":
                    language = "pt";
                    break;
                case "en":
                    language = "en";
                    break;
                case "es":
                    language = "es";
                    break;
            }

            userLanguage = getSPUtil().getString("userlanguage", language);

            dictionaries = bibleDataLoader.loadAllDictionaries(this, userLanguage);


            if (userLanguage != null) {
                List receivedDictionaries;
                // The default is false, so the hymnal stays listed unless the flag was explicitly
                // set.
                final boolean harpOffFlag = getSPUtil().getBoolean("harpa-off", false);
                receivedDictionaries = new ArrayList();
                for (DictionaryDefinition dictionaryDefinition : dictionaries) {
                    final String hymnsString = "Harpa Cristã";
                    String dictionaryDefinitionDictAppName = dictionaryDefinition.getDictAppName();

                    // Exact, case-sensitive match on the display name. For example, with the flag
                    // on, [A, Harpa Cristã, B] becomes [A, B].
                    if (harpOffFlag && dictionaryDefinitionDictAppName.equals(hymnsString)) {
                        continue;
                    }

                    receivedDictionaries.add(dictionaryDefinition);
                }

                Context context = activityRef.get();
                if (context != null) {
                    // Both lists are passed in, but taps are resolved against receivedDictionaries
                    // only.
                    showFilteredDictionaries(dictionaries, receivedDictionaries);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the dictionaries dialog over the filtered list. For example, with [A, B] shown after
     * filtering, tapping row 1 opens B, while the same index in the full list would have been the
     * hymnal.
     */
    private void showFilteredDictionaries(List dictionaries, List receivedDictionaries) {
        try {
            View view;
            AlertDialog alertDialog;
            DictionaryAdapter arrayAdapter;
            ListView listView;
            AlertDialog.Builder builder;
            View dialogTitle;
            TextView textViewTitle;
            LinearLayout linearLayout;
            Context context = activityRef.get();

            if (context != null) {
                view = View.inflate(context, R.layout.dialog_list, null);

                listView = (ListView) view.findViewById(R.id.listView);

                builder = new AlertDialog.Builder(context);

                dialogTitle = LayoutInflater.from(context).inflate(R.layout.dialog_title_only, null);
                builder.setCustomTitle(dialogTitle);

                linearLayout = (LinearLayout) dialogTitle.findViewById(R.id.dialog_title_upper1_linear_layout);
                linearLayout.setBackgroundColor(getSavedThemeColorForTitle());

                textViewTitle = (TextView) dialogTitle.findViewById(R.id.dialog_title_only_layout);
                textViewTitle.setText(getString(R.string.dictionariesString));

                alertDialog = builder.create();

                alertDialog.setView(view, 0, 0, 0, 0);

                arrayAdapter = new DictionaryAdapter(context, R.id.designed_checked_item, R.layout.designed_check_item, receivedDictionaries);
                listView.setAdapter(arrayAdapter);

                WeakReference<DashboardActivity> weakReference = new WeakReference<>(this);

                listView.setOnItemClickListener((parent, itemView, position, id) -> {
                    DashboardActivity activity = weakReference.get();
                    if (activity != null) {
                        alertDialog.dismiss();

                        try {
                            // the position refers to the filtered list shown by the adapter
                            activity.openDictionaryItem(receivedDictionaries, position);
                        } catch (Exception ex) {
                        }
                    }
                });

                alertDialog.show();

                alertDialog.setOnDismissListener(dialog -> onDictionaryDismissed(arrayAdapter, dialog));
            }
        } catch (Exception ex) {
        }
    }

    public static void onDictionaryDismissed(DictionaryAdapter arrayAdapter, DialogInterface dialogInterface) {
    }


    /**
     * Stores the list-of-lists name as dictAppName and opens ListOfListActivity with the temas
     * icon, "temas.mp3" and no introduction. The category strings are re-stored unchanged.
     */
    private void openDictionaryTopics() {
        try {
            String appName = getString(R.string.listOfListString);
            String tableCategoryString = getSPUtil().getString("TABLE_CATEGORY_STRING", "");
            String tableCategoryItemString = getSPUtil().getString("TABLE_CATEGORY_ITEM_STRING", "");

            try {
                getSPUtil().putString("dictAppName", getString(R.string.listOfListString));
            } catch (Exception ex) {
            }

            openListOfList(tableCategoryString, tableCategoryItemString, appName, R.drawable.temas, R.string.listOfListString, "temas.mp3", null);
        } catch (Exception ex) {
        }
    }




    /**
     * With pRate true it shows the rating dialog at once. Otherwise it counts calls in
     * "numOfAccess" and shows the dialog only on every fourth call.
     */
    private void showRateOrShare(boolean pRate) {
        try {
            if (pRate) {
                AppDialogs.showRateUsDialog(this);
            } else {
                int numOfAccess = getSPUtil().getInt("numOfAccess", 0);

                // increment the register of number of access
                numOfAccess += 1;
                getSPUtil().putInt("numOfAccess", numOfAccess);

                if (numOfAccess > 3) {
                    AppDialogs.showRateUsDialog(this);

                    getSPUtil().putInt("numOfAccess", 0);
                }
            }
        } catch (Exception ex) {
        }
    }

    private void showBackupShareDialog() {
        try {
            // The second argument is passed as null.
            AppDialogs.showBackupShareDialog(this, null);
        } catch (Exception ex) {
        }
    }

    /**
     * Lists three languages, applies the tapped one with updateAppLanguage and relaunches
     * DashboardActivity. This method has no catch of its own, so an inflation failure reaches the
     * catch in onIconSelected.
     */
    private void showLanguageMenu() {
        View view, viewTitle;
        String[] items;
        AlertDialog alertDialog;
        ArrayAdapter arrayAdapter;
        ListView listView;
        AlertDialog.Builder builder;
        TextView title;
        LinearLayout linearLayout;
        view = View.inflate(this, R.layout.dialog_list, null);

        listView = (ListView) view.findViewById(R.id.listView);

        builder = new AlertDialog.Builder(this);
        viewTitle = LayoutInflater.from(this).inflate(R.layout.dialog_title_only, null);
        builder.setCustomTitle(viewTitle);

        linearLayout = (LinearLayout) viewTitle.findViewById(R.id.dialog_title_upper1_linear_layout);
        linearLayout.setBackgroundColor(getSavedThemeColorForTitle());

        title = (TextView) viewTitle.findViewById(R.id.dialog_title_only_layout);
        title.setText(getString(R.string.languageString));

        alertDialog = builder.create();

        alertDialog.setView(view, 0, 0, 0, 0);

        final String brazilianPortugueseString = getString(R.string.BrazilianPortugueseString);
        final String spanishString = getString(R.string.SpanishString);
        final String englishUnitedStatesString = getString(R.string.EnglishUnitedStatesString);

        // ask user to choose a language
        // launch a dialog with a list to choose user language

        items = new String[]{englishUnitedStatesString, spanishString, brazilianPortugueseString};

        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                alertDialog.dismiss();

                // Positions follow the items array: 0 is English, 1 is Spanish and 2 is
                // Portuguese. The default branch uses English.
                switch (position) {
                    case  1:
                        updateAppLanguage("es");
                        ActivityLauncher.callActivity(DashboardActivity.this, DashboardActivity.class);
                        break;
                    case  0:
                        updateAppLanguage("en");
                        ActivityLauncher.callActivity(DashboardActivity.this, DashboardActivity.class);
                        break;
                    case 2:
                        updateAppLanguage("pt");
                        ActivityLauncher.callActivity(DashboardActivity.this, DashboardActivity.class);
                        break;
                    default:
                        updateAppLanguage("en");
                        ActivityLauncher.callActivity(DashboardActivity.this, DashboardActivity.class);
                        break;
                }
            }
        });

        alertDialog.show();
    }


    /**
     * A plain launcher: start the screen, then call overridePendingTransition immediately, because
     * Android applies that transition to the activity start that has just happened. The same
     * pattern repeats in the other open methods.
     */
    private void openMain() {
        try {
            ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, MainActivity.class);
            overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        } catch (Exception ex) {
        }
    }

    private void openSetup() {
        try {
            ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, SetupActivity.class);
            overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        } catch (Exception ex) {
        }
    }

    /**
     * A radio screen is started only when connected. Offline, the user gets the internet settings
     * prompt instead.
     */
    private void openRadio() {
        try {
            if (!NetworkUtils.hasInternetConnection(this)) {
                final String enableConnectionUsageString = getString(R.string.enableConnectionUsageString);
                ConfigDialogUtils.showEnableInternetConfig(this, getSavedThemeColor(), enableConnectionUsageString, true);
            } else {
                ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, RadioActivity.class);
                overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Both branches start VerseOfTheDayActivity. The connected branch runs ConnectivityChecker
     * first and launches through startActivitySafely; the offline branch uses ActivityLauncher.
     */
    private void openVerseOfTheDay() {
        try {
            if (NetworkUtils.hasInternetConnection(this)) {
                Intent intent = new Intent(this, VerseOfTheDayActivity.class);
                new ConnectivityChecker(this).check();
                startActivitySafely(this, intent);
                overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
            } else {
                ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, VerseOfTheDayActivity.class);
                overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Starts NotificationSetupTask only the first time notifications are enabled from the
     * dashboard. The flag is cleared right after the task is queued, so later permission grants do
     * not queue it again.
     */
    private void enableNotifications() {
        try {
            final String isFirstNotificationActivationInDashboardString = "isFirstNotificationActivationInDashboard";
            boolean isFirstNotificationActivationInDashboard = getSPUtil().getBoolean(isFirstNotificationActivationInDashboardString, true);
            if (isFirstNotificationActivationInDashboard) {
                NotificationSetupTask notificationSetupTask;
                notificationSetupTask = new NotificationSetupTask(this);
                TaskRunner.execute(notificationSetupTask, new String[]{""});

                getSPUtil().putBoolean(isFirstNotificationActivationInDashboardString, false);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the rotation slot from its own "cycle_prefs" file, not from getSPUtil. A stored value
     * outside 0 to 3, such as 7, is treated as CYCLE_NONE.
     */
    private int getCycleIndex() {
        SharedPreferences prefs = getSharedPreferences("cycle_prefs", Context.MODE_PRIVATE);
        int index = prefs.getInt("cycle_index", CYCLE_NONE);
        if (index < CYCLE_NONE || index >= 4) {
            index = CYCLE_NONE;
        }
        return index;
    }

    /**
     * Reads the raw stored value without clamping and stores (value + 1) mod 4. For example, 3
     * becomes 0 and 7 becomes 0, so onCreate cycles through all four branches.
     */
    private void advanceCycleIndex() {
        SharedPreferences prefs = getSharedPreferences("cycle_prefs", Context.MODE_PRIVATE);
        int current = prefs.getInt("cycle_index", CYCLE_NONE);
        int next = (current + 1) % 4;
        prefs.edit().putInt("cycle_index", next).apply();
    }

    private void openSearchBible() {
        try {
            ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, SearchBibleActivity.class);
            overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        } catch (Exception ex) {
        }
    }

    private void openSearchAnnotations() {
        try {
            ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, SearchAnnotationsActivity.class);
            overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        } catch (Exception ex) {
        }
    }

    private void openSearchMarks() {
        try {
            ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, SearchMarksActivity.class);
            overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        } catch (Exception ex) {
        }
    }

    private void openSearchFavorites() {
        try {
            ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, SearchFavoritesActivity.class);
            overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        } catch (Exception ex) {
        }
    }

    private void openReadingPlan() {
        try {
            ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, SelectReadingPlanActivity.class);
            overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        } catch (Exception ex) {
        }
    }

    /**
     * Thin wrapper whose catch keeps a failure in the dialog code from leaving this call.
     */
    private void showThemePicker() {
        try {
            showThemeDialog();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the colour picker with a dark or light device dialog theme. It also paints the
     * preview strip with the saved colour before showing.
     */
    private void showThemeDialog() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_theme_color, null);

            TextView title = (TextView) view.findViewById(R.id.dialog_title);
            title.setText(getString(R.string.selectColorString));

            // Must be assigned before setThemeColorListeners wires the buttons, because the
            // listener writes to this field.
            themeColorContainer = (LinearLayout) view.findViewById(R.id.customizeContainerLayout);

            AlertDialog.Builder b;
            if (isDarkMode()) {
                b = new AlertDialog.Builder(
                        new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog)
                );
            } else {
                b = new AlertDialog.Builder(
                        new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog)
                );
            }

            setThemeColorListeners(view);

            b.setView(view);

            themeDialog = b.create();

            int color = getSavedThemeColor();
            themeColorContainer.setBackgroundColor(color);

            themeDialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Attaches one shared listener to the 56 colour buttons. A click saves THEME_COLOR, paints the
     * preview, closes the dialog and rebuilds the grid, in that order.
     */
    private void setThemeColorListeners(View view) {
        try {
            WeakReference<DashboardActivity> weakReference = new WeakReference<>(this);
            View.OnClickListener themeColorListener = v -> {
                DashboardActivity activity = weakReference.get();
                if (activity != null) {
                    try {
                        // The colour comes from the button's background. If a background is not a
                        // ColorDrawable, the cast throws into the inner catch and nothing is
                        // saved.
                        int color = ((ColorDrawable) v.getBackground()).getColor();

                        // save the theme color
                        activity.getSPUtil().putInt("THEME_COLOR", color);

                        activity.themeColorContainer.setBackgroundColor(color);

                        activity.themeDialog.dismiss();
                        // The grid rebuild reads the saved colour itself, so the preference has to
                        // be written before this call for the new colour to show.
                        activity.buildIconGrid(color);
                    } catch (Exception ex) {
                    }
                }
            };

            final int[] ids = {R.id.color_1, R.id.color_2, R.id.color_3, R.id.color_4, R.id.color_5,
                    R.id.color_6, R.id.color_7, R.id.color_8, R.id.color_9, R.id.color_10,
                    R.id.color_11, R.id.color_12, R.id.color_13, R.id.color_14, R.id.color_15,
                    R.id.color_16, R.id.color_17, R.id.color_18, R.id.color_19, R.id.color_20,
                    R.id.color_21, R.id.color_22, R.id.color_23, R.id.color_24, R.id.color_25,
                    R.id.color_26, R.id.color_27, R.id.color_28, R.id.color_29, R.id.color_30,
                    R.id.color_31, R.id.color_32, R.id.color_33, R.id.color_34, R.id.color_35,
                    R.id.color_36, R.id.color_37, R.id.color_38, R.id.color_39, R.id.color_40,
                    R.id.color_41, R.id.color_42, R.id.color_43, R.id.color_44, R.id.color_45,
                    R.id.color_46, R.id.color_47, R.id.color_48, R.id.color_49, R.id.color_50,
                    R.id.color_51, R.id.color_52, R.id.color_53, R.id.color_54, R.id.color_55,
                    R.id.color_56};

            // Ids not found in the inflated layout are skipped, so the layout may hold fewer than
            // 56 buttons.
            for (int i = 0; i < ids.length; i++) {
                Button button = (Button) view.findViewById(ids[i]);

                if (button != null) {
                    button.setOnClickListener(themeColorListener);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Records the access time and, while the first-time extraction flag is set, starts
     * ExtractionTask behind a blocking dialog. It then advances the dashboard counter. It returns
     * immediately if the activity reference is already empty.
     */
    private void recordAccessAndExtract() {
        if (activityRef.get() == null) {
            return;
        }

        try {
            long lastAccessMillis = System.currentTimeMillis();

            final String lastAccessTimeKey = "LAST_USER_ACCESS_TIME";
            // The timestamp goes to a SharedPreferences file named after the package through a
            // direct editor, not through getSPUtil.
            SharedPreferences mSharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();

            mEditor.putLong(lastAccessTimeKey, lastAccessMillis);
            mEditor.apply();


            final String extractingKey = "EXTRACTING_BD_FROM_ZIP_BY_FIRST_TIME";
            // The flag defaults to true and nothing in this class sets it to false. The extraction
            // dialog therefore appears on each create until other code clears the flag.
            boolean extractingDbFromZip = getSPUtil().getBoolean(extractingKey, true);

            if (extractingDbFromZip) {
                Context context = activityRef.get();

                if (context != null) {
                    String message = getString(R.string.installLanguagesMessage);
                    AlertDialog progressDialog = new DialogBuilderFactory.AlertDialogBuilder()
                            .setContext(context)
                            .setMessage(message)
                            .setCancelable(false)
                            .build();
                    progressDialog.show();

                    extractionTask = new ExtractionTask(context, progressDialog);
                    TaskRunner.execute(extractionTask, new String[]{""});
                }
            }

            updateDashboardCounter();
        } catch (Exception ex) {
        }
    }


    /**
     * On the very first run it only clears PRIMEIRA_EXECUCAO. After that it counts dashboard opens
     * from 0 to 16 and wraps back to 0.
     */
    private void updateDashboardCounter() {
        try {
            boolean isFirstTimeOnApp = getSPUtil().getBoolean("PRIMEIRA_EXECUCAO", true);

            if (!isFirstTimeOnApp) {
                final String dashboardCounter = "DASHBOARD_COUNTER";
                int dashboardActivationCounter = getSPUtil().getInt(dashboardCounter, 0);

                final int MAXIMUM_DASHBOARD_COUNTER = 16;
                // Stored 15 becomes 16, and stored 16 becomes 0, so the counter takes 17 distinct
                // values.
                if (dashboardActivationCounter >= MAXIMUM_DASHBOARD_COUNTER) {
                    getSPUtil().putInt(dashboardCounter, 0);
                } else {
                    getSPUtil().putInt(dashboardCounter, dashboardActivationCounter + 1);
                }
            } else {
                getSPUtil().putBoolean("PRIMEIRA_EXECUCAO", false);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * If a translation download was flagged as in progress, it restores the backup translation
     * settings into the live TRANSLATION keys. In every case that reaches the end, it then clears
     * the in-progress flag.
     */
    private void restoreBackupTranslation() {
        try {
            if (isProcessingDownload()) {
                String backupLocale = getBackupLocaleCode();
                String backupInitials = getBackupTranslationInitials();
                String backupVersePath = getBackupDbVerseFilePath();

                // Copies nothing unless locale, initials and verse path are all non-null. The
                // dictionary path and testament flags are copied along with them even if they hold
                // their defaults.
                if (backupLocale != null && backupInitials != null && backupVersePath != null) {
                    getSPUtil().putString("TRANSLATION_LOCALE_CODE", backupLocale);
                    getSPUtil().putString("TRANSLATION_INITIALS", backupInitials);
                    getSPUtil().putString("TRANSLATION_DB_VERSE_FILE_PATH", backupVersePath);
                    getSPUtil().putString("TRANSLATION_DB_DICTIONARY_PATH", getBackupDbDictionaryPath());
                    getSPUtil().putBoolean("TRANSLATION_ONLY_OT", isBackupOnlyOT());
                    getSPUtil().putBoolean("TRANSLATION_ONLY_NT", isBackupOnlyNT());
                }
            }

            // Runs whether or not a restore happened, so the in-progress flag is reset on each
            // dashboard start.
            setProcessingDownload(false);
        } catch (Exception ex) {
        }
    }

    private void openTranslations() {
        try {
            ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, SelectBibleTranslationTabActivity.class);
            overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        } catch (Exception ex) {
        }
    }

    private void openGameGallery() {
        try {
            ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, GameGalleryActivity.class);
            overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        } catch (Exception ex) {
        }
    }

    private void openHistoric() {
        try {
            ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, HistoricActivity.class);
            overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        } catch (Exception ex) {
        }
    }

    /**
     * Uses only the package name. The dialog and button index come from the positive-button
     * callback and are ignored.
     */
    private void openAppStore(String packageName, DialogInterface dialog, int which) {
        AppStoreUtils.showAppStore(this, packageName);
    }

    /**
     * Reads the saved campaign's name, image URL and description for the user's language and shows
     * it without the once-only guard.
     */
    private void showCampaignFromPrefs() {
        try {
            String campaignName, campaignImageURL, campaignDescription;
            String language = "en";
            Locale locale;
            String userLanguage;

            // get user language
            locale = Resources.getSystem().getConfiguration().locale;
            switch (locale.getLanguage()) {
                case "pt":
                    language = "pt";
                    break;
                case "en":
                    language = "en";
                    break;
                case "es":
                    language = "es";
                    break;
            }

            userLanguage = getSPUtil().getString("userlanguage", language);

            final String campaignForPackageString = "campaign-for-package";
            String campaignForPackage = getSPUtil().getString(campaignForPackageString, null);

            // Each language uses its own preference key suffix: pt reads "-br", en reads "-en" and
            // es reads "-ccb5". Any other code reads the "-en" keys.
            switch (userLanguage) {
                case "pt":
                    campaignName = getSPUtil().getString("campaign-name-br", null);
                    campaignImageURL = getSPUtil().getString("campaign-image-url-br", null);
                    campaignDescription = getSPUtil().getString("campaign-description-br", null);
                    break;
                case "en":
                    campaignName = getSPUtil().getString("campaign-name-en", null);
                    campaignImageURL = getSPUtil().getString("campaign-image-url-en", null);
                    campaignDescription = getSPUtil().getString("campaign-description-en", null);
                    break;
                case "es":
                    campaignName = getSPUtil().getString("campaign-name-ccb5", null);
                    campaignImageURL = getSPUtil().getString("campaign-image-url-ccb5", null);
                    campaignDescription = getSPUtil().getString("campaign-description-ccb5", null);
                    break;
                default:
                    campaignName = getSPUtil().getString("campaign-name-en", null);
                    campaignImageURL = getSPUtil().getString("campaign-image-url-en", null);
                    campaignDescription = getSPUtil().getString("campaign-description-en", null);
                    break;
            }

            showCampaign(campaignName, campaignForPackage, campaignImageURL, campaignDescription, false);
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a campaign dialog. If displayOnePerDay is set and CAMPAIGN_DISPLAYED is already true,
     * it shows only a toast. The confirm button opens the store page for packageName, and a
     * non-empty url starts a task to fetch the campaign image.
     */
    public void showCampaign(String name, String packageName, String url, String description, boolean displayOnePerDay) {
        try {
            // CAMPAIGN_DISPLAYED is set below after a shown dialog, and nothing in this class
            // clears it.
            if (displayOnePerDay && getSPUtil().getBoolean("CAMPAIGN_DISPLAYED", false)) {
                final String onlyOneCampaignPerDayMessage = getString(R.string.onlyOneCampaignPerDayMessage);
                ToastUtils.showLongTop(this, onlyOneCampaignPerDayMessage);
            } else {
                LayoutInflater inflater;
                AlertDialog.Builder builder;
                AlertDialog campaignDialog;

                inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.dialog_campaign, null);
                ImageView image = (ImageView) view.findViewById(R.id.campaign_image);
                TextView campaignNameTextView = (TextView) view.findViewById(R.id.campaign_name);

                boolean isDarkMode = isDarkMode();
                int savedThemeColorForTitle = getSavedThemeColorForTitle();

                // A null name or description hides that view, so the dialog shrinks to whatever is
                // present.
                if (name != null) {
                    campaignNameTextView.setText(name);
                    campaignNameTextView.setVisibility(View.VISIBLE);
                    campaignNameTextView.setTextColor(savedThemeColorForTitle);
                } else {
                    campaignNameTextView.setVisibility(View.GONE);
                }

                // Campaign Description
                TextView campaignDescriptionTextView = (TextView) view.findViewById(R.id.campaign_description);
                // Makes a long description scroll inside its text view instead of stretching the
                // dialog.
                campaignDescriptionTextView.setMovementMethod(new ScrollingMovementMethod());
                if (description != null) {
                    campaignDescriptionTextView.setText(description);
                    campaignDescriptionTextView.setTextColor(Color.BLACK);
                    campaignDescriptionTextView.setVisibility(View.VISIBLE);
                } else {
                    campaignDescriptionTextView.setVisibility(View.GONE);
                }

                String downloadApp;

                if (isDarkMode) {
                    builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog_Alert));
                } else {
                    builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert));
                }

                // custom title
                View titleBar = inflater.inflate(R.layout.dialog_title_only, null);

                // change title line color
                LinearLayout linearLayout = (LinearLayout) titleBar.findViewById(R.id.dialog_title_upper1_linear_layout);
                linearLayout.setBackgroundColor(getSavedThemeColorForTitle());

                TextView titleView = (TextView) titleBar.findViewById(R.id.dialog_title_only_layout);
                builder.setCustomTitle(titleBar);
                downloadApp = getString(R.string.downloadApp);
                titleView.setText(downloadApp);

                builder.setNegativeButton(getString(R.string.cancelString), (dialog, which) -> dialog.dismiss());
                builder.setPositiveButton(getString(R.string.confirmDeleteNoteMessageDownloadString), (dialog, which) -> openAppStore(packageName, dialog, which));

                builder.setView(view);

                // After create, the image view is given the bundled campaign drawable.
                // CampaignImageTask below may replace it with the downloaded image.
                campaignDialog = builder.create();

                ((ImageView) view.findViewById(R.id.campaign_image)).setImageResource(R.drawable.campaignimage);

                campaignDialog.show();

                if (displayOnePerDay) {
                    getSPUtil().putBoolean("CAMPAIGN_DISPLAYED", true);
                }

                // getButton returns the dialog's buttons only after show(), so the colouring must
                // stay below campaignDialog.show().
                Button negativeButton = campaignDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                // In dark mode both buttons use white text; in light mode they use the theme title
                // colour. The image task receives the same colour.
                int savedThemeColorForTitleTxt = isDarkMode ? Color.WHITE : savedThemeColorForTitle;
                negativeButton.setTextColor(savedThemeColorForTitleTxt);

                Button positiveButton = campaignDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(savedThemeColorForTitleTxt);

                // An empty or null URL keeps the bundled image, and no task is stored in
                // campaignImageTask.
                if (url != null && !"".equals(url)) {
                    campaignImageTask = new CampaignImageTask(this, image, campaignDialog, url, savedThemeColorForTitleTxt);
                    TaskRunner.execute(this.campaignImageTask, new String[]{""});
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stores seven list-of-lists preferences and starts ListOfListActivity. The icon resource id
     * is stored as decimal text, while the app-name resource id is stored as an int.
     */
    public void openListOfList(String pTableCategoryString, String pTableCategoryItemString,
                                String pAppName, int pIconResourceId, int pAppNameResourceId,
                                String pDBFileName, String pAppIntroduction) {
        try {
            getSPUtil().putString("LIST_OF_LIST_APP_INTRODUCTION", pAppIntroduction);

            getSPUtil().putString("TABLE_CATEGORY_STRING", pTableCategoryString);
            getSPUtil().putString("TABLE_CATEGORY_ITEM_STRING", pTableCategoryItemString);
            getSPUtil().putString("LIST_OF_LIST_APP_NAME_STRING", pAppName);
            getSPUtil().putString("ICON_RESOURCE_ID_STRING", Integer.toString(pIconResourceId));
            getSPUtil().putInt("APP_NAME_RESOURCE_ID_INT", pAppNameResourceId);
            getSPUtil().putString("LIST_OF_LIST_DB_FILE_NAME", pDBFileName);

            // Connected and offline launches reach the same activity. Only the connected one runs
            // ConnectivityChecker and startActivitySafely first.
            if (NetworkUtils.hasInternetConnection(this)) {
                Intent intent = new Intent(this, ListOfListActivity.class);
                new ConnectivityChecker(this).check();
                startActivitySafely(this, intent);
                this.overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
            } else {
                ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, ListOfListActivity.class);
                overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
            }
        } catch (Exception ex) {
        }
    }

    // open Dictionary
    public void openDictionary(DictionaryDefinition pDictionaryDefinition) {
        // Copies every display option of the definition into preference keys, then starts
        // DictionaryActivity without extras. openDailyBread writes the same keys, so whichever
        // runs last decides what the next reader sees. This method has no catch, so exceptions
        // reach the caller.
        getSPUtil().putBoolean("share", pDictionaryDefinition.isShareable());
        getSPUtil().putString("tableNameStringDictionary", pDictionaryDefinition.getTableName());
        getSPUtil().putString("appNameStringDictionary", pDictionaryDefinition.getDictAppName());
        getSPUtil().putString("iconResourceIdStringDictionary", Integer.toString(pDictionaryDefinition.getIconResourceId()));
        getSPUtil().putString("dictAppName", pDictionaryDefinition.getDictAppName());
        getSPUtil().putBoolean("showTitleNumbersbooleanDictionary", pDictionaryDefinition.isShowTitleNumbers());
        getSPUtil().putBoolean("showAddToFavoritebooleanDictionary", pDictionaryDefinition.isEnableAddToFavorites());
        getSPUtil().putBoolean("showTitleInDetailbooleanDictionary", pDictionaryDefinition.isShowTitle());

        getSPUtil().putBoolean("allowMultiLevelbooleanDictionary", pDictionaryDefinition.isAllowMultiLevel());
        getSPUtil().putBoolean("hideDirectionalButtonsbooleanDictionary", pDictionaryDefinition.isHideDirectionalButtons());
        getSPUtil().putBoolean("centerHorizontalbooleanDictionary", pDictionaryDefinition.isCenterTextHorizontal());
        getSPUtil().putBoolean("replaceTitlebooleanDictionary", pDictionaryDefinition.isReplaceTitle());
        getSPUtil().putString("newTitleStringDictionary", pDictionaryDefinition.getNewTitle());
        getSPUtil().putBoolean("showPaginationbooleanDictionary", pDictionaryDefinition.isShowPagination());

        // check if connectivity is present
        if (NetworkUtils.hasInternetConnection(this)) {
            // The connectivity split is the same as in openListOfList: both branches open
            // DictionaryActivity.
            Intent intent = new Intent(this, DictionaryActivity.class);
            new ConnectivityChecker(this).check();
            startActivitySafely(this, intent);
            overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        } else {
            ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, DictionaryActivity.class);
            overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        }
    }

    // open Daily Bread
    public void openDailyBread(String pTableNameString, String pDictionaryAppName, int pIconId, int pAppName, boolean pShowTitleNumbers, boolean pShowTitle, boolean pEnableAddToFavorites, boolean pAllowMultiLevel, boolean pHideDirectionalButtons, boolean pCenterHorizontal, boolean pReplaceTitle, String pNewTitle, boolean pShowPagination) {
        // Writes the same reader keys as openDictionary from explicit arguments and opens
        // DailyBreadDictionaryActivity. It does not write the "share" key, so the value left by
        // the last openDictionary remains.
        try {
            final String tableNameStringDictionary = "tableNameStringDictionary";
            getSPUtil().putString(tableNameStringDictionary, pTableNameString);

            final String appNameStringDictionary = "appNameStringDictionary";
            getSPUtil().putString(appNameStringDictionary, pDictionaryAppName);
            getSPUtil().putString("iconResourceIdStringDictionary", Integer.toString(pIconId));
            // Own catch so an invalid resource id for the app name does not stop the rest of the
            // settings from being written.
            try {
                getSPUtil().putString("dictAppName", getString(pAppName));
            } catch (Exception ex) {
            }

            final String showTitleNumbersbooleanDictionary = "showTitleNumbersbooleanDictionary";
            getSPUtil().putBoolean(showTitleNumbersbooleanDictionary, pShowTitleNumbers);

            final String showAddToFavoritebooleanDictionary = "showAddToFavoritebooleanDictionary";
            getSPUtil().putBoolean(showAddToFavoritebooleanDictionary, pEnableAddToFavorites);

            final String showTitleInDetailbooleanDictionary = "showTitleInDetailbooleanDictionary";
            getSPUtil().putBoolean(showTitleInDetailbooleanDictionary, pShowTitle);

            final String allowMultiLevelbooleanDictionary = "allowMultiLevelbooleanDictionary";
            getSPUtil().putBoolean(allowMultiLevelbooleanDictionary, pAllowMultiLevel);

            final String hideDirectionalButtonsbooleanDictionary = "hideDirectionalButtonsbooleanDictionary";
            getSPUtil().putBoolean(hideDirectionalButtonsbooleanDictionary, pHideDirectionalButtons);

            final String centerHorizontalbooleanDictionary = "centerHorizontalbooleanDictionary";
            getSPUtil().putBoolean(centerHorizontalbooleanDictionary, pCenterHorizontal);

            final String replaceTitlebooleanDictionary = "replaceTitlebooleanDictionary";
            getSPUtil().putBoolean(replaceTitlebooleanDictionary, pReplaceTitle);

            final String newTitleStringDictionary = "newTitleStringDictionary";
            getSPUtil().putString(newTitleStringDictionary, pNewTitle);

            final String showPaginationbooleanDictionary = "showPaginationbooleanDictionary";
            getSPUtil().putBoolean(showPaginationbooleanDictionary, pShowPagination);

            // check if connectivity is present
            if (NetworkUtils.hasInternetConnection(this)) {
                // The Intent carries no extras, so the settings written above are the only input
                // passed to the screen.
                Intent intent = new Intent(this, DailyBreadDictionaryActivity.class);
                new ConnectivityChecker(this).check();
                startActivitySafely(this, intent);
                this.overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
            } else {
                ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, DailyBreadDictionaryActivity.class);
                overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
            }
        } catch (Exception ex) {
        }
    }

    public void callDailyBread() {
        getSPUtil().putBoolean("showAddToFavoritebooleanDictionary", true);
        // Opens table "pao_diario" with title shown and favourites and multi-level on. Title
        // numbers, hidden arrows, centring, title replacement and pagination are off, and the new
        // title is null.
        this.openDailyBread("pao_diario", getString(R.string.dailyBreadTitle), R.drawable.paodiario, R.string.dailyBreadTitle, false, true, true, true, false, false, false, null, false);
    }

    /**
     * Logs the call, ignores a null intent and otherwise calls startActivity on the given context.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }



    /**
     * Back does not close the dashboard directly: it opens ExitAppActivity. The default back
     * behaviour runs only if that launch throws.
     */
    @Override
    public void onBackPressed() {
        try {
            ActivityLauncher.callActivity(this, ExitAppActivity.class);
            this.overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        } catch (Exception ex) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, since loadUserLocaleSettings and getSPUtil rely on the base
        // activity being set up.
        super.onCreate(savedInstanceState);
        // Saves the device language (pt, en or es) as "userlanguage" on the first start, for the
        // first-start translation check below.
        loadUserLocaleSettings();
        setContentView(R.layout.activity_dashboard);

        // Must be set before setupScreenMode and recordAccessAndExtract, which read it.
        // recordAccessAndExtract dereferences it outside its try block.
        activityRef = new WeakReference<>(this);

        // ask permission to post notification
        int askPostNotificationCounter = getSPUtil().getInt("ASK_POST_NOTIFICATION_COUNTER", 1);
        // The stored counter starts at 1, so the request runs once and stores 2. After that, 2 is
        // not below 2 and the request is skipped on every later start.
        final int MAXIMUM_ASK_POST_NOTIFICATION = 2;
        if (askPostNotificationCounter < MAXIMUM_ASK_POST_NOTIFICATION) {
            checkAndRequestNotificationPermission();
            getSPUtil().putInt("ASK_POST_NOTIFICATION_COUNTER", askPostNotificationCounter + 1);
        }

        // The layout is already set, so buildIconGrid (reached through setupScreenMode) finds the
        // grid view in the content.
        setupScreenMode();
        recordAccessAndExtract();

        // One branch per launch: 0 fetches the campaign and asks for notifications, 1 creates the
        // ActivityHelper, 2 fetches the promotion in the user's language, and 3 runs startup step
        // 1.
        int cycleIndex = getCycleIndex(); // e.g., 0-3
        switch (cycleIndex) {
            case CYCLE_NONE:
                initNotificationsAndCampaign();
                break;
            case CYCLE_START_PERMISSIONS:
                helper = new ActivityHelper(this, false);
                break;
            case CYCLE_SHOW_IN_APP_CAMPAIGN_PROMOTION:
                // Languages other than en, es and pt become "en", and a stored "userlanguage" wins
                // over the system locale. Any failure keeps the initial "pt".
                String language = "pt";
                try {
                    Configuration config = Resources.getSystem().getConfiguration();
                    switch (config.locale.getLanguage()) {
                        case "en": language = "en"; break;
                        case "es": language = "es"; break;
                        case "pt": language = "pt"; break;
                        default: language = "en"; break;
                    }
                    language = getSPUtil().getString("userlanguage", language);
                } catch (Throwable t) {
                }
                InAppCampaignPromotionUtil.fetchRemotePromotion(this, language);
                break;
            case CYCLE_ALL_THREE:
                StartupUtils.runStep(this, 1);
                break;
        }

        // Advanced after the branch runs, so the next launch takes the following branch even if
        // this one failed.
        advanceCycleIndex();
    }

    /**
     * Cancels the kept tasks, closes a showing theme dialog, clears the weak reference, detaches
     * the grid adapter and releases the helper. Everything runs inside try, and super.onDestroy
     * runs in finally so it happens even if cleanup throws.
     */
    @Override
    protected void onDestroy() {
        try {
            if (campaignImageTask != null) {
                campaignImageTask.cancel(true);
                campaignImageTask = null;
            }

            if (autoAjudaDownloadTask != null) {
                autoAjudaDownloadTask.cancel(true);
                autoAjudaDownloadTask = null;
            }

            if (extractionTask != null) {
                extractionTask.cancel(true);
                extractionTask = null;
            }

            // themeDialog is nulled only when it was showing; a dismissed dialog keeps its
            // reference until the activity is gone.
            if (themeDialog != null && themeDialog.isShowing()) {
                themeDialog.dismiss();
                themeDialog = null;
            }
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }

            if (iconGrid != null) {
                iconGrid.setAdapter(null);
                iconGrid = null;
            }

            themeColorContainer = null;
            campaign = null;
            pendingCampaign = null;

            if (helper != null) helper.release();
        } catch (Throwable t) {

        } finally {
            super.onDestroy();
        }
    }

    // load the grid items
    private void buildIconGrid(int pDefaultColor) {
        // Builds the icon list from the saved "dashboard-icons-order" string, or uses all 26 icons
        // in id order when none is saved. It then attaches a DashboardIconAdapter with the column
        // count and a text colour, and wires the grid listeners.
        int result;
        String itemSeparator;
        String numbers[];
        int i, count;

        try {
            iconGrid = (DynamicGridView) findViewById(R.id.iconDynamicGridView);

            ArrayList<DashboardIcon> dashboardIconArrayList = new ArrayList<>();

            DashboardIcon icon;

            String dashboardIconsOrder;

            // Titles are reloaded on each build so that a language change shows in the new grid.
            loadIconTitles();

            final String dashboardIconsOrderString = "dashboard-icons-order";
            dashboardIconsOrder = getSPUtil().getString(dashboardIconsOrderString, null);

            if (dashboardIconsOrder != null) {
                itemSeparator = ":";
                count = 0;

                // String.split drops trailing empty strings. For example, "2:1:3:" gives
                // ["2","1","3"], so the icons come out as search, main, annotations.
                numbers = dashboardIconsOrder.split(itemSeparator);

                if (numbers != null) {
                    for (i = 0; i < numbers.length; i++) {
                        try {
                            // A token that is not a number throws into the per-token catch and is
                            // skipped. The rest of the list is still built.
                            result = Integer.parseInt(numbers[i]);

                            // Ids 1 to 26 each add one icon, and any other number is ignored. A
                            // repeated id adds the icon twice, and an id missing from the string
                            // leaves that icon off the grid.
                            switch (result) {
                                case 1:
                                    try {
                                        // count always equals the list size here, so add(count,
                                        // ...) appends at the end.
                                        dashboardIconArrayList.add(count, new DashboardIcon(1, R.drawable.ic_main_launcher, mainTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 2:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(2, R.drawable.searchbible, searchBibleTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 3:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(3, R.drawable.lapis, searchAnnotationsTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 4:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(4, R.drawable.favicon, searchFavoritesTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 5:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(5, R.drawable.markasyellow, searchMarksTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 6:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(6, R.drawable.readingprogress, readingProgressTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 7:
                                    try {
                                        // The fifth constructor argument is 1 for icons 7, 10, 11,
                                        // 12 and 15 and 0 for all others, in both the saved-order
                                        // and default paths.
                                        icon = new DashboardIcon(7, R.drawable.translations, selectTranslationTitle, false, 1);
                                        dashboardIconArrayList.add(count, icon);
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 8:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(8, R.drawable.historico, historyTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 9:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(9, R.drawable.loja, appStoreTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 10:
                                    try {
                                        icon = new DashboardIcon(10, R.drawable.paodiario, dailyBreadTitle, false, 1);
                                        dashboardIconArrayList.add(count, icon);
                                        ++count;
                                    } catch  (Exception ex) {
                                    }
                                    break;
                                case 11:
                                    try {
                                        icon = new DashboardIcon(11, R.drawable.versiculododia, verseOfTheDayTitle, false, 1);
                                        dashboardIconArrayList.add(count, icon);
                                        ++count;
                                    } catch  (Exception ex) {
                                    }
                                    break;
                                case 12:
                                    try {
                                        icon = new DashboardIcon(12, R.drawable.readingplan, readingPlanTitle, false, 1);
                                        dashboardIconArrayList.add(count, icon);
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 13:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(13, R.drawable.setup, setupTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 14:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(14, R.drawable.mission, missionTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 15:
                                    try {
                                        icon = new DashboardIcon(15, R.drawable.book, booksTitle, false, 1);
                                        dashboardIconArrayList.add(count, icon);
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 16:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(16, R.drawable.audio, dailyBreadAudioTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 17:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(17, R.drawable.dictionary, dictionariesTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 18:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(18, R.drawable.radio, radioTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 19:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(19, R.drawable.themes, themeTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 20:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(20, R.drawable.listoflists, listOfListsTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 21:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(21, R.drawable.shareapp, shareTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 22:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(22, R.drawable.language, languageTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 23:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(23, R.drawable.ajuda, helpTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {

                                    }
                                    break;
                                case 24:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(24, R.drawable.game, gameTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 25:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(25, R.drawable.favorite, shareRateTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                case 26:
                                    try {
                                        dashboardIconArrayList.add(count, new DashboardIcon(26, R.drawable.maps, mapsTitle, false, 0));
                                        ++count;
                                    } catch (Exception ex) {
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            } else {
                // Default layout when no order has been saved yet: ids 1 through 26 in ascending
                // order.
                count = 0;

                try {
                    dashboardIconArrayList.add(count, new DashboardIcon(1, R.drawable.ic_main_launcher, mainTitle, false, 0));
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    dashboardIconArrayList.add(count, new DashboardIcon(2, R.drawable.searchbible, searchBibleTitle, false, 0));
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(3, R.drawable.lapis, searchAnnotationsTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }


                try {
                    icon = new DashboardIcon(4, R.drawable.favicon, searchFavoritesTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(5, R.drawable.markasyellow, searchMarksTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(6, R.drawable.readingprogress, readingProgressTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(7, R.drawable.translations, selectTranslationTitle, false, 1);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(8, R.drawable.historico, historyTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(9, R.drawable.loja, appStoreTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(10, R.drawable.paodiario, dailyBreadTitle, false, 1);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(11, R.drawable.versiculododia, verseOfTheDayTitle, false, 1);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }


                try {
                    icon = new DashboardIcon(12, R.drawable.readingplan, readingPlanTitle, false, 1);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(13, R.drawable.setup, setupTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(14, R.drawable.mission, missionTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(15, R.drawable.book, booksTitle, false, 1);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(16, R.drawable.audio, dailyBreadAudioTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(17, R.drawable.dictionary, dictionariesTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(18, R.drawable.radio, radioTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(19, R.drawable.themes, themeTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(20, R.drawable.listoflists, listOfListsTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(21, R.drawable.shareapp, shareTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(22, R.drawable.language, languageTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(23, R.drawable.ajuda, helpTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(24, R.drawable.game, gameTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {

                }

                try {
                    icon = new DashboardIcon(25, R.drawable.favorite, shareRateTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }

                try {
                    icon = new DashboardIcon(26, R.drawable.maps, mapsTitle, false, 0);
                    dashboardIconArrayList.add(count, icon);
                    ++count;
                } catch (Exception ex) {
                }
            }

            // Dark mode always uses white. The pDefaultColor argument is not read; the saved theme
            // colour is fetched again here.
            int color = isDarkMode() ? Color.WHITE : getSavedThemeColor();

            // If the view was not found, the layout is set again and the lookup repeated before
            // the adapter is attached.
            if (iconGrid == null) {
                setContentView(R.layout.activity_dashboard);
                iconGrid = (DynamicGridView) findViewById(R.id.iconDynamicGridView);
            }

            Resources resources = getResources();
            iconGrid.setAdapter(new DashboardIconAdapter(this, dashboardIconArrayList, resources.getInteger(R.integer.column_count), color));
            iconGrid.setSaveEnabled(true);
            // Listeners are reattached after every rebuild because the grid may be a new instance.
            setupGridListeners();
        } catch (Exception ex) {
        }
    }

    /**
     * Resolves all 26 grid titles from resources in one pass.
     */
    private void loadIconTitles() {
        try {
            // Load string resources once
            mainTitle = getString(R.string.mainTitle);
            searchBibleTitle = getString(R.string.searchBibleTitle);
            searchAnnotationsTitle = getString(R.string.searchAnnotationsTitle);
            searchMarksTitle = getString(R.string.searchMarksTitle);
            searchFavoritesTitle = getString(R.string.searchFavoritesTitle);
            historyTitle = getString(R.string.historyTitle);
            setupTitle = getString(R.string.setupTitle);
            selectTranslationTitle = getString(R.string.selectTranslationTitle);
            readingPlanTitle = getString(R.string.readingPlanTitle);
            appStoreTitle = getString(R.string.appStoreTitle);
            verseOfTheDayTitle = getString(R.string.verseOfTheDayTitle);
            booksTitle = getString(R.string.appBooksString);
            themeTitle = getString(R.string.themeTitle);
            missionTitle = getString(R.string.missionTitle);
            dailyBreadTitle = getString(R.string.dailyBreadTitle);
            dailyBreadAudioTitle = getString(R.string.dailyBreadAudioTitle);
            dictionariesTitle = getString(R.string.dictionariesTitle);
            radioTitle = getString(R.string.radioTitle);
            helpTitle = getString(R.string.appHelpTitleString);
            languageTitle = getString(R.string.languageTitle);
            shareTitle = getString(R.string.shareTitle);
            listOfListsTitle = getString(R.string.listOfListsTitle);
            readingProgressTitle = getString(R.string.readingProgressTitle);
            gameTitle = getString(R.string.gameTitle);
            shareRateTitle = getString(R.string.shareRateTitle);
            mapsTitle = getString(R.string.mapsTitle);

        } catch (Exception ex) {
        }
    }

    /**
     * A long press starts a drag, a drop ends it and saves the new order, and a tap opens the
     * icon's feature. Each listener reaches the activity through a weak reference.
     */
    private void setupGridListeners() {
        try {
            WeakReference<DashboardActivity> weakReference = new WeakReference<>(this);
            // finishDrag is called before saveIconOrder, so the order is read from the adapter
            // once the drag has ended.
            iconGrid.setOnDropListener(() -> {
                DashboardActivity activity = weakReference.get();
                if (activity != null && activity.iconGrid != null) {
                    activity.iconGrid.finishDrag();
                    activity.saveIconOrder();
                }
            });

            iconGrid.setOnDragListener(new DynamicGridView.DragListener() {
                @Override
                public void onPositionChanged(int initialPosition, int itemToPosition) {
                }

                @Override
                public void onDragStarted(int position) {
                }
            });

            // Returning true consumes the long press so the normal tap does not also fire.
            iconGrid.setOnItemLongClickListener((adapterView, view, position, id) -> {
                DashboardActivity activity = weakReference.get();
                if (activity != null && activity.iconGrid != null) {
                    activity.iconGrid.startDrag(position);
                    return true;
                }

                return false;
            });

            iconGrid.setOnItemClickListener((genericListView, view, position, id) -> {
                DashboardActivity activity = weakReference.get();
                if (activity != null) {
                    activity.onIconSelected(genericListView, position);
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Dispatches on the icon's drawable resource id, not its numeric id, so two icons sharing a
     * drawable would open the same feature. Drawables without a case do nothing.
     */
    private void onIconSelected(AdapterView genericListView, int position) {
        try {
            DashboardIcon dashboardIcon;
            dashboardIcon = (DashboardIcon) genericListView.getAdapter().getItem(position);
            int iconResId = dashboardIcon.getIconResId();
            switch (iconResId) {
                case R.drawable.ic_main_launcher: // Main Activity
                    openMain();
                    break;
                case R.drawable.translations:
                    openTranslations();
                    break;
                case R.drawable.searchbible: // Bible
                    openSearchBible();
                    break;
                case R.drawable.lapis: // annotations
                    openSearchAnnotations();
                    break;
                case R.drawable.markasyellow: // marks
                    openSearchMarks();
                    break;
                case R.drawable.favicon: // Favorites
                    openSearchFavorites();
                    break;
                case R.drawable.book: // Books
                    showBooksMenu();
                    break;
                case R.drawable.setup: // Setup
                    openSetup();
                    break;
                case R.drawable.shareapp: // Share this app
                    shareApp();
                    break;
                // The store icon opens the backup-share dialog, not a store page.
                case R.drawable.loja:
                    showBackupShareDialog();
                    break;
                case R.drawable.themes: // choose a theme
                    showThemePicker();
                    break;
                case R.drawable.language: // choose a language
                    showLanguageMenu();
                    break;
                case R.drawable.radio:
                    openRadio();
                    break;
                case R.drawable.historico:
                    openHistoric();
                    break;
                case R.drawable.game:
                    openGameGallery();
                    break;
                case R.drawable.maps: // Local places
                    openMapsIfReady();
                    break;
                case R.drawable.readingplan: // reading plan
                    openReadingPlan();
                    break;
                case R.drawable.versiculododia: // verse of the day
                    openVerseOfTheDay();
                    break;
                case R.drawable.readingprogress:
                    openReadingProgress();
                    break;
                case R.drawable.favorite: // rate us
                    showRateOrShare(true);
                    break;
                case R.drawable.ajuda:
                    showHelpMenu();
                    break;
                // The dictionary drawable opens the filtered full dictionary list, and the audio
                // drawable opens the language dictionary menu with its list-of-lists row.
                case R.drawable.dictionary:
                    showDictionaries();
                    break;
                case R.drawable.audio:
                    showDictionaryMenu();
                    break;
                case R.drawable.listoflists: // List of lists
                    openDictionaryTopics();
                    break;
                case R.drawable.mission: // Mission Menu
                    showMissionMenu();
                    break;
                case R.drawable.paodiario:
                    playDailyBread(); // Daily Bread
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Saves the grid's current order as ids joined by colons with a trailing colon. For example,
     * adapter ids 2, 1, 3 give "2:1:3:", which buildIconGrid reads on the next build.
     */
    private void saveIconOrder() {
        try {
            if (iconGrid != null && iconGrid.getAdapter() != null) {
                int i;
                int itemCount;

                itemCount = iconGrid.getAdapter().getCount();

                DashboardIcon dashboardIcon;
                StringBuilder iconsStringBuilder = new StringBuilder();

                for (i = 0; i < itemCount; i++) {
                    dashboardIcon = (DashboardIcon) iconGrid.getAdapter().getItem(i);
                    iconsStringBuilder.append(dashboardIcon.getId()).append(":");
                }

                final String dashboardIconsOrderString = "dashboard-icons-order";
                getSPUtil().putString(dashboardIconsOrderString, iconsStringBuilder.toString());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stores SCREEN_MODE (0 for dark, 1 for light) and applies it. It then restores any
     * interrupted translation, creates the catholic books table on first run, and builds the
     * dashboard. The restore runs before the dashboard build, which may open the translation
     * selector.
     */
    private void setupScreenMode() {
        try {
            if (isDarkMode()) { // when true use dark theme
                getSPUtil().putInt("SCREEN_MODE", 0);
            } else {
                getSPUtil().putInt("SCREEN_MODE", 1);
            }

            ScreenModeUtils.applyScreenMode(this);
            restoreBackupTranslation();

            // Marks the dashboard as the screen making the next request.
            getSPUtil().putString("RequestFromActivityConstants", "DashboardActivity");

            // - populate the catholic books table

            boolean isFirstRun = AppThemeUtils.isFirstRun(this);
            // AppThemeUtils.isFirstRun gates the one-time table creation.
            if (isFirstRun) {
                populateCatholicBooks();
            }

            initDashboardState();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the grid, opens translation selection once for non-Portuguese locales, applies the
     * saved theme and shows the topics tooltip once.
     */
    private void initDashboardState() {
        try {
            // - button grid
            buildIconGrid(getSavedThemeColor());

            // Determine Language
            String language = "en";
            boolean askUser;


            final String dashboardLanguagesString = "DashboardActivity.showAvailableLanguagesToDownload";
            askUser = getSPUtil().getBoolean(dashboardLanguagesString, true);
            // Cleared right after reading, so the translation prompt below can happen only on the
            // first dashboard start.
            getSPUtil().putBoolean(dashboardLanguagesString, false);

            // For "pt" the user stays on the dashboard. Any other locale opens
            // SelectBibleTranslationTabActivity. The getString calls in both branches discard
            // their results.
            if (askUser) {
                language = getCurrentLocaleCode();
                if ("pt".equals(language)) {
                    getSPUtil().getString("TRANSLATION_LOCALE_CODE", language);
                } else {
                    getSPUtil().getString("TRANSLATION_LOCALE_CODE", "en");
                    ActivityLauncher.callStartActivityFromOutsideOfAnActivity(this, SelectBibleTranslationTabActivity.class);
                    overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
                }
            }

            ThemeUtil.applyTheme(ThemeUtil.getSavedTheme(getSPUtil()), (LinearLayout) findViewById(R.id.dashboard_layout));

            // - alert about the topics move
            boolean showTopicsWarning = getSPUtil().getBoolean("TOPICS_MOVED", true);
            // The tooltip is anchored to the grid, so the grid must be built first. TOPICS_MOVED
            // is then set to false so it does not show again.
            if (showTopicsWarning) {
                final String topicsWarningMessage = getString(R.string.topicMovedLongString);
                Tooltip.Builder tooltipBuilder = new Tooltip.Builder(this);
                tooltipBuilder.setTarget(iconGrid);
                tooltipBuilder.setColor(getSavedThemeColor());
                tooltipBuilder.setText(topicsWarningMessage);
                tooltipBuilder.setTextSize(35.0F);
                tooltipBuilder.setListener((dialog, which) -> {
                });
                tooltipBuilder.show();

                // do not show the warning anymore
                getSPUtil().putBoolean("TOPICS_MOVED", false);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Shares a link for this app's package, with the group package string and share title as extra
     * text.
     */
    private void shareApp() {
        try {
            // Share the link for this application
            String packageName = getPackageName();

            final String groupString = getString(R.string.groupPackageString);
            final String generalShareString = getString(R.string.shareTitle);

            ShareUtils.shareAppLinkWithDescription(this, getString(R.string.visit), packageName, groupString, generalShareString);
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike the other launchers, it uses ActivityLauncher.callActivity.
     */
    private void openReadingProgress() {
        try {
            ActivityLauncher.callActivity(this, ReadingProgressActivity.class);
            overridePendingTransition(R.anim.slide_in_left_anim, R.anim.stop_anim);
        } catch (Exception ex) {
        }
    }


    public String getLanguage() {
        return getSPUtil().getString("TRANSLATION_LANGUAGE", null);
    }



    public String getCurrentLocaleCode() {
        return LanguageUtils.getCurrentLanguageCode(this);
    }


    public String getTranslationUrl() {
        return getSPUtil().getString("TRANSLATION_URL", null);
    }


    public String getTranslationName() {
        return getSPUtil().getString("TRANSLATION_NAME", null);
    }

    public String getTranslationInitials() {
        return getSPUtil().getString("TRANSLATION_INITIALS", null);
    }

    public String getBackupTranslationInitials() {
        return getSPUtil().getString("BACKUP_TRANSLATION_INITIALS", null);
    }


    public String getBackupDbVerseFilePath() {
        return getSPUtil().getString("BACKUP_TRANSLATION_DB_VERSE_FILE_PATH", null);
    }

    public String getBackupDbDictionaryPath() {
        return getSPUtil().getString("BACKUP_TRANSLATION_DB_DICTIONARY_PATH", null);
    }


    /**
     * When no backup locale was stored, it falls back to getLocaleCode, so
     * restoreBackupTranslation's locale check depends on that fallback.
     */
    public String getBackupLocaleCode() {
        String language = getLocaleCode();

        return getSPUtil().getString("BACKUP_TRANSLATION_LOCALE_CODE", language);

    }

    public String getDbVerseFilePath() {
        return getSPUtil().getString("TRANSLATION_DB_VERSE_FILE_PATH", null);
    }

    public String getDbDictionaryPath() {
        return getSPUtil().getString("TRANSLATION_DB_DICTIONARY_PATH", null);
    }

    public void putLocaleCode(String localeCode) {
        getSPUtil().putString("TRANSLATION_LOCALE_CODE", localeCode);
    }

    public boolean getMostReaded() {
        return getSPUtil().getBoolean("TRANSLATION_MOST_READED", false);
    }

    /**
     * Flag read and cleared by restoreBackupTranslation on each dashboard start.
     */
    public boolean isProcessingDownload() {
        return getSPUtil().getBoolean("TRANSLATION_IS_PROCESSING_DOWNLOAD", false);
    }

    public void setProcessingDownload(boolean value) {
        getSPUtil().putBoolean("TRANSLATION_IS_PROCESSING_DOWNLOAD", value);
    }



    public boolean isOnlyOT() {
        return getSPUtil().getBoolean("TRANSLATION_ONLY_OT", false);
    }

    public boolean isBackupOnlyOT() {
        return getSPUtil().getBoolean("BACKUP_TRANSLATION_ONLY_OT", false);
    }

    public boolean isOnlyNT() {
        return getSPUtil().getBoolean("TRANSLATION_ONLY_NT", false);
    }

    public boolean isBackupOnlyNT() {
        return getSPUtil().getBoolean("BACKUP_TRANSLATION_ONLY_NT", false);
    }

    /**
     * Reacts only to code 112. A grant runs enableNotifications; a denial, or an empty result when
     * the request was interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 112) {
            try {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enableNotifications();
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Fetches the remote promotion with a fixed "pt" language, then handles notifications. On
     * Android 13 and later it asks for POST_NOTIFICATIONS if missing, and otherwise shows the
     * notification prompt.
     */
    private void initNotificationsAndCampaign() {
        InAppCampaignPromotionUtil.fetchRemotePromotion(this, "pt");
        // ask permission to post notification and show notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 added POST_NOTIFICATIONS as a runtime permission. Earlier versions need
            // no request, so the prompt is shown directly.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 112);
            } else {
                NotificationUtils.showNotificationPrompt(this, 6);
            }
        } else {
            NotificationUtils.showNotificationPrompt(this, 6);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Forwards results to the helper, which only exists on launches taking the
     * CYCLE_START_PERMISSIONS branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (helper != null) {
            helper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Creates the livro_catolico table when it is missing and fills it with 73 placeholder rows.
     */
    private void populateCatholicBooks() {
        try {

            boolean exists = DatabaseUtils.tableExists(getBibleRepository().getWritableDatabase(), "livro_catolico");
            if (!exists) {
                DatabaseUtils.createCatholicBooksTable(getBibleRepository().getWritableDatabase());

                SQLiteDatabase db = getBibleRepository().getWritableDatabase();
                if (db != null) {
                    // Inserts ids 1 to 73. Ids 1 to 46 are tagged "AT" and ids 47 to 73 are tagged
                    // "NT", which is 46 and 27 rows.
                    for (int i = 1; i < 74; i++) {
                        String testamento = (i < 47) ? "AT" : "NT";
                        db.execSQL("INSERT INTO 'livro_catolico' ('id','titulo','sigla','Testamento') VALUES (?,?,?,?)",
                                new Object[]{i, "catholic_book" + i + "_name",
                                        "catholic_book" + i + "_initials", testamento});
                        // Sleeps 1 ms after ids 10, 20, 30, 40, 50, 60 and 70, which is seven
                        // pauses in all.
                        if (i % 10 == 0) {
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                // On interrupt it restores the interrupt flag and stops inserting,
                                // so the table may hold fewer than 73 rows.
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                    }
                    // The database handle obtained above is closed once inserting ends.
                    db.close();
                }
            }
        } catch (Exception ex) {
        }
    }

}
