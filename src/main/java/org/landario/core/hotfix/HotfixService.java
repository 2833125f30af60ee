/*
 * Polls registered files from the hotfix port's pulse and calls a file's callback when its
 * modification key changes. Listeners are keyed by path, so adding the same path again replaces
 * the earlier listener and its stored key.
 */
package org.landario.core.hotfix;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.landario.core.Port;
import org.landario.core.Service;
import org.landario.core.config.JowConfig;
import org.landario.core.config.JowDistr;
import org.landario.core.support.TickTimer;
import org.landario.core.support.Utils;
import org.landario.core.support.function.JowFunction1;
import org.landario.core.support.log.LogCore;

public class HotfixService extends Service {
    /**
     * Scan interval in seconds: 5 in data-debug mode, otherwise 60. It is multiplied by 1000 for
     * the timer below.
     */
    private static final int SCAN_INTER = (JowConfig.DEBUG_IS_DATADEBUG ? 5 : 60);
    private Map<String, FileChangeListener> listenedFiles = new HashMap<>();
    private TickTimer updateTimer;

    public HotfixService(Port port) {
        super(port);
    }

    @Override
    public void pulseOverride() {
        if (updateTimer == null) {
            updateTimer = new TickTimer(1000 * SCAN_INTER);
        }
        if (updateTimer.isPeriod(port.getTimeCurrent())) {
            scanFileChange();
        }
    }

    private void scanFileChange() {
        for (FileChangeListener listener : listenedFiles.values()) {
            // Missing files are skipped without touching their stored key.
            if (!listener.file.exists()) {
                continue;
            }
            String newChangeKey = Utils.getFileModifyKey(listener.file);
            // changeKey is null when the file did not exist at registration
            if (Objects.equals(listener.changeKey, newChangeKey)) {
                continue;
            }
            // The new key is stored before the callback runs, so a callback that throws does not
            // make the same change fire again on the next scan.
            listener.changeKey = newChangeKey;
            LogCore.config.info("开始热更{}", listener.file.getName());
            listener.cb.apply(listener.file);
        }
    }

    @Override
    public Object getId() {
        return JowDistr.SERV_HOTFIX;
    }

    public void addFileChangedListener(String filePath, JowFunction1<File> cb) {
        FileChangeListener listener = new FileChangeListener();
        listener.file = new File(filePath);
        // Storing the current key here means registering never fires the callback by itself; only
        // a later change does.
        if (listener.file.exists()) {
            listener.changeKey = Utils.getFileModifyKey(listener.file);
        }
        listener.cb = cb;
        listenedFiles.put(filePath, listener);
    }

    public void removeFileChangeListener(String filePath) {
        listenedFiles.remove(filePath);
    }
}
