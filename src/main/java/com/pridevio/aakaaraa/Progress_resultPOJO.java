/*
 * Two-level holder: an exam name with a list of SubCategory entries, each pairing a subject name
 * with its marks as text. The third SubCategory constructor argument is stored but has no getter
 * here.
 */
package com.pridevio.aakaaraa;

import java.util.ArrayList;

/**
 * One exam with the marks of each of its subjects.
 */
public class Progress_resultPOJO {

	private String pName;
	private ArrayList<SubCategory> mSubCategoryList;

	public Progress_resultPOJO(String pName, ArrayList<SubCategory> mSubCategoryList) {
		this.pName = pName;
		this.mSubCategoryList = mSubCategoryList;
	}

	public String getpName() {
		return pName;
	}

	public ArrayList<SubCategory> getmSubCategoryList() {
		return mSubCategoryList;
	}

	public static class SubCategory {

		private String pSubCatName;
		/**
		 * Marks are kept as a string; nothing here parses them or checks that they are numeric.
		 */
		private String pSubCatMarks;
		private ArrayList<String> mItemListArray;

		public SubCategory(String pSubCatName, String pSubCatMarks, ArrayList<String> mItemListArray) {
			this.pSubCatName = pSubCatName;
			this.pSubCatMarks = pSubCatMarks;
			this.mItemListArray = mItemListArray;
		}

		public String getpSubCatName() {
			return pSubCatName;
		}

		public String getpSubCatMarks() {
			return pSubCatMarks;
		}
	}
}
