/*
 * Fixed int arrays held as public static final constants for other code to read; the class has no
 * behavior. Each array keeps its values in ascending order, and inserting a value shifts the index
 * of every value after it.
 */
package app.support;

public final class StyleableIds {
    
    /**
     * Groups are not disjoint. For example, 2130968783 appears in attrGroupA, attrGroupD,
     * attrGroupH and attrGroupK, and 16842964 appears in both attrGroupA and attrGroupH.
     */
    public static final int[] attrGroupA = {
        16842964, 16843919, 16844096, 2130968783, 2130968790, 2130968943,
    };

    public static final int[] attrGroupB = {
        2130968941, 2130968942,
    };

    public static final int[] attrGroupC = {
        2130968640, 2130968641, 2130968643, 2130968644,
    };

    public static final int[] attrGroupD = {
        2130968632, 2130968633, 2130968645, 2130968783, 2130968802, 2130968803,
        2130968831, 2130968841, 2130968963, 2130968993, 2130969014, 2130969032,
        2130969165,
    };

    public static final int[] attrGroupE = {
        2130968639,
    };

    public static final int[] attrGroupF = {
        16843017, 16843264, 2130968823,
    };

    /**
     * Sixteen values; 2130968632, 2130968633 and 2130969014 are also in attrGroupD.
     */
    public static final int[] attrGroupG = {
        16843191, 16843192, 16843193, 16843194, 2130968632, 2130968633,
        2130968760, 2130968842, 2130968844, 2130968845, 2130968846, 2130968848,
        2130968849, 2130969014, 2130969064, 2130969065,
    };

    public static final int[] attrGroupH = {
        16842964, 16842973, 16843039, 2130968783, 2130968826, 2130968864,
        2130968865, 2130968867, 2130968869, 2130968872, 2130968875, 2130968965,
    };

    public static final int[] attrGroupI = {
        2130968862,
    };

    public static final int[] attrGroupJ = {
        2130968642,
    };

    public static final int[] attrGroupK = {
        16843039, 2130968783, 2130968961,
    };

    public static final int[] attrGroupL = {
        16842754, 16842994, 16843087,
    };

    /**
     * Twenty-five values in one nearly unbroken run; only 2130969100 is absent between 2130969099
     * and 2130969101.
     */
    public static final int[] attrGroupM = {
        2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083,
        2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
        2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095,
        2130969096, 2130969097, 2130969098, 2130969099, 2130969101, 2130969102,
        2130969103,
    };

    public static final int[] attrGroupN = {
        16842804, 2130968785, 2130968786,
    };

}
