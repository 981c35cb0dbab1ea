package event

/** The back key was pressed on the main screen's split-screen placeholder. */
class BackPressEvent

/** Asks the placeholder screen to finish as a back press would. */
class FinishActivityEvent

/** Asks the placeholder screen to show its "press back again to quit" toast. */
class ToastEvent
