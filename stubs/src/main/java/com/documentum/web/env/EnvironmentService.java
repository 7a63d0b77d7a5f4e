/* Stand-in for the host framework (WDK): gives the current environment, whose content transfer mechanism is the config value application.contentxfer.mechanism. */
package com.documentum.web.env;

import com.documentum.web.formext.config.Context;

import standin.host.ConfigStore;

public class EnvironmentService
{
    public static AbstractEnvironment getEnvironment()
    {
        return new AbstractEnvironment()
        {
            /** null when no mechanism is configured */
            public IContentTransfer getContentTransferContract()
            {
                String mechanism = ConfigStore.get().lookupString("application.contentxfer.mechanism", Context.getSessionContext());
                return mechanism == null ? null : () -> mechanism;
            }
        };
    }
}
