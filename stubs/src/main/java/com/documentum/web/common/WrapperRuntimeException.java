/* Stand-in for the host framework (WDK): the unchecked wrapper of a failure. */
package com.documentum.web.common;

public class WrapperRuntimeException extends RuntimeException
{
    public WrapperRuntimeException(String message)
    {
        super(message);
    }

    public WrapperRuntimeException(Throwable cause)
    {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public WrapperRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
