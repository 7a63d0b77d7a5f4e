/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

public interface IDfSysObject extends IDfPersistentObject
{
    String getObjectName() throws DfException;

    String getTypeName() throws DfException;

    IDfId getChronicleId() throws DfException;

    String getLockOwner() throws DfException;

    boolean isCheckedOut() throws DfException;

    boolean isCheckedOutBy(String userName) throws DfException;

    String getContentType() throws DfException;

    long getContentSize() throws DfException;

    IDfFormat getFormat() throws DfException;

    int getVersionLabelCount() throws DfException;

    String getVersionLabel(int index) throws DfException;

    IDfVersionLabels getVersionLabels() throws DfException;

    boolean isVirtualDocument() throws DfException;

    IDfVirtualDocument asVirtualDocument(String lateBindingValue, boolean followRootAssembly) throws DfException;

    IDfId getAssembledFromId() throws DfException;

    /** The session user's permit on the object (1 none ... 5 version, 6 write, 7 delete). */
    int getPermit() throws DfException;
}
