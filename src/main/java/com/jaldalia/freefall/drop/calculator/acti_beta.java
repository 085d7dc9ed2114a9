/*
 * Runs a free-fall stopwatch and calculator. A toggle button or a configurable hardware key starts
 * a CountDownTimer whose ticks turn elapsed wall-clock time into fallen depth and speed. While
 * stopped, tapping the depth, time or speed display opens a dialog whose value is converted to SI
 * units and solved for the other two. updateFromClock and the three setters write the shared
 * fields elapsedMillis, depth and speed; formatDisplays then builds unit-aware strings and
 * refreshDisplays shows them. The air spinner selects drag-free motion or a drag model whose
 * switch-over to constant terminal speed resetTransition computes.
 */
package com.jaldalia.freefall.drop.calculator;

import app.core.AdManager;
import app.core.App;
import app.core.AppInfoUtils;
import app.core.AppRater;
import startup.StartupHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import androidx.preference.PreferenceManager;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

/**
 * Also acts as its own click listener, and its onClick handles only the consent and privacy policy
 * buttons.
 */
public class acti_beta extends Activity implements View.OnClickListener 
{
	LinearLayout mainLayout;
	TextView counterView, depthView, timeView, speedView, maxSpeedView;
	ToggleButton toggleButton;
	ImageButton settingsButton;	
	/**
	 * Flipped by the touch and key handlers before they call performClick, so ToggleClickListener
	 * reads the new state; the three input dialogs refuse to open while it is true.
	 */
	public static boolean running = false;
	private SoundPool soundPool;
	private int glassSoundId, clavSoundId;
	public static boolean soundOn = true;
	/**
	 * Read from the keytrigger preference. With the volume-up default, volume-up toggles the fall
	 * instead of changing the volume, because dispatchKeyEvent consumes the configured key.
	 */
	public static int keyTrigger = KeyEvent.KEYCODE_VOLUME_UP;
	public static String background = "skyblue";
	private AdView adView;
	private Button gdprButton, policyButton;
	public FrameLayout adContainer;

	private void loadAd()
	{
		// Uses activeInstance, which onCreate sets before it posts this call.
		adView = AdManager.createAdView(activeInstance, R.id.ad_view_container);
		AdManager.showBanner(activeInstance, adView);
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	PowerManager powerManager;
	@SuppressLint("Wakelock")
	PowerManager.WakeLock wakeLock;
	
	/**
	 * Set in onCreate and used as the Context by the inner listeners and dialogs; a newer instance
	 * overwrites it.
	 */
	public static acti_beta activeInstance;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setupPolicyButtons();

		
        activeInstance = this;
        
        StartupHelper.init(this);
        
        // The views must be looked up before loadPreferences, which writes to toggleButton and
        // mainLayout.
        mainLayout = findViewById(R.id.mainLayout);
        counterView = findViewById (R.id.textView_counter);
        depthView = findViewById(R.id.textView_depth);
        timeView = findViewById(R.id.textView_time);
        speedView = findViewById(R.id.textView1);
        maxSpeedView = findViewById(R.id.textView_maxspeed);
        toggleButton = findViewById(R.id.toggleButton1);
        airSpinner = findViewById(R.id.spinnerair);

        settingsButton = findViewById(R.id.imageButton_settings);
        settingsButton.setOnClickListener(new SettingsClickListener());
        toggleButton.setOnClickListener(new ToggleClickListener());
        toggleButton.setOnTouchListener(new ToggleTouchListener());
        counterView.setOnClickListener(new DepthDialogListener());
        depthView.setOnClickListener(new DepthDialogListener());
        timeView.setOnClickListener(new TimeDialogListener());
        speedView.setOnClickListener(new SpeedDialogListener());


		
		// Must run before setSelection below, because it loads spinnerSelection from the
		// preferences.
		loadPreferences();
		
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Dim-screen wake lock, acquired in startFall and released in stopFall or onStop, so the
		// screen stays on during a fall.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "freefall:NoTag");
	
		airSpinner.setSelection(spinnerSelection);
		airSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				// A spinner change only refreshes the ads. updateDragFlag reads the drag model
				// from the spinner when a fall starts or a value is solved.
				AdManager.refresh(activeInstance);
			}

			public void onNothingSelected(AdapterView<?> arg0) 
			{
				AdManager.refresh(activeInstance);
			}			
		});
		
		airSpinner.getBackground().setColorFilter(0xffa0a0ff, PorterDuff.Mode.MULTIPLY);

		// Stays hidden until formatDisplays sees that terminal velocity has been reached.
		maxSpeedView.setVisibility(android.view.View.GONE);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		glassSoundId = soundPool.load(this, R.raw.glass, 1);
		clavSoundId = soundPool.load(this, R.raw.clav, 1);

		// Labels and unit signs are cached in static strings that formatDisplays joins on every
		// tick.
		timeLabel=getResources().getString(R.string.time);
		speedLabel=getResources().getString(R.string.speed);
		meterSign=getResources().getString(R.string.meter_sign);
		kilometerSign=getResources().getString(R.string.kilometer_sign);
		feetSign=getResources().getString(R.string.feet_sign);
		inchesSign=getResources().getString(R.string.inches_sign);
		metersPerSecondSign=getResources().getString(R.string.m_s_sign);
		kilometersPerHourSign=getResources().getString(R.string.km_h_sign);
		milesPerHourSign=getResources().getString(R.string.mph);
		feetPerSecondSign=getResources().getString(R.string.ft_s_sign);
		secondSign=	getResources().getString(R.string.second_sign);

        AdManager.initAds(this);

		adContainer = findViewById(R.id.ad_view_container);
		// Queued on the container's message queue, so the banner is created only after onCreate
		// returns.
		adContainer.post(() -> loadAd());
	}
	
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) 
	{
		// The layout inflater calls this for every view it creates for the activity, so this
		// shortcut call runs many times per inflation.
		AppInfoUtils.createShortcutOnce(acti_beta.class, "app_shortcut", R.string.app_name, R.string.app_name, R.mipmap.ic_launcher);
		return super.onCreateView(name, context, attrs);
	}
	
	protected void onStart()
	{
		// Restores the texts that onStop saved in glo. An empty string means nothing was saved, so
		// the layout's text stays.
		if(glo.depthText.length()>0)counterView.setText(glo.depthText);
		if(glo.timeText.length()>0)timeView.setText(glo.timeText);
		if(glo.speedText.length()>0)speedView.setText(glo.speedText);

		super.onStart();
	}
	
	protected void onStop() 
	{
		// Releases the wake lock when a fall was cut short by onPause, which cancels the timer
		// without calling stopFall.
		if (wakeLock.isHeld())
			wakeLock.release();

		glo.depthText = counterView.getText().toString();
		glo.timeText = timeView.getText().toString();
		glo.speedText = speedView.getText().toString();
		super.onStop();
	}
	
	protected void onPause()
	{
		// Cancels a running fall without stopFall: no sound plays and no final reading is taken.
		if(running)toggleButton.setChecked(false);
		running=false;
		if (fallTimer != null)fallTimer.cancel();
		airSpinner.setEnabled(true);
		if(adView!=null)adView.pause();
		super.onPause();

	}
	
	protected void onRestart()
	{
		super.onRestart();
	}
	
	protected void onResume()
	{
		
		// Forces the stopped state and the green tint, so a resumed activity never shows a fall as
		// running.
		if(running)toggleButton.setChecked(false);
		toggleButton.getBackground().setColorFilter(0xff00ff00, PorterDuff.Mode.MULTIPLY);
		running = false;
		if(adView!=null)adView.resume();


		
		super.onResume();
	}
	@Override
	protected void onDestroy()
	{
		if(fallTimer!=null)fallTimer.cancel();
		//save spinner state
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Read back as spinnerSelection by loadPreferences on the next create.
		editor.putInt("spinnerselection", airSpinner.getSelectedItemPosition());

		// commit writes synchronously, so the value is stored before the activity is torn down.
		editor.commit();
		if(adView!=null)adView.destroy();
		soundPool.release();
		AdManager.reset();
			super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{

		// Handle item selection
		switch (item.getItemId()) 
		{
		case R.id.menu_settings:
			Intent i = new Intent(this, acti_pref.class);
			i.putExtra("changes", "no");
			// Request code 1 is the one onActivityResult checks.
			startActivityForResult(i, 1);
			return true;
            case R.id.menu_info:
            {
                AlertDialog ad = new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.app_info)).setPositiveButton(android.R.string.ok, null).create();
                ad.show();
                // The dialog's message view exists only after show(), so centering has to come
                // after it.
                TextView textView = ad.findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
            }
                return true;
            case R.id.menu_exit:
                finish();
                return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode,resultCode,intent);
		// acti_pref reports through the returnedData extra. Only "yes" reloads the preferences,
		// but ads refresh on any OK result.
		if ((resultCode==Activity.RESULT_OK)&&(requestCode==1))
		{
			String result = intent.getStringExtra("returnedData");
			if(result.equals("yes"))
			{
				loadPreferences();
			}
			AdManager.refresh(activeInstance);
		}
	}
	
	class ToggleClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// running has already been flipped by the touch or key handler, so true here means a
			// fall was just requested.
			if(running)startFall();
			else stopFall();
		}
	}
	
	class ToggleTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// The toggle acts on press rather than release: ACTION_DOWN flips running, fires
				// the click and is consumed, and other actions fall through to the default
				// handling.
				running = (running ? false : true);
				toggleButton.performClick();					
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() == keyTrigger)
		{
			// Only the first key-down toggles, not its auto-repeats. Key-up is consumed too (true is
			// returned), so the configured key does nothing else while this activity has focus.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
			{
				running =  (running ? false : true);
				toggleButton.performClick();
			}
			return true;
		}
		else
			return super.dispatchKeyEvent(event);
	}
	
	
	public void playSound(int soundId)
	{
        // Scales playback to the music stream level. For example, level 5 of 15 plays at 0.333 on
        // both channels, with priority 1, no loop and normal rate.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = streamVolumeCurrent / streamVolumeMax;
        soundPool.play(soundId, volume, volume, 1, 0, 1f);
	}
	
	public void stopFall()
	{
		// Takes one last reading at the moment of stopping, so the displays match the press time,
		// then restores the idle state.
		fallTimer.cancel();
		updateFromClock();
		formatDisplays();					
		refreshDisplays();	
		airSpinner.setEnabled(true);
		if (wakeLock.isHeld())wakeLock.release();		
		if(soundOn)playSound(clavSoundId);								
		toggleButton.getBackground().setColorFilter(0xff00ff00, PorterDuff.Mode.MULTIPLY);
	}
	
	public void startFall()
	{
		// Order matters. updateDragFlag sets dragEnabled and vt before resetTransition derives the
		// switch-over that updateFromClock compares against, and startTime is taken last.
		if (!wakeLock.isHeld()) wakeLock.acquire();
		toggleButton.getBackground().setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);
		airSpinner.setEnabled(false);
		terminalReached = false;
		maxSpeedView.setVisibility(android.view.View.GONE);
		updateDragFlag();
		if (dragEnabled) resetTransition();
		if (soundOn) playSound(glassSoundId);
		startTime = System.currentTimeMillis();
		// Ticks every updateInterval ms for at most 1,800,000 ms (30 minutes). onFinish is empty,
		// so after that the displays stop changing.
		fallTimer = new CountDownTimer(1800000, updateInterval)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{								
				updateFromClock();
				formatDisplays();					
				refreshDisplays();					
			}
			@Override
			public void onFinish(){}
		}.start();
	}
	
	class DepthDialogListener implements View.OnClickListener
	{	
		public void onClick(View v)
		{		
			if (!running)
			{
				final AlertDialog.Builder alert = new AlertDialog.Builder(activeInstance);
				alert.setTitle(R.string.dialog_title_depth);				
				alert.setMessage(R.string.dialog_message_depth);	
				final EditText input = new EditText(activeInstance);
				input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				alert.setView(input);				
				alert.setPositiveButton
				(
					android.R.string.ok,
					new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							try
							{
								// Blank or malformed input becomes 0. The 1e9 cap applies in the
								// user's length unit, before the conversion to meters.
								depthInput = Double.parseDouble(input.getText().toString());								
							}
							catch (NumberFormatException nfe)
							{
								depthInput = 0;
							}
							if (depthInput > 1000000000) depthInput = 1000000000;
							depthInput = toMeters(depthInput);
							// resetTransition runs before setDepth because the drag branch needs
							// the current transitionTime and transitionDepth.
							resetTransition();
				  			setDepth(depthInput);
				  			formatDisplays();
				  			refreshDisplays();				  			
						}
					}
				);
				alert.setNegativeButton
				(
					android.R.string.cancel,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton){}
					}
				);
				alert.show();
			}
		}
	}
	class TimeDialogListener implements View.OnClickListener
	{	
		public void onClick(View v)
		{		
			if (!running)
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(activeInstance);
				alert.setTitle(R.string.dialog_title_time);				
				alert.setMessage(R.string.dialog_message_time);	
				final EditText input = new EditText(activeInstance);
				input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				alert.setView(input);
				alert.setPositiveButton
				(
					android.R.string.ok,
					new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							try
							{
								timeInput = Double.parseDouble(input.getText().toString());
							}
							catch (NumberFormatException nfe)
							{	
								timeInput = 0;
							}
							// Seconds need no unit conversion; the input is capped at 1,000,000 s.
							if (timeInput > 1000000) timeInput = 1000000;
							resetTransition();
				  			setTime(timeInput);
				  			formatDisplays();
			  				refreshDisplays();				  			
						}
					}
				);
				alert.setNegativeButton
				(
					android.R.string.cancel,
			  		new DialogInterface.OnClickListener()
			  		{
						public void onClick(DialogInterface dialog, int whichButton){}
			  		}
				);
				alert.show();				
			}
		}
	}
	
	class SpeedDialogListener implements View.OnClickListener
	{
  		public void onClick(View v)
  		{
  		 	if (!running)
			{		 		
	  			final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(activeInstance);
				alert.setTitle(R.string.dialog_title_speed);
				alert.setMessage(R.string.dialog_message_speed);
				final EditText input = new EditText(activeInstance);
				input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				alert.setView(input);
				alert.setPositiveButton
				(
					android.R.string.ok,
					new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							try
							{	
								speedInput = Double.parseDouble(input.getText().toString());								
							}
							catch (NumberFormatException nfe)
							{
								speedInput = 0;
							}
							// The cap applies in the chosen speed unit, before toMetersPerSecond.
							if (speedInput > 9999999) speedInput = 9999999;
							speedInput = toMetersPerSecond(speedInput);
							resetTransition();
				  			setSpeed(speedInput);
				  			formatDisplays();
								refreshDisplays();				  			
						}
					}
				);
				alert.setNegativeButton
				(
					android.R.string.cancel,
			  		new DialogInterface.OnClickListener()
			  		{
						public void onClick(DialogInterface dialog, int whichButton)
						{}
			  		}
				);
				alert.show();				
			}
		}
	}
	
	/**
	 * Derives the fall from the time since startTime. Before transitionTime the drag model gives v
	 * = vt·tanh(g·t/vt) and d = vt²/g·ln cosh(g·t/vt); after it, speed is pinned at vt and depth
	 * grows linearly from transitionDepth. Without drag, t = 2 s gives depth 4.903325·4 = 19.613 m
	 * and speed 19.613 m/s.
	 */
	public void updateFromClock()
	{
		elapsedMillis = System.currentTimeMillis() - startTime;
		if (dragEnabled)
		{
			// transitionTime is in seconds and elapsedMillis in milliseconds, hence the factor of
			// 1000.
			if(((long)(transitionTime * 1000.0))<elapsedMillis)
			{
				// phaseTime here is the number of milliseconds spent at constant terminal speed.
				phaseTime = (double)elapsedMillis - transitionTime * 1000.0;
				speed = terminalVelocity;
				depth = transitionDepth + speed * phaseTime / 1000.0;
			}			
			else
			{
				dragArgument = (double)elapsedMillis * 9.80665 / 1000.0 / terminalVelocity;
				speed = terminalVelocity * Math.tanh(dragArgument);
				depth = (Math.pow(terminalVelocity, 2) / 9.80665) * Math.log(Math.cosh(dragArgument));
			}					
		}
		else
		{
			depth = 4.903325 * Math.pow((double)elapsedMillis / 1000.0, 2.0);//4,9.. = g / 2, saniyede ustel surtunmesiz dusme
			speed = (double)elapsedMillis * 9.80665 / 1000.0;
		}
	}
	
	/**
	 * Inverts the fall for a target depth d in meters, with its sign dropped. Past transitionDepth
	 * the time is transitionTime plus the rest of the distance covered at vt; otherwise t =
	 * (vt/g)·acosh(exp(d·g/vt²)). Without drag t = √(2d/g), so 19.6133 m gives 2000 ms and 19.613
	 * m/s.
	 */
	public void setDepth(double d)
	{
		d = Math.abs(d);
		updateDragFlag();		
		if (dragEnabled)
		{
			if (transitionDepth < d)
			{				
				remainingDistance = d - transitionDepth;
				// This is in seconds. phaseTime is recomputed in milliseconds below, from the
				// truncated elapsedMillis.
				phaseTime = remainingDistance / terminalVelocity;
				elapsedMillis = (long)((phaseTime + transitionTime) * 1000.0);
				speed = terminalVelocity;
				phaseTime = (double)elapsedMillis - transitionTime * 1000.0;
				depth = d;				
			}
			else
			{
				depth = d;
				// The exponent d/vt/(vt/g) equals d·g/vt², which is at least 0, so acosh always
				// receives a value of at least 1.
				elapsedMillis = (long)((terminalVelocity / 9.80665) * acosh(Math.exp(depth / terminalVelocity / (terminalVelocity / 9.80665)))* 1000.0);
				dragArgument = (double)elapsedMillis * 9.80665 / 1000.0 / terminalVelocity;
				// Speed is taken from the truncated millisecond time, so it can differ slightly
				// from the exact solution.
				speed = terminalVelocity * Math.tanh(dragArgument);
			}					
		}
		else
		{
			depth = d;
			elapsedMillis = (long)(Math.sqrt(d) * 1000 * Math.sqrt(2) / Math.sqrt(9.80665));
			speed = (double)elapsedMillis * 9.80665 / 1000.0;
		}
	}
	
	/**
	 * Inverts the fall for a target speed in m/s. With drag, any speed at or above vt maps to the
	 * switch-over point, because the tanh curve only approaches vt; below vt, t =
	 * (vt/g)·atanh(v/vt). Without drag t = v/g, so 9.80665 m/s gives 1000 ms and a depth of 4.903
	 * m.
	 */
	public void setSpeed(double d)
	{
		updateDragFlag();
		d = Math.abs(d);
		if (dragEnabled)
		{
			if (d >= terminalVelocity)
			{
				speed = terminalVelocity;
				depth = transitionDepth;
				elapsedMillis = (long)(transitionTime * 1000.0);
			}
			else
			{
				// d/vt lies in [0, 1) here, which keeps atanh finite.
				elapsedMillis = (long)((terminalVelocity * atanh(d / terminalVelocity)* 1000.0) / 9.80665);
				dragArgument = (double)elapsedMillis * 9.80665 / 1000.0 / terminalVelocity;
				depth = (Math.pow(terminalVelocity, 2) / 9.80665) * Math.log(Math.cosh(dragArgument));
				speed = d;
			}
		}
		else
		{
			elapsedMillis = (long)((d / 9.80665)* 1000.0);
			speed = d;
			depth = 4.903325 * Math.pow((double)elapsedMillis / 1000.0, 2.0);
		}
	}
	
	/**
	 * Uses the same equations as updateFromClock, but takes a typed time in seconds instead of the
	 * clock.
	 */
	public void setTime(double d)
	{
		d = Math.abs(d);
		updateDragFlag();
		// The long cast drops fractions below one millisecond.
		elapsedMillis = (long)(d * 1000.0);
		if (dragEnabled)
		{
			if(((long)(transitionTime *1000.0)) < elapsedMillis)
			{
				phaseTime = (double)elapsedMillis - transitionTime * 1000.0;
				speed = terminalVelocity;
				depth = transitionDepth + speed * phaseTime / 1000.0;
			}
			else
			{
				dragArgument = (double)elapsedMillis * 9.80665 / 1000.0 / terminalVelocity;
				speed = terminalVelocity * Math.tanh(dragArgument);
				depth = (Math.pow(terminalVelocity, 2) / 9.80665) * Math.log(Math.cosh(dragArgument));
			}		
		}
		else
		{
			depth = 4.903325 * Math.pow((double)elapsedMillis / 1000.0, 2.0);
			speed = (double)elapsedMillis * 9.80665 / 1000.0;
		}
	}
	
	class SettingsClickListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			Intent i = new Intent(activeInstance, acti_pref.class);
			i.putExtra("changes", "no");
        	startActivityForResult(i, 1);
		}
	}
	
	/**
	 * Inverse hyperbolic cosine in its log form. It is defined for x ≥ 1, which setDepth's only
	 * call guarantees.
	 */
	static double acosh(double x)
	{
		return Math.log(x + Math.sqrt((x*x)-1));		
	}
	
	/**
	 * Inverse hyperbolic tangent in its log form. It returns 0 at x = 0 and grows without bound as
	 * x nears 1.
	 */
	static double atanh(double x)
	{
		return 0.5*Math.log(Math.abs((1.0+x)/(1.0-x)));
	}
	
	/**
	 * Fixes where the drag curve gives way to constant speed. transitionTime is about 2.0007·vt
	 * seconds, so dragArgument is always 19.62 whatever vt is, and tanh of it is 1 in double
	 * precision. For vt = 200 m/s this is about 400 s and a depth of roughly 4079·18.93 ≈ 77,200
	 * m. It also clears terminalReached so the max-speed label can appear again.
	 */
	public void resetTransition()
	{
		updateDragFlag();
		transitionTime = terminalVelocity * (2.0 * 9.81) / 9.80665;
		dragArgument = transitionTime * 9.80665 / (terminalVelocity);
		transitionDepth = (Math.pow(terminalVelocity, 2) / 9.80665) * Math.log(Math.cosh(dragArgument));
		terminalReached = false;
		maxSpeedView.setVisibility(android.view.View.GONE);
	}
	
	private void setupPolicyButtons() {
		policyButton = findViewById(R.id.policy_btn);
		policyButton.setOnClickListener(this);
		gdprButton = findViewById(R.id.gpdr_btn);
		gdprButton.setOnClickListener(this);
		// The consent button is hidden unless App.Config.consentGiven is set.
		if (!App.Config.consentGiven) {
			gdprButton.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.gpdr_btn:
				AdManager.showConsentForm(activeInstance, activeInstance.adView);
				break;
			case R.id.policy_btn:
				AppRater.openUrl(activeInstance, App.Config.privacyPolicyUrl);
				break;
		}
	}
	public synchronized void loadPreferences()
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
 	   	glo.firstStartShown = sharedPrefs.getBoolean("init", false);
 	   	lengthUnit = sharedPrefs.getString("unit_of_length", "meters");
 	   	speedUnit = sharedPrefs.getString("unit_of_speed", "m/s");
 	   	background = sharedPrefs.getString("background", "skyblue");
 	   	soundOn = sharedPrefs.getBoolean("soundon", true);
		// When the app plays its own sounds, the button's system click sound is switched off;
		// otherwise it is switched on.
		if (soundOn)	toggleButton.setSoundEffectsEnabled(false);
		else toggleButton.setSoundEffectsEnabled(true);
		keyTrigger = Integer.parseInt(sharedPrefs.getString("keytrigger", Integer.toString(KeyEvent.KEYCODE_VOLUME_UP)));
		spinnerSelection = sharedPrefs.getInt("spinnerselection", 3);
		// Tick period in ms. It is read only when startFall creates the timer, so a change takes
		// effect on the next fall.
		updateInterval = sharedPrefs.getInt("updatespeed_seekbar", 20);
		// The first-start dialog also stores init = true, so it appears only until that write
		// succeeds.
		if(glo.firstStartShown==false)showFirstStartDialog();
		// Only these four names change the background; any other value leaves the current
		// background as it is.
		if(background.equalsIgnoreCase("skyblue"))mainLayout.setBackgroundResource(R.drawable.radialback);
		if(background.equalsIgnoreCase("khaki"))mainLayout.setBackgroundResource(R.drawable.main_header_selector);
		if(background.equalsIgnoreCase("grey"))mainLayout.setBackgroundResource(R.drawable.grey);
		if(background.equalsIgnoreCase("white"))mainLayout.setBackgroundColor(0xffffffff);		
	}
	
	public synchronized void showFirstStartDialog()
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("init", true);
		editor.commit();
		new AlertDialog.Builder(this).setMessage(R.string.app_firststart).setPositiveButton(android.R.string.ok, (dialog, id) -> dismissDialog(dialog, id)).create().show();	
	}

	private static void dismissDialog(DialogInterface dialog, int id)
	{
		dialog.dismiss();
	}	

	/**
	 * Shows the strings built by formatDisplays. Call formatDisplays first, or the previous texts
	 * are shown again.
	 */
	public void refreshDisplays()
	{
			
		counterView.setText(depthText);
		timeView.setText(timeText);
		speedView.setText(speedText);
	}
	
	/**
	 * Builds the depth, time and speed strings from the SI fields. Speed is converted to the
	 * display unit in place, so it no longer holds m/s until the next tick or solve rewrites it.
	 */
	public void formatDisplays()
	{
		
		if (lengthUnit.equalsIgnoreCase("meters"))
		{
			// Precision drops as depth grows: 999.99 m, 1234.5 m, 12345 m, then 150000 m shows as
			// 150.0 km and 2,000,000 m as 2000 km.
			if (depth < 1000) depthText = String.format("%.2f", depth) + " " + meterSign;
			else if (depth < 10000) depthText = String.format("%.1f", depth) + " " + meterSign;
			else if (depth < 100000) depthText = String.format("%.0f", depth) + " " + meterSign;
			else if (depth < 1000000) depthText = String.format("%.1f", depth / 1000) + " " + kilometerSign;
			else depthText = String.format("%.0f", depth / 1000) + " " + kilometerSign;
		}
		
		if (lengthUnit.equalsIgnoreCase("feet"))
		{
			// Example: 10 m is 32.808 ft. The floor gives 32 ft, and 0.808·12 = 9.70 in is
			// truncated to 09.
			feetDepth = depth / 0.3048;
			inchesRemainder = (feetDepth % 1.0) * 12.0;
			if (feetDepth < 100)
			{
				depthText = String.format("%.0f", Math.floor(feetDepth)) + " " + feetSign + "  " + feetInchesSeparator + String.format("%02d", (int)inchesRemainder) + " " + inchesSign;
			}
			else
			{
				depthText = String.format("%.0f", feetDepth) + " " + feetSign;
			}
		}

		// Time precision drops past one and two minutes: 12.345 s, then 75.3 s, then 130 s.
		if (elapsedMillis < 60000) timeText = timeLabel + " " + String.format("%.3f", elapsedMillis / 1000F) + " " + secondSign;
		else if (elapsedMillis < 120000) timeText = timeLabel + " " + String.format("%.1f", elapsedMillis / 1000F) + " " + secondSign;
		else timeText = timeLabel + " " + String.format("%.0f", elapsedMillis / 1000F)+ " " + secondSign;

		// Once terminalReached is set, the speed text is no longer rebuilt, so the last value
		// stays until resetTransition or startFall clears the flag.
		if(terminalReached == false)
		{
			if(dragEnabled == true)//dragli hesabi ekstra
			{
				// Matches when speed and vt round to the same multiple of 1/400 m/s, that is
				// within about 0.00125 m/s of each other.
				if (Math.round(speed * 400.0) == Math.round(terminalVelocity * 400.0))
				{
					terminalReached =true;
					maxSpeedView.setVisibility(android.view.View.VISIBLE);
				}
			}
		
			if (speedUnit.equalsIgnoreCase("km/h"))
			{
				// Multiplies m/s by 3.6. From 1000 up, the truncated integer is shown with
				// grouping separators, so 1234.7 shows as 1,234.
				speed *= 3600.0;
				speed /= 1000.0;
				if (speed < 1000) speedText = speedLabel + " " + String.format("%.1f", speed) + " " + kilometersPerHourSign;
				else speedText = speedLabel + " " + String.format("%,d", (int)speed) + " " + kilometersPerHourSign;	
			}
		
			if (speedUnit.equalsIgnoreCase("m/s"))
			{
				if (speed < 1000) speedText = speedLabel + " " + String.format("%.1f", speed) + " " + metersPerSecondSign;
				else speedText = speedLabel + " " + String.format("%,d", (int)speed) + " " + metersPerSecondSign;	
			}		
		
			if (speedUnit.equalsIgnoreCase("mph"))
			{
				// Converts m/s to miles per hour: divide by the meters in a mile, then multiply by
				// the seconds in an hour.
				speed /= 1609.344;//mil
				speed *= 3600.0;
			
				if (speed < 1000) speedText = speedLabel + " " + String.format("%.1f", speed) + " " + milesPerHourSign;
				else speedText = speedLabel + " " + String.format("%,d", (int)speed) + " " + milesPerHourSign;	
			}
		
			if (speedUnit.equalsIgnoreCase("ft/s"))
			{
				speed /= 0.3048;
				if (speed < 1000) speedText = speedLabel + " " + String.format("%.1f", speed) + " " + feetPerSecondSign;
				else speedText = speedLabel + " " + String.format("%,d", (int)speed) + " " + feetPerSecondSign;	
			}
		}
	}
	
	/**
	 * Any unit other than feet passes through unchanged.
	 */
	public double toMeters(double d)
	{
		if (lengthUnit.equalsIgnoreCase("meters")) return d;
		else if (lengthUnit.equalsIgnoreCase("feet")) return d * 0.3048;
		else return d;
	}

	/**
	 * The inverse of the speed conversions in formatDisplays; an unrecognised unit is treated as
	 * m/s.
	 */
	public double toMetersPerSecond(double d)
	{
		if (speedUnit.equalsIgnoreCase("km/h"))
		{
			d *= 1000.0;;
			d /= 3600.0;
			return d;
		}
		else if (speedUnit.equalsIgnoreCase("m/s")) return d;
		else if (speedUnit.equalsIgnoreCase("mph"))
		{
			d *= 1609.344;//mil
			d /= 3600.0;
			return d;
		}
		else if (speedUnit.equalsIgnoreCase("ft/s"))
		{
			d *= 0.3048;
			return d;
		}
		else return d;
	}
	public void updateDragFlag()
	{ 
		// Item id 0 is the no-drag choice. The same id indexes glo.terminalVelocities for vt, so
		// that table needs an entry for every spinner item.
		if (airSpinner.getSelectedItemId() == 0)dragEnabled = false;
		else dragEnabled = true;
		terminalVelocity = glo.terminalVelocities[(int)airSpinner.getSelectedItemId()];
	}
	
