/*
 * Rebuilds a PasswordItem from a Parcel by reading thirteen fields in a fixed order, and supplies
 * typed arrays for Parcelable containers.
 */
package app.passwordmanager.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import ws.cysano.im.ui.passwordmanager.bean.PasswordItem;

/**
 * @Title: PasswordItemCreator.java
 * @Package app.passwordmanager.parcel
 */
public final class PasswordItemCreator implements Parcelable.Creator<PasswordItem> {

	@Override
	public PasswordItem createFromParcel(Parcel source) {
		PasswordItem passwordItem = new PasswordItem();
		// Parcel values carry no names, so each read must match the type and position used when
		// writing; reordering or adding a field here without the writer shifts every later value.
		passwordItem.itemId = source.readInt();
		passwordItem.iconName = source.readString();
		passwordItem.title = source.readString();
		passwordItem.userName = source.readString();
		passwordItem.createTime = source.readLong();
		passwordItem.updateTime = source.readLong();
		passwordItem.category = source.readInt();
		passwordItem.orderIndex = source.readInt();
		passwordItem.passwordLevel = source.readInt();
		passwordItem.expireType = source.readInt();
		passwordItem.accountType = source.readInt();
		passwordItem.serverId = source.readInt();
		passwordItem.syncFlag = source.readInt();
		return passwordItem;
	}

	@Override
	public PasswordItem[] newArray(int size) {
		return new PasswordItem[size];
	}

}
