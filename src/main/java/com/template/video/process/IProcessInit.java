/*
 * Contract for per-process setup. init receives the Application and the process name, and
 * delayTask and onTerminate complete the lifecycle. Three constants name the main process and two
 * sub-processes in the form package:suffix.
 */
package com.template.video.process;

import android.app.Application;
import android.support.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IProcessInit {

    @NotNull
    String PROCESS_FILETRANSFER = "com.template.video:FileTransferProcess";

    @NotNull
    String PROCESS_MAIN = "com.template.video";

    @NotNull
    String PROCESS_UPLOAD = "com.template.video:upload";

    /**
     * Points to the single ProcessInitCompanion instance, which declares no other members.
     */
    ProcessInitCompanion Companion = ProcessInitCompanion.instance;

    void delayTask(@NotNull Application application);

    void init(@NotNull Application application, @NotNull String processName);

    void onTerminate();

    public static final class ProcessInitCompanion {

        static final ProcessInitCompanion instance;

        static {
            instance = new ProcessInitCompanion();
        }

        private ProcessInitCompanion() {
        }
    }
}
