/*
 * Renders the lock icon tag for one row and checks its span title, its image id prefix and its
 * icon. The prefix is mylck_ when the lock owner is the login user, yrlck_ for another owner, and
 * nolck_ with a blank image when there is no owner.
 */
package com.vellevex.common.dxi.tag;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** The lock icon of a data row, chosen by its lock owner against the login user. */
class DocbaseLockIconTagTest
{
	private String m_id;

	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
		// The tag is rendered after a container component has been opened in the session.
		new HostDriver().run(List.of("login alice", "open vellevex_dxi_container"));
		m_id = Repository.get("dxi").idByPath("/Projects/Alpha/notes.txt");
	}

	private String render(String attributes)
	{
		// Clearing first makes entry 0 the tag's own HTML.
		Host.output().clear();
		new HostDriver().run(List.of("tag com.vellevex.common.dxi.tag.DocbaseLockIconTag name=lock size=16 row.r_object_id=" + m_id + " " + attributes));
		return Host.output().get(0);
	}

	@Test
	void theLockOwnerChoosesTheIconAndTheIdPrefix()
	{
		String mine = render("lockowner=alice");
		assertTrue(mine.startsWith("html <span title='Locked by you'><img width=16 height=16 id='mylck_" + m_id + "'"), mine);
		assertTrue(mine.contains(" src='/wdk/theme/documentum/icons/indicator/i_locked_by_you_16.gif' border=0 alt='Locked by you'></span>"), mine);

		// the row's datafield wins over the lockowner attribute
		String other = render("lockowner=alice datafield=r_lock_owner row.r_lock_owner=carol");
		assertTrue(other.contains("id='yrlck_" + m_id + "'") && other.contains("/i_locked_by_another_16.gif'"), other);

		// An empty lock owner in the row gives the unlocked prefix and the dummy image.
		String none = render("datafield=r_lock_owner row.r_lock_owner=");
		assertTrue(none.contains("id='nolck_" + m_id + "'") && none.contains(" src='/webtop/vellevex/common/theme/dxi/icons/dummy.gif'"), none);
	}
}
