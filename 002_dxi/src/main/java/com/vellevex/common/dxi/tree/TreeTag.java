/*
 * Renders a tree control as HTML, either inline as one div line per node or as an iframe whose
 * page renders the same tag from the session. JSP attribute setters store values, and
 * setControlProperties copies the non-null ones onto the Tree before rendering. renderEnd then
 * calls setImages, which fills the connector, style and node-size fields. After that it writes a
 * client-side dispatch script, the hidden fields, and either the recursive node body or the
 * iframe. In iframe mode a clone of the tag, carrying those precomputed fields, is stored in
 * session scope, and the public renderBody() draws the node body from it. Resolved image URLs are
 * cached per tag instance in m_themeImageUrls.
 */
package com.vellevex.common.dxi.tree;

import com.documentum.web.common.AccessibilityService;
import com.documentum.web.common.BrandingService;
import com.documentum.web.common.ImageService;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.form.Control;
import com.documentum.web.form.ControlTag;
import com.documentum.web.form.Form;
import com.documentum.web.form.Trace;
import com.documentum.web.form.control.StringInputControlTag;
import com.documentum.web.util.SafeHTMLString;
import com.vellevex.common.dxi.util.DXIDebug;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Render a Tree control as HTML.
 */
public class TreeTag extends StringInputControlTag implements Cloneable
{

	/**
	 * Lock indicator icons used by renderIcon. strUnLockIcon is also compared in getImageUrl,
	 * which resolves that one path specially when the theme resolver returns it unchanged.
	 */
	private String strUnLockIcon = "/vellevex/common/theme/dxi/icons/dummy.gif";
	private String strMyLockIcon = "/wdk/theme/documentum/icons/indicator/i_locked_by_you_16.gif";
	private String strYourLockIcon = "/wdk/theme/documentum/icons/indicator/i_locked_by_another_16.gif";
	 
    /**
     * Fallback icon that renderIcon uses when a node icon's file cannot be found under the servlet
     * context.
     */
    private static final String STR_UNKNOWN_IMG  = "/wdk/theme/documentum/icons/format/f_unknown_16.gif";
    /**
     * Connector image file names, appended to getImageFolder by renderConnectorImage. For example,
     * the default folder plus STR_T gives images/tree/T.gif.
     */
    private static final String STR_I =     "I.gif";
    private static final String STR_L =     "L.gif";
    private static final String STR_L_MINUS = "Lminus.gif";
    private static final String STR_L_PLUS =  "Lplus.gif";
    private static final String STR_T =       "T.gif";
    private static final String STR_T_MINUS = "Tminus.gif";
    private static final String STR_T_PLUS =  "Tplus.gif";
    private static final String STR_MINUS =   "minus.gif";
    private static final String STR_PLUS =    "plus.gif";
    private static final String STR_SPACE = "S.gif";
    /**
     * Relative default folder, so renderConnectorImage prefixes the form base URL only when an
     * overriding getImageFolder returns a path starting with '/'.
     */
    private static final String STR_IMAGE_FOLDER = "images/tree/";
    /**
     * Page loaded into the iframe. The scripts add the query parameters control, treename and, for
     * expand or collapse, action, focus, offsetx and offsety.
     */
    private static final String TREEWINDOW_IE = "/wdk/treeIFrame.jsp";
    /**
     * Accessibility shortcut images. Only their alt text is written, by renderShortcut; no img
     * element is emitted for them.
     */
    private static final String TOTOPIMG = "images/accessibility/totop.gif";
    private static final String TONEXTIMG = "images/accessibility/tonext.gif";
    private static final String TOSELECTIONIMG = "images/accessibility/tosel.gif"; 
    private static final String TOBOTTOMIMG = "images/accessibility/tobottom.gif";
    private static final String BACKTOSELECTIONIMG = "images/accessibility/backtosel.gif"; 
    
    /**
     * Selectors passed to renderStyle to choose which class and style pair to build.
     */
    private static final int STYLE_SELECTED = 0;
    private static final int STYLE_NORMAL = 1;
    private static final int STYLE_DISABLED = 2;
    /**
     * Set to true by renderEnd when the tree has both width and height. It switches rendering to
     * iframe mode and adds "parent." to the generated JavaScript calls. renderEnd never sets it
     * back to false; only release does.
     */
    private boolean  m_fIframe = false;

    // Attributes from JSP.
    private String m_strWidth = null;
    private String m_strHeight = null;
    private String m_strNodeWidth  = null;
    private String m_strNodeHeight  = null;
    /**
     * A null Boolean means the attribute was not given, so setControlProperties leaves the Tree's
     * own value in place.
     */
    private Boolean m_bShowRoot  = null;
    private Boolean m_bShowIcons  = null;
    private Boolean m_bShowLines  = null;
    private Boolean m_bCacheChildren = null;
    private String m_strNormalStyle = null;
    private String m_strSelectedStyle = null;
    private String m_strDisabledStyle = null;
    private String m_strNormalClass = null;
    private String m_strSelectedClass = null;
    private String m_strDisabledClass = null;
    private Boolean m_bFrameBorder = null;
    private String m_strFocusNode = null;
    private String m_strXIOffset = null;
    private String m_strYIOffset = null;
    private String m_strOnclick = null;
    private String m_strOnexpand = null;
    private String m_strOncollapse = null;
    /**
     * Cache from an image path to its theme-resolved URL, filled by getImageUrl. Only non-null
     * results are stored, and release does not clear it.
     */
    private Map   m_themeImageUrls = new HashMap(19);
    private static final String DEFAULT_NORMAL_CLASS = "defaultTreeNormalStyle";
    private static final String DEFAULT_SELECTED_CLASS = "defaultTreeSelectedStyle";
    private static final String DEFAULT_DISABLED_CLASS = "defaultTreeDisabledStyle";

    // Image related attributes
    private String  m_strConnectorSpace;
    /**
     * Each connector field holds a complete img element, not just a URL. setImages builds them,
     * and renderTreeNode appends them verbatim.
     */
    private String  m_strConnectorMinus;
    private String  m_strConnectorPlus;
    private String  m_strConnectorI;
    private String  m_strConnectorL;
    private String  m_strConnectorT;
    private String  m_strConnectorTMinus;
    private String  m_strConnectorTPlus;
    private String  m_strConnectorLMinus;
    private String  m_strConnectorLPlus;

    // Accessibility related attributes
    private boolean m_bRenderKeyEventHandlers;
    /**
     * Refreshed from AccessibilityService at the start of every renderBody. Anchors and shortcuts
     * depend on shortcut navigation; onkeypress and title attributes depend on all accessibility
     * options being enabled.
     */
    private boolean m_bRenderAnchorsAndShortcuts;

    /**
     * Precomputed attribute fragments such as ` class="defaultTreeNormalStyle"` that
     * renderTreeNode inserts directly after "<a".
     */
    private String m_strStyleSelected;
    private String m_strStyleNormal;
    private String m_strStyleDisabled;

    public TreeTag()
    {
    }

    /**
     * Resets the JSP attribute fields so a reused tag instance does not carry values into its next
     * use. The connector, style, accessibility and cache fields are not reset here; the first
     * three are recomputed on each render.
     */
    public void release()
    {
        super.release();

        m_fIframe = false;
        m_strWidth = null;
        m_strHeight = null;
        m_strNodeWidth = null;
        m_strNodeHeight = null;
        m_bShowRoot = null;
        m_bShowIcons = null;
        m_bShowLines = null;
        m_bCacheChildren = null;
        m_strNormalStyle = null;
        m_strSelectedStyle = null;
        m_strDisabledStyle = null;
        m_strNormalClass = null;
        m_strSelectedClass = null;
        m_strDisabledClass = null;
        m_bFrameBorder = null;
        m_strFocusNode = null;
        m_strXIOffset = null;
        m_strYIOffset = null;
        m_strOnclick = null;
        m_strOnexpand = null;
        m_strOncollapse = null;

    }

