package app.passwordmanager.parcel;

/**
 * @Title: PasswordInfo.java
 * @Package app.passwordmanager.parcel
 */
public class PasswordInfo {
	
	/**
	 * A single mutable int holder with no behaviour of its own.
	 */
	public int value;
	
}
