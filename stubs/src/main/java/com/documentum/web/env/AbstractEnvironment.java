/* Stand-in for the host framework (WDK): the environment the application runs in. */
package com.documentum.web.env;

public abstract class AbstractEnvironment
{
    public abstract IContentTransfer getContentTransferContract();
}
