/*
 * Holds one password-manager entry as public fields and can write part of them to a Parcel, with
 * `PasswordItemCreator` reading them back. Equality and hashing depend only on `itemId`, so saved
 * entries match by key. `encryptField` and `decryptField` pass a value and a caller-supplied key
 * to a new `FileEncryptor`. The time getters turn the stored millisecond stamps into display text.
 * `getDefaultIconValues` uses `category` first and `iconName` second to pick a string-array
 * resource of default field values.
 */
package ws.cysano.im.ui.passwordmanager.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;

import app.core.crypto.FileEncryptor;
import app.passwordmanager.parcel.PasswordItemCreator;
import app.util.StringUtils;

import ws.cysano.cmn.R;

public class PasswordItem implements Parcelable {
    /**
     * Key used by `equals` and `hashCode`; the value 0 is treated as not yet saved.
     */
    public int itemId;		/* 主键 */
    public String title;  	/* 标题 */
    public int sourceType;	/* 来源 */
    public int category;	/* 条目分类 */
    public long createTime;	/* 创建时间*/
    public long updateTime;	/* 更新时间 */
    public String remark;      /* 备注 */
    public int visibility;	/* 是否显示 */
    public int lockState;	/* 是否锁定 */
    public int favorite;		/* 收藏状态 */
    public int sortWeight;    /* 排序权重 */
    public int showCount;	/* 查看次数 */
    public int copyCount;	/* 复制次数 */
    public int expireType;	/* 有效期类型 */
	/**
	 * Used both as a drawable resource name and for matching in `getDefaultIconValues`, which
	 * calls methods on it directly for categories 2, 3, 5 and 7, so it must not be null there.
	 */
	public String iconName;/* 图标base name */
	public String userName;	/* 用户名 */
    public int passwordLevel;	 /* 网银专用字段：密码等级 */
    public int accountType;	/* 账号类别 */
    public int groupId;  	/* 分组id  */
    public int orderIndex;  /* 条目显示索引 */
    /* 后台同步字段 */
    public int serverId;	/* 服务器端id */
    public int syncFlag;	/* 同步状态标志位 */
	/**
	 * Starts at 1 and is not written by `writeToParcel`.
	 */
	public int version = 1;

    /**
     * 解密指定字段
     * @param key  密钥
     * @param value 目标解密字符串
     * @return 解密后的字符串
     */
    public String decryptField(String key, String value) {
        // A null or empty value returns "" without calling the encryptor, so empty input stays ""
        // after decryption.
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        // A fresh encryptor is built on each call and gets the value first and the key second, the
        // same order as in `encryptField`.
        FileEncryptor fe = new FileEncryptor();
        return fe.decrypt(value, key);
    }

    public int getIconResId(Context context) {
        // `getIdentifier` returns 0 when this package has no drawable named `iconName`, so callers
        // get 0 rather than an exception.
        return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
    }

    @Override
    public boolean equals(Object o) {
    	if (o == null) {
    		return false;
    	}
    	if (this == o) {
    		return true;
    	}
    	PasswordItem item = (PasswordItem)o;
    	// Two distinct instances that both have id 0 are never equal, so unsaved items are not
    	// merged with each other in sets or lists.
    	if (0 == this.itemId && 0 == item.itemId) {
    		return false;
    	}
    	return (this.itemId == item.itemId);
    }
    
    @Override
    public int hashCode() {
    	// Depends only on `itemId`, which keeps it consistent with `equals`; for example, id 5
    	// gives 1369 + 5 = 1374.
    	return 37*37 + itemId;
    }

    /**
     * Reading is left to `PasswordItemCreator`, which must read the fields in exactly the order
     * `writeToParcel` writes them.
     */
    public static final Creator<PasswordItem> CREATOR = new PasswordItemCreator();
    
     @Override
     public int describeContents() {
         return 0;
     }

     @Override
     public void writeToParcel(Parcel dest, int flags) {
         // Writes 13 fields in a fixed order. `remark`, `sourceType`, `visibility`, `lockState`,
         // `favorite`, `sortWeight`, `showCount`, `copyCount`, `groupId` and `version` are not
         // written, so they are absent from the parcel.
         dest.writeInt(itemId);
         dest.writeString(iconName);
         dest.writeString(title);
         dest.writeString(userName);
         dest.writeLong(createTime);
         dest.writeLong(updateTime);
         dest.writeInt(category);
         dest.writeInt(orderIndex);
         dest.writeInt(passwordLevel);
         dest.writeInt(expireType);
         dest.writeInt(accountType);
         dest.writeInt(serverId);
         dest.writeInt(syncFlag);
     }

    /**
     * 加密指定字段
     * @param key 密钥
     * @param value 目标加密字符串
     * @return 加密后的字符串
     */
    public String encryptField(String key, String value) {
    	// As in `decryptField`, null or empty input returns "" and the encryptor is never called.
    	if (StringUtils.isEmpty(value)) {
    		return "";
    	}
    	FileEncryptor fe = new FileEncryptor();
    	return fe.encrypt(value, key);
    }

