// Stand-in for the IDE's Logger.
package com.intellij.openapi.diagnostic

import java.util.logging.Level.FINE
import java.util.logging.Level.SEVERE

class Logger(private val myLogger: java.util.logging.Logger) {
  fun isDebugEnabled() = myLogger.isLoggable(FINE)
  fun debug(message: String, t: Throwable) = myLogger.log(FINE, message, t)
  fun info(message: String) = myLogger.info(message)
  fun error(message: String, t: Throwable) = myLogger.log(SEVERE, message, t)

  companion object {
    fun getInstance(category: String) = Logger(java.util.logging.Logger.getLogger(category))
  }
}
