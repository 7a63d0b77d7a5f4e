/* Stand-in for the host framework (WDK): the banner of a room (a collaboration folder). */
package com.documentum.web.formext.control.rooms;

import com.documentum.web.form.Control;
import com.documentum.web.formext.component.Component;

public class RoomBanner extends Control
{
    public static boolean getHasBanner(Component component, String objectId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public void setObjectId(String objectId)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
