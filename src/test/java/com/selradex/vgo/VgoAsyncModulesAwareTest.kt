/*
 * Reloads a temporary two-module project, passing only a's path as changed, and checks the module
 * paths the registry reports after a blocking reload and two async ones.
 */
package com.selradex.vgo

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import java.io.File
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertEquals

class VgoAsyncModulesAwareTest {
  @Test
  fun reloadsChangedGoModules() {
    val dir = createTempDirectory().toFile()
    val (a, b) = listOf("a", "b").map { File(dir, "$it/go.mod").apply { parentFile.mkdirs() } }
    val module = Module("m", Project(dir.path))
    fun reloadA(async: Boolean): List<String> {
      System.setProperty("go.modules.async.scheduler", "$async")
      return reload(module, setOf(a.path)).map { it.path }.sorted()
    }
    a.writeText("module x/a")
    b.writeText("module x/b")
    assertEquals(listOf("x/a", "x/b"), reloadA(false))
    a.writeText("module x/a2")
    b.writeText("module x/b2")
    // Only a is passed, so b's rewrite is expected to go unseen.
    assertEquals(listOf("x/a2", "x/b"), reloadA(true))
    a.writeText("go 1.22")
    // With no module line in a, the earlier x/a2 is expected to stay.
    assertEquals(listOf("x/a2", "x/b"), reloadA(true))
  }
}
