/*
 * Marks a field for JsonInjectUtils. It gives the field's JSON key, an optional enclosing object
 * key, a default written as a string and parsed for the field's type, an opt-out for writing, and
 * the element class for ArrayList fields.
 */
package com.talteren.onepunch.base.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)  
@Target(ElementType.FIELD)
/**
 * 让field用于json注射
 *
 */
public @interface JSONInject 
{
	/**
	 * json的key
	 * @return
	 */
	String key();
	
	/**
	 * 缺省是null_value
	 * @return
	 */
	String defaultValue() default JsonConstants.NULL_VALUE;
	
    /**
     * 如果有值,说明本字段的json字段来自于parentKey字典里的key
     * @return
     */
	String parentKey() default JsonConstants.NULL_VALUE;
	
	/**
	 * 转JSON时是否要忽略该字段
	 * @return
	 */
	boolean ignoreToJSON() default false;
	
	/**
	 * 数据类型是ArrayList时，数组内部元素的Class类型，必须有无参构造函数
	 * @return 默认为Object.class
	 */
	Class arrayClass() default Object.class;
}
