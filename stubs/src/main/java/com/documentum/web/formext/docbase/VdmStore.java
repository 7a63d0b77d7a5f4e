/* Stand-in for the host framework (WDK): the virtual documents loaded in the session. */
package com.documentum.web.formext.docbase;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;

public class VdmStore
{
    private static final VdmStore s_instance = new VdmStore();

    public static VdmStore getInstance()
    {
        return s_instance;
    }

    /** The virtual document of the root object, loaded from the repository. */
    public IDfVirtualDocument get(IDfSession session, String rootObjectId, boolean load) throws DfException
    {
        return ((IDfSysObject) session.getObject(new DfId(rootObjectId))).asVirtualDocument("", false);
    }
}
