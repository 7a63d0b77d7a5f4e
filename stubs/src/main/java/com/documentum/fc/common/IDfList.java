/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.common;

public interface IDfList
{
    int getCount() throws DfException;

    Object get(int index) throws DfException;
}
