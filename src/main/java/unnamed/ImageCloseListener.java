/*
 * Closes a linked image when a forwarding image proxy reports it was closed, so closing one proxy
 * also releases the other.
 */
package unnamed;

import androidx.camera.core.ForwardingImageProxy;
import androidx.camera.core.ImageProxy;

public final class ImageCloseListener implements ForwardingImageProxy.OnImageCloseListener {
    public final byte kind;
    public final ImageProxy image;
    public final ImageProxy linkedImage;

    public ImageCloseListener(ImageProxy imageProxy, ImageProxy imageProxy2, byte kind) {
        this.kind = kind;
        this.image = imageProxy;
        this.linkedImage = imageProxy2;
    }

    @Override
    public final void onImageClose(ForwardingImageProxy forwardingImageProxy) throws Exception {
        switch (this.kind) {
            case 0:
                // Both kinds close linkedImage and ignore the proxy passed in; an exception from
                // close() reaches the caller, as onImageClose declares Exception.
                this.linkedImage.close();
                break;
            default:
                this.linkedImage.close();
                break;
        }
    }
}
