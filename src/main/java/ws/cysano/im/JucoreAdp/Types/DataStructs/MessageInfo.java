/*
 * Serializable message-list entry that holds an int ID, a name, text, type and state fields, a
 * list of topic names and two level/flag ints. The constructor sets only the ID, the name and
 * messageInfo. The rest keep Java defaults: 0 for the ints and null for the strings and topName.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.List;

public class MessageInfo implements Serializable{

	
	/**
	 * Serial version 1L; changing it makes previously serialized instances unreadable.
	 */
	public static final long serialVersionUID = 1L;
	public int kID;
	public String name;
	public String messageInfo;
	public int chatType;
	public int messageType;
	public List<String> topName;
	public String messageState;
	public int chatterLevel;
	public int resourceflag;

	/**
	 * The topic argument is stored in messageInfo, which getMessageInfo later returns.
	 */
	public MessageInfo(int kid, String name, String topic) {
		this.kID = kid;
		this.name = name;
		this.messageInfo = topic;
	}

	public int getId() {
		return kID;
	}

	public String getMessageInfo() {
		return messageInfo;
	}

	public String getName() {
		return name;
	}

	/**
	 * Takes an Integer and auto-unboxes it into the int field, so passing null throws
	 * NullPointerException.
	 */
	public void setId(Integer id) {
		this.kID = id;
	}

	/**
	 * Writes messageInfo, the same field the constructor fills from topic, so calling it replaces
	 * that text.
	 */
	public void setMobile(String mobile) {
		this.messageInfo = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

}
