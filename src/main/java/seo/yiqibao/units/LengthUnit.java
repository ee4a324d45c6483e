/*
 * Defines length units as fixed instances whose ratio is meters per unit, with meter (ratio 1) as
 * the base that `Unit` converts through. Static getters and the forwarding `Companion` expose the
 * same eight units. Millimeter, furlong and chain exist only as private fields. Every conversion
 * multiplies exactly into meters and rounds once, to 10 decimal places, when dividing by the
 * target ratio.
 */
package seo.yiqibao.units;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public final class LengthUnit extends Unit {
    public LengthUnit(@NotNull String name, @NotNull String symbol, @NotNull BigDecimal ratio) {
        super(name, symbol, ratio);
    }

    public static final LengthUnit getKilometer() {
        return KILOMETER;
    }

    /**
     * `BigDecimal` multiplication adds scales, so 2.5 km becomes 2.5E+3 m with scale -2.
     * Comparison by `compareTo` and the scale-10 division make that scale irrelevant to results.
     */
    private static final LengthUnit KILOMETER = new LengthUnit("kilometer", "km", new BigDecimal("1E3"));

    public static final LengthUnit getMeter() {
        return METER;
    }

    private static final LengthUnit METER = new LengthUnit("meter", "m", new BigDecimal(1));

    public static final LengthUnit getCentimeter() {
        return CENTIMETER;
    }

    private static final LengthUnit CENTIMETER = new LengthUnit("centimeter", "cm", new BigDecimal("1E-2"));

    private static final LengthUnit MILLIMETER = new LengthUnit("mm", "mm", new BigDecimal("1E-3"));

    public static final LengthUnit getNauticalMile() {
        return NAUTICAL_MILE;
    }

    /**
     * 1853184E-3 is 1853.184 m. Converting 1 nmi to mile gives 1853.184 / 1609.344 = 38/33, which
     * rounds half-even to 1.1515151515.
     */
    private static final LengthUnit NAUTICAL_MILE = new LengthUnit("nautical mile", "nmi", new BigDecimal("1853184E-3"));

    public static final LengthUnit getMile() {
        return MILE;
    }

    private static final LengthUnit MILE = new LengthUnit("mile", "mi", new BigDecimal("1609344E-3"));

    private static final LengthUnit FURLONG = new LengthUnit("furlong", "fur", new BigDecimal("201168E-3"));

    private static final LengthUnit CHAIN = new LengthUnit("chain", "ch", new BigDecimal("201168E-4"));

    public static final LengthUnit getYard() {
        return YARD;
    }

    private static final LengthUnit YARD = new LengthUnit("yard", "yd", new BigDecimal("9144E-4"));

    public static final LengthUnit getFoot() {
        return FOOT;
    }

    private static final LengthUnit FOOT = new LengthUnit("foot", "ft", new BigDecimal("3048E-4"));

    public static final LengthUnit getInch() {
        return INCH;
    }

    /**
     * 254E-4 is 0.0254 m. Converting 12 in to foot gives 0.3048 / 0.3048 = 1.0000000000, exact
     * because both ratios are exact.
     */
    private static final LengthUnit INCH = new LengthUnit("inch", "in", new BigDecimal("254E-4"));

    /**
     * Singleton whose getters forward to the static getters and cover the same eight units.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {

        }

        public final LengthUnit getKilometer() {
            return LengthUnit.getKilometer();
        }

        public final LengthUnit getMeter() {
            return LengthUnit.getMeter();
        }

        public final LengthUnit getCentimeter() {
            return LengthUnit.getCentimeter();
        }

        public final LengthUnit getNauticalMile() {
            return LengthUnit.getNauticalMile();
        }

        public final LengthUnit getMile() {
            return LengthUnit.getMile();
        }

        public final LengthUnit getYard() {
            return LengthUnit.getYard();
        }

        public final LengthUnit getFoot() {
            return LengthUnit.getFoot();
        }

        public final LengthUnit getInch() {
            return LengthUnit.getInch();
        }
    }
}
