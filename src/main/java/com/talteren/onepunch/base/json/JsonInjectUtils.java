/*
 * Maps between org.json objects and plain objects through their JSONInject-annotated fields, using
 * reflection. To read, parseObject creates the object with its no-argument constructor and calls
 * injectFields. injectFields converts each field by its type, sends ArrayList fields through
 * parseList, and fills other object types recursively. To write, toJsonObject and toJsonArray call
 * writeFields, which leaves out null values and nests objects and lists recursively. Only fields
 * declared on the concrete class are seen. A failure skips that field or element, and the rest
 * carry on.
 */
package com.talteren.onepunch.base.json;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSONInject属性注解工具类
 *
 */
public class JsonInjectUtils
{
    /**
     * Returns null, not an empty list, when either argument is null or the array is empty. An
     * entry that is not an object, or fails to parse, is skipped.
     */
    public static <T> ArrayList<T> parseList(Class<T> cls, JSONArray jsonArray)
    {
        ArrayList<T> objArray = null;
        if (cls != null && jsonArray != null)
        {
        	int count = jsonArray.length();
        	if (count>0) objArray = new ArrayList<T>();
        	for (int i=0; i<count; i++)
        	{
        		try 
        		{
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					T item = JsonInjectUtils.parseObject(cls, jsonObject);
					if (item!=null)
						objArray.add(item);
				} catch (Exception e) 
				{
				}
        	}
        }
        
        return objArray;
    }
	
	/**
	 * json对象转为指定类型的对象
	 * @param cls 指定类型
	 * @param jsonObject json对象
	 * @return
	 */
	public static <T> T parseObject(Class<T> cls, JSONObject jsonObject)
	{
		T object = null;
		// A null class or null JSON gives null.
		if (null==cls || null==jsonObject) return object;
		
		try 
		{
			// Needs an accessible no-argument constructor; any failure here or during injection
			// returns null.
			object = cls.newInstance();
			JsonInjectUtils.injectFields(object, jsonObject);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			object = null;
		}	
		
		return object;
	}
	
