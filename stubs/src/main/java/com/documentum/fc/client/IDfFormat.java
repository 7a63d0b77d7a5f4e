/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** A content format descriptor. */
public interface IDfFormat
{
    String getName() throws DfException;
}
