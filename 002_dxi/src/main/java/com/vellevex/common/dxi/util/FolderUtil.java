package com.vellevex.common.dxi.util;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.web.formext.session.SessionManagerHttpBinding;

import java.util.StringTokenizer;

/**
 * Folder path helpers of the DXI tree.
 */
public class FolderUtil
{
	/**
	 * Turns dot-separated folder ids, cabinet first, into the folder path "/Cabinet/Folder/...",
	 * one "/object_name" per id, in the current docbase.
	 */
	public static String getFolderPathFromIds(String ids) throws DfException
	{
		if (ids == null || ids.length() == 0)
			return null;
		IDfSessionManager sessionManager = SessionManagerHttpBinding.getSessionManager();
		IDfSession session = sessionManager.getSession(SessionManagerHttpBinding.getCurrentDocbase());
		try
		{
			StringBuilder path = new StringBuilder();
			StringTokenizer tokens = new StringTokenizer(ids, ".");
			while (tokens.hasMoreTokens())
			{
				IDfSysObject folder = (IDfSysObject)session.getObject(new DfId(tokens.nextToken()));
				path.append('/').append(folder.getObjectName());
			}
			return path.toString();
		}
		finally
		{
			sessionManager.release(session);
		}
	}
}
