// Stand-in for the IDE's ProgressIndicatorListener.
package com.intellij.openapi.progress.util

import com.intellij.openapi.wm.ex.ProgressIndicatorEx

interface ProgressIndicatorListener {
  fun canceled()

  /**
   * Relays only cancel, not stop.
   */
  fun installToProgress(indicator: ProgressIndicatorEx) = indicator.myListeners.add(this)
}
