/*
 * Registers and removes file-change listeners on the node's hotfix port from code running in
 * another port. Each public call finds the current port and looks up the hotfix port on the same
 * node. It then queues a task that changes the HotfixService's listener map there, so the map is
 * only edited inside tasks run by the hotfix port. Changes take effect when that task runs, not
 * when the method returns.
 */
package org.landario.core.hotfix;

import java.io.File;

import org.landario.core.Port;
import org.landario.core.PortTask;
import org.landario.core.config.JowDistr;
import org.landario.core.support.SysException;
import org.landario.core.support.function.JowFunction1;

public class HotfixManager {
    /**
     * Throws SysException when called outside a port, or before the hotfix port exists on this
     * node.
     */
    public static void addFileChangedListener(String filePath, JowFunction1<File> cb) {
        Port currentPort = Port.getCurrent();
        if (currentPort == null) {
            throw new SysException("只能在port中调用该接口");
        }
        Port hotfixPort = currentPort.getNode().getPort(JowDistr.PORT_HOTFIX);
        if (hotfixPort == null) {
            throw new SysException("Hotfix还没有启动，请调整一下main中的顺序");
        }
        addFileChangeListener(hotfixPort, filePath, cb);
    }

    public static void addFileChangeListener(Port hotfixPort, String filePath, JowFunction1<File> cb) {
        hotfixPort.addTask(new PortTask() {
            @Override
            public void execute(Port port) {
                HotfixService serv = (HotfixService) port.getService(JowDistr.SERV_HOTFIX);
                serv.addFileChangedListener(filePath, cb);
            }
        });
    }

    public static void removeFileChangedListener(String filePath) {
        Port currentPort = Port.getCurrent();
        if (currentPort == null) {
            throw new SysException("只能在port中调用该接口");
        }
        Port hotfixPort = currentPort.getNode().getPort(JowDistr.PORT_HOTFIX);
        if (hotfixPort == null) {
            throw new SysException("Hotfix还没有启动，请调整一下main中的顺序");
        }
        hotfixPort.addTask(new PortTask() {
            @Override
            public void execute(Port port) {
                HotfixService serv = (HotfixService) port.getService(JowDistr.SERV_HOTFIX);
                serv.removeFileChangeListener(filePath);
            }
        });
    }
}
