package ws.cysano.im.JucoreAdp.CbImplement;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Vector;

import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import app.telvivex.random.FreeTrialNumberManager;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.GetVirtualProductResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.MyBalanceInfo;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneInfoCanApply;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.JucoreAdp.Types.DataStructs.VirtualProduct;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.telvivex.bean.VirtualProductBean;
import ws.cysano.im.ui.KexinApp;

/**
 * Takes the client library's private-number replies: stores what they bring (offered numbers in
 * the session, the account's numbers and plans in the number tables) and tells the screens by the
 * ws.cysano.im.model.constant.* broadcasts, each with the request's command_tag, errCode and
 * result.
 */
public class VirtualNumberCallback {
    /** The free-trial number asked for in the background. */
    public static final int TAG_FREE_TRIAL = 23;
    /** The numbers kept for the number screen's first page. */
    public static final int TAG_PRESELECT = 1;

    private static Intent reply(String action, int cmdTag, int errCode) {
        Intent intent = new Intent("ws.cysano.im.model.constant." + action);
        intent.putExtra("command_tag", cmdTag);
        intent.putExtra("errCode", errCode);
        intent.putExtra("result", errCode == 0);
        return intent;
    }

    private static void broadcast(Intent intent) {
        Context context = KexinApp.getInstance();
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    public void OnRequestTelviVexResponse(long cmdCookie, int cmdTag, int errCode,
            Vector<PrivatePhoneInfoCanApply> numbers, int freeChance) {
        ArrayList<CodeBean> codes = new ArrayList<>();
        for (PrivatePhoneInfoCanApply n : numbers) {
            CodeBean code = new CodeBean();
            code.phoneNumber = n.phoneNumber;
            code.countryCode = n.countryCode;
            code.areaCode = n.areaCode;
            code.isoCountryName = n.isoCountryName;
            code.country = n.country;
            code.cityName = n.cityName;
            code.category = n.category;
            code.phoneType = n.phoneType;
            code.providerId = n.providerId;
            code.packageServiceId = n.packageServiceId;
            code.specialNumber = n.specialNumber;
            code.trialCount = n.trialCount;
            code.canSelectPackage = n.canSelectPackage;
            codes.add(code);
        }
        if (cmdTag == TAG_FREE_TRIAL) {
            FreeTrialNumberManager.getInstance().onRandomNumberListCallback(cmdTag, errCode, codes, cmdCookie);
        } else if (cmdTag == TAG_PRESELECT) {
            AppSession.getInstance().cachedCodeList = codes;
        } else {
            AppSession.getInstance().telviVexCodes = codes;
            Intent intent = reply("GET_ORDER_PRIVATE_NUMBER", cmdTag, errCode);
            intent.putExtra("freechance", freeChance);
            broadcast(intent);
        }
    }

    public void OnCheckNumberStatusResponse(long cmdCookie, int cmdTag, int errCode) {
        broadcast(reply("CHECK_PRIVATE_NUMBER", cmdTag, errCode));
    }

    /** The order of a number under a call plan. */
    public void OnRebindPhoneNumResponse(long cmdCookie, int cmdTag, int errCode, int callPlanId) {
        Intent intent = reply("ORDER_PRIVATE_NUMBER", cmdTag, errCode);
        intent.putExtra("result", errCode == 0 ? 0 : -1);
        intent.putExtra("callPlanId", callPlanId);
        broadcast(intent);
    }

    public void OnTelviVexSettingResponse(long cmdCookie, int cmdTag, int errCode) {
        Intent intent = reply("SET_PRIVATE_NUMBER_PARAM", cmdTag, errCode);
        intent.putExtra("param_staus", errCode == 0);
        intent.putExtra("cmdCookie", (int) cmdCookie);
        broadcast(intent);
    }

    public void OnGetTelviVexListResponse(long cmdCookie, int cmdTag, int errCode, Vector<PrivatePhoneItemOfMine> numbers) {
        if (errCode == 0) {
            TelviVexTable.saveMinePhones(String.valueOf(AppSession.getInstance().getUserId()), numbers, true, false);
        }
        broadcast(reply("GET_MY_PRIVATE_NUMBERS", cmdTag, errCode));
    }

    public void OnGetMyBalanceResponse(long cmdCookie, int cmdTag, int errCode, MyBalanceInfo balance) {
        if (errCode == 0) {
            TelviVexTable.insertCallPlans(String.valueOf(AppSession.getInstance().getUserId()), balance.thePlansList, true);
            // The store ids the subscription plans are bought under now.
            balance.setCanBuySubsProductId(KexinApp.getInstance());
        }
        broadcast(reply("GET_PRIVATE_NUMBER_PACKAGE_DETAILS", cmdTag, errCode));
    }

    /** The products the server sells, as product_list. */
    public void OnGetVirtualProductListResponse(long cmdCookie, int cmdTag, int errCode, GetVirtualProductResponse response) {
        ArrayList<VirtualProductBean> products = new ArrayList<>();
        if (errCode == 0 && response.iapProductList != null) {
            for (VirtualProduct p : response.iapProductList) {
                products.add(new VirtualProductBean(p));
            }
        }
        Intent intent = reply("GET_VIRTUAL_PRODUCTLIST", cmdTag, errCode);
        intent.putParcelableArrayListExtra("product_list", products);
        broadcast(intent);
    }

    /** A gift plan was used on a number: the number's plan, now the gift's, is stored. */
    public void OnExtendCallPlanResponse(long cmdCookie, int cmdTag, int errCode, Callplan plan) {
        if (errCode == 0) {
            TelviVexTable.addCallPlan(String.valueOf(AppSession.getInstance().getUserId()), plan);
        }
        Intent intent = reply("EXTEND_CALLPLAN", cmdTag, errCode);
        intent.putExtra("cmdCookie", (int) cmdCookie);
        broadcast(intent);
    }
}
