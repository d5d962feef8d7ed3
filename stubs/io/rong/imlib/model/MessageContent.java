// Plain stand-in for the RongCloud chat service (it can't run here): what a message carries
// (text, image, voice).
package io.rong.imlib.model;

public abstract class MessageContent {
}
