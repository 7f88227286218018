/*
 * Three-level tree: a named group holds SubCategory entries, and each SubCategory holds ItemList
 * lines with a name and extra text. The lists passed to the constructors are kept as the same
 * references. itemExtra is stored but has no getter.
 */
package com.pridevio.aakaaraa;

import java.util.ArrayList;

/**
 * One group (a date or an exam) with its sub-categories, each holding its item lines.
 */
public class Parent_HomeworkPOJO {

	private String pName;
	private ArrayList<SubCategory> mSubCategoryList;

	public Parent_HomeworkPOJO(String pName, ArrayList<SubCategory> mSubCategoryList) {
		this.pName = pName;
		this.mSubCategoryList = mSubCategoryList;
	}

	public String getpName() {
		return pName;
	}

	public ArrayList<SubCategory> getmSubCategoryList() {
		return mSubCategoryList;
	}

	/**
	 * Static nested, so it can be built without an outer instance, as new
	 * Parent_HomeworkPOJO.SubCategory(name, items).
	 */
	public static class SubCategory {

		private String pSubCatName;
		private ArrayList<ItemList> mItemListArray;

		public SubCategory(String pSubCatName, ArrayList<ItemList> mItemListArray) {
			this.pSubCatName = pSubCatName;
			this.mItemListArray = mItemListArray;
		}

		public String getpSubCatName() {
			return pSubCatName;
		}

		public ArrayList<ItemList> getmItemListArray() {
			return mItemListArray;
		}

		public static class ItemList {

			private String itemName;
			private String itemExtra;

			public ItemList(String itemName, String itemExtra) {
				this.itemName = itemName;
				this.itemExtra = itemExtra;
			}

			public String getItemName() {
				return itemName;
			}
		}
	}
}
