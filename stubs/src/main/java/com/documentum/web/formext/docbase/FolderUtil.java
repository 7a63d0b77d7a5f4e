/* Stand-in for the host framework (WDK): folder paths and folder ids of the repository. */
package com.documentum.web.formext.docbase;

import com.documentum.web.form.control.Breadcrumb;

public class FolderUtil
{
    /** The dot-separated ids of the folders on the path, from the cabinet down. */
    public static String getFolderIdsFromPath(String path)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static int getPathDepth(String path)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static String getPrimaryFolderPath(String objectId, boolean includeObject)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The path itself or its nearest existing ancestor. */
    public static String getClosestPath(String path)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static String getFolderId(String path)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static void initBreadcrumb(Breadcrumb breadcrumb, String rootLabel, String path, String homePath)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static boolean isFolderType(String objectId)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
