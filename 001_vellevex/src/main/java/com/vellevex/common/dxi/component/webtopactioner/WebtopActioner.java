/*
 * Serves as a server-side component that client script calls to run document actions on one
 * repository object and to report results back through client events. onInit resolves the target
 * id from either an objectId argument (plain or parentId@objectId) or an objectDrl argument, loads
 * the sys object, and records whether the parent's containment pins it to a fixed version. Each
 * onClick handler may then move the target to the current version of its chronicle, but only when
 * getLatest is true and the object is not early bound. It applies lock and permit checks, then
 * either runs a named action through ActionService or answers with an onReturn, onReturn2 or
 * onFailure event. The fields set in onInit are shared state that the handlers read, so onInit
 * must run before any handler.
 */
package com.vellevex.common.dxi.component.webtopactioner;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfContainment;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfVersionLabels;
import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;
import com.documentum.operations.IDfCheckinNode;
import com.documentum.operations.IDfCheckinOperation;
import com.documentum.operations.IDfOperationStep;
import com.documentum.operations.IDfXMLUtils;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.Control;
import com.documentum.web.formext.action.ActionService;
import com.documentum.web.formext.action.IActionCompleteListener;
import com.documentum.web.formext.component.Component;
import com.vellevex.common.dxi.util.Constants;
import com.vellevex.common.dxi.util.DXIDebug;
import com.vellevex.common.dxi.util.PermitChecker;
import com.vellevex.common.dxi.util.Util;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Action center used as a proxy to handle client JS calls.
 */
public class WebtopActioner extends Component
{
	/**
	 * Target object id: it starts as the id resolved in onInit and is replaced by the current
	 * version's id whenever updateObjectToCurrentVersion moves the object forward.
	 */
	private String m_objectId 				 		= null;
	/**
	 * Set only when the objectId argument uses the parentId@objectId form, and used to look up the
	 * containment row that decides early binding.
	 */
	private String m_parentObjectId			 		= null;
	/**
	 * Loaded object for m_objectId, kept in step with it by onInit and
	 * updateObjectToCurrentVersion; it stays null when onInit returned early, ran for a login, or
	 * failed.
	 */
	private IDfSysObject m_sysObject 				= null;
	/**
	 * True when the parent binds this component to a fixed version label other than CURRENT; while
	 * true, getLatest requests leave the object on its current id.
	 */
	private Boolean m_isEarlyBound 					= false;

	/*
	 * Initialise current objectId text from ArgumentList.
	 * The objectId argument could be in one of the following formats:
	 *   objectId  - target object id
	 *   parentId@objectId - parent id and target object id in that tree. This is the format used in
	 *   					 folder browsing scenario.
	 */	
	private boolean initObjectIdFromArgs(ArgumentList args) 
	{
		// get argument
		String val = args.get("objectId");

		// A missing objectId returns false, so onInit falls back to initObjectIdFromDRL.
		if(val==null)
			return false;
		
		/* if objectId param specified in parentId@objectId format, use the objectId
		 * only, parent object specified used if check for earlyBound condition */
		if(val.indexOf("@")>0) {
			// indexOf greater than 0 requires text before the @: "0b01@0901" splits into parent
			// "0b01" and object "0901", while "@0901" fails the test and is kept whole as the id
			// by the else branch. Only the first two pieces of the split are read.
			String[] ids = val.split("@");
			m_parentObjectId = ids[0];
			m_objectId = ids[1];
			
			try {
				if(DXIDebug._DEBUG)
					System.out.println("\n\nWebtopActioner::initObjectIdFromArgs - " + m_objectId);
				// The object must be loaded here because isEarlyBoundFromObjectPair matches the
				// containment's component_id against the object's chronicle id, not its object id.
				m_sysObject = (IDfSysObject)getDfSession().getObject(new DfId(m_objectId));
				if(m_sysObject != null) {
					IDfId chronicleId = m_sysObject.getChronicleId();
					m_isEarlyBound = isEarlyBoundFromObjectPair(m_parentObjectId, chronicleId.getId());
				}
			} catch (DfException e) {
				e.printStackTrace();
				// Clearing the id makes the method return false, which sends onInit on to the DRL
				// path.
				m_objectId = null;
			}
		} else {
			m_objectId = val;
		}
	
		if(m_objectId==null || m_objectId.length()==0) {
			return false;
		} else {
			return true;
		}
	}

