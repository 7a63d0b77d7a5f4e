/* Stand-in for the host framework (WDK): how the environment transfers content ("http" or another mechanism). */
package com.documentum.web.env;

public interface IContentTransfer
{
    String getContentTransferMechanism();
}
