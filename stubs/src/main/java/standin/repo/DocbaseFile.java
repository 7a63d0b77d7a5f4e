/* Stand-in for the repository's contents: reads a docbase file into the stand-in repository.
 *
 * The file is JSON:
 * { "docbases": [ {
 *     "name": "dxi", "id": "000001",          the id is 6 hex digits, the middle of every object id
 *     "defaultPermit": 6,                      optional (default 6): the permit of a user an object names nowhere
 *     "users":   [ {"name": "alice", "home": "/alice"} ],
 *     "formats": [ {"name": "msw8", "description": "...", "extension": "doc", "hidden": false} ],
 *     "types":   [ {"name": "xm_document", "super": "dm_document"} ],   built in: dm_sysobject > dm_document,
 *                                                                        dm_sysobject > dm_folder > dm_cabinet
 *     "objects": [ {...}, ... ]                in file order; a folder comes before what it holds
 * } ] }
 * An object: "type" (default dm_document), "name", "folder" (a path or a list of paths; none for a cabinet),
 *   "owner" (default dmadmin), "title", "private", "hidden", "format" (a format name),
 *   "permits" {"*": everyone else, "<user>": n} with n 1 (none) .. 7 (delete); the owner always has 7,
 *   "versions": [ {"label", "file" (relative to this file) or "content" (text), "format", "modifier",
 *                  "modified" ("MM/dd/yyyy HH:mm:ss"), "lockOwner", "id"} ] in order; the last one is CURRENT and all
 *     share the first one's id as chronicle. Without "versions" the object itself is its one version (label "1.0").
 *   "id": a pinned id (16 hex digits) of the first version,
 *   "children": [ {"object": path, "binding": label} ] the components of the current version ("" or "CURRENT" = late
 *     bound), "assembledFrom": path. Both may name objects listed later in the file.
 */
package standin.repo;

import com.documentum.fc.common.DfException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DocbaseFile
{
    private DocbaseFile()
    {
    }

    static List<Repository> read(Path file) throws DfException
    {
        try
        {
            JSONArray docbases = new JSONObject(Files.readString(file)).getJSONArray("docbases");
            List<Repository> repositories = new ArrayList<>();
            for (int index = 0; index < docbases.length(); index++)
                repositories.add(docbase(docbases.getJSONObject(index), file.toAbsolutePath().getParent()));
            return repositories;
        }
        catch (IOException | JSONException e)
        {
            throw new DfException("cannot read the docbase file " + file + ": " + e.getMessage(), e);
        }
    }

    private static Repository docbase(JSONObject json, Path dir) throws DfException, IOException
    {
        Repository repository = new Repository(json.getString("name"), json.getString("id"), json.optInt("defaultPermit", 6));
        for (JSONObject user : list(json, "users"))
            repository.addUser(user.getString("name"), user.optString("home"));
        for (JSONObject format : list(json, "formats"))
            repository.addFormat(format.getString("name"), format.optString("description"), format.optString("extension"),
                    format.optBoolean("hidden"));
        for (JSONObject type : list(json, "types"))
            repository.addType(type.getString("name"), type.optString("super", "dm_document"));
        Map<JSONObject, String> currentIds = new LinkedHashMap<>();
        for (JSONObject object : list(json, "objects"))
            currentIds.put(object, object(repository, object, dir));
        for (Map.Entry<JSONObject, String> entry : currentIds.entrySet())
        {
            List<JSONObject> children = list(entry.getKey(), "children");
            for (int order = 0; order < children.size(); order++)
            {
                String childId = existing(repository, children.get(order).getString("object"));
                repository.addComponent(entry.getValue(), repository.text(childId, "i_chronicle_id"),
                        children.get(order).optString("binding"), order);
                repository.update("UPDATE dm_sysobject SET r_is_virtual_doc = 1 WHERE r_object_id = ?", entry.getValue());
            }
            if (entry.getKey().has("assembledFrom"))
                repository.update("UPDATE dm_sysobject SET r_assembled_from_id = ? WHERE r_object_id = ?",
                        existing(repository, entry.getKey().getString("assembledFrom")), entry.getValue());
        }
        repository.relink();
        return repository;
    }

    /** Creates the object's versions; returns the current one's id. */
    private static String object(Repository repository, JSONObject json, Path dir) throws DfException, IOException
    {
        String type = json.optString("type", "dm_document");
        if (!repository.isSubtypeOf("dm_sysobject", type))
            throw new DfException("unknown type " + type + " of " + json.opt("name"));
        String owner = json.optString("owner", "dmadmin");
        List<String> folderIds = new ArrayList<>();
        Object folder = json.opt("folder");
        JSONArray folderPaths = folder instanceof JSONArray ? (JSONArray) folder : new JSONArray().put(folder == null ? "" : folder);
        if (!repository.isSubtypeOf("dm_cabinet", type))
            for (int index = 0; index < folderPaths.length(); index++)
                folderIds.add(existing(repository, folderPaths.getString(index)));
        Map<String, Object> common = new HashMap<>();
        common.put("title", json.optString("title"));
        common.put("is_private", json.optBoolean("private") ? 1 : 0);
        common.put("a_is_hidden", json.optBoolean("hidden") ? 1 : 0);
        JSONArray versions = json.has("versions") ? json.getJSONArray("versions") : new JSONArray().put(json);
        String firstId = null;
        String previousId = null;
        for (int index = 0; index < versions.length(); index++)
        {
            JSONObject version = versions.getJSONObject(index);
            boolean last = index == versions.length() - 1;
            Map<String, Object> columns = new HashMap<>(common);
            byte[] content = version.has("file") ? Files.readAllBytes(dir.resolve(version.getString("file")))
                    : version.has("content") ? version.getString("content").getBytes(StandardCharsets.UTF_8) : null;
            if (content != null)
            {
                columns.put("content", content);
                columns.put("r_content_size", content.length);
            }
            columns.put("a_content_type", version.optString("format", json.optString("format")));
            columns.put("r_modifier", version.optString("modifier", owner));
            if (version.has("modified"))
            {
                columns.put("r_creation_date", version.getString("modified"));
                columns.put("r_modify_date", version.getString("modified"));
            }
            if (!version.optString("lockOwner").isEmpty())
            {
                columns.put("r_lock_owner", version.getString("lockOwner"));
                columns.put("r_lock_date", Repository.now());
            }
            columns.put("i_has_folder", last ? 1 : 0);
            if (firstId != null)
            {
                columns.put("i_chronicle_id", firstId);
                columns.put("i_antecedent_id", previousId);
            }
            String pinnedId = version.has("id") ? version.getString("id") : index == 0 ? json.optString("id", null) : null;
            previousId = repository.newObject(pinnedId, type, json.getString("name"), owner, folderIds, columns);
            String label = version.optString("label", "1.0");
            repository.setValues(previousId, "r_version_label", last ? List.of(label, "CURRENT") : List.of(label));
            firstId = firstId == null ? previousId : firstId;
        }
        JSONObject permits = json.optJSONObject("permits");
        if (permits != null)
            for (String user : permits.keySet())
                repository.setPermit(firstId, user, permits.getInt(user));
        return previousId;
    }

    private static String existing(Repository repository, String path) throws DfException
    {
        String id = repository.idByPath(path);
        if (id == null)
            throw new DfException("no object at " + path + " in docbase " + repository.getName());
        return id;
    }

    private static List<JSONObject> list(JSONObject json, String key)
    {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int index = 0; array != null && index < array.length(); index++)
            list.add(array.getJSONObject(index));
        return list;
    }
}
