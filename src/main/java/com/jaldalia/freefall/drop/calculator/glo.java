/*
 * Process-wide static values shared between screens; they return to these initial values when the
 * process restarts.
 */
package com.jaldalia.freefall.drop.calculator;

public class glo
{
	// Depth, time and speed texts kept across stop and start; onStart restores them when non-empty.
	public static String depthText = "", timeText = "", speedText = "";
	// The "init" flag: the first-start message has been shown.
	public static boolean firstStartShown = false;
	// Terminal velocity in m/s for each item of R.array.air_resistance. Item 0 has no air
	// resistance, so its value is never used.
	public static double[] terminalVelocities = {0, 95, 55, 42, 30, 9, 5};
}
