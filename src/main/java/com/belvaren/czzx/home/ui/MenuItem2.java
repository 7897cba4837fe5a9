/*
 * Plain value object for one menu entry. Title, subtitle, enabled flag, order and checked state
 * are set at construction, and only the checked state can change afterwards. The two constructors
 * differ in identifying the entry by a numeric id or by an icon drawable.
 */
package com.belvaren.czzx.home.ui;

import android.graphics.drawable.Drawable;

public class MenuItem2 {

	private int id;
	private String title;
	private String subtitle;
	private boolean enabled;
	private int order;
	private Drawable icon;
	private boolean checked;

	/**
	 * Id-based constructor: icon stays null, so getIcon returns null for entries built here.
	 */
	public MenuItem2(String title, int id,String subtitle, boolean enabled, int order,
			boolean checked) {
		this.title = title;
		this.id = id;
		this.subtitle = subtitle;
		this.enabled = enabled;
		this.order = order;
		this.checked = checked;
	}
	
	public int getId(){
		return id;
	}
	public Drawable getIcon(){
		return icon;
	}
	
	public String getTitle(){
		return title;
	}
	
	public int getOrder(){
		return order;
	}
	
	public boolean getEnabled(){
		return enabled;
	}
	
	public boolean getChecked(){
		return checked;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	

	/**
	 * Icon-based constructor: id keeps its default of zero.
	 */
	public MenuItem2(String title, Drawable icon,
			String subtitle, boolean enabled, int order, boolean checked) {
		this.title = title;
		this.icon = icon;
		this.subtitle = subtitle;
		this.enabled = enabled;
		this.order = order;
		this.checked = checked;
	}

}
