package seo.yiqibao.units;

import java.math.BigDecimal;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class LengthExtensionsKt {
    @NotNull
    public static final Measurement toLengthMeasurement(@NotNull BigDecimal $receiver) {
        // Wraps the amount as meters without converting it, so the value must already be in
        // meters.
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        return new Measurement($receiver, LengthUnit.Companion.getMeter());
    }
}
