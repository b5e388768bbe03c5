/*
 * Reads go.mod files into VgoModules rooted at each file's directory. getInfos reads in order on
 * the caller's thread; getInfosAsync runs one async read per file, and awaitAll keeps input order.
 */
package com.selradex.vgo

import com.intellij.openapi.module.Module
import com.intellij.openapi.wm.ex.ProgressIndicatorEx
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class VgoOptimizedModuleInfoProviderImpl : VgoModuleInfoProviderEx {
  override fun getInfos(settingsFiles: List<File>, module: Module) = settingsFiles.map(::readGoModule)

  override suspend fun getInfosAsync(settingsFiles: List<File>, module: Module, indicator: ProgressIndicatorEx) =
    coroutineScope { settingsFiles.map { async { readGoModule(it) } }.awaitAll() }

  /**
   * "module x/a " gives "x/a" after substring(7) and trim; no such line throws
   * IllegalStateException, which in getInfosAsync cancels the sibling reads.
   */
  private fun readGoModule(goMod: File) = VgoModule(goMod.parentFile,
    goMod.readLines().firstOrNull { it.startsWith("module ") }?.substring(7)?.trim() ?: error("No module line in $goMod"))

  companion object {
    fun isExecuteInParallel() = Runtime.getRuntime().availableProcessors() > 1
  }
}
