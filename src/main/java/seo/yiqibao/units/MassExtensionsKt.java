package seo.yiqibao.units;

import java.math.BigDecimal;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class MassExtensionsKt {
    @NotNull
    public static final Measurement toMassMeasurement(@NotNull BigDecimal $receiver) {
        // Wraps the amount as kilograms without converting it, so the value must already be in
        // kilograms.
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        return new Measurement($receiver, MassUnit.Companion.getKilogram());
    }
}
