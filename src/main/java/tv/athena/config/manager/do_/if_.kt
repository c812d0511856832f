package tv.athena.config.manager.do_

/** Told when the AppConfig value of the key it listens to changes. */
interface if_ {
    fun keyChanged(key: String)
}
