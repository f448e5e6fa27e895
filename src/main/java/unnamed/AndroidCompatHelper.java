/*
 * Static helpers that throw exceptions built from their arguments, cast plain objects to platform
 * listener and dispatcher types, return two camera2 key constants, and read or write a
 * Configuration's colorMode field. No method keeps state or depends on another, so each can be
 * called on its own in any order.
 */
package unnamed;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.window.OnBackInvokedDispatcher;

import com.google.crypto.tink.internal.PrimitiveConstructor;

public final class AndroidCompatHelper implements PrimitiveConstructor.PrimitiveConstructionFunction {
	public static void throwRuntime(String message, Object id, Object cause, Throwable sourceThrowable) {
		// The message is string concatenation of message, id and cause, so null parts print as
		// "null" and ("Bad ", 3, " x", t) gives "Bad 3 x"; sourceThrowable becomes the exception's
		// cause.
		throw new RuntimeException(message + id + cause, sourceThrowable);
	}

	public static void failWithMessage(String message) {
		throw new IllegalArgumentException(message);
	}

	public static void failWithObject(Object cause) {
		// The cause must not be null, because its toString supplies the message.
		throw new IllegalArgumentException(cause.toString());
	}

	public static OnBackInvokedDispatcher toBackInvokedDispatcher(Object value) {
		// The cast throws ClassCastException if value is some other type; a null value passes
		// through unchanged.
		return (OnBackInvokedDispatcher) value;
	}

	public static CaptureRequest.Key zoomRatioKey() {
		return CaptureRequest.CONTROL_ZOOM_RATIO;
	}

	public static UiModeManager.ContrastChangeListener toContrastChangeListener(Object value) {
		return (UiModeManager.ContrastChangeListener) value;
	}

	public static CameraCharacteristics.Key flashTorchMaxLevelKey() {
		return CameraCharacteristics.FLASH_TORCH_STRENGTH_MAX_LEVEL;
	}

	public static int getColorMode(Configuration configuration) {
		return configuration.colorMode;
	}

	public static void setColorMode(Configuration configuration, int value) {
		configuration.colorMode = value;
	}
}
