/*
 * Queries a remote billing endpoint for one subscription's state and turns the reply into a data
 * model. queryIapInfo builds a JSON body of package name, subscription id and token, passes it
 * through CryptoHelper.encrypt and URL-encodes the result. buildQuery wraps that text into a
 * form-style query string, and ViewRectUtils.request sends it. The reply goes through
 * CryptoHelper.decrypt, and parseResult reads the plain JSON. Every failure is logged and ends as
 * null, so callers see null both for errors and for replies without usable data.
 */
package app.subscription

import android.content.Context
import android.util.Log
import org.json.JSONObject
import java.net.URLEncoder
import security.ViewRectUtils
import crypto.CryptoHelper
import logging.Logger

/**
 * Each query is independent of the others, because the object keeps no state between calls.
 */
object IapServerQuery {

    data class IapServerQueryModel(
        val subscriptionId: String,
        val token: String
    )

    data class IapServerQueryDataModel(
        val orderId: String,
        val status: Int,
        val startTimeMillis: Long,
        val expiryTimeMillis: Long,
        val isTrialPeriod: Int,
        val hasRenewed: Int,
        val autoRenewing: Boolean
    )

    data class IapServerResult(
        val code: Int,
        val data: IapServerQueryDataModel?
    )

    /**
     * Joins the fields into a form-style string, so data must already be URL-encoded. For example,
     * modeType 2, package a.b and version 1.0 give "modetype=2&data=…&pkg=a.b&version=1.0".
     */
    fun buildQuery(modeType: Int, context: Context, data: String): String {
        var version = ""
        try {
            // If the package lookup throws or the versionName is null, version stays empty rather
            // than failing the query.
            version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            Logger.error("isqucrd", e)
        }
        return "modetype=$modeType&data=$data&pkg=${context.packageName}&version=$version"
    }

    /**
     * Returns null when encryption, the request or decryption throws, when the code isn't 200, or
     * when the reply has no "data" object.
     */
    suspend fun queryIapInfo(context: Context, modeType: Int, item: IapServerQueryModel): IapServerQueryDataModel? {
        try {

            val data = JSONObject()
            data.put("packageName", context.packageName)
            data.put("subscriptionId", item.subscriptionId)
            data.put("token", item.token)
            val dataJson = data.toString()
            val encryptData = CryptoHelper.encrypt(context, dataJson)
            val encodedData = URLEncoder.encode(encryptData, "UTF-8")
            val requestData = buildQuery(modeType, context, encodedData)

            val url = "https://billing.example/api/v4/user/subscription/info"

            val responseData = ViewRectUtils.request(
                context,
                url,
                requestData
            )

            val decryptResponseData = CryptoHelper.decrypt(
                context,
                responseData
            )

            // Trace logging runs for every modeType except 1.
            if (modeType != 1) {
                logMessage("****************************************** Iap Server Query Begin ****************************************************")
                // The token is replaced by "***" in the logged copy, so only this log line hides
                // it.
                logMessage("data: ${JSONObject(dataJson).put("token", "***")}")
                logMessage("encryptData: $encodedData")
                logMessage("requestData: $requestData")
                logMessage("responseData: $responseData")
                logMessage("decryptResponseData: $decryptResponseData")
                logMessage("****************************************** Iap Server Query End *******************************************************")
            }

            return parseResult(decryptResponseData)?.data
        } catch (e: Throwable) {
            Logger.error("islu", e)
        }
        return null
    }

    /**
     * An empty string gives null. Malformed JSON throws, is logged and also gives null. A missing
     * code reads as -1, and any code other than 200 yields a result whose data is null.
     */
    fun parseResult(data: String): IapServerResult? {
        try {
            if (data.isEmpty()) return null
            val json = JSONObject(data)
            val code = json.optInt("code", -1)
            if (code != 200)
                return IapServerResult(code, null)

            val dataJson = json.optJSONObject("data") ?: return IapServerResult(code, null)

            // Absent fields fall back to "", 0 or false instead of failing the parse.
            val orderId = dataJson.optString("orderId", "")
            val status = dataJson.optInt("status", 0)
            val startTimeMillis = dataJson.optLong("start_time_millis", 0)
            val expiryTimeMillis = dataJson.optLong("expiry_time_millis", 0)
            val isTrialPeriod = dataJson.optInt("is_trial_period", 0)
            val hasRenewed = dataJson.optInt("has_renewed", 0)
            val autoRenewing = dataJson.optBoolean("auto_renewing", false)

            val dataModel = IapServerQueryDataModel(orderId, status, startTimeMillis, expiryTimeMillis, isTrialPeriod, hasRenewed, autoRenewing)
            return IapServerResult(code, dataModel)
        } catch (e: Throwable) {
            Logger.error("isqups", e)
        }
        return null
    }

    private fun logMessage(message: String){
        Log.e("IapServerQuery", message)
    }

}
