/*
 * Hosts the preference fragment and reports through its result whether any shared preference
 * changed. The change flag is set by the preference listener and survives recreation through the
 * saved bundle. The activity also listens on EventBus through a weak reference and writes integer
 * values posted to it; both registrations made in onCreate are undone in onDestroy.
 */
package com.jaldalia.freefall.drop.calculator;

import activities.ConsentActivity;
import app.core.EventBus;
import events.ConfigReader;
import events.EventListener;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.lang.ref.WeakReference;

// Settings screen: acti_beta starts it for result 1 and reloads its settings when returnedData is "yes".
public class acti_pref extends ConsentActivity implements EventListener, SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Set by onSharedPreferenceChanged and restored from the bundle; it decides the result string.
	 */
	boolean changed = false;
	private WeakReference<EventListener> listenerRef;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so it is added only on
		// a fresh start.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		else changed = savedInstanceState.getBoolean("changed");
		// The result is set up front so leaving without changes still returns "no", or "yes" when
		// the restored flag says so.
		setResult(Activity.RESULT_OK, new Intent().putExtra("returnedData", changed ? "yes" : "no"));
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		// The same reference object is kept so onDestroy can remove exactly it; being weak, it
		// does not keep the activity alive.
		listenerRef = new WeakReference<EventListener>(this);
		EventBus.listeners.add(listenerRef);
	}

	public static class SettingsFragment extends PreferenceFragmentCompat
	{
		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
		{
			setPreferencesFromResource(R.xml.preferences, rootKey);
		}
	}

	// b_IntEditTextPreference posts its value and leaves storing it to this host.
	@Override
	public void onEvent(ConfigReader configReader)
	{
		// Messages without "click_com__int_edit" are ignored.
		if (configReader.getValue("click_com__int_edit") == null) return;
		// "value" must be an Integer: null throws NullPointerException on unboxing and any other
		// type throws ClassCastException. The write fires onSharedPreferenceChanged, which marks
		// the settings as changed.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(configReader.getString("key"), (Integer) configReader.getValue("value")).apply();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		changed = true;
		setResult(Activity.RESULT_OK, new Intent().putExtra("returnedData", "yes"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("changed", changed);
	}

	@Override
	protected void onDestroy()
	{
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		EventBus.listeners.remove(listenerRef);
		super.onDestroy();
	}
}
