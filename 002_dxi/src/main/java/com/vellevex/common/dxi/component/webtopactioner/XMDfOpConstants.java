/*
 * Holds a marker string and the prefix DRL references start with.
 */
package com.vellevex.common.dxi.component.webtopactioner;

/**
 * DfOp-related constants.
 */
class XMDfOpConstants
{
	public static final String DCTM_MARKER = "~DCTM~";
	public static final String DRL_PREFIX = "dctm://";
}
