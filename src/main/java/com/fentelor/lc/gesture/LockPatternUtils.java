/*
 * Holds no state; the saved pattern lives only in GestureSettings. patternToString is the one
 * encoding that both saving and checking use, so drawings compare as strings of cell numbers.
 */
package com.fentelor.lc.gesture;

import java.util.List;

/**
 * Turns gesture patterns into the string that GestureSettings keeps, and checks a drawn pattern
 * against the saved one.
 */
public class LockPatternUtils {

    /**
     * A single shared instance; its methods only read and write GestureSettings.
     */
    private static final LockPatternUtils INSTANCE = new LockPatternUtils();

    public static LockPatternUtils getInstance() {
        return INSTANCE;
    }

    /** One digit per cell, row * 3 + column, in drawing order: the top row left to right is "012". */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        // One character per cell, since each cell number is a single digit from 0 to 8; the
        // pattern must not be null.
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            // Row 1, column 0 gives 3; an L drawn down the left side and then right across the
            // bottom, (0,0) (1,0) (2,0) (2,1), gives "0367".
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    /** Saves the pattern as the gesture password. */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        // Overwrites any gesture saved before.
        GestureSettings.setGesturePassword(patternToString(pattern));
    }

    /** True when a gesture is saved and the drawn pattern is the same, cell by cell. */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = GestureSettings.getGesturePassword();
        // With nothing saved this is false for every drawing.
        return saved != null && saved.equals(patternToString(pattern));
    }
}
