package tv.athena.core.message

/** Marks a public one-argument method of a registered receiver; it gets each posted event of its argument type. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Subscribe
