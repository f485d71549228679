/*
 * Loads one Android resource by id, choosing the Resources getter, or
 * AnimationUtils.loadAnimation, that matches the given ResType, and returns the result as an
 * Object for the caller to cast.
 */
package com.ellaza.android.mapbarmap.core.inject;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.ellaza.android.mapbarmap.core.bean.ResType;

public class ResLoader {
	public static Object loadRes(ResType type, Context context, int id) {
		// A null context, or an id of 0 or below, returns null before any lookup.
		if (context == null || id < 1) {
			return null;
		}
		Object value = null;
		// Primitive results such as getBoolean, getColor and getDimension are autoboxed, so
		// callers get a Boolean, Integer or Float. A type with no case here leaves the result
		// null.
		switch (type) {
		case Animation:
			value = AnimationUtils.loadAnimation(context, id);
			break;
		case Boolean:
			value = context.getResources().getBoolean(id);
			break;
		case Color:
			value = context.getResources().getColor(id);
			break;
		case ColorStateList:
			value = context.getResources().getColorStateList(id);
			break;
		case Dimension:
			value = context.getResources().getDimension(id);
			break;
		case DimensionPixelOffset:
			value = context.getResources().getDimensionPixelOffset(id);
			break;
		case DimensionPixelSize:
			value = context.getResources().getDimensionPixelSize(id);
			break;
		case Drawable:
			value = context.getResources().getDrawable(id);
			break;
		case Integer:
			value = context.getResources().getInteger(id);
			break;
		case IntArray:
			value = context.getResources().getIntArray(id);
			break;
		case Movie:
			value = context.getResources().getMovie(id);
			break;
		case String:
			value = context.getResources().getString(id);
			break;
		case StringArray:
			value = context.getResources().getStringArray(id);
			break;
		case Text:
			value = context.getResources().getText(id);
			break;
		case TextArray:
			value = context.getResources().getTextArray(id);
			break;
		case Xml:
			value = context.getResources().getXml(id);
			break;
		}
		return value;
	}

}
