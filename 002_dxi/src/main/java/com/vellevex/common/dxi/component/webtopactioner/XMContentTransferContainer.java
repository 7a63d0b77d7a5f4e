/*
 * Holds the completion-argument key under which new object ids are returned.
 */
package com.vellevex.common.dxi.component.webtopactioner;

class XMContentTransferContainer
{
	public static final String NEW_OBJECTIDS_RETURN = "newObjectIds";
}
