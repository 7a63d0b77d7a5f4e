package com.vellevex.common.dxi.util;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfId;

/**
 * Tells whether the session user holds at least a given permit on an object
 * (5 version, 6 write).
 */
public class PermitChecker
{
	/**
	 * @return true when the user's permit on the object is at least level; false for a null,
	 * 		unknown or unreadable object
	 */
	public static boolean hasPermit(String objectId, IDfSession session, int level)
	{
		if (objectId == null || session == null)
			return false;
		try
		{
			IDfSysObject sysObject = (IDfSysObject)session.getObject(new DfId(objectId));
			return sysObject != null && sysObject.getPermit() >= level;
		}
		catch (Exception ex)
		{
			if (DXIDebug._DEBUG)
				System.out.println("PermitChecker::hasPermit " + objectId + ": " + ex.getMessage());
			return false;
		}
	}
}
