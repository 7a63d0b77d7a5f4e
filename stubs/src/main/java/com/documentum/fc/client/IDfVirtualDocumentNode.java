/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

public interface IDfVirtualDocumentNode
{
    IDfId getId() throws DfException;

    IDfVirtualDocumentNode getParent() throws DfException;

    boolean isVirtualDocument() throws DfException;
}
