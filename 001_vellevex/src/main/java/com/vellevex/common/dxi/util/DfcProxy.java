/*
 * Answers browser requests against a Documentum repository by picking one of its own private
 * methods by name and writing a single HTML paragraph holding the result. invokeDfcMethod reads
 * the "methodName" parameter, gets a session from the session manager, and calls the matching
 * method with the request, the writer and that session, releasing the session afterwards. The
 * handlers resolve an object id either directly or from a DRL. They can move to another version in
 * the same chronicle unless the DRL's relation is bound to a fixed version label. Each one writes
 * through writeJspResult, so every reply has the same element id and is HTML-escaped.
 */
package com.vellevex.common.dxi.util;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfContainment;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;
import com.documentum.operations.IDfXMLUtils;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import org.json.JSONException;
import org.json.JSONStringer;
import org.json.JSONWriter;

public class DfcProxy {

	/**
	 * Element id that writeJspResult puts on the returned paragraph, so the page can find the
	 * result by id.
	 */
	public static String RETURN_ELEMENT_ID ="vellevex_ret_elem_id";

	public DfcProxy() {
		if(DXIDebug._DEBUG) System.out.println("DfcProxy::DfcProxy");
	}

	/**
	 * Any exception, including a failed reflective call, is only printed in debug mode, so the
	 * caller gets an empty response instead of an error.
	 */
	public void invokeDfcMethod(HttpServletRequest request, JspWriter out, IDfSessionManager sessionManager,
								String currentDocbase, String currentUserName) {
		try {
			IDfSession dfSession = null;
			String methodName = request.getParameter("methodName");
			if(DXIDebug._DEBUG) System.out.println("DfxProxy::invoke: " + methodName);

			try {
				dfSession = sessionManager.getSession(currentDocbase);			
				Method method = getMethod(methodName);
				if (method != null) {
					// Each handler must take exactly (HttpServletRequest, JspWriter, IDfSession)
					// in that order, or invoke fails with an argument error.
					method.invoke(this, new Object[]{ request, out, dfSession } );
				}
				else {
					if(DXIDebug._DEBUG) System.out.println("Cannot find method: " + methodName);
				}
			}
			finally {
				// The session is released even when the handler throws, so every request returns
				// what it took from the manager.
				if (dfSession != null) {
					sessionManager.release(dfSession);
					dfSession = null;
				}			
			}
		} 
		catch(Exception ex) {
			if(DXIDebug._DEBUG) System.out.println(ex.getMessage());
		}
	}

	/* Private Method */

	private Method getMethod(String methodName) {
		// Returns the first declared method whose name matches, ignoring its parameters, so
		// overloaded names such as getLatestObjectId resolve to whichever getDeclaredMethods lists
		// first.
		if(methodName == null || methodName.length() == 0) return null;
		Method [] methods = getClass().getDeclaredMethods();
		for(Method m : methods) {
			if(m.getName().equals(methodName)) {
				return m;
			}
		}
		return null;				
	}

	private void isLatest(HttpServletRequest request, JspWriter out, IDfSession dfSession)
			throws DfException, IOException {
		if(DXIDebug._DEBUG) System.out.println("DfcProxy::isLatest");

		String objectId = request.getParameter("objectId");
		if(objectId != null &&  objectId.length() != 0) {

			String currentObjectId = getLatestObjectId(dfSession, objectId);
			// Comparison ignores case. For example, "0900abcd" matched against "0900ABCD" yields
			// "true".
			String retElemValue = Boolean.toString(objectId.equalsIgnoreCase(currentObjectId));

			if(DXIDebug._DEBUG) {
				System.out.println(objectId);
				System.out.println(currentObjectId);
			}
			writeJspResult(out, retElemValue);
		}
	}

	private void getObjectIdFromDRL(HttpServletRequest request, JspWriter out, IDfSession dfSession)
			throws DfException, IOException{
		if(DXIDebug._DEBUG) System.out.println("DfcProxy::getObjectIdFromDRL");

		String objectDrl = request.getParameter("objectDrl");
		// The marker must appear after position 0. A DRL that is empty or has no relation spec
		// writes nothing.
		if(objectDrl != null &&  objectDrl.length() != 0 &&
				objectDrl.indexOf("DMS_OBJECT_SPEC=RELATION_ID") > 0) {

			Boolean isEarlyBound = isEarlyBound(dfSession, objectDrl);
			IDfId dfId = getDfIdFromDRL(dfSession, objectDrl);
			if(dfId != null) {
				boolean isLatest = Boolean.parseBoolean(request.getParameter("getLatest"));
				// An early-bound relation keeps the id the DRL resolves to, even when getLatest is
				// "true".
				String objectId = ((isLatest && !isEarlyBound) ? getLatestObjectId(dfSession, dfId) : dfId.getId());
				if(DXIDebug._DEBUG) {
					System.out.println("getObjectIdFromDRL");
					System.out.println("isEarlyBound: " + isEarlyBound);
					System.out.println(objectDrl);
					System.out.println(dfId.getId());
					System.out.println(objectId);
				}
				writeJspResult(out, objectId);
			}
		}
	}

