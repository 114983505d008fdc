/*
 * Shows either the list of all reading plans or one plan's detail on the same screen, switching
 * visibility between the two. The plan field sets the mode: null means the list is showing,
 * non-null means a plan is open, and onBackPressed uses it to return to the list before leaving.
 * Every button acts on the open plan through the repository and then calls showPlan again, so the
 * status, buttons and checked days are reloaded.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.Plan;
import br.com.peldafen.bibliasagrada.almeida.model.ReadingPlan;
import br.com.peldafen.bibliasagrada.almeida.repository.ReadingPlanRepository;
import br.com.peldafen.bibliasagrada.almeida.util.AppDialogs;
import br.com.peldafen.bibliasagrada.almeida.util.NotificationUtils;

/**
 * The reading plans: the list of plans, and one plan's state and days. A plan is started (or
 * started over) with restartPlan, its start moved to today with updateStartDate and stopped with
 * deactivatePlanReadings; each chapter of its days is checked as read or unread.
 */
public class SelectReadingPlanActivity extends BaseActivity {

    /**
     * Positions in plan_list map into this list, which is refreshed each time showPlans runs.
     */
    private List<ReadingPlan> plans;
    /**
     * Null while the list is showing. The buttons and day taps rely on showPlan having set it.
     */
    private ReadingPlan plan;
    /**
     * Aligned with the plan_days rows, so a tapped position indexes its chapter directly.
     */
    private List<Plan> days;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_reading_plan);
        setTitle(R.string.readingPlanTitle);
        ((ListView) findViewById(R.id.plan_list)).setOnItemClickListener((parent, view, position, id) -> showPlan(plans.get(position).id));
        ListView dayList = findViewById(R.id.plan_days);
        dayList.setOnItemClickListener((parent, view, position, id) -> {
            Plan day = days.get(position);
            // In multiple-choice mode the click has already toggled the row's check, so
            // isItemChecked gives the new state to store.
            getReadingPlanRepository().setChapterRead(plan.id, day.bookId, day.chapter, dayList.isItemChecked(position));
        });
        findViewById(R.id.plan_start).setOnClickListener(v -> {
            getReadingPlanRepository().restartPlan(plan.id);
            showPlan(plan.id);
            // After a start or restart, the reminder dialog is offered only when the reading-plan
            // reminder is off.
            if (!NotificationUtils.isReminderOn(this, NotificationUtils.READING_PLAN)) AppDialogs.showReadingPlanDialog(this);
        });
        findViewById(R.id.plan_start_today).setOnClickListener(v -> {
            getReadingPlanRepository().updateStartDate(plan.id);
            showPlan(plan.id);
        });
        findViewById(R.id.plan_stop).setOnClickListener(v -> {
            getReadingPlanRepository().deactivatePlanReadings(plan.id);
            showPlan(plan.id);
        });
        showPlans();
    }

    @SuppressWarnings("unchecked")
    private void showPlans() {
        // Setting plan to null marks list mode for onBackPressed.
        plan = null;
        plans = getReadingPlanRepository().getAllPlans();
        List<String> rows = new ArrayList<>();
        for (ReadingPlan item : plans) {
            // Each row has three lines: title, subtitle and status.
            rows.add(item.titulo + "\n" + item.subtitulo + "\n" + statusOf(item));
        }
        ListView list = findViewById(R.id.plan_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setVisibility(View.VISIBLE);
        findViewById(R.id.plan_detail).setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    private void showPlan(int planId) {
        ReadingPlanRepository repository = getReadingPlanRepository();
        plan = repository.getReadingPlan(planId);
        days = repository.getPlanDays(planId);
        ((TextView) findViewById(R.id.screen_title)).setText(plan.titulo);
        ((TextView) findViewById(R.id.plan_status)).setText(statusOf(plan));
        ((Button) findViewById(R.id.plan_start)).setText(plan.isAtivo ? R.string.plan_restart : R.string.readPlan_label_start);
        // The start-today and stop buttons are shown only for an active plan.
        findViewById(R.id.plan_start_today).setVisibility(plan.isAtivo ? View.VISIBLE : View.GONE);
        findViewById(R.id.plan_stop).setVisibility(plan.isAtivo ? View.VISIBLE : View.GONE);
        List<String> rows = new ArrayList<>();
        for (Plan day : days) {
            rows.add(getString(R.string.plan_day_chapter, day.day, day.BookDescription, day.chapter));
        }
        ListView dayList = findViewById(R.id.plan_days);
        dayList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        // Check states are set after the adapter is attached, so each row reflects the stored
        // isRead of its chapter.
        for (int i = 0; i < days.size(); i++) {
            dayList.setItemChecked(i, days.get(i).isRead);
        }
        findViewById(R.id.plan_list).setVisibility(View.GONE);
        findViewById(R.id.plan_detail).setVisibility(View.VISIBLE);
    }

    private String statusOf(ReadingPlan item) {
        if (!item.isAtivo) return getString(R.string.plan_inactive);
        // The day number is 1-based. A plan started 36 hours ago gives 36 / 24 = 1, plus 1, so day
        // 2. One started within the last 24 hours gives day 1.
        long day = (System.currentTimeMillis() - item.dataInicio) / DateUtils.DAY_IN_MILLIS + 1;
        return getString(R.string.plan_active, DateFormat.getDateFormat(this).format(new Date(item.dataInicio)), day, item.duracaoDias);
    }

    @Override
    public void onBackPressed() {
        // In list mode, back leaves the screen. In detail mode, it returns to the list and
        // restores the screen title that showPlan replaced.
        if (plan == null) {
            super.onBackPressed();
            return;
        }
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.readingPlanTitle);
        showPlans();
    }
}
