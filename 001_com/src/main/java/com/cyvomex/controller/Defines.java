/*
 * Holds string constants for change events (orientation, size, network, heading, keyboard,
 * location, screen, state, tilt) and a shake event, grouped in the nested Events class for shared
 * use.
 */
package com.cyvomex.controller;

public class Defines {
	public class Events {
		public static final String ORIENTATION_CHANGE = "orientationChange";
		public static final String SIZE_CHANGE = "sizeChange";
		public static final String NETWORK_CHANGE = "networkChange";
		public static final String HEADING_CHANGE = "headingChange";
		public static final String KEYBOARD_CHANGE = "keyboardChange";
		public static final String LOCATION_CHANGE = "locationChange";
		public static final String SCREEN_CHANGE = "screenChange";
		public static final String STATE_CHANGE = "stateChange";
		public static final String TILT_CHANGE = "tiltChange";
		public static final String SHAKE = "shake";
	}
}
