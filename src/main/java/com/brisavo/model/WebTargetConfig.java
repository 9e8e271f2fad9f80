/*
 * Serializable pair of info text and a URL; getters turn null or empty values into the empty
 * string, and setters store values unchanged, null included.
 */
package com.brisavo.model;

import java.io.Serializable;

public class WebTargetConfig implements Serializable {

	private static final long serialVersionUID = 2083959438235110341L;
	private String info;
	private String url;
	
	
	
	public String getInfo() {
		if((info != null) && (info.length()>0))
			return info;
		else
			return "";
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getUrl() {
		if((url != null) && (url.length()>0))
			return url;
		else
			return "";
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
