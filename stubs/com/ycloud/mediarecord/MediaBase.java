// Stand-in for the ycloud media SDK's ffmpeg runner, which is not available here: executeCmd runs
// the command with Debian's /usr/bin/ffmpeg, blocking, and reports progress (time= against the
// input's Duration), the exit code with ffmpeg's last messages on failure, or the end. The command is
// split as a shell splits it, double quotes keeping a path with spaces whole. When the calling thread
// is interrupted (its Rx stream disposed), ffmpeg is ended and nothing more is reported.
package com.ycloud.mediarecord;

import com.ycloud.api.common.IMediaListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaBase {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern ARG = Pattern.compile("(?:\"[^\"]*\"|[^\\s\"])+");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private IMediaListener listener;

    public void setMediaListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void executeCmd(String cmd) {
        List<String> args = new ArrayList<>();
        for (Matcher m = ARG.matcher(cmd); m.find(); ) {
            args.add(m.group().replace("\"", ""));
        }
        if (args.get(0).equals("ffmpeg")) {
            args.remove(0);
        }
        args.add(0, "/usr/bin/ffmpeg");
        ArrayDeque<String> last = new ArrayDeque<>();
        try {
            Process p = new ProcessBuilder(args).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            p.getOutputStream().close();
            Thread reader = new Thread(() -> readProgress(p, last));
            reader.start();
            int code;
            try {
                code = p.waitFor();
                reader.join();
            } catch (InterruptedException e) {
                p.destroyForcibly();
                Thread.currentThread().interrupt();
                return;
            }
            if (code != 0) {
                listener.onError(code, String.join("\n", last));
            } else {
                listener.onEnd();
            }
        } catch (IOException e) {
            listener.onError(-1, e.toString());
        }
    }

    private void readProgress(Process p, ArrayDeque<String> last) {
        double duration = 0;
        BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        try {
            for (String line; (line = err.readLine()) != null; ) {
                Matcher m = DURATION.matcher(line);
                if (duration == 0 && m.find()) {
                    duration = seconds(m);
                }
                m = TIME.matcher(line);
                if (duration > 0 && m.find()) {
                    listener.onProgress((float) Math.min(1, seconds(m) / duration));
                }
                last.addLast(line);
                if (last.size() > 5) {
                    last.removeFirst();
                }
            }
        } catch (IOException ignored) {
            // the process was ended
        }
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
