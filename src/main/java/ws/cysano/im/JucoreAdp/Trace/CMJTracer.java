/*
 * Static logging helpers that pass a tag and message to the tracer held by the Jucore singleton.
 * Every method checks Jucore.initDone first, so Jucore.getInstance is only reached after
 * initialisation, and any message logged earlier is dropped without error. The levels map onto the
 * tracer as follows: d and v both go to DebugLog, i to KeyInfoLog, w to WarnLog and e to ErrorLog.
 */
package ws.cysano.im.JucoreAdp.Trace;

import ws.cysano.im.JucoreAdp.Jucore;

/**
 * CMJTracer: trace JAVA side information, and support control switch for JAVA output
 * 
 */
public class CMJTracer {
    public final static boolean APP_ON_OFF = false;
    /**
     * Compile-time constant checked by every forwarding method; if it were set to false, all five
     * log methods would drop every message.
     */
    public final static boolean NATIVE_ON_OFF = true;
    
    public static void d(String TAG, String msg) {
        if(Jucore.initDone && NATIVE_ON_OFF) {
            Jucore.getInstance().getTracer().DebugLog(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if(Jucore.initDone && NATIVE_ON_OFF) {
            Jucore.getInstance().getTracer().ErrorLog(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if(Jucore.initDone && NATIVE_ON_OFF) {
            Jucore.getInstance().getTracer().KeyInfoLog(TAG, msg);
        }
    }

    public static void v(String TAG, String msg) {
        if(Jucore.initDone && NATIVE_ON_OFF) {
            Jucore.getInstance().getTracer().DebugLog(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if(Jucore.initDone && NATIVE_ON_OFF) {
            Jucore.getInstance().getTracer().WarnLog(TAG, msg);
        }
    }
    
    public static void printBmpOutOfMemInfo(Throwable e) {
    }
}
