/*
 * Event contract: a parameter form, an integer key and a typed self-cast.
 */
package org.landario.core.interfaces;

import org.landario.core.support.Param;

public interface IEvent {
    Param toParam();

    int getKey();

    default <T> T get() {
        return (T) this;
    }
}
