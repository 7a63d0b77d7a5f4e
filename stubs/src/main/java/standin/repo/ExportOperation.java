/*
 * Stand-in for DFC's export operation: writes the content of repository objects to files of this
 * machine (the client's disk), named after the object with its format's extension added when the
 * name lacks it. With recording on, each file goes into the client registry (file -> object id).
 */
package standin.repo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.documentum.fc.common.DfException;
import com.documentum.operations.IDfExportOperationInternal;

public final class ExportOperation implements IDfExportOperationInternal
{
    private static final Map<String, String> s_registry = new LinkedHashMap<>();

    private final Repository m_repository;
    private final List<String> m_objectIds;
    private int m_recordInRegistry;

    public ExportOperation(Repository repository, List<String> objectIds)
    {
        m_repository = repository;
        m_objectIds = objectIds;
    }

    /** The stand-in has no XML applications whose attributes could go into a file: XML content is written as it is. */
    public void enableDCTMAttrsInXML(boolean enable)
    {
    }

    public void setRecordInRegistry(int record)
    {
        m_recordInRegistry = record;
    }

    /** Writes each object's content into the folder; returns object id -> file path. */
    public Map<String, String> execute(String destinationFolder) throws DfException
    {
        if (destinationFolder == null)
            throw new DfException("no destination folder");
        Map<String, String> paths = new LinkedHashMap<>();
        for (String id : m_objectIds)
        {
            String name = m_repository.text(id, "object_name");
            String extension = m_repository.formatExtension(m_repository.text(id, "a_content_type"));
            if (extension != null && !name.endsWith("." + extension))
                name += "." + extension;
            Path file = Paths.get(destinationFolder).resolve(name);
            try
            {
                Files.createDirectories(file.toAbsolutePath().getParent());
                Files.write(file, m_repository.content(id));
            }
            catch (IOException e)
            {
                throw new DfException("export of " + id + " failed: " + e);
            }
            paths.put(id, file.toString());
            if (m_recordInRegistry != 0)
                s_registry.put(file.toAbsolutePath().toString(), id);
        }
        return paths;
    }

    /** The client registry: every file exported with recording on, absolute path -> object id. */
    public static Map<String, String> registry()
    {
        return s_registry;
    }
}
