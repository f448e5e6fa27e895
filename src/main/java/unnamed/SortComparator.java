/*
 * Comparator whose ordering is picked by the kind byte. Kinds 0 and 1 order Crashlytics report
 * files, and kind 2 calls compareTo on the values each config option returns from c(). Kind 3
 * orders Crashlytics custom attributes, and any other kind ranks session output configurations by
 * the class of their consumer. The SurfaceSorter constructor fixes that ranking kind.
 */
package unnamed;

import android.media.MediaCodec;

import androidx.camera.core.Preview;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.internal.compat.workaround.SurfaceSorter;
import androidx.camera.core.streamsharing.StreamSharing;

import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final byte kind;

    public SortComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return CrashlyticsReportPersistence.f((File) obj, (File) obj2);
            case 1:
                return CrashlyticsReportPersistence.e((File) obj, (File) obj2);
            case 2:
                Config.Option option = (Config.Option) obj;
                Config.Option option2 = (Config.Option) obj2;
                return option.c().compareTo(option2.c());
            case 3:
                return SessionReportingCoordinator.g((CrashlyticsReport.CustomAttribute) obj, (CrashlyticsReport.CustomAttribute) obj2);
            default:
                // Preview and stream sharing outputs first, media codec outputs last.
                SessionConfig.OutputConfig outputConfig = (SessionConfig.OutputConfig) obj;
                SessionConfig.OutputConfig outputConfig2 = (SessionConfig.OutputConfig) obj2;
                // The rank is 0 for Preview or StreamSharing, 2 for MediaCodec and 1 otherwise;
                // matching uses exact class identity, so a subclass gets rank 1.
                Class<?> cls = outputConfig.f().j;
                int i = 0;
                int i2 = cls == MediaCodec.class ? 2 : cls == Preview.class || cls == StreamSharing.class ? 0 : 1;
                Class<?> cls2 = outputConfig2.f().j;
                if (cls2 == MediaCodec.class) {
                    i = 2;
                } else if (cls2 != Preview.class && cls2 != StreamSharing.class) {
                    i = 1;
                }
                // Ranks lie in 0..2, so the difference lies in -2..2 and cannot overflow. For
                // example, Preview against MediaCodec gives 0 - 2 = -2, which sorts Preview first.
                return i2 - i;
        }
    }

    /**
     * Fixes kind 4, the consumer-class ranking.
     */
    public SortComparator(SurfaceSorter surfaceSorter) {
        this.kind = (byte) 4;
    }
}
