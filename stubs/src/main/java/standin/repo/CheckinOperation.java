/* Stand-in for DFC's checkin operation: its steps and nodes, checking in on the stand-in repository. */
package standin.repo;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfList;
import com.documentum.operations.IDfCheckinNode;
import com.documentum.operations.IDfCheckinOperation;
import com.documentum.operations.IDfOperationStep;

import java.util.ArrayList;
import java.util.List;

public final class CheckinOperation implements IDfCheckinOperation
{
    private static final String[] STEPS = { "Populate Checkin Operation", "Validate Checkin Operation", "Checkin",
            "Patch Checkin Operation" };

    private Session m_session;
    private VirtualDocument m_virtualDocument;
    private final List<String> m_nodeIds = new ArrayList<>();
    private final List<DfException> m_errors = new ArrayList<>();
    private int m_stepsDone;

    /** The stand-in keeps no reference objects, so there is nothing more to populate. */
    public void enablePopulateWithReferences(boolean populate)
    {
    }

    public IDfCheckinNode add(IDfSysObject sysObject)
    {
        SysObject object = (SysObject) sysObject;
        return root(object.session(), object.id(), null);
    }

    /** Populating then adds every object of the virtual document. */
    public IDfCheckinNode add(IDfVirtualDocument virtualDocument)
    {
        VirtualDocument document = (VirtualDocument) virtualDocument;
        return root(document.session(), document.uniqueIds().get(0), document);
    }

    private IDfCheckinNode root(Session session, String id, VirtualDocument virtualDocument)
    {
        m_session = session;
        m_virtualDocument = virtualDocument;
        m_nodeIds.clear();
        m_nodeIds.add(id);
        m_errors.clear();
        m_stepsDone = 0;
        return node(id);
    }

    private IDfCheckinNode node(String id)
    {
        return () -> new SysObject(m_session, id);
    }

    public IDfList getSteps()
    {
        List<IDfOperationStep> steps = new ArrayList<>();
        for (int index = 0; index < STEPS.length; index++)
            steps.add(new Step(index));
        return new DfList(steps);
    }

    public IDfList getNodes()
    {
        List<IDfCheckinNode> nodes = new ArrayList<>();
        for (String id : m_nodeIds)
            nodes.add(node(id));
        return new DfList(nodes);
    }

    /** The problems of single nodes that the steps reported and went on from. */
    public IDfList getErrors()
    {
        // Entries are DfException objects, unlike DFC, which lists IDfOperationError objects.
        return new DfList(m_errors);
    }

    /** Runs the steps up to this one that have not run yet. */
    private void runTo(int last) throws DfException
    {
        if (m_session == null)
            throw new DfException("nothing was added to the checkin operation");
        Repository repository = m_session.repository();
        String user = m_session.getLoginUserName();
        for (; m_stepsDone <= last; m_stepsDone++)
        {
            if (m_stepsDone == 0 && m_virtualDocument != null)
                m_nodeIds.addAll(m_virtualDocument.uniqueIds().subList(1, m_virtualDocument.uniqueIds().size()));
            for (String id : m_stepsDone == 1 || m_stepsDone == 2 ? m_nodeIds : List.<String>of())
            {
                String owner = repository.text(id, "r_lock_owner");
                if (m_stepsDone == 1 && !owner.isEmpty() && !owner.equals(user))
                    m_errors.add(new DfException("cannot check in " + id + ": it is checked out by " + owner));
                if (m_stepsDone == 2 && owner.equals(user))
                    repository.checkin(id, user, null, false, false);
            }
        }
    }

    private final class Step implements IDfOperationStep
    {
        private final int m_index;

        Step(int index)
        {
            m_index = index;
        }

        public String getName()
        {
            return STEPS[m_index];
        }

        /** False when a node's problem was reported (getErrors). */
        public boolean execute() throws DfException
        {
            runTo(m_index);
            return m_errors.isEmpty();
        }
    }
}
