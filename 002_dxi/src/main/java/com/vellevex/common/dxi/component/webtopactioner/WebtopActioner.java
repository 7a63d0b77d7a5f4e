/*
 * Serves as a WebTop component that takes client clicks about one repository object and either
 * runs a named WebTop action through ActionService or answers straight away with a client event.
 * onInit resolves the object once, from an objectId argument or a DRL, into the shared fields
 * m_objectId and m_sysObject, and every handler after that reads them. When a request carries
 * getLatest=true, tryUpdateObjectToCurrentVersion may replace both fields with the id that the
 * chronicle query returns. Handlers check lock state and permit levels before running an action.
 * Results go back to the client as onReturn, onReturn2, onFailure or onCancel events.
 */
package com.vellevex.common.dxi.component.webtopactioner;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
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

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 *
 * WebtopActioner handles client events and runs the matching WebTop actions
 * through the ActionService, reporting results back as client events.
 *
 */

public class WebtopActioner extends Component
{
	/**
	 * Id of the object every handler works on. It is set in onInit and can be replaced by
	 * updateObjectToCurrentVersion, and executeAction and onClickExport write it back into the
	 * request arguments.
	 */
	private String 				m_objectId  = null;
	/**
	 * Repository object loaded for m_objectId. It stays null after a login init or after a failed
	 * lookup. Most handlers dereference it without a null check, so they depend on onInit having
	 * succeeded.
	 */
	private IDfSysObject 	    m_sysObject = null;

	/**
	 * Returns false for a missing or empty objectId argument, so that onInit falls back to
	 * initObjectIdFromDRL. Either way, m_objectId is overwritten with what was read.
	 */
	private boolean initObjectIdFromArgs(ArgumentList args)
	{
		m_objectId = args.get("objectId");
		if (m_objectId == null || m_objectId.length() == 0)
			return false;
		return true;
	}

	private boolean initObjectIdFromDRL(ArgumentList args) throws DfException
	{
		String drl = args.get("objectDrl");
		if (drl != null)
		{
			// The marker must appear after the first character. indexOf gives -1 when it is absent
			// and 0 when the DRL starts with it, and both values give false here.
			if (drl.indexOf("DMS_OBJECT_SPEC=RELATION_ID")<=0)
			{
				if (DXIDebug._DEBUG)
					System.out.println("server does not handle object_id_drl: " + drl);
				return false;
			}

			// The DRL is resolved through the XML utilities bound to this component's session.
			// When the lookup yields null, m_objectId keeps its earlier value.
			IDfClientX clientX = new DfClientX();
			IDfXMLUtils xmlUtils = clientX.getXMLUtils();
			xmlUtils.setSession(this.getDfSession());
			IDfId dfId = xmlUtils.getObjectIdFromDRL(drl);
			if (dfId != null)
				m_objectId = dfId.getId();
		}

		// If no DRL was given at all, this returns whatever initObjectIdFromArgs left, which is
		// null or empty when onInit reaches this point.
		if (m_objectId == null || m_objectId.length() == 0)
			return false;
		return true;
	}

	private void tryUpdateObjectToCurrentVersion(ArgumentList args)
	{
		try
		{
			// parseBoolean treats a missing argument as false, so the object is refreshed only
			// when the client explicitly sends getLatest=true.
			boolean isGetLatest = Boolean.parseBoolean(args.get("getLatest"));
			if (isGetLatest)
				updateObjectToCurrentVersion();
		}
		catch(Exception ex)
		{
			// All failures are caught and printed here, so a failed refresh leaves m_objectId and
			// m_sysObject as they were and the caller carries on with them.
			printException("tryUpdateObjectToCurrentVersion", ex);
		}
	}

	public boolean isSysObjectCheckedOut() throws DfException
	{
		if (m_sysObject != null)
			return m_sysObject.isCheckedOut();
		return false;
	}

	public String getSysObjectId()
	{
		return m_objectId;
	}

