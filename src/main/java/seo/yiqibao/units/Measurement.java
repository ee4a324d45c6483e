package seo.yiqibao.units;

import java.math.BigDecimal;

import kotlin.jvm.internal.Intrinsics;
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
        Intrinsics.checkParameterIsNotNull(amount, "amount");
        Intrinsics.checkParameterIsNotNull(unit, "unit");
        this.amount = amount;
        this.unit = unit;
    }

    @NotNull
    public final BigDecimal getAmount() {
        return this.amount;
    }

    @NotNull
    public final Measurement convertTo(@NotNull Unit to) {
        Intrinsics.checkParameterIsNotNull(to, "to");
        // The converted amount is rounded half-even to 10 decimal places by fromBaseAmount.
        BigDecimal decimal = this.unit.convertTo(this.amount, to);
        return new Measurement(decimal, to);
    }

    /**
     * Converts other into this unit, then compares with BigDecimal.equals, which checks scale too.
     * The converted side always has scale 10.
     */
    public final boolean isEquivalentTo(@NotNull Measurement other) {
        Intrinsics.checkParameterIsNotNull(other, "other");

        if (this.unit.isCompatibleWith(other.unit)) {
            Measurement measurement = other.convertTo(this.unit);
            return Intrinsics.areEqual(this.amount, measurement.amount);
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
}
