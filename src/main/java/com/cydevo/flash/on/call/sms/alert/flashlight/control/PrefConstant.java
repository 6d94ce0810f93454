/*
 * Holds the key names for the shared preferences file PREF_MAIN, which the settings fragment and
 * the SMS receiver use to read and write the same entries. The string values are what is stored on
 * the device, so changing one means settings saved earlier are no longer found under the new key.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight.control;

public class PrefConstant {
    public static String PREF_MAIN = "mainDB";

    public static String BLINK_ON_SMS = "smsSpeak";

    public static String BLINK_ON_CAL = "calSpeak";

    public static String SPEAK_IF_HEADSET = "headSetON";

    public static String VIBERATE_MODE = "viberateMode";

    public static String SILENT_MODE = "silentMode";

    public static String RINGING_MODE = "ringingMode";

    public static String MAIN_LAY_SWITCH = "mainlay";

    public static String ON_DURATION_CAL = "onDurationCal";

    public static String OFF_DURATION_CAL = "offDurationCal";

    public static String ON_DURATION_SMS = "onDurationTxt";

    public static String OFF_DURATION_SMS = "offDurationTxt";

    public static String ON_LIGHT_DELAY_CAL = "onLightDelayCal";

    public static String OFF_LIGHT_DELAY_CAL = "offLightDelayCal";

    public static String ON_LIGHT_DELAY_SMS = "onLightDelaySMS";

    public static String OFF_LIGHT_DELAY_SMS = "ofLightDelaySMS";
}
