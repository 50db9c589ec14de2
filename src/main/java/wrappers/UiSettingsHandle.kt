package wrappers

/** Wraps the map's UI settings [delegate]. */
class UiSettingsHandle(@JvmField val delegate: Any?, @JvmField val kind: Int)
