package seo.yiqibao.units;

import java.math.BigDecimal;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class VolumeExtensionsKt {
    @NotNull
    public static final Measurement toVolumeMeasurement(@NotNull BigDecimal $receiver) {
        // Wraps the amount as cubic meters, not as the ratio-1 litre, and does no conversion.
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        return new Measurement($receiver, VolumeUnit.Companion.getCubicMeter());
    }
}
