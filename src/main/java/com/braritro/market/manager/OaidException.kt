package com.braritro.market.manager

/**
 * OAID 获取相关异常
 *
 * @param code 错误码
 * @param message 错误信息
 */
internal class OaidException(val code: Int, message: String): Exception(message)
