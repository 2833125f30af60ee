/*
 * Callback taking one argument and returning nothing, usable as a lambda.
 */
package org.landario.core.support.function;

@FunctionalInterface
public interface JowFunction1<A> {
    void apply(A a);
}