	/**
	 * Returns r_object_id from the first row of a DQL read query over dm_sysobject for the given
	 * chronicle id. It returns null when the query yields no rows. The collection is closed in
	 * finally, even if next() or getString() throws.
	 */
	private String getCurrentObjectId(String chronicleId) throws DfException
	{
		String currentObjectId = null;

		DfQuery query = new DfQuery();
		StringBuffer sbQuery = new StringBuffer(64);
		sbQuery.append("SELECT r_object_id from dm_sysobject where i_chronicle_id = '");
		sbQuery.append(chronicleId);
		sbQuery.append("'");
		query.setDQL(sbQuery.toString());
		IDfCollection coll = null;
		try
		{
			coll =  query.execute(this.getDfSession(), DfQuery.DF_READ_QUERY);
			if (coll.next())
				currentObjectId = coll.getString("r_object_id");
		}
		finally
		{
			if (coll != null)
				coll.close();
		}
		return currentObjectId;
	}

	public void updateObjectToCurrentVersion() throws DfException
	{
		// Looks up the id for this object's chronicle. If that id differs from m_objectId,
		// ignoring case, both fields are switched to it and the object is reloaded from the
		// session. If the query finds no row, currentObjectId is null, equalsIgnoreCase returns
		// false, and m_objectId becomes null.
		IDfId chronicleId = m_sysObject.getChronicleId();
		String currentObjectId = getCurrentObjectId(chronicleId.getId());

		if (DXIDebug._DEBUG)
		{
			System.out.println("chronicleId\t-- " + chronicleId.getId());
			System.out.println("m_objectId\t-- " + m_objectId);
			System.out.println("currentObjectId -- " + currentObjectId);
		}

		if (!m_objectId.equalsIgnoreCase(currentObjectId))
		{
			m_objectId = currentObjectId;
			m_sysObject = (IDfSysObject)this.getDfSession().getObject(new DfId(m_objectId));
		}
	}

