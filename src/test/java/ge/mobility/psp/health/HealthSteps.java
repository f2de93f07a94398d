package ge.mobility.psp.health;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ge.mobility.psp.R;
import ge.mobility.psp.start.AppSession;

/**
 * What a person does on the health screens: picks dates and times in the platform's pickers.
 */
final class HealthSteps {

    private HealthSteps() {
    }

    /** Taps a date field and picks the date (month from 1) in its picker. */
    static void pickDate(AppSession app, String field, int year, int month, int day) {
        app.click(field);
        ((DatePickerDialog) app.dialog()).updateDate(year, month - 1, day);
        // Only OK commits the picked date to the field.
        app.click("OK");
    }

    /** Taps the time field of this slot (from 0) and picks the time in its picker. */
    static void pickTime(AppSession app, int slot, int hour, int minute) {
        // The time picker opens on focus, not on click. settle() lets the dialog show before it is
        // read.
        timeFields(app).get(slot).requestFocus();
        app.settle();
        ((TimePickerDialog) app.dialog()).updateTime(hour, minute);
        app.click("OK");
    }

    static List<TextView> timeFields(AppSession app) {
        // The container holds one child per take, and each child holds its own time field.
        LinearLayout times = (LinearLayout) app.current().findViewById(R.id.add_new_receipt_dynamic_times);
        List<TextView> fields = new ArrayList<>();
        for (int i = 0; i < times.getChildCount(); i++) {
            fields.add((TextView) times.getChildAt(i).findViewById(R.id.dynamic_time_edittext));
        }
        return fields;
    }

    static String text(AppSession app, String id) {
        View view = app.find(id);
        // Gives null for an absent view, so tests can assert that a view is gone.
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
