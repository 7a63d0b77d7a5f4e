/* Stand-in for the host framework (WDK): the banner of a room (a collaboration folder); rooms are not part of the stand-in, so no folder has one. */
package com.documentum.web.formext.control.rooms;

import com.documentum.web.form.Control;
import com.documentum.web.formext.component.Component;

public class RoomBanner extends Control
{
    public static boolean getHasBanner(Component component, String objectId)
    {
        return false;
    }

    public void setObjectId(String objectId)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
