/* Stand-in for the host framework (WDK): the virtual documents loaded in the session. */
package com.documentum.web.formext.docbase;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.common.DfException;

public class VdmStore
{
    private static final VdmStore s_instance = new VdmStore();

    public static VdmStore getInstance()
    {
        return s_instance;
    }

    public IDfVirtualDocument get(IDfSession session, String rootObjectId, boolean load) throws DfException
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
