/*
 * A JSP tag that renders an icon showing whether a repository object is locked, and by whom.
 * setControlProperties copies the tag's size and lock-owner values onto a DocbaseLockIcon control.
 * renderEnd then reads them back, asks getIconImageUrl for a themed image path, and writes an img
 * element. getIconImageUrl picks one of three images by comparing the lock owner with the login
 * user name of the current repository session. The container calls release between uses, which
 * clears the stored attributes so a reused tag instance starts empty.
 */
package com.vellevex.common.dxi.tag;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.DfException;
import com.documentum.web.common.AccessibilityService;
import com.documentum.web.common.BrandingService;
import com.documentum.web.common.ImageService;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.form.Control;
import com.documentum.web.form.ControlTag;
import com.documentum.web.formext.control.docbase.DocbaseLockIcon;
import com.documentum.web.formext.session.SessionManagerHttpBinding;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public class DocbaseLockIconTag extends ControlTag
{
    /**
     * CSS class written when the control has no class of its own.
     */
    private static final String DEFAULT_CLASS = "defaultDocbaseLockIconStyle";
    /**
     * Lock owner taken from the tag attribute; it is ignored when a datafield supplies the owner.
     */
    private String m_strLockowner;
    private String m_strSize;
    private static final String SUB_ICON_URI = "icons/indicator/";
    private static final String ICON_OWNER_OTHER = "i_locked_by_another_16.gif";
    private static final String ICON_OWNER_YOU = "i_locked_by_you_16.gif";
    private static final String SPACE_IMAGE = "images/space.gif";

    public DocbaseLockIconTag()
    {
        m_strLockowner = null;
        m_strSize = null;
    }

    public void release()
    {
        super.release();
        m_strLockowner = null;
        m_strSize = null;
    }

    public void setLockowner(String strLockowner)
    {
        m_strLockowner = strLockowner;
    }

    public void setSize(String strSize)
    {
        m_strSize = strSize;
    }

    protected Class getControlClass()
    {
        return DocbaseLockIcon.class;
    }

    protected boolean isDatafieldHandlerClass(Class cl)
    {
        return cl.equals(com.documentum.web.formext.control.docbase.DocbaseLockIconTag.class);
    }

    /**
     * Size is applied only when the attribute was given. The lock owner comes from the datafield
     * when one is set and otherwise from the lockowner attribute, so the datafield wins if both
     * are present.
     */
    protected void setControlProperties(Control control)
    {
        super.setControlProperties(control);
        DocbaseLockIcon icon = (DocbaseLockIcon)control;
        if(m_strSize != null)
            icon.setSize(m_strSize);
        if(getDatafield() != null && isDatafieldHandlerClass(com.documentum.web.formext.control.docbase.DocbaseLockIconTag.class))
        {
            icon.setLockowner(resolveDatafield(getDatafield()));
        } else
        if(m_strLockowner != null)
            icon.setLockowner(m_strLockowner);
    }

    protected void renderEnd(JspWriter out)
        throws IOException
    {
        DocbaseLockIcon icon = (DocbaseLockIcon)getControl();
        // A hidden control writes no markup at all.
        if(!icon.isVisible())
            return;
        String strSize = icon.getSize();
        String strImage = getIconImageUrl(icon.getLockowner());
        AccessibilityService.isAllAccessibilitiesEnabled();
        boolean spanTagAdded = false;
        // The else branch, which writes the spacer image, is reached only when the theme resolver
        // returns null for the lock image.
        if(strImage != null)
        {
            out.print("<span title='");
            out.print(ImageService.getAltText(strImage, getForm().getPageContext(), getForm().getNlsClass()));
            out.print("'>");
            spanTagAdded = true;

            out.print("<img");
            out.print(" width=");
            // The size is printed unquoted, so a size of "16" gives width=16 height=16.
            out.print(strSize);
            out.print(" height=");
            out.print(strSize);

            String imgIdStr = null;
            // The object id read here becomes the suffix of the image id written below.
            String objId = resolveDatafield("r_object_id");

            String strUnLockIcon = "/webtop/vellevex/common/theme/dxi/icons/dummy.gif";
            String strMyLockIcon = "/wdk/theme/documentum/icons/indicator/i_locked_by_you_16.gif";
            String strYourLockIcon = "/wdk/theme/documentum/icons/indicator/i_locked_by_another_16.gif";

            // Give the image an id built from the lock state and the object id
            if(strImage.indexOf(strUnLockIcon) >= 0){
            	imgIdStr = " id='nolck_" + objId + "' ";            	
            } else if(strImage.indexOf(strMyLockIcon) >= 0){
            	imgIdStr = " id='mylck_" + objId + "' ";            	
            } else if(strImage.indexOf(strYourLockIcon) >= 0){
            	imgIdStr = " id='yrlck_" + objId + "' ";            	
            }

            if(imgIdStr != null && imgIdStr.length() > 0){
            	out.print(imgIdStr);
            }
            
            String strClass = icon.getCssClass();
            if(strClass != null)
            {
                out.print(" class=");
                out.print(strClass);
            } else
            {
                out.print(" class=");
                out.print("defaultDocbaseLockIconStyle");
            }
            String strStyle = icon.getCssStyle();
            if(strStyle != null)
            {
                out.print(" style='");
                out.print(strStyle);
                out.print('\'');
            }
            out.print(" src='");
            out.print(strImage);
        } else
        {
            out.print("<img ");
            out.print(" width=");
            out.print(strSize);
            out.print(" height=");
            out.print(strSize);
            strImage = BrandingService.getThemeResolver().getResourcePath("images/space.gif", getForm().getPageContext(), false);
            out.print(" src='");
            out.print(strImage);
        }
        // This shared tail closes the src attribute opened by either branch. The alt text is
        // derived from whichever path was printed.
        out.print("' border=0 alt='");
        out.print(ImageService.getAltText(strImage, getForm().getPageContext(), getForm().getNlsClass()));
        out.print("'>");
        // The span is closed only if the lock-image branch opened it.
        if(spanTagAdded)
            out.print("</span>");
    }

    /**
     * A null or empty owner keeps the unlocked dummy image; any other owner triggers the session
     * lookup below.
     */
    private String getIconImageUrl(String strLockowner){
    	String strUnLockIcon = "/webtop/vellevex/common/theme/dxi/icons/dummy.gif";
    	String strMyLockIcon = "/wdk/theme/documentum/icons/indicator/i_locked_by_you_16.gif";
    	String strYourLockIcon = "/wdk/theme/documentum/icons/indicator/i_locked_by_another_16.gif";
    	
    	String strImage = strUnLockIcon;
    	
    	if(strLockowner != null && strLockowner.length() != 0){
            IDfSessionManager sessionManager = SessionManagerHttpBinding.getSessionManager();
            IDfSession dfSession = null;
            try {
				// The session belongs to the current repository and is released in the finally
				// block, whether the name comparison succeeds or throws.
				dfSession = sessionManager.getSession(SessionManagerHttpBinding.getCurrentDocbase());
				// The comparison is exact and case-sensitive, so an owner differing only in case
				// shows the locked-by-another icon.
				if(!strLockowner.equals(dfSession.getLoginUserName())){
					strImage = strYourLockIcon;					
				} else {
					strImage = strMyLockIcon;					
				}
			}
			catch(DfException dfe) {
	            // The checked DfException is wrapped because the rendering path declares only
	            // IOException.
	            throw new WrapperRuntimeException("Failed to get user name", dfe);
			} finally {
				if(dfSession != null){
					sessionManager.release(dfSession);
				}
			}
    	}
    	
        if(strImage != null){
            // Each chosen path is passed through the theme resolver before it is returned.
            strImage = BrandingService.getThemeResolver().getResourcePath(strImage, getForm().getPageContext(), true);    		
    	}

    	return strImage;
    }
}
