/* Stand-in for the host framework (WDK): one element of the XML configuration. */
package com.documentum.web.formext.config;

import java.util.Iterator;

public interface IConfigElement
{
    String getAttributeValue(String name);

    IConfigElement getChildElement(String name);

    Iterator getChildElements(String name);

    String getChildValue(String name);

    Boolean getChildValueAsBoolean(String name);
}
