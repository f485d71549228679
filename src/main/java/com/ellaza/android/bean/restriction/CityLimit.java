/*
 * Holds one city that has area restrictions, with its upper-case first letter and an index. equals
 * and hashCode both use all three fields, so lists and sets can compare or deduplicate entries,
 * and equal objects always share a hash. Getters and setters store values as given, with no checks
 * or derived values.
 */
package com.ellaza.android.bean.restriction;

/**
 * 城市区域限行
 */
public class CityLimit {

    /**
     * 城市名称
     */
    private String mCityName;
    /**
     * 首字母
     */
    private String mUpperLetter;
    /**
     * index takes part in equality, so the same city name and letter with different index values
     * count as different entries.
     */
    private int index;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The class comparison means a subclass instance never equals a CityLimit, even when all
        // fields match.
        if (o == null || CityLimit.class != o.getClass()) {
            return false;
        }

        CityLimit cityLimit = (CityLimit) o;

        if (index != cityLimit.index) {
            return false;
        }
        if (mCityName != null ? !mCityName.equals(cityLimit.mCityName) : cityLimit.mCityName != null) {
            return false;
        }
        // A null letter on both sides counts as equal; a null letter on only one side does not.
        return mUpperLetter != null ? mUpperLetter.equals(cityLimit.mUpperLetter) : cityLimit.mUpperLetter == null;
    }

    public String getCityName() {
        return mCityName;
    }

    public int getIndex() {
        return index;
    }

    public String getUpperLetter() {
        return mUpperLetter;
    }

    @Override
    public int hashCode() {
        // Null strings add 0. Example: a null name, a null letter and index 5 give 0, then
        // 31*0+0=0, then 31*0+5=5.
        int result = mCityName != null ? mCityName.hashCode() : 0;
        result = 31 * result + (mUpperLetter != null ? mUpperLetter.hashCode() : 0);
        result = 31 * result + index;
        return result;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUpperLetter(String upperLetter) {
        mUpperLetter = upperLetter;
    }

    @Override
    public String toString() {
        return "CityLimit{" +
                "mCityName='" + mCityName + '\'' +
                ", mUpperLetter='" + mUpperLetter + '\'' +
                ", index=" + index +
                '}';
    }
}
