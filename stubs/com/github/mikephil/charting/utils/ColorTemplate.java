// Stand-in for the chart library's ColorTemplate: four fixed colour palettes.
package com.github.mikephil.charting.utils;

/**
 * Only four palettes; the library has more, plus colour helpers.
 */
public class ColorTemplate {
    public static final int[] LIBERTY_COLORS = {0xFFCFF8F6, 0xFF94D4D4, 0xFF88B4BB, 0xFF76AEAF, 0xFF2A6D82};
    public static final int[] JOYFUL_COLORS = {0xFFD9508A, 0xFFFE9507, 0xFFFEF7AA, 0xFF6AA786, 0xFF35C2D1};
    public static final int[] PASTEL_COLORS = {0xFF40597F, 0xFF9E5B5B, 0xFF8E8E3F, 0xFF80739F, 0xFF9E6E8E};
    public static final int[] MATERIAL_COLORS = {0xFF2ECC71, 0xFFF1C40F, 0xFFE74C3C, 0xFF3498DB};
}
