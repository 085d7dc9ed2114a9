/*
 * Sample host activity that sets theme "1", registers with the EventBus, and builds its layout in
 * code: two text views above a CoordinatorLayout that holds the navigation host frame. Bus events
 * carrying time or ad-visibility values are written into those text views. pickTime posts picker
 * settings and then navigates, and volume keys go to DialogUtil first. On resume, ThemeHelper can
 * rebuild the activity after a theme edit.
 */
package example;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.jaldalia.freefall.drop.calculator.R;
import com.jaldalia.lib_wiz.other.OverScrollBounceBehavior;

import java.lang.ref.WeakReference;

import app.core.DialogUtil;
import app.core.EventBus;
import app.core.EventKey;
import app.core.ThemeHelper;
import app.core.UiEvent;
import events.ConfigReader;
import events.EventListener;

/** The library's example host: theme, navigation host, event bus, volume keys. */
public class ExampleHost extends AppCompatActivity implements EventListener {

    public TextView answer, banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so any theme it sets is in place before any view is created.
        ThemeHelper.applyTheme(this, "1", false);
        super.onCreate(savedInstanceState);
        // The bus holds the host only weakly, so registering does not keep a destroyed host alive.
        EventBus.listeners.add(new WeakReference<>(this));

        answer = new TextView(this);
        banner = new TextView(this);
        FrameLayout navHost = new FrameLayout(this);
        navHost.setId(R.id.nav_host);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, -1);
        params.setBehavior(new OverScrollBounceBehavior());
        CoordinatorLayout coordinator = new CoordinatorLayout(this);
        coordinator.addView(navHost, params);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(answer);
        root.addView(banner);
        // Height 0 with weight 1 gives the coordinator all the height left below the two text
        // views.
        root.addView(coordinator, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);

        // After recreation the fragment manager restores the NavHostFragment on its own, so adding
        // it again would create a duplicate. commitNow makes the nav controller exist before
        // pickTime can look it up.
        if (savedInstanceState == null) {
            NavHostFragment host = NavHostFragment.create(R.xml.nav_graph);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.nav_host, host).setPrimaryNavigationFragment(host).commitNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeHelper.refreshIfChanged(this);
    }

    @Override
    public void onEvent(ConfigReader event) {
        // Only events that carry "time_commas" update the answer, which shows the millis and the
        // comma form together.
        if (event.getValue("time_commas") != null) {
            answer.setText(event.getValue("time_millis") + " " + event.getValue("time_commas"));
        }
        if (event.getValue(UiEvent.ad_visi__set) != null) {
            banner.setText("ad_visi__set " + event.getValue(UiEvent.ad_visi__set));
        }
    }

    public void pickTime(long millis) {
        // The picker's settings (type "millis" and the starting time) are posted before navigating
        // to the picker destination.
        EventBus.post("fg_dtime_picker", true, EventKey.executed, false,
                "time_type", "millis", "time_init", millis);
        Navigation.findNavController(this, R.id.nav_host).navigate(R.id.fg_dtime_picker);
    }

    public void openThemeEditor() {
        ThemeHelper.openThemeEditor(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If DialogUtil handles the volume key it is consumed; otherwise default key handling
        // runs.
        return DialogUtil.handleVolumeKey(this, keyCode) || super.onKeyDown(keyCode, event);
    }
}
