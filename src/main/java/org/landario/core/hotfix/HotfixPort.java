/*
 * Port subtype that hosts the hotfix service and adds nothing to Port.
 */
package org.landario.core.hotfix;

import org.landario.core.Port;

public class HotfixPort extends Port {
    public HotfixPort(String portId) {
        super(portId);
    }
}
