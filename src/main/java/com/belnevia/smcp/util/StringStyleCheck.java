/*
 * Reports whether an entire string matches a regular expression given as text; a null string gives
 * false.
 */
package com.belnevia.smcp.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringStyleCheck
{
	/**
	 * 检查字符串是否符合字符串格式要求
	 * @param string
	 * @param style
	 * @return
	 */
	public static boolean checkStringStyle(String string, String style) 
	{  
		// The pattern is compiled before the null check, so an invalid style throws even for a
		// null string.
		Pattern REGEX = Pattern.compile(style);
	    if (string == null)
	    {  
	        return false;  
	    }
	    else
	    {  
	        Matcher matcher = REGEX.matcher(string);  
	        return matcher.matches();  
	    }  
	}
}
