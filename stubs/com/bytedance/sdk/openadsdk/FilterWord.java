// Stand-in for the Pangle (bytedance openadsdk) dislike reason; the ad SDK is not served by any
// registry. A reason may hold second-level options.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {
    private String id;
    private String name;
    private final List<FilterWord> options = new ArrayList<FilterWord>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FilterWord> getOptions() {
        return options;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }
}
