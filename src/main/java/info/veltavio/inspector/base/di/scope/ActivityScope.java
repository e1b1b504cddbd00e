/*
 * Declares a javax.inject scope annotation that stays readable through reflection at runtime.
 */
package info.veltavio.inspector.base.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope { }
