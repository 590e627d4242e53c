package ws.cysano.im.JucoreAdp.VirtualNumber;

import java.util.Vector;

import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;

/**
 * The client library's private-number (TelviVex) requests.
 */
public interface IVirtualNumberInstance {

    int RequestTelviVex(long cmdCookie, int cmdTag, int countryCode, int areaCode, int providerId, boolean random);

    int RequestTelviVex(long cmdCookie, int cmdTag, int countryCode, int areaCode, int providerId, Vector<String> areaCodes, int flag);

    int CheckNumberStatus(long cmdCookie, int cmdTag, int countryCode, int areaCode, int phoneType, String phoneNumber);

    int GetTelviVexList(long cmdCookie, int cmdTag);

    int GetMyBalance(long cmdCookie, int cmdTag);

    int TelviVexSetting(long cmdCookie, int cmdTag, TelviVexSettingParam param);

    int RebindPhoneNumToCallPlan(long cmdCookie, int cmdTag, int countryCode, int areaCode, String phoneNumber, int phoneType, int callPlanId, boolean specialNumber, String planCode, int providerId);

    int RebindPhoneNumToCallPlan(long cmdCookie, int cmdTag, int countryCode, int areaCode, String phoneNumber, int phoneType, int callPlanId, boolean specialNumber);

    int GetSMSGateway(long cmdCookie, int cmdTag, Vector<String> phoneNumbers);

    int GetVirtualProductList(long cmdCookie, int cmdTag, int productType, int category, String country, String appId, String extra);

    /** Uses the gift call plan on the number: the number's plan is extended with it. */
    int ExtendCallPlan(long cmdCookie, int cmdTag, String phoneNumber, int planId);

    int ResignCallRecordingURL(long accountId, int cmdTag, String url);
}