	/*
	 * Find matching chronicleId in parent's containment and determine
	 * the fixed version. A component is early bound when it has a fixed
	 * version label, with the exception of CURRENT.
	 */
	private boolean isEarlyBoundFromObjectPair(String parentObjectId, String chronicleId)
	{
		// Stays empty when the query fails or finds no row, and the final test treats that as not
		// early bound.
		String fixedVersion = "";
		DfQuery query = new DfQuery();
		StringBuffer sbQuery = new StringBuffer(64);
		sbQuery.append("SELECT r_object_id, version_label from dmr_containment where parent_id = '");
        // Single quotes in the parent id are doubled so that the value stays inside the DQL string
        // literal.
        sbQuery.append(parentObjectId.replace("'", "''"));
        sbQuery.append("' AND component_id='");
        sbQuery.append(chronicleId);
        sbQuery.append("'");
        query.setDQL(sbQuery.toString());
           
        IDfCollection coll = null;
        try
        {
        	coll = query.execute(getDfSession(), DfQuery.DF_READ_QUERY);
        	// Only the first matching containment row is read; any later rows for the same parent
        	// and chronicle are ignored.
        	if(coll.next())
        	{
        		fixedVersion = coll.getString("version_label");
        	}
        }		    
		catch (DfException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(coll!=null)
			{
				try
				{
					coll.close();
				}
				catch (DfException dfe)
				{
					dfe.printStackTrace();
				}
			}
		}
		
		if(DXIDebug._DEBUG) 
		{
			if(fixedVersion==null)
			{
				fixedVersion = "";
			}
			System.out.println("isEarlyBoundFromObjectPair: " + fixedVersion);
		}
		
		// A label such as "1.2" gives true; null, "" or "CURRENT" give false, matching the rule in
		// the method comment that CURRENT does not count as a fixed version.
		if(fixedVersion==null || fixedVersion.length()==0 || fixedVersion.equals("CURRENT"))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/*
	 * Initialise current objectId text from ArgumentList.
	 * ObjectId is presented in silverLight format. This is a complete
	 * drl info from root object to the current targeted object.
	 */
	private boolean initObjectIdFromDRL(ArgumentList args)
	throws DfException 
	{
		// get argument
		String drl = args.get("objectDrl");

		// if objectId param specified in DRL format, convert to objectId format
		if(drl!=null) {
			// The DRL must contain the relation-id marker somewhere after its first character;
			// otherwise the method returns false, and onInit then raises its initialise failure.
			if(drl.indexOf("DMS_OBJECT_SPEC=RELATION_ID")<=0) {
				if(DXIDebug._DEBUG)
				{
					System.out.println("server does not handle object_id_drl: " + drl);
				}
				return false;
			}
			IDfClientX clientX = new DfClientX();
			IDfXMLUtils xmlUtils = clientX.getXMLUtils();
			xmlUtils.setSession(getDfSession());
			// Early binding is read from the containment named in the DRL before the object id is
			// extracted from it; both calls use the current session.
			m_isEarlyBound = isEarlyBound(getDfSession(), drl);
			
			IDfId dfId = xmlUtils.getObjectIdFromDRL(drl);
			if(dfId!=null) {
				System.out.println("objectId from DRL - " + dfId.toString());
				System.out.println("early bound - " + m_isEarlyBound);
				m_objectId = dfId.getId();				
			}
		}
	
		// If the DRL yields no id, m_objectId keeps the value it already had, which is null when
		// the objectId argument was absent.
		if(m_objectId==null || m_objectId.length()==0) {
			return false;
		} else {
			return true;
		}
	}

	/*
	 * The latest version specified by the server is used on objects mapped in
	 * WebEditor
	 */
	private void tryUpdateObjectToCurrentVersion(ArgumentList args) {
		try
		{
			// Boolean.parseBoolean turns null or any text other than "true" (in any letter case)
			// into false, so the update runs only on an explicit getLatest=true.
			boolean getLatest = Boolean.parseBoolean(args.get("getLatest"));
			if(getLatest && !m_isEarlyBound)
			{
				updateObjectToCurrentVersion();
			}
		}
		catch(Exception ex) {
			// Errors are printed and swallowed, leaving m_objectId and m_sysObject on the version
			// already loaded.
			printException("tryUpdateObjectToCurrentVersion", ex);
		}
	}

	/**
	 * Gives false when no object is loaded rather than failing.
	 */
	public boolean isSysObjectCheckedOut() throws DfException
	{
		if(m_sysObject!=null)
		{
			return m_sysObject.isCheckedOut();
		}
		
		return false;
	}

	public String getSysObjectId()
	{
		return m_objectId;
	}

	/*
	 * Get the latest object id from the chronicle id
	 */
	private String getCurrentObjectId(String chronicleId)
	throws DfException
	{
		// Stays null when no row matches the chronicle id, and that null is what the method
		// returns.
		String currentObjectId = null;
		DfQuery query = new DfQuery();
		StringBuffer sbQuery = new StringBuffer(64);
		// DQL over dm_sysobject without the (ALL) keyword returns only CURRENT versions, so the
		// first row for a chronicle is its current version's id.
		sbQuery.append("SELECT r_object_id from dm_sysobject where i_chronicle_id = '");
        sbQuery.append(chronicleId);
        sbQuery.append("'");
        query.setDQL(sbQuery.toString());
           
        IDfCollection coll = null;
        try
        {
        	coll = query.execute(getDfSession(), DfQuery.DF_READ_QUERY);
        	if(coll.next())
        	{
        		currentObjectId = coll.getString("r_object_id");
        	}
        } 
		finally
		{
			// The collection is closed even when the query throws; the DfException itself still
			// propagates to the caller.
			if(coll!=null)
				coll.close();
		}

		return currentObjectId;
	}
	
	/*
	 * Update current object id to the latest version
	 */
	public void updateObjectToCurrentVersion()
	throws DfException
	{	
		// There is nothing to update when onInit loaded no object.
		if(m_sysObject==null)
			return;
		
		IDfId chronicleId = m_sysObject.getChronicleId();
		String currentObjectId = getCurrentObjectId(chronicleId.getId());
		
		if(DXIDebug._DEBUG)
		{
			System.out.println("chronicleId\t-- " + chronicleId.getId());
			System.out.println("m_objectId\t-- "+ m_objectId);
			System.out.println("currentObjectId -- "+currentObjectId);
		}

		// Ids are compared case-insensitively; when they differ, m_objectId and m_sysObject both
		// move to the current version so later handlers see a matching pair.
		if(!m_objectId.equalsIgnoreCase(currentObjectId))
		{
			if(DXIDebug._DEBUG)
			{
				System.out.println("\n\nWebtopActioner::updateObjectToCurrentVersion - "+currentObjectId);
			}
			
			m_objectId = currentObjectId;
			m_sysObject = (IDfSysObject)getDfSession().getObject(new DfId(m_objectId));
		}		
	}
	
	/*
	 * Get object name of current object for display on alerts
	 */
	private String getObjectName()
	{
		// Returns "" when no object is loaded or its name can't be read, so failure messages then
		// end in ": " with nothing after it.
		String objectName = "";
		
		try
		{
			if(m_sysObject!=null)
				objectName = m_sysObject.getObjectName();			
		}
		catch (DfException ex) 
		{
			if(DXIDebug._DEBUG)
			{			
				System.out.println("WebtopActioner::getObjectName");
				System.out.println(ex.getMessage());
			}
		}
		
		return objectName;
	}

	private void printException(String title, Exception ex)
	{
		System.out.println(title);
		System.out.println(ex.getMessage());
		ex.printStackTrace();
	}

	/**
	 * Catches every exception from executeAction and prints it with the action name, so the client
	 * handlers never see a thrown error and no failure event is sent for it.
	 */
	private void safeExecuteAction(String action, ArgumentList args)
	{
		try
		{
			executeAction(action, args);
		}
		catch(Exception ex)
		{
			printException(action, ex);
		}
	}
	
	private void executeAction(String action, ArgumentList args)
	throws DfException 
	{
		// The getLatest check runs again here, so an action targets the current version whenever
		// it was requested, even if the handler already updated the object.
		tryUpdateObjectToCurrentVersion(args);

		/* TODO: merge the following to a removeObjectId() function */
		args.remove("objectId");
		// The client's objectId, possibly in parentId@objectId form, is replaced by the bare
		// resolved id before the action sees it.
		args.add("objectId", m_objectId);
		
		if(DXIDebug._DEBUG)
		{
			System.out.println("WebtopActioner::executeAction - " + action);
			System.out.println(args.toString());
		}
				
		// The action runs against this component, with a WebtopActionCompleteListener that holds
		// the rewritten args.
		ActionService.execute(
				action, args, getContext(), this, 
				new WebtopActionCompleteListener(this, getContext(), args, null));
	}
	
	private void doCheckin(String action, ArgumentList args)
	{
		/* Do not allow checkin if locked by someone else */
		try
		{
			// A lock held by another user is answered with an onReturn event carrying "false" in
			// its isLatest field instead of running the action; an unlocked object or one locked
			// by the current user goes ahead.
			if(isLockedByOthers(m_sysObject))
			{
				this.setClientEventOnReturn(m_objectId, "vellevex_dxi_checkin", "false");
			}
			else
			{
				safeExecuteAction(action, args);
			}
		}
		catch(Exception ex)
		{
			printException("WebtopActioner::doCheckin: " + action, ex);
		}
	}

	/*
	 * Get the list of bound components mapped in a virtual document,
	 * as current object ids of the nodes of a checkin operation.
	 */
	private ArrayList<String> getSubObjectIds2() 
	{
		// Builds a checkin operation only to list its nodes: references are enabled, the object is
		// added as a virtual document when it is one, and steps run in order until the step named
		// "Validate Checkin Operation" has executed, so the remaining steps never run.
		ArrayList<IDfId> chronicleIds = new ArrayList<IDfId>();
		ArrayList<String> subCompIds = new ArrayList<String>();

		try 
		{
			IDfClientX clientX = new DfClientX();
			IDfCheckinOperation op = clientX.getCheckinOperation();
			op.enablePopulateWithReferences(true);
			
			if(m_sysObject.isVirtualDocument())
			{
				op.add(m_sysObject.asVirtualDocument("", false));
			}
			else
			{
				op.add(m_sysObject); 
			}
							
			IDfList opSteps = op.getSteps();
			int numOfSteps = opSteps.getCount();
			
			for(int i=0; i<numOfSteps; i++)
			{
				IDfOperationStep opStep = (IDfOperationStep)opSteps.get(i);
				String opName = opStep.getName();
				opStep.execute(); 
				if(opName.equalsIgnoreCase("Validate Checkin Operation"))
				{
					break;
				}
			}
			
			// Node 0 is left out; every other node's chronicle is collected and then mapped to the
			// id from getCurrentObjectId, which can be null when no row matches.
			IDfList opNodes = op.getNodes();
			int numOfNodes = opNodes.getCount(); 
			for(int i=1;i<numOfNodes; i++)
			{
				IDfCheckinNode opNode = (IDfCheckinNode)opNodes.get(i);
				IDfSysObject sysObject = opNode.getObject();
				chronicleIds.add(sysObject.getChronicleId());
			}
			
			for (int i=0; i<chronicleIds.size(); i++)
			{
				IDfId chronicleId = chronicleIds.get(i);
				String currentId = getCurrentObjectId(chronicleId.getId());
				subCompIds.add(currentId);
				if(DXIDebug._DEBUG)
					System.out.println("subCompIds - " + currentId);
			}
		}
		catch(DfException ex)
		{
			// On a DfException, the list gathered so far is returned, possibly empty.
			System.out.println(ex.getMessage());
		} 

		return subCompIds;
	}

	/*
	 * Get list of bound components mapped in a virtual document
	 */
	private ArrayList<String> getSubObjectIds(boolean onlyCheckedOut)
	{
		// An object that is not a virtual document yields an empty list; a virtual document is
		// bound with the CURRENT label.
		ArrayList<String> ids = new ArrayList<String>();
		
		try
		{
			if(m_sysObject.isVirtualDocument())
			{
				IDfVirtualDocument vDoc = m_sysObject.asVirtualDocument("CURRENT", false);
				/* Starts from index 1 */
				for(int idx=1, numOfIds=vDoc.getUniqueObjectIdCount(); idx<numOfIds; idx++)
				{
					// With onlyCheckedOut, each component is loaded and kept only if it is checked
					// out by the current login user; three components with one checked out by this
					// user give a one-element list.
					if(onlyCheckedOut)
					{
						IDfId  subId = vDoc.getUniqueObjectId(idx); 
						IDfSysObject sObj = (IDfSysObject)getDfSession().getObject(subId);
						if(sObj.isCheckedOutBy(getCurrentLoginUsername()))
						{
							ids.add(subId.getId());
						}
						continue;
					}
					ids.add(vDoc.getUniqueObjectId(idx).getId()); 
				}
				return ids;
			}
		}
		catch (DfException ex)
		{	
			// A failure part way through returns the ids collected before it.
			System.out.println("WebtopActioner::getSubObjectIds");
			System.out.println(ex.getMessage()); 			
		}
		
		return ids;
	}

	/**
	 * Maps the lock into one of four codes for the client: "badlck" for no object or an error,
	 * "nolck" when not checked out, "yrlck" when another user holds the lock, and "mylck" when the
	 * current login user does.
	 */
	private String getLockState(IDfSysObject sysObject)
	{
		try
		{						
			if (sysObject == null)
				return "badlck";
			
			if (!sysObject.isCheckedOut())
				return "nolck";
			
			String lockOwner = sysObject.getLockOwner();
			String currentUser = getCurrentLoginUsername();
			
			// The user name comparison is exact and case-sensitive.
			if (!(currentUser.equals(lockOwner)))
				return "yrlck";
			
			return "mylck";
		}
		catch(Exception ex)
		{			
			printException("WebtopActioner::getLockState", ex);
		}
		return "badlck";
	}
	
	private boolean isLockedByOthers(IDfSysObject sysObject)
	{
		try
		{		
			// No object, or an object that is not checked out, counts as not locked by others;
			// errors also give false, so callers then let the action run.
			if(sysObject==null || !sysObject.isCheckedOut())
			{
				return false;
			}
			
			String lockOwner = sysObject.getLockOwner();
			String currentUser = getCurrentLoginUsername();
			return !(currentUser.equals(lockOwner));
		}
		catch(Exception ex)
		{
			printException("WebtopActioner::isLockedByOthers", ex);
			return false;
		}
	}
	
	private boolean isObjectIdLatest()
	{
		try
		{			
			// Any error, including a missing object, is reported as not latest.
			IDfId chronicleId = m_sysObject.getChronicleId();
			String currentObjectId = getCurrentObjectId(chronicleId.getId());
		
			return m_objectId.equalsIgnoreCase(currentObjectId);
		}
		catch(Exception ex)
		{
			printException("WebtopActioner::isObjectIdLatest", ex);
			return false;
		}
	}

	private String normalizeLocationStr(String location, String folder)
	{
		// When location is not longer than folder there is no name part to clean, and location is
		// returned unchanged.
		if(location.length() < folder.length()+1)
		{
			return location;
		}
		String docName  = location.substring(folder.length());
		
		// Every character in the delimiter set is dropped from the name part, slashes included, so
		// the name cannot add path levels. For folder "C:/out" and location "C:/outQ1/Q2 plan?",
		// the name "Q1/Q2 plan?" gives tokens "Q1" and "Q2 plan" and the result "C:/out/Q1Q2
		// plan".
		StringTokenizer tokenizer = new StringTokenizer(docName, ":*?|\"<>'\\/");
		
		String doc = "";
		while(tokenizer.hasMoreTokens())
		{
			doc += tokenizer.nextToken();
		}
		String ret = "";
		
		// A separator is added only when folder lacks a trailing slash.
		if(folder.endsWith("/"))
		{
			ret = folder + doc;
		}
		else
		{
			ret = folder + "/" + doc;
		}
		
		return ret;
	}	
	
	private String getVersionLabel(IDfSysObject sysObject) 
	throws DfException
	{
		// Joins all labels with commas and no spaces: labels "1.0" and "CURRENT" give
		// "1.0,CURRENT", and zero labels give "".
		int labelCount = sysObject.getVersionLabelCount();
		StringBuilder labelStr = new StringBuilder(16);

		for(int i=0; i<labelCount; i++)
		{
			labelStr.append(sysObject.getVersionLabel(i));
			if(i<labelCount-1)
			{
				labelStr.append(",");
			}
		}
		
		return labelStr.toString();
	}
	
	private boolean isLoginAction(ArgumentList args)
	{
		String action = args.get("action");
		// Matches "login" in any letter case; a null action is not a login.
		if(action!=null && action.equalsIgnoreCase("login"))
			return true;
		else
			return false;
	}
		
/* 
 * Public methods follow
 */
	@Override
	public void onInit(ArgumentList args)
	{
		// super.onInit runs before any session use below.
		super.onInit(args);
		
		try
		{		
			if(DXIDebug._DEBUG)
			{
				Date dt = new Date();
				System.out.println("\n\nWebtopActioner::onInit - " + (new Timestamp(dt.getTime())));
				System.out.println("args: " + args.toString());
			}
			
			// Login calls skip object resolution, which leaves m_sysObject null.
			if(!isLoginAction(args))
			{
				// An empty argument list returns without resolving any object and without raising
				// a failure event.
				if(args.isEmpty())
					return;
				
				// The objectId argument is tried first and objectDrl only if that fails; if both
				// fail, a DfException leads to the initialise failure event.
				if(!initObjectIdFromArgs(args))
					if(!initObjectIdFromDRL(args))
						throw new DfException();
				
				if(DXIDebug._DEBUG)
				{
					System.out.println("\n\nWebtopActioner::onInit - this.m_sysObject - "+m_objectId);
				}	
				// The object is fetched from m_objectId even when initObjectIdFromArgs already
				// loaded it, so the plain-id, pair and DRL paths all end in the same state.
				m_sysObject = (IDfSysObject)getDfSession().getObject(new DfId(m_objectId));
				
				/* The latest version specified by the server is used on the object mapped in
				 * WebEditor */
				tryUpdateObjectToCurrentVersion(args);
				
				// Checked after the update, because updateObjectToCurrentVersion can replace
				// m_sysObject.
				if(m_sysObject == null)
					throw new DfException();
			} 
		}		
		catch (DfException dfe) 
		{
			// Both catch blocks report the same initialise failure with the unknown error code;
			// m_objectId may still be null here and is then sent as an empty id.
			setClientEventOnFailure(
				m_objectId, "initialise", 
				Constants.ECODE_UNKNOWN, 
				dfe.getMessage());
			if(DXIDebug._DEBUG)
				System.out.println("WebtopActioner::onInit\n" + dfe.getMessage());
		}
		catch (Exception ex) 
		{
			setClientEventOnFailure(
				m_objectId, "initialise", 
				Constants.ECODE_UNKNOWN, 
				ex.getMessage());			
			if(DXIDebug._DEBUG)		
				System.out.println("WebtopActioner::onInit\n" + ex.getMessage());
		}
	}

	/**
	 * Run vellevex_dxi_viewcontent action to display content user picked
	 */
	public void onClickView(Control ctrl, ArgumentList args)
	{
		safeExecuteAction("vellevex_dxi_viewcontent", args);
	}
	
	/**
	 * Run vellevex_dxi_newdocument action to create a new document to 
	 * the folder user picked.
	 */
	public void onClickNewDocument(Control ctrl, ArgumentList args)
	{		
		// Permit level 6 must be held on the target; when it is missing, the failure message names
		// the target through getObjectName.
		if (PermitChecker.hasPermit(m_objectId, getDfSession(), 6))
		{
			safeExecuteAction("vellevex_dxi_newdocument", args);
		}
		else 
		{
			setClientEventOnFailure(
				m_objectId, "vellevex_dxi_newdocument", 
				Constants.ECODE_CREATE_INSUFFICIENT_PERMISSIONS, 
				Constants.EMSG_CREATE_INSUFFICIENT_PERMISSIONS_NEWDOC+": "+getObjectName());
		}
	}
	
	/**
	 * Run vellevex_dxi_newfolder action to create new folder under the 
	 * folder user picked.
	 */
	public void onClickNewFolder(Control ctrl, ArgumentList args)
	{
		if (PermitChecker.hasPermit(m_objectId, getDfSession(), 6))
		{
			safeExecuteAction("vellevex_dxi_newfolder", args);
		}
		else 
		{
			setClientEventOnFailure(
				m_objectId, "vellevex_dxi_newfolder", 
				Constants.ECODE_CREATE_INSUFFICIENT_PERMISSIONS, 
				Constants.EMSG_CREATE_INSUFFICIENT_PERMISSIONS_NEWFOLDER+": "+getObjectName());
		}
	}

	/**
	 * Run vellevex_dxi_checkout action to allow user to checkout the file
	 * to disk and open into WE.
	 */
	public void onClickCheckout(Control ctrl, ArgumentList args)
	{
		try
		{
			if(DXIDebug._DEBUG)
				System.out.println("WebtopActioner::onClickCheckout:args: " + args.toString());
			
			String data = args.get("data");
			
			// The update runs before the checks, so lock and permit are tested on the version the
			// action will use. The checks then run in order: lock by another user, permit level 5,
			// then the data argument picks the custom or standard checkout.
			tryUpdateObjectToCurrentVersion(args);
			
			// We need to first check whether checked out objects is being checked out by me.
			if(isLockedByOthers(m_sysObject))
			{
				setClientEventOnFailure(
					m_objectId, "vellevex_dxi_checkout", 
					Constants.ECODE_CHECKED_OUT_BY_ANOTHER, 
					Constants.EMSG_CHECKED_OUT_BY_ANOTHER);
			}
			else if(!PermitChecker.hasPermit(m_objectId, getDfSession(), 5))
			{
				setClientEventOnFailure(
					m_objectId, "vellevex_dxi_checkout", 
					Constants.ECODE_CREATE_INSUFFICIENT_PERMISSIONS, 
					Constants.EMSG_CREATE_INSUFFICIENT_PERMISSIONS_CHECKOUT+": "+getObjectName());
			}
			else if("custom_edit".equals(data) || "custom_checkout".equals(data))
			{
				// Only the exact strings "custom_edit" and "custom_checkout" choose the custom
				// action; null or any other value uses the standard one.
				if(DXIDebug._DEBUG)
					System.out.println("WebtopActioner::onClickCheckout:data: " + data);
				safeExecuteAction("vellevex_dxi_checkout_custom", args);
			}
			else
			{
				safeExecuteAction("vellevex_dxi_checkout", args);
			}
		}
		catch(Exception ex)
		{
			printException("WebtopActioner::onClickCheckout",ex);
		}
	}

	/**
	 * A variation of regular checkout operation. Returns an onReturn event
	 * when the object is locked by another user or permission is insufficient.
	 */
	public void onClickAutoCheckout(Control ctrl, ArgumentList args)
	{
		try
		{
			if(DXIDebug._DEBUG)
				System.out.println("WebtopActioner::onClickAutoCheckout:args: " + args.toString());
			
			tryUpdateObjectToCurrentVersion(args);
			// We need to first check whether checked out objects is being checked out by me.
			if(isLockedByOthers(m_sysObject))
			{
				// Unlike onClickCheckout, refusals here come back as onReturn events that echo the
				// client's isLatest argument, not as onFailure events.
				setClientEventOnReturn(m_objectId, "vellevex_dxi_checkout", args.get("isLatest"));
			}
			else if(!PermitChecker.hasPermit(m_objectId, getDfSession(), 5))
			{
				setClientEventOnReturn(m_objectId, "vellevex_dxi_checkout", args.get("isLatest"));
			} 										
			else 
			{
				safeExecuteAction("vellevex_dxi_checkout", args);
			}
		}
		catch(Exception ex)
		{
			printException("WebtopActioner::onClickAutoCheckout", ex);
		}

	}
	
	/**
	 * Run vellevex_dxi_checkin action to check in checked out file from disk.
	 */
	public void onClickCheckin(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickCheckin:args: " + args.toString());
		
		// The object is moved to the current version before doCheckin's lock test, so the test
		// applies to that version.
		tryUpdateObjectToCurrentVersion(args);
		doCheckin("vellevex_dxi_checkin", args);
	}

	public void onClickAutoCheckin(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickAutoCheckin:args: " + args.toString());
		
		tryUpdateObjectToCurrentVersion(args);	
		
		doCheckin("vellevex_dxi_auto_checkin", args);
	}

	/**
	 * Run vellevex_dxi_cancelcheckout action to cancel current check out.
	 */
	public void onClickCancelCheckout(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickCancelCheckout:args: " + args.toString());
		
		tryUpdateObjectToCurrentVersion(args);
		
		try 
		{
			if(isLockedByOthers(m_sysObject))
			{				
				setClientEventOnReturn(m_objectId, "vellevex_dxi_cancelcheckout", "false");
			}
			else
			{				
				safeExecuteAction("vellevex_dxi_cancelcheckout", args);
			}
		}
		catch (Exception ex)
		{			
			printException("WebtopActioner::onClickCancelCheckout", ex);
		}
	}

	/**
	 * Run vellevex_dxi_auto_cancelcheckout action to allow cancel current check out
	 * in a checkin pair.
	 */
	public void onClickAutoCancelCheckout(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickAutoCancelCheckout:args: " + args.toString());
		
		tryUpdateObjectToCurrentVersion(args);
		
		try 
		{
			if(isLockedByOthers(m_sysObject))
			{				
				// The refusal event uses the vellevex_dxi_cancelcheckout action name even though
				// this handler runs the auto variant.
				setClientEventOnReturn(m_objectId, "vellevex_dxi_cancelcheckout", "false");
			}
			else
			{				
				safeExecuteAction("vellevex_dxi_auto_cancelcheckout", args);
			}
		}
		catch (Exception ex)
		{			
			printException("WebtopActioner::onClickCancelCheckout", ex);	
		}
	}

	/**
	 * Run vellevex_dxi_properties action to show file properties dialog of 
	 * the file user picked.
	 */
	public void onClickProperties(Control ctrl, ArgumentList args)
	{
		safeExecuteAction("vellevex_dxi_properties", args);
	}

	/**
	 * Run vellevex_dxi_import action to import files from disk to server content
	 * to the folder user picked.
	 */
	public void onClickImport(Control ctrl, ArgumentList args)
	{
		if(!PermitChecker.hasPermit(m_objectId, getDfSession(), 6))
		{
			setClientEventOnFailure(
				m_objectId, "vellevex_dxi_import", 
				Constants.ECODE_CREATE_INSUFFICIENT_PERMISSIONS, 
				Constants.EMSG_CREATE_INSUFFICIENT_PERMISSIONS_IMPORT+": "+getObjectName());			
		} else {
			safeExecuteAction("vellevex_dxi_import", args);
		}
	}

	/**
	 * Run vellevex_dxi_vellevex_import action to import files from disk to server content
	 * to the folder user picked with vellevex specific configurations.
	 */
	public void onClickVelleVexImport(Control ctrl, ArgumentList args)
	{
		if(!PermitChecker.hasPermit(m_objectId, getDfSession(), 6))
		{
			setClientEventOnFailure(
					m_objectId, "vellevex_dxi_vellevex_import", 
					Constants.ECODE_CREATE_INSUFFICIENT_PERMISSIONS, 
					Constants.EMSG_CREATE_INSUFFICIENT_PERMISSIONS_IMPORT+": "+getObjectName());
		} else {
			safeExecuteAction("vellevex_dxi_vellevex_import", args);
		}
	}

	/**
	 * Run vellevex_dxi_download action to download content user picked, and dropObjectId argument
	 * as well
	 */
	public void onClickExport(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickExport");
		
		try
		{
			// Bypasses executeAction so it can rewrite the arguments itself; objectId and
			// dropObjectId are both set to the resolved id.
			tryUpdateObjectToCurrentVersion(args);
			
			args.remove("objectId");
			args.remove("dropObjectId");
			args.add("objectId",m_objectId);
			args.add("dropObjectId",m_objectId);
		
			String contentType = m_sysObject.getContentType();		
			String exportLocation = args.get("exportLocation");
			// The client's exportLocation is kept as exportFolder and then extended with the
			// object name; exportFolder must be added before exportLocation is removed, since
			// folder is read back from args below.
			args.add("exportFolder",exportLocation);
			exportLocation += m_sysObject.getObjectName();
	
			args.remove("exportLocation");
			
			String folder = args.get("exportFolder");
			
			// Normalizing the exported Location String.
			String location = this.normalizeLocationStr(exportLocation, folder);
			
			// For exportFolder "C:/out/" and object name "a|b.doc", the location "C:/out/a|b.doc"
			// is normalized to "C:/out/ab.doc".
			args.add("exportLocation",location);
			
			args.add("contentType", contentType);
			
			if(DXIDebug._DEBUG)
			{
				System.out.println("WebtopActioner::onClickExport::ArgumentList\n"+args.toString());
			}
		
			// An ExportActionCompleteListener receives the rewritten args in place of the listener
			// that executeAction uses.
			IActionCompleteListener actionListener = new ExportActionCompleteListener(this, getContext(), args, null);
			ActionService.execute(
					"vellevex_dxi_download", args, getContext(), this, actionListener);
		} catch(DfException dfe)
		{
			printException("WebtopActioner::onClickExport",dfe);
		}
	}
	
	/**
	 * Check whether the file is the latest version
	 */
	public void onClickIsLatest(Control ctrl, ArgumentList args)
	{
		// The "true" or "false" answer travels in the isLatest field of the onReturn event.
		String isLatest = isObjectIdLatest() ? "true" : "false";
		
		if(DXIDebug._DEBUG)
		{			
			System.out.println("WebtopActioner::onClickIsLatest" + isLatest);
		}

		setClientEventOnReturn(m_objectId, "vellevex_dxi_islatest", isLatest);	
	}
	
	/**
	 * Check whether is a new document.
	 */
	public void onClickIsNewDoc(Control ctrl, ArgumentList args)
	{
		try
		{
			String isNewDoc = "false";
			IDfVersionLabels verLabels = m_sysObject.getVersionLabels();
			int cnt = verLabels.getVersionLabelCount();			
			for(int i=0; i<cnt; i++)
			{
				String lbl = verLabels.getVersionLabel(i);
				// Any label containing "_NEW_" marks a new document; errors, such as a missing
				// object, send no event at all.
				if(lbl.indexOf("_NEW_")>=0)
				{
					isNewDoc = "true";	
					break;
				}
			}
			
			setClientEventOnReturn(m_objectId, "vellevex_dxi_isNewDoc", isNewDoc);
		} catch (Exception ex)
		{
			printException("WebtopActioner::onClickIsNewDoc",ex);
		}
	}	

	/**
	 * Run custom action
	 */
	public void onClickCustom(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickCustom: " + args);
		
		// The action name comes from the client's action argument and is run as given.
		safeExecuteAction(args.get("action"), args);
	}
	
	/*
	 * Convert silveright DRL to object id
	 */
	public void onClickGetObjectIdFromDRL(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickGetObjectIdFromDRL: " + this.m_objectId);
		
		tryUpdateObjectToCurrentVersion(args);
		
		// Only reports the id resolved in onInit, possibly moved to the current version, with the
		// third field fixed at "false".
		setClientEventOnReturn(m_objectId, "vellevex_dxi_getObjectIdFromDRL", "false");
	}	
	
	/*
	 * Return the info of the current object
	 */
	public void onClickGetObjectInfo(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickGetObjectInfo: " + this.m_objectId);
		
		tryUpdateObjectToCurrentVersion(args);
		
		setClientEventOnReturn(m_objectId, "vellevex_dxi_getObjectInfo", "true");
	}
	
	/*
	 * Get the list of subObjectId contains within the specified object. This method
	 * will scan for checked out and not checked out items.
	 */
	public void onClickGetSubObjectIds(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickGetSubObjectIds: " + this.m_objectId);
		
		tryUpdateObjectToCurrentVersion(args);
		
		// The sub-object list is sent through onReturn2 under subObjectIds.
		setClientEventOnReturn2(m_objectId, "vellevex_dxi_getSubObjectIds", getSubObjectIds(false));
	}

	public void onClickGetSubObjectIds2(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickGetSubObjectIds2: " + this.m_objectId);
		
		tryUpdateObjectToCurrentVersion(args);
		
		// Unlike getSubObjectIds, these ids come from the checkin operation's nodes, each mapped
		// to its chronicle's current version.
		setClientEventOnReturn2(m_objectId, "vellevex_dxi_getSubObjectIds2", getSubObjectIds2());
	}
	
	/*
	 * Get the list of subObjectId contains within the specified object. This method
	 * will only look for items that belongs to current user.
	 */
	public void onClickGetCheckedOutSubObjectIds(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickGetCheckedOutSubObjectIds: " + this.m_objectId);
		
		tryUpdateObjectToCurrentVersion(args);
		
		// Only components checked out by the current login user are listed.
		setClientEventOnReturn2(m_objectId, "vellevex_dxi_getCheckedOutSubObjectIds", getSubObjectIds(true));
	}	
	
	/**
	 * The following section implement 4 custom action mapping
	 */
	public void onClickCustomAction0(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickCustomAction0: " + args);
		
		try
		{
			// Each of the four handlers maps to a fixed action id; errors are already caught and
			// printed inside safeExecuteAction.
			safeExecuteAction("vellevex_dxi_action_0", args);
		} catch (Exception ex)
		{
			printException("WebtopActioner::onClickCustomAction0",ex);
		}		
	}

	public void onClickCustomAction1(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickCustomAction1: " + args);		
		
		try
		{
			safeExecuteAction("vellevex_dxi_action_1", args);
		} catch (Exception ex)
		{
			printException("WebtopActioner::onClickCustomAction1",ex);
		}		
	}

	public void onClickCustomAction2(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickCustomAction2: " + args);		
		
		try
		{
			safeExecuteAction("vellevex_dxi_action_2", args);
		} catch (Exception ex)
		{
			printException("WebtopActioner::onClickCustomAction2",ex);
		}		
	}

	public void onClickCustomAction3(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickCustomAction3: " + args);		
		
		try
		{
			safeExecuteAction("vellevex_dxi_action_3", args);
		} catch (Exception ex)
		{
			printException("WebtopActioner::onClickCustomAction3",ex);
		}		
	}

	/*
	 * Standard onReturn, onFailure, and onCancel client event methods follow
	 */

	private void setClientEventOnReturn(
			String objectId, 
			String action,
			String isLatest)		
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::setClientEventOnReturn");
	
		try
		{
			// A null id or action is sent as an empty string; object fields are added only when an
			// object is loaded, so a reply with no object carries just id and action.
			ArgumentList clientArgs = new ArgumentList();
	
			clientArgs.add("id", objectId==null ? "" : objectId);
			clientArgs.add("action", action==null ? "" : action);		
		
			if(m_sysObject != null)
			{
				clientArgs.add("objectType", m_sysObject.getTypeName());
				// The third parameter always fills isLatest, although callers also use it to pass
				// "false" for refused actions or "true" for plain replies.
				clientArgs.add("lockState",  getLockState(m_sysObject));
				clientArgs.add("isLatest",	isLatest);
	
				clientArgs.add("chronicleId", m_sysObject.getChronicleId().getId());
				clientArgs.add("versionLabel", getVersionLabel(m_sysObject));
				clientArgs.add("lockOwner", m_sysObject.getLockOwner());
				clientArgs.add("contentType", m_sysObject.getContentType());
			}
			
			setClientEvent("onReturn", clientArgs);
		}
		catch(DfException ex)
		{
			// A DfException while reading the object fields means no event is sent.
			printException("WebtopActioner::setClientEventOnReturn", ex);
		}		
	}