    public String getCreateTimeText() {
        // A stamp of 0 means unset and shows as blank text.
        if (createTime == 0) {
            return "";
        }
        String pattern = "yyyy-MM-dd HH:mm";
        // `SimpleDateFormat` uses the device's default locale and time zone, and `format` takes
        // the long as milliseconds; seconds are dropped by the pattern.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(createTime);
    }

    public String getUpdateTimeText() {
        if (updateTime == 0) {
            return "";
        }
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(updateTime);
    }

    
    /***
     * 获取默认类型
     */
    public String[] getDefaultIconValues(Context context) {
    	// Inside a case, `break` leaves the whole switch, so an unmatched icon in categories 2, 3,
    	// 5 or 7 ends at the common default below. Categories 4 and 6 ignore `iconName`.
    	switch (category) {
    	case 2:
            if (iconName.equalsIgnoreCase("password_icon_zhengjiancustom")) {
                return context.getResources().getStringArray(R.array.password_idcard_other_default);
            } else if (iconName.equalsIgnoreCase("password_icon_id")) {
                return context.getResources().getStringArray(R.array.password_idcard_id_default);
            } else if (iconName.equalsIgnoreCase("password_icon_driver_license")) {
                return context.getResources().getStringArray(R.array.password_idcard_driver_license_default);
            } else if (iconName.equalsIgnoreCase("password_icon_passport")) {
                return context.getResources().getStringArray(R.array.password_idcard_passport_default);
            } else if (iconName.equalsIgnoreCase("password_icon_social")) {
                return context.getResources().getStringArray(R.array.password_idcard_social_security_default);
            } else if (iconName.equalsIgnoreCase("password_icon_greencard") || iconName.equalsIgnoreCase("password_icon_insurance")) {
                return context.getResources().getStringArray(R.array.password_idcard_greencard_default);
            } else if (iconName.equalsIgnoreCase("password_icon_membership")) {
                return context.getResources().getStringArray(R.array.password_idcard_member_default);
            } else {
            	 break;
            }
        case 3:
            if (iconName.equalsIgnoreCase("password_icon_qianbaocustom") ||
                    iconName.equalsIgnoreCase("password_icon_securities") ||
                    iconName.equalsIgnoreCase("password_icon_paypal") ||
                    iconName.equalsIgnoreCase("password_icon_alipay") ||
                    iconName.equalsIgnoreCase("password_icon_reward")) {
                return context.getResources().getStringArray(R.array.password_wallet_other_default);
            } else if (iconName.equalsIgnoreCase("password_icon_credit") || iconName.equalsIgnoreCase("password_icon_debit")) {
                return context.getResources().getStringArray(R.array.password_wallet_credit_default);
            } else if (iconName.equalsIgnoreCase("password_icon_bankaccount")) {
                return context.getResources().getStringArray(R.array.password_wallet_bank_account_default);
            } else {
            	break;
            }
        case 4:
            return context.getResources().getStringArray(R.array.password_account_other_default);
        case 5:
            if (iconName.equalsIgnoreCase("password_icon_zhanghaocustom") ||
                    iconName.equalsIgnoreCase("password_icon_qq") ||
                    iconName.equalsIgnoreCase("password_icon_weixing") ||
                    iconName.equalsIgnoreCase("password_icon_skype") ||
                    iconName.equalsIgnoreCase("password_icon_itunes") ||
                    iconName.equalsIgnoreCase("password_icon_dropbox") ||
                    iconName.equalsIgnoreCase("password_icon_computer") ||
                    iconName.equalsIgnoreCase("password_icon_internet")) {
            	// The custom account icon gets the "other" defaults, while the named services in
            	// this group share the common defaults.
            	if (iconName.equalsIgnoreCase("password_icon_zhanghaocustom")) {
            		return context.getResources().getStringArray(R.array.password_account_other_default);
            	} else {
            		return context.getResources().getStringArray(R.array.password_account_common_default);
            	}
            } else if (iconName.equalsIgnoreCase("password_icon_server")) {
                return context.getResources().getStringArray(R.array.password_account_ip_default);
            } else if (iconName.equalsIgnoreCase("password_icon_wireless")) {
                return context.getResources().getStringArray(R.array.password_account_network_default);
            } else if (iconName.equalsIgnoreCase("password_icon_game")) {
                return context.getResources().getStringArray(R.array.password_account_game_default);
            } else {
            	break;
            }
        case 6:
            return context.getResources().getStringArray(R.array.password_account_other_default);
        case 7:
        	if (iconName.equalsIgnoreCase("password_icon_calling")) {
                return context.getResources().getStringArray(R.array.password_other_telphone_default);
            } else if (iconName.equalsIgnoreCase("password_icon_software")) {
            	return context.getResources().getStringArray(R.array.password_other_license_key_default);
            } else {
            	break;
            }
        default:
            break;
        }

    	// Fallback for any category not listed and for any icon not matched in its category.
    	return context.getResources().getStringArray(R.array.password_account_common_default);
    }
}
