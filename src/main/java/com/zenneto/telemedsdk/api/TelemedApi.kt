package com.zenneto.telemedsdk.api

import android.os.Handler
import android.os.Looper
import com.zenneto.telemedsdk.api.dto.ResponseGetTokboxConnection
import com.zenneto.telemedsdk.api.dto.ResponseGetUser
import com.zenneto.telemedsdk.api.dto.ResponseWaitingRoomQueue
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The paths are relative, so each call goes to baseUrl followed by the path, e.g.
 * "Turn/CheckTurn".
 */
interface TelemedApiInterface {
    @POST("Turn/CheckTurn")
    suspend fun checkTurn(@Body params: DefaultParametersParams): ResponseWaitingRoomQueue

    @POST("Turn/DoctorInfo")
    suspend fun getDoctorInfo(@Body params: DefaultParametersParams): ResponseGetUser

    @POST("Turn/TokboxSession")
    suspend fun getTokboxSession(@Body params: DefaultParametersParams): ResponseGetTokboxConnection

    /**
     * Abandon answers in the same shape as CheckTurn.
     */
    @POST("Turn/Abandon")
    suspend fun abandonTurn(@Body params: DefaultParametersParams): ResponseWaitingRoomQueue
}

/**
 * The one client of the telemed API. baseUrl, the back end of both APIs, is this machine at the
 * stand-in's port until the host sets it; setting it builds the client anew.
 */
object TelemedApi {
    /**
     * Retrofit fixes its URL when it is built, so a new value needs a new client. The URL must end
     * in "/", or building throws IllegalArgumentException. A TelemedBusinessApi made before the
     * change keeps the old URL.
     */
    var baseUrl = "http://127.0.0.1:8089/"
        set(value) {
            field = value
            telemedApiInterface = retrofit().create(TelemedApiInterface::class.java)
        }

    /**
     * As a JVM field it has no generated getter, so the getter below does not clash with one.
     */
    @JvmField
    var telemedApiInterface: TelemedApiInterface? = retrofit().create(TelemedApiInterface::class.java)

    /**
     * Each call of retrofit() builds a new Retrofit instance.
     */
    fun getTelemedApiInterface(): TelemedApiInterface? = telemedApiInterface

    /**
     * Callbacks run on the main thread, where LiveData values may be set.
     */
    fun retrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
}
