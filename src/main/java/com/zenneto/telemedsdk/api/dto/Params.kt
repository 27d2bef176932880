/*
 * Request bodies: a turn token, the doctor lookup that nests one, and an empty tips request.
 */
package com.zenneto.telemedsdk.api.dto

class ParamsCheckTurn(val token: String)

class GetDoctorTurnToken(val token: String)

class ParamsGetDoctorInfo(val doctorTurn: GetDoctorTurnToken)

class ParamsGetTips
