/*
 * Callback taking three arguments and returning nothing, usable as a lambda.
 */
package org.landario.core.support.function;

@FunctionalInterface
public interface JowFunction3<A, B, C> {
    void apply(A a, B b, C c);
}
