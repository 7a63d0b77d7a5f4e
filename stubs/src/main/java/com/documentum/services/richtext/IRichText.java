/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.services.richtext;

/** Rich text held for an object. */
public interface IRichText
{
}
