/*
 * Flutter BasicMessageChannel handler that passes each incoming message and its reply callback,
 * together with the captured ImagePickerApi, to one of four ImagePickerApi.Companion methods. The
 * tag fixed at construction decides the target: 0 goes to h, 1 to b and 2 to d.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.imagepicker.ImagePickerApi;

public final class ImagePickerMessageHandler implements BasicMessageChannel.MessageHandler {

    public final byte tag;
    public final ImagePickerApi api;

    public ImagePickerMessageHandler(ImagePickerApi api, byte tag) {
        this.tag = tag;
        this.api = api;
    }

    @Override
    public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
        switch (this.tag) {
            case 0:
                ImagePickerApi.Companion.h(this.api, obj, reply);
                return;
            case 1:
                ImagePickerApi.Companion.b(this.api, obj, reply);
                return;
            case 2:
                ImagePickerApi.Companion.d(this.api, obj, reply);
                return;
            default:
                // Any tag other than 0, 1 or 2, including negative values, reaches a.
                ImagePickerApi.Companion.a(this.api, obj, reply);
                return;
        }
    }
}
