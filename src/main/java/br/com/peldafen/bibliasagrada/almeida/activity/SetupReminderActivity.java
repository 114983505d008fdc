/*
 * Gives any daily reminder one screen: a switch and a 24-hour time picker are loaded from
 * NotificationUtils, and every change is written straight back through
 * NotificationUtils.setReminder. Subclasses supply only the reminder key and the title string
 * through the constructor.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.util.NotificationUtils;

/**
 * A daily reminder's screen: its switch and its time. Each change is saved and the reminder is
 * scheduled (on) or cancelled (off) through NotificationUtils; switching it on also runs the
 * notification permission flow.
 */
public abstract class SetupReminderActivity extends BaseActivity {

    /**
     * Key passed to every NotificationUtils call; it selects which reminder this screen reads and
     * writes.
     */
    private final int reminder;
    private final int titleId;

    SetupReminderActivity(int reminder, int titleId) {
        this.reminder = reminder;
        this.titleId = titleId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_reminder);
        setTitle(titleId);
        ((TextView) findViewById(R.id.screen_title)).setText(titleId);
        SwitchCompat onSwitch = findViewById(R.id.reminder_switch);
        TimePicker timePicker = findViewById(R.id.reminder_time);
        // The stored time is minutes since midnight, split below into hour and minute, so 450
        // shows as 7:30.
        int time = NotificationUtils.getReminderTime(this, reminder);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(time / 60);
        timePicker.setCurrentMinute(time % 60);
        SetupActivity.setSwitchColor(onSwitch, getSavedThemeColor());
        onSwitch.setChecked(NotificationUtils.isReminderOn(this, reminder));
        // A switch change saves the picker's current time with the new state; the permission
        // request runs only after saving, and only when switched on.
        onSwitch.setOnCheckedChangeListener((button, on) -> {
            save(timePicker, on);
            if (on) checkAndRequestNotificationPermission();
        });
        // A time change keeps the switch's current state, so moving the time while the switch is
        // off saves the new time with the reminder still off.
        timePicker.setOnTimeChangedListener((view, hour, minute) -> save(view, onSwitch.isChecked()));
    }

    private void save(TimePicker timePicker, boolean on) {
        NotificationUtils.setReminder(this, reminder, on, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    }
}
