/* Stand-in for the host framework (WDK): the assemblies (snapshots of virtual documents) loaded in the session. */
package com.documentum.web.formext.docbase;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.common.DfException;

public class AssemblyStore
{
    private static final AssemblyStore s_instance = new AssemblyStore();

    public static AssemblyStore getInstance()
    {
        return s_instance;
    }

    public IDfVirtualDocument get(IDfSession session, String assemblyId, boolean load) throws DfException
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
