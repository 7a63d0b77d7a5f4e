/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.operations.contentpackage;

/** The content package an export works on. */
public interface IDfContentPackage
{
}
