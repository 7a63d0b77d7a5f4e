/* Stand-in for the host framework (WDK): facts about repository objects of the current docbase by id. */
package com.documentum.web.formext.session;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfUtil;
import com.documentum.web.common.WrapperRuntimeException;

import standin.host.Host;

public class DocbaseUtils
{
    public static boolean doesDocbaseObjectExist(String objectId)
    {
        try
        {
            Host.repository().typeOf(objectId);
            return true;
        }
        catch (DfException e)
        {
            return false;
        }
    }

    /** The id was made by another docbase (a replica). */
    public static boolean isForeign(String objectId)
    {
        try
        {
            return objectId != null && objectId.length() == 16 && !objectId.substring(2, 8).equalsIgnoreCase(Host.dfSession().getDocbaseId());
        }
        catch (DfException e)
        {
            throw new WrapperRuntimeException(e);
        }
    }

    /** The object is a reference to an object of another docbase. */
    public static boolean isReference(String objectId)
    {
        IDfCollection rows = null;
        try
        {
            IDfQuery query = new DfQuery();
            query.setDQL("select i_is_reference from dm_sysobject where r_object_id = '" + DfUtil.escapeQuotedString(objectId) + "'");
            rows = query.execute(Host.dfSession(), IDfQuery.DF_READ_QUERY);
            return rows.next() && rows.getInt("i_is_reference") != 0;
        }
        catch (DfException e)
        {
            throw new WrapperRuntimeException(e);
        }
        finally
        {
            if (rows != null)
                try
                {
                    rows.close();
                }
                catch (DfException e)
                {
                    // closing a read result cannot fail here
                }
        }
    }
}
