/* Stand-in for the host framework (WDK): the grid showing the structure of a virtual document. */
package com.documentum.web.formext.control.docbase;

import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.web.form.Control;

public class VDMTreeGrid extends Control
{
    public IDfVirtualDocument getVirtualDocumentTree()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
