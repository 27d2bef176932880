package com.zenneto.telemedsdk.api

/**
 * The request body of the telemed API; turn holds a ParamsCheckTurn or a ParamsGetDoctorInfo.
 */
class DefaultParametersParams(val turn: Any)
