package state

/** The state of a work operation. */
open class OperationState
