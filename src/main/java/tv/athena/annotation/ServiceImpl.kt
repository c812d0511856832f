package tv.athena.annotation

/** Marks a class that implements a service registered in ServiceCenter. */
annotation class ServiceImpl
