// Plain stand-in for the RongCloud chat kit (the service can't run here): the camera plugin of
// the chat screen's extension panel.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
