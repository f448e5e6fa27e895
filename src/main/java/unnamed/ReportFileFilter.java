/*
 * Filename filter that delegates each accept test to one of three static Crashlytics predicates
 * chosen by the kind byte. Kinds 0 and 1 use report-persistence predicates, and any other value
 * uses the session reporting coordinator's predicate.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

public final class ReportFileFilter implements FilenameFilter {
    public final byte kind;

    public ReportFileFilter(byte kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file, String str) {
        // The directory and the file name are passed through unchanged.
        switch (this.kind) {
            case 0:
                return CrashlyticsReportPersistence.c(file, str);
            case 1:
                return CrashlyticsReportPersistence.d(file, str);
            default:
                return SessionReportingCoordinator.e(file, str);
        }
    }
}
