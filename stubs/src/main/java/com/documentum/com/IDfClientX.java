/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.com;

import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.common.DfException;
import com.documentum.operations.IDfCheckinOperation;
import com.documentum.operations.IDfXMLUtils;

public interface IDfClientX
{
    IDfQuery getQuery();

    IDfXMLUtils getXMLUtils();

    IDfCheckinOperation getCheckinOperation() throws DfException;
}
