/*
 * Serializable holder for one goods entry: price, id, description, a JSON string and a name, all
 * kept as strings. Each getter turns a null or empty field into the empty string, so callers never
 * get null from a getter. Setters store whatever they are given, null included.
 */
package com.brisavo.model;

import java.io.Serializable;

public class GoodsModel implements Serializable {

	private String price;
	private String goods_id;
	private String des;
	private String json;
	private String name;
	private static final long serialVersionUID = 2492958779414814551L;

	
	


	public String getJson() {
		// The null check comes first so that length() is never called on a null field.
		if((json != null) && (json.length()>0))
			return json;
		else
			return "";
	}

	public void setJson(String json) {
		this.json = json;
	}

	
	public String getDes() {
		if((des != null) && (des.length()>0))
			return des;
		else
			return "";
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getPrice() {
		if((price != null) && (price.length()>0))
			return price;
		else
			return "";
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGoods_id() {
		if((goods_id != null) && (goods_id.length()>0))
			return goods_id;
		else
			return "";
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getName() {
		if((name != null) && (name.length()>0))
			return name;
		else
			return "";
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
}
