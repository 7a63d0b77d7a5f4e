/* Stand-in for the host framework (WDK): the repository operation a content-transfer service runs. */
package com.documentum.web.contentxfer;

public interface IServiceOperation
{
    Object getDfOperation();
}
