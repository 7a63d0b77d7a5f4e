/* Stand-in for the host framework (WDK): the base of the services that move content to or from the client. */
package com.documentum.web.contentxfer;

public class ContentTransferService
{
}
