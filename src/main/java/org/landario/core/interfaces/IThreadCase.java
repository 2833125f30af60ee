/*
 * Lifecycle hooks for work that starts, runs in single steps, then stops.
 */
package org.landario.core.interfaces;

public interface IThreadCase {
    void caseStart();

    void caseStop();

    void caseRunOnce();
}
