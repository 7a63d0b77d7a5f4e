/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.operations;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;

public interface IDfCheckinNode
{
    IDfSysObject getObject() throws DfException;
}
