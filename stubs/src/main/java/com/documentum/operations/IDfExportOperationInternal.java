/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.operations;

import com.documentum.fc.common.DfException;

public interface IDfExportOperationInternal
{
    void enableDCTMAttrsInXML(boolean enable) throws DfException;

    void setRecordInRegistry(int record) throws DfException;
}
