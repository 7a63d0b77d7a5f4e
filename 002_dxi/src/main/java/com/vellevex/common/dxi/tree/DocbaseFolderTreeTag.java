/*
 * Tag handler for the folder tree: setRootpath stores the attribute, getControlClass makes the
 * control a DocbaseFolderTree, and setControlProperties hands it the root path.
 */
package com.vellevex.common.dxi.tree;

import com.documentum.web.form.Control;

/**
 * The tag interface for Docbase Folder tree.
 * 
 *
 */
public class DocbaseFolderTreeTag extends TreeTag {
    private String m_strRootPath = null;
    
	/**
	 * Clean up.
	 */
	public void release( ) {
		super.release( );
		m_strRootPath = null;
	}
    
    public void setRootpath( String strRootpath )
    {
        m_strRootPath = strRootpath;
    }
        
    protected Class getControlClass() {
        return DocbaseFolderTree.class;
    }
    
    protected void setControlProperties(Control control) {
        super.setControlProperties(control);
        DocbaseFolderTree tree = (DocbaseFolderTree)control;
        // Without a rootpath attribute, setRootPath is never called on the tree.
        if ( m_strRootPath != null )
            tree.setRootPath( m_strRootPath );
    }
}
