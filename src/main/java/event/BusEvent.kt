package event

import com.braritro.market.model.DownloadState

/** An event of the app's event bus; the cards and dialogs that listen for events take these. */
open class BusEvent

/** An event of a download. */
open class DownloadEvent : BusEvent()

/** A download's state changed: how far it got, or that it ended. */
class DownloadStateEvent(val downloadState: DownloadState) : DownloadEvent()
