// Plain stand-in for the RongCloud chat kit (the service can't run here): marks a message item
// provider with the content type it shows and how the kit lays it out.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showSummaryWithName() default true;

    boolean showPortrait() default true;

    boolean showProgress() default true;

    boolean centerInHorizontal() default false;
}
