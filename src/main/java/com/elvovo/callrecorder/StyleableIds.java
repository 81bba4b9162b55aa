/*
 * Holds fixed int arrays that are created once when the class loads; nothing in this class reads
 * them. Each array is a run of consecutive values, and together the runs cover one unbroken range
 * with no value repeated.
 */
package com.elvovo.callrecorder;

public final class StyleableIds {
    /**
     * Initialised inline, unlike the arrays below, which the static block fills.
     */
    public static final int[] attrIdsA = new int[]{2130771968, 2130771969, 2130771970};

    static {
        // Java lets a static block assign a blank final field that is declared further down, and
        // each such field must be assigned exactly once by the end of class initialisation or
        // compilation fails.
        attrIdsB = new int[]{2130772021, 2130772022, 2130772023, 2130772024};
        attrIdsC = new int[]{2130772009};
        attrIdsD = new int[]{2130771974, 2130771975, 2130771976};
        attrIdsE = new int[]{2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993};
        attrIdsF = new int[]{2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020};
        passwordView = new int[]{2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033};
        attrIdsH = new int[]{2130771971, 2130771972, 2130771973};
        attrIdsI = new int[]{2130771994, 2130771995, 2130771996, 2130771997};
        attrIdsJ = new int[]{2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008};
    }

    public static final int[] attrIdsB;
    public static final int[] attrIdsC;
    public static final int[] attrIdsD;
    public static final int[] attrIdsE;
    public static final int[] attrIdsF;
    /**
     * final fixes only the array reference; the elements can still be written.
     */
    public static final int[] passwordView;
    public static final int[] attrIdsH;
    public static final int[] attrIdsI;
    public static final int[] attrIdsJ;

}