	/**
	 * Returns "" when there is no object or when reading the name fails. The result is appended to
	 * permission failure messages, so those messages never contain "null".
	 */
	private String getObjectName()
	{
		String objectName = "";
		try
		{
			if (m_sysObject != null)
				objectName = m_sysObject.getObjectName();
		}
		catch (DfException ex)
		{
			if (DXIDebug._DEBUG)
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
	 * Wraps executeAction so that any exception is printed under the action name instead of being
	 * thrown back to the click handler. In that case no client event is sent.
	 */
	private void safeExecuteAction(String action, ArgumentList args)
	{
		try
		{
			executeAction(action, args);
		}
		catch (Exception ex)
		{
			printException(action, ex);
		}
	}

	private void executeAction(String action, ArgumentList args) throws DfException
	{
		// The refresh runs first, and the objectId argument is rewritten afterwards, so the action
		// receives the possibly updated m_objectId rather than the id the client sent.
		tryUpdateObjectToCurrentVersion(args);

		args.remove("objectId");
		args.add("objectId", m_objectId);

		if (DXIDebug._DEBUG)
		{
			System.out.println("WebtopActioner::executeAction - " + action);
			System.out.println(args.toString());
		}

		// The action runs against this component's context. Completion is handed to a
		// WebtopActionCompleteListener that is given the same rewritten arguments.
		ActionService.execute(
	    		  action,
	    		  args, getContext(),
	    		  this,
	    		  new WebtopActionCompleteListener(this, getContext(), args, null));
	}

	private void doCheckin(String action, ArgumentList args)
	{
		try
		{
			// Check-in goes ahead only when the object is checked out and the lock is not held by
			// another user, meaning the current login user holds it. Otherwise onReturn is sent at
			// once with "false" in the isLatest slot.
			if (!(m_sysObject.isCheckedOut() && !isLockedByOthers(m_sysObject)))
			{
				setClientEventOnReturn(m_objectId, "vellevex_dxi_checkin", "false");
				return;
			}
			safeExecuteAction(action, args);
		}
		catch(Exception ex)
		{
			printException("WebtopActioner::doCheckin: " + action, ex);
		}
	}

	/**
	 * Finds the child components of the object by building a check-in operation with references
	 * populated, without completing a check-in. Node 0 is skipped. Each remaining node's chronicle
	 * id is then mapped through getCurrentObjectId, so an entry can be null when the query finds
	 * no row. On a DfException, the ids gathered so far are returned.
	 */
	private ArrayList<String> getSubObjectIds2()
	{
		ArrayList<IDfId> chronicleIds = new ArrayList<IDfId>();
		ArrayList<String> subCompIds = new ArrayList<String>();

		IDfClientX clientX = null;
		try {
			clientX = new DfClientX();
			IDfCheckinOperation op = clientX.getCheckinOperation();
			op.enablePopulateWithReferences(true);
			// A virtual document is added as a virtual document built with an empty binding label,
			// so the operation can expand its structure. A plain object is added as it is.
			if (m_sysObject.isVirtualDocument())
				op.add(m_sysObject.asVirtualDocument("", false));
			else
				op.add(m_sysObject);

			IDfList opSteps = op.getSteps();
			int numOfSteps = opSteps.getCount();
			for (int idx = 0; idx < numOfSteps; ++idx)
			{
				IDfOperationStep opStep = (IDfOperationStep)opSteps.get(idx);
				String opName = opStep.getName();
				// Steps run in list order. Each step is executed before its name is tested, so the
				// validation step itself also runs.
				opStep.execute();

				//  Only the steps up to validation are needed to populate the subComponent nodes
				if (opName.equalsIgnoreCase("Validate Checkin Operation"))
					break;
			}

			IDfList opNodes = op.getNodes();
			int numOfNodes = opNodes.getCount();

			//  Starting with subComponent at 1 and not 0 because 0 always contains the parent
			for (int idx = 1; idx < numOfNodes; ++idx)
			{
				IDfCheckinNode opNode = (IDfCheckinNode)opNodes.get(idx);
				IDfSysObject  sysObject = opNode.getObject();
				chronicleIds.add(sysObject.getChronicleId());
			}

			for (int idx = 0; idx < chronicleIds.size(); ++idx)
			{
				IDfId chronicleId = chronicleIds.get(idx);
				String currentId = getCurrentObjectId(chronicleId.getId());
				subCompIds.add(currentId);
				if (DXIDebug._DEBUG)
					System.out.println("subCompIds - " + currentId);
			}

		} catch (DfException e) {
			System.out.println(e.getMessage());
		}
		return subCompIds;
	}

	/**
	 * Lists child ids only for virtual documents. A plain document yields an empty list. With
	 * onlyCheckedOut set, each child is loaded and kept only if isCheckedOutBy reports the current
	 * login user. On a DfException, the ids collected so far are returned.
	 */
	private ArrayList<String> getSubObjectIds(boolean onlyCheckedOut)
	{
		ArrayList<String> ids = new ArrayList<String>();

		try
		{
			if (m_sysObject.isVirtualDocument())
			{

				// The structure is built with the CURRENT binding label, so the ids returned
				// follow that binding.
				IDfVirtualDocument vDoc = m_sysObject.asVirtualDocument("CURRENT", false);
				int numOfIds = vDoc.getUniqueObjectIdCount();
				//	Starting with object idx 1 and not 0 so that we ignore the parent.
				for (int idx = 1; idx < numOfIds; ++idx)
				{
					if (onlyCheckedOut)  // only the children checked out by the current user
					{
						IDfId subId = vDoc.getUniqueObjectId(idx);
						IDfSysObject sObj = (IDfSysObject)this.getDfSession().getObject(subId);
						if (sObj.isCheckedOutBy(getCurrentLoginUsername()))
							ids.add(subId.getId());
					}
					else
						ids.add(vDoc.getUniqueObjectId(idx).getId());
				}
			}
		}
		catch (DfException ex)
		{
			System.out.println("WebtopActioner::getSubObjectIds");
			System.out.println(ex.getMessage());
		}

		return ids;
	}

	/**
	 * Encodes lock state as a short code for the client: "nolck" when not checked out, "mylck"
	 * when the current login user owns the lock, "yrlck" for any other owner, and "badlck" for a
	 * null object or any exception.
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

			if (!(currentUser.equals(lockOwner)))
				return "yrlck";
			else
				return "mylck";
		}
		catch(Exception ex)
		{
			printException("WebtopActioner::getLockState", ex);
			return "badlck";
		}
	}

	/**
	 * Gives true only when the object is checked out and the lock owner differs from the current
	 * login user. A null object, an object that is not checked out, and any exception all give
	 * false, so a failure here never blocks an action.
	 */
	private boolean isLockedByOthers(IDfSysObject sysObject)
	{
		try
		{

			if (sysObject == null)
				return false;

			if (!sysObject.isCheckedOut())
				return false;
			String lockOwner = sysObject.getLockOwner();
			String currentUser = getCurrentLoginUsername();

			if (!(currentUser.equals(lockOwner)))
				return true;
			else
				return false;
		}
		catch(Exception ex)
		{
			printException("WebtopActioner::isLockedByOthers", ex);
			return false;
		}
	}

	/**
	 * Compares m_objectId with the id from the chronicle query, ignoring case. Any exception,
	 * including a null m_sysObject, is reported as false.
	 */
	private boolean isObjectIdLatest()
    {
		try
		{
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

	/**
	 * Strips the characters : * ? | " < > ' \ and / from the part of location after folder, then
	 * joins the result back onto folder with exactly one slash. For example, folder "C:/out/" and
	 * location "C:/out/a:b?.doc" give tokens "a", "b" and ".doc", which produce "C:/out/ab.doc". A
	 * location no longer than folder is returned unchanged.
	 */
	private String normalizeLocationStr (String location, String folder)
	{
		if (location.length() < folder.length() + 1)
			return location;
		String docName = location.substring(folder.length());

		StringTokenizer tokenizer = new StringTokenizer(docName, ":*?|\"<>'\\/");
		String doc = "";
		while (tokenizer.hasMoreTokens())
			doc += tokenizer.nextToken();

		String ret = "";
		if (folder.endsWith("/"))
			ret = folder + doc;
		else ret = folder + "/" + doc;

		return ret;
	}

	/**
	 * Joins all version labels with commas and no trailing separator. For example, labels "1.2"
	 * and "CURRENT" give "1.2,CURRENT". An object with no labels gives "".
	 */
	private String getVersionLabel(IDfSysObject sysObject) throws DfException
	{
		int labelCount = sysObject.getVersionLabelCount();
		StringBuilder labelStr = new StringBuilder(16);

		for (int idx = 0; idx < labelCount; ++idx)
		{
			labelStr.append(sysObject.getVersionLabel(idx));
			if (idx < labelCount - 1)
				labelStr.append(",");
		}
		return labelStr.toString();
	}

	private boolean isLoginAction(ArgumentList args)
	{
		String action = args.get("action");
		if (action != null && action.equalsIgnoreCase("login"))
			return true;
		return false;
	}

	@Override
	public void onInit(ArgumentList args)
	{
		super.onInit(args);

		try
		{
			if (DXIDebug._DEBUG)
			{
				System.out.println("\n\nWebtopActioner::onInit");
				System.out.println("args: " + args.toString());
			}

			// A login request skips object resolution, so m_sysObject stays null and later
			// onReturn events carry only id and action.
			if (!isLoginAction(args))
			{
				// The argument id takes priority. The DRL is tried only when objectId is missing
				// or empty. If both fail, the DfException is reported to the client through the
				// catch below.
				if (!initObjectIdFromArgs(args) && !initObjectIdFromDRL(args))
					throw new DfException();
				m_sysObject = (IDfSysObject)this.getDfSession().getObject(new DfId(m_objectId));
				// The refresh has to follow the getObject call, because
				// updateObjectToCurrentVersion reads the chronicle id from m_sysObject.
				tryUpdateObjectToCurrentVersion(args);

				if (m_sysObject == null)
					throw new DfException();
			}

		}
		catch (DfException dfe)
		{
			// Init failures are reported as an onFailure event with action "initialise".
			// m_objectId may be null here, and setClientEventOnFailure replaces null with "".
			setClientEventOnFailure(m_objectId,
					  			    "initialise",
						  			Constants.ECODE_UNKNOWN,
								    dfe.getMessage());
			if (DXIDebug._DEBUG)
				System.out.println("WebtopActioner::onInit\n" + dfe.getMessage());
		}
	}

	public void onClickView(Control control, ArgumentList args)
	{
		safeExecuteAction("vellevex_dxi_viewcontent", args);
	}

	public void onClickNewDocument(Control control, ArgumentList args)
	{
		// permit level 6: write
		if (PermitChecker.hasPermit(m_objectId, this.getDfSession(), 6))
			safeExecuteAction("vellevex_dxi_newdocument", args);
		else
			setClientEventOnFailure(m_objectId, "vellevex_dxi_newdocument", Constants.ECODE_CREATE_INSUFFICIENT_PERMISSIONS,
					Constants.EMSG_CREATE_INSUFFICIENT_PERMISSIONS_NEWDOC + ": " + getObjectName());
	}

	public void onClickNewFolder(Control control, ArgumentList args)
	{
		// Uses the same level-6 permit gate as onClickNewDocument, on the object that was resolved
		// in onInit.
		if (PermitChecker.hasPermit(m_objectId, this.getDfSession(), 6))
			safeExecuteAction("vellevex_dxi_newfolder", args);
		else
			setClientEventOnFailure(m_objectId, "vellevex_dxi_newfolder", Constants.ECODE_CREATE_INSUFFICIENT_PERMISSIONS,
					Constants.EMSG_CREATE_INSUFFICIENT_PERMISSIONS_NEWFOLDER + ": " + getObjectName());
	}

	public void onClickCheckout(Control control, ArgumentList args)
	{
		try
		{
			if (DXIDebug._DEBUG)
				System.out.println("WebtopActioner::onClickCheckout:args: " + args.toString());

			tryUpdateObjectToCurrentVersion(args);

			// permit level 5: version
			if (isLockedByOthers(m_sysObject))
				setClientEventOnFailure(m_objectId, "vellevex_dxi_checkout", Constants.ECODE_CHECKED_OUT_BY_ANOTHER, Constants.EMSG_CHECKED_OUT_BY_ANOTHER);
			else if (m_sysObject.isCheckedOut())
				setClientEventOnReturn(m_objectId, "vellevex_dxi_checkout", args.get("isLatest"));
			else if (!PermitChecker.hasPermit(m_objectId, this.getDfSession(), 5))
				setClientEventOnFailure(m_objectId, "vellevex_dxi_checkout", Constants.ECODE_CREATE_INSUFFICIENT_PERMISSIONS,
						Constants.EMSG_CREATE_INSUFFICIENT_PERMISSIONS_CHECKOUT + ": " + getObjectName());
			else
				safeExecuteAction("vellevex_dxi_checkout", args);
		}
		catch(Exception ex)
		{
			printException("WebtopActioner::onClickCheckout", ex);
		}
	}

	public void onClickAutoCheckout(Control control, ArgumentList args)
	{
		try
		{
			if (DXIDebug._DEBUG)
				System.out.println("WebtopActioner::onClickAutoCheckout:args: " + args.toString());

			tryUpdateObjectToCurrentVersion(args);

			// Has the same branch order as onClickCheckout, but every branch that does not run the
			// action sends onReturn instead of onFailure, so the client gets no error for an
			// automatic checkout.
			if (isLockedByOthers(m_sysObject))
				setClientEventOnReturn(m_objectId, "vellevex_dxi_checkout", args.get("isLatest"));
			else if (m_sysObject.isCheckedOut())
				setClientEventOnReturn(m_objectId, "vellevex_dxi_checkout", args.get("isLatest"));
			else if (!PermitChecker.hasPermit(m_objectId, this.getDfSession(), 5))
				setClientEventOnReturn(m_objectId, "vellevex_dxi_checkout", args.get("isLatest"));
			else
				safeExecuteAction("vellevex_dxi_checkout", args);
		}
		catch(Exception ex)
		{
			printException("WebtopActioner::onClickAutoCheckout", ex);
		}
	}

	public void onClickCheckin(Control control, ArgumentList args)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickCheckin:args: " + args.toString());
		// When getLatest is set, the refresh runs here before doCheckin reads the lock state, so
		// the lock check applies to the refreshed object.
		tryUpdateObjectToCurrentVersion(args);
		doCheckin("vellevex_dxi_checkin", args);
	}

	public void onClickAutoCheckin(Control control, ArgumentList args)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickAutoCheckin:args: " + args.toString());
		tryUpdateObjectToCurrentVersion(args);
		doCheckin("vellevex_dxi_auto_checkin", args);
	}

	public void onClickCancelCheckout(Control control, ArgumentList args)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickCancelCheckout:args: " + args.toString());

		tryUpdateObjectToCurrentVersion(args);
		try
		{
			// Uses the same gate as doCheckin: the cancel runs only when the current user holds
			// the lock, and otherwise onReturn is sent with "false".
			if (!(m_sysObject.isCheckedOut() && !isLockedByOthers(m_sysObject)))
			{
				setClientEventOnReturn(m_objectId, "vellevex_dxi_cancelcheckout", "false");
				return;
			}

			safeExecuteAction("vellevex_dxi_cancelcheckout", args);
		}
		catch(Exception ex)
		{
			printException("WebtopActioner::onClickCancelCheckout", ex);
		}
	}

	public void onClickAutoCancelCheckout(Control control, ArgumentList args)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickAutoCancelCheckout:args: " + args.toString());

		tryUpdateObjectToCurrentVersion(args);
		try
		{
			// Reports a refused cancel under the action name vellevex_dxi_cancelcheckout, even
			// though the action run below is the auto variant.
			if (!(m_sysObject.isCheckedOut() && !isLockedByOthers(m_sysObject)))
			{
				setClientEventOnReturn(m_objectId, "vellevex_dxi_cancelcheckout", "false");
				return;
			}

			safeExecuteAction("vellevex_dxi_auto_cancelcheckout", args);
		}
		catch(Exception ex)
		{
			printException("WebtopActioner::onClickCancelCheckout", ex);
		}
	}

