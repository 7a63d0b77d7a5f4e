/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

public interface IDfVersionLabels
{
    int getVersionLabelCount() throws DfException;

    String getVersionLabel(int index) throws DfException;
}
