/*
 * Walks the plan screen on the bundled plans: the list of plans, one plan's days, starting it,
 * marking a day read, stopping it and going back. The screen's ReadingPlanRepository is checked
 * alongside the views, so each tap is seen both in the stored state and on screen. Starting a plan
 * shows a reminder dialog whose positive button leads to SetupReadingPlanActivity.
 */
package br.com.peldafen.bibliasagrada.almeida.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.SelectReadingPlanActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SetupReadingPlanActivity;
import br.com.peldafen.bibliasagrada.almeida.reader.ReaderTest;
import br.com.peldafen.bibliasagrada.almeida.repository.ReadingPlanRepository;
import common.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The reading plans screen (dashboard icon "readingplan") on the bundled plans database. */
@RunWith(RobolectricTestRunner.class)
public class ReadingPlanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installBundledData() {
        ReaderTest.installData();
    }

    @Test
    public void startMarkAChapterReadAndStopAPlan() {
        SelectReadingPlanActivity screen = Robolectric.buildActivity(SelectReadingPlanActivity.class).setup().get();
        ReadingPlanRepository plans = screen.getReadingPlanRepository();
        ListView list = screen.findViewById(R.id.plan_list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("No princípio"));

        // Tapping the first plan shows its detail with six days.
        list.performItemClick(null, 0, 0);
        ListView days = screen.findViewById(R.id.plan_days);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.plan_detail).getVisibility());
        assertEquals(6, days.getAdapter().getCount());
        // The Psalms name is looked up in the plan's translation locale, so the expected day text
        // matches whatever language the plan uses.
        String psalms = ResourceUtils.getStringFromResourceName(app, "book19_name", plans.getTranslationLocale());
        assertEquals(screen.getString(R.string.plan_day_chapter, 1, psalms, 1), days.getAdapter().getItem(1));

        screen.findViewById(R.id.plan_start).performClick();
        assertTrue(plans.isPlanActive(1));
        // Once the plan has started, the start button turns into restart.
        assertEquals(screen.getString(R.string.plan_restart), ((Button) screen.findViewById(R.id.plan_start)).getText().toString());
        AlertDialog setUpReminder = ShadowAlertDialog.getLatestAlertDialog();
        setUpReminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.next(screen, SetupReadingPlanActivity.class);

        // Checking day row 1 records Psalm 1 as read in plan 1 and records nothing for Genesis 1.
        days.performItemClick(days, 1, 1);
        assertTrue(days.isItemChecked(1));
        assertTrue(plans.isChapterRead(1, 19, 1));
        assertFalse(plans.isChapterRead(1, 1, 1));

        // Stopping the plan clears its read chapters as well as its active flag, and unchecks the
        // day.
        screen.findViewById(R.id.plan_stop).performClick();
        assertFalse(plans.isPlanActive(1));
        assertFalse(plans.isChapterRead(1, 19, 1));
        assertFalse(days.isItemChecked(1));

        screen.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        // No plan 3 is installed, so its table name is null and its day list is empty rather than
        // raising an error.
        assertNull(plans.getPlanTableName(3));
        assertTrue(plans.getPlanDays(3).isEmpty());
    }
}
