/*
 * Defines volume units as fixed instances whose ratio is litres per unit, so litre (ratio 1) is
 * the base that `Unit` converts through, not cubic meter. Static getters and the forwarding
 * `Companion` expose litre, millilitre, gallon and the four cubic units. The remaining metric and
 * imperial units are private fields only. Conversions multiply exactly into litres and round to 10
 * decimal places in the final division.
 */
package seo.yiqibao.units;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public final class VolumeUnit extends Unit {
    public VolumeUnit(@NotNull String name, @NotNull String symbol, @NotNull BigDecimal ratio) {
        super(name, symbol, ratio);
    }

    private static final VolumeUnit HECTOLITRE = new VolumeUnit("hectolitre", "hl", new BigDecimal("1E2"));

    public static final VolumeUnit getLitre() {
        return LITRE;
    }

    private static final VolumeUnit LITRE = new VolumeUnit("litre", "l", new BigDecimal(1));
    private static final VolumeUnit DECILITRE = new VolumeUnit("decilitre", "dl", new BigDecimal("1E-1"));
    private static final VolumeUnit CENTILITRE = new VolumeUnit("centilitre", "cl", new BigDecimal("1E-2"));

    public static final VolumeUnit getMillilitre() {
        return MILLILITRE;
    }

    private static final VolumeUnit MILLILITRE = new VolumeUnit("millilitre", "ml", new BigDecimal("1E-3"));
    private static final VolumeUnit MICROLITRE = new VolumeUnit("microlitre", "µl", new BigDecimal("1E-6"));

    public static final VolumeUnit getGallon() {
        return GALLON;
    }

    /**
     * 454609E-5 is 4.54609 l. Quart, pint and fluid ounce are exactly a quarter, an eighth and a
     * 160th of it, so 1 gal converted to pint yields 8.0000000000.
     */
    private static final VolumeUnit GALLON = new VolumeUnit("gal", "gal", new BigDecimal("454609E-5"));
    private static final VolumeUnit QUART = new VolumeUnit("qt", "qt", new BigDecimal("11365225E-7"));
    private static final VolumeUnit PINT = new VolumeUnit("pint", "pt", new BigDecimal("56826125E-8"));
    /**
     * 0.28413 l is not an exact half pint, so 1 pt converted to cup gives 0.56826125 / 0.28413 =
     * 2.0000043994 at scale 10.
     */
    private static final VolumeUnit CUP = new VolumeUnit("cup", "cp", new BigDecimal("28413E-5"));
    private static final VolumeUnit FLUID_OUNCE = new VolumeUnit("fluid ounce", "fl oz", new BigDecimal("284130625E-10"));
    private static final VolumeUnit TABLESPOON = new VolumeUnit("tablespoon", "tbsp", new BigDecimal("177581714E-10"));
    private static final VolumeUnit TEASPOON = new VolumeUnit("teaspoon", "tsp", new BigDecimal("591939E-8"));
    private static final VolumeUnit FLUID_DRAM = new VolumeUnit("fluidram", "fl dr", new BigDecimal("35516328125E-13"));

    public static final VolumeUnit getCubicMeter() {
        return CUBIC_METER;
    }

    /**
     * The ratio is 1E3 because the base is the litre. 2 m³ converted to litre gives 2 × 1E3 / 1 =
     * 2000.0000000000.
     */
    private static final VolumeUnit CUBIC_METER = new VolumeUnit("cubic meter", "m³", new BigDecimal("1E3"));

    public static final VolumeUnit getCubicFoot() {
        return CUBIC_FOOT;
    }

    /**
     * 283168466E-7 is 28.3168466 l, a rounded value. So 1 ft³ converted to in³ gives
     * 1728.0000004882 instead of 1728.
     */
    private static final VolumeUnit CUBIC_FOOT = new VolumeUnit("cubic foot", "ft³", new BigDecimal("283168466E-7"));

    public static final VolumeUnit getCubicInch() {
        return CUBIC_INCH;
    }

    private static final VolumeUnit CUBIC_INCH = new VolumeUnit("cubic inch", "in³", new BigDecimal("16387064E-9"));

    public static final VolumeUnit getCubicYard() {
        return CUBIC_YARD;
    }

    /**
     * 764554858E-6 is 764.554858 l per cubic yard.
     */
    private static final VolumeUnit CUBIC_YARD = new VolumeUnit("cubic yard", "yard³", new BigDecimal("764554858E-6"));

    /**
     * Singleton whose getters forward to the static getters and cover the same seven units.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {

        }

        public final VolumeUnit getLitre() {
            return VolumeUnit.getLitre();
        }

        public final VolumeUnit getMillilitre() {
            return VolumeUnit.getMillilitre();
        }

        public final VolumeUnit getGallon() {
            return VolumeUnit.getGallon();
        }

        public final VolumeUnit getCubicMeter() {
            return VolumeUnit.getCubicMeter();
        }

        public final VolumeUnit getCubicFoot() {
            return VolumeUnit.getCubicFoot();
        }

        public final VolumeUnit getCubicInch() {
            return VolumeUnit.getCubicInch();
        }

        public final VolumeUnit getCubicYard() {
            return VolumeUnit.getCubicYard();
        }
    }
}
