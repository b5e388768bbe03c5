// Stand-in for the IDE's readAction.
package com.intellij.openapi.application

suspend fun <T> readAction(action: () -> T) = action()
