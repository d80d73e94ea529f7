package config

/** The optional features' switch: the screens show their extras only while a [delegate] is set; none is here. */
object Features {
    @JvmField var delegate: Any? = null
}
