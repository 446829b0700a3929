package com.galberia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A soup category of the card's menu, with the ids of the menu items in it.
 */
public class MenuCategory implements Serializable {

	private static final long serialVersionUID = 6033140938153318404L;

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("menu_items")
	private ArrayList<Integer> menuItemsId;

	private boolean selected;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Integer> getMenuItemsId() {
		return menuItemsId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
