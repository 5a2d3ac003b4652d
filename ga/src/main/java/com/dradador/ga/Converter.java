/*
 * Declares a one-method contract converting a source S into a T.
 */
package com.dradador.ga;

public interface Converter<S, T> {

    public T convert(S source);
}
