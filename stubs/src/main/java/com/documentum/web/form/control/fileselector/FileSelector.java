/* Stand-in for the host framework (WDK): the control that picks files on the client. */
package com.documentum.web.form.control.fileselector;

import com.documentum.web.form.Control;

public class FileSelector extends Control
{
}
