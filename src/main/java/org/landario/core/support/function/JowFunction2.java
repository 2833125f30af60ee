/*
 * Callback taking two arguments and returning nothing, usable as a lambda.
 */
package org.landario.core.support.function;

@FunctionalInterface
public interface JowFunction2<A, B> {
    void apply(A a, B b);
}
