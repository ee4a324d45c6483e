package seo.yiqibao.units;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a combination of an amount with a unit
 */
public final class Measurement {
    @NotNull
    private final BigDecimal amount;
    @NotNull
    private final Unit unit;

    public Measurement(@NotNull BigDecimal amount, @NotNull Unit unit) {
        this.amount = amount;
        this.unit = unit;
    }

    @NotNull
    public final BigDecimal getAmount() {
        return this.amount;
    }

    @NotNull
    public final Measurement convertTo(@NotNull Unit to) {
        // The converted amount is rounded half-even to 10 decimal places by fromBaseAmount.
        return new Measurement(this.unit.convertTo(this.amount, to), to);
    }

    /**
     * Compares both amounts in the base unit with compareTo, which is exact and ignores scale, so
     * 1 m, 1.00 m and 100 cm are all equivalent.
     */
    public final boolean isEquivalentTo(@NotNull Measurement other) {
        if (this.unit.isCompatibleWith(other.unit)) {
            return this.unit.toBaseAmount(this.amount).compareTo(other.unit.toBaseAmount(other.amount)) == 0;
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object instanceof Measurement) {
            return isEquivalentTo((Measurement) object);
        } else {
            return false;
        }
    }

    /**
     * Equal measurements have the same base amount, and stripTrailingZeros drops the scale that
     * equals ignores.
     */
    @Override
    public int hashCode() {
        return this.unit.toBaseAmount(this.amount).stripTrailingZeros().hashCode();
    }
}
