/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.common;

public interface IDfId
{
    String getId();

    boolean isNull();

    boolean isObjectId();
}
