/*
 * Pairs an int action with a Class as a value object whose equality and hash both use the two
 * fields, so equal pairs match in hash-based collections.
 */
package com.ellaza.android.mapbarmap.core.bean;

/**
 * PageAction 发生变化时封装的数据
 */
public class PageChangeObj {

	private int action;
	private Class<?> clazz;

	public PageChangeObj(int action, Class<?> clazz) {
		this.action = action;
		this.clazz = clazz;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + action;
		// A null class hashes as 0, which agrees with equals treating two null classes as equal.
		result = prime * result + ((clazz == null) ? 0 : clazz.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PageChangeObj other = (PageChangeObj) obj;
		if (action != other.action)
			return false;
		if (clazz == null) {
			if (other.clazz != null)
				return false;
		} else if (!clazz.equals(other.clazz))
			return false;
		return true;
	}

}
