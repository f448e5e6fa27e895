// Stand-in for the phone's descriptor plumbing behind ParcelFileDescriptor.fromFd, which
// Robolectric cannot take: the phone duplicates a socket's descriptor, so closing the copy leaves
// the socket open. Here the copy names the same descriptor and closing it leaves that alone. The
// rest of Robolectric's ParcelFileDescriptor stays as it is. Registered as a shadow in
// robolectric.properties, for the start and the tests.
package device;

import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

@Implements(ParcelFileDescriptor.class)
public class SocketDescriptorShadow extends ShadowParcelFileDescriptor {
    private FileDescriptor borrowed;

    @Implementation
    protected static ParcelFileDescriptor fromFd(int fd) {
        FileDescriptor descriptor = new FileDescriptor();
        ReflectionHelpers.setField(descriptor, "fd", fd);
        ParcelFileDescriptor copy = new ParcelFileDescriptor(new FileDescriptor());
        ((SocketDescriptorShadow) Shadow.extract(copy)).borrowed = descriptor;
        return copy;
    }

    @Override
    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return borrowed != null ? borrowed : super.getFileDescriptor();
    }

    @Override
    @Implementation
    protected void close() throws IOException {
        if (borrowed == null) super.close();
    }
}
