/* Stand-in for the host framework (WDK): the browser-tree node of the user's home cabinet. */
package com.documentum.webtop.webcomponent.homecabinet;

public class HomeCabinetNode
{
}