	public void onClickProperties(Control control, ArgumentList args)
	{
		safeExecuteAction("vellevex_dxi_properties", args);
	}

	public void onClickImport(Control control, ArgumentList args)
	{
		if (!PermitChecker.hasPermit(m_objectId, this.getDfSession(), 6))
			setClientEventOnFailure(m_objectId, "vellevex_dxi_import", Constants.ECODE_CREATE_INSUFFICIENT_PERMISSIONS,
					Constants.EMSG_CREATE_INSUFFICIENT_PERMISSIONS_IMPORT + ": " + getObjectName());
		else
			safeExecuteAction("vellevex_dxi_import", args);
	}

	public void onClickVelleVexImport(Control control, ArgumentList args)
	{
		if (!PermitChecker.hasPermit(m_objectId, this.getDfSession(), 6))
			setClientEventOnFailure(m_objectId, "vellevex_dxi_vellevex_import", Constants.ECODE_CREATE_INSUFFICIENT_PERMISSIONS,
					Constants.EMSG_CREATE_INSUFFICIENT_PERMISSIONS_IMPORT + ": " + getObjectName());
		else
			safeExecuteAction("vellevex_dxi_vellevex_import", args);
	}

	public void onClickExport(Control control, ArgumentList args)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickExport");

		try
		{
			tryUpdateObjectToCurrentVersion(args);

        	// Both objectId and dropObjectId are set to the possibly refreshed id. exportFolder
        	// keeps the client's raw exportLocation, and exportLocation is rebuilt below as that
        	// folder plus the object name, with characters not allowed in file names removed.
        	args.remove("objectId");
        	args.remove("dropObjectId");
        	args.add("objectId", m_objectId);
        	args.add("dropObjectId", m_objectId);
        	String contentType = m_sysObject.getContentType();
        	String exportPath = args.get("exportLocation");
        	args.add("exportFolder", exportPath);
        	exportPath += m_sysObject.getObjectName();
        	args.remove("exportLocation");
        	String folder = args.get("exportFolder");
        	String location = normalizeLocationStr(exportPath, folder);
        	args.add("exportLocation", location);
        	args.add("contentType", contentType);

        	if (DXIDebug._DEBUG)
            	System.out.println("WebtopActioner::onClickExport::ArgumentList\n" + args.toString());

        	// Export bypasses executeAction. It runs vellevex_dxi_download directly, and
        	// completion goes to ExportActionCompleteListener instead of
        	// WebtopActionCompleteListener.
        	IActionCompleteListener actionListener = new ExportActionCompleteListener(this, getContext(), args, null);
        	ActionService.execute("vellevex_dxi_download",
        						  args,
        						  getContext(),
        						  this,
        						  actionListener);
		}
		catch(DfException dfe)
		{
			printException("WebtopActioner::onClickExport", dfe);
		}
	}

	public void onClickIsLatest(Control control, ArgumentList args)
	{
		// Does not honour getLatest. It only compares the stored id with the chronicle query
		// result and reports "true" or "false".
		String isLatest = isObjectIdLatest() ? "true" : "false";
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickIsLatest"+ isLatest);

		setClientEventOnReturn(m_objectId, "vellevex_dxi_islatest", isLatest);
	}

	public void onClickIsNewDoc(Control control, ArgumentList args)
	{
		try
		{
			String isNewDoc = "false";
			IDfVersionLabels verLabels = m_sysObject.getVersionLabels();
			int cnt =  verLabels.getVersionLabelCount();

			for (int idx = 0; idx < cnt; ++idx)
			{
				// A document counts as new when any of its version labels contains "_NEW_". The
				// loop stops at the first match.
				if (verLabels.getVersionLabel(idx).indexOf("_NEW_") >= 0)
				{
					isNewDoc = "true";
					break;
				}
			}

			setClientEventOnReturn(m_objectId, "vellevex_dxi_isNewDoc", isNewDoc);
		}
		catch(Exception ex)
		{
			printException("WebtopActioner::onClickIsNewDoc", ex);
		}
	}

	public void onClickCustom(Control control, ArgumentList args)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickCustom: " + args);

		// The action name comes straight from the client's action argument and goes through the
		// same refresh and objectId rewrite as the other actions.
		safeExecuteAction(args.get("action"), args);
	}

	public void onClickGetObjectIdFromDRL(Control control, ArgumentList args)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickGetObjectIdFromDRL: " + m_objectId);
		tryUpdateObjectToCurrentVersion(args);
		// The id was resolved in onInit, so this handler only applies an optional refresh and
		// returns the object's details with the flag "false".
		setClientEventOnReturn(m_objectId, "vellevex_dxi_getObjectIdFromDRL", "false");
	}

	public void onClickGetObjectInfo(Control control, ArgumentList args)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickGetObjectInfo: " + m_objectId);

		tryUpdateObjectToCurrentVersion(args);
		setClientEventOnReturn(m_objectId, "vellevex_dxi_getObjectInfo", "true");
	}

	public void onClickGetSubObjectIds(Control control, ArgumentList args)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickGetSubObjectIds: " + m_objectId);

		tryUpdateObjectToCurrentVersion(args);

		// Sends the child ids of the CURRENT virtual document binding through onReturn2, without
		// filtering them by checkout.
		setClientEventOnReturn2(m_objectId, "vellevex_dxi_getSubObjectIds", this.getSubObjectIds(false));
	}

	public void onClickGetSubObjectIds2(Control control, ArgumentList args)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickGetSubObjectIds2: " + m_objectId);

		tryUpdateObjectToCurrentVersion(args);
		setClientEventOnReturn2(m_objectId, "vellevex_dxi_getSubObjectIds2", this.getSubObjectIds2());
	}

	public void onClickGetCheckedOutSubObjectIds(Control control, ArgumentList args)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickGetCheckedOutSubObjectIds: " + m_objectId);

		tryUpdateObjectToCurrentVersion(args);

		setClientEventOnReturn2(m_objectId, "vellevex_dxi_getCheckedOutSubObjectIds", this.getSubObjectIds(true));
	}

	/**
	 * Sends onReturn with id and action, replacing null with "". The object attributes are added
	 * only when m_sysObject exists. The third parameter is passed through as isLatest, and callers
	 * also use it as a plain status flag. If reading any attribute throws a DfException, no event
	 * is sent.
	 */
	private void setClientEventOnReturn(String objectId, String action, String isLatest)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::setClientEventOnReturn");

		try
		{
			ArgumentList clientArgs = new ArgumentList();

			clientArgs.add("id", (objectId == null ? "" : objectId));
			clientArgs.add("action", (action == null ? "" : action));

			if (m_sysObject != null)
			{
				clientArgs.add("objectType", m_sysObject.getTypeName());
				clientArgs.add("lockState", getLockState(m_sysObject));
				clientArgs.add("isLatest", isLatest);
	    		clientArgs.add("chronicleId", m_sysObject.getChronicleId().getId());
				clientArgs.add("versionLabel", getVersionLabel(m_sysObject));
				clientArgs.add("lockOwner", m_sysObject.getLockOwner());
				clientArgs.add("contentType", m_sysObject.getContentType());
			}

			setClientEvent("onReturn", clientArgs);
		}
		catch(DfException ex)
		{
			printException("WebtopActioner::setClientEventOnReturn", ex);
		}
	}

	private void setClientEventOnReturn2(String objectId, String action, ArrayList<String> arr)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::setClientEventOnReturn2");

		ArgumentList clientArgs = new ArgumentList();

		clientArgs.add("id", (objectId == null ? "" : objectId));
		clientArgs.add("action", (action == null ? "" : action));

		// The list is converted to a String[] before it goes into subObjectIds. Null entries from
		// getSubObjectIds2 are carried over as they are.
		String[] strArr = new String[arr.size()];
		arr.toArray(strArr);
		clientArgs.add("subObjectIds", strArr);

		setClientEvent("onReturn2", clientArgs);
	}

	public void setClientEventOnFailure(String objectId, String action, String errorCode, String errorMessage)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::setClientEventOnFailure");

		objectId = (objectId == null ? "" : objectId);
		action = (action == null ? "" : action);

		// A null message becomes "Unknown Error.". The line below also replaces an empty message,
		// with "Unknown Error".
		if (errorMessage == null || errorMessage == "")
			errorMessage = "Unknown Error.";

		ArgumentList clientArgs = new ArgumentList();
		clientArgs.add("id", (objectId == null ? "" : objectId));
		clientArgs.add("action", (action == null ? "" : action));
		clientArgs.add("errorCode", errorCode);
		// Single quotes, double quotes and newlines are replaced with spaces before the message
		// goes to the client. For example, "can't\nsave" becomes "can t save".
		clientArgs.add("errorMessage", (errorMessage == null || errorMessage.length() == 0 ? "Unknown Error" : errorMessage.replace( '\'',' ').replace( '"',' ').replace( '\n',' ')));
		setClientEvent("onFailure", clientArgs);
	}

	public void setClientEventOnCancel(String objectId, String action)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::setClientEventOnCancel");

		ArgumentList clientArgs = new ArgumentList();
		clientArgs.add("id", (objectId == null ? "" : objectId));
		clientArgs.add("action", (action == null ? "" : action));
		setClientEvent("onCancel", clientArgs);
	}

	public void onClickLogin(Control control, ArgumentList args)
	{
		if (DXIDebug._DEBUG)
			System.out.println("WebtopActioner::onClickLogin: ");

		// Answers a login with an empty id. Because onInit skipped object lookup for login, the
		// event normally carries only id and action.
		setClientEventOnReturn("", "vellevex_dxi_login", "true");
	}
}
