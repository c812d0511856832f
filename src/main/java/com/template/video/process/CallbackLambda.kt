/*
 * Adapts a no-argument callback into a function that takes a nullable Unit and ignores it.
 */
package com.template.video.process

private class CallbackLambda(private val callback:()->Unit): (Unit?)->Unit {
    override fun invoke(result: Unit?) = callback()
}