    /**
     * Save the control's width.
     */
    public void setWidth(String strWidth)
    {
        m_strWidth = strWidth;
    }

    /**
     * Save the control's height.
     */
    public void setHeight(String strHeight)
    {
        m_strHeight = strHeight;
    }

    /**
     * Save the control's node width.
     */
    public void setNodewidth(String strNodeWidth)
    {
        m_strNodeWidth = strNodeWidth;
    }

    /**
     * Save the control's node height.
     */
    public void setNodeheight(String strNodeHeight)
    {
        m_strNodeHeight = strNodeHeight;
    }

    /**
     * Save whether root node should be displayed.
     */
    public void setShowroot(String strShowRoot)
    {
        // new Boolean(String) is true only for "true" in any letter case. Any other text,
        // including null, gives false.
        m_bShowRoot = new Boolean(strShowRoot);
    }

    /**
     * Save whether icons should be displayed.
     */
    public void setShowicons(String strShowIcons)
    {
        m_bShowIcons = new Boolean(strShowIcons);
    }

    /**
     * Save whether lines should be displayed.
     */
    public void setShowlines(String strShowLines)
    {
        m_bShowLines = new Boolean(strShowLines);
    }

    /**
     * Save whether children should be cached.
     */
    public void setCachechildren(String strCacheChildren)
    {
        m_bCacheChildren = new Boolean(strCacheChildren);
    }

    /**
     * Image base folder attribute. It is ignored; the folder
     * comes from <code>getImageFolder</code>.
     */
    public void setBaseimagefolder(String strBaseImageFolder)
    {
         // no longer used
    }

    /**
     * Directly save the normal style.
     */
    public void setNormalstyle(String strNormalStyle)
    {
        m_strNormalStyle = strNormalStyle;
    }

    /**
     * Directly save the selected style.
     */
    public void setSelectedstyle(String strSelectedStyle)
    {
        m_strSelectedStyle = strSelectedStyle;
    }

    /**
     * Directly save the disabled style.
     */
    public void setDisabledstyle(String strDisabledStyle)
    {
        m_strDisabledStyle = strDisabledStyle;
    }

    /**
     * Directly save the normal class.
     */
    public void setNormalclass(String strNormalClass)
    {
        m_strNormalClass = strNormalClass;
    }

    /**
     * Directly save the selected class.
     */
    public void setSelectedclass(String strSelectedClass)
    {
        m_strSelectedClass = strSelectedClass;
    }

    /**
     * Directly save the disabled class.
     */
    public void setDisabledclass(String strDisabledClass)
    {
        m_strDisabledClass = strDisabledClass;
    }

    /**
     * Save whether a frame border should be used.
     * This attribute is only effective for framed tree controls.
     */
    public void setFrameborder(String strFrameBorder)
    {
        // Only meaningful when width and height are both set, because renderIFrame is the only
        // reader of tree.frameBorder().
        m_bFrameBorder = new Boolean(strFrameBorder);
    }

    /**
     * Save the onclick event handler name. This event handler is
     * called whenever a node is selected (singleclick). 
     * When run at the client, the id of the node is passed as argument.
     */
    public void setOnclick(String strOnclick)
    {
        m_strOnclick = strOnclick;
    }

    /**
     * Set the server-based event handler name. This event handler is
     * called whenever an expansion (open) operation takes
     * place.
     */
    public void setOnexpand(String strOnexpand)
    {
        m_strOnexpand = strOnexpand;
    }

    /**
     * Set the server-based event handler name. This event handler is
     * called whenever an collapse (close) operation takes
     * place.
     */
    public void setOncollapse(String strOncollapse)
    {
        m_strOncollapse = strOncollapse;
    }

    /**
     * Create a <code>Tree</code> control.
     */
    protected Class getControlClass()
    {
        // Tells the base control tag which control class this tag creates and binds to.
        return Tree.class;
    }

    /**
     * Set control properties.
     */
    protected void setControlProperties(Control control)
    {
        // The base class sets its own properties first. Then only attributes actually given in the
        // JSP, that is the non-null fields, override the Tree's values.
        super.setControlProperties(control);
        
        Tree tree = (Tree)control;

        if (m_strWidth != null)        tree.setWidth(m_strWidth);
        if (m_strHeight != null)       tree.setHeight(m_strHeight);

        if (m_strNodeWidth != null)    tree.setNodeWidth(m_strNodeWidth);
        if (m_strNodeHeight != null)   tree.setNodeHeight(m_strNodeHeight);

        if (m_bShowRoot != null)       tree.setShowRoot(m_bShowRoot);
        if (m_bShowIcons != null)      tree.setShowIcons(m_bShowIcons);
        if (m_bShowLines != null)      tree.setShowLines(m_bShowLines);

        if (m_bCacheChildren != null)  tree.setCacheChildren(m_bCacheChildren);

        if (m_strNormalStyle != null)   tree.setNormalStyle(m_strNormalStyle);
        if (m_strSelectedStyle != null) tree.setSelectedStyle(m_strSelectedStyle);
        if (m_strDisabledStyle != null) tree.setDisabledStyle(m_strDisabledStyle);

        if (m_strNormalClass != null)   tree.setNormalClass(m_strNormalClass);
        if (m_strSelectedClass != null) tree.setSelectedClass(m_strSelectedClass);
        if (m_strDisabledClass != null) tree.setDisabledClass(m_strDisabledClass);

        if (m_bFrameBorder != null)    tree.setFrameBorder(m_bFrameBorder);

        if (m_strFocusNode != null)    tree.setFocusNode(m_strFocusNode);
        if (m_strXIOffset != null)     tree.setXIOffset(m_strXIOffset);
        if (m_strYIOffset != null)     tree.setYIOffset(m_strYIOffset);

        // Handler names are registered under the event keys that renderEventScript and the URL
        // builders later read through getEventHandlerMethod.
        if (m_strOnclick != null)      tree.setEventHandler("onclick", m_strOnclick, null);
        if (m_strOnexpand != null)     tree.setEventHandler("onexpand", m_strOnexpand, null);
        if (m_strOncollapse != null)   tree.setEventHandler("oncollapse", m_strOncollapse, null);        
        
    }

