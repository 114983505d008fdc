/*
 * Builds and shows the app's AlertDialogs, most of them themed the same way: a custom title
 * inflated from alert_dialog_title, its divider (or whole background) painted with the color from
 * getThemeColor, and the button text tinted with that color after show(). getThemeColor reads
 * THEME_COLOR through one SettingsStore held in the static prefs field, which getOrCreatePrefs
 * creates on first use and every later call then shares. Button handlers dismiss, launch a setup
 * or backup activity, write a preference, share a backup file, or clear reading history. Most
 * methods check activity.isFinishing() before showing, and they touch buttons only after show(),
 * because getButton returns null until the dialog has been shown.
 */
package br.com.peldafen.bibliasagrada.almeida.util;

import common.ActivityLauncher;
import common.AppStoreUtils;
import common.AssetUtil;
import common.LanguageUtils;
import helper.OrientationUtils;
import common.ResourceUtils;
import util.ScreenMetrics;
import common.SettingsStore;
import common.ToastUtils;

import app.bible.VerseRepository;

import config.AppThemeUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BlendMode;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import android.graphics.BlendModeColorFilter;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.BackupManagerActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.PrivacyPolicyActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SetupDailyBreadActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SetupReadingPlanActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SetupVerseOfTheDayActivity;
import br.com.peldafen.bibliasagrada.almeida.model.BibleVerse;

import java.io.File;

/**
 * All members are static, so callers use AppDialogs.method(...) and never need an instance.
 */
public abstract class AppDialogs {

    /**
     * Shared by every method that reads settings. It stays null until getOrCreatePrefs first runs.
     * After that it stays bound to the activity passed on that first call and is reused by all
     * later calls, whichever activity they pass. Because it is public, other code can also replace
     * or reset it.
     */
    public static SettingsStore prefs;

    /**
     * Package-level access to the same cached store; the rate-us handler uses it to record the
     * opt-out flag.
     */
    static SettingsStore getPrefs(final Activity activity) {
        return getOrCreatePrefs(activity);
    }

