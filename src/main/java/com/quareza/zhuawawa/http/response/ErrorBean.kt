package com.quareza.zhuawawa.http.response

/**
 * 异常处理的错误信息
 */
data class ErrorBean(var errorCode: String, var errorMsg: String, var throwable: Throwable?)
