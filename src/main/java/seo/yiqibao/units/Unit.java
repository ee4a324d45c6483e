package seo.yiqibao.units;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kotlin.jvm.internal.Intrinsics;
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
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(symbol, "symbol");
        Intrinsics.checkParameterIsNotNull(ratio, "ratio");

        this.name = name;
        this.symbol = symbol;
        this.ratio = ratio;
    }

    /**
     * BigDecimal multiply is exact, so this step never rounds.
     */
    @NotNull
    public final BigDecimal toBaseAmount(@NotNull BigDecimal amount) {
        Intrinsics.checkParameterIsNotNull(amount, "amount");
        BigDecimal decimal = amount.multiply(this.ratio);
        return decimal;
    }

    /**
     * Result has scale 10, rounded half-even. A zero ratio would throw ArithmeticException.
     */
    @NotNull
    public final BigDecimal fromBaseAmount(@NotNull BigDecimal amount) {
        Intrinsics.checkParameterIsNotNull(amount, "amount");
        BigDecimal decimal = amount.divide(this.ratio, 10, RoundingMode.HALF_EVEN);
        return decimal;
    }

    @NotNull
    public BigDecimal convertTo(@NotNull BigDecimal amount, @NotNull Unit to) {
        Intrinsics.checkParameterIsNotNull(amount, "amount");
        Intrinsics.checkParameterIsNotNull(to, "to");
        return convert(amount, this, to);
    }

    /**
     * Uses only from and to, not the receiver. Example: 1 ft gives 0.3048, and dividing by 0.0254
     * gives 12.0000000000 in.
     */
    @NotNull
    public BigDecimal convert(@NotNull BigDecimal amount, @NotNull Unit from, @NotNull Unit to) {

        Intrinsics.checkParameterIsNotNull(amount, "amount");
        Intrinsics.checkParameterIsNotNull(from, "from");
        Intrinsics.checkParameterIsNotNull(to, "to");
        return to.fromBaseAmount(from.toBaseAmount(amount));
    }

    public boolean isCompatibleWith(@NotNull Unit with) {
        Intrinsics.checkParameterIsNotNull(with, "with");
        return true;
    }
}
