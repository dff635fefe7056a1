/*
 * Plain holder that pairs a class id and class name with a search character, read and written only
 * through its getters and setters.
 */
package com.elvelio.homepage;

public class ShopSearchItem {
	private int classId;
	private String searchChar;
	private String className;

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getSearchChar() {
		return searchChar;
	}

	public void setSearchChar(String searchChar) {
		this.searchChar = searchChar;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}
