/*
 * Lets the user pick a date and time, starting from a value handed over by the event bus under the
 * key "fg_dtime_picker", and sends the choice back under that same key. onCreateView reads
 * "time_type" and "time_init" into fields before bindViews runs, because refreshPicker needs them
 * to fill the pickers. The start value comes either from epoch millis or from a comma-separated
 * "year,month,day,hour,minute" string. While the date changes, a weekday label and a day offset
 * from now are kept current. Saving sends both a millis form and a comma form of the chosen time,
 * then navigates up.
 */
package com.jaldalia.lib_wiz.frag.fg_dtime_picker;

import app.core.App;
import app.core.DateUtils;
import app.core.EventBus;
import app.core.EventKey;
import app.core.TextLoader;
import app.core.ThemeHelper;
import app.core.ValueParser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;

import events.ConfigReader;
import resources.IdRes;
import resources.LayoutIds;
import resources.StringIds;

/**
 * Date and time picker; returns the chosen time through the event bus
 *
 */
public class fg_dtime_picker extends Fragment {

    private ImageButton refreshButton;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView weekdayText;
    private TextView offsetText;
    /**
     * Calendar weekday of the date last shown, from 1 (Sunday) to 7; updateWeekdayLabel sets it
     * each time it runs.
     */
    public int dayOfWeek;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fg_dtime_picker, container, false);

        //get event bus message from activity with key "fg_dtime_picker"

        ConfigReader eventConfReader = EventBus.buildEvent("fg_dtime_picker", true,
                EventKey.executed, false);

        // Only the branch that matches time_type stores a start value; the other field keeps its
        // default of 0 millis or an empty string.
        if (eventConfReader != null) {
            timeType = eventConfReader.getString("time_type");

            if (timeType.equals("commas")){
                initCommas = eventConfReader.getString("time_init");
            }

            if (timeType.equals("millis")){
                initMillis = eventConfReader.getLong("time_init");
            }
        }

        //views are bound after reading the event, the picker is initialized from its values

        bindViews();
        ThemeHelper.applyThemeToTree(rootView);

        return rootView;
    }

    /**
     * These defaults are read by refreshPicker, which runs later from bindViews.
     */
    private Long initMillis = 0L;
    private String timeType;
    private String initCommas = "";

    private void bindViews() {

        refreshButton = rootView.findViewById(IdRes.refresh_button);
        weekdayText = rootView.findViewById(IdRes.weekday_text);
        offsetText = rootView.findViewById(IdRes.offset_text);

        datePicker = rootView.findViewById(IdRes.date_picker);
        timePicker = rootView.findViewById(IdRes.time_picker);

        FloatingActionButton saveFab = rootView.findViewById(IdRes.save_fab);
        saveFab.setOnClickListener(new SaveClickListener());

        refreshButton.setOnClickListener(new RefreshClickListener());
        timePicker.setIs24HourView(true);

        refreshPicker();
    }

    /**
     * Rebuilds both pickers from the stored start value rather than from their current state, so
     * the refresh button discards the user's edits.
     */
    private void refreshPicker(){
        datePicker.setMinDate(-61826565200000L);
        datePicker.setMinDate(-62167219199000L);
        datePicker.setMaxDate(132526565200000L);

        int year, month, day, hour, minute;

        // Millis are broken into fields in the device's default time zone, since
        // Calendar.getInstance is used.
        if (timeType.equals("millis")){
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(initMillis);
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
        } else {
            // The string needs at least five fields; month is 1-based there and becomes Calendar's
            // 0-based month, so "3" becomes 2.
            String[] comSplit = initCommas.split(",");
            year = ValueParser.parseIntOrZero(comSplit[0]);
            month = ValueParser.parseIntOrZero(comSplit[1])-1;
            day = ValueParser.parseIntOrZero(comSplit[2]);
            hour = ValueParser.parseIntOrZero(comSplit[3]);
            minute = ValueParser.parseIntOrZero(comSplit[4]);
        }

        // Fills the labels for the start date; the listener passed to init keeps them current on
        // later date changes.
        updateWeekdayLabel(year, month, day);
        datePicker.init(year, month, day, new DateChangedListener());
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    /**
     * Reads the pickers, then returns the same moment in two forms under the same event key that
     * onCreateView read.
     */
    class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int year = datePicker.getYear();
            int month = datePicker.getMonth();
            int day = datePicker.getDayOfMonth();
            int hour = timePicker.getCurrentHour();
            int minute = timePicker.getCurrentMinute();

            Calendar calendar = Calendar.getInstance();
            // Seconds and milliseconds are set to 0, so the returned millis fall on the minute.
            calendar.set(year, month, day, hour, minute, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long returnTimeMillis = calendar.getTimeInMillis();
            // Month goes back to 1-based and a seconds field "0" is appended, giving six fields;
            // picker month 2 becomes "3".
            String returnTimeCommas = year + "," + (month+1) + "," + day + "," + hour + "," + minute + "," + "0";

            // Sending with executed set to true marks the exchange as done, and time_type is
            // echoed back unchanged.
            EventBus.buildEvent("fg_dtime_picker", true,
                    EventKey.executed, false).send("time_type",
                    timeType, "time_millis",
                    returnTimeMillis, "time_commas",
                    returnTimeCommas, EventKey.executed, true);

            Navigation.findNavController(getActivity(), IdRes.nav_host).navigateUp();
        }
    }

    class RefreshClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            refreshPicker();
        }
    }

    public class DateChangedListener implements DatePicker.OnDateChangedListener {
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            updateWeekdayLabel(year, month, day);
        }
    }

    /**
     * Works out the weekday and the whole-day distance from now for the given date, and writes
     * both into the two labels.
     */
    public void updateWeekdayLabel(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set, so the time of day stays at the current time from
        // getInstance.
        calendar.set(year, month, day);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); //Note: Calendar.SUNDAY = 1

        Long selectedMillis = calendar.getTimeInMillis();
        Long currentMillis = DateUtils.now();
        Long days_offset = DateUtils.daysBetween(currentMillis, selectedMillis);

        String days_offset_string = String.valueOf(days_offset);
        // An offset of 3 gives "( +3 " plus the days string and "  )"; -2 keeps its own minus
        // sign; 0 gets a "+" here but is blanked just below.
        String days_offset_text = "( "
                + (days_offset >= 0 ? "+" + days_offset_string : days_offset_string)
                + " " + App.context.getResources().getString(StringIds.days)
                + "  )";

        if (days_offset == 0) { days_offset_text = ""; }

        // The weekday number picks a string resource by name, so Sunday (1) reads
        // "wiz_time__wday_1".
        String dayOfWeekKey = "wiz_time__wday_" + dayOfWeek;
        String dayOfWeekName = TextLoader.getStringByName(dayOfWeekKey);

        weekdayText.setText(dayOfWeekName);
        offsetText.setText(days_offset_text);
    }
}
