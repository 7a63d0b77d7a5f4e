/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.operations;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfList;

public interface IDfCheckinOperation
{
    void enablePopulateWithReferences(boolean populate) throws DfException;

    IDfCheckinNode add(IDfSysObject sysObject) throws DfException;

    IDfCheckinNode add(IDfVirtualDocument virtualDocument) throws DfException;

    IDfList getSteps() throws DfException;

    IDfList getNodes() throws DfException;
}
