/*
 * String constants shared in the webtopactioner package: action identifiers, each prefixed
 * vellevex_dxi_, and the names of client events raised when an action ends. The completion
 * listener compares checkout, checkin, cancel-checkout, import and properties against its own
 * literals rather than these constants, so a changed value here must be changed there too.
 */
package com.vellevex.common.dxi.component.webtopactioner;

class WebtopActionNames {
	public static final String ACTION_LOGIN = "vellevex_dxi_login";
	public static final String ACTION_VIEWCONTENT = "vellevex_dxi_viewcontent";
	public static final String ACTION_NEWDOCUMENT = "vellevex_dxi_newdocument";
	public static final String ACTION_NEWFOLDER = "vellevex_dxi_newfolder";
	public static final String ACTION_CHECKOUT = "vellevex_dxi_checkout";
	public static final String ACTION_CHECKOUT_CUSTOM = "vellevex_dxi_checkout_custom";
	public static final String ACTION_CHECKIN = "vellevex_dxi_checkin";
	public static final String ACTION_AUTO_CHECKIN = "vellevex_dxi_auto_checkin";
	public static final String ACTION_CANCELCHECKOUT = "vellevex_dxi_cancelcheckout";
	public static final String ACTION_AUTOCANCELCHECKOUT = "vellevex_dxi_auto_cancelcheckout";
	public static final String ACTION_PROPERTIES = "vellevex_dxi_properties";
	public static final String ACTION_LOGOUT = "vellevex_dxi_logout";
	public static final String ACTION_IMPORT = "vellevex_dxi_import";
	public static final String ACTION_VELLEVEX_IMPORT = "vellevex_dxi_vellevex_import";
	public static final String ACTION_EXPORT = "vellevex_dxi_download";
	public static final String ACTION_CUSTOM_ACTION_0 = "vellevex_dxi_action_0";
	public static final String ACTION_CUSTOM_ACTION_1 = "vellevex_dxi_action_1";
	public static final String ACTION_CUSTOM_ACTION_2 = "vellevex_dxi_action_2";
	public static final String ACTION_CUSTOM_ACTION_3 = "vellevex_dxi_action_3";
	public static final String ACTION_IS_LATEST = "vellevex_dxi_islatest";
	public static final String ACTION_IS_NEWDOC = "vellevex_dxi_isNewDoc";
	public static final String ACTION_GET_OBJECTID_FROM_DRL = "vellevex_dxi_getObjectIdFromDRL";
	public static final String ACTION_GET_OBJECT_INFO = "vellevex_dxi_getObjectInfo";
	public static final String ACTION_GET_SUB_OBJECT_IDS = "vellevex_dxi_getSubObjectIds";
	public static final String ACTION_GET_CHECKEDOUT_SUB_OBJECT_IDS = "vellevex_dxi_getCheckedOutSubObjectIds";

	public static final String ACTION_GET_SUB_OBJECT_IDS_2 = "vellevex_dxi_getSubObjectIds2";

	/**
	 * Event names the client receives. The listener passes onComplete as a literal, and cancel and
	 * failure go through the actioner's helper methods.
	 */
	public static final String CLIENT_EVENT_COMPLETE = "onComplete";
	public static final String CLIENT_EVENT_RETURN = "onReturn";
	public static final String CLIENT_EVENT_RETURN2 = "onReturn2";
	public static final String CLIENT_EVENT_FAILURE = "onFailure";
	public static final String CLIENT_EVENT_CANCEL = "onCancel";
}