//Variables
	public static CountDownTimer fallTimer;
	/**
	 * loadPreferences replaces updateInterval's initial value with the preference value, which
	 * defaults to 20.
	 */
	public static long startTime, updateInterval = 10;
	/**
	 * elapsedMillis, depth (m) and speed (m/s) hold the result of whichever solver ran last, and
	 * formatDisplays reads them.
	 */
	long elapsedMillis;
	/**
	 * transitionTime is in seconds and transitionDepth in meters, both set by resetTransition;
	 * phaseTime switches between seconds and milliseconds within setDepth.
	 */
	double depth = 0, remainingDistance = 0, speed = 0, phaseTime, dragArgument = 0, transitionTime = 0, transitionDepth = 0;
	double timeInput = 0, depthInput = 0, speedInput = 0, feetDepth = 0, inchesRemainder = 0;
	String feetInchesSeparator = "";
	public static String timeLabel, speedLabel, meterSign, kilometerSign, feetSign, inchesSign, metersPerSecondSign;
	public static String kilometersPerHourSign, milesPerHourSign, feetPerSecondSign, secondSign;
	/**
	 * lengthUnit and speedUnit stay empty until loadPreferences reads them; with empty units the
	 * conversions pass values through and formatDisplays builds no depth or speed text.
	 */
	String timeText = "", depthText = "", speedText = "", lengthUnit = "", speedUnit = "";
	public static boolean terminalReached;
	boolean dragEnabled = false;
	public static int spinnerSelection = 3;
	Spinner airSpinner;
	/**
	 * updateDragFlag overwrites this from glo.terminalVelocities before any solve or tick reads
	 * it.
	 */
	double terminalVelocity = 200;

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);        
	}
}
