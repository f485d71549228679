/*
 * Declares a single abstract step that turns a Source into a Target.
 */
package com.ellaza.android.manager.transport.convert;

public abstract class Converter<Source, Target> {

    public abstract Target convert(Source source);
}
