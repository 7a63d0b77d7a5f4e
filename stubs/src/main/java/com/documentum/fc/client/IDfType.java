/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** A repository type descriptor. */
public interface IDfType
{
    String getSuperName() throws DfException;
}
