/* Stand-in for the host framework (WDK): the user's preferences. */
package com.documentum.web.formext.config;

public interface IPreferenceStore
{
    String readString(String name);
}
