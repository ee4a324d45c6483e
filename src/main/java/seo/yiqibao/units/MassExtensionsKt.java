/*
 * Wraps a plain amount as a mass measurement, reading the quantity as kilograms.
 */
package seo.yiqibao.units;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public final class MassExtensionsKt {
    @NotNull
    public static final Measurement toMassMeasurement(@NotNull BigDecimal quantity) {
        return new Measurement(quantity, MassUnit.Companion.getKilogram());
    }
}
