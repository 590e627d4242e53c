package ws.cysano.im.JucoreAdp.AdaptorToJni;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Trace.ITracer;
import ws.cysano.im.JucoreAdp.Types.DataStructs.AppVersion;

/**
 * Stand-in for the client library's native code (JNI), which can't be had: an in-process client
 * instance that keeps its data path and writes its trace to the log file it was created with.
 */
public class NativeClient implements IClientInstance {
    private String dataPath;
    private String logFile;

    public final ITracer tracer = new ITracer() {
        public void DebugLog(String tag, String msg) { write("D", tag, msg); }

        public void ErrorLog(String tag, String msg) { write("E", tag, msg); }

        public void KeyInfoLog(String tag, String msg) { write("I", tag, msg); }

        public void WarnLog(String tag, String msg) { write("W", tag, msg); }
    };

    @Override
    public synchronized int CreateClientInstance(String dataPath, boolean newInstance, String logFile, AppVersion version) {
        if (this.dataPath != null) {
            return 1;
        }
        this.dataPath = dataPath;
        this.logFile = logFile;
        return 0;
    }

    @Override
    public synchronized void DestroyClientInstance() {
        dataPath = null;
        logFile = null;
    }

    private synchronized void write(String level, String tag, String msg) {
        Log.println(Log.DEBUG, tag, level + " " + msg);
        if (logFile == null) {
            return;
        }
        try (FileWriter w = new FileWriter(logFile, true)) {
            w.write(level + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w("NativeClient", "log not written: " + e);
        }
    }

    public boolean connected;
    /** The REST calls made, as "api data", in order. */
    public final java.util.List<String> restCalls = new java.util.ArrayList<>();

    @Override
    public synchronized void Disconnect() {
        connected = false;
    }

    @Override
    public synchronized void CommonRestCall(long cookie, int tag, String data, String api, long timeout) {
        restCalls.add(api + " " + data);
    }
}