    /**
     * 取得Json数据填充字段数据
     * @param obj
     * @param jsonObj
     */
    public static void injectFields(Object obj, JSONObject jsonObj)
    {
        if (obj==null || jsonObj==null) 
        	return;
        
        // getDeclaredFields leaves out inherited fields, so annotated fields in a superclass are
        // never filled.
        Field[] fields = obj.getClass().getDeclaredFields();
        int count = (fields==null)?0:fields.length;
        if (count>0)
        {
        	for (int i=0; i<count; i++)
        	{
        		try
        		{
	        		Field field = fields[i];
	        		JSONInject jfield = field.getAnnotation(JSONInject.class);
	        		if (jfield!=null)
	        		{
	        			// 注解该字段让你写json填充
	        			// 请注意，父字典节点必须提前存在！
	        			JSONObject thisObj = jsonObj;
	        			String parentKey = jfield.parentKey();
	        			// If the parent object is missing, thisObj becomes null. The lookups below
	        			// then throw, the exception is caught, and this field keeps its current
	        			// value.
	        			if (parentKey!=null && !TextUtils.isEmpty(parentKey) && !parentKey.equals(JsonConstants.NULL_VALUE))
	        				thisObj = jsonObj.optJSONObject(parentKey);
	        			
	        			String key = jfield.key();
	        			String defaultValue = jfield.defaultValue();
        
	        			field.setAccessible(true);
	        			Class<?> fieldType = field.getType();        			
	        			Object objValue = null;
	        			if (fieldType.equals(String.class))
	        			{
	        				// optString gives "" for a missing key. The default is used only when
	        				// the key is absent and a default was given, e.g. default "abc" with
	        				// no key gives "abc".
	        				objValue = thisObj.optString(key);
	        				
	        				// 键不存在时使用默认值
	        				if (!thisObj.has(key) && !defaultValue.equals(JsonConstants.NULL_VALUE))
	        					objValue = defaultValue;
	        			}
	        			else if (fieldType.equals(Integer.class) || fieldType.equals(int.class))
	        			{
	        				// An unset or empty default becomes 0. A default that is not numeric
	        				// throws NumberFormatException, and this field is skipped. Example:
	        				// default "5" with the key absent gives 5.
	        				int intDefault = (defaultValue!=null && 
	        				                    !TextUtils.isEmpty(defaultValue)
	        				                    && !defaultValue.equals(JsonConstants.NULL_VALUE))?Integer.valueOf(defaultValue):0;	        					
	        				objValue = thisObj.optInt(key, intDefault);
	        			}
	        			else if (fieldType.equals(Long.class) || fieldType.equals(long.class))
	        			{
	        				long longDefault = (defaultValue!=null && 
                                                !TextUtils.isEmpty(defaultValue)
                                                && !defaultValue.equals(JsonConstants.NULL_VALUE))?Long.valueOf(defaultValue):0;                                       
	        				objValue = thisObj.optLong(key, longDefault);
	        			}
	        			else if (fieldType.equals(Float.class) || fieldType.equals(float.class))
	        			{	        				
	        				float floatDefault = (defaultValue!=null && 
                                                !TextUtils.isEmpty(defaultValue)
                                                && !defaultValue.equals(JsonConstants.NULL_VALUE))?Float.valueOf(defaultValue):0;
	        				// Read as a double and narrowed to float, so extra precision is lost.
	        				objValue = (float)thisObj.optDouble(key, floatDefault);
	        			}
	        			else if (fieldType.equals(Double.class) || fieldType.equals(double.class))
	        			{
	        				double doubleDefault = (defaultValue!=null && 
                                                 !TextUtils.isEmpty(defaultValue)
                                                 && !defaultValue.equals(JsonConstants.NULL_VALUE))?Double.valueOf(defaultValue):0;
	        				objValue = thisObj.optDouble(key, doubleDefault);	        				
	        			}
	        			else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class))
	        			{                                       
	        				objValue = thisObj.optBoolean(key, (defaultValue!=null && 
                                                             !TextUtils.isEmpty(defaultValue)
                                                             && !defaultValue.equals(JsonConstants.NULL_VALUE))?Boolean.valueOf(defaultValue):false);
	        			}
	        			else if(fieldType.equals(ArrayList.class)) 
	        			{
	        				JSONArray jsonArr = thisObj.optJSONArray(key);
	        				if(jsonArr != null) {//数组不为null时，解析数组
	        					objValue = parseList(jfield.arrayClass(), jsonArr);
	        				}
                        }
	        			else
	        			{
	        				JSONObject subObj = thisObj.optJSONObject(key);
	        				if (subObj!=null)
	        				{
	        					// A nested type also needs a no-argument constructor. A missing
	        					// sub-object leaves objValue null.
	        					objValue = fieldType.newInstance();
	        					injectFields(objValue, subObj);
	        				}	
	        			}
	        				
	        			// Runs even when objValue is null, so a reference field whose key is
	        			// missing is overwritten with null. String fields are the exception and
	        			// get "" or their default instead.
	        			field.set(obj, objValue);
	        		}
        		}
        		catch (Exception e)
        		{
        			// Only this field is lost; the loop carries on with the next one.
        			e.printStackTrace();
        		}
        	}
        }
    }
    
    /**
     * 将obj参数解析为JSONArray中
     * @param obj
     * @return
     */
    public static JSONArray toJsonArray(Object obj)
    { 	
    	// Returns null for null input or for anything that is not a List.
    	JSONArray jsonArray = null;
    	if(obj == null){
    		return jsonArray;
    	}
    	if (obj instanceof List<?>) 
    	{
			List<?> list = (List<?>) obj;
			jsonArray = new JSONArray();
			// Each element becomes a JSONObject built from its annotated fields. An element with
			// none, such as a String, becomes an empty object.
			for (Object o : list) 
			{
				JSONObject jsonObject = new JSONObject();
				writeFields(o, jsonObject);
				jsonArray.put(jsonObject);
			}	
		}
		
		return jsonArray;
    	
    }
    
    /**
     * 将obj参数解析为JSONObject
     * @param obj 参数
     * @return
     */
    public static JSONObject toJsonObject(Object obj)
    {
    	JSONObject result = null;
    	if (obj==null) return result;
    	
    	result = new JSONObject();
    	writeFields(obj, result);
    	return result;
    }

    /**
     * 将obj属性值写进JSON,只是写赋过值得属性
     * @param obj
     * @param jsonObj
     */
    public static void writeFields(Object obj, JSONObject jsonObj) 
    {
        if (obj == null || jsonObj == null)
            return;

        Field[] fields = obj.getClass().getDeclaredFields();
        int count = (fields == null) ? 0 : fields.length;
        if (count > 0) 
        {
            for (int i = 0; i < count; i++) 
            {
            	try 
            	{
					Field field = fields[i];
					JSONInject jsonField = field.getAnnotation(JSONInject.class);					
					// Fields flagged ignoreToJSON are never written, but injectFields still reads
					// them.
					if (jsonField != null && !jsonField.ignoreToJSON()) 
					{						
						field.setAccessible(true);
						
						Object objValue = field.get(obj);
						
						// 数据类型
						Class<?> type = field.getType();
						// String, the primitives and their wrappers are put as they are. An
						// ArrayList becomes an array; any other type becomes a nested object.
						if(!type.equals(String.class) && !type.equals(Integer.class) && !type.equals(int.class)
						   && !type.equals(Long.class) && !type.equals(long.class) && !type.equals(Float.class)
						   && !type.equals(float.class) && !type.equals(Double.class) && !type.equals(double.class)
						   && !type.equals(Boolean.class) && !type.equals(boolean.class)) 
						{
							if(type.equals(ArrayList.class )) {
								// 数组格式
								if (objValue!=null)
									objValue = toJsonArray(objValue);
							}else{
								// 对象格式
								if (objValue!=null)
									objValue = toJsonObject(objValue);
							}
						}
						
						// Null values are left out, so their keys are absent from the output.
						// Primitive fields always have a value, so 0 and false are written.
						if (objValue==null) continue;
						
						String key = jsonField.key();
						
            			String parentKey = jsonField.parentKey();
            			if (parentKey!=null && 
            				!TextUtils.isEmpty(parentKey) && 
            				!parentKey.equals(JsonConstants.NULL_VALUE))
            			{
            				// The parent object is created once and then reused by later fields
            				// with the same parentKey. A non-object value already stored under
            				// that key is replaced.
            				JSONObject parentJSON = jsonObj.optJSONObject(parentKey);
            				if (parentJSON==null)
            				{
            					parentJSON = new JSONObject();
            					jsonObj.put(parentKey, parentJSON);
            				}	
            				parentJSON.put(key, objValue);
            			}
            			else
            			{            			
							jsonObj.put(key, objValue);
            			}	
					}
				} catch (Exception e) 
				{
				}
            }
        }
    }
    
}
