/*
 * Serializable reply with security questions and a GPS hint, together with an error code and
 * reason; the questions come as a Vector of String.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.Vector;

public class GetQuestionAndGpsHintResponse implements Serializable {
	public static final long serialVersionUID = -3721410931017404496L;

	    public int errCode;
	    public String  errReason;
	    public String  gpsHint;
	    public Vector<String> questions;
}
