/* Stand-in for DFC's XML utilities: resolves DRLs (dctm://<docbase>/<id>?DMS_OBJECT_SPEC=...) on the stand-in repository. */
package standin.repo;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;
import com.documentum.operations.IDfXMLUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class XmlUtils implements IDfXMLUtils
{
    private static final Pattern DRL = Pattern.compile("dctm://([^/?]+)/([0-9a-fA-F]{16})(?:\\?(.*))?");

    private IDfSession m_session;

    public void setSession(IDfSession session)
    {
        m_session = session;
    }

    /** OBJECT_ID (the default): the id itself; RELATION_ID: the version the containment binds to. */
    public IDfId getObjectIdFromDRL(String drl) throws DfException
    {
        if (!(m_session instanceof Session))
            throw new DfException("no session of the stand-in repository was set");
        Repository repository = ((Session) m_session).repository();
        Matcher matcher = DRL.matcher(drl == null ? "" : drl);
        if (!matcher.matches() || !matcher.group(1).equalsIgnoreCase(repository.getName()))
            throw new DfException("not a DRL of docbase " + repository.getName() + ": " + drl);
        String spec = "OBJECT_ID";
        for (String parameter : (matcher.group(3) == null ? "" : matcher.group(3)).split("&"))
            if (parameter.startsWith("DMS_OBJECT_SPEC="))
                spec = parameter.substring("DMS_OBJECT_SPEC=".length());
        String id = matcher.group(2).toLowerCase();
        if (spec.equals("RELATION_ID"))
            return new DfId(repository.boundObject(id));
        if (!spec.equals("OBJECT_ID"))
            throw new DfException("unsupported DMS_OBJECT_SPEC in " + drl);
        repository.typeOf(id);
        return new DfId(id);
    }
}
