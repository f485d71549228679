/*
 * One node of a filter tree holding a level, a name and child nodes. Only code inside the class
 * can call the private constructor.
 */
package com.ellaza.poiquery;

import java.util.Arrays;

public class TopicFilterItem {
	public int level;
	public String name;
	public TopicFilterItem[] childFilters;
	
	private TopicFilterItem(int level, String name, TopicFilterItem[] childFilters) {
		super();
		this.level = level;
		this.name = name;
		this.childFilters = childFilters;
	}
	
	/**
	 * Arrays.toString calls toString on each child, so the whole subtree is printed, and a null
	 * array shows as "null".
	 */
	@Override
	public String toString() {
		return "TopicFilterItem{" +
				"level=" + level +
				", name='" + name + '\'' +
				", childFilters=" + Arrays.toString(childFilters) +
				'}';
	}
}
