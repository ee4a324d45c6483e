/*
 * Defines mass units as fixed instances whose ratio is kilograms per unit, with kilogram (ratio 1)
 * as the base that `Unit` converts through. Static getters and the forwarding `Companion` expose
 * kilogram, gram, milligram, ton, pound and ounce. The other instances are private fields without
 * getters.
 */
package seo.yiqibao.units;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public final class MassUnit extends Unit {
    public MassUnit(@NotNull String name, @NotNull String symbol, @NotNull BigDecimal ratio) {
        super(name, symbol, ratio);
    }

    public static final MassUnit getKilogram() {
        return KILOGRAM;
    }

    /**
     * Megagram and ton share the ratio 1E3, so 1 Mg and 1 t have equal base amounts.
     */
    private static final MassUnit MEGAGRAM = new MassUnit("megagram", "Mg", new BigDecimal("1E3"));
    private static final MassUnit KILOGRAM = new MassUnit("kilogram", "kg", new BigDecimal(1));
    /**
     * 1E-2 kg per unit, so 1 dag is 10 g.
     */
    private static final MassUnit DECAGRAM = new MassUnit("decagram", "dag", new BigDecimal("1E-2"));

    public static final MassUnit getGram() {
        return GRAM;
    }

    private static final MassUnit GRAM = new MassUnit("gram", "g", new BigDecimal("1E-3"));

    public static final MassUnit getMilligram() {
        return MILLIGRAM;
    }

    private static final MassUnit MILLIGRAM = new MassUnit("milligram", "mg", new BigDecimal("1E-6"));

    public static final MassUnit getTon() {
        return TON;
    }

    private static final MassUnit TON = new MassUnit("ton", "t", new BigDecimal("1E3"));
    private static final MassUnit HUNDREDWEIGHT = new MassUnit("hundredweight", "cwt", new BigDecimal("5080234544E-8"));
    private static final MassUnit QUARTER = new MassUnit("quarter", "qtr", new BigDecimal("1270058636E-8"));
    private static final MassUnit STONE = new MassUnit("stone", "st", new BigDecimal("635029E-5"));

    public static final MassUnit getPound() {
        return POUND;
    }

    /**
     * 1 lb converted to ounce gives 0.45359237 / 0.028349523125 = 16.0000000000. The quotient
     * terminates, so scale 10 loses nothing.
     */
    private static final MassUnit POUND = new MassUnit("pound", "lb", new BigDecimal("45359237E-8"));

    public static final MassUnit getOunce() {
        return OUNCE;
    }

    private static final MassUnit OUNCE = new MassUnit("ounce", "oz", new BigDecimal("28349523125E-12"));
    private static final MassUnit DRACHM = new MassUnit("drachm", "dr", new BigDecimal("17718451953125E-16"));
    /**
     * 6479891E-11 is 0.00006479891 kg. Converting 1 gr into kilograms keeps 10 decimal places and
     * rounds half-even to 0.0000647989.
     */
    private static final MassUnit GRAIN = new MassUnit("grain", "gr", new BigDecimal("6479891E-11"));

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {

        }

        public final MassUnit getKilogram() {
            return MassUnit.getKilogram();
        }

        public final MassUnit getGram() {
            return MassUnit.getGram();
        }

        public final MassUnit getMilligram() {
            return MassUnit.getMilligram();
        }

        public final MassUnit getTon() {
            return MassUnit.getTon();
        }

        public final MassUnit getPound() {
            return MassUnit.getPound();
        }

        public final MassUnit getOunce() {
            return MassUnit.getOunce();
        }
    }
}