    /**
     * Shows a plain, unthemed dialog with the given title and text, and with no isFinishing check.
     */
    public static void showPrivacyPolicyDialog(final Activity activity, String privacyReminderTitle, String privacyReminderText) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(privacyReminderTitle);
        alertDialog.setMessage(privacyReminderText);
        // The OK handler does not dismiss by itself; AlertDialog closes the dialog after any
        // button click by default, here after PrivacyPolicyActivity is launched.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityLauncher.callActivity(activity, PrivacyPolicyActivity.class);
                    }

                });
        alertDialog.show();
    }

    /**
     * Returns a fresh listener on each call rather than a shared instance.
     */
    private static DialogInterface.OnClickListener dismissingClickListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Skips a null dialog and ignores any exception from dismiss, so a click never
                // propagates a failure.
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {

                    }
                }
            }
        };
    }

    /**
     * Creates the store only while prefs is null. After that, the first instance is returned even
     * when a different activity is passed.
     */
    private static SettingsStore getOrCreatePrefs(final Activity activity) {
        if (prefs == null) {
            prefs = new SettingsStore(activity);
        }
        return prefs;
    }

    public static int getThemeColor(final Activity activity) {
        final SettingsStore prefs = getOrCreatePrefs(activity);
        // 0 is both the default when THEME_COLOR is missing and the signal to fall back. So a
        // stored value of exactly 0 also falls back.
        int themecolor = prefs.getInt("THEME_COLOR", 0);
        if (themecolor == 0) {
            // The fallback depends on the theme: serenity_primary under the serenity theme,
            // otherwise notes_green_background. For example, with no THEME_COLOR saved and the
            // serenity theme off, the method returns the notes_green_background color.
            themecolor = ContextCompat.getColor(activity,
                    AppThemeUtils.isSerenityTheme(activity) ?
                            R.color.serenity_primary :
                            R.color.notes_green_background);
        }
        return themecolor;
    }

    /**
     * Asks for confirmation before opening SetupReadingPlanActivity. Cancel only dismisses, and
     * Start dismisses and then launches the setup screen through ActivityLauncher.
     */
    public static void showReadingPlanDialog(final Activity activity) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // Read once and reused for the title divider and for both button labels.
        final int color = AppDialogs.getThemeColor(activity);
        View title = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_title, null);
        alertDialog.setCustomTitle(title);
        TextView tv = (TextView) title.findViewById(R.id.alertTitle);
        // fromHtml(...).toString() keeps only the characters of the menu string, not the font
        // styling. That plain text and the current language code go to getStringFromResourceName,
        // and its result becomes the title.
        tv.setText(ResourceUtils.getStringFromResourceName(activity,
                HtmlCompat.fromHtml("<font color='#FFFFFF'>" +
                                activity.getString(R.string.menu) +
                                "</font>",
                        HtmlCompat.FROM_HTML_MODE_LEGACY).
                        toString(), LanguageUtils.getCurrentLanguageCode(activity)));
        LinearLayout layout = (LinearLayout) title.findViewById(R.id.titleDividerAlertdialog);
        layout.setBackgroundColor(color);
        alertDialog.setMessage(activity.getString(R.string.reading_plan_setup_warning_message));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.alert_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                activity.getString(R.string.readPlan_label_start),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityLauncher.callStartActivityFromOutsideOfAnActivity(activity,
                                SetupReadingPlanActivity.class);
                    }

                });
        // The whole show is skipped while the activity is finishing. The button coloring sits
        // inside the same check because the buttons exist only after show().
        if (!activity.isFinishing()) {
            alertDialog.show();
            (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(color);
            (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(color);
        }
    }

    /**
     * Same layout and flow as showReadingPlanDialog, with the verse-of-the-day warning message and
     * SetupVerseOfTheDayActivity as the target.
     */
    public static void showVerseOfTheDayDialog(final Activity activity) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        final int color = AppDialogs.getThemeColor(activity);
        View title = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_title, null);
        alertDialog.setCustomTitle(title);
        TextView tv = (TextView) title.findViewById(R.id.alertTitle);
        tv.setText(ResourceUtils.getStringFromResourceName(activity,
                HtmlCompat.fromHtml("<font color='#FFFFFF'>" +
                                activity.getString(R.string.menu) +
                                "</font>",
                        HtmlCompat.FROM_HTML_MODE_LEGACY).
                        toString(), LanguageUtils.getCurrentLanguageCode(activity)));
        LinearLayout layout = (LinearLayout) title.findViewById(R.id.titleDividerAlertdialog);
        layout.setBackgroundColor(color);
        alertDialog.setMessage(activity.getString(R.string.verseofday_setup_warning_message));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.alert_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                activity.getString(R.string.readPlan_label_start),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityLauncher.callStartActivityFromOutsideOfAnActivity(activity, SetupVerseOfTheDayActivity.class);
                    }

                });
        if (!activity.isFinishing()) {
            alertDialog.show();
            (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(color);
            (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(color);
        }
    }

    /**
     * Unlike the setup dialogs, this one shows without an isFinishing check. It null-checks each
     * button before coloring it.
     */
    public static void showRateUsDialog(final Activity activity) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        View title = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_title, null);
        alertDialog.setCustomTitle(title);
        LinearLayout layout = (LinearLayout) title.findViewById(R.id.titleDividerAlertdialog);
        // The theme color drives the title divider and, after show, the text of both buttons when
        // they are present.
        final int color = AppDialogs.getThemeColor(activity);
        layout.setBackgroundColor(color);
        final TextView tv = (TextView) title.findViewById(R.id.alertTitle);
        tv.setText(activity.getString(R.string.demo_ad_windowtitle));
        alertDialog.setMessage(activity.getString(R.string.alert_rate_us));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.alert_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                activity.getString(R.string.readPlan_label_start),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // DISABLE_RATE_US_CAMPAIGN is written before the store listing is opened,
                        // so the flag is set even if showAppStore fails afterwards.
                        final SettingsStore prefs = getPrefs(activity);
                        prefs.
                                putBoolean("DISABLE_RATE_US_CAMPAIGN", true);
                        // Rate us link:
                        AppStoreUtils.showAppStore(activity, activity.getPackageName());
                    }
                });
        alertDialog.show();
        // getButton returns null for a button that does not exist, hence these checks.
        final TextView positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(color);
        }
        final TextView negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(color);
        }
    }

    /**
     * Opens a note editor for a verse in the notes_dialog layout. Save and Cancel are handled by
     * EditVerseSaveListener and EditVerseCancelListener, while Close has no listener and only
     * closes the dialog. After showing, the window is resized to a fraction of the screen and the
     * three buttons are tinted and shrunk.
     */
    public static void showEditVerseDialog(final Activity activity, final BibleVerse verse, final Button outputNote, final View noteViewer) {
        @ColorInt final int color = AppDialogs.getThemeColor(activity);
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);
        final String dialogTitle =
                activity.getString(R.string.note);
        // No message text is set; the body comes from the custom view set below.
        builder.setMessage(null);
        final LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View title = layoutInflater.inflate(R.layout.alert_dialog_title, null);
        builder.setCustomTitle(title);
        ((LinearLayout) title.findViewById(R.id.titleDividerAlertdialog)).setBackgroundColor(color);
        ((TextView) title.findViewById(R.id.alertTitle)).setText(dialogTitle);
        final View viewInflated = layoutInflater.inflate(R.layout.notes_dialog, null);
        builder.setView(viewInflated);
        EditText input = (EditText) viewInflated.findViewById(R.id.input);
        input.setBackgroundResource(R.color.edit_text_holo_dark);
        final AssetManager assets = AssetUtil.getAssetManager(activity);
        // When AssetUtil returns no AssetManager, the field keeps its default font. Otherwise
        // OpenSans-Light is loaded from assets on every call.
        if (assets != null) {
            input.setTypeface(Typeface.createFromAsset(assets, "fonts/OpenSans-Light.ttf"));
        }
        final String saveLabel = activity.getString(R.string.alert_dialog_save);
        final String cancelLabel = activity.getString(R.string.cancel);
        final String closeLabel = activity.getString(R.string.close);
        // Both listeners receive the same EditText instance, which is how they reach the text the
        // user typed.
        builder.setPositiveButton(saveLabel, new listener.EditVerseSaveListener(
                activity, outputNote, verse, input));
        builder.setNegativeButton(cancelLabel, new listener.EditVerseCancelListener(
                activity, input));
        // A null listener still closes the dialog, because AlertDialog buttons dismiss by default.
        builder.setNeutralButton(closeLabel, null);
        final AlertDialog dialog = builder.create();
        if (!activity.isFinishing()) {
            dialog.show();
            int height;
            int width;
            // In portrait the metrics are used as returned. Otherwise they are swapped: width
            // takes getHeight and height takes getWidth.
            final boolean portrait = OrientationUtils.isPortrait(activity);
            if (portrait) {
                height = ScreenMetrics.getHeight(activity);
                width = ScreenMetrics.getWidth(activity);
            } else {
                width = ScreenMetrics.getHeight(activity);
                height = ScreenMetrics.getWidth(activity);
            }
            // Example in portrait: getHeight 2340 and getWidth 1080 give a window 1058 wide (1080
            // * 0.98) and 1404 high (2340 * 0.6), truncated by the int cast.
            int modalHeight = (int) (height * 0.6f);
            int modalWidth = (int) (width * 0.98f);
            dialog.getWindow().setLayout(modalWidth, modalHeight);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
            // Size 12 is in scaled pixels (setTextSize(float) uses sp). Any exception while
            // resizing leaves the buttons at their default size and is not surfaced.
            try {
                final Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                final Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                final Button closeButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                final float buttonTextSize = 12;
                okButton.setTextSize(buttonTextSize);
                cancelButton.setTextSize(buttonTextSize);
                closeButton.setTextSize(buttonTextSize);
            } catch (final Exception ex) {

            }
        }
    }

    /**
     * Shows a backup panel. The field is prefilled with the support and share text; Backup zips
     * the data and offers it to a share chooser; Close has no listener; and the neutral button
     * opens BackupManagerActivity.
     */
    public static void showBackupShareDialog(final Activity activity, final Button button) {
        @ColorInt final int color = AppDialogs.getThemeColor(activity);
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);
        final String dialogTitle = activity.getString(R.string.backup);
        builder.setMessage(null);
        final LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View title = layoutInflater.inflate(R.layout.alert_dialog_title, null);
        builder.setCustomTitle(title);
        ((LinearLayout) title.findViewById(R.id.titleDividerAlertdialog)).setBackgroundColor(color);
        ((TextView) title.findViewById(R.id.alertTitle)).setText(dialogTitle);
        final View viewInflated = layoutInflater.inflate(R.layout.notes_dialog, null);
        builder.setView(viewInflated);
        EditText input = (EditText) viewInflated.findViewById(R.id.input);
        input.setBackgroundResource(R.color.edit_text_holo_dark);
        // The same HTML text is built again for EXTRA_TEXT when sending, so the field and the
        // message match only while both lines use the same strings.
        input.setText(HtmlCompat.fromHtml(activity.getString(R.string.settings_support_label) + activity.getString(R.string.share_application_text), HtmlCompat.FROM_HTML_MODE_LEGACY));
        final AssetManager assets = AssetUtil.getAssetManager(activity);
        if (assets != null) {
            input.setTypeface(Typeface.createFromAsset(assets, "fonts/OpenSans-Light.ttf"));
        }
        final String sendLabel = activity.getString(R.string.backup);
        final String cancelLabel = activity.getString(R.string.close);
        builder.setPositiveButton(sendLabel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The whole share path sits in one try. A failed zip, a provider error or a thrown
                // exception ends the click with no message to the user.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[" + activity.getString(R.string.backup) + "] " + activity.getString(R.string.about_help_header));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(activity.getString(R.string.settings_support_label) + activity.getString(R.string.share_application_text), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    // zipEncryptFiles produces the archive named bible_backup.bkp. The share goes
                    // ahead only when the resulting file exists and is readable; otherwise the
                    // click does nothing.
                    final File file = BackupManagerActivity.zipEncryptFiles(activity, "bible_backup.bkp").getFile();
                    if (file.exists() && file.canRead()) {
                        // From Android N on, a content Uri comes from FileProvider with the
                        // authority packageName + ".provider". That authority must match a
                        // provider declared for the app, or getUriForFile throws. Older versions
                        // pass a file Uri directly.
                        Uri uriForFile = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(
                                activity, activity.getPackageName() + ".provider",
                                file)
                                : Uri.fromFile(file);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                        // The chooser lets the user pick the app that sends the subject, text and
                        // attachment together.
                        activity.startActivity(
                                Intent.createChooser(sendIntent, "Pick an Email provider"));
                    }
                } catch (final Exception e1) {

                }
            }
        });
        builder.setNegativeButton(cancelLabel, null);
        // The lambda ignores its dialog and which arguments; AlertDialog closes the dialog itself
        // after the click.
        builder.setNeutralButton(activity.getString(R.string.backup_restore),
                (d, which) -> ActivityLauncher.callActivity(activity, BackupManagerActivity.class));
        final AlertDialog dialog = builder.create();
        if (!activity.isFinishing()) {
            dialog.show();
            int height;
            int width;
            final boolean portrait = OrientationUtils.isPortrait(activity);
            if (portrait) {
                height = ScreenMetrics.getHeight(activity);
                width = ScreenMetrics.getWidth(activity);
            } else {
                width = ScreenMetrics.getHeight(activity);
                height = ScreenMetrics.getWidth(activity);
            }
            // Taller than the note editor: 80 percent of the height, so 2340 gives 1872 pixels.
            // The width is still 98 percent, with the same orientation swap as above.
            int modalHeight = (int) (height * 0.8f);
            int modalWidth = (int) (width * 0.98f);
            dialog.getWindow().setLayout(modalWidth, modalHeight);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        }
    }

    /**
     * Overload that uses the menu string as the title.
     */
    public static void showMessageDialog(final Activity activity, final String message) {
        showMessageDialog(activity, activity.getString(R.string.menu), message);
    }

    /**
     * Unlike the other themed dialogs, the whole title view gets the theme color rather than only
     * its divider. The OK button's background is tinted as well as its text, and clicking OK only
     * dismisses.
     */
    public static void showMessageDialog(final Activity activity, final String titleText, final String message) {
        final int themeColor = AppDialogs.getThemeColor(activity);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // Set custom title:
        View title = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_title, null);
        title.setBackgroundColor(themeColor);
        alertDialog.setCustomTitle(title);
        final TextView tv = (TextView) title.findViewById(R.id.alertTitle);
        tv.setText(titleText);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!activity.isFinishing()) {
            alertDialog.show();
            final Button button = (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE));
            // BlendModeColorFilter exists only from API 29 (Q), so older devices use the
            // PorterDuff overload. MULTIPLY scales the background's existing colors by the theme
            // color instead of replacing them.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final Drawable background = button.getBackground();
                background.setColorFilter(new BlendModeColorFilter(themeColor, BlendMode.MULTIPLY));
            } else {
                button.getBackground().setColorFilter(themeColor,
                        PorterDuff.Mode.MULTIPLY);
            }
            button.setTextColor(themeColor);
        }
    }

    /**
     * Same flow as the reading-plan dialog, ending in SetupDailyBreadActivity. The title skips
     * getStringFromResourceName and uses the menu text directly, after the same
     * fromHtml(...).toString() that keeps only the characters.
     */
    public static void showDailyBreadDialog(final Activity activity) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        final int color = AppDialogs.getThemeColor(activity);
        View title = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_title, null);
        alertDialog.setCustomTitle(title);
        TextView tv = (TextView) title.findViewById(R.id.alertTitle);
        tv.setText(HtmlCompat.fromHtml("<font color='#FFFFFF'>" + activity.getString(R.string.menu) + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY).toString());
        LinearLayout layout = (LinearLayout) title.findViewById(R.id.titleDividerAlertdialog);
        layout.setBackgroundColor(color);
        alertDialog.setMessage(activity.getString(R.string.dailybread_setup_warning_message));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.readPlan_label_start), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityLauncher.callStartActivityFromOutsideOfAnActivity(activity, SetupDailyBreadActivity.class);
            }

        });
        if (!activity.isFinishing()) {
            alertDialog.show();
            (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(color);
            (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(color);
        }
    }

    /**
     * Confirms clearing the reading history. The positive button carries the cancel label and only
     * dismisses; the negative button carries the start label and performs the clear.
     */
    public static void showClearHistoryDialog(final Activity activity, final ListView listView) {
        // The outer try swallows any exception while building or showing, so a failure means no
        // dialog appears.
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            final int color = AppDialogs.getThemeColor(activity);
            View title = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_title, null);
            alertDialog.setCustomTitle(title);
            LinearLayout layout = (LinearLayout) title.findViewById(R.id.titleDividerAlertdialog);
            layout.setBackgroundColor(color);
            final TextView tv = (TextView) title.findViewById(R.id.alertTitle);
            tv.setText(activity.getString(R.string.menu));
            alertDialog.setMessage(activity.getString(R.string.clear_history_message));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    activity.getString(R.string.alert_dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    activity.getString(R.string.readPlan_label_start),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            // If clearHistory throws, the adapter reset and the toast are both
                            // skipped and nothing is reported. On success the list is emptied by
                            // removing its adapter, and the dialog still closes by default.
                            try {
                                new VerseRepository(activity).clearHistory();
                                listView.setAdapter(null);
                                ToastUtils.showShortTop(activity, activity.getString(R.string.cleared_message));
                            } catch (Exception ex) {
                            }
                        }
                    });
            if (!activity.isFinishing()) {
                alertDialog.show();
                (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(color);
                (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(color);
            }
        } catch (final Exception ex) {
        }
    }

    /**
     * Shows the message in the EditText of custom_subtitle_layout, under a bold, all-caps,
     * dark-gray subtitle. The title divider and the OK text use the theme color.
     */
    public static void showScrollableTextDialog(final Activity activity, final String title, final String subtitle, final String message) {
        @ColorInt final int color = AppDialogs.getThemeColor(activity);
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);
        builder.setMessage(null);
        final LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View alertTitle = layoutInflater.inflate(R.layout.alert_dialog_title, null);
        builder.setCustomTitle(alertTitle);
        ((LinearLayout) alertTitle.findViewById(R.id.titleDividerAlertdialog)).setBackgroundColor(color);
        ((TextView) alertTitle.findViewById(R.id.alertTitle)).setText(title);
        // The subtitle and the scrolling field both come from this layout, which becomes the
        // dialog body.
        final View viewInflated = layoutInflater.inflate(R.layout.custom_subtitle_layout, null);
        TextView tvSubTitle = (TextView) viewInflated.findViewById(R.id.alertSubTitle);
        tvSubTitle.setText(subtitle);
        tvSubTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvSubTitle.setAllCaps(true);
        tvSubTitle.setTextColor(Color.DKGRAY);
        builder.setView(viewInflated);
        EditText input = (EditText) viewInflated.findViewById(R.id.input);
        // A Scroller, ScrollingMovementMethod and at most six lines together let longer text
        // scroll inside the field instead of growing the dialog.
        input.setScroller(new Scroller(activity));
        input.setMaxLines(6);
        input.setText(message);
        input.setVerticalScrollBarEnabled(true);
        input.setMovementMethod(new ScrollingMovementMethod());
        input.setBackgroundResource(R.color.edit_text_holo_dark);
        final String closeLabel = activity.getString(R.string.ok);
        builder.setPositiveButton(closeLabel, AppDialogs.dismissingClickListener());
        final AlertDialog dialog = builder.create();
        if (!activity.isFinishing()) {
            dialog.show();
            final Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // The label is set again after show(). It is the same ok string already passed to the
            // builder.
            okButton.setText(activity.getString(R.string.ok));
            okButton.setTextColor(color);
        }
    }

    /**
     * A themed dialog with one button. That button is the negative one, labeled ok, and it only
     * dismisses.
     */
    public static void showSimpleTitledDialog(final Activity activity, final String title, final String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        final int color = AppDialogs.getThemeColor(activity);
        View dialogTitle = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_title, null);
        LinearLayout layout = (LinearLayout) dialogTitle.findViewById(R.id.titleDividerAlertdialog);
        layout.setBackgroundColor(color);
        final TextView windowTitle = (TextView) dialogTitle.findViewById(R.id.alertTitle);
        windowTitle.setText(title);
        alertDialog.setCustomTitle(dialogTitle);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        if (!activity.isFinishing()) {
            alertDialog.show();
            (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(color);
        }
    }

    /**
     * Takes a Context instead of an Activity, uses the default title, and neither checks
     * isFinishing nor colors buttons. Both buttons only dismiss: the positive one shows the cancel
     * string and the negative one shows the start string.
     */
    public static void showAlertDialog(final Context context, final String title, final String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                context.getString(R.string.alert_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(R.string.readPlan_label_start),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Parses the message as legacy-mode HTML, so tags such as b or br render as bold text and line
     * breaks. OK dismisses, and like showAlertDialog it shows without a finishing check.
     */
    public static void showHtmlDialog(final Context context, final String title, final String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

}
