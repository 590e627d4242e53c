/*
 * Classifies calling-plan product ids and maps them to alternate ids, parameter arrays and
 * localized labels. The three plain ids (plan 01, 06 and 11) are matched exactly and
 * case-sensitively, while group ids are matched by substring or by prefix, with a separate "cmn"
 * group family alongside the plain group family. Most lookups test the 01, 06 and 11 families in
 * that order and fall back to an empty string, to the product id itself or to an empty array.
 * Parameter arrays come from preferences keyed by a prefix plus the plain id, with a bundled
 * string resource as the fallback. Localized text is read through the application instance from
 * KexinApp, so that instance must exist before these helpers run.
 */
package app.plan.util;

import android.app.Application;
import android.content.Context;

import app.payment.android.CanBuyProductIds;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.TelviVexTable;

import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.KexinApp;

public class CallingPlanUtils {
    /**
     * Codes accepted by isPlanCode; their order does not matter because the check scans the whole
     * array.
     */
    public static final int[] planCodes = {32, 61, 31, 33, 60, 45, 48, 43, 46};

    public static boolean isPlanOneId(String productId) {
        return "MC_CM_AND_IAP_CALLINGPLAN_01".equals(productId);
    }

    public static boolean isCallingPlanEnabled() {
        return TelviVexTable.hasPhoneNumberInCountryCodes();
    }

    /**
     * Plan 01 always maps to the configured can-use id, whatever isTrial is. Plans 06 and 11 map
     * to a group id built by appending suffix when isTrial is set, and to the configured id
     * otherwise. Any other id, including null, is returned unchanged. For example, plan 06 with
     * isTrial true and suffix "_xx" yields "ar_group_mc_cm_and_iap_callingplan_06_xx".
     */
    public static String getPlanAlternateId(String productId, boolean isTrial, String suffix) {
        if (CallingPlanUtils.isPlanOneId(productId)) {
            return CanBuyProductIds.getInstance().mcPlan01CanUseId;
        } else if (CallingPlanUtils.isPlanSixId(productId)) {
            if (isTrial) {
                return "ar_group_mc_cm_and_iap_callingplan_06" + suffix;
            } else {
                return CanBuyProductIds.getInstance().mcPlan06CanUseId;
            }
        } else if (CallingPlanUtils.isPlanElevenId(productId)) {
            if (isTrial) {
                return "ar_group_mc_cm_and_iap_callingplan_11" + suffix;
            } else {
                return CanBuyProductIds.getInstance().mcPlan11CanUseId;
            }
        } else {
            return productId;
        }
    }

    /**
     * Reads the small plan params from preferences, falling back to the bundled default.
     *
     * @return the comma separated values, split
     */
    public static String[] getSmallCallingPlanParams() {
        Application app = KexinApp.getInstance();
        // The preference key is the prefix plus the plan 01 id. An empty stored value falls back
        // to the bundled resource.
        String paramStr = PrefKeys.getString(PrefKeys.PLAN_PARAMS_PREFIX + "MC_CM_AND_IAP_CALLINGPLAN_01", app);
        if (StringUtils.isEmpty(paramStr)) {
            paramStr = app.getString(R.string.mc_small_params);
        }
        // Java's split drops trailing empty strings, so "a,b,," gives two elements; callers should
        // not assume a fixed length.
        return paramStr.split(",");
    }

    public static String[] getMediumCallingPlanParams() {
        Application app = KexinApp.getInstance();
        String paramStr = PrefKeys.getString(PrefKeys.PLAN_PARAMS_PREFIX + "MC_CM_AND_IAP_CALLINGPLAN_06", app);
        if (StringUtils.isEmpty(paramStr)) {
            paramStr = app.getString(R.string.mc_medium_params);
        }
        return paramStr.split(",");
    }

    public static String[] getLargeCallingPlanParams() {
        Application app = KexinApp.getInstance();
        String paramStr = PrefKeys.getString(PrefKeys.PLAN_PARAMS_PREFIX + "MC_CM_AND_IAP_CALLINGPLAN_11", app);
        if (StringUtils.isEmpty(paramStr)) {
            paramStr = app.getString(R.string.mc_large_params);
        }
        return paramStr.split(",");
    }

