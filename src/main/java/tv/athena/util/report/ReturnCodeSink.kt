/*
 * Implementations decide where reported return codes go; the interface fixes only the four fields.
 */
package tv.athena.util.report

/** Receives what ReturnCodeReporter reports. */
interface ReturnCodeSink {
    fun reportReturnCode(type: Int, uri: String, time: Long, retCode: String)
}
