/*
 * Builds an immutable SpannedString in which the whole text carries one absolute font size.
 */
package com.brisavo.tools.api;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;

/**
 * 格式化字符串工具类
 * 
 */
public class WrittenTools {
	
	/**指定字符串,格式化此字符串大小**/
	public static SpannedString formatWritten(String content,int standardSize){
		SpannableString spf=new SpannableString(content);  
		// The true flag makes standardSize count in density-independent pixels rather than raw
		// pixels.
		AbsoluteSizeSpan absoluteSizeSpan=new AbsoluteSizeSpan(standardSize, true);                   
		spf.setSpan(absoluteSizeSpan, 0,spf.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return new SpannedString(spf);
	}
}
