/*
 * Defines the SDK's error codes and maps each one to a localized message from the app's string
 * resources. An unknown code falls back to its own number as text.
 */
package com.ps.sdk.base;

import android.content.Context;

import com.ps.sdk.R;

public class PSSDKErrors {
    /**
     * The negative codes are raised inside the SDK. 400, 401 and 429 share their values with HTTP
     * status codes.
     */
    public static final int PSSDK_ERROR_RESPONSE_JSON_EXCEPTION = -100;
    public static final int PSSDK_ERROR_RESPONSE_HTTP_EXCEPTION = -102;
    public static final int PSSDK_NO_NETWORK_OR_CONTEXT_NULL = -104;
    public static final int PSSDK_REPORT_LIMIT_EXCEPTION = 429;
    public static final int PSSDK_ERROR_UNACCESS = 401;
    public static final int PSSDK_ERROR_PARAMSERROR = 400;



    public static String getErrorMessage(Context context,int code){
        // This is the fallback for codes not listed below, for example 503 returns "503" without
        // using the context. Any listed code reads resources, so context must not be null then.
        String msg = code+"";
        switch (code){
            case PSSDK_ERROR_PARAMSERROR:
                msg = context.getResources().getString(R.string.pssdk_error_request_params_incorrect);
                break;
            case PSSDK_ERROR_UNACCESS:
                msg = context.getResources().getString(R.string.pssdk_error_unaccess_request);
                break;
            case PSSDK_REPORT_LIMIT_EXCEPTION:
                msg = context.getResources().getString(R.string.pssdk_error_over_limit);
                break;
            case PSSDK_NO_NETWORK_OR_CONTEXT_NULL:
                msg = context.getResources().getString(R.string.pssdk_error_nonetwork_internal_error);
                break;
            case PSSDK_ERROR_RESPONSE_HTTP_EXCEPTION:
                msg = context.getResources().getString(R.string.pssdk_error_rqeuest_timeout);
                break;
            case PSSDK_ERROR_RESPONSE_JSON_EXCEPTION:
                msg = context.getResources().getString(R.string.pssdk_error_json_parse);
                break;
            default:
                break;
        }
        return msg;
    }
}
