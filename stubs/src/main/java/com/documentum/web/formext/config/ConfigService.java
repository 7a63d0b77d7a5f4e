/* Stand-in for the host framework (WDK): access to the configuration the application ships. */
package com.documentum.web.formext.config;

import standin.host.ConfigStore;

public class ConfigService
{
    public static IConfigLookup getConfigLookup()
    {
        return ConfigStore.get();
    }
}
