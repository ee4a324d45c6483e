/*
 * Defines area units as fixed instances whose ratio is the number of square meters in one unit, so
 * square meter (ratio 1) is the base that `Unit` converts through. Callers reach units through
 * static getters or the `Companion` getters, which forward to them and cover the same set. Square
 * decimeter, square millimeter and acre exist only as private fields. A conversion multiplies into
 * square meters exactly and divides back out at scale 10.
 */
package seo.yiqibao.units;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a unit of area, with functionality to convert unit types
 */
public final class AreaUnit extends Unit {
    /**
     * The ratio is square meters per one unit and must be nonzero, because `fromBaseAmount`
     * divides by it.
     */
    public AreaUnit(@NotNull String name, @NotNull String symbol, @NotNull BigDecimal ratio) {
        super(name, symbol, ratio);
    }

    public static final AreaUnit getSquareKilometer() {
        return SQUARE_KILOMETER;
    }

    /**
     * Ratios are built from strings in scientific notation so `BigDecimal` holds them exactly.
     * Here 1E6 means 1,000,000 m² per km².
     */
    private static final AreaUnit SQUARE_KILOMETER = new AreaUnit("square kilometer", "km²", new BigDecimal("1E6"));

    public static final AreaUnit getHectare() {
        return HECTARE;
    }

    private static final AreaUnit HECTARE = new AreaUnit("hectare", "ha", new BigDecimal("1E4"));

    public static final AreaUnit getAre() {
        return ARE;
    }

    private static final AreaUnit ARE = new AreaUnit("are", "a", new BigDecimal("1E2"));

    public static final AreaUnit getSquareMeter() {
        return SQUARE_METER;
    }

    /**
     * A ratio of 1 makes this the base unit: `toBaseAmount` leaves amounts unchanged, and
     * `fromBaseAmount` only rescales them, so 5 becomes 5.0000000000.
     */
    private static final AreaUnit SQUARE_METER = new AreaUnit("square meter", "m²", new BigDecimal(1));

    private static final AreaUnit SQUARE_DECIMETER = new AreaUnit("square decimeter", "dm²", new BigDecimal("1E-2"));

    public static final AreaUnit getSquareCentimeter() {
        return SQUARE_CENTIMETER;
    }

    private static final AreaUnit SQUARE_CENTIMETER = new AreaUnit("square centimeter", "cm²", new BigDecimal("1E-4"));

    private static final AreaUnit SQUARE_MILLIMETER = new AreaUnit("square millimeter", "mm²", new BigDecimal("1E-6"));

    public static final AreaUnit getSquareMile() {
        return SQUARE_MILE;
    }

    /**
     * 258998811E-2 is 2589988.11 m². Converting 1 mi² to km² gives 2589988.11 / 1E6 = 2.5899881100
     * at scale 10.
     */
    private static final AreaUnit SQUARE_MILE = new AreaUnit("square mile", "mi²", new BigDecimal("258998811E-2"));

    private static final AreaUnit ACRE = new AreaUnit("acre", "ac", new BigDecimal("40468564224E-7"));

    public static final AreaUnit getSquareYard() {
        return SQUARE_YARD;
    }

    private static final AreaUnit SQUARE_YARD = new AreaUnit("square yard", "yd²", new BigDecimal("83612736E-8"));

    public static final AreaUnit getSquareFoot() {
        return SQUARE_FOOT;
    }

    private static final AreaUnit SQUARE_FOOT = new AreaUnit("square foot", "ft²", new BigDecimal("9290304E-8"));

    public static final AreaUnit getSquareInch() {
        return SQUARE_INCH;
    }

    private static final AreaUnit SQUARE_INCH = new AreaUnit("square inch", "in²", new BigDecimal("64516E-8"));

    public static final AreaUnit getMu() {
        return MU;
    }

    /**
     * 6666666666666667E-13 is 666.6666666666667 m², a rounded ratio. So 3 mu has a base amount of
     * 2000.0000000000001, which converts to 2000.0000000000 m². `isEquivalentTo` compares the
     * unrounded base amounts, so 3 mu is not equivalent to 2000 m².
     */
    private static final AreaUnit MU = new AreaUnit("亩", "mu", new BigDecimal("6666666666666667E-13"));

    /**
     * Singleton whose getters forward to the static getters, giving a second path to the same unit
     * instances.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {

        }

        public final AreaUnit getSquareKilometer() {
            return AreaUnit.getSquareKilometer();
        }

        public final AreaUnit getHectare() {
            return AreaUnit.getHectare();
        }

        public final AreaUnit getAre() {
            return AreaUnit.getAre();
        }

        public final AreaUnit getSquareMeter() {
            return AreaUnit.getSquareMeter();
        }

        public final AreaUnit getSquareCentimeter() {
            return AreaUnit.getSquareCentimeter();
        }

        public final AreaUnit getSquareMile() {
            return AreaUnit.getSquareMile();
        }

        public final AreaUnit getSquareYard() {
            return AreaUnit.getSquareYard();
        }

        public final AreaUnit getSquareFoot() {
            return AreaUnit.getSquareFoot();
        }

        public final AreaUnit getSquareInch() {
            return AreaUnit.getSquareInch();
        }

        @NotNull
        public final AreaUnit getMu() {
            return AreaUnit.getMu();
        }
    }

}
