/*
 * Reports whether auto-focus, auto-exposure and auto-white-balance are all settled in one frame.
 * Each check reads a mode key: a missing mode means not settled, and mode 0 (Camera2's off value)
 * means settled. Otherwise the matching state key is compared with a set from Controller3A, and a
 * missing state counts as settled. The result is true only when all three checks pass.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;

import androidx.camera.camera2.pipe.FrameMetadata;
import androidx.camera.camera2.pipe.FrameNumber;
import androidx.camera.camera2.pipe.graph.Controller3A;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ThreeAConvergenceCheck implements Function1 {
    /**
     * When false, white balance counts as settled without reading any keys, even if its mode is
     * missing.
     */
    public final boolean checkAwb;
    /**
     * When true, any mode other than off is checked against Controller3A.k; when false, only modes
     * 3 and 4 (Camera2's continuous video and picture focus) are checked, against h, and other
     * modes count as settled.
     */
    public final boolean checkAf;

    public ThreeAConvergenceCheck(boolean checkAwb, boolean checkAf) {
        this.checkAwb = checkAwb;
        this.checkAf = checkAf;
    }

    @Override
    public Object invoke(Object object) {
        FrameMetadata frameMetadata = (FrameMetadata) object;

        boolean converged = false;

        frameMetadata.getClass();

        CaptureResult.Key captureResultKey = CaptureResult.CONTROL_AF_MODE;

        captureResultKey.getClass();

        Integer num = (Integer) frameMetadata.S(captureResultKey);
        boolean awbConverged = true;
        boolean aeConverged = true;
        boolean afConverged = true;

        if (num != null) {
            int number = num.intValue();

            // With checkAf false and mode 1, neither inner branch runs, so afConverged keeps its
            // initial true.
            if (number != 0) {
                if (checkAf) {
                    captureResultKey = CaptureResult.CONTROL_AF_STATE;

                    afConverged = true;
                    Object obj = frameMetadata.S(captureResultKey);

                    Collection set = Controller3A.k;

                    if (obj != null)
                        afConverged = set.contains(obj);
                } else if (number == 3 || number == 4) {
                    List list3 = Controller3A.h;

                    captureResultKey = CaptureResult.CONTROL_AF_STATE;

                    afConverged = CollectionsKt.l(
                            list3,
                            frameMetadata.S(captureResultKey)
                    );
                }
            } else {
                afConverged = true;
            }
        } else {
            afConverged = false;
        }

        captureResultKey = CaptureResult.CONTROL_AE_MODE;

        num = (Integer) frameMetadata.S(captureResultKey);

        // Unlike auto-white-balance, exposure is always checked, so a frame without an exposure
        // mode is never converged.
        if (num != null) {
            int number = num.intValue();

            if (number == 0) {
                aeConverged = true;
            } else {
                captureResultKey = CaptureResult.CONTROL_AE_STATE;

                Object obj = frameMetadata.S(captureResultKey);
                Collection set = Controller3A.l;

                if (obj == null)
                    aeConverged = true;
                else
                    aeConverged = set.contains(obj);
            }
        } else {
            aeConverged = false;
        }

        captureResultKey = CaptureResult.CONTROL_AWB_MODE;

        num = (Integer) frameMetadata.S(captureResultKey);

        int number;

        if (num != null)
            number = num.intValue();
        else
            number = 0;

        Collection set;

        // The order matters: checkAwb is tested before the null mode, so a disabled check passes
        // even with no mode key.
        if (!checkAwb) {
            awbConverged = true;
        } else if (num == null) {
            awbConverged = false;
        } else if (number == 0) {
            awbConverged = true;
        } else {
            captureResultKey = CaptureResult.CONTROL_AWB_STATE;

            set = Controller3A.m;

            awbConverged = true;

            Object obj = frameMetadata.S(captureResultKey);

            if (obj != null)
                awbConverged = set.contains(obj);
        }

        FrameNumber.a(frameMetadata.v0());

        // Example: with checkAwb false, AF mode 4 whose state is in h, and AE mode 1 with no state
        // key, all three flags are true and the frame is converged.
        if (aeConverged && afConverged && awbConverged)
            converged = true;

        return converged;
    }
}
