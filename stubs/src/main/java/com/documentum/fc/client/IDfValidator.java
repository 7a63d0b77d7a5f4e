/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** Checks an object's attribute values; the project only calls validateAll. */
public interface IDfValidator
{
    void validateAll(Object valueList, boolean ignoreMissingValues) throws DfException;
}
