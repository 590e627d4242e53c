package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class CommonCmdResponse implements Serializable {
	public static final long serialVersionUID = 9143879108336721596L;
	
		public String  configExtend;
	    public int     errCode;
	    public String  errReason;
	    /**
	     * telviVexLimitDays is a String, not a number, so it must be parsed before any
	     * arithmetic.
	     */
	    public String telviVexLimitDays;
	    public int autoTrialRandomNumEnabled;
		public int autoTrialSelectedNumEnabled;
		public int featuredNumTrialEnabled;
}
