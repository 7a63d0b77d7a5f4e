/* Stand-in for the host framework (WDK): folder paths and folder ids of the current docbase. */
package com.documentum.web.formext.docbase;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.form.control.Breadcrumb;

import standin.host.Host;
import standin.repo.Repository;

public class FolderUtil
{
    /** The dot-separated ids of the folders on the path, from the cabinet down; null when one is missing. */
    public static String getFolderIdsFromPath(String path)
    {
        StringBuilder ids = new StringBuilder();
        StringBuilder prefix = new StringBuilder();
        for (String name : segments(path))
        {
            String id = getFolderId(prefix.append('/').append(name).toString());
            if (id == null)
                return null;
            ids.append(ids.length() == 0 ? "" : ".").append(id);
        }
        return ids.length() == 0 ? null : ids.toString();
    }

    /** The number of names on the path: "/Cabinet/Folder" is 2. */
    public static int getPathDepth(String path)
    {
        return segments(path).length;
    }

    /**
     * The path of the object's first folder; with includeObject, the path of the object itself
     * (a folder's own path). Null when the object has none.
     */
    public static String getPrimaryFolderPath(String objectId, boolean includeObject)
    {
        try
        {
            Repository repository = Host.repository();
            if (includeObject && isFolderType(objectId))
                return repository.folderPath(objectId);
            String parent = repository.primaryFolderPath(objectId);
            if (parent == null || !includeObject)
                return parent;
            IDfSysObject object = (IDfSysObject) Host.dfSession().getObject(new DfId(objectId));
            return parent + "/" + object.getObjectName();
        }
        catch (DfException e)
        {
            throw new WrapperRuntimeException(e);
        }
    }

    /** The path itself when that folder exists, else its nearest existing ancestor, else "/" (also for no path). */
    public static String getClosestPath(String path)
    {
        String closest = path == null ? "/" : path;
        while (closest != null && closest.length() > 1 && getFolderId(closest) == null)
        {
            int slash = closest.lastIndexOf('/');
            closest = slash <= 0 ? "/" : closest.substring(0, slash);
        }
        return closest;
    }

    /** The id of the folder or cabinet at the path, or null. */
    public static String getFolderId(String path)
    {
        try
        {
            String id = path == null ? null : Host.repository().idByPath(path);
            return id != null && isFolderType(id) ? id : null;
        }
        catch (DfException e)
        {
            throw new WrapperRuntimeException(e);
        }
    }

    /** The breadcrumb's value: the root's label followed by the path ("dxi : alice/Cabinet/Folder"); no caller passes a homePath. */
    public static void initBreadcrumb(Breadcrumb breadcrumb, String rootLabel, String path, String homePath)
    {
        breadcrumb.setValue(rootLabel + (path == null ? "" : path));
    }

    /** True for a folder, a cabinet or any subtype of them; false for anything else or an unknown id. */
    public static boolean isFolderType(String objectId)
    {
        try
        {
            Repository repository = Host.repository();
            return objectId != null && repository.isSubtypeOf("dm_folder", repository.typeOf(objectId));
        }
        catch (DfException e)
        {
            return false;
        }
    }

    private static String[] segments(String path)
    {
        String trimmed = path == null ? "" : path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }
}
