/* Stand-in for the host framework (WDK): the virtual documents loaded in the session, by root object id. */
package com.documentum.web.formext.docbase;

import java.util.HashMap;
import java.util.Map;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;

import standin.host.Host;

public class VdmStore
{
    private static final String ATTR = "standin.vdmStore";
    private static final VdmStore s_instance = new VdmStore();

    public static VdmStore getInstance()
    {
        return s_instance;
    }

    /** The loaded virtual document; when none is loaded, it is loaded if load is true, else null. */
    public IDfVirtualDocument get(IDfSession session, String rootObjectId, boolean load) throws DfException
    {
        IDfVirtualDocument vdm = loaded().get(rootObjectId);
        if (vdm == null && load)
        {
            vdm = ((IDfSysObject) session.getObject(new DfId(rootObjectId))).asVirtualDocument(null, false);
            loaded().put(rootObjectId, vdm);
        }
        return vdm;
    }

    /** Forgets a loaded virtual document, so the next get loads it again. */
    public void remove(String rootObjectId)
    {
        loaded().remove(rootObjectId);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, IDfVirtualDocument> loaded()
    {
        Map<String, IDfVirtualDocument> loaded = (Map<String, IDfVirtualDocument>) Host.session().getAttribute(ATTR);
        if (loaded == null)
        {
            loaded = new HashMap<>();
            Host.session().setAttribute(ATTR, loaded);
        }
        return loaded;
    }
}
