/*
 * Function1 listener for a MobileScanner. Variant 0 reacts to CameraState changes: it registers
 * the auto-torch light-sensor listener when the camera is open, does nothing while it is opening,
 * and unregisters the listener for every other state. Any other variant receives an int and calls
 * O() on the scanner's ImageAnalysis o when F of that int returns true.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.camera.core.CameraState;
import androidx.camera.core.ImageAnalysis;

import dev.steenbakker.mobile_scanner.AutoTorch;
import dev.steenbakker.mobile_scanner.MobileScanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MobileScannerStateListener
implements Function1 {
    public final byte variant;
    public final MobileScanner scanner;

    public MobileScannerStateListener(MobileScanner mobileScanner, byte variant) {
        this.variant = variant;
        this.scanner = mobileScanner;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.variant) {
            default: {
                int n = (Integer)object;
                ImageAnalysis imageAnalysis = this.scanner.o;
                // Nothing happens when the scanner has no ImageAnalysis in o.
                if (imageAnalysis == null) return Unit.INSTANCE;
                if (!imageAnalysis.F(n)) return Unit.INSTANCE;
                imageAnalysis.O();
                return Unit.INSTANCE;
            }
            case 0: 
        }
        CameraState.Type type = ((CameraState)object).c();
        switch (type) {
            case OPEN: {
                // Start the light sensor listener and re-send the last torch state.
                AutoTorch autoTorch = this.scanner.q;
                if (autoTorch == null) return Unit.INSTANCE;
                SensorManager sensorManager = autoTorch.a;
                // Field c records whether the listener is registered, which prevents a second
                // registration on reopen. Because c is set from registerListener's result, a
                // failed registration leaves it false.
                if (!autoTorch.c && sensorManager != null) {
                    // Sensor type 5 is Sensor.TYPE_LIGHT, and delay 3 is SENSOR_DELAY_NORMAL.
                    Sensor sensor = sensorManager.getDefaultSensor(5);
                    if (sensor != null) {
                        autoTorch.c = sensorManager.registerListener(autoTorch, sensor, 3);
                    }
                }
                // Clearing e makes the comparison below always resend d. Example: with d = true
                // and e = true before reopening, e becomes null, so true differs from null, b is
                // invoked with true, and e is set back to true.
                autoTorch.e = null;
                Boolean torchState = autoTorch.d;
                // A null d means no torch state has been recorded yet, so nothing is sent.
                if (torchState == null) return Unit.INSTANCE;
                boolean torchOn = torchState;
                if (!torchState.equals(autoTorch.e)) {
                    autoTorch.e = torchState;
                    autoTorch.b.invoke(torchState, new AutoTorchListener(autoTorch, torchOn));
                }
                return Unit.INSTANCE;
            }
            case OPENING: {
                return Unit.INSTANCE;
            }
            // Covers every state except OPEN and OPENING. The listener is unregistered only when c
            // says it is registered, and c is then cleared so the next OPEN registers again.
            default: {
                AutoTorch autoTorch = this.scanner.q;
                if (autoTorch == null) return Unit.INSTANCE;
                if (!autoTorch.c) return Unit.INSTANCE;
                SensorManager sensorManager = autoTorch.a;
                if (sensorManager != null) {
                    sensorManager.unregisterListener(autoTorch);
                }
                autoTorch.c = false;
                return Unit.INSTANCE;
            }
        }
    }
}
