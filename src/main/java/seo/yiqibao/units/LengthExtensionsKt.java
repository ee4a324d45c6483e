/*
 * Wraps a plain amount as a length measurement, reading the quantity as meters.
 */
package seo.yiqibao.units;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public final class LengthExtensionsKt {
    @NotNull
    public static final Measurement toLengthMeasurement(@NotNull BigDecimal quantity) {
        return new Measurement(quantity, LengthUnit.Companion.getMeter());
    }
}
