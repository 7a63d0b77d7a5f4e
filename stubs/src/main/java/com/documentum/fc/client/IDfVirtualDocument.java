/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

public interface IDfVirtualDocument
{
    IDfVirtualDocumentNode getRootNode() throws DfException;

    IDfVirtualDocumentNode getNodeFromNodeId(IDfId nodeId) throws DfException;

    int getUniqueObjectIdCount() throws DfException;

    IDfId getUniqueObjectId(int index) throws DfException;
}