    /**
     * Linear scan over planCodes, so 45 returns true and 44 returns false.
     */
    public static boolean isPlanCode(int code) {
        for (int planCode : planCodes) {
            if (planCode == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the three exact plain ids count here; every group id returns false.
     */
    public static boolean isMainPlanId(String productId) {
        if (StringUtils.isEmpty(productId)) {
            return false;
        }

        return isPlanOneId(productId)
                || isPlanSixId(productId)
                || isPlanElevenId(productId);
    }

    /**
     * Whether the id is a plain calling plan id or one of the group plan ids.
     */
    public static boolean isAnyPlanId(String productId) {
        if (StringUtils.isEmpty(productId)) {
            return false;
        }

        // The group checks use substring matching, while the plain checks use exact,
        // case-sensitive equality.
        return isGroupPlanId(productId)
                || isCmnGroupPlanId(productId)
                || isPlanOneId(productId)
                || isPlanSixId(productId)
                || isPlanElevenId(productId);
    }

    public static boolean isPlanOrGroupId(String productId){
        // The plain ids are compared in their lowercased form, so "mc_cm_and_iap_callingplan_06"
        // matches here but "MC_CM_AND_IAP_CALLINGPLAN_06" does not, unlike in isMainPlanId.
        if("MC_CM_AND_IAP_CALLINGPLAN_01".toLowerCase().equals(productId)
                || "MC_CM_AND_IAP_CALLINGPLAN_06".toLowerCase().equals(productId)
                || "MC_CM_AND_IAP_CALLINGPLAN_11".toLowerCase().equals(productId)
                || isGroupPlanId(productId)
                || isCmnGroupPlanId(productId)){
            return true;
        }else
            return false;
    }

    public static boolean isGroupPlanId(String productId) {
        if (StringUtils.isEmpty(productId)) {
            return false;
        }

        // Uses contains, so extra text around the group id still matches. For example, a trial id
        // from getPlanAlternateId, which is the group id plus a suffix, is accepted.
        return productId.contains("ar_group_mc_cm_and_iap_callingplan_01")
                || productId.contains("ar_group_mc_cm_and_iap_callingplan_06")
                || productId.contains("ar_group_mc_cm_and_iap_callingplan_11");
    }

    public static boolean isPlanElevenId(String productId) {
        return "MC_CM_AND_IAP_CALLINGPLAN_11".equals(productId);
    }

    /**
     * Accepts both the plain group prefix and the cmn group prefix. There is no empty check, and
     * startsWith is called directly, so productId must not be null or a NullPointerException is
     * thrown; the same holds for the 06 and 01 variants below.
     */
    public static boolean isGroupPlan11Prefix(String productId) {
        return productId.startsWith("ar_group_mc_cm_and_iap_callingplan_11")
                || productId.startsWith("ar_group_mc_cm_and_iap_cmn_callingplan_11");
    }

    public static boolean isPlanSixId(String productId) {
        return "MC_CM_AND_IAP_CALLINGPLAN_06".equals(productId);
    }

    public static boolean isGroupPlan06Prefix(String productId) {
        return productId.startsWith("ar_group_mc_cm_and_iap_callingplan_06")
                || productId.startsWith("ar_group_mc_cm_and_iap_cmn_callingplan_06");
    }

    public static boolean isGroupPlan01Prefix(String productId) {
        return productId.startsWith("ar_group_mc_cm_and_iap_callingplan_01")
                || productId.startsWith("ar_group_mc_cm_and_iap_cmn_callingplan_01");
    }

    public static boolean isCmnGroupPlanId(String productId) {
        if (StringUtils.isEmpty(productId)) {
            return false;
        }

        return productId.contains("ar_group_mc_cm_and_iap_cmn_callingplan_01")
                || productId.contains("ar_group_mc_cm_and_iap_cmn_callingplan_06")
                || productId.contains("ar_group_mc_cm_and_iap_cmn_callingplan_11");
    }

    public static String getPlanPrefix(int i) {
        // Integer division truncates toward zero: 1234 gives "12", 99 gives "0" and -150 gives
        // "-1".
        return (i / 100) + "";
    }
    public static String getPlanPrefixFromString(String str) {
        int i = 0;
        try {
            // An unparsable input such as "abc" or "" leaves i at 0, so the result is "0"; "3105"
            // gives "31".
            i = Integer.parseInt(str);
        } catch (Exception e) {
            // パースに失敗した場合は0を使う
        }

        return getPlanPrefix(i);
    }

    public static int getPlanGroup(int i) {
        // Same integer division as getPlanPrefix, returned as an int, so 1234 gives 12.
        return i / 100;
    }

    public static int toPlanGroup(int i) {
        return i / 100;
    }

    public static String getPlanTierLabel(int i) {
        // Gives the same string as getPlanPrefix for every input.
        return String.valueOf(i / 100);
    }

    public static String getPlanTierFromString(String str) {
        int i = 0;
        // Parse failures fall back to 0, exactly as in getPlanPrefixFromString.
        try {
            i = Integer.parseInt(str);
        } catch (Exception e) {
            // パースに失敗した場合は0を使う
        }
        return getPlanTierLabel(i);
    }

    public static boolean isMonthLengthDays(long duration) {
        // Only 29, 30 and 31 return true; 28 and 32 return false.
        return (29L == duration || 30L == duration || 31L == duration);
    }

    public static String[] getPlanParams(String productId, String[] params, String phone) {
        Application app = KexinApp.getInstance();
        String label = "";
        String[] dataFlag;
        // The family is chosen by exact plain id or by group prefix, so
        // "ar_group_mc_cm_and_iap_cmn_callingplan_06x" gets the medium params. A null id passes
        // the exact check and then reaches startsWith, so productId must not be null.
        if (CallingPlanUtils.isPlanOneId(productId)
                || CallingPlanUtils.isGroupPlan01Prefix(productId)) {
            label = app.getString(R.string.Key_7253);
            dataFlag = CallingPlanUtils.getSmallCallingPlanParams();
        } else if (CallingPlanUtils.isPlanSixId(productId)
                || CallingPlanUtils.isGroupPlan06Prefix(productId)) {
            label = app.getString(R.string.Key_7254);
            dataFlag = CallingPlanUtils.getMediumCallingPlanParams();
        }  else if (CallingPlanUtils.isPlanElevenId(productId) || CallingPlanUtils.isGroupPlan11Prefix(productId)) {
            label = app.getString(R.string.Key_7255);
            dataFlag = CallingPlanUtils.getLargeCallingPlanParams();
        } else {
            // An unknown id yields a four-element array whose entries are all null.
            dataFlag = new String[4];
        }
        return dataFlag;
    }

    public static String getPlanDescription(String productId) {
        Application app = KexinApp.getInstance();
        String desc;

        // Only group prefixes are checked here, so a plain id such as
        // "MC_CM_AND_IAP_CALLINGPLAN_01" gets "". The string argument fills the resource's format
        // placeholder.
        if (isGroupPlan01Prefix(productId)) {
            desc = app.getString(R.string.Key_7108, "1");
        } else if (isGroupPlan06Prefix(productId)) {
            desc = app.getString(R.string.Key_7109, "6");
        } else if (isGroupPlan11Prefix(productId)) {
            desc = app.getString(R.string.Key_7110, "1");
        } else {
            desc = "";
        }

        return desc;
    }

    public static String getPlanDurationLabel(String productId) {
        Application app = KexinApp.getInstance();
        String label;

        // Mirrors getPlanDescription but with duration resources. An unmatched id returns "" right
        // away.
        if (isGroupPlan01Prefix(productId)) {
            label = app.getString(R.string.Key_7101, "1");
        } else if (isGroupPlan06Prefix(productId)) {
            label = app.getString(R.string.Key_7100, "6");
        } else if (isGroupPlan11Prefix(productId)) {
            label = app.getString(R.string.Key_7107, "1");
        } else {
            return "";
        }

        return label;
    }

    /**
     * @param productId         product id
     * @param isTrial           is trial
     * @param countryCodeString appended to the trial group id
     * @return group id
     */
    public static String getPlanGroupId(String productId, boolean isTrial, String countryCodeString) {
        // Same shape as getPlanAlternateId, but the non-trial ids and plan 01 come from the
        // configured product ids rather than the can-use ids.
        if (CallingPlanUtils.isPlanOneId(productId)) {
            return CanBuyProductIds.getInstance().mcPlan01ProductId;
        } else if (CallingPlanUtils.isPlanSixId(productId)) {
            if (isTrial) {
                return "ar_group_mc_cm_and_iap_callingplan_06" + countryCodeString;
            } else {
                return CanBuyProductIds.getInstance().mcPlan06ProductId;
            }

        } else if (CallingPlanUtils.isPlanElevenId(productId)) {
            if (isTrial) {
                return "ar_group_mc_cm_and_iap_callingplan_11" + countryCodeString;
            } else {
                return CanBuyProductIds.getInstance().mcPlan11ProductId;
            }
        } else {
            return productId;
        }
    }

    // ==================== Plan label/description ====================

    public static String getPlanLabel(Context context, String productId, String phone) {
        // Uses the same three resources and the same matching as getPlanParams, so a label and its
        // parameter array always agree on the family.
        if (CallingPlanUtils.isPlanOneId(productId) || isGroupPlan01Prefix(productId)) {
            return context.getString(R.string.Key_7253);
        } else if (CallingPlanUtils.isPlanSixId(productId) || isGroupPlan06Prefix(productId)) {
            return context.getString(R.string.Key_7254);
        } else if (CallingPlanUtils.isPlanElevenId(productId) || isGroupPlan11Prefix(productId)) {
            return context.getString(R.string.Key_7255);
        }
        return "";
    }

    public static String buildPlanExpiryMessage(String phone, int code, int status, boolean isValid, String productId) {
        // The phone goes on the first line, then either the group description, which is empty for
        // plain ids, or the expired text.
        return phone + "\n" + (isValid ? getPlanDescription(productId) : KexinApp.getInstance().getString(R.string.private_phone_expired));
    }

    public static String buildPlanValidityMessage(String phone, int code, int status, int validDays) {
        StringBuilder sb = new StringBuilder();
        sb.append(phone).append("\n");
        // Only exactly 0 selects the expired text. Any other value, including a negative one, is
        // formatted into the valid-days string. The result always ends with a newline.
        if (validDays == 0) {
            sb.append(KexinApp.getInstance().getString(R.string.private_phone_expired)).append("\n");
        }else {
            sb.append(KexinApp.getInstance().getString(R.string.private_text_valid_days, validDays)).append("\n");
        }
        return sb.toString();
    }

    /** The minutes a regional plan's balance gives: its balance is kept in minutes. */
    public static int convertMinutes(int minutes) {
        return minutes;
    }

    /** The one-year plans (11) have unlimited minutes. */
    public static boolean isUnlimitedPlan(String productId) {
        // The check ignores case: the uppercased id is tested against two plain prefixes, and the
        // lowercased id against the group 11 prefixes. For example,
        // "mc_cm_and_iap_callingplan_11_x" returns true, and null returns false.
        return productId != null && (productId.toUpperCase(java.util.Locale.US).startsWith("CM_AND_IAP_CALLINGPLAN_11")
                || productId.toUpperCase(java.util.Locale.US).startsWith("MC_CM_AND_IAP_CALLINGPLAN_11")
                || isGroupPlan11Prefix(productId.toLowerCase(java.util.Locale.US)));
    }

    public static boolean isUnlimitedTextPlan(String productId) {
        // Case-insensitive substring test, so "X_UNLIMITED_TEXT_1" matches.
        return productId != null && productId.toLowerCase(java.util.Locale.US).contains("unlimited_text");
    }

    /** The plan type of the one-year (unlimited) plans. */
    public static boolean isUnlimitedType(int planType) {
        return planType == 11;
    }

    /** Until when the plan runs. */
    public static String getExpireDescription(int planType, ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan plan,
            android.content.Context context) {
        // Formats plan.endTime through DateUtil into the valid-until resource; plan must not be
        // null.
        return context.getString(ws.cysano.cmn.R.string.chat_plan_valid_until, app.util.DateUtil.format(plan.endTime));
    }
}
