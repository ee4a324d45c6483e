/*
 * Wraps a plain amount as a volume measurement in cubic meters, whose ratio turns 1 into a base
 * amount of 1000 litres.
 */
package seo.yiqibao.units;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public final class VolumeExtensionsKt {
    @NotNull
    public static final Measurement toVolumeMeasurement(@NotNull BigDecimal quantity) {
        return new Measurement(quantity, VolumeUnit.Companion.getCubicMeter());
    }
}
