/*
 * Serializable product catalogue reply with no error fields. It holds an OS type, an app ID, two
 * payment-info strings, an int array of payment types, and three separate Vector lists of
 * VirtualProduct.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.Vector;

public class GetVirtualProductResponse implements Serializable {
	public static final long serialVersionUID = -4406343092995478809L;
	
		public int enum_product_os_type;
	    public String appId;
	    public String paypalInfo;
	    public String braintreeInfo;
	    public int[]    paymentTypes;
	    public Vector<VirtualProduct>    iapProductList;
	    public Vector<VirtualProduct>    selfProductList;
	    public Vector<VirtualProduct>    multiCountryPlanList;
}
