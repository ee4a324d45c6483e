/*
 * Wraps a plain amount as an area measurement, reading the quantity as square meters.
 */
package seo.yiqibao.units;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public final class AreaExtensionsKt {
    @NotNull
    public static final Measurement toAreaMeasurement(@NotNull BigDecimal quantity) {
        return new Measurement(quantity, AreaUnit.Companion.getSquareMeter());
    }
}
