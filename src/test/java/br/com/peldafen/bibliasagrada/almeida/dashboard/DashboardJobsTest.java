/*
 * Exercises each dashboard job reached from an icon or from back. These cover icon order and
 * drag-and-drop, theme colour, language, share, rate, backup, help, maps, missions, more apps,
 * products, the campaign dialog and the exit screen. Setup starts the content server and fixes the
 * start-up cycle and the language. startDashboard then builds the dashboard and empties its queue
 * of started activities, so started() and opens() see only what a later tap launches. pick() taps
 * an icon and clicks a row of the dialog it opens, while listScreen() builds the started list
 * screen and waits for its remote rows.
 */
package br.com.peldafen.bibliasagrada.almeida.dashboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.AffiliateMarketingProductsActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.ExitAppActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.ListOfListActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.MissionMapsActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.MoreAppsActivity;
import br.com.peldafen.bibliasagrada.almeida.model.DashboardIcon;
import common.ResourceUtils;
import common.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The dashboard's own jobs, each from its icon (or back), as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built over the application, so flags written through it before a tap change what the
     * dashboard does.
     */
    private SettingsStore store;
    private DashboardActivity dashboard;

    @Before
    public void start() throws Exception {
        AppTestSupport.startContentServer();
        store = new SettingsStore(app);
        // The start-up branch that only warms the ad cache; no promotion over the jobs.
        app.getSharedPreferences("cycle_prefs", Context.MODE_PRIVATE).edit().putInt("cycle_index", 3).commit();
        // Fixes Portuguese, so the first icon's title is the Portuguese one that the language test
        // compares against.
        store.putString("userlanguage", "pt");
        dashboard = startDashboard(null);
    }

    static DashboardActivity startDashboard(Intent intent) {
        // An always-true condition just runs what the start posted. Every activity the start
        // launched is then dropped, so a later started() sees only a tap's own.
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        AppTestSupport.idleUntil(() -> true);
        while (shadowOf(d).getNextStartedActivity() != null) ;
        return d;
    }

    static GridView grid(Activity d) {
        return d.findViewById(R.id.iconDynamicGridView);
    }

    static DashboardIcon icon(Activity d, int position) {
        // Adapter items are DashboardIcon objects in the saved order.
        return (DashboardIcon) grid(d).getAdapter().getItem(position);
    }

    private void tap(int drawable) {
        AppTestSupport.tapIcon(dashboard, drawable);
    }

    /** Taps the icon, then the row of the list dialog it opens. */
    private void pick(int drawable, int row) {
        tap(drawable);
        // The list dialog the tap opened; row is also passed as the id.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        list.performItemClick(null, row, row);
    }

    private Intent started(Activity activity) {
        // Returns null when nothing was started, which the maps and offline tests assert.
        AppTestSupport.idleUntil(() -> true);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen that the dashboard started, once what it posted has run. */
    private Intent opens(Class<? extends Activity> screen) {
        // Runs pending posts first, since a job may start its screen from a posted task.
        AppTestSupport.idleUntil(() -> true);
        return AppTestSupport.next(dashboard, screen);
    }

    @Test
    public void gridDragAndDropSavesTheOrderAndTheTooltipShowsOnce() {
        GridView grid = grid(dashboard);
        // The default order is 26 icons with ids 1 to 26. The first start shows the tooltip popup
        // and stores TOPICS_MOVED as false.
        assertEquals(26, grid.getAdapter().getCount());
        for (int i = 0; i < 26; i++) assertEquals(i + 1, icon(dashboard, i).getId());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertFalse(store.getBoolean("TOPICS_MOVED", true));

        // A long click picks up icon 0, and moving to the centre of child 2 and lifting drops it
        // there. Order 1,2,3,4 becomes 2,3,1,4, saved colon-separated under dashboard-icons-order.
        View target = grid.getChildAt(2);
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
        float x = target.getLeft() + target.getWidth() / 2f, y = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(store.getString("dashboard-icons-order", "").startsWith("2:3:1:4:"));

        // The tooltip is dismissed first, so the later isShowing check reflects only the new
        // dashboard. That dashboard reads the saved order and does not show the tooltip again.
        shadowOf(app).getLatestPopupWindow().dismiss();
        Activity next = startDashboard(null);
        assertEquals(2, icon(next, 0).getId());
        assertEquals(1, icon(next, 2).getId());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void themePickerSavesTheColourAndRepaintsTheGrid() {
        tap(R.drawable.themes);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Swatches are looked up by name, color_1 to color_56, and each must be a Button in the
        // dialog.
        for (int i = 1; i <= 56; i++) assertTrue(dialog.findViewById(app.getResources().getIdentifier("color_" + i, "id", app.getPackageName())) instanceof Button);
        Button swatch = dialog.findViewById(R.id.color_5);
        // The swatch's background colour is what gets saved and applied; the cell's second child
        // is its title.
        int colour = ((ColorDrawable) swatch.getBackground()).getColor();
        swatch.performClick();
        assertEquals(colour, store.getInt("THEME_COLOR", 0));
        assertFalse(dialog.isShowing());
        // A cell built fresh from the adapter shows the new colour without restarting the
        // dashboard.
        View cell = grid(dashboard).getAdapter().getView(0, null, grid(dashboard));
        assertEquals(colour, ((TextView) ((ViewGroup) cell).getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void languageMenuBringsTheDashboardBackInThatLanguage() {
        String portuguese = icon(dashboard, 0).getTitle();
        // Row 1 of the language dialog stores es and starts a new dashboard, and building it from
        // that intent gives the Spanish title.
        pick(R.drawable.language, 1);
        assertEquals("es", store.getString("userlanguage", null));
        String spanish = icon(startDashboard(opens(DashboardActivity.class)), 0).getTitle();
        assertEquals(ResourceUtils.getStringFromResourceName(app, R.string.mainTitle, "es"), spanish);
        assertNotEquals(portuguese, spanish);
    }

    @Test
    public void shareSendsTheStoreLink() {
        tap(R.drawable.shareapp);
        // The started intent is a chooser; the send intent it wraps holds a store link naming this
        // package.
        Intent send = started(dashboard).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
    }

    @Test
    public void rateOpensTheStorePageAndTheStoreIconTheBackupShareDialog() {
        tap(R.drawable.favorite);
        // The rate dialog's positive button opens the market page, while the store icon shows the
        // backup dialog instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), started(dashboard).getDataString());

        tap(R.drawable.loja);
        AlertDialog backup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(backup.isShowing());
        assertEquals(dashboard.getString(R.string.backup), ((TextView) backup.findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void helpMenuOpensTheSelfHelpListTheContactMailAndTheTopics() throws Exception {
        // An empty local file lets row 0 open the self-help list without downloading it. The
        // chosen file name is stored for the list screen.
        File selfHelp = new File(app.getApplicationInfo().dataDir + "/mp3/autoajudabiblia.mp3");
        selfHelp.getParentFile().mkdirs();
        selfHelp.createNewFile();
        pick(R.drawable.ajuda, 0);
        opens(ListOfListActivity.class);
        assertEquals("autoajudabiblia.mp3", store.getString("LIST_OF_LIST_DB_FILE_NAME", null));

        // Row 1 starts a chooser around a mailto message with the contact subject, and row 2 opens
        // the topics list from temas.mp3.
        pick(R.drawable.ajuda, 1);
        Intent mail = started(dashboard).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(dashboard.getString(R.string.emailDescription), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        pick(R.drawable.ajuda, 2);
        opens(ListOfListActivity.class);
        assertEquals("temas.mp3", store.getString("LIST_OF_LIST_DB_FILE_NAME", null));
    }

    @Test
    public void mapsAsksForTheGpsOrSearchesAroundTheLastKnownLocation() {
        LocationManager manager = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the maps icon only asks to enable location and starts nothing.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(R.drawable.maps);
        assertEquals(dashboard.getString(R.string.enableLocationUsageString), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(started(dashboard));

        // With GPS on, permission granted and a last fix at -23.55, -46.63, the search URL ends in
        // @-23.55,-46.63 after the localised place word.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-23.55);
        here.setLongitude(-46.63);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        tap(R.drawable.maps);
        Intent search = started(dashboard);
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("http://www.google.com.br/maps/search/" + dashboard.getString(R.string.localPlacesString) + "/@-23.55,-46.63", search.getDataString());
    }

    @Test
    public void missionOpensItsTitleAndMap() {
        // Row 2 is the third mission, shown with its title string and mission_map_3.
        pick(R.drawable.mission, 2);
        Activity mission = Robolectric.buildActivity(MissionMapsActivity.class, opens(MissionMapsActivity.class)).setup().get();
        assertEquals(dashboard.getString(R.string.mission03TitleString), ((TextView) mission.findViewById(R.id.screen_title)).getText().toString());
        assertEquals(R.drawable.mission_map_3, shadowOf(((ImageView) mission.findViewById(R.id.mission_map)).getDrawable()).getCreatedFromResId());
    }

    /** Opens the screen that the dashboard started and waits for its list; returns the started screen. */
    private Activity listScreen(Class<? extends Activity> type, int rows) {
        // The rows come from the content server, so the adapter is awaited before counting. The
        // first row is then clicked so the caller can check what it starts.
        Activity screen = Robolectric.buildActivity(type, opens(type)).setup().get();
        ListView list = screen.findViewById(R.id.remote_list);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(rows, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        return screen;
    }

    @Test
    public void moreAppsListsTheMakersAppsEachOpeningItsStorePage() {
        // Row 0 of the book dialog lists three apps, and the first one opens its store page.
        pick(R.drawable.book, 0);
        Activity moreApps = listScreen(MoreAppsActivity.class, 3);
        assertEquals("market://details?id=com.example.bible.quiz", started(moreApps).getDataString());
    }

    @Test
    public void booksAndCoursesAppearWhenSwitchedOnAndOpenTheProductPage() {
        // Before the flag is written, the dialog has two rows. Writing false to
        // books-and-courses-off adds a third row, whose screen lists two products, and the first
        // product opens its page.
        tap(R.drawable.book);
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getAdapter().getCount());
        store.putBoolean("books-and-courses-off", false);
        pick(R.drawable.book, 2);
        Activity products = listScreen(AffiliateMarketingProductsActivity.class, 2);
        assertEquals("https://example.com/cursos/teologia", started(products).getDataString());
    }

    @Test
    public void downloadAppShowsTheCampaignWithItsImageAndStoreButton() {
        // The campaign dialog takes its package, name and image path from settings. The image is
        // fetched in the background, so the test waits for a bitmap.
        store.putString("campaign-for-package", "com.example.bible.quiz");
        store.putString("campaign-name-br", "Quiz Bíblico");
        store.putString("campaign-image-url-br", "/remote-config/campaign-image.png");
        pick(R.drawable.book, 1);
        AlertDialog campaign = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quiz Bíblico", ((TextView) campaign.findViewById(R.id.campaign_name)).getText().toString());
        ImageView image = campaign.findViewById(R.id.campaign_image);
        AppTestSupport.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        campaign.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.example.bible.quiz", started(dashboard).getDataString());
    }

    @Test
    public void backOffersToLeaveOrStay() {
        // Back opens the exit screen instead of closing. Two instances from the same intent test
        // each button: stay finishes only the exit screen and leaves the dashboard running, and
        // leave finishes the exit screen.
        dashboard.onBackPressed();
        Intent intent = opens(ExitAppActivity.class);
        Activity stay = Robolectric.buildActivity(ExitAppActivity.class, intent).setup().get();
        stay.findViewById(R.id.exit_app_stay).performClick();
        assertTrue(stay.isFinishing());
        assertFalse(dashboard.isFinishing());
        Activity leave = Robolectric.buildActivity(ExitAppActivity.class, intent).setup().get();
        leave.findViewById(R.id.exit_app_leave).performClick();
        assertTrue(leave.isFinishing());
    }

    @Test
    public void offlineTheNetworkJobsShowTheInternetDialog() {
        // There is no active network. GPS is on so the maps job gets past its location check, and
        // the books flag is false so row 2 of the book dialog exists.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf((LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        store.putBoolean("books-and-courses-off", false);
        String message = dashboard.getString(R.string.enableConnectionUsageString);
        // Each job must show the connection dialog and start nothing. Each dialog is dismissed so
        // the next job starts with none open.
        Runnable[] jobs = {() -> pick(R.drawable.mission, 0), () -> pick(R.drawable.book, 0),
                () -> pick(R.drawable.book, 2), () -> pick(R.drawable.ajuda, 0), () -> tap(R.drawable.maps)};
        for (Runnable job : jobs) {
            job.run();
            assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            assertNull(started(dashboard));
        }
    }
}
