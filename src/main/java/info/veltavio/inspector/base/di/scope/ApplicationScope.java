/*
 * Declares a javax.inject scope annotation kept in class files but not readable at runtime.
 */
package info.veltavio.inspector.base.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.CLASS)
public @interface ApplicationScope { }
