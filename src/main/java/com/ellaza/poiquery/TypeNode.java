/*
 * Tree node holding a level, a name and children. The constructor, appendChildNode and the setters
 * are all private, so only this class's own code builds trees.
 */
package com.ellaza.poiquery;

import java.util.ArrayList;

public class TypeNode {
	public int level = 0;
	public String name = null;
	public ArrayList<TypeNode> childNode = null;

	/**
	 * The constructor always creates an empty list, so appendChildNode never meets a null list on
	 * nodes built here.
	 */
	private TypeNode(int nLevel, String sName) {
		this.level = nLevel;
		this.name = sName;
		this.childNode = new ArrayList<TypeNode>();
	}

	private void appendChildNode(TypeNode childType) {
		childNode.add(childType);
	}

	@Override
	public String toString() {
		return "TypeNode [level=" + level + ", name=" + name + "]";
	}
	
	private void setLevel(int level) {
		this.level = level;
	}
	
	private void setName(String name) {
		this.name = name;
	}
}
