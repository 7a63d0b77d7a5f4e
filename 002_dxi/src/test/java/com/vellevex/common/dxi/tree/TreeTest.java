/*
 * Tests the node-state rules of Tree and TreeNode on a small tree: root r, with children a and c,
 * and b under a. Unique ids join node ids with dots from the root, and getNodeWithId walks that
 * path. setSelectedId expands along the path. collapseNode either keeps or drops the children, and
 * moves the selection up when it collapses an ancestor of it.
 */
package com.vellevex.common.dxi.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The node-state rules of Tree and TreeNode that the folder tree rests on. */
class TreeTest
{
	/**
	 * JUnit makes a new instance for each test, so each test starts with this fresh four-node
	 * tree.
	 */
	private final Tree m_tree = new Tree();
	private final TreeNode m_root = m_tree.createRootNode("r", null, "root");
	private final TreeNode m_a = m_tree.createNode("a", null, "A", m_root);
	private final TreeNode m_b = m_tree.createNode("b", null, "B", m_a);
	private final TreeNode m_c = m_tree.createNode("c", null, "C", m_root);

	@Test
	void uniqueIdsFollowThePathAndFindTheNode()
	{
		assertEquals("r.a.b", m_b.getUniqueId());
		assertSame(m_b, m_tree.getNodeWithId("r.a.b"));
		assertSame(m_root, m_tree.getNodeWithId("r"));
		assertNull(m_tree.getNodeWithId("r.a.x"));
		assertNull(m_tree.getNodeWithId("q.a"));
		// An empty id throws instead of returning null as the unknown ids above do.
		assertThrows(IllegalArgumentException.class, () -> m_tree.getNodeWithId(""));
		assertEquals(TreeNode.STATE_COLLAPSEDWITHDATA, m_a.getNodeState(), "a child was added");
		assertEquals("r", m_tree.getValue(), "the first node shown is selected");
	}

	@Test
	void setSelectedIdExpandsAlongThePathOrTakesTheFirstChildOfTheDeepestNodeFound()
	{
		m_tree.setSelectedId("r.a.b");
		assertEquals("r.a.b", m_tree.getValue());
		assertEquals(TreeNode.STATE_EXPANDED, m_a.getNodeState());
		assertEquals(TreeNode.STATE_NO_CHILDREN, m_b.getNodeState());

		// The path stops at c, which has no children, so the selection falls on c itself.
		m_tree.setSelectedId("r.c.missing");
		assertEquals("r.c", m_tree.getValue(), "c has no children: the deepest node itself");
		// The path stops at r, so the selection takes r's first child, a.
		m_tree.setSelectedId("r.missing");
		assertEquals("r.a", m_tree.getValue());
	}

	@Test
	void collapsingAnAncestorOfTheSelectionMovesTheSelectionToIt()
	{
		m_tree.setSelectedId("r.a.b");
		m_c.collapseNode(true);
		assertEquals("r.a.b", m_tree.getValue(), "not an ancestor");

		// Collapsing a, the parent of the selected b, moves the selection up to a.
		m_a.collapseNode(true);
		assertEquals("r.a", m_tree.getValue());
		assertEquals(TreeNode.STATE_COLLAPSEDWITHDATA, m_a.getNodeState());
		m_a.expandNode();
		// Collapsing with false drops the children, so the state becomes COLLAPSEDNODATA and b can
		// no longer be found.
		m_a.collapseNode(false);
		assertEquals(TreeNode.STATE_COLLAPSEDNODATA, m_a.getNodeState());
		assertNull(m_tree.getNodeWithId("r.a.b"), "the children are dropped");
	}
}
