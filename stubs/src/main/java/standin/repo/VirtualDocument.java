/* Stand-in for DFC's virtual document: the component tree of a document in the stand-in repository, bound when built. */
package standin.repo;

import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.client.IDfVirtualDocumentNode;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class VirtualDocument implements IDfVirtualDocument
{
    private final Session m_session;
    private final Node m_root;
    private final List<String> m_uniqueIds = new ArrayList<>();

    /** Components bind by their label; an empty label takes lateBinding when that is not empty, else CURRENT. */
    VirtualDocument(Session session, String rootId, String lateBinding) throws DfException
    {
        session.repository().typeOf(rootId);
        m_session = session;
        m_root = new Node(null, rootId, rootId);
        build(m_root, lateBinding == null || lateBinding.isEmpty() ? null : lateBinding, new HashSet<>());
    }

    private void build(Node node, String lateBinding, Set<String> path) throws DfException
    {
        if (!m_uniqueIds.contains(node.m_objectId))
            m_uniqueIds.add(node.m_objectId);
        if (!path.add(node.m_objectId))
            return;
        for (String[] component : m_session.repository().components(node.m_objectId, lateBinding))
        {
            Node child = new Node(node, component[0], component[1]);
            node.m_children.add(child);
            build(child, lateBinding, path);
        }
        path.remove(node.m_objectId);
    }

    Session session()
    {
        return m_session;
    }

    /** The root's id, then each other object once, depth first. */
    List<String> uniqueIds()
    {
        return m_uniqueIds;
    }

    public IDfVirtualDocumentNode getRootNode()
    {
        return m_root;
    }

    public IDfVirtualDocumentNode getNodeFromNodeId(IDfId nodeId) throws DfException
    {
        Node node = m_root.find(nodeId == null ? "" : nodeId.getId());
        if (node == null)
            throw new DfException("no node " + nodeId + " in the virtual document " + m_root.m_objectId);
        return node;
    }

    public int getUniqueObjectIdCount()
    {
        return m_uniqueIds.size();
    }

    public IDfId getUniqueObjectId(int index) throws DfException
    {
        if (index < 0 || index >= m_uniqueIds.size())
            throw new DfException("no object " + index + " in the virtual document " + m_root.m_objectId);
        return new DfId(m_uniqueIds.get(index));
    }

    /** A node: the root's id is its object's id, a component's id is its containment id. */
    public final class Node implements IDfVirtualDocumentNode
    {
        private final Node m_parent;
        private final String m_nodeId;
        private final String m_objectId;
        private final List<Node> m_children = new ArrayList<>();

        private Node(Node parent, String nodeId, String objectId)
        {
            m_parent = parent;
            m_nodeId = nodeId;
            m_objectId = objectId;
        }

        private Node find(String nodeId)
        {
            if (m_nodeId.equals(nodeId))
                return this;
            for (Node child : m_children)
            {
                Node found = child.find(nodeId);
                if (found != null)
                    return found;
            }
            return null;
        }

        public IDfId getId()
        {
            return new DfId(m_nodeId);
        }

        public IDfVirtualDocumentNode getParent()
        {
            return m_parent;
        }

        public boolean isVirtualDocument() throws DfException
        {
            return m_session.repository().isVirtual(m_objectId);
        }

        /** The id of the object version this node binds to (for the host stand-ins' lists). */
        public String getObjectId()
        {
            return m_objectId;
        }

        public List<Node> getChildren()
        {
            return m_children;
        }
    }
}
