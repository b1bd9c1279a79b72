/*
 * Names the XML namespace and optional tag a setter binds to; kept at runtime for reflection.
 */
package de.melvafen.pollenflug.webclient.xmlprocessor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface XMLItem {
	String namespace();
	String name() default "";
}