    /**
     * Clone the object.
     */
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies every field, including the precomputed connector and style HTML and
        // m_fIframe, so the session copy can render without calling setImages again.
        TreeTag tag = (TreeTag) super.clone();
        // The clone gets its own image cache, so the iframe render and this tag never share it.
        tag.m_themeImageUrls = new HashMap(m_themeImageUrls);
        return tag;
    }

    /**
     * This is where the contents of the tag is actually rendered.
     */
    protected void renderEnd(JspWriter out)
        throws IOException
    {
        // Drives one render: it resolves images, picks inline or iframe mode, then emits the
        // script, hidden fields and body, in that order.
        Tree tree = (Tree)getControl();
        
        // An invisible tree writes nothing at all, not even its hidden fields or script.
        if (!tree.isVisible()) 
            return;

        long lStartTime = 0;

        if (Trace.CONTROL) 
            lStartTime = System.currentTimeMillis();

        // Must run before renderBody or renderIFrame. Node rendering reads the connector and style
        // fields this call fills, and the iframe clone copies them.
        setImages(tree);

        String strWidth = tree.getWidth();
        String strHeight = tree.getHeight();

        // Initial capacity of 10 KB. The buffer grows as needed for large trees.
        StringBuffer buf = new StringBuffer(1024*10);

        // Both dimensions are required. A tree with only a width set still renders inline.
        if (strWidth != null && strHeight != null) 
            m_fIframe = true;

        // m_fIframe must already be decided here, because the script and the hidden offset fields
        // differ between the two modes.
        renderEventScript(tree, buf);
        renderHiddenFields(buf, tree);
    
        if (!m_fIframe) renderBody(tree, buf);
        else            renderIFrame(tree, buf);

        // All output is built in memory first and written with a single print.
        out.print(buf.toString());

        if (Trace.CONTROL) 
        {
            // Elapsed time is measured only when control tracing is on; otherwise lStartTime stays
            // 0 and this block is skipped.
            long lTotal = System.currentTimeMillis() - lStartTime;
            com.documentum.web.common.Trace.println("TreeTag renderEnd(...) duration (ms): " + lTotal);
        }
    }

    /**
     * For operating in the iframe mode.
     */   
    public void renderBody() throws IOException
    {
        // Renders only the node body, with no script or hidden fields. It relies on connector and
        // style fields already set by an earlier setImages on this instance or the instance it was
        // cloned from.
        JspWriter out = pageContext.getOut();
        Tree tree = (Tree)getControl();
        StringBuffer buf = new StringBuffer(512);
        renderBody(tree, buf);
        out.print(buf.toString());
    }
    

    /**
     * This renders the tree into HTML code.
     */
    private void renderBody(Tree tree, StringBuffer buf)
    {
        // The outer div always carries "tree" plus either the control's CSS class or the default
        // normal class. For example, a null class gives class='tree defaultTreeNormalStyle'.
        String strClass = tree.getCssClass();

        buf.append("<div class='tree");
        
        if (strClass != null) 
            buf.append(' ').append(strClass);
        else
            buf.append(' ').append(DEFAULT_NORMAL_CLASS);
            
        buf.append("'>");

        // Read on every render, so changes to the accessibility settings take effect on the next
        // render.
        m_bRenderAnchorsAndShortcuts = AccessibilityService.isShortcutNavigationEnabled();
        m_bRenderKeyEventHandlers = AccessibilityService.isAllAccessibilitiesEnabled();

        // Render the shortcuts to begining and end of tree
        if (m_bRenderAnchorsAndShortcuts)
        {
            // Top anchor, followed by shortcut links to the bottom anchor and to the selected
            // node's anchor that renderTreeNode places.
            renderAnchor(buf, "nodeSkip_begining");

            renderShortcut(buf, "nodeSkip_end", 
                TOBOTTOMIMG, pageContext, "<div>","</div>");

            renderShortcut(buf, "nodeSkip_toSelection", 
                TOSELECTIONIMG, pageContext, "<div>","</div>");                                
        }

        // Build the prefix and postfix of each node line
        StringBuffer prefixBuf = new StringBuffer(80);
        prefixBuf.append("<div><nobr>");
        StringBuffer postfixBuf = new StringBuffer(80);
        postfixBuf.append("</nobr></div>");
        
        // Render the root node and its children
        TreeNode rootNode = tree.getRootNode();
        // The root starts at depth 0 and counts as a last child. No connector prefix is added at
        // depth 0, so depth 1 nodes start with the bare prefix.
        renderTreeNode(buf, tree, rootNode, prefixBuf.toString(),
            postfixBuf.toString(), 0, true);

        // Render the shortcut back to top and selection
        if (m_bRenderAnchorsAndShortcuts)
        {
            // Bottom anchor, which the top "to bottom" shortcut targets, followed by links back to
            // the selection and the top.
            renderAnchor(buf, "nodeSkip_end");
            
            renderShortcut(buf, "nodeSkip_toSelection", 
                BACKTOSELECTIONIMG, pageContext, "<div>","</div>");

            renderShortcut(buf, "nodeSkip_begining", 
                TOTOPIMG, pageContext, "<div>","</div>");          
        }
                
        buf.append("</div>");
    }

    /**
     * Write to an iframe.
     */
    private void renderIFrame(Tree tree, StringBuffer buf)
    {
        // The iframe page URL is the form base URL followed by TREEWINDOW_IE.
        String strSubUrl = getForm().getBaseUrl() + TREEWINDOW_IE;
        String strWidth = tree.getWidth();
        String strHeight = tree.getHeight();

        // Session key shared with the generated scripts. For example, element name t1 gives
        // tree_t1, which is passed as the control parameter.
        String strSessionTreeName = "tree_" + tree.getElementName();
        try 
        {
            // Stores a copy of this tag in session scope for the iframe page to render. A
            // CloneNotSupportedException is rethrown unchecked as WrapperRuntimeException.
            pageContext.setAttribute(strSessionTreeName, clone(), PageContext.SESSION_SCOPE);
        }
        catch (Exception e)
        {
            throw new WrapperRuntimeException(e);
        }

        //write into the iframe the html code
        buf.append("<iframe name='").append(tree.getElementName()).append("' ");     
        // frameborder is 1 or 0 depending on tree.frameBorder().
        buf.append("frameborder='");
        if (tree.frameBorder()) 
            buf.append("1");
        else 
            buf.append("0");                    
        buf.append("' width='").append(strWidth).append("' ");
        buf.append("height='").append(strHeight).append("' ");
        // For example, this produces src="<base>/wdk/treeIFrame.jsp?control=tree_t1&treename=t".
        // No action parameter is added on the first load.
        buf.append("src=\"").append(strSubUrl).append("?control=").append(strSessionTreeName);
        buf.append("&treename=").append(tree.getName());
        buf.append("\"></iframe>");
    }

    /**
     * Render the hidden fields.
     */
    private void renderHiddenFields(StringBuffer buf, Tree tree)
    {
        //hidden field to hold the selected tree element(uniqueid)
        buf.append("<input type='hidden' ").append(ControlTag.renderNameAndId(tree, "hidden_sel"));
        // hidden_sel carries the tree value, which renderTreeNode compares against each node's
        // unique id to pick the selected style. The dispatch script overwrites it on node clicks.
        buf.append(" value='").append(escapeAttribute(tree.getValue())).append("'>");        

        //hidden field to hold the focus treenode element(uniqueid)
        buf.append("<input type='hidden' ").append(ControlTag.renderNameAndId(tree, "hidden_focus"));
        // Starts empty. The generated script fills it with the node id before an expand or
        // collapse is sent.
        buf.append(" value=''>");
       
        // The offset fields exist only in iframe mode. storeIframeScrollPosition_<id> writes them,
        // and the expand and collapse URLs read them back.
        if (m_fIframe)
        {
            String strXValue = tree.getXIOffset();
            String strYValue = tree.getYIOffset();     

            //hidden field to hold offset x inside the iframe
            buf.append("<input type='hidden' ").append(ControlTag.renderNameAndId(tree, "hidden_x_i"));
            buf.append(" value='").append(escapeAttribute(strXValue)).append("'>");
            
            //hidden field to hold offset y inside the iframe
            buf.append("<input type='hidden' ").append(ControlTag.renderNameAndId(tree, "hidden_y_i"));
            buf.append(" value='").append(escapeAttribute(strYValue)).append("'>");
        }
    }

    /**
     * Encode a value for use inside a quoted HTML attribute.
     */
    private static String escapeAttribute(String value)
    {
        // Null passes through as null, and StringBuffer.append then writes the text "null". All
        // five characters are escaped, so the result fits single- or double-quoted attributes. For
        // example, a'b&c becomes a&#39;b&amp;c.
        if (value == null)
            return null;
        // Initial capacity allows a few entity expansions; the buffer grows if more are needed.
        StringBuffer out = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&':  out.append("&amp;"); break;
                case '<':  out.append("&lt;"); break;
                case '>':  out.append("&gt;"); break;
                case '"':  out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default:   out.append(c); break;
            }
        }
        return out.toString();
    }

    /**
     * Prints a node's label and state name to standard output, and only when DXIDebug._DEBUG is
     * set. States other than the four listed print nothing.
     */
    public void nodeState(TreeNode node)
    {
     if (DXIDebug._DEBUG)
        { 
	        int nodeState = node.getNodeState();
	        String label = node.getLabel();
	        switch(nodeState)
	    	{
	    		case TreeNode.STATE_COLLAPSEDNODATA:
	    			System.out.println(label+ "-- collaplsed-nodata --");
	    		break;
	    		case TreeNode.STATE_COLLAPSEDWITHDATA:
	    			System.out.println(label+ "-- collaplsed-withdata --");
	    		 break;
	    		case TreeNode.STATE_EXPANDED:
	    			System.out.println(label+ "-- expanded --");
	    		 break;
	    		case TreeNode.STATE_NO_CHILDREN:
	    			System.out.println(label+ "-- no-children --");
	    		 break;
	    		default:
	    		break;
	    	}
        }
    }

    /**
     * Render a tree node recursively.
     */
    private final void renderTreeNode(StringBuffer buf, Tree tree, 
        TreeNode treeNode, String strPrefixHTML, String strPostfixHTML, 
            int depth, boolean bIsLastChild)
    {
        // The state and the visible-children iterator are read before anything is rendered. The
        // state may be overridden below, which also decides whether children are drawn.
        int eNodeState = treeNode.getNodeState();
        Iterator iterChildren = treeNode.getVisibleChildren();
        
        // Render if showRoot is true or if this is not the first node.
        if (depth > 0 || tree.showRoot()) 
        {
            // Nothing at all is written for the root when showRoot is off. Its children are still
            // rendered, starting at depth 1.
            buf.append(strPrefixHTML);
            // Render prefixes
            if (depth > 0) 
            {
                // Do not trust NodeState, therefore recheck mayHaveChildren().
                if (! treeNode.mayHaveChildren())
                {
                    // Forcing this state also stops the child loop below, even for a node marked
                    // expanded.
                    eNodeState = TreeNode.STATE_NO_CHILDREN;
                }
                boolean bShowLines = tree.showLines();

                // If showroot, but don't show lines at first level.
                if (depth == 1 && ! tree.showRoot())
                {
                   // When the root is hidden, first-level nodes get only plus and minus images,
                   // not line connectors.
                   bShowLines = false;
                }
                 
                // Connector choice with lines on: a leaf gets L if it is the last child, otherwise
                // T. An expanded node gets Lminus or Tminus. Any other node gets Lplus or Tplus.
                // Only the plus and minus variants are wrapped in clickable expand or collapse
                // links.
                if (bShowLines) 
                {                    
                    if (eNodeState == TreeNode.STATE_NO_CHILDREN) 
                    {
                        if (bIsLastChild) 
                        {
                            buf.append(m_strConnectorL);
                        } else 
                        {
                            buf.append(m_strConnectorT);
                        }
                    }else 
                    {
                        if (eNodeState == TreeNode.STATE_EXPANDED) 
                        {
                            if (bIsLastChild) 
                            {
                                renderConnectorEventAndImage(buf, tree, treeNode,
                                    m_strConnectorLMinus);
                            } else 
                            {
                                renderConnectorEventAndImage(buf, tree, treeNode,
                                    m_strConnectorTMinus);
                            }
                        } else 
                        {
                            if (bIsLastChild) 
                            {
                                renderConnectorEventAndImage(buf, tree, treeNode,
                                    m_strConnectorLPlus);
                            } else 
                            {
                                renderConnectorEventAndImage(buf, tree, treeNode,
                                    m_strConnectorTPlus);
                            }
                        }
                    }
                } else 
                {
                    // With lines off, a leaf gets no image at its own level. Indentation then
                    // comes only from the inherited prefix.
                    if (eNodeState == TreeNode.STATE_NO_CHILDREN) 
                    {
                        // Render nothing; Indent only.
                    } else 
                    {
                        if (eNodeState == TreeNode.STATE_EXPANDED) 
                        {
                            renderConnectorEventAndImage(buf, tree, treeNode,
                                m_strConnectorMinus);
                        } else 
                        {
                            renderConnectorEventAndImage(buf, tree, treeNode,
                                m_strConnectorPlus);
                        }
                    }
                }
            }

            // Render icons
            if (tree.showIcons()) 
            {
                // The icon is followed by a non-breaking space that separates it from the label
                // link.
                renderIcon(buf, treeNode);
                buf.append("&nbsp;");
            }      
 
            //Render anchor name in prefix to previous sibling node
            if (m_bRenderAnchorsAndShortcuts)
            {
                 // Places the target for the previous sibling's "to next" shortcut. Both sides
                 // require that the previous node has visible children, so every shortcut emitted
                 // below has a matching anchor.
                 TreeNode nodePrev = treeNode.getPreviousSibling();

                 if (nodePrev != null && nodePrev.getVisibleChildren().hasNext())
                    renderAnchor(buf, "nodeSkip_" + nodePrev.getUniqueId());

                 // Identity comparison with the tree's selected node. The nodeSkip_toSelection
                 // anchor is written only on the node that is that same object.
                 if (treeNode == tree.getSelectedNode())
                    renderAnchor(buf, "nodeSkip_toSelection");
            }    

            // Render nodes
            buf.append("<a");

            // Disabled takes priority over selected. Otherwise a node is selected only when its
            // unique id equals the tree value exactly.
            if (!tree.isEnabled() || !treeNode.isEnabled()) 
                buf.append(m_strStyleDisabled);
            else if (!treeNode.getUniqueId().equals(tree.getValue())) 
                buf.append(m_strStyleNormal);
            else 
                buf.append(m_strStyleSelected);

            // Disabled or unselectable nodes get an anchor with no href or handlers, so they
            // render as plain styled text.
            if (tree.isEnabled() && treeNode.isEnabled() && treeNode.isSelectable()) 
                renderEvent(buf, tree, treeNode, depth);

            buf.append('>');
            // Labels are HTML-escaped before being written.
            buf.append(SafeHTMLString.escapeText(treeNode.getLabel()));
            buf.append("</a>");

            //Render shortcut link in postfix to next sibling node
            if (m_bRenderAnchorsAndShortcuts)
            {
                // Emitted only for nodes with visible children that also have a next sibling. This
                // matches the anchor condition used when that sibling is rendered.
                if (treeNode.getVisibleChildren().hasNext() && 
                    treeNode.getNextSibling() != null)
                    renderShortcut(buf, "nodeSkip_" + treeNode.getUniqueId(), 
                        TONEXTIMG, pageContext, "&nbsp;", null);
            }

            buf.append(strPostfixHTML);
        }

        //
        // Render children
        //
        if (eNodeState == TreeNode.STATE_EXPANDED) 
        {
            // Builds the prefix for the children. Under a last child the column is blank (S),
            // otherwise a vertical line (I). For example, children of a depth-1 last child get the
            // prefix plus S.gif. Depth 0 adds nothing.
            if (depth > 0) 
            {
                if (bIsLastChild) 
                {
                    // The last children of a node shouldn't be prefixed
                    // by the "I" connector.
                    strPrefixHTML += m_strConnectorSpace;
                } else 
                {
                    strPrefixHTML += m_strConnectorI;
                }
            }

            // A one-step lookahead: hasNext is read after next(), so the final child is rendered
            // with bIsLastChild true and gets an L-style connector.
            boolean     bHasNext = iterChildren.hasNext();

            while (bHasNext) {
                TreeNode childTreeNode = (TreeNode) iterChildren.next();

                bHasNext = iterChildren.hasNext();

                renderTreeNode(buf, tree, childTreeNode, strPrefixHTML, strPostfixHTML, depth + 1, !bHasNext);
            }
        }
    }

   /**
    * Render icons.
    */
    private final void renderIcon(StringBuffer buf, TreeNode node)
    {
        // An icon path may end with a lock marker after its last dot. For example, a.gif.mylock
        // gives lockState 0, .yrlock gives 1 and .nolock gives 2. Any other ending, such as
        // ".gif", leaves the state at -1.
        String strIcon = node.getIcon();
        String objectId = node.getId();
        String contentType = node.getContentType(); 
        
        //Check lock here
        int lockState = -1;    
        int idx = (strIcon != null) ? strIcon.lastIndexOf('.') : -1;
        if ( idx >= 0 )
        {
           String lockStr = strIcon.substring(idx);
           if (lockStr.compareToIgnoreCase(".mylock") == 0)
           	lockState = 0;
           else if (lockStr.compareToIgnoreCase(".yrlock") == 0)
           	lockState = 1;
           else if (lockStr.compareToIgnoreCase(".nolock") == 0)
           	lockState = 2;
        }
        
        //render the lock icons 
        if (strIcon != null) 
        {
            // All three lock images are written, but only the one matching lockState has
            // display:visible. Their ids mylck_, yrlck_ and nolck_ plus the object id tell them
            // apart on the page. The marker is first cut off, so a.gif.mylock becomes a.gif.
            if (lockState != -1)
            {
             	//render the lock icons here...
             	strIcon = strIcon.substring(0, idx);
             	
              buf.append("<img src='").append(getImageUrl(strMyLockIcon, pageContext));                                    
              buf.append('\'');
              buf.append(" alt='");
              buf.append(ImageService.getAltText(strIcon, pageContext, getForm().getNlsClass()));
              buf.append("'");
              if (lockState == 0)
              	buf.append(" style='display:visible;' ");
              else
              	buf.append(" style='display:none;' ");    
              buf.append(" id='mylck_").append(escapeAttribute(objectId)).append("'/>");   

              buf.append("<img src='").append(getImageUrl(strYourLockIcon, pageContext));                                    
              buf.append('\'');
              buf.append(" alt='");

              buf.append(ImageService.getAltText(strIcon, pageContext, getForm().getNlsClass()));
              buf.append("'");
              if (lockState == 1)
              	buf.append(" style='display:visible;' ");
              else
              	buf.append(" style='display:none;' ");                            
              buf.append(" id='yrlck_").append(escapeAttribute(objectId)).append("'/>");    	
 
              buf.append("<img src='").append(getImageUrl(strUnLockIcon, pageContext));                                    
              buf.append('\'');
              buf.append(" alt='");
              buf.append(ImageService.getAltText(strIcon, pageContext, getForm().getNlsClass()));
              buf.append("'");
              if (lockState == 2)
              	buf.append(" style='display:visible;' ");
              else
              	buf.append(" style='display:none;' ");                            
              buf.append(" id='nolck_").append(escapeAttribute(objectId)).append("'/>");
            }     	
                              
            // Checks that the icon exists on disk. The first path segment is dropped, so
            // /ctx/wdk/x.gif becomes /wdk/x.gif, before getRealPath. A missing file switches to
            // the unknown-format icon. Any exception, such as getRealPath returning null, keeps
            // the original path.
            String imgPath = getImageUrl(strIcon, pageContext);
            
            int secondSlashPos = imgPath.indexOf("/", 1);
            if (secondSlashPos > 1)
            {
                try
                {
                    String realPath = imgPath.substring(secondSlashPos);
                    realPath = pageContext.getServletContext().getRealPath(realPath);
                    
                    File f = new File(realPath);
                    if ( !f.exists() )
                       imgPath = getImageUrl(STR_UNKNOWN_IMG, pageContext);                   
                }
                catch (Exception e)
                {
                    // do nothing
                } 
            }
             
            buf.append("<img src='").append(imgPath);                                    
            buf.append('\'');
            buf.append(" ondragstart='return false;' ");
            buf.append(" alt='");
            buf.append(ImageService.getAltText(strIcon, pageContext, getForm().getNlsClass()));
            buf.append("'/>");      
            
            // The node labelled "Cabinets" (compared ignoring case) gets a dxi_logoutId hidden
            // field holding its first child's id. Every other node gets a type_<objectId> hidden
            // field holding its content type.
            if (node.getLabel().compareToIgnoreCase("Cabinets") == 0)
            {
                String logoutId = getFirstCabinetId(node);
                buf.append("<input type='hidden' ");
                buf.append("id='").append("dxi_logoutId").append("' ");
                buf.append("value='").append(escapeAttribute(logoutId)).append("'>");
            }
            else
            {
                buf.append("<input type='hidden' ");
                buf.append("id='").append("type_").append(escapeAttribute(objectId)).append("' ");
                buf.append("value='").append(escapeAttribute(contentType)).append("'>");
            }                   
        }
    }

    /**
     * Uses getChildren rather than visible children and returns only the first child's id. It
     * returns an empty string when the node is null or has no children.
     */
    private String getFirstCabinetId(TreeNode node)
    {
        
        if ( node != null)
        {
            Iterator iter = node.getChildren();
            if( iter.hasNext() )    //return the first cabinet id
            {
                TreeNode child = (TreeNode)iter.next();
                return child.getId();
            }
        }     
        return "";
    }
    
    /**
     * Render the scripts necessary for all events issued by a Tree control.
     */
    private final void renderEventScript(Tree tree, StringBuffer buf)
    {        
        // The form name used in document.<name> is the top-level form's, while strFormId, used for
        // the iframe offsets, is the current form's. The two differ when the tree sits in a nested
        // form.
        Form topLevelForm = getForm().getTopForm();
        String strId = topLevelForm.getElementName();
        String strControlId = tree.getElementName();

        String strHiddenSelId = tree.getElementName("hidden_sel");
        String strHiddenFocusId = tree.getElementName("hidden_focus");
        String strSessionTreeName = "tree_" + tree.getElementName();
        String strSubUrl = getForm().getBaseUrl() + TREEWINDOW_IE;
        String strFormId = getForm().getElementName();
        String strXId = tree.getElementName("hidden_x_i");
        String strYId = tree.getElementName("hidden_y_i");

        //Set the oncollapse/onexpand if they were not set
        if (tree.getEventHandlerMethod("oncollapse") == null)
            tree.setEventHandler("oncollapse", "onCollapse",null);
        // Default handler names. They match the fallbacks in renderOnFocusItemUrl, so the event
        // names the links send always match the names compared in this script.
        if (tree.getEventHandlerMethod("onexpand") == null)
            tree.setEventHandler("onexpand", "onExpand",null);
        
        buf.append("<script>\n");
        
        // Emitted first because the dispatch function below calls storeIframeScrollPosition_<id>
        // in iframe mode.
        if (m_fIframe)
            renderIFrameStoreScrollFunction(buf, tree);
        
        //
        // this is the statement which is injected into the page.
        // where strEvent is the name of the event, and strFocus is the
        // id of the treenode
        //            
        buf.append("function ").append(tree.getFunctionName());
        buf.append("(strEvent, strFocus)\n");  
        buf.append("{\n");
                
        // Events are matched by comparing handler-name strings. An expand records the node id in
        // hidden_focus and then either goes through renderServerEventCall (inline) or reloads the
        // iframe.
        buf.append("if (strEvent==\"").
            append(tree.getEventHandlerMethod("onexpand")).append("\")\n").append("{\n");
        buf.append("document.").append(strId).append('.').
            append(strHiddenFocusId).append(".value=strFocus;\n");

        if (!m_fIframe) 
        {   
            renderServerEventCall(buf, "onexpand");
        } else 
        {
            // For example, this sets the iframe location to
            // <base>/wdk/treeIFrame.jsp?control=tree_t1&treename=t&action=expand&focus=<id>&offsetx=<x>&offsety=<y>,
            // after first saving the current scroll offsets.
            buf.append("storeIframeScrollPosition_").append(strControlId).append("();\n");
            buf.append("document.frames('").append(tree.getElementName()).append("').location.href='");
            buf.append(strSubUrl).append("?control=").append(strSessionTreeName);
            buf.append("&treename=").append(tree.getName());
            buf.append("&action=expand&focus=' + strFocus + '");
            buf.append("&offsetx=' + document.").append(strFormId).append('.');
            buf.append(strXId).append(".value + '");
            buf.append("&offsety=' + document.").append(strFormId).append('.');
            buf.append(strYId).append(".value");
            buf.append(";\n");
        }

        // Returns so an expand never reaches the form submit at the end of the function.
        buf.append("return;\n");
        buf.append("}\n");

        buf.append("if (strEvent==\"");
        buf.append(tree.getEventHandlerMethod("oncollapse")).append("\")\n");
        buf.append("{\n");
        buf.append("document.").append(strId).append('.').append(strHiddenFocusId);
        buf.append(".value=strFocus;\n");

        if (! m_fIframe) 
        {   
            renderServerEventCall(buf, "oncollapse");
        } else 
        {
            buf.append("storeIframeScrollPosition_").append(strControlId).append("();\n");
            buf.append("document.frames('").append(tree.getElementName()).append("').location.href='");
            buf.append(strSubUrl).append("?control=").append(strSessionTreeName);
            buf.append("&treename=").append(tree.getName());            
            buf.append("&action=collapse&focus=' + strFocus + '");

            buf.append("&offsetx=' + document.").append(strFormId).append('.').append(strXId);
            buf.append(".value + '");
            buf.append("&offsety=' + document.").append(strFormId).append('.').append(strYId);
            buf.append(".value");
            buf.append(";\n");
        }

        buf.append("return;}\n");

        // Any event that is neither expand nor collapse records the node id as the selection in
        // hidden_sel.
        buf.append("document.").append(strId).append('.').append(strHiddenSelId).append(".value=strFocus;\n");
        String strEventHandler = tree.getEventHandlerMethod("onclick");

        // With a server-side onclick handler the call is made and the function returns. With a
        // client-side handler, the named function is called with the node id and control falls
        // through to the scroll save and submit below.
        if (strEventHandler !=null && strEventHandler.length() > 0) 
        {
            buf.append("if (strEvent==\"").append(strEventHandler).append("\")\n");
            buf.append("{\n");

            if (! tree.isRunAtClient()) 
            {
                if (m_fIframe) 
                    buf.append("storeIframeScrollPosition_").append(strControlId).append("();\n");

                renderServerEventCall(buf, "onclick");
                buf.append("return;\n");
            } else 
                buf.append(strEventHandler).append("(strFocus);\n");

            buf.append("}\n");
        }

        // Unmatched events, and client-run onclick, end by saving the page scroll position into
        // __dmfHiddenX and __dmfHiddenY and submitting the top-level form.
        buf.append("storeScrollPosition(\"").append(strId).append("\", \"").append("__dmfHiddenX");
        buf.append("\", \"").append("__dmfHiddenY").append("\");\n");

        if (m_fIframe) 
            buf.append("storeIframeScrollPosition_").append(strControlId).append("();\n");

        buf.append("document.").append(strId).append(".submit();\n"); 
        buf.append("}</script>\n");
        
    }

    /**
     * Render the script function that stores the scroll position of the iframe
     * into the hidden offset fields.
     */
    private void renderIFrameStoreScrollFunction(StringBuffer buf, Tree tree)
    {        
        String strControlId = tree.getElementName();
        String strFormId = getForm().getElementName();
        String strXId = tree.getElementName("hidden_x_i");
        String strYId = tree.getElementName("hidden_y_i");
        String strIFrameName = tree.getElementName();

        // The function name is suffixed with the control id, so several iframe trees on one page
        // each get their own. It copies the iframe body's scrollLeft and scrollTop into the
        // hidden_x_i and hidden_y_i fields of the current form.
        buf.append("function storeIframeScrollPosition_").append(strControlId).append("()\n");
        buf.append("{\n");
        buf.append("var nXIOffset = document.frames(\"");
	    buf.append(strIFrameName).append("\").document.body.scrollLeft;\n");
        buf.append("var nYIOffset = document.frames(\"");
	    buf.append(strIFrameName).append("\").document.body.scrollTop;\n");
        buf.append("document.forms[\"");
	    buf.append(strFormId).append("\"].elements[\"");
	    buf.append(strXId).append("\"].value=nXIOffset;\n");
        buf.append("document.forms[\"");
	    buf.append(strFormId).append("\"].elements[\"");
	    buf.append(strYId).append("\"].value=nYIOffset;\n");
        buf.append("}\n");        
    }
    
    /**
     * Render the URL used when an item is clicked.
     */
    protected String renderOnclickItemUrlEx(StringBuffer buf, Tree tree, TreeNode node)
    {
        // Appends a call such as onClickTreeNodeEx("n1", true); to buf and returns the same text.
        // The flag is true only when the node's parent reports isVDoc, and false for a node with
        // no parent.
        StringBuffer    tmp = new StringBuffer(512);
       
        // get tree node parent to pass to onClickTreeNodeEx function 
        TreeNode parentTreeNode = node.getParent();
        Boolean isVdmChild = 
           (parentTreeNode == null) ? new Boolean(false) :
                 new Boolean( parentTreeNode.isVDoc() );
        tmp.append("onClickTreeNodeEx(\"");
        tmp.append(node.getUniqueId());
        tmp.append("\", ");
        tmp.append(isVdmChild.toString());
        tmp.append("); ");
        buf. append(tmp);

        return tmp.toString();        
    }   

    /**
     * Render the URL used when an item is clicked.
     */
    protected String renderOnclickItemUrl(StringBuffer buf, Tree tree, TreeNode node)
    {
        // For example, this gives javascript:fn("onClickNode", "n1"); or, in iframe mode,
        // javascript:parent.fn(...) so the call reaches the dispatch function on the outer page.
        // If no onclick handler is set, the text "null" is written as the event name.
        StringBuffer    tmp = new StringBuffer(512);
       
        tmp.append("javascript:");

        if (m_fIframe) 
            tmp.append("parent.");

        tmp.append(tree.getFunctionName()).append("(\"");
        tmp.append(tree.getEventHandlerMethod("onclick")).append("\", \"");
        tmp.append(node.getUniqueId());
        tmp.append("\");");
        buf.append(tmp);

        return tmp.toString();        
    }    

    /**
     * Render the JavaScript code like javascript:onExpand when
     * the user clicks on an expander node.
     */
    protected void renderOnFocusItemUrl(StringBuffer buf, Tree tree, TreeNode node)
    {
        // An expanded node sends the collapse event, and any other state sends expand. The names
        // fall back to onCollapse and onExpand when no handler is registered.
        String strEvent = null;
        
        if (node.getNodeState() == TreeNode.STATE_EXPANDED) 
        {
            strEvent = tree.getEventHandlerMethod("oncollapse");
            if (strEvent==null)
                strEvent = "onCollapse";
        } else 
        {
            strEvent = tree.getEventHandlerMethod("onexpand");
            if (strEvent==null)
                strEvent="onExpand";
        }
        // Output example: javascript:onBeforeCollapseExpand("n1"); fn("onExpand", "n1"); with
        // "parent." before fn in iframe mode.
        buf.append("javascript:onBeforeCollapseExpand(\"" +
           node.getUniqueId() + "\"); ");

        if (m_fIframe) 
        {
            buf.append("parent.");
        }

        buf.append(tree.getFunctionName()).append("(\"");
        buf.append(strEvent).append("\", \"").append(node.getUniqueId());
        buf.append("\");");
    }

    /**
     * Render anchor
     */
    private final void renderAnchor(StringBuffer buf, String strAnchorId)
    {
        // An empty element whose id is the jump target for renderShortcut links.
        buf.append("<a id='");
        buf.append(strAnchorId);
        buf.append("' style='visibility:none'></a>");
    }

    /**
     * Render shortcut
     */
    private final void renderShortcut(StringBuffer buf, String strAnchorId, 
        String strShortcutImage, PageContext pageContext, 
            String strPrefixHTML, String strPostfixHTML)
    {
        // The prefix and postfix wrappers are optional. A null value writes nothing.
        if (strPrefixHTML != null)
            buf.append(strPrefixHTML);
            
        // The alt text of the resolved shortcut image is used as the link's visible text and, with
        // key handlers on, as its title.
        String strImgShortcut = getImageUrl(strShortcutImage, pageContext);            
        String strTxtShortcut = ImageService.getAltText(strImgShortcut, pageContext, getForm().getNlsClass());
            
        // Clicking sets the location hash to the target anchor and returns false, so the href="#"
        // itself does not navigate.
        buf.append("<a href=\"#\"");      
        buf.append(" onclick=\"window.location.href=");
        buf.append("'#").append(strAnchorId).append("'");   
        buf.append(";return false;\"");

        // Keyboard activation and the title attribute are added only when all accessibility
        // options are enabled.
        if (m_bRenderKeyEventHandlers)
        {
            buf.append(" onkeypress=\"window.location.href=");
            buf.append("'#").append(strAnchorId).append("'");   
            buf.append(";return false;\"");
                
            buf.append(" title='");
            buf.append(strTxtShortcut);
            buf.append("'");
        }
        
        buf.append(">");
        buf.append(strTxtShortcut);
        buf.append("</a>");

        if (strPostfixHTML != null)
            buf.append(strPostfixHTML);
    }

    /**
     * Get the base folder for images. This implementation return <code>images/tree/</code>.
     * Derived classes can override this method to return a "themed" folder.
     */
    protected String getImageFolder(Tree tree)
    {
        // The default relative folder. An override returning a path that starts with '/' makes
        // renderConnectorImage prefix the form base URL.
        return STR_IMAGE_FOLDER;
    }

    /**
     * Save images and style.
     */
    protected void setImages(Tree tree)
    {
        // Rebuilt on every render, so theme or style changes on the Tree take effect each time.
        m_strConnectorSpace = renderConnectorImage(tree, STR_SPACE);
        m_strConnectorI =  renderConnectorImage(tree, STR_I);
        m_strConnectorL = renderConnectorImage(tree, STR_L);
        m_strConnectorT = renderConnectorImage(tree, STR_T);
        m_strConnectorMinus = renderConnectorImage(tree, STR_MINUS);
        m_strConnectorTMinus = renderConnectorImage(tree, STR_T_MINUS);
        m_strConnectorLMinus = renderConnectorImage(tree, STR_L_MINUS);
        m_strConnectorPlus = renderConnectorImage(tree, STR_PLUS);
        m_strConnectorTPlus = renderConnectorImage(tree, STR_T_PLUS);
        m_strConnectorLPlus = renderConnectorImage(tree, STR_L_PLUS);

        // One attribute fragment is precomputed for each of the three node states.
        m_strStyleSelected = renderStyle(tree, STYLE_SELECTED);
        m_strStyleNormal = renderStyle(tree, STYLE_NORMAL);
        m_strStyleDisabled = renderStyle(tree, STYLE_DISABLED);

        // Node size is taken from the Tplus connector image.
        String strImageBase = getImageFolder(tree);
        StringBuffer buf = new StringBuffer(48);
        buf.append(strImageBase).append(STR_T_PLUS);
        String strNodeImage = buf.toString();
        // For example, a 19 by 16 image sets node width "19" and height "16". This happens only
        // when no nodewidth or nodeheight attribute was given; a null dimension changes nothing.
        Dimension dimImage = ImageService.getDimensions(strNodeImage, pageContext);
        // Use the connector image size as node size unless set from JSP
        if (dimImage != null) 
        {
            // The JSP field is checked here, not the Tree value, so a size set on the Tree by
            // other means is still overwritten.
            if (m_strNodeWidth == null)
                tree.setNodeWidth(Integer.toString(dimImage.width));
            if (m_strNodeHeight == null)
                tree.setNodeHeight(Integer.toString(dimImage.height));
        }

    }
    
    public static void displayTraceInfo(Tree tree) 
    {
        // Only prints a deprecation notice; the tree argument is not used.
        System.out.println("As of 5.2.5, TreeTag.displayTraceInfo() is deprecated ");
    }    

    /**
     * Get the <img> tag for the given connector.
     */
    private final String renderConnectorImage(Tree tree, String strImage)
    {
        // Returns a full img element. Its src is resolved through getImageUrl, while its alt text
        // is looked up from the unresolved URL.
        StringBuffer buf = new StringBuffer(80);
        StringBuffer imageUrl = new StringBuffer(80);        
        String strImageBase = getImageFolder(tree);

        // With the default folder the URL stays relative, for example images/tree/T.gif.
        if (strImageBase.charAt(0) == '/') 
            imageUrl.append(getForm().getBaseUrl());
            
        imageUrl.append(strImageBase);
        imageUrl.append(strImage);
        String strImageUrl = imageUrl.toString();

        buf.append("<img src=\"");
        buf.append(getImageUrl(strImageUrl, pageContext));
        buf.append('"');
        buf.append(" alt='");
        buf.append(ImageService.getAltText(strImageUrl, pageContext, getForm().getNlsClass()));
        buf.append("'/>");
        return buf.toString();
    }

    /**
     * Render the style for the given node.
     */
    private final String renderStyle(Tree tree, int nStyleType)
    {
    
        // The class always falls back to a default, so the fragment always has a class. A style is
        // added only when one is set. For example, with nothing set the selected type gives `
        // class="defaultTreeSelectedStyle"`.
        String strClass = null;
        String strStyle = null;

        if (nStyleType == STYLE_SELECTED) 
        {
            strClass = tree.getSelectedClass();
            if (strClass == null)
                strClass = DEFAULT_SELECTED_CLASS;
            strStyle = tree.getSelectedStyle();

        } else if (nStyleType == STYLE_DISABLED) 
        {
            strClass = tree.getDisabledClass();
            if (strClass == null)
                strClass = DEFAULT_DISABLED_CLASS;
            strStyle = tree.getDisabledStyle();
        } else 
        {
            strClass = tree.getNormalClass();
            if (strClass == null)
                strClass = DEFAULT_NORMAL_CLASS;

            strStyle = tree.getNormalStyle();
        }
    
        // Any type other than selected or disabled is treated as normal.
        StringBuffer buf = new StringBuffer(64);

        if (strClass != null) 
        {
            buf.append(" class=\"");
            buf.append(strClass);
            buf.append('"');
        }

        if (strStyle != null) 
        {
            buf.append(" style=\"");
            buf.append(strStyle);
            buf.append('"');
        }

        return buf.toString();
    }

    private final boolean isImageOrXML(TreeNode treeNode)
    {
        // True when the content type is one of the listed image or XML formats, compared ignoring
        // case.
        String contentType = treeNode.getContentType();
    
        if ((isImage(contentType)==false) &&
            (isXML(contentType)==false))
            return false;
        else
            return true;
    }

    private final boolean isImage(String contentType)
    {
        // The image formats recognised: gif, bmp, jpeg, jpg, tif, wmf and emf.
        if ((contentType.compareToIgnoreCase("gif") == 0) ||
          (contentType.compareToIgnoreCase("bmp") == 0)  ||
          (contentType.compareToIgnoreCase("jpeg") == 0)  ||
          (contentType.compareToIgnoreCase("jpg") == 0)  ||
          (contentType.compareToIgnoreCase("tif") == 0)  ||
          (contentType.compareToIgnoreCase("wmf") == 0)  ||
          (contentType.compareToIgnoreCase("emf") == 0) 
          )
        {
            return true;
        }
        else
            return false;
    }

    private final boolean isXML(String contentType)
    {
        // Both xml and xml_vdoc count as XML.
        if (contentType.compareToIgnoreCase("xml") == 0 ||
          contentType.compareToIgnoreCase("xml_vdoc") == 0)
            return true;
        else
            return false;
    }

    /**
     * Render the event.
     */
    private final void renderEvent(StringBuffer buf, Tree tree, 
        TreeNode treeNode, int depth)
    {
        // The plain onclick URL text is built only so its argument list can be reused for the
        // context-menu call and the element id below.
        StringBuffer tmpBuf = new StringBuffer();
        String tmp = renderOnclickItemUrl(tmpBuf, tree, treeNode);
        
        TreeNode parentTreeNode = treeNode.getParent();
        Boolean isVdmChild = (parentTreeNode == null) ? new Boolean(false) 
            : new Boolean(parentTreeNode.isVDoc());
        
        // The actual click handler is onClickTreeNodeEx followed by return false, so the href='#'
        // does not navigate.
        buf.append(" href='#' onclick='");
        renderOnclickItemUrlEx(buf, tree, treeNode);

        buf.append("return false;'");
        String uniqueId = "";
        String contextMenuFuncName = "popupDocContextMenu";

        // Folders get the folder context menu, and all other nodes the document menu.
        if (treeNode.isFolder()) 
            contextMenuFuncName = "popupFolderContextMenu";

        // The "Cabinets" node gets no context menu, which also leaves uniqueId empty so no id
        // attribute is written.
        if (!(treeNode.getLabel().compareToIgnoreCase("Cabinets") == 0)) 
        {
            buf.append(" oncontextmenu='");
            buf.append(contextMenuFuncName).append("(");

            // The text between the first '(' and first ')' is reused as arguments. For example,
            // javascript:fn("onClickNode", "n1"); yields popupDocContextMenu("onClickNode", "n1",
            // false). The cut stops early if the id itself contains ')'.
            int idxLeft = tmp.indexOf('(');
            int idxRight = tmp.indexOf(')');
            if (idxLeft >= 0 && idxRight >= 0) 
            {
                String mid = tmp.substring(idxLeft + 1, idxRight);

                buf.append(mid);

                // The part after the last comma becomes the id. For "onClickNode", "n1" that is
                // "n1", with its quotes kept until the replacements below.
                int idxComma = mid.lastIndexOf(',');
                if (idxComma >= 0) 
                    uniqueId = mid.substring(idxComma + 1).trim();
            }

            buf.append(", ");
            buf.append(isVdmChild.toString());
            buf.append(");");
            buf.append("return false;'");
        }

        // Slashes become underscores and double quotes become single quotes. For example, "a/b"
        // becomes 'a_b', giving id='a_b'.
        uniqueId = uniqueId.replace('/', '_');
        uniqueId = uniqueId.replace('\"', '\'');

        if (uniqueId.length() > 0) 
        {
            buf.append(" id=" + uniqueId);
        }

        //drag and drop
        if (treeNode.isFolder()) 
            buf.append(" ondragstart='return false;' ");
        else 
        {
            // select the node before the drag starts
            StringBuffer    tmp2 = new StringBuffer(512);
            // Before a drag starts, the node is selected with the same call used on click.
            tmp2.append("onClickTreeNodeEx(\"");
            tmp2.append(treeNode.getUniqueId()); 
            tmp2.append("\", ");
            tmp2.append(isVdmChild.toString());
            tmp2.append("); ");
            buf.append(" ondragstart=' ").append(tmp2.toString()).
                append(" startDragDoc();' ");
            buf.append(" ondragend='endDragDoc();' ");
            buf.append(" ondblclick='onDblClickTreeNode();' ");
        }

        // With all accessibility options on, pressing a key runs the plain onclick URL, and the
        // title holds the spoken node description built by getNodeAltText.
        if (m_bRenderKeyEventHandlers) 
        {
            buf.append(" onkeypress='");
            renderOnclickItemUrl(buf, tree, treeNode);
            buf.append("return false'");
            buf.append(" title='");
            buf.append(escapeAttribute(getNodeAltText(treeNode, depth)));
            buf.append("'");
        }
    }

    /**
     * Render the event and image.
     */
    private final void renderConnectorEventAndImage(StringBuffer buf,
        Tree tree, TreeNode treeNode, String strImageHTML)
    {
        // Wraps a plus or minus connector image in a link that sends expand or collapse. The
        // browser context menu is suppressed on it.
        buf.append("<a href='#' oncontextmenu='return false;' onclick='");
        renderOnFocusItemUrl(buf, tree, treeNode);
        buf.append("return false'");

        // The keypress handler repeats the click script.
        if (m_bRenderKeyEventHandlers)
        {
            buf.append(" onkeypress='");
            renderOnFocusItemUrl(buf, tree, treeNode);
            buf.append("return false'");
        }        

        buf.append(">");
        buf.append(strImageHTML);
        buf.append("</a>");
    }

    private final String getNodeAltText( TreeNode node, int nDepth)
    {                
        // The description is built from form NLS strings. For example, the third of five children
        // at depth 2, expanded, gives MSG_NODE, MSG_EXPANDED, MSG_LEVEL(2) and MSG_ITEM_STR(3, 5),
        // joined by commas.
        String strLabel = node.getLabel();
        StringBuffer strAltBuf = new StringBuffer();

        strAltBuf.append(getForm().getString("MSG_NODE", new Object[] {strLabel}));
        strAltBuf.append(", ");

        if (node.getNodeState() == TreeNode.STATE_EXPANDED)
        {
            strAltBuf.append(getForm().getString("MSG_EXPANDED"));
            strAltBuf.append(", ");
        }
        
        strAltBuf.append(getForm().getString("MSG_LEVEL", new Object[]{nDepth + ""}));
        strAltBuf.append(", ");  

        // A node without a parent is reported as item 1 of 1.
        int nodeIndex = 1;
        int nodeCount = 1;
        if (node.getParent() != null)
        {
            // The index is 1-based, and the count covers all of the parent's children, not just
            // the visible ones.
            nodeIndex = node.getParent().indexOf(node) + 1;
            nodeCount = node.getParent().getChildrenCount();
        }
        
        strAltBuf.append(getForm().getString("MSG_ITEM_STR",
            new Object[]{nodeIndex + "", nodeCount + ""}));
        
        return strAltBuf.toString();
    }

    private final String getImageUrl(String strImage, PageContext pageContext)
    {
        if (strImage != null) 
        {
            // An icon path containing this format icon is cut at that point and given a generic
            // document type icon. For example, /t/format/f_ustn_16.gif becomes
            // /t/type/t_dm_document_16.gif.
            String microstation = "/format/f_ustn_16.gif";

            int idx = strImage.lastIndexOf(microstation);
            if (idx >= 0) 
            {
                strImage = strImage.substring(0, idx);
                strImage += "/type/t_dm_document_16.gif";
            }

        }

        // Lookups go through the cache first. A miss asks the theme resolver, and only non-null
        // results are cached, so unresolved paths are retried on every call.
        String strImageUrl = (String) m_themeImageUrls.get(strImage);

        if (strImageUrl == null) 
        {
            strImageUrl = BrandingService.getThemeResolver()
                .getResourcePath(strImage, pageContext, true);

            if (strImageUrl != null) 
            {
                // Applies only to the unlock icon, and only when the resolver returned its path
                // unchanged. In that case the path is taken from the servlet context resource
                // instead.
                if (strImage.compareTo(strUnLockIcon) == 0 &&
                    strImageUrl.compareTo(strImage) == 0) 
                {
                    try 
                    {
                        // getResource returns null for a missing resource. The exception that
                        // follows is caught, leaving the resolver's result in place.
                        String filepath = pageContext.getServletContext()
                            .getResource(strImage).getPath();

                        if (filepath != null) 
                        {
                            // Drops the first path segment. For example, /a/b/c.gif becomes
                            // /b/c.gif.
                            int idx = filepath.indexOf("/", 1);

                            if (idx > 0) 
                                strImageUrl = filepath.substring(idx);
                        }
                    } 
                    catch (Exception e) 
                    {
                        // do nothing
                    }
                }
                // Cached under the possibly substituted path, so later calls with the same input
                // skip resolution.
                m_themeImageUrls.put(strImage, strImageUrl);
            }
        }

        // Null when the theme resolver found nothing for the image.
        return strImageUrl;
    }   
}
