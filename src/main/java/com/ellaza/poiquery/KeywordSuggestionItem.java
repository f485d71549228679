/*
 * A keyword suggestion with a short name and an array of child suggestions, so items form a tree
 * of KeywordSuggestionItem nodes.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.BaseItem;

import java.util.Arrays;

public class KeywordSuggestionItem extends BaseItem {

    public String suggestionKeyword;

    public String shortName;

    public KeywordSuggestionItem[] subKeywordSuggestionItems;

    public KeywordSuggestionItem() {

    }

    @Override
    public String toString() {
        // Arrays.toString calls toString on each child, so a whole tree prints in nested braces; a
        // null array prints as null.
        return "KeywordSuggestionItem{" +
                "suggestionKeyword='" + suggestionKeyword + '\'' +
                ", shortName='" + shortName + '\'' +
                ", subKeywordSuggestionItems=" + Arrays.toString(subKeywordSuggestionItems) +
                '}';
    }

    public KeywordSuggestionItem(int type, String keyword, String shortName, KeywordSuggestionItem[] subKeywordSuggestionItems) {

        this.type = type;

        this.suggestionKeyword = keyword;

        this.shortName = shortName;

        this.subKeywordSuggestionItems = subKeywordSuggestionItems;
    }

}
