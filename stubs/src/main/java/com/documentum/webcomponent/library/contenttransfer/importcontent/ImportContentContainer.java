/* Stand-in for the host framework (WDK): the container that imports files, one contained component a file. */
package com.documentum.webcomponent.library.contenttransfer.importcontent;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.Control;
import com.documentum.web.formext.component.Component;

public class ImportContentContainer extends Component
{
    /** A file or directory to import. */
    public static class ImportFile
    {
        private final String m_fileName;
        private final String m_filePath;
        private final String m_format;
        private final String m_parentPath;
        private final boolean m_isDirectory;
        private final String m_localFilePath;
        private final Map m_attributes;

        public ImportFile(String fileName, String filePath, String format, String parentPath, boolean isDirectory,
                          String localFilePath, Map attributes)
        {
            m_fileName = fileName;
            m_filePath = filePath;
            m_format = format;
            m_parentPath = parentPath;
            m_isDirectory = isDirectory;
            m_localFilePath = localFilePath;
            m_attributes = attributes;
        }

        public String getFileName()
        {
            return m_fileName;
        }

        public String getFilePath()
        {
            return m_filePath;
        }

        public String getFormat()
        {
            return m_format;
        }

        public String getParentPath()
        {
            return m_parentPath;
        }

        public boolean isDirectory()
        {
            return m_isDirectory;
        }

        public String getLocalFilePath()
        {
            return m_localFilePath;
        }

        /** Attribute values the imported object gets. */
        public Map getAttributes()
        {
            return m_attributes;
        }

        public boolean equals(Object o)
        {
            if (!(o instanceof ImportFile))
                return false;
            ImportFile f = (ImportFile) o;
            return m_isDirectory == f.m_isDirectory && Objects.equals(m_fileName, f.m_fileName)
                    && Objects.equals(m_filePath, f.m_filePath) && Objects.equals(m_format, f.m_format)
                    && Objects.equals(m_parentPath, f.m_parentPath) && Objects.equals(m_localFilePath, f.m_localFilePath)
                    && Objects.equals(m_attributes, f.m_attributes);
        }

        public int hashCode()
        {
            return Objects.hash(m_fileName, m_filePath, m_format, m_parentPath, m_isDirectory, m_localFilePath, m_attributes);
        }
    }

    /** Called on OK: imports the files. */
    public void onOk(Control button, ArgumentList args)
    {
    }

    protected void setFilesToImport(Collection files)
    {
    }

    protected Collection getFilesToImport()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Creates the contained components from their argument sets. */
    protected void initContainedComponents()
    {
    }

    protected ArgumentList getContainedComponentArgs()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void setContainedComponentsArgs(ArgumentList[] args)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void setCurrentComponent(int index)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The import component configured for files of the format or path, or null. */
    protected String getCustomImportComponent(String format, String filePath)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected Control getOkButtonControl(boolean create)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
