// Stand-in for the Xray core's socket controller interface (the core is a native Go library
// that cannot be had here): the core offers each socket it opens to protectFd.
package com.torlelia.libXray;

public interface DialerController {
    boolean protectFd(long fd);
}