	private void setClientEventOnReturn2(
			String objectId, 
			String action,
			ArrayList<String> arr)		
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::setClientEventOnReturn2");
	
		ArgumentList clientArgs = new ArgumentList();
		
		clientArgs.add("id", objectId==null ? "" : objectId);
		clientArgs.add("action", action==null ? "" : action);
		
		// The list is copied into a String[] and added as one multi-valued subObjectIds argument.
		String[] strArr = new String[arr.size()];
		arr.toArray(strArr);
		clientArgs.add("subObjectIds", strArr);

		setClientEvent("onReturn2", clientArgs);
	}
	
	public void setClientEventOnFailure(
			String objectId, 
			String action,
			String errorCode, 
			String errorMessage)		
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::setClientEventOnFailure");

		// A null id or action becomes an empty string, and a null message becomes "Unknown
		// Error.".
		if (objectId == null)
			objectId = "";
		
		if (action == null)
			action = "";
		
		if (errorMessage == null || errorMessage == "")
			errorMessage = "Unknown Error."; 

		ArgumentList clientArgs = new ArgumentList();
		
		clientArgs.add("id", objectId==null ? "" : objectId);
		clientArgs.add("action", action==null ? "" : action);
		
		clientArgs.add("errorCode", errorCode);
		// Quotes and newlines in the message are turned into spaces, so Can't open "a.doc" is sent
		// as Can t open  a.doc followed by a space.
		clientArgs.add("errorMessage", 
				errorMessage==null || errorMessage.length()==0? "Unknown Error" 
						: errorMessage.replace('\'', ' ').replace('"', ' ').replace('\n', ' '));
		
		setClientEvent("onFailure", clientArgs);
	}
	
	public void setClientEventOnCancel(
			String objectId, 
			String action)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::setClientEventOnCancel");
		
		ArgumentList clientArgs = new ArgumentList();
		
		clientArgs.add("id", objectId==null ? "" : objectId);
		clientArgs.add("action", action==null ? "" : action);
			
		// Sends an onCancel event that carries only id and action.
		setClientEvent("onCancel", clientArgs);		
	}
	
	// Returns an onReturn event for the login action.
	public void onClickLogin(Control ctrl, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickLogin: ");
		
		// Sends an empty id; because onInit skips object resolution for logins, the reply normally
		// has no object fields.
		setClientEventOnReturn("", "vellevex_dxi_login", "true");
	}	
	
	
	private Boolean isEarlyBound(IDfSession dfSession, String objectDrl)
	{
		try
		{
			IDfContainment relnObj = null;
			// The id parsed from the DRL is loaded as a containment; when none is found, the
			// object is treated as not early bound.
			String objId = Util.getRelationObjectId(objectDrl);
			if(objId!=null)
			{
				relnObj = (IDfContainment)dfSession.getObject(new DfId(objId));
			}
			if(relnObj==null)
			{
				return false;
			}
			
			String boundVersion = relnObj.getVersionLabel();
			if(DXIDebug._DEBUG)
				System.out.println("Bound version label: " + boundVersion);
			
			// Same rule as isEarlyBoundFromObjectPair: only a non-empty label other than CURRENT
			// means early bound, and any exception also yields false.
			if(boundVersion==null || boundVersion.length()==0 || boundVersion.equals("CURRENT"))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch(Exception ex)
		{
			if(DXIDebug._DEBUG)
			{
				System.out.println("isEarlyBound: "+ex.getMessage());
			}
			return false;
		}
	}
}
