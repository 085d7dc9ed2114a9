/*
 * Tests the library screens hosted in ExampleHost: a date-and-time picker fed by bus requests, a
 * promotions list with a banner, and the over-scroll effect of the coordinator around the nav
 * host. setUp sets the default time zone to UTC, restored in tearDown, so weekday and offset texts
 * do not depend on the machine running the tests. It also clears bus listeners and stored rows so
 * no request from an earlier test is picked up. idle() advances the main looper by one second so
 * posted navigation and animations finish.
 */
package com.jaldalia.lib_wiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.navigation.Navigation;

import com.jaldalia.freefall.drop.calculator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import app.core.AppRater;
import app.core.EventBus;
import app.core.EventKey;
import app.core.PrefsUtil;
import example.ExampleHost;

@RunWith(RobolectricTestRunner.class)
public class LibScreensTest {
    ActivityController<ExampleHost> ctl;
    ExampleHost host;
    final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        EventBus.listeners.clear();
        EventBus.bus.rows.clear();
        PrefsUtil.initPrefs();
        AppRater.initPrefs();
        ctl = Robolectric.buildActivity(ExampleHost.class).setup();
        host = ctl.get();
        idle();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void pickerShowsRequestRefreshesAndSaves() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 3);
        cal.set(Calendar.HOUR_OF_DAY, 7);
        cal.set(Calendar.MINUTE, 45);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long millis = cal.getTimeInMillis();
        // A request three days ahead at 07:45 opens the picker, which shows the weekday and the
        // day offset.
        host.pickTime(millis);
        idle();
        String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        assertEquals(days[cal.get(Calendar.DAY_OF_WEEK) - 1], text(R.id.weekday_text));
        assertEquals("( +3 days  )", text(R.id.offset_text));
        DatePicker date = host.findViewById(R.id.date_picker);
        TimePicker time = host.findViewById(R.id.time_picker);
        assertEquals(cal.get(Calendar.DAY_OF_MONTH), date.getDayOfMonth());
        assertEquals(7, (int) time.getCurrentHour());
        assertEquals(45, (int) time.getCurrentMinute());

        // The pickers are moved away from the request, and refresh restores them from it.
        date.updateDate(cal.get(Calendar.YEAR) - 1, 0, 1);
        time.setCurrentHour(20);
        host.findViewById(R.id.refresh_button).performClick();
        assertEquals(cal.get(Calendar.YEAR), date.getYear());
        assertEquals(7, (int) time.getCurrentHour());
        assertEquals("( +3 days  )", text(R.id.offset_text));

        // Save answers the request with the millis and a comma list using a one-based month, so
        // buildEvent then finds nothing pending, and it navigates on to the promo screen.
        host.findViewById(R.id.save_fab).performClick();
        idle();
        String[] answer = host.answer.getText().toString().split(" ");
        assertEquals(millis, Long.parseLong(answer[0]));
        assertEquals(cal.get(Calendar.YEAR) + "," + (cal.get(Calendar.MONTH) + 1) + ","
                + cal.get(Calendar.DAY_OF_MONTH) + ",7,45,0", answer[1]);
        assertNull(EventBus.buildEvent("fg_dtime_picker", true, EventKey.executed, false));
        assertEquals(R.id.fg_promo,
                Navigation.findNavController(host, R.id.nav_host).getCurrentDestination().getId());
    }

    @Test
    public void pickerReadsCommasWithOneBasedMonth() {
        // With time_type commas the month is one-based: 3 is March, which DatePicker reports as
        // month 2, and 15 March 2030 is a Friday.
        EventBus.post("fg_dtime_picker", true, EventKey.executed, false,
                "time_type", "commas", "time_init", "2030,3,15,10,20");
        Navigation.findNavController(host, R.id.nav_host).navigate(R.id.fg_dtime_picker);
        idle();
        DatePicker date = host.findViewById(R.id.date_picker);
        assertEquals(2, date.getMonth());
        assertEquals(15, date.getDayOfMonth());
        assertEquals("Friday", text(R.id.weekday_text));
        assertEquals(20, (int) ((TimePicker) host.findViewById(R.id.time_picker)).getCurrentMinute());
    }

    @Test
    public void promoListsOpensStoreAndTogglesBanner() {
        // The banner text shows the value set for the ad's visibility; it reads 8 while the host
        // runs and 0 after the host is destroyed.
        assertEquals("ad_visi__set 8", host.banner.getText().toString());
        ListView list = host.findViewById(R.id.promo_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Sample Notes", list.getAdapter().getItem(0));
        // Clicking the second entry starts a view intent whose data ends with that entry's package
        // name.
        list.performItemClick(list, 1, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("com.example.promo.two"));
        ctl.pause().stop().destroy();
        assertEquals("ad_visi__set 0", host.banner.getText().toString());
    }

    @Test
    public void overScrollShiftsChildrenAndSpringsBack() {
        View navHost = host.findViewById(R.id.nav_host);
        CoordinatorLayout coordinator = (CoordinatorLayout) navHost.getParent();
        ListView list = host.findViewById(R.id.promo_list);
        assertTrue(list.getChildCount() > 0);
        int touch = ViewCompat.TYPE_TOUCH;
        assertTrue(coordinator.onStartNestedScroll(navHost, list, ViewCompat.SCROLL_AXIS_VERTICAL, touch));
        coordinator.onNestedScrollAccepted(navHost, list, ViewCompat.SCROLL_AXIS_VERTICAL, touch);
        // Two downward overscrolls of 30 and 20 px that nothing consumes add up, so each list
        // child is shifted by 50 px.
        coordinator.onNestedScroll(list, 0, 0, 0, -30, touch);
        coordinator.onNestedScroll(list, 0, 0, 0, -20, touch);
        for (int i = 0; i < list.getChildCount(); i++) assertEquals(50f, list.getChildAt(i).getTranslationY(), 0f);
        // Stopping the nested scroll springs the children back to 0 once the animation has run.
        coordinator.onStopNestedScroll(list, touch);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) assertEquals(0f, list.getChildAt(i).getTranslationY(), 0f);
    }
}
