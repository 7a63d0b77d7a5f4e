package com.vellevex.common.dxi.component;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.web.common.ArgumentList;
import com.vellevex.common.dxi.util.DXIDebug;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONStringer;
import org.json.JSONWriter;

/**
 * This server-side component returns the object version
 * information to the client-side component through the
 * client event setObjVersionList.
 */
public class ObjStatus extends com.documentum.web.formext.component.Component
{
	/**
	 * One row per version of the document, serialised to JSON for the client. Lock state is 0
	 * unlocked, 1 locked by the login user, 2 locked by another user.
	 */
	private class ObjInfo
	{
		public String m_objectId; // r_object_id
		public int m_lockState; // 0-unlocked, 1-locked by current user, 2-locked by other
		public String m_versionLabel; // r_version_label
		public String m_contentSize; // r_content_size formatted in KB or MB
		public String m_format;// content type: a_content_type
		public String m_modifiedDate; //r_modify_date
		public String m_modifier; //r_modifier

		@Override
		public String toString() {
			return m_objectId + " - " + m_lockState + " - " + m_versionLabel + " - " + m_contentSize + " - " + m_format
					+ " - " + m_modifiedDate + " - " + m_modifier;
		}
	}

	/**
	 * object id from the arguments
	 */
	private String m_strObjectId;
	private IDfSysObject m_sysObject;

	/**
	 * A list of all the information for versions of the document
	 */
	private ArrayList m_objInfos;

	/**
	 * This will be a string in JSON format, passed to the client side
	 */
	private JSONStringer m_jsonStringer;

	@Override
	public void onInit(ArgumentList args)
	{  
		try
		{
			super.onInit(args);

			// init returns false when there is no objectId argument or no session, and then no
			// client event is sent at all.
			if (init(args)) {
				querySysObjInfo();
				createObjVersionList();
				sendObjVersionList();
			}
		}
		catch (DfException dfe)
		{
			// DFC errors are printed only in debug mode, and no client event is sent in that case.
			if (DXIDebug._DEBUG)
			{
				System.out.println("DFC error ObjStatus::onInit(): " + dfe.getMessage());
			}
		}
	}

	/**
	 * Get the needed pre-requisites. 
	 * @param args
	 * @return TRUE on success; FALSE on failure. If returning FALSE,
	 * 		you should exit now.
	 * @throws DfException
	 */
	private boolean init(ArgumentList args) throws DfException
	{
		m_strObjectId = args.get("objectId");
		if (m_strObjectId == null) {
			return false;
		}

		IDfSession session = getDfSession();
		if (session == null) {
			return false;
		}
		m_sysObject = (IDfSysObject) session.getObject(new DfId(m_strObjectId));

		m_objInfos = new ArrayList();
		m_jsonStringer = new JSONStringer();
		return true;
	}

	/**
	 * Query the server for more information
	 */
	private void querySysObjInfo() throws DfException
	{
		IDfCollection coll = null;
		try {

			// Folders and cabinets have no versions, so the list stays empty and the client
			// receives "[]".
			if ( m_sysObject == null || 			
					m_sysObject.getTypeName().equals("dm_folder") || 
					m_sysObject.getTypeName().equals("dm_cabinet")
					) {
				return;
			}
			
			IDfQuery dfQuery = new DfQuery();

			// Each row in the query result is a version of the object
			// These special multi rows rely on the object type being a subtype of dm_sysobject
			// for the query to work.
			String dqlStr = 
					"SELECT r_object_id, r_lock_owner, r_version_label," + 
					" r_content_size, a_content_type, r_modify_date, r_modifier" + 
					" FROM dm_sysobject (ALL)" +
					" WHERE i_chronicle_id = '" + m_sysObject.getChronicleId().getId() + "'";
			
			
			dfQuery.setDQL(dqlStr);

			// Examine the result collection
			coll = dfQuery.execute(getDfSession(), IDfQuery.DF_READ_QUERY);
			
			while (coll.next())
			{
				ObjInfo objInfo = new ObjInfo();
				objInfo.m_objectId = coll.getString("r_object_id");
				 
				String lockOwner = coll.getString("r_lock_owner");
			    // An empty lock owner means not checked out. Otherwise the owner is compared with
			    // the login user name to tell the user's own lock from another user's.
			    if (lockOwner.length() == 0) {	// not checked out
			    	objInfo.m_lockState = 0;
			    }
			    else if (lockOwner.equals(getDfSession().getLoginUserName())) {
			    	objInfo.m_lockState = 1;
			    }
			    else {	// checked out by others
			    	objInfo.m_lockState = 2;
			    }
				// The repeating labels arrive joined with commas and are reordered for display.
				objInfo.m_versionLabel = getVersionLabelStr(coll.getAllRepeatingStrings("r_version_label", ","));
				objInfo.m_contentSize = getContentSizeStr(Integer.parseInt(coll.getString("r_content_size")));
				objInfo.m_format = coll.getString("a_content_type").toUpperCase();
				objInfo.m_modifiedDate = coll.getString("r_modify_date");
				objInfo.m_modifier = coll.getString("r_modifier");

				m_objInfos.add(objInfo);
			}
		}
		catch (DfException e)
		{
			System.out.println(e.getMessage());
			// A failed query sends no list at all rather than an empty or partial one.
			throw e;
		}
		finally
		{
			if (coll != null)
				coll.close();
		}
	}
	
