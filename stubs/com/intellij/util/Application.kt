// Stand-in for the IDE's application.
package com.intellij.util

object application {
  fun invokeAndWait(runnable: Runnable) = runnable.run()
}
