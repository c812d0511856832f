/*
 * Forwards return-code reports to an optional sink, dropping them while none is set.
 */
package tv.athena.util.report

import kotlin.jvm.JvmStatic

/**
 * 返回值上报、监控
 * */
object ReturnCodeReporter {

    private var delegate: ReturnCodeSink? = null

    @JvmStatic
    fun reportReturnCode(type: Int, uri: String, time: Long, retCode: String) {
        // With a null delegate, the safe call makes reporting a silent no-op.
        delegate?.reportReturnCode(type, uri, time, retCode)
    }
}
