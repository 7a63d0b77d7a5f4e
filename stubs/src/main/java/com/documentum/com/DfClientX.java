/* Stand-in for the repository client API (DFC): the client factory, replacing DfClientX; hands out the stand-in repository's query and operations. */
package com.documentum.com;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfQuery;
import com.documentum.operations.IDfCheckinOperation;
import com.documentum.operations.IDfXMLUtils;
import standin.repo.CheckinOperation;
import standin.repo.XmlUtils;

public class DfClientX implements IDfClientX
{
    public IDfQuery getQuery()
    {
        return new DfQuery();
    }

    public IDfXMLUtils getXMLUtils()
    {
        return new XmlUtils();
    }

    public IDfCheckinOperation getCheckinOperation()
    {
        return new CheckinOperation();
    }
}
