/*
 * Holds one turn-icon description as plain public fields: a validity flag, a kind code from Type,
 * a target direction, a byte array of exits and an icon id. The only constructor is private, so
 * other classes cannot build one with new; toString prints the exits through Arrays.toString.
 */
package com.ellaza.navi;

import java.util.Arrays;

public class TurnIconModel {

    /**
     * Kind codes that type takes, numbered 0 to 3.
     */
    public static class Type {
        public static final int none = 0;
        public static final int junction = 1;
        public static final int rotary = 2;
        public static final int iconId = 3;
    }

    public boolean valid = false;

    public int type;

    public int iconId;

    public int toDirection;

    public byte[] allExits;

    private TurnIconModel(boolean valid, int type,
                          int toDirection, byte[] allExits, int iconId) {
        this.valid = valid;
        this.type = type;
        this.toDirection = toDirection;
        this.allExits = allExits;
        this.iconId = iconId;
    }

    @Override
    public String toString() {
        return "TurnIconModel{" +
                "valid=" + valid +
                ", type=" + type +
                ", toDirection=" + toDirection +
                ", iconId=" + iconId +
                ", allExits=" + Arrays.toString(allExits) +
                '}';
    }
}
