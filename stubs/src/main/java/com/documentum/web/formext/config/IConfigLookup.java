/* Stand-in for the host framework (WDK): lookups in the XML configuration, in a context. */
package com.documentum.web.formext.config;

public interface IConfigLookup
{
    IConfigElement lookupElement(String path, Context context);

    Integer lookupInteger(String path, Context context);
}
