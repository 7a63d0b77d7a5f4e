/* Stand-in for the document repository (the server behind DFC): one docbase kept in an in-memory H2 database. */
package standin.repo;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Repository
{
    static final String SEP = "\u0001";
    static final String NULL_ID = "0000000000000000";
    /** The lowest permit that lets a user see an object (1 is none). */
    static final int BROWSE = 2;
    static final List<String> REPEATING = List.of("r_version_label", "i_folder_id", "r_folder_path", "keywords", "authors");
    static final List<String> ID_COLUMNS = List.of("i_chronicle_id", "i_antecedent_id", "r_assembled_from_id", "r_policy_id");
    static final List<String> INT_COLUMNS = List.of("r_content_size", "r_link_cnt", "r_is_virtual_doc", "i_is_reference",
            "i_is_replica", "a_is_hidden", "is_private", "r_has_frzn_assembly", "i_has_folder");
    static final List<String> TEXT_COLUMNS = List.of("r_object_id", "r_object_type", "object_name", "title", "owner_name",
            "r_creator_name", "r_creation_date", "r_modify_date", "r_modifier", "a_content_type", "r_lock_owner",
            "r_lock_date", "a_compound_architecture");
    static final List<String> CONTAINMENT_COLUMNS = List.of("r_object_id", "parent_id", "component_id", "version_label", "order_no");
    static final List<String> FORMAT_COLUMNS = List.of("name", "description", "dos_extension", "is_hidden");

    private static final Map<String, Repository> s_docbases = new LinkedHashMap<>();

    private final String m_name;
    private final String m_id;
    private final int m_defaultPermit;
    private final Connection m_db;
    private long m_counter = 0x80000000L;

    Repository(String name, String id, int defaultPermit) throws DfException
    {
        if (!name.matches("\\w+") || !id.matches("[0-9a-f]{6}"))
            throw new DfException("bad docbase name or id: " + name + " " + id);
        m_name = name;
        m_id = id;
        m_defaultPermit = defaultPermit;
        try
        {
            m_db = DriverManager.getConnection("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
        }
        catch (SQLException e)
        {
            throw new DfException("cannot open the store of " + name, e);
        }
        StringBuilder sysobject = new StringBuilder("CREATE TABLE dm_sysobject (content BLOB");
        for (String column : TEXT_COLUMNS)
            sysobject.append(", ").append(column).append(" VARCHAR DEFAULT '' NOT NULL");
        for (String column : ID_COLUMNS)
            sysobject.append(", ").append(column).append(" VARCHAR DEFAULT '" + NULL_ID + "' NOT NULL");
        for (String column : INT_COLUMNS)
            sysobject.append(", ").append(column).append(" INT DEFAULT 0 NOT NULL");
        update("DROP ALL OBJECTS");
        update(sysobject.append(", PRIMARY KEY (r_object_id))").toString());
        update("CREATE TABLE dm_repeating (r_object_id VARCHAR NOT NULL, attr VARCHAR NOT NULL, idx INT NOT NULL, val VARCHAR NOT NULL)");
        update("CREATE TABLE dmr_containment (r_object_id VARCHAR PRIMARY KEY, parent_id VARCHAR NOT NULL,"
                + " component_id VARCHAR NOT NULL, version_label VARCHAR DEFAULT '' NOT NULL, order_no INT NOT NULL)");
        update("CREATE TABLE dm_format (name VARCHAR PRIMARY KEY, description VARCHAR DEFAULT '' NOT NULL,"
                + " dos_extension VARCHAR DEFAULT '' NOT NULL, is_hidden INT DEFAULT 0 NOT NULL)");
        update("CREATE TABLE dm_user (user_name VARCHAR PRIMARY KEY, default_folder VARCHAR DEFAULT '' NOT NULL)");
        update("CREATE TABLE dm_type (name VARCHAR PRIMARY KEY, super_name VARCHAR DEFAULT '' NOT NULL)");
        update("CREATE TABLE dm_permit (i_chronicle_id VARCHAR NOT NULL, user_name VARCHAR NOT NULL, permit INT NOT NULL)");
        addType("dm_sysobject", "");
        addType("dm_document", "dm_sysobject");
        addType("dm_folder", "dm_sysobject");
        addType("dm_cabinet", "dm_folder");
    }

    /** Replaces all docbases with those of the file (format: DocbaseFile). */
    public static void load(Path docbaseJson) throws DfException
    {
        List<Repository> repositories = DocbaseFile.read(docbaseJson);
        synchronized (s_docbases)
        {
            s_docbases.clear();
            for (Repository repository : repositories)
                s_docbases.put(repository.m_name, repository);
        }
    }

    public static Repository get(String docbase) throws DfException
    {
        synchronized (s_docbases)
        {
            Repository repository = s_docbases.get(docbase);
            if (repository == null)
                throw new DfException("unknown docbase: " + docbase);
            return repository;
        }
    }

    public static List<String> docbaseNames()
    {
        synchronized (s_docbases)
        {
            return new ArrayList<>(s_docbases.keySet());
        }
    }

    public String getName()
    {
        return m_name;
    }

    String getId()
    {
        return m_id;
    }

    public boolean hasUser(String user)
    {
        try
        {
            return one("SELECT user_name FROM dm_user WHERE user_name = ?", user) != null;
        }
        catch (DfException e)
        {
            return false;
        }
    }

    public String getHomeCabinetPath(String user) throws DfException
    {
        String home = (String) one("SELECT default_folder FROM dm_user WHERE user_name = ?", user);
        return home == null || home.isEmpty() ? null : home;
    }

    // ---- lookups

    public String idByPath(String path) throws DfException
    {
        if (path == null || !path.startsWith("/"))
            return null;
        if (path.length() > 1 && path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        Object folder = one("SELECT r_object_id FROM dm_repeating WHERE attr = 'r_folder_path' AND val = ?", path);
        int slash = path.lastIndexOf('/');
        if (folder != null || slash <= 0)
            return (String) folder;
        return (String) one("SELECT o.r_object_id FROM dm_sysobject o JOIN dm_repeating f ON f.r_object_id = o.r_object_id"
                + " AND f.attr = 'i_folder_id' JOIN dm_repeating p ON p.r_object_id = f.val AND p.attr = 'r_folder_path'"
                + " WHERE p.val = ? AND o.object_name = ? AND o.i_has_folder = 1 ORDER BY o.r_object_id",
                path.substring(0, slash), path.substring(slash + 1));
    }

    public String folderPath(String folderId) throws DfException
    {
        List<String> paths = values(folderId, "r_folder_path");
        return paths.isEmpty() ? null : paths.get(0);
    }

    public String primaryFolderPath(String objectId) throws DfException
    {
        List<String> folders = values(objectId, "i_folder_id");
        return folders.isEmpty() ? null : folderPath(folders.get(0));
    }

    public String typeOf(String objectId) throws DfException
    {
        Object type = one("SELECT r_object_type FROM dm_sysobject WHERE r_object_id = ?"
                + " UNION SELECT 'dmr_containment' FROM dmr_containment WHERE r_object_id = ?", objectId, objectId);
        if (type == null)
            throw badId(objectId);
        return (String) type;
    }

    public boolean isSubtypeOf(String superType, String type) throws DfException
    {
        for (int depth = 0; type != null && !type.isEmpty() && depth < 50; depth++)
        {
            if (type.equals(superType))
                return true;
            type = (String) one("SELECT super_name FROM dm_type WHERE name = ?", type);
        }
        return false;
    }

    /** The super type's name, "" at the top; DfException for an unknown type. */
    String superType(String type) throws DfException
    {
        Object superName = one("SELECT super_name FROM dm_type WHERE name = ?", type);
        if (superName == null)
            throw new DfException("unknown type: " + type);
        return (String) superName;
    }

    /** The type and all types below it. */
    List<String> subtypes(String type) throws DfException
    {
        List<String> types = new ArrayList<>();
        for (Object[] row : rows("SELECT name FROM dm_type ORDER BY name"))
            if (isSubtypeOf(type, (String) row[0]))
                types.add((String) row[0]);
        return types;
    }

    public String currentVersionId(String anyVersionId) throws DfException
    {
        String current = currentOfChronicle(text(anyVersionId, "i_chronicle_id"));
        return current == null ? anyVersionId : current;
    }

    private String currentOfChronicle(String chronicleId) throws DfException
    {
        return (String) one("SELECT r_object_id FROM dm_sysobject WHERE i_chronicle_id = ? AND i_has_folder = 1", chronicleId);
    }

    /** The user's permit on the object, by the rule of permitSql. */
    public int permit(String objectId, String user) throws DfException
    {
        List<Object> params = new ArrayList<>(permitParams(user));
        params.add(objectId);
        Object permit = one("SELECT " + permitSql("o") + " FROM dm_sysobject o WHERE o.r_object_id = ?", params.toArray());
        if (permit == null)
            throw badId(objectId);
        return ((Number) permit).intValue();
    }

    /**
     * The user's permit on the sysobject row of the alias, as SQL whose parameters permitParams gives: the owner
     * holds 7; else the user's own entry, else the entry for everyone ("*"), else the docbase default.
     */
    static String permitSql(String alias)
    {
        String entry = "(SELECT p.permit FROM dm_permit p WHERE p.i_chronicle_id = " + alias + ".i_chronicle_id AND p.user_name = ?)";
        return "CASE WHEN " + alias + ".owner_name = ? THEN 7 ELSE COALESCE(" + entry + ", " + entry + ", ?) END";
    }

    List<Object> permitParams(String user)
    {
        return List.of(user, user, "*", m_defaultPermit);
    }

    public byte[] content(String objectId) throws DfException
    {
        typeOf(objectId);
        Object content = one("SELECT content FROM dm_sysobject WHERE r_object_id = ?", objectId);
        return content == null ? new byte[0] : (byte[]) content;
    }

    public String formatExtension(String format) throws DfException
    {
        String extension = (String) one("SELECT dos_extension FROM dm_format WHERE name = ?", format);
        return extension == null || extension.isEmpty() ? null : extension;
    }

    /** The format whose DOS extension this is (the first by name when several share it), or null. */
    public String formatOfExtension(String extension) throws DfException
    {
        return (String) one("SELECT MIN(name) FROM dm_format WHERE dos_extension = ?", extension);
    }

    /** A single-valued attribute of a sysobject as text. */
    String text(String objectId, String column) throws DfException
    {
        Object value = one("SELECT " + column + " FROM dm_sysobject WHERE r_object_id = ?", objectId);
        if (value == null)
            throw badId(objectId);
        return value.toString();
    }

    int number(String objectId, String column) throws DfException
    {
        return Integer.parseInt(text(objectId, column));
    }

    /** The values of a repeating attribute in their order. */
    List<String> values(String objectId, String attr) throws DfException
    {
        List<String> values = new ArrayList<>();
        for (Object[] row : rows("SELECT val FROM dm_repeating WHERE r_object_id = ? AND attr = ? ORDER BY idx", objectId, attr))
            values.add((String) row[0]);
        return values;
    }

    /** A virtual document: not a folder, and flagged or holding components. */
    boolean isVirtual(String objectId) throws DfException
    {
        return values(objectId, "r_folder_path").isEmpty()
                && (number(objectId, "r_is_virtual_doc") != 0 || number(objectId, "r_link_cnt") > 0);
    }

    /** [containment id, bound object id] of each direct component, in order. */
    List<String[]> components(String parentId, String lateBinding) throws DfException
    {
        List<String[]> components = new ArrayList<>();
        for (Object[] row : rows("SELECT r_object_id, component_id, version_label FROM dmr_containment"
                + " WHERE parent_id = ? ORDER BY order_no", parentId))
        {
            String objectId = bind((String) row[1], (String) row[2], lateBinding);
            if (objectId != null)
                components.add(new String[] { (String) row[0], objectId });
        }
        return components;
    }

    /** The version a containment row binds to. */
    String boundObject(String containmentId) throws DfException
    {
        List<Object[]> row = rows("SELECT component_id, version_label FROM dmr_containment WHERE r_object_id = ?", containmentId);
        String objectId = row.isEmpty() ? null : bind((String) row.get(0)[0], (String) row.get(0)[1], null);
        if (objectId == null)
            throw badId(containmentId);
        return objectId;
    }

    String containmentLabel(String containmentId) throws DfException
    {
        Object label = one("SELECT version_label FROM dmr_containment WHERE r_object_id = ?", containmentId);
        if (label == null)
            throw badId(containmentId);
        return (String) label;
    }

    /** An empty binding takes the late-binding label; empty or CURRENT is the current version, else the labelled one. */
    private String bind(String chronicleId, String label, String lateBinding) throws DfException
    {
        if (label.isEmpty() && lateBinding != null)
            label = lateBinding;
        if (label.isEmpty() || label.equals("CURRENT"))
            return currentOfChronicle(chronicleId);
        return (String) one("SELECT o.r_object_id FROM dm_sysobject o JOIN dm_repeating v ON v.r_object_id = o.r_object_id"
                + " AND v.attr = 'r_version_label' WHERE o.i_chronicle_id = ? AND v.val = ?", chronicleId, label);
    }

    // ---- changes

    public synchronized void checkout(String objectId, String user) throws DfException
    {
        String owner = text(objectId, "r_lock_owner");
        if (owner.equals(user))
            return;
        if (!owner.isEmpty())
            throw new DfException("checkout of " + objectId + " failed: it is checked out by " + owner);
        if (permit(objectId, user) < 5)
            throw new DfException("checkout of " + objectId + " failed: " + user + " has no version permit");
        update("UPDATE dm_sysobject SET r_lock_owner = ?, r_lock_date = ? WHERE r_object_id = ?", user, now(), objectId);
    }

    public synchronized String checkin(String objectId, String user, byte[] newContentOrNull, boolean major, boolean keepLock)
            throws DfException
    {
        if (!text(objectId, "r_lock_owner").equals(user))
            throw new DfException("checkin of " + objectId + " failed: it is not checked out by " + user);
        String chronicleId = text(objectId, "i_chronicle_id");
        String implicit = values(objectId, "r_version_label").get(0);
        String[] parts = implicit.split("\\.");
        String label = major ? (Integer.parseInt(parts[0]) + 1) + ".0"
                : implicit.substring(0, implicit.lastIndexOf('.') + 1) + (Integer.parseInt(parts[parts.length - 1]) + 1);
        boolean branch = one("SELECT r_object_id FROM dm_sysobject WHERE i_antecedent_id = ?", objectId) != null;
        for (int number = 1; branch || bind(chronicleId, label, null) != null; number++, branch = false)
            label = implicit + "." + number + ".0";
        String newId = newId(typeOf(objectId));
        String columns = String.join(", ", columns()).replaceFirst("^r_object_id, ", "");
        update("INSERT INTO dm_sysobject (r_object_id, " + columns + ") SELECT ?, " + columns
                + " FROM dm_sysobject WHERE r_object_id = ?", newId, objectId);
        update("INSERT INTO dm_repeating SELECT ?, attr, idx, val FROM dm_repeating WHERE r_object_id = ?"
                + " AND attr <> 'r_version_label'", newId, objectId);
        for (Object[] row : rows("SELECT component_id, version_label, order_no FROM dmr_containment WHERE parent_id = ?", objectId))
            update("INSERT INTO dmr_containment VALUES (?, ?, ?, ?, ?)", newId("05"), newId, row[0], row[1], row[2]);
        update("DELETE FROM dm_repeating WHERE attr = 'r_version_label' AND val = 'CURRENT'"
                + " AND r_object_id IN (SELECT r_object_id FROM dm_sysobject WHERE i_chronicle_id = ?)", chronicleId);
        update("UPDATE dm_sysobject SET i_has_folder = 0 WHERE i_chronicle_id = ?", chronicleId);
        update("UPDATE dm_sysobject SET r_lock_owner = '', r_lock_date = '' WHERE r_object_id = ?", objectId);
        String date = now();
        update("UPDATE dm_sysobject SET i_antecedent_id = ?, r_creation_date = ?, r_modify_date = ?, r_modifier = ?,"
                + " r_lock_owner = ?, r_lock_date = ?, i_has_folder = 1 WHERE r_object_id = ?",
                objectId, date, date, user, keepLock ? user : "", keepLock ? date : "", newId);
        if (newContentOrNull != null)
            update("UPDATE dm_sysobject SET content = ?, r_content_size = ? WHERE r_object_id = ?",
                    newContentOrNull, newContentOrNull.length, newId);
        setValues(newId, "r_version_label", List.of(label, "CURRENT"));
        relink();
        return newId;
    }

    public synchronized void cancelCheckout(String objectId, String user) throws DfException
    {
        String owner = text(objectId, "r_lock_owner");
        if (!owner.isEmpty() && !owner.equals(user))
            throw new DfException("cancel checkout of " + objectId + " failed: it is checked out by " + owner);
        update("UPDATE dm_sysobject SET r_lock_owner = '', r_lock_date = '' WHERE r_object_id = ?", objectId);
    }

    public synchronized String createDocument(String folderId, String name, String type, String format, byte[] contentOrNull,
            String owner) throws DfException
    {
        if (!isSubtypeOf("dm_sysobject", type) || isSubtypeOf("dm_folder", type))
            throw new DfException("not a document type: " + type);
        if (format != null && !format.isEmpty() && one("SELECT name FROM dm_format WHERE name = ?", format) == null)
            throw new DfException("unknown format: " + format);
        Map<String, Object> columns = new LinkedHashMap<>();
        columns.put("a_content_type", format == null ? "" : format);
        if (contentOrNull != null)
        {
            columns.put("content", contentOrNull);
            columns.put("r_content_size", contentOrNull.length);
        }
        String id = newObject(null, type, name, owner, List.of(folderId), columns);
        setValues(id, "r_version_label", List.of("1.0", "CURRENT"));
        relink();
        return id;
    }

    /** A cabinet when the type is dm_cabinet or below it (parentId is then ignored), else a folder in parentId. */
    public synchronized String createFolder(String parentId, String name, String type, String owner) throws DfException
    {
        if (!isSubtypeOf("dm_folder", type))
            throw new DfException("not a folder type: " + type);
        List<String> parents = isSubtypeOf("dm_cabinet", type) ? List.of() : List.of(parentId);
        String id = newObject(null, type, name, owner, parents, Map.of());
        relink();
        return id;
    }

    /** Destroys one version; when it was the current one, the latest remaining version becomes current. */
    public synchronized void destroy(String objectId) throws DfException
    {
        if (!text(objectId, "r_lock_owner").isEmpty())
            throw new DfException("cannot destroy " + objectId + ": it is checked out");
        if (one("SELECT r_object_id FROM dm_repeating WHERE attr = 'i_folder_id' AND val = ?", objectId) != null)
            throw new DfException("cannot destroy " + objectId + ": the folder is not empty");
        String chronicleId = text(objectId, "i_chronicle_id");
        boolean current = number(objectId, "i_has_folder") == 1;
        update("DELETE FROM dm_sysobject WHERE r_object_id = ?", objectId);
        update("DELETE FROM dm_repeating WHERE r_object_id = ?", objectId);
        update("DELETE FROM dmr_containment WHERE parent_id = ?", objectId);
        String latest = (String) one("SELECT MAX(r_object_id) FROM dm_sysobject WHERE i_chronicle_id = ?", chronicleId);
        if (latest == null)
            update("DELETE FROM dm_permit WHERE i_chronicle_id = ?", chronicleId);
        else if (current)
        {
            update("UPDATE dm_sysobject SET i_has_folder = 1 WHERE r_object_id = ?", latest);
            List<String> labels = new ArrayList<>(values(latest, "r_version_label"));
            labels.add("CURRENT");
            setValues(latest, "r_version_label", labels);
        }
        relink();
    }

    // ---- store helpers for the loader and the DQL engine

    void addUser(String name, String home) throws DfException
    {
        update("INSERT INTO dm_user VALUES (?, ?)", name, home);
    }

    void addFormat(String name, String description, String extension, boolean hidden) throws DfException
    {
        update("INSERT INTO dm_format VALUES (?, ?, ?, ?)", name, description, extension, hidden ? 1 : 0);
    }

    void addType(String name, String superName) throws DfException
    {
        update("INSERT INTO dm_type VALUES (?, ?)", name, superName);
    }

    void setPermit(String chronicleId, String user, int permit) throws DfException
    {
        update("INSERT INTO dm_permit VALUES (?, ?, ?)", chronicleId, user, permit);
    }

    void addComponent(String parentId, String childChronicleId, String binding, int order) throws DfException
    {
        update("INSERT INTO dmr_containment VALUES (?, ?, ?, ?, ?)", newId("05"), parentId, childChronicleId, binding, order);
    }

    /**
     * Inserts a sysobject linked into the given folders (a folder gets its r_folder_path from them, a cabinet "/name").
     * The id is pinned or new; columns override the defaults (owner as creator and modifier, now as the dates,
     * its own id as chronicle, current).
     */
    String newObject(String pinnedId, String type, String name, String owner, List<String> folderIds, Map<String, Object> columns)
            throws DfException
    {
        if (name == null || name.isEmpty() && isSubtypeOf("dm_folder", type))
            throw new DfException("a folder needs a name");
        String id = pinnedId != null ? pinnedId : newId(type);
        if (!DfId.isObjectId(id) || one("SELECT r_object_id FROM dm_sysobject WHERE r_object_id = ?", id) != null)
            throw new DfException("bad or used object id: " + id);
        List<String> paths = new ArrayList<>();
        for (String folderId : folderIds)
        {
            List<String> parentPaths = values(folderId, "r_folder_path");
            if (parentPaths.isEmpty())
                throw new DfException("not a folder: " + folderId);
            for (String parentPath : parentPaths)
                paths.add(parentPath + "/" + name);
        }
        boolean folder = isSubtypeOf("dm_folder", type);
        if (isSubtypeOf("dm_cabinet", type))
            paths = List.of("/" + name);
        if (folder)
            for (String path : paths)
                if (idByPath(path) != null)
                    throw new DfException("a folder " + path + " exists already");
        String date = now();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("r_object_id", id);
        row.put("r_object_type", type);
        row.put("object_name", name);
        row.put("owner_name", owner);
        row.put("r_creator_name", owner);
        row.put("r_modifier", owner);
        row.put("r_creation_date", date);
        row.put("r_modify_date", date);
        row.put("i_chronicle_id", id);
        row.put("i_has_folder", 1);
        row.putAll(columns);
        update("INSERT INTO dm_sysobject (" + String.join(", ", row.keySet()) + ") VALUES ("
                + "?, ".repeat(row.size() - 1) + "?)", row.values().toArray());
        setValues(id, "i_folder_id", folderIds);
        if (folder)
            setValues(id, "r_folder_path", paths);
        return id;
    }

    void setValues(String objectId, String attr, List<String> values) throws DfException
    {
        update("DELETE FROM dm_repeating WHERE r_object_id = ? AND attr = ?", objectId, attr);
        for (int index = 0; index < values.size(); index++)
            update("INSERT INTO dm_repeating VALUES (?, ?, ?, ?)", objectId, attr, index, values.get(index));
    }

    /** r_link_cnt: for a folder the current objects linked in it, for a document its components. */
    void relink() throws DfException
    {
        update("UPDATE dm_sysobject f SET r_link_cnt = CASE WHEN EXISTS (SELECT 1 FROM dm_repeating p"
                + " WHERE p.r_object_id = f.r_object_id AND p.attr = 'r_folder_path')"
                + " THEN (SELECT COUNT(*) FROM dm_repeating l JOIN dm_sysobject o ON o.r_object_id = l.r_object_id"
                + " WHERE l.attr = 'i_folder_id' AND l.val = f.r_object_id AND o.i_has_folder = 1)"
                + " ELSE (SELECT COUNT(*) FROM dmr_containment c WHERE c.parent_id = f.r_object_id) END");
    }

    /** A new id: type tag (0c cabinet, 0b folder, 05 containment, else 09), docbase id, counter. */
    String newId(String typeOrTag) throws DfException
    {
        String tag = typeOrTag.equals("05") ? "05" : isSubtypeOf("dm_cabinet", typeOrTag) ? "0c"
                : isSubtypeOf("dm_folder", typeOrTag) ? "0b" : "09";
        String id;
        do
            id = tag + m_id + String.format("%08x", ++m_counter);
        while (one("SELECT r_object_id FROM dm_sysobject WHERE r_object_id = ?"
                + " UNION SELECT r_object_id FROM dmr_containment WHERE r_object_id = ?", id, id) != null);
        return id;
    }

    private static List<String> columns()
    {
        List<String> columns = new ArrayList<>(TEXT_COLUMNS);
        columns.addAll(ID_COLUMNS);
        columns.addAll(INT_COLUMNS);
        columns.add("content");
        return columns;
    }

    static String now()
    {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
    }

    static DfException badId(String id)
    {
        return new DfException("bad id: no object " + id + " in the docbase");
    }

    synchronized int update(String sql, Object... params) throws DfException
    {
        try (PreparedStatement statement = prepare(sql, params))
        {
            return statement.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new DfException("store update failed: " + e.getMessage(), e);
        }
    }

    synchronized List<Object[]> rows(String sql, Object... params) throws DfException
    {
        try (PreparedStatement statement = prepare(sql, params); ResultSet result = statement.executeQuery())
        {
            List<Object[]> rows = new ArrayList<>();
            int count = result.getMetaData().getColumnCount();
            while (result.next())
            {
                Object[] row = new Object[count];
                for (int column = 0; column < count; column++)
                    row[column] = result.getObject(column + 1) instanceof java.sql.Blob ? result.getBytes(column + 1)
                            : result.getObject(column + 1);
                rows.add(row);
            }
            return rows;
        }
        catch (SQLException e)
        {
            throw new DfException("store query failed: " + e.getMessage(), e);
        }
    }

    Object one(String sql, Object... params) throws DfException
    {
        List<Object[]> rows = rows(sql, params);
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    private PreparedStatement prepare(String sql, Object[] params) throws SQLException
    {
        PreparedStatement statement = m_db.prepareStatement(sql);
        for (int index = 0; index < params.length; index++)
            statement.setObject(index + 1, params[index]);
        return statement;
    }
}
