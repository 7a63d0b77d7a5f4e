package com.vellevex.common.dxi.util;

/**
 * Switches the console tracing of the DXI classes on and off. Off by default.
 */
public class DXIDebug
{
	public static boolean _DEBUG = false;
}
