/* Stand-in for the host framework (WDK): reads the parts of an assembly tree node id ("adoc:..."). */
package com.documentum.web.formext.docbase;

public class AssemblyUtil
{
    public static String getAssemblyIdForNode(String nodeId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static String getVdmNodeIdForNode(String nodeId)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
