/*
 * Shapes that Gson parses the telemed API's answers into. The user classes are Serializable so
 * that a doctor can travel as an Intent extra, as VideoCallActivity's newIntentDoctorIsWaiting
 * does.
 */
package com.zenneto.telemedsdk.api.dto

import com.zenneto.telemedsdk.waitingRoom.SessionAndToken
import com.zenneto.telemedsdk.waitingRoom.WaitingRoomQueue
import java.io.Serializable

class ResponseWaitingRoomQueue(val statusCode: Int, val message: String?, val responseEntity: WaitingRoomQueue?)

class ResponseGetUser(val responseEntity: ResponseGetUserEntity?)

data class ResponseGetUserEntity(val userInfo: UserInfo) : Serializable

data class UserInfo(val name: String?, val lastName: String?) : Serializable

class ResponseGetTokboxConnection(val statusCode: Int, val responseEntity: SessionAndToken?)

class ResponseList<T>(val values: List<T>?)
