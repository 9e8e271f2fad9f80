/*
 * Serializable record of public, mutable string fields plus an int id; there are no getters or
 * checks, so any field may be null.
 */
package com.brisavo.model;

import java.io.Serializable;

public class SubscribModel implements Serializable{
	private static final long serialVersionUID = -5889308563532727638L;
	
    public int id;
	public String sid;
	public String uid;
	public String status;
	public String title;
	public String content;
	public String type;
	public String desc;
	public String pname;
	public String pstatus;
	public String pid;
	public String dateTime;

}
