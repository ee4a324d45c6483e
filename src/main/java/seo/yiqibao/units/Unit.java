/*
 * Converts amounts between units through a shared base: each unit's ratio is how many base units
 * one of it holds. `convertTo` passes `this` as the source to `convert`, which multiplies into the
 * base and then divides by the target ratio.
 */
package seo.yiqibao.units;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.jetbrains.annotations.NotNull;

/**
 * Base unit for conversions
 */
public class Unit {
    @NotNull
    private final String name;
    @NotNull
    private final String symbol;
    @NotNull
    private final BigDecimal ratio;

    public Unit(@NotNull String name,
                @NotNull String symbol,
                @NotNull BigDecimal ratio) {
        this.name = name;
        this.symbol = symbol;
        this.ratio = ratio;
    }

    @NotNull
    public final BigDecimal toBaseAmount(@NotNull BigDecimal amount) {
        // Multiplication is exact, never rounds, and gives a result whose scale is the sum of both
        // scales.
        return amount.multiply(this.ratio);
    }

    @NotNull
    public final BigDecimal fromBaseAmount(@NotNull BigDecimal amount) {
        // Scale 10 with `HALF_EVEN` gives every result exactly 10 decimal places. It also lets
        // quotients that never terminate, such as 1/3, round instead of throwing. A zero ratio
        // still throws `ArithmeticException`.
        return amount.divide(this.ratio, 10, RoundingMode.HALF_EVEN);
    }

    @NotNull
    public BigDecimal convertTo(@NotNull BigDecimal amount, @NotNull Unit to) {
        return convert(amount, this, to);
    }

    @NotNull
    public BigDecimal convert(@NotNull BigDecimal amount, @NotNull Unit from, @NotNull Unit to) {
        return to.fromBaseAmount(from.toBaseAmount(amount));
    }

    public boolean isCompatibleWith(@NotNull Unit with) {
        return true;
    }
}
