/*
 * Static entry points that fetch the privacy configuration and dialog data, show the consent view,
 * and send the user's result to the server. Each takes the shared context from GlobalData and
 * reports a failure through its callback when that context is null or the network is unavailable.
 * Otherwise it hands the work to BusinessRequest or, for showDialog, to PrivacyManager. The three
 * request methods turn any exception thrown while starting the request into the internal-error
 * string. showDialog reads the PrivacyDialogEntity already held by GlobalData instead of loading
 * it.
 */
package com.ps.sdk.privacy;

import android.app.Activity;
import android.content.Context;

import com.ps.sdk.R;
import com.ps.sdk.base.PSSDKErrors;
import com.ps.sdk.base.utils.NetUtils;
import com.ps.sdk.base.utils.ThreadHelper;
import com.ps.sdk.business.BusinessRequest;
import com.ps.sdk.callback.LoadPrivacyDialogCallBack;
import com.ps.sdk.callback.PrivacyDataCallBack;
import com.ps.sdk.callback.PrivacyInfoStatusCallBack;
import com.ps.sdk.callback.PrivacySendCallBack;
import com.ps.sdk.entity.PrivacyDialogEntity;
import com.ps.sdk.userdata.GlobalData;

public class AccessPrivacyInfoRequest {

  /**
   * Message passed to every callback when GlobalData has no context.
   */
  private static final String sError_NULL_Context = " null context";

  /**
   * 从服务器获取隐私声明配置信息
   *
   * @param callBack
   */
  public static void getConfigFromServer(final PrivacyDataCallBack callBack) {
    final Context context = GlobalData.getContext();
    if (context == null) {
      callBack.onFail(sError_NULL_Context);
      return;
    }
    try {
      if (NetUtils.isNetworkAvailable(context)) {
        BusinessRequest.getPrivacyData(callBack);
      } else {
        callBack.onFail(context.getResources().getString(R.string.pssdk_error_nonetwork));
      }
    } catch (Exception e) {
      callBack.onFail(context.getResources()
              .getString(R.string.pssdk_error_nonetwork_internal_error));
    }
  }

  /**
   * 同步隐私对话框的数据
   */
  public static void loadDialogDataFromSever(final LoadPrivacyDialogCallBack dialogCallBack) {
    // The shared context must be an Activity for this cast.
    final Activity context = (Activity) GlobalData.getContext();
    if (context == null) {
      dialogCallBack.onFail(sError_NULL_Context);
      return;
    }
    try {
      if (NetUtils.isNetworkAvailable(context)) {
        BusinessRequest.getPrivacyDialogData(dialogCallBack);
      } else {
        dialogCallBack.onFail(context.getResources().getString(R.string.pssdk_error_nonetwork));
      }
    } catch (Exception e) {
      dialogCallBack.onFail(context.getResources()
              .getString(R.string.pssdk_error_nonetwork_internal_error));
    }
  }

  /**
   * 直接显示对话框
   */
  public static void showDialog(final PrivacyInfoStatusCallBack callback) {
    // An Activity is required because PrivacyManager adds its view to that Activity's content.
    final Activity context = (Activity) GlobalData.getContext();
    if (context == null) {
      callback.onAccessPrivacyInfoUnknown(sError_NULL_Context);
      return;
    }
    // showDialog has no try block, so failures inside building the view are not turned into a
    // callback message here.
    if (NetUtils.isNetworkAvailable(GlobalData.getContext())) {
      final PrivacyDialogEntity entity = GlobalData.getDialogEntity();
      // A missing entity, or one with no items, is reported as a response JSON error instead of
      // showing a view with nothing to check.
      if (entity == null || entity.getItems() == null || entity.getItems().size() <= 0) {
        callback.onAccessPrivacyInfoUnknown(PSSDKErrors.getErrorMessage(context, PSSDKErrors.PSSDK_ERROR_RESPONSE_JSON_EXCEPTION));
        return;
      }
      // The view is built and shown inside one main-thread task, and each of the three status
      // events is forwarded unchanged to the caller's callback.
      ThreadHelper.runOnMainThread(new Runnable() {
        @Override public void run() {
          PrivacyManager privacyManager = new PrivacyManager(context, entity, new PrivacyInfoStatusCallBack() {
            @Override public void onAccessPrivacyInfoAccepted() {
              callback.onAccessPrivacyInfoAccepted();
            }

            @Override public void onAccessPrivacyInfoDefined() {
              callback.onAccessPrivacyInfoDefined();
            }

            @Override public void onAccessPrivacyInfoUnknown(String message) {
              callback.onAccessPrivacyInfoUnknown(message);
            }
          });
          privacyManager.showPirvacyView();
        }
      });
    } else {
      callback.onAccessPrivacyInfoUnknown(context.getResources().getString(R.string.pssdk_error_nonetwork));
    }
  }

  /**
   * 隐私结果同步给服务器端
   *
   * @param privacyName
   * @param infoStatusEnum
   * @param sendCallBack
   */
  public static void saveConfigToServer(String privacyName, PrivacyManager.PrivacyInfoStatusEnum infoStatusEnum, final PrivacySendCallBack sendCallBack) {
    final Context context = GlobalData.getContext();
    if (context == null) {
      sendCallBack.onFail(sError_NULL_Context);
      return;
    }
    try {
      if (NetUtils.isNetworkAvailable(context)) {
        // Only PrivacyInfoStatusAccepted is sent as true; PrivacyInfoStatusDenied and
        // PrivacyInfoStatusUnkown both send false.
        BusinessRequest.savePrivacyResult2Sever(privacyName, infoStatusEnum == PrivacyManager.PrivacyInfoStatusEnum.PrivacyInfoStatusAccepted, sendCallBack);
      } else {
        sendCallBack.onFail(context.getResources().getString(R.string.pssdk_error_nonetwork));
      }
    } catch (Exception e) {
      sendCallBack.onFail(context.getResources().getString(R.string.pssdk_error_nonetwork_internal_error));
    }
  }
}
