package screens

/** A screen that draws its own status and navigation bar backgrounds on Android 15 and later. */
interface ThemedActivity
