/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.common;

public class DfException extends Exception
{
    public DfException()
    {
        super();
    }

    public DfException(String message)
    {
        super(message);
    }

    public DfException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
