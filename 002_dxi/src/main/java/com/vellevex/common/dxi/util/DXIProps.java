/*
 * Holds the settings as public static fields with built-in defaults, and the static block
 * overwrites them from the "com/vellevex/vellevex_dxi" resource bundle when the class loads. The
 * reads run in a fixed order inside one try. If a key is missing or REFRESH_INTERVAL is not an
 * integer, that step stops the block, so the fields read before it keep their new values and the
 * rest keep their defaults. Flags become true only when the value is "true", in any case. Empty
 * label texts fall back to defaults that use "&nbsp;" in place of the space.
 */
package com.vellevex.common.dxi.util;

import java.util.ResourceBundle;

public class DXIProps {

	/**
	 * Stays 0 when the bundle can't be read, since it is the first key parsed.
	 */
	public static int REFRESH_INTERVAL=0;
	
	public static String XFT_FORCE_REFRESH_CONFIG="";
	
	public static boolean CHECKOUT_WITH_NEW_OBJECT_ID =false;
	
	public static boolean CUSTOM_EDIT = false;

	public static boolean CUSTOM_CHECKOUT = false;

	public static String CUSTOM_EDIT_TEXT = "Edit (Custom)";

	public static String CUSTOM_CHECKOUT_TEXT = "Checkout (Custom)";

	public static boolean CUSTOM_ACTION_0 = false;

	public static String CUSTOM_ACTION_0_TEXT = "Action 0";
	
	public static boolean CUSTOM_ACTION_1 = false;

	public static String CUSTOM_ACTION_1_TEXT = "Action 1";
	
	public static boolean CUSTOM_ACTION_2 = false;

	public static String CUSTOM_ACTION_2_TEXT = "Action 2";

	public static boolean CUSTOM_ACTION_3 = false;

	public static String CUSTOM_ACTION_3_TEXT = "Action 3";

	static {
		try {
			ResourceBundle xmConfigs = ResourceBundle.getBundle("com/vellevex/vellevex_dxi");			
			REFRESH_INTERVAL = Integer.parseInt(xmConfigs.getString("REFRESH_INTERVAL"));
			XFT_FORCE_REFRESH_CONFIG = xmConfigs.getString("XFT_FORCE_REFRESH_CONFIG");
			CHECKOUT_WITH_NEW_OBJECT_ID = Boolean.parseBoolean(xmConfigs.getString("CHECKOUT_WITH_NEW_OBJECT_ID"));
			CUSTOM_EDIT =  Boolean.parseBoolean(xmConfigs.getString("CUSTOM_EDIT"));
			CUSTOM_EDIT_TEXT = xmConfigs.getString("CUSTOM_EDIT_TEXT");
			// This fallback only handles a key that is present but empty. A missing key throws
			// MissingResourceException and skips every later setting.
			if(!hasContent(CUSTOM_EDIT_TEXT)) CUSTOM_EDIT_TEXT="Edit&nbsp;(Custom)";
			CUSTOM_CHECKOUT =  Boolean.parseBoolean(xmConfigs.getString("CUSTOM_CHECKOUT"));
			CUSTOM_CHECKOUT_TEXT = xmConfigs.getString("CUSTOM_CHECKOUT_TEXT");
			if(!hasContent(CUSTOM_CHECKOUT_TEXT)) CUSTOM_CHECKOUT_TEXT="Checkout&nbsp;(Custom)";
			CUSTOM_ACTION_0 =  Boolean.parseBoolean(xmConfigs.getString("CUSTOM_ACTION_0"));
			CUSTOM_ACTION_0_TEXT = xmConfigs.getString("CUSTOM_ACTION_0_TEXT");
			if(!hasContent(CUSTOM_ACTION_0_TEXT)) CUSTOM_ACTION_0_TEXT="Action&nbsp;0";
			CUSTOM_ACTION_1 =  Boolean.parseBoolean(xmConfigs.getString("CUSTOM_ACTION_1"));
			CUSTOM_ACTION_1_TEXT = xmConfigs.getString("CUSTOM_ACTION_1_TEXT");
			if(!hasContent(CUSTOM_ACTION_1_TEXT)) CUSTOM_ACTION_1_TEXT="Action&nbsp;1"; 
			CUSTOM_ACTION_2 =  Boolean.parseBoolean(xmConfigs.getString("CUSTOM_ACTION_2"));
			CUSTOM_ACTION_2_TEXT = xmConfigs.getString("CUSTOM_ACTION_2_TEXT");
			if(!hasContent(CUSTOM_ACTION_2_TEXT)) CUSTOM_ACTION_2_TEXT="Action&nbsp;2";
			CUSTOM_ACTION_3 =  Boolean.parseBoolean(xmConfigs.getString("CUSTOM_ACTION_3"));
			CUSTOM_ACTION_3_TEXT = xmConfigs.getString("CUSTOM_ACTION_3_TEXT");
			if(!hasContent(CUSTOM_ACTION_3_TEXT)) CUSTOM_ACTION_3_TEXT="Action&nbsp;3";
		}
		catch(Exception e) {
			System.out.println(e.getMessage());
		}
	}

	
	/**
	 * Treats null and "" alike. Whitespace-only text counts as content.
	 */
	static boolean hasContent(String s) {
		if (s != null && !s.isEmpty())
			return true;
		return false;
	}
	
}
