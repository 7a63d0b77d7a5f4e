/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

public interface IDfCollection
{
    boolean next() throws DfException;

    String getString(String attrName) throws DfException;

    int getInt(String attrName) throws DfException;

    String getAllRepeatingStrings(String attrName, String separator) throws DfException;

    void close() throws DfException;
}
