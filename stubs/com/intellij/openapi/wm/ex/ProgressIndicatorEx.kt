// Stand-in for the IDE's ProgressIndicatorEx.
package com.intellij.openapi.wm.ex

import com.intellij.openapi.progress.util.ProgressIndicatorListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds only the cancel state.
 */
class ProgressIndicatorEx {
  @Volatile var isCanceled = false
  val myListeners = CopyOnWriteArrayList<ProgressIndicatorListener>()

  fun cancel() {
    isCanceled = true
    myListeners.forEach { it.canceled() }
  }
}
