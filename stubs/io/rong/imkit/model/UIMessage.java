// Plain stand-in for the RongCloud chat kit (the service can't run here): a message as a chat
// screen row holds it; the app only passes it on.
package io.rong.imkit.model;

public class UIMessage {
}
