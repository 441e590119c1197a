package pay

import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * WeChat's answer to a payment request.
 */
class WxPayResult(val baseResp: BaseResp)
