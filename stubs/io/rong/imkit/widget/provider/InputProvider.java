// Plain stand-in for the RongCloud chat kit (the service can't run here): a plugin of the chat
// screen's input panel, made with the kit's context.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

    private final RongContext mContext;

    public InputProvider(RongContext context) {
        mContext = context;
    }

    public RongContext getContext() {
        return mContext;
    }

    /** A plugin shown in the extension panel (photo, camera...). */
    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
