package ws.cysano.im.JucoreAdp.WalkieTalkie;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the client library's native voice engine (walkie-talkie), a device that can't be
 * had: a recording writes the file it is given (an empty AMR stream, no sound is captured) and
 * reports its length; the voices it holds "play" without sound.
 */
public class WalkieTalkieInstance implements IWalkieTalkieInstance {
    /** The voice stream in use; 0 when there is none. */
    public long WTStreamId;
    private String recordPath;
    private long recordStart;
    /** The files of the voices recorded, by message id. */
    private final Map<Long, String> voices = new ConcurrentHashMap<Long, String>();

    @Override
    public boolean WTStartRecord(long msgId, String path) {
        WTStreamId = msgId;
        recordPath = path;
        recordStart = System.currentTimeMillis();
        return true;
    }

    @Override
    public boolean WTPlayVoice(long msgId) {
        String path = voices.get(msgId);
        return path != null && new File(path).isFile();
    }

    @Override
    public void WTPauseVoice(long msgId) {
    }

    @Override
    public void WTStopVoice(long msgId) {
    }

    /** Ends the recording: its file is written and its length in milliseconds returned. */
    @Override
    public int WTStopRecord() {
        if (recordPath == null) {
            return 0;
        }
        File file = new File(recordPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes());
        } catch (IOException e) {
            return 0;
        }
        voices.put(WTStreamId, recordPath);
        recordPath = null;
        WTStreamId = 0;
        return (int) (System.currentTimeMillis() - recordStart);
    }
}
