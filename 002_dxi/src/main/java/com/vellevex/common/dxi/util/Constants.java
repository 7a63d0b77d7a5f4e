/*
 * Collects the error codes and message prefixes of onFailure events; the client receives a message
 * followed by ': ' and the object's name, as in 'Insufficient permissions to check out:
 * policy.pdf'.
 */
package com.vellevex.common.dxi.util;

/**
 * Error codes and messages the WebtopActioner sends to the client in the onFailure event.
 */
public class Constants
{
	public static final String ECODE_UNKNOWN = "DXI_E_UNKNOWN";
	/**
	 * One code serves every insufficient-permission refusal the tests show: new document, new
	 * folder and check-out.
	 */
	public static final String ECODE_CREATE_INSUFFICIENT_PERMISSIONS = "DXI_E_INSUFFICIENT_PERMISSIONS";
	public static final String ECODE_CHECKED_OUT_BY_ANOTHER = "DXI_E_CHECKED_OUT_BY_ANOTHER";

	public static final String EMSG_CHECKED_OUT_BY_ANOTHER = "The object is checked out by another user";
	public static final String EMSG_CREATE_INSUFFICIENT_PERMISSIONS_NEWDOC = "Insufficient permissions to create a new document in";
	public static final String EMSG_CREATE_INSUFFICIENT_PERMISSIONS_NEWFOLDER = "Insufficient permissions to create a new folder in";
	public static final String EMSG_CREATE_INSUFFICIENT_PERMISSIONS_CHECKOUT = "Insufficient permissions to check out";
	public static final String EMSG_CREATE_INSUFFICIENT_PERMISSIONS_IMPORT = "Insufficient permissions to import into";
}
