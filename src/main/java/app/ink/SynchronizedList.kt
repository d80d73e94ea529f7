package app.ink

// Thread-safe snapshot of a synchronized list
fun <T> List<T>.snapshot(): List<T> = synchronized(this) { this.toList() }
