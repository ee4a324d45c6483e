package seo.yiqibao.units;

import java.math.BigDecimal;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class AreaExtensionsKt {
    @NotNull
    public static final Measurement toAreaMeasurement(@NotNull BigDecimal $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        return new Measurement($receiver, AreaUnit.Companion.getSquareMeter());
    }
}
