// Stand-in for the IDE's Registry: a key is on when the JVM system property of that name is "true".
package com.intellij.openapi.util.registry

object Registry {
  fun `is`(key: String) = System.getProperty(key) == "true"
}
