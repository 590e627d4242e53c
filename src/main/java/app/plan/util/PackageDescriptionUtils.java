/*
 * Turns a product id into a localized package description string. A single if-else chain tests
 * exact legacy ids, then AndroidPaySubsManager product and group predicates, then CallingPlanUtils
 * for the mc plan ids, and the first matching branch wins. Some branches read the description
 * straight from a resource, and others keep only the text before the first comma of a tag list. An
 * id that no branch matches is logged and yields an empty string.
 */
package app.plan.util;

import android.app.Application;

import app.payment.android.AndroidPaySubsManager;

import app.util.Logger;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.KexinApp;

public class PackageDescriptionUtils {

    public static String getPackageDescription(String productId) {
        // Stays "" when a branch assigns nothing, for example a group id that matches none of the
        // inner substrings.
        String descrip = "";
        Application application = KexinApp.getInstance();
        if ("CM_AND_IAP_CALLINGPLAN_01".equals(productId)) {
            descrip = application.getString(R.string.private_one_desc_package_money);
            String tags[] = application.getString(R.string.private_one_desc_package_old_tag).split(",");
            String first_tag = application.getString(R.string.Key_5065_Mini_Plan);
        } else if ("CM_AND_IAP_NEW_CALLINGPLAN_01".equals(productId)) {
            descrip = application.getString(R.string.private_one_desc_package_money);
            String tags[] = application.getString(R.string.private_one_desc_package_tag).split(",");
            String first_tag = application.getString(R.string.Key_5065_Mini_Plan);
        } else if ("CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE".equals(productId) || AndroidPaySubsManager.isCallingPlan01UpgradeGroup(productId)) {
            descrip = application.getString(R.string.private_one_desc_package_money_upgrade);
            String tags[] = application.getString(R.string.private_one_desc_package_upgrade_tag).split(",");
            String first_tag = application.getString(R.string.small_package);
        } else if ("CM_AND_IAP_CALLINGPLAN_03".equals(productId)) {
            descrip = application.getString(R.string.private_three_desc_package_money);
            String tags[] = application.getString(R.string.private_three_desc_package_tag).split(",");
            String first_tag = application.getString(R.string.private_three_months_package);
        } else if ("CM_AND_IAP_CALLINGPLAN_06".equals(productId)
                || AndroidPaySubsManager.isCallPlan06Product(productId)) {
            // Reached for the exact old 06 id or any id the manager classifies as a 06 product.
            // Because this branch comes before the group branch and the CallingPlanUtils fallback,
            // such ids never reach those branches.
            descrip = application.getString(R.string.private_six_desc_package_money);
            String tags[] = application.getString(R.string.private_six_desc_package_old_tag).split(",");
            String first_tag = application.getString(R.string.Key_5066_Medium_Plan);
        } else if ("CM_AND_IAP_NEW_CALLINGPLAN_06".equals(productId)) {
            descrip = application.getString(R.string.private_six_desc_package_money);
            String tags[] = application.getString(R.string.private_six_desc_package_tag).split(",");
            String first_tag = application.getString(R.string.Key_5031_call_plan_180day);
        } else if ("CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE_00".equals(productId)) {
            // The manager returns a comma list and only the first entry is kept, so "A,B" gives
            // "A" and a string with no comma is kept whole.
            descrip = AndroidPaySubsManager.getOneUpgradeTagDesc(application, true, productId).split(",")[0];
            String first_tag = application.getString(R.string.small_package);
        } else if ("CM_AND_IAP_CALLINGPLAN_06_00".equals(productId)) {
            descrip = AndroidPaySubsManager.getSixOldTagDesc(application, true, productId).split(",")[0];
            String first_tag = application.getString(R.string.Key_5066_Medium_Plan);
        } else if ("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_00".equals(productId)) {
            descrip = AndroidPaySubsManager.getSixUpgradeTagDesc(application, true, productId).split(",")[0];
            String first_tag = application.getString(R.string.Key_5031_call_plan_180day);
        } else if(AndroidPaySubsManager.isGroupId(productId)){
            // Within the group branch the substrings are tried in order. Note that
            // "ar_group_cm_and_iap_new_callingplan_06_upgrade" does not contain
            // "ar_group_cm_and_iap_callingplan_06", so the two 06 cases stay distinct.
            if (productId.contains("ar_group_cm_and_iap_new_callingplan_01_upgrade")) {
                descrip = application.getString(R.string.private_one_desc_package_upgrade_tag_new).split(",")[0];
            } else if (productId.contains("ar_group_cm_and_iap_callingplan_06")) {
                descrip = application.getString(R.string.private_six_desc_package_old_tag_new).split(",")[0];
            }else if (productId.contains("ar_group_cm_and_iap_new_callingplan_06_upgrade") ||
                    "ar_group_cm_and_iap_callingplan_trial_06_upgrade_00".equals(productId) ||
                    "ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00".equals(productId)) {
                descrip = application.getString(R.string.private_six_desc_package_upgrade_tag_new).split(",")[0];
            } else if (productId.contains("ar_group_cm_and_iap_callingplan_11")) {
                descrip = application.getString(R.string.private_year_desc_package_money);
            }
        }else if ("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE".equals(productId)
                || AndroidPaySubsManager.isNewCallingPlan06UpgradeProduct(productId)) {
            // Reached only when no earlier branch, including the group branch, has matched the id.
            descrip = application.getString(R.string.private_six_desc_package_money_upgrade);
            String tags[] = application.getString(R.string.private_six_desc_package_upgrade_tag).split(",");
            String first_tag = application.getString(R.string.Key_5031_call_plan_180day);
        } else if ("CM_AND_IAP_CALLINGPLAN_11".equals(productId)
                || AndroidPaySubsManager.isCallingPlan11Product(productId)
                || "CM_AND_IAP_CALLINGPLAN_11_00".equals(productId)) {
            // Matches the plain 11 id, its "_00" variant, or any id the manager classifies as a
            // plan 11 product.
            descrip = application.getString(R.string.private_year_desc_package_money);
            String tags[] = application.getString(R.string.private_year_desc_package_tag).split(",");
            String first_tag = application.getString(R.string.Key_5065_Unlimited_Plan);
        } else if ("CM_AND_NEWCALLINGPLAN_04".equals(productId)) {
            descrip = application.getString(R.string.private_one_desc_package_money);
        } else if ("CM_AND_NEWCALLINGPLAN_03".equals(productId)) {
            descrip = application.getString(R.string.private_six_desc_package_money);
        } else if ("CM_AND_IAP_CALLINGPLAN_06".equals(productId)) {
            descrip = application.getString(R.string.private_six_desc_package_money);
        } else if ("CM_AND_NEWCALLINGPLAN_02".equals(productId)) {
            descrip = application.getString(R.string.private_six_desc_package_money);
        } else if ("CM_AND_NEWCALLINGPLAN_01".equals(productId)) {
            descrip = application.getString(R.string.private_year_desc_package_money);
        }  else if (CallingPlanUtils.isAnyPlanId(productId)) {
            // Takes the first element of the plan's parameter array. An id that isAnyPlanId
            // accepts by substring but that does not start with a group prefix, such as
            // "x_ar_group_mc_cm_and_iap_callingplan_01", gets the four-null array, so descrip
            // becomes null.
            descrip = CallingPlanUtils.getPlanParams(productId, null, "")[0];
            String first_tag = CallingPlanUtils.getPlanLabel(application, productId, "");
        }else {
            // Unknown ids are only logged under the tag "PackageUtils"; the method still returns
            // "".
            Logger.log("PackageUtils", "product id :" + productId);
        }
        return descrip;
    }
}