	// Return content size in KB or MB
	private String getContentSizeStr(int contentSize){
		String sizeStr = "1 KB";// default
		double sizeChunk = 1024d;
        double size = contentSize / sizeChunk;
        if (size - sizeChunk > 0.5) 
        {
        	DecimalFormat df = new DecimalFormat("0.00");
           	sizeStr = df.format(size / sizeChunk) + " MB";
        } 
        else {
           	sizeStr = String.valueOf(((int) (size + 1))) + " KB";
        }
		
		return sizeStr;
	}
	
	/**
	 * Moves the last label to the front. "1.2,CURRENT" becomes "CURRENT, 1.2", because
	 * Arrays.toString joins with ", " and the brackets are then stripped.
	 */
	private String getVersionLabelStr(String label){
		String [] labels = label.split(",");
		int len = labels.length;
		// A string made only of commas splits into no elements and is returned unchanged.
		if (len == 0) return label;

		String [] arr = new String[labels.length];
        
     	// move the last item to the 1st position
        arr[0] = (labels[len - 1]).trim();

        for (int i = 0; i < len - 1; i++) {

        	arr[i + 1] = labels[i].trim();
        }
        return Arrays.toString(arr).replace('[',' ').replace(']',' ').trim();
	}

	/**
	 * On a JSON error, writing an empty array is attempted, and errors from that attempt are
	 * ignored.
	 */
	private void createObjVersionList()
	{
		try {
			JSONWriter wt = m_jsonStringer.array();
			for (int i = 0; i < m_objInfos.size(); i++) {
				wt = writeJSONObjInfo(wt, (ObjInfo) (m_objInfos.get(i)));
			}
			wt.endArray();
		} catch (JSONException e) {
			System.out.println(e.getMessage());
			try {
				JSONWriter wt = m_jsonStringer.array();
				wt.endArray();
			} catch (JSONException e1) {
			}
		}
	}

	/**
	 * The short keys are the names the client reads from each entry.
	 */
	private JSONWriter writeJSONObjInfo(JSONWriter wt, ObjInfo objInfo) throws JSONException
	{
		return 
				wt
				.object()
				.key("objId").value(objInfo.m_objectId)
				.key("lck").value(objInfo.m_lockState)
				.key("ver").value(objInfo.m_versionLabel)
				.key("size").value(objInfo.m_contentSize)
				.key("fmt").value(objInfo.m_format)
				.key("mod").value(objInfo.m_modifiedDate)
				.key("modBy").value(objInfo.m_modifier)
				.endObject();
	}

	/**
	 * Invoke the client-side method setObjVersionList(jsonStr) to send back 
	 * a String that represents a JSON list of all the object version
	 *   information.
	 */
	private void sendObjVersionList()
	{
		ArgumentList clientArgs = new ArgumentList();
		// Sends whatever the stringer holds, which is "[]" when no versions were collected.
		clientArgs.add("jsonStr", m_jsonStringer.toString());
		setClientEvent("setObjVersionList", clientArgs);
	}
}
