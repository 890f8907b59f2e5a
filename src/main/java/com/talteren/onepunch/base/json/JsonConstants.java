/*
 * NULL_VALUE is the sentinel that JSONInject defaults use to mean "not set".
 */
package com.talteren.onepunch.base.json;

public interface JsonConstants 
{
	public static final String NULL_VALUE = "jsoninject_null_value";
}
