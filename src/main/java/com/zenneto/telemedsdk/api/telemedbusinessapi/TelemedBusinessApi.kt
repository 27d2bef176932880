/*
 * Declares the business endpoints as Retrofit calls and wraps each one in a callback style. Each
 * wrapper enqueues its call and hands the parsed body to onResult. An HTTP error answer also gives
 * null, because Retrofit's Response.body() is null for any status outside 2xx. So onResult cannot
 * tell a server error from a network failure, and callers see only a missing value.
 */
package com.zenneto.telemedsdk.api.telemedbusinessapi

import com.zenneto.telemedsdk.api.TelemedApi
import com.zenneto.telemedsdk.api.dto.ParamsGetTips
import com.zenneto.telemedsdk.api.dto.ResponseList
import com.zenneto.telemedsdk.business.telemedb2b.registeruser.BusinessFormField
import com.zenneto.telemedsdk.waitingRoom.Tip
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface TelemedBusinessApiInterface {
    @POST("Login/RequestCode")
    fun getLoginCode(@Body params: GetLoginCodeParams): Call<RequestCode>

    @POST("Login/ValidateCode")
    fun validateLoginCode(@Body params: GetLoginCodeParams): Call<BusinessUser>

    @POST("Business/Fields")
    fun getBusinessFields(@Body params: BusinessFieldsParams): Call<List<BusinessFormField>>

    @POST("Business/Tips")
    fun getTips(@Body params: ParamsGetTips): Call<ResponseList<Tip>>
}

class RequestCode(val request_code_id: String?)

/**
 * Client of the business API, at the base URL of TelemedApi. Callbacks run on the main thread; a
 * failed request calls back with null.
 */
class TelemedBusinessApi {
    /**
     * Built once from the base URL current at construction. Unlike TelemedApi's own interface, it
     * is not rebuilt when TelemedApi.baseUrl changes later, so only instances created afterwards
     * use the new URL.
     */
    private val service = TelemedApi.retrofit().create(TelemedBusinessApiInterface::class.java)

    fun getLoginCode(params: GetLoginCodeParams, onResult: (String?) -> Unit) =
        service.getLoginCode(params).enqueue(callback { onResult(it?.request_code_id) })

    /**
     * Returns the Call so that the caller may cancel it. The BusinessUser body reaches onResult as
     * its ResponseEntity supertype.
     */
    fun validateLoginCode(params: GetLoginCodeParams, onResult: (ResponseEntity?) -> Unit): Call<BusinessUser> =
        service.validateLoginCode(params).also { it.enqueue(callback(onResult)) }

    fun getBusinessFields(params: BusinessFieldsParams, onResult: (List<BusinessFormField>?) -> Unit) =
        service.getBusinessFields(params).enqueue(callback(onResult))

    fun getTips(params: ParamsGetTips, onResult: (ResponseList<Tip>?) -> Unit) =
        service.getTips(params).enqueue(callback(onResult))

    /**
     * Generic adapter shared by every endpoint: onResponse fires for any HTTP status and passes
     * body(), and onFailure passes null.
     */
    private fun <T> callback(onResult: (T?) -> Unit) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) = onResult(response.body())

        override fun onFailure(call: Call<T>, t: Throwable) = onResult(null)
    }
}
