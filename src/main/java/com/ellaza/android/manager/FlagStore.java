/*
 * Holds one boolean flag, false until setEnabled is called, in a single lazily created shared
 * instance reached through getInstance.
 */
package com.ellaza.android.manager;

public class FlagStore {

    private boolean enabled;

    private static final class InstanceHolder {
        private static final FlagStore INSTANCE = new FlagStore();
    }

    public static FlagStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