	private void getObjectInfo(HttpServletRequest request, JspWriter out, IDfSession dfSession)
			throws DfException, IOException{
		if(DXIDebug._DEBUG) System.out.println("DfcProxy::getObjectInfo");

		String objectId = request.getParameter("objectId");
		String targetObjectId = objectId;
		String objectDrl = request.getParameter("objectDrl");
		if(objectDrl != null &&  objectDrl.length() != 0 &&
				objectDrl.indexOf("DMS_OBJECT_SPEC=RELATION_ID") > 0) {
			IDfId dfId = getDfIdFromDRL(dfSession, objectDrl);
			if(dfId != null) {
				targetObjectId = dfId.getId();
			}
		}
		
		// A null objectDrl makes Util.getRelationObjectId throw inside isEarlyBound, which catches
		// it and returns false, so a plain objectId request can still move to the latest version.
		Boolean isEarlyBound = isEarlyBound(dfSession, objectDrl);
		
		// This handler reads the "isLatest" parameter, while getObjectIdFromDRL reads "getLatest".
		boolean isLatest = Boolean.parseBoolean(request.getParameter("isLatest"));
		if(isLatest && !isEarlyBound) {
			targetObjectId = getLatestObjectId(dfSession, targetObjectId);
		}

		IDfSysObject sysObject = (IDfSysObject) dfSession.getObject(new DfId(targetObjectId));
		String targetChronicleId = sysObject.getChronicleId().getId();
		String versionLabel = getLabelStringFromObject(sysObject);
		String lockOwner = sysObject.getLockOwner();
		String contentType = sysObject.getContentType();

		String jsonStr = jsonfyObjectInfo(targetObjectId, targetChronicleId,
				versionLabel, lockOwner, contentType);
		writeJspResult(out, jsonStr);
	}

	private String getLatestObjectId(IDfSession dfSession, String dfIdStr)
			throws DfException {
		return getLatestObjectId(dfSession, new DfId(dfIdStr));
	}

	/**
	 * Looks up the object's chronicle id and runs a read query over dm_sysobject for that
	 * chronicle. It returns r_object_id from the first row returned, or the input id when no row
	 * comes back.
	 */
	private String getLatestObjectId(IDfSession dfSession, IDfId dfId)
			throws DfException {
		String objectId = dfId.getId();
		IDfSysObject sysObject = (IDfSysObject)dfSession.getObject(dfId);
		IDfId chronicleId = sysObject.getChronicleId();
		DfQuery query = new DfQuery();
		StringBuffer sbQuery = new StringBuffer(64);
		sbQuery.append("SELECT r_object_id from dm_sysobject where i_chronicle_id = '");
		sbQuery.append(chronicleId);
		sbQuery.append("'");
		query.setDQL(sbQuery.toString());
		IDfCollection coll = null;
		try {
			coll = query.execute(dfSession, DfQuery.DF_READ_QUERY);
			if (coll.next()) {
				objectId = coll.getString("r_object_id"); 
			}
		}
		finally {
			if (coll != null) {
				coll.close();
			}
		}
		return objectId;
	}

	private IDfId getDfIdFromDRL(IDfSession dfSession, String objectDrl)
			throws DfException {

		IDfClientX clientX = new DfClientX();
		IDfXMLUtils xmlUtils = clientX.getXMLUtils();
		xmlUtils.setSession(dfSession);
		return xmlUtils.getObjectIdFromDRL(objectDrl);
	}

	/**
	 * Joins all version labels with commas and no spaces. For example, labels "1.0" and "CURRENT"
	 * give "1.0,CURRENT", and an object with no labels gives "".
	 */
	private String getLabelStringFromObject(IDfSysObject sysObject)
			throws DfException {
		int labelCount = sysObject.getVersionLabelCount();
		StringBuilder labelStr = new StringBuilder(16);
		for(int idx = 0; idx < labelCount; idx++) {
			labelStr.append(sysObject.getVersionLabel(idx));
			if(idx < (labelCount - 1)) labelStr.append(",");
		}
		return labelStr.toString();
	}

	private String jsonfyObjectInfo(String targetObjectId, String targetChronicleId,
									String versionLabel, String lockOwner, String contentType) {

		JSONStringer jsonStringer = new JSONStringer();
		try {
			JSONWriter wt = jsonStringer.object();
			wt.key("objectId").value(targetObjectId).key("chronicleId").value(targetChronicleId)
					.key("versionLabel").value(versionLabel)
					.key("lockOwner").value(lockOwner)
					.key("contentType").value(contentType).endObject();

		} catch (JSONException e) {
			if(DXIDebug._DEBUG) System.out.println(e.getMessage());
		}

		if(DXIDebug._DEBUG) System.out.println(jsonStringer.toString());

		return jsonStringer.toString();
	}

	private void writeJspResult(JspWriter out, String result)
			throws IOException {
		// Null or empty results write nothing at all, not an empty element.
		if(out != null && result != null && result.length() != 0) {
			out.write("<p id='" + RETURN_ELEMENT_ID + "'>" + Util.encode(result) + "</p>");
		}
	}
	
	/**
	 * Reads the relation id that Util.getRelationObjectId cuts out of the DRL, between the first
	 * '/' after "://" and the first '?', and loads that object as a containment. It counts as
	 * early bound only when its version label is set and is not "CURRENT". For example, "1.0"
	 * gives true and "CURRENT" gives false. Any failure counts as not bound.
	 */
	private Boolean isEarlyBound(IDfSession dfSession, String objectDrl) {
		try  {
			IDfContainment relnObj = null;
			String objId = Util.getRelationObjectId(objectDrl);
			if(objId != null) {
				relnObj = (IDfContainment)dfSession.getObject(new DfId(objId));
			}
			if(relnObj == null) return false;
			String boundVersion = relnObj.getVersionLabel();
			if(DXIDebug._DEBUG) System.out.println("Bound version label: " + boundVersion);
			if(boundVersion == null || boundVersion.isEmpty() || boundVersion.equals("CURRENT")) return false;
			else return true;				
		}
		catch(Exception ex) {
			if(DXIDebug._DEBUG) System.out.println("isEarlyBound: " + ex.getMessage());
			return false;
		}			
	}
	
}
