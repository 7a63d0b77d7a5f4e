/* Stand-in for the host framework (WDK): a failed content transfer. */
package com.documentum.web.contentxfer;

public class ContentTransferException extends Exception
{
    public ContentTransferException(String message)
    {
        super(message);
    }
}
