package tv.athena.core.event

/** Marker for everything posted through MessageCenter. */
interface IEvent
