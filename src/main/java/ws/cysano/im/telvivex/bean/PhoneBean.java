package ws.cysano.im.telvivex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import app.client.base.model.contact.FriendContact;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.model.AppSession;

import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;

/**
 * A private number as stored in tb_private_number, with what its plan row adds. expireTime is the
 * time left until the plan ends (below zero once it has passed; -0.6 and -0.5 mark a replaced plan
 * and a number without a plan end), storedExpireTime the server's value kept in the row.
 */
public class PhoneBean extends PrivatePhoneItemOfMine implements Parcelable {
    public String couponId;
    public long getNumberTime;
    public int readFlag;
    public int planId;
    /** Column data1. */
    public boolean data1;
    /** Column data2; 1 when the row holds none. */
    public int numberSource;
    /** Column data3. */
    public String data3;
    public long storedExpireTime;
    public long endTime;
    public int trialFlag;
    public int serverFlag;
    public String planName;
    public int maxTotalTexts;
    public int expiration;
    public int remainingMinutes;
    public int remainingTexts;
    /** The key the lists sort names by. */
    public String pinyin;
    /** When the number was last read from the server; seconds or milliseconds. */
    public long cacheTime;
    public boolean fromCache;
    /** "is_show_sim" marks the row of the device's own SIM number. */
    public String filterString;
    public int groupStatus;
    public int phoneType;
    public String groupId;
    public int planType;
    public long startTime;
    public boolean canSelectPackage;
    public boolean renewable;
    public int refillState;
    public String renewType;
    public String renewOrigin;
    public String renewSource;
    public int blockMode;
    public int highlight;
    public int syncFlag;
    public String statusMessage;
    public long updateTime;
    public long lastModifiedTime;
    /** The store purchase behind an order. */
    public int orderType;
    public int orderStatus;
    public String orderReceipt;
    public String developerPayload;
    public String proof;
    public String packageName;
    public long transTime;
    /** How the number was got when it was saved: 5 a free trial, else 0. */
    public int state;

    public PhoneBean() {
    }

    /** A bean travels between screens with all its fields, in the order getFields gives them. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        try {
            for (Field field : PhoneBean.class.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    out.writeValue(field.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhoneBean> CREATOR = new Creator<PhoneBean>() {
        @Override
        public PhoneBean createFromParcel(Parcel in) {
            PhoneBean bean = new PhoneBean();
            try {
                for (Field field : PhoneBean.class.getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.set(bean, in.readValue(PhoneBean.class.getClassLoader()));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return bean;
        }

        @Override
        public PhoneBean[] newArray(int size) {
            return new PhoneBean[size];
        }
    };

    public PhoneBean(PrivatePhoneItemOfMine item) {
        countryCode = item.countryCode;
        areaCode = item.areaCode;
        phoneNumber = item.phoneNumber;
        payType = item.payType;
        gainTime = item.gainTime;
        payTime = item.payTime;
        expireTime = item.expireTime;
        rewardTime = item.rewardTime;
        displayName = item.displayName;
        primaryFlag = item.primaryFlag;
        silentFlag = item.silentFlag;
        suspendFlag = item.suspendFlag;
        callForwardFlag = item.callForwardFlag;
        forwardNumber = item.forwardNumber;
        forwardCountryCode = item.forwardCountryCode;
        forwardDestCode = item.forwardDestCode;
        defaultGreetings = item.defaultGreetings;
        voicemailStatus = item.voicemailStatus;
        voicemailExpireTime = item.voicemailExpireTime;
        useVoicemail = item.useVoicemail;
        voicemailId = item.voicemailId;
        autoSMSReply = item.autoSMSReply;
        autoSMSContent = item.autoSMSContent;
        provision = item.provision;
        status = item.status;
        providerId = item.providerId;
        packageServiceId = item.packageServiceId;
        tradeNo = item.tradeNo;
        productId = item.productId;
        paymentId = item.paymentId;
        payWay = item.payWay;
        callPlanId = item.callPlanId;
        createTime = item.createTime;
        isPrettyNumber = item.isPrettyNumber;
        reserved = item.reserved;
        transactionId = item.transactionId;
    }

    /** No running plan: its end has passed, or the number has none. */
    public boolean isExpired() {
        return expireTime <= 0;
    }

    /** The number as the SMS gateway request names it. */
    public String getGatewayNumber() {
        return phoneNumber;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPlainNumber() {
        return phoneNumber;
    }

    /** The number written the way its country writes it, or null when it cannot be. */
    public String getFormattedNumber() {
        return phoneNumber == null ? null : PhoneNumberUtils.formatNumber("+" + phoneNumber, "US");
    }

    public boolean hasFormattedNumber() {
        return getFormattedNumber() != null;
    }

    /** A multi-country number calls only within its own country. */
    public boolean isCountryLocked() {
        return app.model.privatemsg.PrivateMsgUtil.isMultiCountry(countryCode);
    }

    /** North American numbers are shown in their national form. */
    public boolean useShortFormat() {
        return countryCode == 1;
    }

    /** The number as it is dialled in its country, e.g. (415) 555-0123. */
    public String getShortFormattedNumber() {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.format(util.parse("+" + phoneNumber, "ZZ"), PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        } catch (NumberParseException | NullPointerException e) {
            return phoneNumber;
        }
    }

    /** Calls are forwarded to one of the contacts: its name. */
    public boolean hasForwardDisplayName() {
        return getForwardDisplayName() != null;
    }

    public String getForwardDisplayName() {
        FriendContact contact = forwardNumber == null ? null
                : AppSession.getInstance().getContacts().findByPhoneNumber(forwardNumber);
        return contact == null ? null : contact.name;
    }

    /** 4: the number waits to be set up, so its conversation opens the number list. */
    public int mode;
    /** The texts the plan allows; -1 for no limit. */
    public int textLimit;

    public String getDisplayNumber() {
        return hasNickName() ? displayName : getFormattedNumber();
    }

    public String getNumberCode() {
        return String.valueOf(countryCode);
    }

    public boolean hasNickName() {
        return displayName != null && displayName.length() > 0;
    }

    public String getNickName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
