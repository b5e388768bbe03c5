// Stand-in for the IDE's Disposer.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable

object Disposer {
  private val myChildren = HashMap<Disposable, MutableList<Disposable>>()

  @Synchronized
  fun register(parent: Disposable, child: Disposable) = myChildren.getOrPut(parent, ::ArrayList).add(child)

  fun dispose(disposable: Disposable) {
    // Children are disposed in registration order here; the IDE's Disposer disposes them in
    // reverse.
    synchronized(this) { myChildren.remove(disposable) }?.forEach(::dispose)
    disposable.dispose()
  }
}
