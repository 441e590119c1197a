package pay

/**
 * Alipay's answer to PayTask.payV2: resultStatus "9000" is paid, "6001" cancelled.
 */
class AliPayResult(private val rawResult: Map<String, String>?) {
    var resultStatus: String? = null

    fun parse() {
        resultStatus = rawResult?.get("resultStatus")
    }
}
